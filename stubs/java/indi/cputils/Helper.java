package indi.cputils;

import android.app.Activity;

/**
 * Stand-in for the game engine's helper library, which can't be had here and whose role the
 * project does not show: it keeps the Activity it was started with.
 */
public class Helper {
    private static Activity sActivity;

    public static void Init(Activity activity) {
        sActivity = activity;
    }
}
