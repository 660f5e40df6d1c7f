package com.platform.plugin;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in sign-in plug-in for the login types the project names but has no plug-in for, whose
 * services can't be had here: "line" (UserStandIn$Line) and "google" (UserStandIn$Google). Each
 * keeps one identity per install and signs in with it at once.
 */
public class UserStandIn extends InterfaceUser {
	private final String mType;
	private String mUid = "";
	private String mToken = "";
	private boolean mLogined = false;

	public static class Line extends UserStandIn {
		public Line(Context context) {
			super(context, "line");
		}
	}

	public static class Google extends UserStandIn {
		public Google(Context context) {
			super(context, "google");
		}
	}

	protected UserStandIn(Context context, String type) {
		mContext = context;
		mType = type;
		mIconName = "_sdk_" + type;
	}

	@Override
	public void login() {
		SharedPreferences prefs = mContext.getSharedPreferences("signin_standin_" + mType, Context.MODE_PRIVATE);
		if (!prefs.contains("uid")) {
			prefs.edit().putString("uid", mType + (UUID.randomUUID().hashCode() & 0x7FFFFFF))
					.putString("token", UUID.randomUUID().toString().replace("-", "")).commit();
		}
		mUid = prefs.getString("uid", "");
		mToken = prefs.getString("token", "");
		mLogined = true;
		PluginWrapper.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				onResult(LoginResultListener.ACTION_RET_LOGIN_SUCCEED, mType + " login success");
			}
		});
	}

	@Override
	public void logout() {
		mLogined = false;
	}

	@Override
	public boolean isLogined() {
		return mLogined;
	}

	@Override
	public String getSessionID() {
		return mToken;
	}

	@Override
	public String getUId() {
		return mUid;
	}

	@Override
	public String getUserName() {
		return mUid;
	}
}
