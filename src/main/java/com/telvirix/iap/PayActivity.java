/*
 * Runs one in-app purchase for the product id and caller order passed in the launching intent, and
 * reports the outcome through the listener from SDKApi.getPayListener(). onCreate picks the
 * payment plugin: the default one when local pay is shown, the only one when a single plugin is
 * registered, or otherwise a dialog of plugin icons whose taps come back to onClick.
 * prepareCallPaySdk stores the chosen plugin in shared fields. It then either commits an order to
 * the server first and calls the plugin from the response, or calls the plugin at once and commits
 * after a successful result. Plugins answer through onResult, which finishes the activity except
 * when an after-pay commit is still running.
 */
package com.telvirix.iap;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.telvirix.ErrorCode;
import com.telvirix.ErrorInfo;
import com.telvirix.SDKApi;
import com.telvirix.bean.ProductInfo;
import com.telvirix.bean.ProductManager;
import com.telvirix.req.Request;
import com.telvirix.tool.UiUtils;
import com.platform.plugin.IapResultListener;
import com.platform.plugin.PluginManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayActivity extends Activity implements View.OnClickListener,
		IapResultListener {
	private Context mContext;
	/**
	 * Icon resource ids of the enabled plugins, index-aligned with mIapSdkNames; onClick matches a
	 * tapped view's id against these to pick the plugin.
	 */
	private ArrayList<Integer> mIapIconIds;
	private List<Map<String, Object>> mProducts;
	private String mProductId; // which product to be purchased
	private String mCpOrder; // cp order
	private String mPaySdkName; // which pay sdk is used
	/**
	 * Server-side order id sent to the plugin as "order". It is reset for each attempt and filled
	 * from the static pending order or from the before-pay commit response.
	 */
	private String mInnerOrder = "";
	private boolean mCommitAfterPay = false; // need upload report after pay
	private boolean mNeedProductId = false; // whether the pay sdk needs a product id
	private ArrayList<String> mIapSdkNames;
	private static final String TAG = "PayActivity";
	private ChoosePTypeDialog mDialog;
	/**
	 * Shared across instances; set through setInnerOrder and copied into mInnerOrder only for the
	 * four plugin names listed in prepareCallPaySdk.
	 */
	private static String fotumoOrder = "";

	/**
	 * Clears the product list and marks pay as open before a plugin is chosen, so plugins see this
	 * activity as their context from the start.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;

		// for paysdk to get context
		PluginManager.setIapSdksContext(this);
		ProductManager.setProductList(null);
		ProductManager.setIsOpenPay(true);

		Intent rawIntent = getIntent();
		mProductId = rawIntent.getStringExtra("productId");
		mCpOrder = rawIntent.getStringExtra("order");

		// The order of checks matters: zero plugins fails outright, displayLocalpay() takes
		// precedence over the plugin count, and the user chooses only when two or more plugins are
		// registered.
		int payCount = PluginManager.getIapSdkCount();
		if (payCount <= 0) {
			SDKApi.getPayListener().onPayFailed(
					new ErrorInfo(ErrorCode.PAY_FAILED, "未设置支付sdk！"));
		} else if (ProductManager.displayLocalpay()) {
			// only use the default pay type
			String defaultPayType = PluginManager.getDefaultPaySdkName();
			if (!PayManager.isEnabledPayChannel(defaultPayType)) {
				SDKApi.getPayListener().onPayFailed(
						new ErrorInfo(ErrorCode.PAY_FAILED, "支付sdk不在可选范围内"));
			} else {
				// The second argument is true unless the plugin is flagged by notNeedProductId; a
				// flagged plugin gets false, and callPaySdk then adds the full product_list.
				prepareCallPaySdk(defaultPayType,
						!PluginManager.notNeedProductId(defaultPayType));
			}
		} else if (payCount == 1) {
			// only one pay type, use it rightly
			String payType = PluginManager.getIapSdkNames().get(0);
			if (!PayManager.isEnabledPayChannel(payType)) {
				SDKApi.getPayListener().onPayFailed(
						new ErrorInfo(ErrorCode.PAY_FAILED, "支付sdk不在可选范围内"));
			} else {
				prepareCallPaySdk(payType,
						!PluginManager.notNeedProductId(payType));
			}
		} else {
			// multiple sdks, show list use chooses
			choosePayType();
		}
	}

	private boolean isElementInArray(String anElement, String[] anArray) {
		boolean exist = false;
		for (int i = 0; i < anArray.length; ++i)
			if (anArray[i].equals(anElement))
				exist = true;

		return exist;
	}

	/**
	 * Copies the registered plugin names into a new list, so a caller can change the result
	 * without altering PluginManager's list.
	 */
	private ArrayList<String> getPayTypes() {
		ArrayList<String> data = new ArrayList<String>();
		ArrayList<String> iapSdkNames = PluginManager.getIapSdkNames();
		for (int i = 0; i < iapSdkNames.size(); ++i) {
			data.add(iapSdkNames.get(i));
		}
		return data;
	}

	// dialog to let user to choose a payment type
	private void choosePayType() {
		// The dialog shows the price as currency, a space, then amount; for example, currency USD
		// and amount 0.99 give "USD 0.99".
		ProductInfo pi = ProductManager.getProductInfoById(mProductId);
		mDialog = new ChoosePTypeDialog(mContext);
		mDialog.setProductName(pi.name);
		mDialog.setAmount(pi.currency + " " + pi.amount);

		mDialog.setOnCancelListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Cancelling the chooser reports onPayCanceled and closes the activity.
				SDKApi.getPayListener().onPayCanceled();
				((Activity) mContext).finish();
			}
		});

		// get pay type sdks
		mIapSdkNames = new ArrayList<String>();
		mIapIconIds = new ArrayList<Integer>();
		ArrayList<String> tmpSdkNames = PluginManager.getIapSdkNames();
		for (int i = 0; i < tmpSdkNames.size(); ++i) {
			String name = tmpSdkNames.get(i);
			// Only channels allowed by PayManager are added, so mIapSdkNames and mIapIconIds grow
			// together and keep the same length.
			if (PayManager.isEnabledPayChannel(name)) {
				mIapSdkNames.add(name);
				int resId = PluginManager.getIapIconIdByName(name);
				mIapIconIds.add(resId);
			}
		}
		ChoosePTypeDialog.setIapSdk(tmpSdkNames, mIapIconIds);

		// get ready imageview resid
		ArrayList<Integer> payImages = new ArrayList<Integer>();
		for (int i = 0; i < mIapIconIds.size(); ++i) {
			int resId = mIapIconIds.get(i);
			// Ids of zero or below are logged and left out of the dialog, but they stay in
			// mIapIconIds.
			if (resId <= 0) {
				// res id not found, skip this icon
				Log.e(TAG, "Error! not find sdk icon!");
			} else {
				UiUtils.loadImageViewByResId(mContext, resId, this);
				payImages.add(resId);
			}
		}
		// The activity itself is the click listener, so an icon tap reaches onClick.
		mDialog.addPayTypeImages(payImages, (View.OnClickListener) mContext);

		mDialog.show();
	}

	/**
	 * Returns without doing anything when there is no product id. Otherwise it sets the SDK pay
	 * type, resets the inner order, and stores the plugin name, the product-id need and the commit
	 * mode in fields that callPaySdk and onResult read later.
	 */
	public void prepareCallPaySdk(String sdkName, boolean needProductId) {
		if (mProductId == null || mProductId == "") {
			return;
		}

		SDKApi.setPayType(sdkName);
		// for online pay
		mInnerOrder = "";
		// These four plugin names reuse the order set earlier through setInnerOrder; other plugins
		// start with an empty order until the before-pay commit fills it.
		if (sdkName.equals("fortumo")
				|| sdkName.equals("molpoints_Cards")
				|| sdkName.equals("bluepay_12call")
				|| sdkName.equals("bluepay")) {
			mInnerOrder = PayActivity.fotumoOrder;
		}

		mPaySdkName = sdkName;
		mNeedProductId = needProductId;
		// if true, upload pay result to sever
		mCommitAfterPay = PluginManager.commitAfterPay(sdkName);
		Log.d(TAG, "mPaySdkName=***" + mPaySdkName);
		// When the plugin does not commit after pay, the server order is created first and
		// callPaySdk runs from its response; otherwise the plugin is called at once.
		if (!mCommitAfterPay) {
			Log.d(TAG, "mPaySdkName=" + mPaySdkName);
			// tell server pay order
			commitOrderBeforePay(mProductId, mPaySdkName, mCpOrder);
		} else {
			callPaySdk();
		}
	}

	/**
	 * Builds the string parameter table for PluginManager.pay from the selected product,
	 * mInnerOrder and mCpOrder. Plugins that take no product id also get product_list: a single
	 * string holding a JSON array of every known product with its id, name, description, prices,
	 * coin and type.
	 */
	private void callPaySdk() {
		Hashtable<String, String> payParam = new Hashtable<String, String>();
		ProductInfo pi = ProductManager.getProductInfoById(mProductId);
		if (!mNeedProductId) {
			JSONArray jsonArray = new JSONArray();
			JSONObject jsonObject;
			List<ProductInfo> pis = ProductManager.getAllProductInfos();
			for (int i = 0; i < pis.size(); i++) {
				jsonObject = new JSONObject();
				try {
					jsonObject.put("id", pis.get(i).id);
					jsonObject.put("name", pis.get(i).name);
					jsonObject.put("describe", pis.get(i).describe);
					jsonObject.put("currency", pis.get(i).currency);
					jsonObject.put("amount", pis.get(i).amount);
					jsonObject.put("amount_usd", pis.get(i).amount_usd);
					jsonObject.put("coin", pis.get(i).coin);
					jsonObject.put("type", pis.get(i).type);
					
					jsonArray.put(jsonObject);
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			payParam.put("product_list", jsonArray.toString());
		}
		payParam.put("order", mInnerOrder);
		// Numbers are turned into strings by concatenation with an empty string, because the table
		// holds only strings.
		payParam.put("price", "" + pi.amount);
		payParam.put("price_usd", "" + pi.amount_usd);
		payParam.put("desc", pi.describe);
		payParam.put("name", pi.name);
		payParam.put("cp_ext", mCpOrder);
		payParam.put("id", pi.id);
		payParam.put("coin", "" + pi.coin);
		payParam.put("currency", pi.currency);

		
		PluginManager.pay(mPaySdkName, payParam);
	}

	/*
	 * 先提交订单，后支付
	 */
	private void commitOrderBeforePay(String productId, String payType,
			String cpOrder) {
		Log.d(TAG, "commit order before pay");
		UiUtils.showLoading(mContext);
		Log.d(TAG, productId);
		Log.d(TAG, payType);
		Log.d(TAG, cpOrder);
		// Sends the order with an empty inner order and an empty receipt. On code 0, a non-empty
		// returned order replaces mInnerOrder before the plugin is called. Any other code shows a
		// network error and the plugin is not called. The loading indicator is dismissed in both
		// cases.
		Request.create().payCommitOrder(mContext, productId, "", payType,
				cpOrder, "", new Request.RequestCallback2() {
					// After request, get the response and do some action
					@Override
					public void onResponse(int code, Bundle response) {
						Log.d(TAG, "receive code:" + code);
						if (code != 0) {
							UiUtils.showNetError(mContext, code);
						} else {
							String order = response.getString("order");
							if (order != null && order.length() > 0) {
								mInnerOrder = order;
							}
							callPaySdk();
						}

						UiUtils.dismissLoading(mContext);
					}
				});
	}

	/*
	 * 先支付，后提交订单
	 */
	private void commitOrderAfterPay(final String productId, final String inOrder,
			String payType, final String cpOrder, String receipt) {
		Log.d(TAG, "commit order after pay");
		UiUtils.showLoading(mContext);
		// The record is saved locally before the request and removed only when the server answers
		// code 0, so a failed commit leaves it stored.
		ProductManager.saveRecord(mContext, productId, inOrder, payType,
				cpOrder, receipt);
		Request.create().payCommitOrder(mContext, productId, inOrder, payType,
				cpOrder, receipt, new Request.RequestCallback2() {
					// After request, get the response and do some action
					@Override
					public void onResponse(int code, Bundle response) {
						Log.d(TAG, "receive code:" + code);
						if (code == 0) {
							// remove local record, not need to commit again
							ProductManager.removeRecord(mContext, inOrder);
						}
						UiUtils.dismissLoading(mContext);
						// Success is reported and the activity finished whatever the commit code,
						// since the plugin payment itself already succeeded by this point.
						SDKApi.getPayListener().onPaySucceed(new Bundle());
						PayActivity.this.finish();
					}
				});
	}

	/**
	 * Shows a dialog with one name, price and coin row per product. A tap takes the product id at
	 * that position from SDKApi.getProducts() and reruns prepareCallPaySdk with the current plugin
	 * and a product id required.
	 */
	private void chooseProductId(List<ProductInfo> products) {
		ListView list = new ListView(mContext);
		mProducts = getProductItemDatas(products);
		SimpleAdapter adapter = new SimpleAdapter(mContext, mProducts,
				UiUtils.getResourceId(mContext, "layout", "_pay_listitem"),
				new String[] { "name", "price", "coin" }, new int[] {
						UiUtils.getResourceId(mContext, "id", "textview_name"),
						UiUtils.getResourceId(mContext, "id",
								"textview_price"),
						UiUtils.getResourceId(mContext, "id", "textview_coin") });
		list.setAdapter(adapter);
		// A transparent cache colour hint keeps the list from painting a solid background while it
		// scrolls.
		list.setCacheColorHint(0x00000000);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				mProductId = ((ProductInfo) SDKApi.getProducts().get(position)).id;
				prepareCallPaySdk(mPaySdkName, true);
			}
		});
		AlertDialog.Builder build = new AlertDialog.Builder(mContext);
		build.setTitle(mContext.getString(UiUtils.getResourceId(mContext,
				"string", "_select_pay_item")));
		build.setView(list);
		AlertDialog dialog = build.create();
		dialog.show();
	}

	/**
	 * Maps each product to a row with the keys name, price and coin, which match the from-keys
	 * given to the SimpleAdapter.
	 */
	private List<Map<String, Object>> getProductItemDatas(
			List<ProductInfo> products) {
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();

		Map<String, Object> maps;
		for (int i = 0; i < products.size(); ++i) {
			ProductInfo pi = products.get(i);
			maps = new HashMap<String, Object>();
			maps.put("name", pi.name);
			maps.put("price", pi.amount);
			maps.put("coin", pi.coin);
			data.add(maps);
		}
		return data;
	}

	/**
	 * Wraps each pay type name in a single-key map under "name", keeping the input order.
	 */
	private List<Map<String, Object>> getProductTypes(List<String> paytypesdata) {
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		Map<String, Object> maps;
		for (int i = 0; i < paytypesdata.size(); i++) {
			String paytype = paytypesdata.get(i);
			maps = new HashMap<String, Object>();
			maps.put("name", paytype);
			data.add(maps);
		}
		return data;
	}

	/**
	 * A null order is ignored, so the last non-null order stays in place for later activity
	 * instances.
	 */
	public static void setInnerOrder(String order) {
		if (order != null)
			PayActivity.fotumoOrder = order;
	}

	/**
	 * Success with an after-pay commit starts commitOrderAfterPay and returns without finishing,
	 * because that callback finishes the activity. Every other path reports through the listener
	 * and finishes here.
	 */
	@Override
	public void onResult(int errorCode, String errInfo) {
		switch (errorCode) {
		case PAYRESULT_SUCCESS:
			if (mCommitAfterPay) {
				// The product id reported by the plugin is used first; a null or empty one falls
				// back to the requested mProductId.
				String pAfterPay = PluginManager.getProductId(mPaySdkName);
				if (pAfterPay == null || pAfterPay.length() <= 0) {
					pAfterPay = mProductId;
				}

				String receipt = PluginManager.getReceipt(mPaySdkName);
				if (receipt == null)
					receipt = "";

				commitOrderAfterPay(pAfterPay, mInnerOrder, mPaySdkName,
						mCpOrder, receipt);
				return;
			} else {
				SDKApi.getPayListener().onPaySucceed(new Bundle());
			}

			break;
		case PAYRESULT_FAIL:
			ErrorInfo error = new ErrorInfo(1, "支付失败");
			SDKApi.getPayListener().onPayFailed(error);
			break;
		case PAYRESULT_CANCEL:
			// A cancel is reported through onPayFailed with code 2, not through onPayCanceled.
			ErrorInfo error2 = new ErrorInfo(2, "支付取消");
			SDKApi.getPayListener().onPayFailed(error2);
			break;
		default:
			// Unknown codes are treated as failures with code 1.
			ErrorInfo error1 = new ErrorInfo(1, "支付失败");
			SDKApi.getPayListener().onPayFailed(error1);
			break;
		}
		finish();
	}

	/**
	 * Finds the tapped icon by comparing the view id with each stored icon resource id. The first
	 * match's index selects the plugin name in mIapSdkNames, and a view with no matching id is
	 * ignored.
	 */
	@Override
	public void onClick(View view) {
		int index = -1;
		for (int i = 0; i < mIapIconIds.size(); ++i) {
			if (view.getId() == mIapIconIds.get(i)) {
				index = i;
				break;
			}
		}

		if (index >= 0) {
			String payType = mIapSdkNames.get(index);
			if (PluginManager.notNeedProductId(payType)) {
				prepareCallPaySdk(payType, false);
			} else {
				prepareCallPaySdk(payType, true);
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d("Pay activity", "onActivityResult, resultCode:" + resultCode);
		// Forwards activity results to PluginManager, so plugins that start their own activities
		// receive them.
		PluginManager.onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		// clear
		super.onDestroy();
		// Clearing the enabled channel list means the next payment allows every plugin unless new
		// channels are set.
		PayManager.setEnabledPayChannels(null);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean ret = false;
		int action = event.getAction();
		// A press outside the window bounds is consumed instead of passed to
		// Activity.onTouchEvent, whose default handling can finish a dialog-style activity on an
		// outside touch.
		if (action == MotionEvent.ACTION_DOWN && isOutOfBounds(this, event)) {
			Log.d(TAG, "on touch outside dialog!!");
			ret = true;
		} else {
			ret = super.onTouchEvent(event);
		}
		return ret;
	}

	/**
	 * A point counts as outside when it lies more than the scaled window touch slop beyond the
	 * decor view. For example, with a slop of 16 and a width of 600, x = 617 is outside and x =
	 * 616 is not.
	 */
	private boolean isOutOfBounds(Activity context, MotionEvent event) {
		final int x = (int) event.getX();
		final int y = (int) event.getY();
		final int slop = ViewConfiguration.get(context)
				.getScaledWindowTouchSlop();
		final View decorView = context.getWindow().getDecorView();
		return (x < -slop) || (y < -slop)
				|| (x > (decorView.getWidth() + slop))
				|| (y > (decorView.getHeight() + slop));
	}
}
