package com.game.bridge;

import android.content.Context;

import com.telvirix.bean.Installation;

/**
 * The per-install id for the game bridge; the SDK's Installation keeps it.
 */
public class MachineIdTool {

    public static String id(Context context) {
        return Installation.id(context);
    }
}
