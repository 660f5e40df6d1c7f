/*
 * Static entry point for login: it passes account storage calls to Keeper and keeps the session
 * state of the current login in static fields. Callers set the saved account, edit account, OAuth
 * and create-account flags through setters before calling onLoginSuccess. onLoginSuccess stores
 * the uid and token in SDKApi and works out a display name and picture URL. It then sends them in
 * a Bundle to SDKApi's login listener. init(Context) must run before the storage calls, because
 * Keeper needs its preferences file.
 */
package com.telvirix.bean;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.telvirix.SDKApi;
import com.platform.plugin.LoginResultListener;
import com.platform.plugin.PluginManager;
import com.platform.plugin.QueryPayKeeper;

import java.util.List;

/**
 * Manager class for login state and saved accounts.
 */
public class LoginManager {

	private static final String TAG = "LoginManager";

	/**
	 * Set only by init(LoginResultListener) and returned by getLoginResultListener; onLoginSuccess
	 * reports through SDKApi's listener instead.
	 */
	private static LoginResultListener loginResultListener;

	/**
	 * Saved account; used as the fallback display name and compared with the
	 * display name when switching account.
	 */
	private static String mUserAccount = "";

	/**
	 * When logining, judge if its create account operation.
	 */
	private static boolean mIsCreateAccount = false;

	/** whether has logined. */
	private static boolean mIsLogin = false;

	/**
	 * When true, onLoginSuccess takes the picture URL from PluginManager and skips the
	 * edit-account name choice; each onLoginSuccess resets it to false.
	 */
	private static boolean mIsOauthNew = false;

	/** Account entered in the dialog when switching account. */
	private static String mEditAccount = "";

	/**
	 * Opens Keeper's account file and QueryPayKeeper's storage with the given context.
	 */
	public static void init(Context ctx) {
		Keeper.init(ctx);
		QueryPayKeeper.initLogin(ctx);
	}

	public static void init(LoginResultListener resultListener) {
		loginResultListener = resultListener;
	}

	/**
	 * Also false before Keeper.init, since the count then reads as 0.
	 */
	public static boolean hasAccount() {
		int counter = Keeper.getAccountCount();
		return counter > 0;
	}

	public static AccountInfo getRecentAccount() {
		return Keeper.getRecentAccount();
	}

	public static void saveAccount(String user, String password) {
		Log.d(TAG, "save account:" + user);
		Keeper.saveAccount(user, password, false);
	}

	public static void saveAccount(String user, String password, String type) {
		Log.d(TAG, "save account:" + user);
		Keeper.saveAccount(user, password, false, type, "");
	}

	public static void saveAccount(String user, String password,
			boolean isTempAccount) {
		Log.d(TAG, "save account:" + user);
		Keeper.saveAccount(user, password, isTempAccount);
	}

	public static void saveTempAccount(String user, String bindAccount) {
		Log.d(TAG, "save temp account:" + user);
		Keeper.saveTempAccount(user, bindAccount);
	}

	public static List<String> getAllAccountNames() {
		return Keeper.getAllAccountNames();
	}

	public static List<AccountInfo> getAllAccounts() {
		return Keeper.getAllAccounts();
	}

	/**
	 * Position counts from the newest account, the same order getAllAccounts returns.
	 */
	public static String removeAccount(int position) {
		return Keeper.removeAccount(position);
	}

	public static String removeAccount(String account) {
		return Keeper.removeAccount(account);
	}

	/**
	 * Clears only the SDKApi user id and token; the mIsLogin flag and saved accounts are
	 * untouched.
	 */
	public static void cancelLogin() {
		SDKApi.setUserId(null);
		SDKApi.setToken(null);

	}

	/**
	 * Save the user id in SDKApi.
	 */
	public static void saveUserId(String userId) {
		Log.d(TAG, "save userId:" + userId);
		SDKApi.setUserId(userId);
	}

	public static void saveToken(String token) {
		Log.d(TAG, "save token");
		SDKApi.setToken(token);
	}

	public static String getPasswordByAccount(String name) {
		return Keeper.getPasswordByAccount(name);
	}

