/*
 * Keeps one payment-success flag in a private preferences file named pay_status, under a key of
 * the same name. getPayStatus returns false until savePayStatus has stored a value.
 */
package com.telvirix.bean;

import android.content.Context;
import android.content.SharedPreferences;

public class PayKeeper {

	private static final String PAY_STATUS = "pay_status";

	/** save Pay 支付成功 */
	public static void savePayStatus(Context context, boolean status) {
		// 首先生成SharedPreferences对象
		SharedPreferences sp = context.getSharedPreferences(PAY_STATUS,
				Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = sp.edit(); // 首先获得Editor对象

		editor.putBoolean(PAY_STATUS, status); // 保存数据
		editor.commit(); // 保存文件
	}

	/** get PayStatus 支付成功状态 */
	public static boolean getPayStatus(Context context) {
		// 首先生成SharedPreferences对象
		SharedPreferences sp = context.getSharedPreferences(PAY_STATUS,
				Context.MODE_PRIVATE);
		// 获取PayStatus对象
		return sp.getBoolean(PAY_STATUS, false); // 获取PayStatus的值，如果不存在则返回false
	}
}
