/*
 * Wraps Facebook Login as a user plug-in. configDeveloperInfo must run before login, because it
 * initialises the SDK and creates mCallbackManager; until then activity results are ignored. login
 * sets mIsLogining and opens the sign-in screen. Its result comes back through
 * FBLoginActivityEventListener, which passes it to the CallbackManager, which then calls the
 * registered FacebookCallback. On success, a Graph "me" request fetches the name before success is
 * reported, so getUserName is filled by the time the game hears of it. The token, user id and
 * session id are read from the current AccessToken.
 */
package com.platform.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import org.json.JSONObject;

import java.util.Arrays;
import java.util.Hashtable;

/**
 * Facebook sign-in plugin. The sign-in screen's result comes back through the host Activity's
 * onActivityResult, forwarded to this plugin's own activity listener. Reports 0 (success),
 * 1 (failure) or 2 (cancel) through onResult.
 */
public class UserFacebook extends InterfaceUser {
	private static final String TAG = "UserFacebook";
	// read by ShareFacebook
	public static boolean mIsLogined = false;
	/**
	 * This is static, so it is shared by every instance. Success sets it and logout clears it.
	 */
	public static LoginResult loginResultInfo = null;

	private CallbackManager mCallbackManager;
	private ActivityEventListener mActivityEventListener;
	/**
	 * Only a result that the CallbackManager consumes clears this flag.
	 */
	private boolean mIsLogining = false;
	private String mUserName = "";
	/**
	 * Only saveSession writes this field; getSessionID reads the AccessToken instead.
	 */
	private String mSession = "";

	public UserFacebook(Context context) {
		mContext = context;
		mIconName = "_sdk_facebook";
		mActivityEventListener = new FBLoginActivityEventListener();
		// Each instance registers its own listener object. addListener skips only the same object
		// added twice.
		PluginWrapper.getActivityEventListener().addListener(mActivityEventListener);
	}

	@Override
	public void configDeveloperInfo(Hashtable<String, String> cpInfo) {
		FacebookSdk.sdkInitialize(mContext.getApplicationContext());
		mCallbackManager = CallbackManager.Factory.create();
		LoginManager.getInstance().registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
			@Override
			public void onSuccess(final LoginResult result) {
				// Both values are set before the name request completes, so isLogined is already
				// true when onResult fires.
				mIsLogined = true;
				loginResultInfo = result;
				GraphRequest.newMeRequest(result.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
					@Override
					public void onCompleted(JSONObject object, GraphResponse response) {
						// The Graph callback gets a null object when the request fails. The name
						// is then empty, but success is still reported.
						mUserName = object != null ? object.optString("name") : "";
						onResult(LoginResultListener.ACTION_RET_LOGIN_SUCCEED, "facebook login success");
					}
				}).executeAsync();
			}

			@Override
			public void onCancel() {
				onResult(LoginResultListener.ACTION_RET_LOGIN_CANCEL, "facebook login cancel");
			}

			@Override
			public void onError(FacebookException error) {
				onResult(LoginResultListener.ACTION_RET_LOGIN_FAILED, "facebook login failed:" + error.getMessage());
			}
		});
	}

	@Override
	public void login() {
		// not "share", so ShareFacebook leaves this result alone
		FacebookWrapper.setFacebookType("login");
		mIsLogining = true;
		// The cast requires mContext to be an Activity; a plain Context throws ClassCastException
		// here.
		LoginManager.getInstance().logInWithReadPermissions((Activity) mContext, Arrays.asList("public_profile"));
	}

	@Override
	public void logout() {
		LoginManager.getInstance().logOut();
		mIsLogined = false;
		loginResultInfo = null;
	}

	@Override
	public boolean isLogined() {
		return mIsLogined;
	}

	@Override
	public Object getAccessToken() {
		return AccessToken.getCurrentAccessToken();
	}

	@Override
	public String getSessionID() {
		AccessToken token = AccessToken.getCurrentAccessToken();
		// Returns an empty string when no one is signed in, and getUId below does the same.
		return token != null ? token.getToken() : "";
	}

	@Override
	public String getUId() {
		AccessToken token = AccessToken.getCurrentAccessToken();
		return token != null ? token.getUserId() : "";
	}

	@Override
	public String getUserName() {
		return mUserName;
	}

	@Override
	public String getPictureUrl() {
		return "https://graph.facebook.com/" + getUId() + "/picture?type=large";
	}

	@Override
	public void saveSession(String sessionId) {
		mSession = sessionId;
	}

	@Override
	public ActivityEventListener getActivityEventListener() {
		return mActivityEventListener;
	}

	private final class FBLoginActivityEventListener extends ActivityEventListener {
		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			// only the result of a sign-in this plugin started
			if (mIsLogining && mCallbackManager != null
					&& mCallbackManager.onActivityResult(requestCode, resultCode, data)) {
				Log.d(TAG, "facebook login activity result:" + resultCode);
				mIsLogining = false;
			}
		}
	}
}
