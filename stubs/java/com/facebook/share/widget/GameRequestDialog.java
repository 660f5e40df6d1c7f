package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.FacebookActivity;
import com.facebook.share.model.GameRequestContent;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for part of the Facebook SDK, which can't be had here: only the members this project
 * calls. See com.facebook.FacebookActivity for how sign-in and sharing are answered.
 */
public class GameRequestDialog extends FacebookDialog<GameRequestDialog.Result> {
    public static final int REQUEST_CODE = 64209;

    public static class Result {
        private final List<String> recipients;

        Result(List<String> recipients) {
            this.recipients = recipients;
        }

        public List<String> getRequestRecipients() {
            return recipients;
        }
    }

    public GameRequestDialog(Activity activity) {
        super(activity, REQUEST_CODE);
    }

    public void show(GameRequestContent content) {
        start("request");
    }

    @Override
    Result result(Intent data) {
        return new Result(Collections.singletonList(data.getStringExtra(FacebookActivity.EXTRA_POST_ID)));
    }
}
