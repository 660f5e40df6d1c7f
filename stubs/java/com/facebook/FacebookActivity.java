package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.UUID;

/**
 * Stand-in for the Facebook app's sign-in and share screens, which can't be had here. Started for
 * a result by LoginManager and the dialogs; it answers at once the way the real screens answer
 * their caller: a sign-in with the one identity this install keeps, a share or invite with an id.
 * The caller's Activity hands the result on to the SDK's CallbackManager.
 */
public class FacebookActivity extends Activity {
    public static final String EXTRA_ACTION = "standin_action";
    public static final String EXTRA_TOKEN = "access_token";
    public static final String EXTRA_USER_ID = "user_id";
    public static final String EXTRA_POST_ID = "post_id";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent data = new Intent();
        if ("login".equals(getIntent().getStringExtra(EXTRA_ACTION))) {
            SharedPreferences prefs = getSharedPreferences("facebook_standin", Context.MODE_PRIVATE);
            if (!prefs.contains(EXTRA_TOKEN)) {
                prefs.edit().putString(EXTRA_TOKEN, UUID.randomUUID().toString().replace("-", ""))
                        .putString(EXTRA_USER_ID, String.valueOf(100000 + (UUID.randomUUID().hashCode() & 0xFFFFFF)))
                        .commit();
            }
            data.putExtra(EXTRA_TOKEN, prefs.getString(EXTRA_TOKEN, ""));
            data.putExtra(EXTRA_USER_ID, prefs.getString(EXTRA_USER_ID, ""));
        } else {
            data.putExtra(EXTRA_POST_ID, UUID.randomUUID().toString());
        }
        setResult(RESULT_OK, data);
        finish();
    }

    public static void start(Activity activity, String action, int requestCode) {
        activity.startActivityForResult(new Intent(activity, FacebookActivity.class).putExtra(EXTRA_ACTION, action),
                requestCode);
    }
}
