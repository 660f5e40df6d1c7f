/*
 * Shared constants: the key names app_id and app_key, user name (6 to 50) and password (6 to 16)
 * length limits, and fixed register and login labels; the non-final fields can be reassigned.
 */
package com.telvirix;

public class Constants {
	//app_info
	public static String APP_ID="app_id";
	public static String APP_KEY="app_key";
	public static String LOGINTYPE_="";
	//username
	public static int MIN_USER_LENGTH=6;
	public static int MAX_USER_LENGTH=50;
	public static int MIN_PASSWORD_LENGTH=6;
	public static int MAX_PASSWORD_LENGTH=16;
	
	public static final String REGISTER="Register";
	public static final String QUICK_LOGIN="Quick login";
	public static final String ACCOUNT_REGISTER="Account register";
	public static final String FIRST_QUICK_LOGIN="1st-time Quick login";
}
