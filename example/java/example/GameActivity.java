/*
 * Runs the SDK's game-side calls as one chain of callbacks. play starts init, init success leads
 * to login, and login success leads to afterLogin, which reports the role, sends analytics and
 * pays. Every pay outcome leads on to share. A failure or cancel at init or login sets mFinished,
 * and so do the share outcomes, but onResult does not. isFinishedPlaying exposes that flag to the
 * polling loop in Example. Each lifecycle override calls super first and then forwards the same
 * arguments to the matching SDKApi hook, so the SDK sees every state change of the host Activity.
 */
package example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.telvirix.ErrorInfo;
import com.telvirix.InitCallback;
import com.telvirix.LoginListener;
import com.telvirix.PayListener;
import com.telvirix.SDKApi;
import com.platform.plugin.ShareResultListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Hashtable;

/**
 * The game's part: forwards its lifecycle and activity results to SDKApi, then initialises the
 * SDK, logs in, reports its role, sends an analytics event, pays and shares, printing what each
 * listener receives.
 */
public class GameActivity extends Activity {
    /**
     * Only the callbacks set this flag. If none of the ending callbacks ever fires, it stays false
     * and Example's loop runs until its 60-second limit.
     */
    private boolean mFinished = false;

    /**
     * Static so that Example can print its own steps with the same "[game]" prefix.
     */
    static void say(String text) {
        System.out.println("[game] " + text);
    }

    public boolean isFinishedPlaying() {
        return mFinished;
    }

    /**
     * Example calls this after setup(), so onCreate, onStart and onResume have already been
     * forwarded to SDKApi.
     */
    public void play() {
        SDKApi.init(this, new InitCallback() {
            public void onInitSucceed(Bundle info) {
                // Bundle.getString returns null for a missing key, so a bundle without "message"
                // prints "null" here.
                say("init: " + info.getString("message") + ", " + SDKApi.getProducts().size() + " products");
                login();
            }

            public void onInitFailed(ErrorInfo error) {
                say("init failed: " + error);
                mFinished = true;
            }
        });
    }

    /**
     * Failure and cancel both end the run; nothing retries the login.
     */
    private void login() {
        SDKApi.login(this, new LoginListener() {
            public void onLoginSucceed(Bundle info) {
                // The user id and token are read back from SDKApi after success, not from the info
                // bundle.
                say("login: user " + SDKApi.getUserId() + ", token " + SDKApi.getToken());
                afterLogin();
            }

            public void onLoginFailed(ErrorInfo error) {
                say("login failed: " + error);
                mFinished = true;
            }

            public void onLoginCanceled() {
                say("login canceled");
                mFinished = true;
            }
        });
    }

    private void afterLogin() {
        try {
            // JSONObject.put returns the same object, so the calls chain. It also declares the
            // checked JSONException, which is why the catch below is needed.
            SDKApi.submitRoleData(new JSONObject().put("RoleId", "r1").put("RoleName", "Hero").put("RoleLevel", "1")
                    .put("GroupId", "s1").put("GroupName", "Server 1").put("RoleVip", "0").put("action", "create"));
            say("role: Hero (r1) on Server 1 reported");
        } catch (JSONException e) {
            say("role not reported: " + e);
        }
        // There is no callback, so "sent" only means the call returned.
        SDKApi.analytics("Quick login");
        say("analytics: Quick login sent");

        // Hashtable rejects null keys and values, so every entry put here must be non-null.
        Hashtable<String, String> payInfo = new Hashtable<String, String>();
        payInfo.put("id", "gem1");
        payInfo.put("cp_ext", "game-order-1");
        payInfo.put("purchase_num", "1");
        // All three outcomes call share, so a failed or canceled payment still reaches the end of
        // the chain.
        SDKApi.pay(this, payInfo, new PayListener() {
            public void onPaySucceed(Bundle info) {
                say("pay: succeeded " + info);
                share();
            }

            public void onPayFailed(ErrorInfo error) {
                say("pay: failed (" + error + ")");
                share();
            }

            public void onPayCanceled() {
                say("pay: canceled");
                share();
            }
        });
    }

    private void share() {
        Hashtable<String, String> shareInfo = new Hashtable<String, String>();
        shareInfo.put("option", "ShareFacebook");
        shareInfo.put("caption", "Come and play");
        shareInfo.put("link", "http://127.0.0.1/game");
        SDKApi.share(shareInfo, new ShareResultListener() {
            // This callback sets nothing, so only the three callbacks below end the run.
            public void onResult(int code, String msg) {
            }

            public void onSuccessed() {
                say("share: succeeded");
                mFinished = true;
            }

            public void onFailed(int code, String msg) {
                say("share: failed (" + code + " " + msg + ")");
                mFinished = true;
            }

            public void onCanceled() {
                say("share: canceled");
                mFinished = true;
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // super runs first in each override, so the SDK's hook sees the Activity after the
        // platform has handled the event.
        SDKApi.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        SDKApi.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SDKApi.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SDKApi.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        SDKApi.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        SDKApi.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SDKApi.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        SDKApi.onSaveInstanceState(outState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SDKApi.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results of screens that Example runs reach the SDK here, through receiveResult on this
        // activity.
        SDKApi.onActivityResult(requestCode, resultCode, data);
    }
}
