/*
 * Static helpers for login screens: they build a randomized authorization key from an MD5 hash,
 * check user names, passwords and phone numbers, and switch the app's locale. Each check method
 * returns false after showing a localized toast for the first rule that fails, so callers only
 * need the boolean. Messages are found by name through UiUtils.getResourceId, and length limits
 * come from Constants.
 */
package com.telvirix.tool;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.telvirix.Constants;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utils {

	/**
	 * Two random hex characters are mixed into two rounds of hashing, so the same input gives a
	 * different key on each call.
	 */
	public static String make_authkeyA(String authkey) {
		// 16进制字符集
		String md5key = "0123456789ABCDEF";

		// 随机产生两个16进制对应的字符集
		char authc1 = md5key.charAt((int) ((md5key.length()) * (Math.random())));
		char authc2 = md5key.charAt((int) ((md5key.length()) * (Math.random())));

		// 对传递进来的字符串进行MD5加密处理
		authkey = MD5.md5(authkey);

		// 把authc1用到加密后的字符串中
		authkey = authc1 + authkey.substring(1);

		// 对上一步获取的字符串进行md5处理，因为调用的是md5，所以结果默认是32位
		authkey = MD5.md5(authkey.substring(0, 31) + authc2);

		// 把authc1和authc2用到加密后的字符串中
		authkey = authc1 + authkey.substring(1);
		authkey = authkey.substring(0, 31) + authc2;

		// 授权码最前面加上大写字母A
		authkey = "A" + authkey;

		// The result is "A", then authc1, then characters 1 to 30 of the second hash, then authc2.
		// That is 33 characters when MD5.md5 returns 32.
		return authkey;
	}

	public static boolean checkUserValid(Context context, String username) {
		boolean isValidUser = false;
		if (TextUtils.isEmpty(username)) {
			UiUtils.showToast(context, context.getString(UiUtils.getResourceId(
					context, "string", "_username_cannot_empty")));
		} else {
			// The length must fit the Constants bounds and the 6–16 range checked by
			// OnlyHasNumOrChar, so the limit that applies is the stricter of the two. For example,
			// "abc123" passes, "123456" is rejected as all digits, and "ab" fails the format
			// check.
			if (username.length() >= Constants.MIN_USER_LENGTH
					&& username.length() <= Constants.MAX_USER_LENGTH
					&& OnlyHasNumOrChar(username)) {
				if (OnlyHasNum(username)) {
					UiUtils.showToast(context, context.getString(UiUtils
							.getResourceId(context, "string",
									"_username_not_all_num")));
				} else {
					isValidUser = true;
				}
			} else {
				UiUtils.showToast(context, context.getString(UiUtils
						.getResourceId(context, "string",
								"_wrong_username_format")));
			}
		}

		return isValidUser;
	}

	public static boolean checkPasswordValid(Context context, String password) {

		boolean isValidPassword = false;

		if (TextUtils.isEmpty(password)) {
			UiUtils.showToast(context, context.getString(UiUtils.getResourceId(
					context, "string", "_password_cannot_empty")));
		} else {
			if (password.length() >= Constants.MIN_PASSWORD_LENGTH
					&& password.length() <= Constants.MAX_PASSWORD_LENGTH) {
				isValidPassword = true;
			} else {
				// The format message is printed to stdout as well as shown as a toast.
				System.out
						.println(context.getString(UiUtils.getResourceId(
								context, "string", "_wrong_password_format")));
				UiUtils.showToast(context, context.getString(UiUtils
						.getResourceId(context, "string",
								"_wrong_password_format")));
			}
		}

		return isValidPassword;
	}

	public static boolean checkPhoneValid(Context context, String phone) {

		boolean isValidPhone = false;

		if (TextUtils.isEmpty(phone)) {
			UiUtils.showToast(context, context.getString(UiUtils.getResourceId(
					context, "string", "_wrong_phone_format")));
		} else {
			// Requires exactly 11 ASCII digits: "12345678901" passes, while "+1234567890" and
			// "1234567890" fail.
			if (phone.matches("[0-9]{11}")) {
				isValidPhone = true;
			} else {
				UiUtils.showToast(context, context.getString(UiUtils
						.getResourceId(context, "string", "_wrong_phone_format")));
			}
		}
		return isValidPhone;
	}

	public static void setLang(Context context, String lang) {

		Log.d("Utils", "set lang:" + lang);

		// 可能没有地区(country)参数
		Resources resources = context.getResources();
		Configuration config = resources.getConfiguration();
		DisplayMetrics dm = resources.getDisplayMetrics();
		// At four or more characters, the first two are the language and the rest is the country.
		// For example, "zhCN" becomes language "zh" and country "CN". A shorter value such as "en"
		// is used whole as the language with an empty country.
		if (lang.length() >= 4) {
			String subLang = "";
			if (lang.length() >= 4) {
				subLang = lang.substring(2, lang.length());
				lang = lang.substring(0, 2);
			}
			if (subLang.length() > 1) {
				System.out.println("subLang=");
				config.locale = new Locale(lang.toLowerCase(Locale.UK),
						subLang.toUpperCase(Locale.UK));
			}

		} else {
			config.locale = new Locale(lang, "");// 设置新的区域
		}
		Log.d("Utils", "language:" + config.locale.getLanguage()
				+ ", country:" + config.locale.getCountry());
		// The shared Configuration object was changed in place and is pushed back here, so later
		// resource lookups on this context use the new locale.
		resources.updateConfiguration(config, dm);
	}

	private static boolean OnlyHasNumOrChar(String str) { // 用户输入数字、大小写字母
		// Matches 6 to 16 word characters: letters, digits or underscore.
		Pattern pManager = Pattern.compile("(\\w|_){6,16}");
		Matcher result = pManager.matcher(str);
		return result.matches();
	}

	private static boolean OnlyHasNum(String str) { // 用户输入全部由数字组成
		// An empty string also matches, but checkUserValid calls this only after isEmpty has ruled
		// that out.
		return str.matches("^[0-9]*$");
	}
}
