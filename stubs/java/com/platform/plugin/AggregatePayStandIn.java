/*
 * Registers one or more pay types under a plug-in name, then reports every payment on the main
 * thread as failed unless the static paid flag is set. The variant that needs a sign also fails
 * until setSignRespData has given a non-empty sign, so that call must come before payForProduct.
 */
package com.platform.plugin;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Hashtable;

/**
 * Stand-in pay plug-ins for the aggregate-pay services NationalActivity pays through, which can't
 * be had here: "ipaynow" (AggregatePayStandIn$IPayNow: wechat, alipay) and "ceb"
 * (AggregatePayStandIn$Ceb: cloud pay, which needs the server's sign first). They register their
 * pay types and answer unpaid; only a test may set them to paid.
 */
public class AggregatePayStandIn extends InterfaceIAP {
	public static boolean paid = false;
	private String mRealPayType = "";
	private String mSign = "";
	private final boolean mNeedsSign;

	public static class IPayNow extends AggregatePayStandIn {
		public IPayNow(Context context) {
			super(context, "ipaynow", false, "nationP_ipaynow_wechat", "nationP_ipaynow_alipay");
		}
	}

	public static class Ceb extends AggregatePayStandIn {
		public Ceb(Context context) {
			super(context, "ceb", true, "nationP_ceb_cloudpay");
		}
	}

	protected AggregatePayStandIn(Context context, String name, boolean needsSign, String... iconNames) {
		mContext = context;
		setContext(context);
		mIconName = "_sdk_" + name;
		mNeedsSign = needsSign;
		for (String iconName : iconNames) {
			setIconName(iconName);
		}
	}

	@Override
	public void setRealPayType(String realPayType) {
		mRealPayType = realPayType;
	}

	@Override
	public void setPayProductInfo(Hashtable<String, String> productInfo) {
		mProductInfo = productInfo;
	}

	@Override
	public String getSignReqData() {
		return mProductInfo.get("order") + "|" + mProductInfo.get("price");
	}

	@Override
	public void setSignRespData(String signRespData) {
		mSign = signRespData;
	}

	@Override
	public void payForProduct(final Hashtable<String, String> info) {
		PluginWrapper.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				if (!paid || (mNeedsSign && (mSign == null || mSign.length() == 0))) {
					IAPWrapper.onPayResult(AggregatePayStandIn.this, IapResultListener.PAYRESULT_FAIL, "unpaid");
					return;
				}
				try {
					JSONObject result = new JSONObject().put("order", info.get("order")).put("price", info.get("price"))
							.put("productId", info.get("id")).put("payType", mRealPayType);
					IAPWrapper.onPayResult(AggregatePayStandIn.this, IapResultListener.PAYRESULT_SUCCESS, "pay success" + result);
				} catch (JSONException e) {
					IAPWrapper.onPayResult(AggregatePayStandIn.this, IapResultListener.PAYRESULT_FAIL, e.getMessage());
				}
			}
		});
	}
}
