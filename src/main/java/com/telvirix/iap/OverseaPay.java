/*
 * Runs an in-app purchase through the configured payment plugins, then reports the outcome and
 * purchase analytics to the SDK's pay listener. pay() prepares the product and channel and starts
 * the plugin payment, and the plugin answers through onResult(). A success then goes to the
 * server, either as a receipt in commitReceipt(), which retries failed commits through a Handler,
 * or as an order in commitOrderAfterPay(). All calls share the singleton's fields: the product,
 * channel and order values that pay() sets are read later by onResult(), and the retry counter is
 * kept across commits.
 */
package com.telvirix.iap;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.telvirix.ErrorCode;
import com.telvirix.ErrorInfo;
import com.telvirix.SDKApi;
import com.telvirix.bean.Keeper;
import com.telvirix.bean.ProductInfo;
import com.telvirix.bean.ProductManager;
import com.telvirix.req.Request;
import com.platform.plugin.ConfigManager;
import com.platform.plugin.IapResultListener;
import com.platform.plugin.PluginManager;
import com.platform.plugin.QueryNoListener;
import com.platform.plugin.QueryPayKeeper;
import com.platform.plugin.SdkManager;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class OverseaPay extends BasePay implements IapResultListener {

	/**
	 * Volatile so that the double-checked lock in getInstance() never hands out an instance that
	 * is only partly built.
	 */
	private static volatile OverseaPay sInstance;
	private static final String TAG = OverseaPay.class.getSimpleName();
	/**
	 * A single shared holder that every failed commit overwrites and then passes to the handler as
	 * Message.obj.
	 */
	ReceiptInfo receiptInfo = new ReceiptInfo();
	/**
	 * Counts retries of commitReceipt. The handler raises it before each retry, and commitReceipt
	 * stops retrying once it reaches 3.
	 */
	private int mIsCommitReceiptTimes = 0; // 补发服务器次数
	private boolean mIsNeedFinishActivity = false; // 充值完成后是否需要关闭Activity

	private Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			// Each dispatched message is one retry. Raising the counter here, before the commit is
			// resent, is what keeps the retries to a bounded number.
			mIsCommitReceiptTimes = mIsCommitReceiptTimes + 1;

			ReceiptInfo info = (ReceiptInfo) msg.obj;

			commitReceipt(info.productId, info.innerOrder, info.receipt, info.message);
		}
	};

	public static OverseaPay getInstance() {
		if (sInstance == null) {
			synchronized (OverseaPay.class) {
				if (sInstance == null) {
					sInstance = new OverseaPay();
				}
			}
		}
		return sInstance;
	}

	/**
	 * The flow runs in one of two ways. When the pay way is "1", it runs inside the status query's
	 * finish() callback, and only if the first IAP SDK name is "samsungiap". When the first name
	 * is anything else, it runs at once.
	 */
	public void pay(final Hashtable<String, String> payInfo) {
		Log.d(TAG, "OverseaPay init param");
		// Samsung IAP 需要先查询订单状态，查询完成后再发起支付
		if (ConfigManager.getPayWay().equals("1")) {
			SDKApi.queryPaynoStatus(new QueryNoListener() {
				@Override
				public void finish() {
					if (ConfigManager.getIapSdkNames().get(0).equals("samsungiap")) {
						// 设置context
						PluginManager.setIapSdksContext(mContext, OverseaPay.this);
						// 重置商品
						ProductManager.setProductList(null);
						// 设置支付初始化标示
						QueryPayKeeper.initPay(mContext);
						// 标示是通知支付接口调用
						ProductManager.setIsOpenPay(true);

						// With no IAP SDK registered, the pay fails at once and no product or
						// channel is resolved.
						count = PluginManager.getIapSdkCount();
						Log.d(TAG, "count==" + count);
						if (count <= 0) {
							System.out.println("============count <= 0==============" + count);
							System.out.println(SDKApi.getPayListener());
							SDKApi.getPayListener().onPayFailed(new ErrorInfo(ErrorCode.PAY_FAILED, "未设置支付sdk！"));
						} else {
							Log.d(TAG, "payInfo:" + payInfo);
							// 获取商品id和自定义cp
							if (payInfo.containsKey("id")) {
								mProductId = payInfo.get("id");
							} else if (payInfo.containsKey("item")) {
								mProductId = payInfo.get("item");
							}
							// Prefers "cp_ext" and falls back to "order", which is null when that
							// key is also absent.
							mCpOrder = payInfo.containsKey("cp_ext") ? payInfo.get("cp_ext") : payInfo.get("order"); // cp 数据
							sdkName = payInfo.get("sdkName"); // 指定sdk

							// 根据商品id，获取对应的支付渠道信息
							initPayProduct();

							// 不需要显示本地的支付列表
							if (!ProductManager.displayLocalpay()) {
								// A null or empty sdkName falls back to the plugin's default
								// channel before the enabled-channel check.
								if (sdkName == null || sdkName.length() <= 0) {
									sdkName = PluginManager.getDefaultPaySdkName(); // 默认支付渠道
								}
								// 判断名单中是否有该支付渠道
								if (!PayManager.isEnabledPayChannel(sdkName)) {
									System.out.println("=============PayManager.isEnabledPayChannel==========");
									System.out.println("sdkName==" + sdkName);
									SDKApi.getPayListener()
											.onPayFailed(new ErrorInfo(ErrorCode.PAY_FAILED, "支付sdk不在可选范围内"));
								} else {
									// 准备调用网游支付
									prepareCallPaySdk(sdkName, !PluginManager.notNeedProductId(sdkName));
								}
							} else {
								Log.d(TAG, "OverseaPay pay begin");
								// The local-list path pays with mPaySdkName and mPayProductInfo,
								// not with sdkName.
								PluginManager.pay(mPaySdkName, mPayProductInfo);
							}
						}
					}
				}
			});

		}
		// Same steps as the finish() callback above, but run synchronously for every first SDK
		// name other than "samsungiap".
		if (!ConfigManager.getIapSdkNames().get(0).equals("samsungiap")) {
			// 设置context
			PluginManager.setIapSdksContext(mContext, OverseaPay.this);
			// 重置商品
			ProductManager.setProductList(null);
			// 设置支付初始化标示
			QueryPayKeeper.initPay(mContext);
			// 标示是通知支付接口调用
			ProductManager.setIsOpenPay(true);

			count = PluginManager.getIapSdkCount();
			Log.d(TAG, "count==" + count);
			if (count <= 0) {
				System.out.println("============count <= 0==============" + count);
				System.out.println(SDKApi.getPayListener());
				SDKApi.getPayListener().onPayFailed(new ErrorInfo(ErrorCode.PAY_FAILED, "未设置支付sdk！"));
			} else {
				Log.d(TAG, "payInfo:" + payInfo);
				// 获取商品id和自定义cp
				if (payInfo.containsKey("id")) {
					mProductId = payInfo.get("id");
				} else if (payInfo.containsKey("item")) {
					mProductId = payInfo.get("item");
				}
				mCpOrder = payInfo.containsKey("cp_ext") ? payInfo.get("cp_ext") : payInfo.get("order"); // cp 数据
				sdkName = payInfo.get("sdkName"); // 指定sdk

				// 根据商品id，获取对应的支付渠道信息
				initPayProduct();

				// 不需要显示本地的支付列表
				if (!ProductManager.displayLocalpay()) {
					if (sdkName == null || sdkName.length() <= 0) {
						sdkName = PluginManager.getDefaultPaySdkName(); // 默认支付渠道
					}
					// 判断名单中是否有该支付渠道
					if (!PayManager.isEnabledPayChannel(sdkName)) {
						System.out.println("=============PayManager.isEnabledPayChannel==========");
						System.out.println("sdkName==" + sdkName);
						SDKApi.getPayListener().onPayFailed(new ErrorInfo(ErrorCode.PAY_FAILED, "支付sdk不在可选范围内"));
					} else {
						// 准备调用网游支付
						prepareCallPaySdk(sdkName, !PluginManager.notNeedProductId(sdkName));
					}
				} else {
					Log.d(TAG, "OverseaPay pay begin");
					PluginManager.pay(mPaySdkName, mPayProductInfo);
				}
			}

		}
	}

	/**
	 * Used when fake-pay checking is off. It sends the order with its channel and cp data to the
	 * server instead of a receipt.
	 */
	private void commitOrderAfterPay(final String productId, final String order, String payChannel, String cpExt,
			String receipt) {
		Log.d(TAG, "commit order after pay");
		System.out.println("order================" + order);

		Request.create().payCommitOrder(mContext, productId, order, payChannel, cpExt, receipt,
				new Request.RequestCallback2() {

					@Override
					public void onResponse(int code, Bundle data) {
						Log.d(TAG,"receive code:"+code);
						Log.d(TAG,"productId:"+productId);
						Log.d(TAG,"payChannel:"+payChannel);
						Log.d(TAG,"cpExt:"+cpExt);
						Log.d(TAG,"receive code:"+code);
						Log.d(TAG,"order:"+order);
						// Only code 0 gives currency, price and name for the purchase analytics
						// event.
						if (code == 0) {
							String currency = data.getString("currency");
							double price = data.getDouble("price");
							String name = data.getString("name");

							Log.d(TAG, "currency:" + currency);
							Log.d(TAG, "price:" + price);

							Hashtable<String, Object> infos = new Hashtable<String, Object>();
							infos.put("currency", currency);
							infos.put("price_double", price);
							infos.put("name", name);

							SDKApi.analytics("purchase", infos);
						}

						// Reached for every response code, not only 0, so the listener gets
						// onPaySucceed with whatever Bundle the request returned.
						SDKApi.getPayListener().onPaySucceed(data);
					}
				});

	}

	public void setInnerOrder(String order) {
		// A null order is ignored, so the previous fotumoOrder stays in place.
		if (order != null)
			fotumoOrder = order;
	}

	/**
	 * 
	 * 说明:原有渠道支付回调方法的处理.
	 * 
	 * @param retcode
	 *            :渠道返回的错误码
	 * @return void
	 */
	@Override
	public void onResult(int retcode, String msg) {
		System.out.println("LocalPayActivity===msg==" + msg);
		System.out.println("LocalPayActivity===mCommitAfterPay==" + mCommitAfterPay);
		// 取出相关数据用于监测
		String productId = PluginManager.getProductId(mPaySdkName);
		if (null == productId || productId.length() <= 0) {
			productId = mProductId;
		}
		String receipt = PluginManager.getReceipt(mPaySdkName);
		if (null == receipt) {
			// An empty receipt keeps the later commit calls from getting null. It also makes the
			// JSON parse below throw, and that exception is only logged.
			receipt = "";
		}

		switch (retcode) {

		case PAYRESULT_SUCCESS: // 支付完成
			// 收货后提交内部订单到基地平台的情况
			if (mCommitAfterPay) {
				System.out.println("onResult------receipt-----");
				System.out.println(receipt);
				if (SdkManager.getAgainstFakePay()) {
					Log.d(TAG, "commitReceipt begin~");
					Log.d(TAG, "productId=" + productId);
					Log.d(TAG, "mPaySdkName=" + mPaySdkName);
					Log.d(TAG, "receipt=" + receipt);

					// A receipt that isn't valid JSON, or has no "purchase" or "productId", skips
					// the product check and still goes on to analytics and commit.
					try {
					 JSONObject jsonObj = new JSONObject(receipt);
					 if(jsonObj.has("purchase")){
						 Log.d("xyh","has purchase...");
						 JSONObject jsonObject = jsonObj.getJSONObject("purchase");
						 if(jsonObject.has("productId")){
							 String receiptProductId= (String) jsonObject.get("productId");
							 // 收据中的商品与当前商品不一致时不提交
							 if(!receiptProductId.equals(productId)){
								 // This break leaves the switch, so a receipt for another product
								 // is neither recorded nor committed; the pay fails.
								 SDKApi.getPayListener().onPayFailed(new ErrorInfo(1, "支付失败"));
								 break;
							 }
						 }
					 }

					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					// Runs before the server commit, so local purchase counts rise even when the
					// commit later fails.
					purchaseAnalytics(productId);
					
					commitReceipt(productId, mInnerOrder, receipt, msg);
				} else {
					commitOrderAfterPay(productId, mInnerOrder, mPaySdkName, mCpOrder, receipt);
				}

			}
			break;
		case PAYRESULT_FAIL:
			// Plain failures and unknown codes report error code 1, and a cancel reports 2.
			ErrorInfo errorInfo = new ErrorInfo(1, "PAYRESULT_FAIL");
			SDKApi.getPayListener().onPayFailed(errorInfo);
			break;
		case PAYRESULT_CANCEL:
			errorInfo = new ErrorInfo(2, "支付取消");
			SDKApi.getPayListener().onPayFailed(errorInfo);
			break;
		default:
			errorInfo = new ErrorInfo(1, "支付失败 default");
			SDKApi.getPayListener().onPayFailed(errorInfo);
		}
	}

	/**
	 * 
	 * 说明: commit receipt.
	 * 
	 * @param productId
	 * @param innerOrder
	 * @param receipt
	 * @param msg
	 * @return void
	 */
	private void commitReceipt(final String productId, final String innerOrder, final String receipt, final String msg) { // 提交收货信息
		Log.d(TAG, "commitReceipt----productId:" + productId);
		Log.d(TAG, "commitReceipt----innerOrder:" + innerOrder);
		Log.d(TAG, "commitReceipt----mPaySdkName:" + mPaySdkName);
		Log.d(TAG, "commitReceipt----receipt:" + receipt);
		// Sends the receipt for the current mPaySdkName channel. A failed response schedules a
		// retry on the handler, which calls this method again with the same arguments.
		Request.create().commitReceipt(productId, innerOrder, mPaySdkName, receipt, new Request.RequestCallback2() {
			@Override
			@SuppressWarnings("unchecked")
			public void onResponse(int retCode, final Bundle data) {

				if (retCode == 0) {

					Log.d(TAG, "commitReceipt Success ~");
					String currency = data.getString("currency");
					double price = data.getDouble("price");
					String name = data.getString("name");
					// Shadows the parameter: the analytics event uses the product id returned by
					// the server.
					String productId = data.getString("productId");

					Log.d(TAG, "currency:" + currency);
					Log.d(TAG, "price:" + price);

					Hashtable<String, Object> tables = new Hashtable<String, Object>();
					tables.put("currency", currency);
					tables.put("price_double", price);
					tables.put("name", name);
					tables.put("productId",productId);

					SDKApi.analytics("purchase", tables);

					Log.d(TAG, "commitReceipt Success ~");
					// The pay listener hears of success only when the plugin message contains
					// "Purchase Success". The receipt listener below is told in either case.
					if (msg.contains("Purchase Success")) {
						SDKApi.getPayListener().onPaySucceed(data);
					}

					try {
						JSONObject productInfo = new JSONObject();
						productInfo.put("type", "normal");
						PluginManager.getReceiptListener(mPaySdkName).onSucceed(productInfo);
						if (mIsNeedFinishActivity) {

						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Message message = Message.obtain();

					receiptInfo.productId = productId;
					receiptInfo.innerOrder = innerOrder;
					receiptInfo.cpOrder = "test";
					receiptInfo.receipt = receipt;
					receiptInfo.message = msg;
					message.obj = receiptInfo;

					// Retry trace: the first failure has the counter at 0, so it retries and the
					// handler raises it to 1. After the failures at 1 and 2, the counter reaches
					// 3, and the fourth failure reports "支付失败 commitReceipt". That makes at most
					// four attempts, sent without delay.
					if (mIsCommitReceiptTimes < 3) {
						handler.sendMessage(message);
						Log.d(TAG, "commitReceipt failed ~,retCode:" + retCode);
					} else {
						ErrorInfo errorInfo = new ErrorInfo(1, "支付失败 commitReceipt");
						SDKApi.getPayListener().onPayFailed(errorInfo);
					}
				}
			}
		});
	}

	/**
	 * Carries commitReceipt's arguments through Message.obj so that the handler can replay the
	 * call.
	 */
	class ReceiptInfo {
		String productId;
		String innerOrder;
		String cpOrder;
		String receipt;
		String message;
	}
	
	/**
	 * Updates the stored purchase count and the USD total for the current user, fires milestone
	 * events from the "&"-separated config lists, and saves the result. A NumberFormatException or
	 * JSONException skips the save, so nothing is stored for that purchase.
	 */
	private void purchaseAnalytics(String productId) {
		ProductInfo productInfo = ProductManager.getProductInfoById(productId);
		final double price_usd = productInfo.amount_usd;
		
		try {
			String userId = SDKApi.getUserId();
			
			JSONObject payJsonData = Keeper.getPurchaseAnalyticsJsonData(mContext, userId);
			
			
			String purchaseTimes = Keeper.getPurchaseTimes(mContext, userId);		
			String purchaseAmount = Keeper.getPurchaseAmount(mContext, userId);
		
			double pAmount = Double.parseDouble(purchaseAmount);
			// For example, stored values "2" and "15.5" with a product worth 4.99 USD give pTimes
			// 3 and pAmount 20.49.
			int pTimes = Integer.parseInt(purchaseTimes) + 1;
			pAmount = pAmount + price_usd;
			
			payJsonData.put("purchaseTimes", pTimes + "");
			payJsonData.put("purchaseAmount", pAmount + "");
			
			Log.d(TAG, "purchaseAnalytics event" + " pTimes:" + pTimes);
			Log.d(TAG, "purchaseAnalytics event" + " pAmount:" + pAmount);
	        if (PluginManager.getConfigInfo().containsKey("Purchase_Times")) {
	            String purchase_times = PluginManager.getConfigInfo().get("Purchase_Times");
	            String[] purchaseTimesArr = purchase_times.split("&");
	            for(int i=0;i<purchaseTimesArr.length;i++){
		        	// On a first purchase the loop breaks at index 0 and uses the first configured
		        	// value as the label. Otherwise an event fires only when pTimes equals a
		        	// listed value: "1&5&10" with pTimes 5 fires "5-times_paid_user".
		        	if(pTimes == 1){
			        	SDKApi.analytics(purchaseTimesArr[i] + "st-time_paid_user");
			        	break;
		        	}else if(pTimes == Integer.parseInt(purchaseTimesArr[i])){
		        		SDKApi.analytics(purchaseTimesArr[i] + "-times_paid_user");
		        		break;
		        	}
	            }         	    
	        }
	        
	        if (PluginManager.getConfigInfo().containsKey("Purchase_Amount")) {
	            String purchase_amount = PluginManager.getConfigInfo().get("Purchase_Amount");
	            String[] purchaseAmountArr = purchase_amount.split("&");
	            for(int j=0;j<purchaseAmountArr.length;j++){
		        	// Thresholds are checked in list order, and at most one amount event fires per
		        	// purchase. With "10&50" and a total of 20.49, "10-usd_paid_user" fires if its
		        	// flag is still "0". If that flag is already set, the loop moves on to 50,
		        	// which is not reached.
		        	if(pAmount >= Integer.parseInt(purchaseAmountArr[j])){
		        		System.out.println("xyh============" + Keeper.getPurchaseAmountUsdNum(mContext, userId, purchaseAmountArr[j]));
		        		if(Keeper.getPurchaseAmountUsdNum(mContext, userId, purchaseAmountArr[j]).equals("0")){
		        			System.out.println("purchaseAmountArr[j]:" + purchaseAmountArr[j]);
		        			SDKApi.analytics(purchaseAmountArr[j] + "-usd_paid_user");
		        			// Usd数据只埋点一次
		        			payJsonData.put("purchaseAmount" + purchaseAmountArr[j] + "Usd", "1");
			        		break;
		        		}
		        	}
	            }         	    
	        }
	        
	        Keeper.savePurchaseAnalytics(mContext, userId, payJsonData);
	        

		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	

}
