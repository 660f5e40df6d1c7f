/*
 * Holds one process-wide string, empty until setFacebookType stores a value.
 */
package com.platform.plugin;

public class FacebookWrapper {
	private static String mFacebookType = "";
	
	public static void setFacebookType(String type) {
		mFacebookType = type;
	}
	
	public static String getFacebookType() {
		return mFacebookType;
	}
}
