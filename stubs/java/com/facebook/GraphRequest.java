package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for part of the Facebook SDK, which can't be had here: only the members this project
 * calls. See com.facebook.FacebookActivity for how sign-in and sharing are answered.
 */
public class GraphRequest {
    private final AccessToken token;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters;

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private GraphRequest(AccessToken token, GraphJSONObjectCallback callback) {
        this.token = token;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken token, GraphJSONObjectCallback callback) {
        return new GraphRequest(token, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    /** Answers "me" from the signed-in identity: its id and a name made from it. */
    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                JSONObject me = null;
                if (token != null) {
                    try {
                        me = new JSONObject().put("id", token.getUserId()).put("name", "fb" + token.getUserId());
                    } catch (JSONException e) {
                        me = null;
                    }
                }
                callback.onCompleted(me, new GraphResponse());
            }
        });
    }
}
