package com.facebook;

import android.content.Context;

/**
 * Stand-in for part of the Facebook SDK, which can't be had here: only the members this project
 * calls. See com.facebook.FacebookActivity for how sign-in and sharing are answered.
 */
public class FacebookSdk {
    static Context sContext;

    public static void sdkInitialize(Context context) {
        sContext = context.getApplicationContext();
    }
}