	/**
	 * Login Succeed.
	 */
	public static void onLoginSuccess(Context ctx, String mUser, String token) {
		saveUserId(mUser);
		saveToken(token);
		String displayName = null;
		String pictureUrl = "";
		displayName = PluginManager.getUserName();
		System.out
				.println("LoginMananger==========displayName=1=" + displayName);
		System.out.println("LoginMananger==========getLoginType()="
				+ getLoginType());
		// The picture URL comes from the plugin only on a new OAuth login; otherwise it starts
		// empty.
		if (mIsOauthNew) {
			pictureUrl = PluginManager.getPictureUrl();
		}
		// Name resolution runs only when a login type is set. If the plugin gave no name, the
		// stored nickname is used. Otherwise, if this is not a new OAuth login and an edit account
		// is set, the edit account replaces the plugin name unless that name equals mUserAccount.
		// Example: mUserAccount "abc", mEditAccount "xyz": plugin name "abc" stays "abc", and
		// plugin name "def" becomes "xyz".
		if (getLoginType() != null && getLoginType().length() > 0
				&& !"".equals(getLoginType())) {
			if (displayName == null || displayName.length() <= 0) {
				displayName = getNickName(mUser);
			} else {
				// 切换账号时判断对话框输入和mUserAccount是否相同
				if (!mIsOauthNew && mEditAccount != null
						&& mEditAccount.length() > 0) {
					// 用户没改动gameuserid
					if (displayName.equals(mUserAccount)) {
						displayName = mUserAccount;
					} else {
						// 用户改动gameuserid
						displayName = mEditAccount;
					}
				}
			}
		}
		// Reset here so that the next login does not reuse this OAuth choice.
		mIsOauthNew = false;
		Bundle loginResultBundle = new Bundle();
		if (displayName == null) {
			displayName = "";
		}
		if (pictureUrl == null) {
			pictureUrl = "";
		}

		// An empty name falls back to the saved account set by setUserAccount.
		if ("".equals(displayName)) {
			displayName = mUserAccount;
		}
		System.out.println("pictureUrl=1=" + pictureUrl);
		// Only a non-empty URL is saved, so an earlier saved picture is not wiped.
		if (pictureUrl.length() > 0) {
			saveHeadPortraitUrl(mUser, pictureUrl);
		}
		System.out.println("userId===" + mUser);
		// With a login type set, the reported URL is read back from storage, so a previously saved
		// picture is used when the plugin gave none.
		if (getLoginType() != null && getLoginType().length() > 0
				&& !"".equals(getLoginType())) {
			pictureUrl = getHeadPortraitUrl(mUser);
		}
		System.out.println("pictureUrl=2=" + pictureUrl);
		System.out.println();
		loginResultBundle.putString("displayName", displayName);
		loginResultBundle.putString("pictureUrl", pictureUrl);
		// The listener reads these three keys: displayName, pictureUrl and isCreateAccount.
		loginResultBundle.putBoolean("isCreateAccount", mIsCreateAccount);
		// 回调
		SDKApi.getLoginListener().onLoginSucceed(loginResultBundle);
	}

	public static void replaceTempAccount(String account, String password) {
		Keeper.replaceTempAccount(account, password);
	}

	public static int getAccountCount() {
		return Keeper.getAccountCount();
	}

	public static boolean isTempAccountEnable() {
		return Keeper.isTempAccountEnable();
	}

	public static void disableTempAccount() {
		Keeper.disableTempAccount();
	}

	public static void setLoginType(String loginType) {
		SDKApi.setLoginType(loginType);
	}

	public static String getLoginType() {
		return SDKApi.getLoginType();
	}

	public static void setUserAccount(String userAccount) {
		mUserAccount = userAccount;
	}

	public static void isCreateAccount(boolean create) {
		mIsCreateAccount = create;
	}

	public static void saveThirdpartyAccount(String uid, String token,
			String type, String thirdPartyUid) {
		Keeper.saveThirdpartyAccount(uid, token, type, thirdPartyUid);
	}

	public static String getAccountType(String account) {
		return Keeper.getAccountType(account);
	}

	/**
	 * This will set LoginResultListener from outside via inited method.
	 */
	public static LoginResultListener getLoginResultListener() {
		return loginResultListener;
	}

	public static String getNickName(String uID) {
		return Keeper.getNickName(uID);
	}

	public static void saveHeadPortraitUrl(String uId, String imagePath) {
		Keeper.saveHeadPortraitUrl(uId, imagePath);
	}

	public static String getHeadPortraitUrl(String uId) {
		return Keeper.getHeadPortraitUrl(uId);

	}

	public static void saveRefreshToken(String mUser, String refreshToken) {
		Keeper.saveRefreshToken(mUser, refreshToken);
	}

	public static String getRefreshToken(String uid) {
		return Keeper.getRefreshToken(uid);
	}

	public static void saveThirdPartyUId(String thirdPartyUid) {
		Keeper.saveThirdPartyUId(thirdPartyUid);
	}

	public static String getThirdPartyUId() {
		return Keeper.getThirdPartyUId();
	}

	/**
	 * Only changed through this setter; onLoginSuccess and cancelLogin leave it as is.
	 */
	public static void setLogined(boolean isLogin) {
		mIsLogin = isLogin;
	}

	public static boolean isLogined() {
		return mIsLogin;
	}

	/* 切换账号时临时保存对话框所输入信息 */
	public static void setEditAccount(String name) {
		mEditAccount = name;
	}

	/**
	 * 设置是否为新的OAuth登录
	 */
	public static void setOauthNew(boolean isOauthNew) {
		mIsOauthNew = isOauthNew;
	}
}
