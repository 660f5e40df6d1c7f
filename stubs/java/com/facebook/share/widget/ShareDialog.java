package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.FacebookActivity;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;

/**
 * Stand-in for part of the Facebook SDK, which can't be had here: only the members this project
 * calls. See com.facebook.FacebookActivity for how sign-in and sharing are answered.
 */
public class ShareDialog extends FacebookDialog<Sharer.Result> {
    public static final int REQUEST_CODE = 64207;

    public ShareDialog(Activity activity) {
        super(activity, REQUEST_CODE);
    }

    public static boolean canShow(Class<? extends ShareContent> contentType) {
        return true;
    }

    @Override
    Sharer.Result result(Intent data) {
        return new Sharer.Result(data.getStringExtra(FacebookActivity.EXTRA_POST_ID));
    }

    public void show(ShareContent content) {
        start("share");
    }
}
