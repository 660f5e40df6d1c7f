/*
 * Keeps a shared WebView reference for web payment and builds the exit-confirmation dialog for it.
 * showExitUI inflates the dialog by resource name, stores it and its buttons in static fields, and
 * wires the two buttons. Confirming may first query the order status when isThirdHost(true) was
 * called earlier. It then dismisses the dialog, reports a cancel to the pay listener and finishes
 * the activity. The cancel button only closes the dialog. The context passed in must be an
 * Activity because it is cast to one.
 */
package com.telvirix.tool;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.telvirix.ErrorInfo;
import com.telvirix.SDKApi;
import com.telvirix.req.Request;

/**
 * webview支付工具类
 */
public class WebPayUtils {

	private static final String TAG = "WebPayUtils";

	private static WebView wv;

	public static void setWebView(WebView webview) {
		wv = webview;
	}

	public static WebView getWebView() {
		return wv;
	}

	protected static int mAlertStyleId; // alert的StyleId
	protected static int mAlertId; // alert的Id
	protected static Dialog alert;

	protected static Button mButtonExit;
	protected static Button mButtonExitCancel;
	protected static TextView mTextExitMsg;

	/**
	 * 弹出退出支付确认框
	 * 
	 */
	public static void showExitUI(Context mContext) {

		mAlertStyleId = UiUtils.getResourceId(mContext, "style", "_dialog");
		mAlertId = UiUtils.getResourceId(mContext, "layout", "_showexit");

		// The dialog is not cancelable by back or by touching outside, so the two buttons are the
		// only way to close it.
		alert = new Dialog(mContext, mAlertStyleId);

		// LayoutInflater-->View-->Dialog单个Dialog
		LayoutInflater inflater = alert.getLayoutInflater();

		View view = inflater.inflate(
				UiUtils.getResourceId(mContext, "layout", "_showexit"), null);

		alert.setContentView(view);
		alert.setCancelable(false); // back键不能取消
		alert.setCanceledOnTouchOutside(false);// 点击外部不消失
		alert.show(); // 显示

		alert.getWindow().getAttributes();

		((Activity) mContext).getWindowManager();

		alert.getWindow().setGravity(Gravity.CENTER);

		mButtonExit = (Button) view.findViewById(UiUtils.getResourceId(mContext,
				"id", "button_exit_true"));
		mButtonExitCancel = (Button) view.findViewById(UiUtils.getResourceId(
				mContext, "id", "button_exit_false"));
		mTextExitMsg = (TextView) view.findViewById(UiUtils.getResourceId(
				mContext, "id", "text_exit_msg"));

		mTextExitMsg.setText(mContext.getString(UiUtils.getResourceId(
				mContext, "string", "_webpay_exit_msg")));

		mButtonExit.setText(mContext.getString(UiUtils.getResourceId(mContext,
				"string", "_confirmexit")));
		mButtonExitCancel.setText(mContext.getString(UiUtils.getResourceId(
				mContext, "string", "_recharge")));

		mButtonExit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Query results map as follows: 0 reports success with the returned bundle and
				// logs "purchase(" + currency + price + ")", for example "purchase(USD9.99)". 2012
				// reports a failure with code 1. 2013 reports a cancel. Any other code sends no
				// callback.
				if (isDiffHost) {
					Log.d(TAG,"host is diff");
					Request.create().queryOrderStatus(
							new Request.RequestCallback2() {

								@Override
								public void onResponse(int errCode, Bundle data) {
									if (errCode == 0) {
										String currency = data
												.getString("currency");
										double price = data.getDouble("price");

										Log.d(TAG, "currency:" + currency);
										Log.d(TAG, "price:" + price);

										SDKApi.analytics("purchase(" + currency
												+ price + ")");
										SDKApi.getPayListener().onPaySucceed(
												data);
									} else if (errCode == 2012) {
										ErrorInfo errorInfo = new ErrorInfo(
												1,
												"支付失败");
										SDKApi.getPayListener().onPayFailed(
												errorInfo);
									} else if (errCode == 2013) {
										SDKApi.getPayListener().onPayCanceled();
									}
								}
							});
				}
				// These steps run right after queryOrderStatus returns, whatever the query's
				// result, so the cancel callback and finish always follow a confirm.
				alert.dismiss();
				SDKApi.getPayListener().onPayCanceled();
				((Activity) mContext).finish();
			}
		});

		mButtonExitCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alert.dismiss();
			}
		});
	}

	/**
	 * Must be called before the confirm button is pressed, because the click handler reads the
	 * flag at that moment.
	 */
	public static void isThirdHost(boolean b) {
		isDiffHost = b;
	}
	
	/**
	 * Static, so a value set for one payment stays in effect for later dialogs until it is set
	 * again.
	 */
	private static boolean isDiffHost = false;
}
