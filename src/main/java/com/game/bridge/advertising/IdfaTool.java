package com.game.bridge.advertising;

import android.content.Context;

import com.telvirix.tool.AdvertisingIdClient;

/**
 * The advertising id for the game bridge; the SDK's AdvertisingIdClient does the work.
 */
public class IdfaTool {

    public static void initAdId(Context context) {
        AdvertisingIdClient.initAdId(context);
    }

    public static String getAdId() {
        return AdvertisingIdClient.getAdId();
    }
}
