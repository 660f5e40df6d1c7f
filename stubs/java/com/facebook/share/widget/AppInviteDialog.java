package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.share.model.AppInviteContent;

/**
 * Stand-in for part of the Facebook SDK, which can't be had here: only the members this project
 * calls. See com.facebook.FacebookActivity for how sign-in and sharing are answered.
 */
public class AppInviteDialog extends FacebookDialog<AppInviteDialog.Result> {
    public static final int REQUEST_CODE = 64208;

    public static class Result {
        @Override
        public String toString() {
            return "invite sent";
        }
    }

    public AppInviteDialog(Activity activity) {
        super(activity, REQUEST_CODE);
    }

    public static boolean canShow() {
        return true;
    }

    public static void show(Activity activity, AppInviteContent content) {
        new AppInviteDialog(activity).start("invite");
    }

    @Override
    Result result(Intent data) {
        return new Result();
    }
}
