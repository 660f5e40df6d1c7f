/*
 * Persists one boolean in the start_up preferences to record whether the app has started before.
 * init must run first, since save and isFirstStart both use the preferences it opens.
 */
package com.telvirix.bean;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class StartKeeper {
	private static final String TAG = "StartKeeper";
	private static SharedPreferences mSp;
	private static SharedPreferences.Editor mEditor;
	private static Context mContext;
	private final static String START_UP = "start_up";
	private final static String ISNOTFIRST = "is_not_first";

	/**
	 * 初始化
	 * 
	 * @param context
	 *            外界调用的上下文环境
	 */
	public static void init(Context context) {

		mContext = context;
		mSp = mContext.getSharedPreferences(START_UP, Context.MODE_PRIVATE);
		
	}

	public static void save(boolean isNotFirst) {
		mEditor = mSp.edit();
		mEditor.putBoolean(ISNOTFIRST, isNotFirst);
		mEditor.commit();
	}

	public static boolean isFirstStart() {
		Log.d(TAG, "isFirstStart:" + (mSp.getBoolean(ISNOTFIRST, true)));
		// Returns true until save has stored a value, and afterwards returns exactly the stored
		// value.
		return mSp.getBoolean(ISNOTFIRST, true);
	}
}
