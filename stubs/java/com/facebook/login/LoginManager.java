/*
 * Signs in through FacebookActivity and, on RESULT_OK with a token, sets the current AccessToken
 * before calling onSuccess.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookActivity;

import java.util.Collection;

/**
 * Stand-in for part of the Facebook SDK, which can't be had here: only the members this project
 * calls. See com.facebook.FacebookActivity for how sign-in and sharing are answered.
 */
public class LoginManager {
    public static final int REQUEST_CODE = 64206;
    private static final LoginManager sInstance = new LoginManager();

    public static LoginManager getInstance() {
        return sInstance;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        ((CallbackManager.Impl) callbackManager).register(REQUEST_CODE, new CallbackManager.ResultHandler() {
            @Override
            public void onResult(int resultCode, Intent data) {
                if (resultCode != Activity.RESULT_OK) {
                    callback.onCancel();
                } else if (data == null || data.getStringExtra(FacebookActivity.EXTRA_TOKEN) == null) {
                    callback.onError(new FacebookException("no access token"));
                } else {
                    AccessToken token = new AccessToken(data.getStringExtra(FacebookActivity.EXTRA_TOKEN),
                            data.getStringExtra(FacebookActivity.EXTRA_USER_ID));
                    AccessToken.setCurrentAccessToken(token);
                    callback.onSuccess(new LoginResult(token));
                }
            }
        });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        // Permissions are ignored here, unlike the Facebook SDK, which requests them.
        FacebookActivity.start(activity, "login", REQUEST_CODE);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
