/*
 * Runs an in-app purchase through pluggable payment SDKs, with a server order request in front of
 * the SDK call. init loads the IAP plugins and hands them the channel parameters, unless PayKeeper
 * already reports a pay status. initPayProduct fills mPayProductInfo and product from
 * ProductManager. prepareCallPaySdk records the chosen SDK and then either asks the server for an
 * order through commitOrderBeforePay or goes straight to callPaySdk. The server callback may
 * replace mInnerOrder before the SDK runs. initPayDataBeforePay writes into mPayProductInfo and
 * reads product, so initPayProduct has to succeed first. Failures reach the game through SDKApi's
 * pay listener as an ErrorInfo with code 1.
 */
package com.telvirix.iap;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.telvirix.ErrorInfo;
import com.telvirix.SDKApi;
import com.telvirix.bean.ChannelManager;
import com.telvirix.bean.PayKeeper;
import com.telvirix.bean.ProductInfo;
import com.telvirix.bean.ProductManager;
import com.telvirix.proc.EC;
import com.telvirix.req.Request;
import com.telvirix.tool.UiUtils;
import com.platform.plugin.PluginManager;
import com.platform.plugin.SdkManager;

import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BasePay {
	private static final String TAG = BasePay.class.getSimpleName();
	protected boolean mNeedProductId;
	protected int count = 0;
	protected Hashtable<String, Object> mPayInfos;
	protected String mProductId = "";
	protected String mCpOrder = "";
	protected String mInnerOrder = "";
	protected String mPaySdkName = "";
	protected boolean mCommitAfterPay;
	/**
	 * Key/value table handed to the plugin for the chosen SDK: initPayProduct builds it, and
	 * initPayDataBeforePay adds "order" and "price".
	 */
	protected Hashtable<String, String> mPayProductInfo = null;
	/**
	 * When non-empty it becomes the "price" sent to the SDK, in place of product.amount.
	 */
	protected String real_price_str = "";
	/**
	 * Set from the "discount" long in a successful server order response.
	 */
	protected long payResponseDiscount = 0;
	/**
	 * Copied into mInnerOrder by prepareCallPaySdk for the five SDK names listed there.
	 */
	protected String fotumoOrder = "";
	protected String sdkName = "";
	protected ProductInfo product;
	protected Context mContext;

	/**
	 * With a pay status already saved, it only writes true again and loads no plugins. Otherwise
	 * it maps the language "zh-cn" to "zhcn", loads the plugins, and only then passes the channel
	 * parameters, because the plugins must exist to receive them.
	 */
	public void init(Context context){
		mContext = context;
		if (PayKeeper.getPayStatus(context)) {
			PayKeeper.savePayStatus(context, true);
		} else {
			if ("zh-cn".equals(SDKApi.getLang())) {
				SDKApi.setLang(context, "zhcn");
			}

			System.out.println("LocalPayActivity==lang==" + SDKApi.getLang());

			PluginManager.loadIapPlugins(context);

			// 返回游戏传递过来参数，包括渠道id，扩展参数
			ChannelManager.getChannelParams();

			// 设置游戏传递参数
			PluginManager.initIapSdksParams(ChannelManager.getChannelParams());
		}
	}
	
	/*
	 * 将product的相关信息传递给IAPSDK
	 */
	protected void initPayProduct() {
		// A fresh table on each call, so values from an earlier product never leak into this one.
		Hashtable<String, String> params = new Hashtable<String, String>();
		Log.d(TAG, "mProductId=================");
		System.out.println(mProductId);
		product = ProductManager.getProductInfoById(mProductId);

		// For an unknown id, failure is reported and mPayProductInfo keeps whatever it held
		// before.
		if (product == null) {
			ErrorInfo errorInfo = new ErrorInfo(1,
					"支付失败 product is null");
			SDKApi.getPayListener().onPayFailed(errorInfo);
		} else {
			// When the SDK does not take a single product id, the whole catalogue goes along as a
			// JSON array string under "product_list". An entry whose put throws never reaches
			// jsonArray.put, so that entry is left out.
			if (mNeedProductId == false) {
				JSONArray jsonArray = new JSONArray();
				List<ProductInfo> infos = ProductManager.getAllProductInfos();
				for (int i = 0; i < infos.size(); i++) {
					JSONObject jsonObject = new JSONObject();
					try {
						jsonObject.put("id", infos.get(i).id);
						jsonObject.put("name", infos.get(i).name);
						jsonObject.put("describe", infos.get(i).describe);
						jsonObject.put("currency", infos.get(i).currency);
						jsonObject.put("amount", infos.get(i).amount);
						jsonObject.put("amount_usd", infos.get(i).amount_usd);
						jsonObject.put("coin", infos.get(i).coin);
						jsonObject.put("type", infos.get(i).type);
						String discount = infos.get(i).discount;
						jsonObject.put("discount", discount);
						jsonArray.put(jsonObject);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				params.put("product_list", jsonArray.toString());
			}
			System.out.println("initPayProductInfo=mInnerOrder==" + mInnerOrder);

			/* No.2 设置使用美元计价的金额额 */
			params.put("price_usd", product.amount_usd + "");
			/* No.3 设置计费描述 */
			if (product.describe != null) {
				// Hashtable rejects null values, so a missing description is stored as an empty
				// string.
				params.put("desc", product.describe);
			} else {
				params.put("desc", "");
			}

			/* No.4 设置计费名称 */
			params.put("name", product.name);

			/* No.5 设置CP订单号 */
			params.put("cp_ext", mCpOrder);
			/* No.6 设置计费点ID */
			params.put("id", product.id);
			
			params.put("coin", product.coin + "");//游戏币数量
			
			params.put("currency", product.currency);//获取计费金额所使用的货币的代码
			
			String discount = product.discount;//整个订单的总金额折扣
			params.put("discount", discount);
			
			params.put("cp_role_id", SDKApi.getcpRoleID());
			
			Log.d(TAG, "initPayProduct---" + "product.amount:"+product.amount);
			Log.d(TAG, "initPayProduct---" + "product.amount_usd:"+product.amount_usd);
			Log.d(TAG, "initPayProduct---" + "product.describe:"+product.describe);
			Log.d(TAG, "initPayProduct---" + "product.name:"+product.name);
			Log.d(TAG, "initPayProduct---" + "mCpOrder:"+mCpOrder);
			Log.d(TAG, "initPayProduct---" + "product.id:"+product.id);
			Log.d(TAG, "initPayProduct---" + "product.coin:"+product.coin);
			Log.d(TAG, "initPayProduct---" + "product.currency:"+product.currency);
			Log.d(TAG, "initPayProduct---" + "product.discount:"+product.discount);
			Log.d(TAG, "initPayProduct---" + "Game.getcpRoleID():"+SDKApi.getcpRoleID());
			Log.d(TAG, "-----------------------------------------------------------------");
			// Published only after every key is in place.
			mPayProductInfo = params;
		}
	}

	/**
	 * "order" is the current mInnerOrder, which may already have been replaced by the server
	 * response. "price" is real_price_str when that is set, otherwise product.amount as text, e.g.
	 * 4.99 becomes "4.99". With an empty SDK name nothing is handed over and no payment starts.
	 */
	protected void initPayDataBeforePay() {

		Log.d(TAG, "initPayDataBeforePay---" + "mInnerOrder:"+mInnerOrder);
		Log.d(TAG, "initPayDataBeforePay---" + "real_price_str:"+real_price_str);
		
		mPayProductInfo.put("order", mInnerOrder);
		if (real_price_str != null && real_price_str.length() > 0) {
			mPayProductInfo.put("price", real_price_str);
		} else {
			mPayProductInfo.put("price", product.amount + "");
		}
		if (mPaySdkName != null && mPaySdkName.length() > 0) {
			PluginManager.setPayProductInfo(mPaySdkName, mPayProductInfo);
			System.out.println("initPayProduct params:" + mPayProductInfo);

			PluginManager.pay(mPaySdkName, mPayProductInfo);
		}
	}

	/**
	 * The single entry point for both the direct path in prepareCallPaySdk and the successful
	 * server callback.
	 */
	protected void callPaySdk() {
		initPayDataBeforePay();
	}

	/*
	 * 在选择支付渠道后，既在点击PayType中的选项后,首先向服务器请求订单号等信息
	 */
	protected void commitOrderBeforePay(String productId, String payChannel,
			String cpExt) {
		Log.d(TAG, "commit order before pay");
		Log.d(TAG, productId);
		Log.d(TAG, payChannel);
		Log.d(TAG, cpExt);
		// Sends the product id, channel and cp extension, with empty strings for the other two
		// arguments. The payment SDK is reached only from the retCode 0 branch of the callback.
		Request.create().payCommitOrder(mContext, productId, "", payChannel,
				cpExt, "", new Request.RequestCallback2() {
					@Override
					public void onResponse(int retCode, Bundle bundle) {
						Log.d(TAG, "commitOrderBeforePay receive code:"+retCode);
						// Every non-zero code ends in onPayFailed with "pay failed:" plus the
						// code. The device-limit and invalid-argument codes also show a toast
						// first.
						if (retCode != 0) {
							if (retCode == EC.XP_DEVICE_LIMITED) {
								UiUtils.showLongToast(
										mContext,
										mContext.getString(UiUtils
												.getResourceId(mContext,
														"string",
														"_generation_charge_hint")));

								ErrorInfo errorInfo = new ErrorInfo(
										1, "pay failed:"
												+ retCode);
								SDKApi.getPayListener().onPayFailed(errorInfo);
							} else if (retCode == EC.XI_INVALID_ARG) {
								UiUtils.showLongToast(mContext, mContext
										.getString(UiUtils.getResourceId(
												mContext, "string",
												"_invalid_argument")));
								ErrorInfo errorInfo = new ErrorInfo(
										1, "pay failed:"
												+ retCode);
								SDKApi.getPayListener().onPayFailed(errorInfo);
							} else {
								ErrorInfo errorInfo = new ErrorInfo(
										1, "pay failed:"
												+ retCode);
								SDKApi.getPayListener().onPayFailed(errorInfo);
							}
						} else {
							String order = bundle.getString("order");
							payResponseDiscount = bundle.getLong("discount");
							Log.d(TAG,"order:"+order);
							Log.d(TAG,"currency:"+bundle.getString("currency"));
							Log.d(TAG, "price:"+bundle.getDouble("price"));
							Log.d(TAG, "payResponseDiscount:"+payResponseDiscount);

							// A missing or empty order keeps the previous mInnerOrder, for example
							// the fotumoOrder value set in prepareCallPaySdk.
							if (order != null && order.length() > 0) {
								mInnerOrder = order;
							}
							callPaySdk();
						}
					}
		});
	}

	/**
	 * Returns silently when no product id is set. The sdkName parameter hides the field of the
	 * same name, which this method leaves untouched.
	 */
	protected void prepareCallPaySdk(String sdkName, boolean needProductId) {
		
		System.out.println("prepareCallPaySdk  sdkName==" + sdkName);

		if (mProductId == null || mProductId.length() <= 0) {
			return;
		}
		{
			SDKApi.setPayType(sdkName);
			if (sdkName.equals("fortumo")
					|| sdkName.equals("molpoints_Cards")
					|| sdkName.equals("bluepay_12call")
					|| sdkName.equals("bluepay")
					|| sdkName.equals("googleplay")) {
				mInnerOrder = fotumoOrder;
			}
			
			mPaySdkName = sdkName;
			mNeedProductId = needProductId;
			// mNeedProductId only shapes "product_list" if initPayProduct runs after this
			// assignment.
			mCommitAfterPay = PluginManager.commitAfterPay(sdkName);
			// With against-fake-pay on, the order is always committed first. Otherwise it is
			// committed only for SDKs that do not commit after paying, and those that do are
			// called at once.
			if (SdkManager.getAgainstFakePay()) {
				commitOrderBeforePay(mProductId, mPaySdkName, mCpOrder);

			} else {
				if (mCommitAfterPay == false) {
					Log.d(TAG, "mPaySdkName=" + mPaySdkName);

					commitOrderBeforePay(mProductId, mPaySdkName, mCpOrder);
				} else {
					callPaySdk();
				}
			}

	}
	}
	/**
	 * BasePay is not an Activity, so the hosting activity must forward its own results here. SDKs
	 * that opened their own screens get those results through PluginManager.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d("Pay activity", "onActivityResult, requestCode:"+requestCode +" , resultCode:"+resultCode);
		PluginManager.onActivityResult(requestCode, resultCode, data);
	};
}
