/*
 * Activity form of the same purchase setup, driven by the Intent that starts it. onCreate makes
 * the window fullscreen, loads and configures the plugins, reads productId, order, sdkName and num
 * from the Intent, and builds the product table through initPayProduct. Here prepareCallPaySdk
 * never contacts the server, and initPayDataBeforePay only registers the table with the plugin,
 * adding "num", without starting a payment. mPayInfos and fotumoOrder are static, so every
 * instance shares them. A missing SDK or an unknown product reports failure and finishes the
 * activity.
 */
package com.telvirix.iap;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.telvirix.ErrorCode;
import com.telvirix.ErrorInfo;
import com.telvirix.SDKApi;
import com.telvirix.bean.ChannelManager;
import com.telvirix.bean.PayKeeper;
import com.telvirix.bean.ProductInfo;
import com.telvirix.bean.ProductManager;
import com.platform.plugin.PluginManager;
import com.platform.plugin.QueryPayKeeper;
import com.platform.plugin.SdkManager;

import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BasePayActivity extends Activity {

	private static final String TAG = BasePayActivity.class.getSimpleName();
	protected String mProductId = "";
	protected String mCpOrder = "";
	protected String sdkName = "";
	/**
	 * Defaults to 1, then is replaced by the Intent's "num" extra and sent to the plugin as text.
	 */
	protected int num = 1;
	protected int count = 0;
	protected boolean mNeedProductId;
	/**
	 * Static, so a table set through setPayInfos in one activity is seen by later instances.
	 */
	protected static Hashtable<String, Object> mPayInfos;

	protected String mInnerOrder = "";
	protected String mPaySdkName = "";
	protected boolean mCommitAfterPay;
	protected Hashtable<String, String> mPayProductInfo = null;
	protected Context mContext;

	protected String real_price_str = "";
	protected long payResponseDiscount = 0;
	/**
	 * Static and shared like mPayInfos; prepareCallPaySdk copies it into mInnerOrder for five
	 * named SDKs.
	 */
	protected static String fotumoOrder = "";

	protected ProductInfo product;

	protected void setPayInfos(Hashtable<String, Object> object) {
		mPayInfos = object;
	}

	protected Hashtable<String, Object> getPayInfos() {
		return mPayInfos;
	}

	/**
	 * Window features must be requested before any content is set, which is why they come right
	 * after super.onCreate. With a pay status already saved, the Intent is never read and
	 * mPayProductInfo stays null.
	 */
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		mContext = BasePayActivity.this;

		if (PayKeeper.getPayStatus(mContext)) {
			PayKeeper.savePayStatus(mContext, true);
		} else {
			if ("zh-cn".equals(SDKApi.getLang())) {
				SDKApi.setLang(this, "zhcn");
			}

			System.out.println("LocalPayActivity==lang==" + SDKApi.getLang());

			PluginManager.loadIapPlugins(this);

			// 返回游戏传递过来参数，包括渠道id，扩展参数
			Hashtable<String, String> channelParams = ChannelManager
					.getChannelParams();
			// 设置游戏传递参数
			PluginManager.initIapSdksParams(channelParams);

			// The plugins get this activity as their context only after their parameters are set.
			PluginManager.setIapSdksContext(this);

			ProductManager.setProductList(null);

			QueryPayKeeper.initPay(mContext);

			ProductManager.setIsOpenPay(true);

			Intent intent = getIntent();
			mProductId = intent.getStringExtra("productId");
			mCpOrder = intent.getStringExtra("order");
			Log.d(TAG, "mCpOrder==" + mCpOrder);

			sdkName = intent.getStringExtra("sdkName");

			System.out.println("num:" + intent.getStringExtra("num"));
			// Integer.parseInt throws NumberFormatException when the extra is absent or not an
			// integer.
			num = Integer.parseInt(intent.getStringExtra("num"));

			// 获取SDK的个数
			count = PluginManager.getIapSdkCount();
			Log.d(TAG, "count==" + count);

			// Without any SDK loaded no purchase can proceed, so failure is reported and the
			// activity closes.
			if (count <= 0) {
				System.out.println("============count <= 0=============="+count);
				System.out.println(SDKApi.getPayListener());
				SDKApi.getPayListener().onPayFailed(
						new ErrorInfo(ErrorCode.PAY_FAILED, "未设置支付sdk！"));
				finish();
			} else {

				// 传递支付所需相关数据
				initPayProduct();

				// The "ipaynow" default is applied after initPayProduct has already run. The
				// record that method saved therefore holds the initial empty mPaySdkName and
				// mInnerOrder. Because mNeedProductId is still false at that point, "product_list"
				// is always included.
				if (sdkName == null || sdkName.length() <= 0) {
					sdkName = "ipaynow";
				}
				System.out.println("sdkName:" + sdkName);
			}
		}
	}

	/**
	 * Works like the BasePay version, but it finishes this activity on an unknown product and also
	 * saves a purchase record. The cast is valid because onCreate sets mContext to this activity.
	 */
	protected void initPayProduct() {
		Hashtable<String, String> params = new Hashtable<String, String>();
		product = ProductManager.getProductInfoById(mProductId);

		if (product == null) {
			ErrorInfo errorInfo = new ErrorInfo(1, "支付失败");
			SDKApi.getPayListener().onPayFailed(errorInfo);
			((Activity) mContext).finish();
		} else {
			if (mNeedProductId == false) {
				JSONArray jsonArray = new JSONArray();
				List<ProductInfo> infos = ProductManager.getAllProductInfos();
				System.out.println("infos:" + infos);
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
			

			// Records the product id, inner order, SDK name and cp order as they stand at the
			// moment of the call.
			ProductManager.saveRecord(mContext, product.id, mInnerOrder,
					mPaySdkName, mCpOrder, "");

			mPayProductInfo = params;
		}
	}

	/**
	 * "num" is added as text, e.g. 3 becomes "3". The table is only registered with the plugin, so
	 * the payment itself has to be started elsewhere.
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

		mPayProductInfo.put("num", num + "");

		if (mPaySdkName != null && mPaySdkName.length() > 0) {
			PluginManager.setPayProductInfo(mPaySdkName, mPayProductInfo);
			System.out.println("initPayProduct params:" + mPayProductInfo);
		}
	}

	protected void callPaySdk() {
		initPayDataBeforePay();
	}

	/**
	 * Both branches end in callPaySdk. The against-fake-pay flag and mCommitAfterPay change only
	 * the logging here, and no server order is requested.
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
			mCommitAfterPay = PluginManager.commitAfterPay(sdkName);
			if (SdkManager.getAgainstFakePay()) {
				callPaySdk();
			} else {
				if (mCommitAfterPay == false) {
					Log.d(TAG, "mPaySdkName=" + mPaySdkName);
				}
				callPaySdk();
			}
	}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.out.println("base pay activity ondestroy");
	}

	/**
	 * From API 19 on, IMMERSIVE_STICKY keeps the bars hidden after a swipe; earlier versions fall
	 * back to LOW_PROFILE. Any change in visibility calls this method again, which reapplies the
	 * flags and installs a new listener in place of the old one.
	 */
	public void setHideVirtualKey() {
		int flag;
		int currentApiVersion = android.os.Build.VERSION.SDK_INT;

		final Window window = getWindow();
		if (currentApiVersion >= 19) {
			flag = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_FULLSCREEN
					| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
		} else {
			flag = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_FULLSCREEN
					| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_LOW_PROFILE;
		}
		window.getDecorView().setSystemUiVisibility(flag);

		window.getDecorView().setOnSystemUiVisibilityChangeListener(
				new View.OnSystemUiVisibilityChangeListener() {
					@Override
					public void onSystemUiVisibilityChange(int visibility) {
						setHideVirtualKey();
					}
				});
	}
}
