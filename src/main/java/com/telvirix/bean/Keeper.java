/*
 * Keeps login accounts and related per-user data in Android SharedPreferences. The main "_account"
 * file holds an ordered account list: acc_count gives the number of slots, and acc_<i> and
 * third_uid_<i> hold the name and third-party uid for slot i. pass_<name> and type_<name> hold
 * each account's password and type. The highest slot is the most recent account, because
 * saveAccount appends new accounts and moves re-saved ones to the end. For that reason
 * getRecentAccount reads the last slot, and the list readers walk from last to first. Nicknames,
 * head portraits, refresh tokens, third-party uids, role markers and purchase analytics live in
 * their own files. init must run first; the methods that check sp log and return null, 0 or false
 * when it has not.
 */
package com.telvirix.bean;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class Keeper {
	private static final String TAG = "Keeper";

	/* 账户存储的前缀名 */
	private static final String _ACCOUNT = "_account";
	/**
	 * Number of used list slots; valid indexes are 0 to count-1 and new accounts go at index
	 * count.
	 */
	private static final String ACCOUNT_COUNT = "acc_count";
	private static final String ACCOUNT_PREFIX = "acc_";
	private static final String PASSWORD_PREFIX = "pass_";
	private static final String TYPE_PREFIX = "type_";
	/**
	 * Used as a whole key, not a prefix: it holds the name of the single current temp account.
	 */
	private static final String TEMP_ACCOUNT_PREFIX = "tempacc_";
	/**
	 * Set to "1" by disableTempAccount; while it is unset, isTempAccountEnable reports enabled.
	 */
	private static final String DISABLE_TEMP_ACCOUNT = "disable_temp_account";

	/* 账户登录需要存储的信息 */
	private static final String EXPIRES = "expires_in";
	/**
	 * Joined with a uid to name a per-user file that holds nickname and head portrait URL; clear()
	 * works on the file with this bare name only.
	 */
	private static final String KEY = "facebook-session";
	private static final String TOKEN = "access_token";
	private static final String NICK_NAME = "nick_name";
	private static final String HEAD_PORTRAIT_URL = "head_portrait_url";
	private static final String REFRESH_TOKEN = "refresh_token";
	/**
	 * Joined with a uid to name a per-user file holding that uid's refresh token.
	 */
	private static final String REFRESH_TOKEN_PREFIX = "refresh_token_";

	private static final String INNERORDER = "innerOrder";
	private static final String INNERORDER_PREFIX = "innerOrder_";
	private static final String INNERORDER_COUNT = "innerOrder_count";
	private static final String INNERORDER_INDEX = "innerOrder_INDEX";

	/**
	 * Both are set by init; sp is the "_account" list file, and the context opens every other
	 * preferences file here.
	 */
	private static Context contextLoginContext;
	private static SharedPreferences sp;

	public static void init(Context context) {
		contextLoginContext = context;
		sp = context.getSharedPreferences(_ACCOUNT, Context.MODE_PRIVATE);
	}

	/**
	 * Writes the nickname into the per-user file KEY+uID and returns whether the commit succeeded.
	 */
	public static boolean save(String uID, String nickName) {
		SharedPreferences.Editor editor = contextLoginContext
				.getSharedPreferences(KEY + uID, Context.MODE_PRIVATE).edit();
		editor.putString(NICK_NAME, nickName);
		return editor.commit();
	}

	public static void clear() {
		SharedPreferences.Editor editor = contextLoginContext
				.getSharedPreferences(KEY, Context.MODE_PRIVATE).edit();
		editor.clear();
		editor.commit();
	}

	/**
	 * Same as the full overload with empty type and third-party uid.
	 */
	public static void saveAccount(String account, String password,
			boolean isTempAccount) {
		saveAccount(account, password, isTempAccount, "", "");
	}

	/**
	 * Validates, then either updates an existing account and moves it to the last (most recent)
	 * slot, or appends a new one and bumps acc_count; all writes go through one editor committed
	 * at the end.
	 */
	public static void saveAccount(String account, String password,
			boolean isTempAccount, String type, String thirdPartyUid) {
		Log.d(TAG, "(saveAccount)account:" + account);
		if (sp == null) {
			Log.e(TAG, "Error! Keeper has not inited!");
			return;
		}
		if (account == null || account.length() <= 0) {
			Log.e(TAG, "Error! account can not be empty!");
			return;
		}
		// Temp accounts may be saved with an empty or null password; normal accounts may not.
		if (!isTempAccount && (password == null || password.length() <= 0)) {
			Log.e(TAG, "Error! password can not be null!");
			return;
		}
		if (thirdPartyUid == null) {
			thirdPartyUid = "";
		}

		SharedPreferences.Editor editor = sp.edit();
		// Only one temp account is tracked, so a later temp account replaces the earlier marker
		// and its temp_third_uid.
		if (isTempAccount) {
			editor.putString(TEMP_ACCOUNT_PREFIX, account);
			editor.putString("temp_third_uid", thirdPartyUid);
		}
		// Read from committed data before this editor commits, so it is the count before this
		// save.
		int count = getAccountCount(); // 有几个帐号
		if (getAllAccountNames().contains(account)) { // 如果该帐号已经存在
			editor.putString(PASSWORD_PREFIX + account, password);
			// Stays at count when the name is not found in any slot, and then no reordering
			// happens, though the password is still updated.
			int index = count; // 已经存在的账号排在第几位
			for (int i = 0; i < count; i++) {
				String temp = sp.getString(ACCOUNT_PREFIX + i, "");
				if (temp.equals(account)) {
					index = i;
					break;
				}
			}
			System.out.println("Keeper====index===" + index);
			if (index < count) {
				// Shifts later slots left by one and puts this account last; reads come from sp,
				// which still holds the committed values, so each slot j gets the old j+1.
				// Example: [a,b,c], saving b gives index 1, acc_1=c, acc_2=b, so [a,c,b].
				for (int j = index; j < count - 1; j++) { // 将已存在的移到最后一起
					String temp = sp.getString(ACCOUNT_PREFIX + (j + 1), "");
					String temp1 = sp.getString("third_uid_" + (j + 1), "");
					editor.putString(ACCOUNT_PREFIX + j, temp);
					editor.putString("third_uid_" + j, temp1);
				}
				editor.putString(ACCOUNT_PREFIX + (count - 1), account);
				editor.putString("third_uid_" + (count - 1), thirdPartyUid);
			}
		} else {
			// A new account takes slot count, and acc_count becomes count+1 in the same commit.
			editor.putString(ACCOUNT_PREFIX + count, account);
			editor.putString("third_uid_" + count, thirdPartyUid);
			editor.putString(PASSWORD_PREFIX + account, password);
			editor.putInt(ACCOUNT_COUNT, count + 1);
			// Type is written only in the new-account branch, so re-saving an existing account
			// keeps its stored type.
			if (type != "") {
				editor.putString(TYPE_PREFIX + account, type);
			}
		}

		// commit writes synchronously, so the getAccountCount and getAllAccountNames calls below
		// see the new state.
		editor.commit();
		System.out.println("getAccountCount()====="+getAccountCount());
		System.out.println("getAccountCount()====="+getAllAccountNames());
	}

	/**
	 * Builds AccountInfo objects newest first, from slot count-1 down to 0. An entry is flagged
	 * temp when its name equals the tempacc_ value. Returns null when init has not run.
	 */
	public static List<AccountInfo> getAllAccounts() {
		if (sp == null) {
			Log.e(TAG, "Error! Keeper has not inited!");
			return null;
		}

		List<AccountInfo> accountInfos = new ArrayList<AccountInfo>();
		int count = getAccountCount();
		Log.d(TAG, "getAllAccounts count:" + count);
		getThirdPartyCount();
		// Post-decrement makes the body see count-1 down to 0; for example, count 3 visits slots
		// 2, 1, 0.
		while (count-- > 0) {
			String account = sp.getString(ACCOUNT_PREFIX + count, null);
			String password = sp.getString(PASSWORD_PREFIX + account, null);
			String tempAccount = sp.getString(TEMP_ACCOUNT_PREFIX, "");
			Log.d(TAG, "getAllAccounts account:" + account);
			Log.d(TAG, "getAllAccounts tempAccount:" + tempAccount);
			if ((account == null || password == null) && tempAccount == null) {
				continue;
			}
			String type = sp.getString(TYPE_PREFIX + account, "");
			System.out.println("third_uid_+count=111=="+"third_uid_"+count);
			String thirdPartyUId = sp.getString("third_uid_" + count, "");
			System.out.println("thirdPartyUId=111="+thirdPartyUId);
			accountInfos.add(new AccountInfo(account, password, account
					.equals(tempAccount), type, thirdPartyUId));
		}
		return accountInfos;
	}

	/**
	 * Names come newest first, and slots with no stored value are skipped; returns null when init
	 * has not run.
	 */
	public static List<String> getAllAccountNames() {
		if (sp == null) {
			Log.e(TAG, "Error! Keeper has not inited!");
			return null;
		}

		List<String> names = new ArrayList<String>();
		int count = getAccountCount();
		while (count-- > 0) {
			String account = sp.getString(ACCOUNT_PREFIX + count, null);
			Log.d(TAG, "get account name: " + account);
			if (account != null) {
				names.add(account);
			}
		}
		return names;
	}

	/**
	 * Returns 0 both before init and when no account has been saved.
	 */
	public static int getAccountCount() {
		if (sp == null) {
			Log.e(TAG, "Error! Keeper has not inited!");
			return 0;
		}
		return sp.getInt(ACCOUNT_COUNT, 0);
	}

	/**
	 * The most recent account is the last slot, count-1, since saveAccount appends there and moves
	 * re-saved accounts there; returns null when the list is empty.
	 */
	public static AccountInfo getRecentAccount() {
		if (sp == null) {
			Log.e(TAG, "Error! Keeper has not inited!");
			return null;
		}

		AccountInfo account = null;
		int count = getAccountCount();
		if (count > 0) {
			count--;
			String name = sp.getString(ACCOUNT_PREFIX + count, null);
			String password = sp.getString(PASSWORD_PREFIX + name, null);
			Log.d(TAG, "recent account info: " + name);
			String tempAccount = sp.getString(TEMP_ACCOUNT_PREFIX, "");
			String type = sp.getString(TYPE_PREFIX + name, "");
			System.out.println("third_uid_+count=222=="+"third_uid_"+count);
			String thirdPartyUId = sp.getString("third_uid_" + count, "");
			System.out.println("thirdPartyUId=222="+thirdPartyUId);
			account = new AccountInfo(name, password, name.equals(tempAccount),
					type, thirdPartyUId);
		}
		return account;
	}

	/**
	 * Returns null when no password is stored for the name.
	 */
	public static String getPasswordByAccount(String account) {
		return sp.getString(PASSWORD_PREFIX + account, null);
	}

	/**
	 * The bind account is stored in the password slot of a temp entry.
	 */
	public static void saveTempAccount(String tempAccount, String bindAccount) {
		saveAccount(tempAccount, bindAccount, true);
	}

	/**
	 * If a temp account is marked, its slot is renamed to the new account in place, keeping its
	 * position; the new password is stored and the temp marker is removed. If no temp account is
	 * marked, the account is saved normally. Temp accounts are disabled in both cases.
	 */
	public static void replaceTempAccount(String account, String password) {
		String tempAccount = sp.getString(TEMP_ACCOUNT_PREFIX, "");
		if (tempAccount != "") {
			SharedPreferences.Editor editor = sp.edit();
			int count = getAccountCount();
			for (int i = 0; i < count; i++) {
				if (tempAccount.equals(sp.getString(ACCOUNT_PREFIX + i, ""))) {
					editor.putString(ACCOUNT_PREFIX + i, account);
					editor.putString(PASSWORD_PREFIX + account, password);
					editor.remove(TEMP_ACCOUNT_PREFIX);
					break;
				}
			}
			editor.commit();
		} else {
			saveAccount(account, password, false);
		}

		disableTempAccount();
	}

	/**
	 * Stores "1" under the disable key, after which isTempAccountEnable reports false.
	 */
	public static void disableTempAccount() {
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(DISABLE_TEMP_ACCOUNT, "1");
		editor.commit();
	}

	public static boolean isTempAccountEnable() {
		return sp.getString(DISABLE_TEMP_ACCOUNT, "") == "";
	}

	/**
	 * Position counts from the newest account, matching getAllAccounts order, so from =
	 * count-position-1; with count 4, position 0 removes slot 3 and position 3 removes slot 0.
	 * Later slots shift left, the last slot is dropped, and the removed account's password, type
	 * and any temp marker are cleared. Returns the removed name.
	 */
	public static String removeAccount(int position) {
		SharedPreferences.Editor editor = sp.edit();
		int count = getAccountCount();
		int from = count - position - 1;
		String curAccount = sp.getString(ACCOUNT_PREFIX + from, ""); // 当前被删除的账号
		for (int i = from; i < count - 1; i++) {
			editor.putString(ACCOUNT_PREFIX + i,
					sp.getString(ACCOUNT_PREFIX + (i + 1), ""));
			editor.putString("third_uid_" + i,
					sp.getString("third_uid_" + (i + 1), ""));
		}
		String account = sp.getString(ACCOUNT_PREFIX + (count - 1), ""); // 最后一个账号
		editor.remove(ACCOUNT_PREFIX + (count - 1));

		editor.remove("third_uid_" + (count - 1));
		editor.remove(PASSWORD_PREFIX + curAccount);
		editor.remove(TYPE_PREFIX + curAccount);
		String tempAccount = sp.getString(TEMP_ACCOUNT_PREFIX, "");

		if (tempAccount.equals(curAccount)) {
			editor.remove(TEMP_ACCOUNT_PREFIX);
			editor.remove("temp_third_uid");
		}
		// Keeps acc_count from going below zero when the list is already empty.
		if (count > 0) {
			editor.putInt(ACCOUNT_COUNT, count - 1);
		}
		editor.commit();
		return curAccount;
	}

	/**
	 * Stores a third-party login as a normal account: uid as name, token as password, plus type
	 * and third-party uid.
	 */
	public static void saveThirdpartyAccount(String uid, String token,
			String type, String thirdPartyUid) {
		saveAccount(uid, token, false, type, thirdPartyUid);
	}

	/**
	 * Returns "" when the account has no stored type.
	 */
	public static String getAccountType(String account) {
		return sp.getString(TYPE_PREFIX + account, "");
	}

	public static String getNickName(String uID) {
		SharedPreferences sp = contextLoginContext.getSharedPreferences(KEY
				+ uID, Context.MODE_PRIVATE);
		String nick_name = sp.getString(NICK_NAME, "");
		return nick_name;
	}

	public static String removeAccount(String account) {
		SharedPreferences.Editor editor = sp.edit();
		getPasswordByAccount(account);
		editor.remove(account);

		return null;
	}

	/**
	 * Returns false without writing when init has not run or when uid or token is null or empty.
	 * Otherwise it stores the token under "refreshToken" in the uid's own file and returns the
	 * commit result.
	 */
	public static boolean saveRefreshToken(String uid, String token) {
		if (sp == null) {
			Log.e(TAG, "Error! Keeper has not inited!");
			return false;
		}

		if (uid == null || uid.length() <= 0) {
			Log.e(TAG, "Error! account can not be empty!");
			return false;
		}
		if (token == null || token.length() <= 0) {
			Log.e(TAG, "Error! password can not be null!");
			return false;
		}
		SharedPreferences.Editor editor = contextLoginContext
				.getSharedPreferences(REFRESH_TOKEN_PREFIX + uid,
						Context.MODE_PRIVATE).edit();
		editor.putString("refreshToken", token);
		return editor.commit();
	}

	/**
	 * Returns "" when no refresh token was saved for the uid.
	 */
	public static String getRefreshToken(String uid) {
		SharedPreferences sp = contextLoginContext.getSharedPreferences(
				REFRESH_TOKEN_PREFIX + uid, Context.MODE_PRIVATE);
		String refreshToken = sp.getString("refreshToken", "");
		return refreshToken;
	}

	/**
	 * Numbers third-party files from 1. It bumps the counter and stores the uid in file
	 * third_party_<n>; for example, the first call writes third_party_1 and sets the counter to 1.
	 */
	public static void saveThirdPartyUId(String thirdPartyUid) {
		int thirdPartyCount = getThirdPartyCount() + 1;
		SharedPreferences.Editor editor = contextLoginContext
				.getSharedPreferences("third_party_" + (thirdPartyCount),
						Context.MODE_PRIVATE).edit();
		saveThirdPartyCount(thirdPartyCount);
		editor.putString("thirdPartyUid", thirdPartyUid);
		editor.commit();
	}

	/**
	 * Reads only file third_party_1, the first uid that saveThirdPartyUId stored.
	 */
	public static String getThirdPartyUId() {
		SharedPreferences sp = contextLoginContext.getSharedPreferences(
				"third_party_" + (1), Context.MODE_PRIVATE);
		String thirdPartyUid = sp.getString("thirdPartyUid", "");
		return thirdPartyUid;
	}

	/**
	 * The counter lives in its own file so that the per-uid files stay one value each.
	 */
	public static void saveThirdPartyCount(int thirdPartyCount) {
		SharedPreferences.Editor editor = contextLoginContext
				.getSharedPreferences("thirdPartyCount", Context.MODE_PRIVATE)
				.edit();
		editor.putInt("thirdPartyCount", thirdPartyCount);
		editor.commit();
	}

	public static int getThirdPartyCount() {
		SharedPreferences sp = contextLoginContext.getSharedPreferences(
				"thirdPartyCount", Context.MODE_PRIVATE);
		int thirdPartyCount = sp.getInt("thirdPartyCount", 0);
		return thirdPartyCount;
	}

	/**
	 * Shares the per-user KEY+uId file with the nickname.
	 */
	public static void saveHeadPortraitUrl(String uId, String imagePath) {
		SharedPreferences.Editor editor = contextLoginContext
				.getSharedPreferences(KEY + uId, Context.MODE_PRIVATE).edit();
		editor.putString(HEAD_PORTRAIT_URL, imagePath);
		editor.commit();
	}

	public static String getHeadPortraitUrl(String uId) {
		SharedPreferences sp = contextLoginContext.getSharedPreferences(KEY
				+ uId, Context.MODE_PRIVATE);
		String HeadPortraitUrl = sp.getString(HEAD_PORTRAIT_URL, "");
		return HeadPortraitUrl;
	}

	public static void saveInnerOrder(Context context, String innerOrder) {
		SharedPreferences sp = context.getSharedPreferences(INNERORDER,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		int count = getInnerOrderCount(context);
		editor.putString(INNERORDER_PREFIX + count, innerOrder);
		editor.putInt(INNERORDER_INDEX, count);
	}

	/** Get the number of inner order in local */
	public static int getInnerOrderCount(Context context) {
		SharedPreferences sp = context.getSharedPreferences(INNERORDER,
				Context.MODE_PRIVATE);
		Map<String, ?> map = sp.getAll();
		return map.size();
	}

	/*
	 * Clear an inner order from local storage
	 */
	public static void removeInnerOrder(String innerOrder) {
		SharedPreferences.Editor editor = sp.edit();
		editor.remove(innerOrder);
		// Re-index all stored keys under INNERORDER_PREFIX
		Map<String, ?> all = sp.getAll();
		Set<String> keys = all.keySet();
		List<String> keysList = new ArrayList<String>(keys);
		for (int i = 0; i < keysList.size(); i++) {
			editor.putString(INNERORDER_PREFIX + i, keysList.get(i));
		}
		// Clear the key and value which key is more than the length of new list
		for (String key : keys) {
			if (key != null && key.length() > 0) {
				String value = key.split("_")[1];
				int keyValue = Integer.parseInt(value);
				if (keyValue >= keysList.size()) {
					editor.remove(key);
				}
			}
		}
		editor.commit();
	}

	/** save first createRole status by uid */
	public static void saveFirstCreateRole(Context context, String uid,
			String status) {
		// 首先生成SharedPreferences对象
		SharedPreferences sp = context.getSharedPreferences(FIRST_CREATEROLE,
				Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = sp.edit(); // 首先获得Editor对象

		// Stores the marker "1" under firstCreateRole+uid, which isFirstCreateRole reads as "role
		// already created".
		editor.putString("firstCreateRole" + uid, "1"); // 保存数据
		editor.commit(); // 保存文件
	}
	private static final String FIRST_CREATEROLE = "first_createRole";

	/**
	 * Returns true until the marker "1" is stored for this uid; a missing value defaults to "0".
	 */
	public static boolean isFirstCreateRole(Context context, String uid) {
		// 首先生成SharedPreferences对象
		SharedPreferences sp = context.getSharedPreferences(FIRST_CREATEROLE,
				Context.MODE_PRIVATE);

		// 获取First_createRole对象
		String status = sp.getString("firstCreateRole" + uid, "0");

		if ("1".equals(status)) {
			return false;
		}
		return true;

	}

	/**
	 * File holding one JSON string per uid, under key purchaseAnalytics+uid.
	 */
	private static final String PURCHASE_ANALYTICS = "purchase_analytics";

	/** save purchase analytics by uid */
	public static void savePurchaseAnalytics(Context context, String uid,
			JSONObject jsonObject) {
		SharedPreferences sp = context.getSharedPreferences(PURCHASE_ANALYTICS,
				Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = sp.edit(); // 首先获得Editor对象

		// Replaces the whole stored object, so callers must merge fields into the object before
		// saving.
		editor.putString("purchaseAnalytics" + uid, jsonObject.toString());
		editor.commit(); // 保存文件
	}

	/**
	 * Never returns null: an empty JSONObject comes back when nothing is stored or the stored text
	 * fails to parse.
	 */
	public static JSONObject getPurchaseAnalyticsJsonData(Context context,
			String uid) {
		JSONObject jsonObject = new JSONObject();
		try {
		SharedPreferences sp = context.getSharedPreferences(PURCHASE_ANALYTICS,
				Context.MODE_PRIVATE);
		String purchaseData = sp.getString("purchaseAnalytics" + uid,
				new JSONObject().toString());
			jsonObject = new JSONObject(purchaseData);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 * 获取充值次数
	 */
	public static String getPurchaseTimes(Context context, String uid) {
		try {
			JSONObject jsonObject = getPurchaseAnalyticsJsonData(context, uid);
			if (jsonObject.has("purchaseTimes")) {
				return jsonObject.getString("purchaseTimes");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "0";
	}

	/**
	 * 获取充值总额
	 */
	public static String getPurchaseAmount(Context context, String uid) {
		try {
			JSONObject jsonObject = getPurchaseAnalyticsJsonData(context, uid);
			if (jsonObject.has("purchaseAmount")) {
				return jsonObject.getString("purchaseAmount");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "0";
	}

	/**
	 * 获取指定额度档位的充值数据（purchaseAmount + amount + Usd）
	 */
	public static String getPurchaseAmountUsdNum(Context context, String uid,
			String amount) {
		try {
			JSONObject jsonObject = getPurchaseAnalyticsJsonData(context, uid);
			System.out.println(jsonObject);
			if (jsonObject.has("purchaseAmount" + amount + "Usd")) {
				return jsonObject.getString("purchaseAmount"
						+ amount + "Usd");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "0";
	}

	/**
	 * 获取purchaseAmount20Usd的值
	 */
	public static String getPurchaseAmount20Usd(Context context, String uid) {
		try {
			JSONObject jsonObject = getPurchaseAnalyticsJsonData(context, uid);
			if (jsonObject.has("purchaseAmount20Usd")) {
				return jsonObject.getString("purchaseAmount20Usd");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "0";
	}

	/**
	 * 获取purchaseAmount200Usd的值
	 */
	public static String getPurchaseAmount200Usd(Context context, String uid) {
		try {
			JSONObject jsonObject = getPurchaseAnalyticsJsonData(context, uid);
			if (jsonObject.has("purchaseAmount200Usd")) {
				return jsonObject.getString("purchaseAmount200Usd");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "0";
	}
}
