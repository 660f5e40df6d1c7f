/*
 * Maps the URL_TYPE constants to a page title and an address by array index, with index 0 as an
 * empty placeholder.
 */
package com.telvirix.bean;

public class UrlManager {

	public interface URL_TYPE {
		int USER_CENTER = 1;
		int CHANGE_PASSWORD = 2;
	}

	public static String TYPE = "URL_TYPE";

	private static String[] TITLES = { "", "用户中心", "修改密码" };

	private static String[] URLS = { "", "http://www.baidu.com",  "http://www.google.com"};

	public static String getTitle(int type) {

		// Any index outside the arrays, such as -1 or 3, yields an empty string.
		if (type < 0 || type >= TITLES.length) {
			return "";
		} else {
			return TITLES[type];
		}
	}

	public static String getURL(int type) {
		if (type < 0 || type >= URLS.length) {
			return "";
		} else {
			return URLS[type];
		}
	}
}
