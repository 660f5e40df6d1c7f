package com.telvirix.tool;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * Keeps the display metrics of the Activity that shows the SDK's screens.
 */
public class ScreenUtils {
    private static DisplayMetrics sMetrics = new DisplayMetrics();

    public static void init(Activity activity) {
        activity.getWindowManager().getDefaultDisplay().getMetrics(sMetrics);
    }
}
