/*
 * Keeps one pending payment's details and a receipt in the private SharedPreferences file named by
 * QUERY_PAY, through static methods. initPay must run before savePayInfo, and initLogin before
 * saveReceipt, the getters and removePayInfo, because each of those uses a static field that the
 * matching init call sets. Both init methods open the same file, so values saved through the pay
 * editor are read back through login_sp.
 */
package com.platform.plugin;

import android.content.Context;
import android.content.SharedPreferences;

public class QueryPayKeeper
{
	private static SharedPreferences pay_sp;
	private static SharedPreferences.Editor pay_editor;
	
	private static SharedPreferences login_sp;
	private static SharedPreferences.Editor login_editor;

	private static String QUERY_PAY = "query_pay";

	private static final String TAG = "QueryPayKeeper";

	private static final String PRODUCTID = "productId";
	private static final String RECEIPT = "receipt";

	private static final String MINNERORDER = "mInnerOrder";
	private static final String MPAYSDKNAME = "mPaySdkName";
	private static final String MCPORDER = "mCpOrder";

	public QueryPayKeeper()
	{

	}

	public static void initPay(Context context)
	{
		pay_sp = context.getSharedPreferences(QUERY_PAY, Context.MODE_PRIVATE);
		pay_editor = pay_sp.edit();
	}

	public static void initLogin(Context context)
	{
		login_sp = context.getSharedPreferences(QUERY_PAY, Context.MODE_PRIVATE);
		login_editor = login_sp.edit();
	}

	public static boolean savePayInfo(String productId, String innerOrder, String paySdkName, String cpOrder)
	{
		System.out.println(PRODUCTID + "=" + productId);
		System.out.println(MINNERORDER + "=" + innerOrder);
		System.out.println(MPAYSDKNAME + "=" + paySdkName);
		System.out.println(MCPORDER + "=" + cpOrder);

		pay_editor.putString(PRODUCTID, productId);
		pay_editor.putString(MINNERORDER, innerOrder);
		pay_editor.putString(MPAYSDKNAME, paySdkName);
		pay_editor.putString(MCPORDER, cpOrder);
		// commit writes synchronously and returns false if the write to storage failed.
		return pay_editor.commit();
	}

	public static boolean saveReceipt(String receipt)
	{
		login_editor.putString(RECEIPT, receipt);
		return login_editor.commit();
	}

	public static String getProductId()
	{
		// Each getter returns an empty string when its key was never stored or has been removed.
		return login_sp.getString(PRODUCTID, "");
	}

	public static String getInnerOrder()
	{
		return login_sp.getString(MINNERORDER, "");
	}

	public static String getPaySdkName()
	{
		return login_sp.getString(MPAYSDKNAME, "");
	}

	public static String getCpOrder()
	{
		return login_sp.getString(MCPORDER, "");
	}

	public static String getReceipt()
	{
		return login_sp.getString(RECEIPT, "");
	}

	public static boolean removePayInfo()
	{
		System.out.println("editor--------------");
		System.out.println(pay_editor);

		login_editor.remove(PRODUCTID);
		login_editor.remove(MINNERORDER);
		login_editor.remove(MCPORDER);
		login_editor.remove(MPAYSDKNAME);
		login_editor.remove(RECEIPT);
		// clear() empties the whole file, so it covers the named removals and also drops any other
		// key stored in the file.
		login_editor.clear();
		return login_editor.commit();
	}
}
