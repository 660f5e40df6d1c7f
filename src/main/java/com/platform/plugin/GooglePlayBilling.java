/*
 * Adapts the Google Play billing helper (IabHelper) to the platform's InterfaceIAP plugin
 * contract. configDeveloperInfo stores the public key and registers a receipt-status callback that
 * consumes purchases. initSDKAfterconfigDeveloperInfo then creates the polling timer and sets up
 * IabHelper on the main thread; a successful setup queries unconsumed purchases and reports to the
 * stored AfterQueryNoConsumeListener. payForProduct polls every 500 ms until setup has succeeded
 * or failed, then launches the purchase flow. The activity result comes back through
 * GooglePlayActivityEventListener to the helper, whose listener records the purchase and receipt
 * and reports through IAPWrapper. The static fields are shared with that static listener class,
 * and mAdapter holds the most recently constructed instance.
 */
package com.platform.plugin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.google.billing.util.IabHelper;
import com.google.billing.util.IabResult;
import com.google.billing.util.Inventory;
import com.google.billing.util.Purchase;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class GooglePlayBilling extends InterfaceIAP {
	
	/**
	 * Registered with PluginWrapper in the constructor, so activity results reach
	 * mHelper.handleActivityResult.
	 */
	private ActivityEventListener mActivityEventListener;
	/**
	 * onActivityResult forwards only results carrying this code to the helper.
	 */
	static final int RC_REQUEST = 10001; // arbitrary request code for the purchase flow

	protected static String TAG = "GooglePlayBilling";
	/**
	 * Static so the static listener class and the static payResult path can reach it; it stays
	 * null until initSDK runs.
	 */
	protected static IabHelper mHelper = null;
	private static GooglePlayBilling mAdapter = null;
	/**
	 * Set when a purchase succeeds and when a consume succeeds; getRecipt returns it and it is
	 * empty until then.
	 */
	private static String receipt = "";
	/**
	 * Written by the setup callback and read by the payForProduct polling task; it is never
	 * cleared in this class.
	 */
	private static boolean isSetupSuccess = false;
	/**
	 * Set when setup fails; the polling task clears it after showing the error, so only one
	 * pending payment reports it.
	 */
	private static boolean isNoGoogleServer = false;
	
	/**
	 * Set by initSDKAfterconfigDeveloperInfo and cleared by the first onActivityResult call, so
	 * only that one result is forwarded.
	 */
	private static boolean isLoadPurchase = false;
	/**
	 *  for debug info 
	 *  */	
	private static boolean isDebug = true;
	
	public GooglePlayBilling(Context context) {
		mContext = context;
		// payResult is static and reports on behalf of this stored instance.
		mAdapter = this;
		mActivityEventListener = new GooglePlayActivityEventListener();
		PluginWrapper.getActivityEventListener().addListener(this.mActivityEventListener);
		mIconName = "_sdk_gpb";
    }
	
	/**
	 * Logs whether or not debug mode is on, unlike LogD.
	 */
	protected static void LogE(String msg, Exception e) {
		Log.e(TAG, msg, e);
		e.printStackTrace();
	}

	/**
	 * Prints only while isDebug is true; it starts true and setDebugMode changes it.
	 */
	protected static void LogD(String msg) {
		if (isDebug) {
			Log.d(TAG, msg);
		}
	}
	
	List<Hashtable<String, String>> mProductList = new ArrayList<Hashtable<String, String>>();
	/**
	 * The SKUs sent by requestproduct when it asks for product details.
	 */
	List<String> productIdList = new ArrayList<String>();
	private boolean isQueryPay = false;
	private String productId="";//使用的设备的类型产品ID
	private String mInnerOrder="";//正在支付过程中订单号
	private String mPaySdkName="";
	private String mCpOrder="";
	/**
	 * Read from the "GooglePlay_PublicKey" entry and passed to IabHelper when initSDK runs.
	 */
	private String licenseKey;
	/**
	 * Created once by initSDKAfterconfigDeveloperInfo; the payForProduct task cancels it and sets
	 * it to null when the task finishes.
	 */
	private Timer timer = null;
	private boolean isPurchaseSuccess = false;
	/**
	 * Once set, later "query" receipt statuses are ignored; nothing in this class resets it.
	 */
	private boolean isQueryConsume = false;
	@Override
	public void configDeveloperInfo(Hashtable<String, String> devInfo) {
		LogD("configDeveloperInfo invoked!");
		LogD("cpInfo="+devInfo);
		
		licenseKey=devInfo.get("GooglePlay_PublicKey");
		
		// The callback's "type" field decides what is consumed. "normal" consumes the last
		// successful purchase through mConsumeFinishedListener. "query" consumes the Purchase
		// stored under "purchaseData" through mQueryConsumeFinishedListener. A missing or other
		// type, onFailed and onCanceled do nothing. The consume calls run on the main thread.
		setReceiptStatus(new QueryReceiptStatusListener(){
			@Override
			public void onSucceed(JSONObject json) {
				try {
					if(json.has("type")){
						String type = json.getString("type");
						if(type.equals("normal")){
							PluginWrapper.runOnMainThread(new Runnable(){
								@Override
								public void run() {
									mHelper.consumeAsync(GooglePlayBilling.mPurchaseInfo, mConsumeFinishedListener);
								}});	
						}else if(type.equals("query")){
							// The value must be a Purchase object put into the JSONObject, not
							// JSON text, for this cast to work.
							final Purchase purchaseData = (Purchase) json.get("purchaseData");
							PluginWrapper.runOnMainThread(new Runnable(){
								@Override
								public void run() {
									Log.i(TAG, "query consumeAsync");
									// 只消耗一次查询到的订单
									if(!isQueryConsume){
										isQueryConsume = true;
										mHelper.consumeAsync(purchaseData, mQueryConsumeFinishedListener);
									}
								}});	
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailed() {
			}

			@Override
			public void onCanceled() {
			}});
	}
	
	@Override
	public void initSDKAfterconfigDeveloperInfo(AfterQueryNoConsumeListener listener) {
		Log.d(TAG, "google initSDKAfterconfigDeveloperInfo");
		
		mAfterQueryNoConsumeListener = listener;
		// An existing timer is kept, so a second call does not replace a timer that already has a
		// task scheduled.
		if(timer == null){
			timer = new Timer();
		}
		// 初始化sdk
		PluginWrapper.runOnMainThread(new Runnable() {
			@Override
			public void run() {
		        	initSDK(licenseKey);
			}
		});
		
		// Set right away, before setup has finished on the main thread.
		isLoadPurchase  = true;
	}
	/**
	 * The setup callback works in one of two ways. On failure it marks isNoGoogleServer, so a
	 * waiting payForProduct poll shows an error. On success it marks isSetupSuccess and starts the
	 * query for unconsumed purchases.
	 */
	public void initSDK(String publickey){
		String base64EncodedPublicKey = publickey;
		//创建一个IabHelper对象
		LogD("Creating IAB helper.");
		mHelper = new IabHelper(mContext, base64EncodedPublicKey);
		mHelper.enableDebugLogging(false);

		LogD("Starting setup.");
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			@Override
			public void onIabSetupFinished(IabResult result) {
				LogD("Setup finished.");
				LogD(result.toString());

				if (!result.isSuccess()) {
					Log.e(TAG, "Google service is load fail~");
					isNoGoogleServer = true;
					return;
				}

				if (mHelper == null) {
					return;
				}

				isSetupSuccess = true;
				LogD("Setup successful.");
				// Google Play内购支付验证
				requestPurchasedProduct();
			}
		});
	}

	/**
	 * Results go to mGotInventoryListener. This runs after setup succeeds and is called again by
	 * rePay and retryCommitReceipt.
	 */
	public void requestPurchasedProduct() {
	    LogD("---------------------------------requestPurchasedProduct-------------------.");
	    if(mHelper == null){
	        LogD("---------------------------------mHelper == null-------------------.");
        }
        //向服务器本地查询还未消耗的内购物品
        mHelper.queryInventoryAsync(mGotInventoryListener);
	}			
	/**
	 * Asks for details of the SKUs in productIdList. The result passes through
	 * mQueryFinishedListener to productRequested, which only logs.
	 */
	public void requestproduct()
	{
		//向服务器请求商品详细信息
		mHelper.queryInventoryAsync(true, productIdList,mQueryFinishedListener);
	}
	 
	/*服务器返回信息回调*/
	private void productRequested(Inventory inventory)
	{
		LogD("unsupport now");
	}
	
	//查询商品支付去
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {//获得库存清单inventory
			LogD("---------------------------------onQueryInventoryFinished-------------------.");
			//判断是否成功
			if (result.isFailure()) {//失败
				System.out.println("----------result.getMessage()--------:::"+result.getMessage());
				LogD("---------------------------------onQueryInventory failed-------------------.");
				return;
			}
			//成功时的处理
			LogD("---------------------------------onQueryInventory success-------------------.");
			
			LogD(inventory.toString());	
			isQueryPay = true;
			mInventory = inventory;
			mAfterQueryNoConsumeListener.onSucceed();
	   };
	};
	 
	/**
	 * A failed query shows a blocking dialog through complain; its OK button reports
	 * PAYRESULT_CANCEL.
	 */
	IabHelper.QueryInventoryFinishedListener mQueryFinishedListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
			LogD("Query inventory finished.");

			// Have we been disposed of in the meantime? If so, quit.
			if (mHelper == null) return;

			// Is it a failure?
			if (result.isFailure()) {
				complain("Failed to query inventory: " + result);
				return;
			}

			LogD("Query inventory was successful.");

                          productRequested(inventory);
		}
	};
	/**
	 * The result is mapped to a pay result. A null helper gives FAIL, a failure response of -1005
	 * gives CANCEL, and any other failure gives FAIL. On success the purchase and receipt are
	 * stored before SUCCESS is reported.
	 */
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) 
		{
			LogD("Purchase finished: " + result + ", purchase: " + purchase);

			if (mHelper == null) {
				payResult(IapResultListener.PAYRESULT_FAIL, "error");
				return;
			}

			if (result.isFailure()) {
				if (result.getResponse() == -1005) {
					payResult(IapResultListener.PAYRESULT_CANCEL, "user canceled");
					return;
				} else {
					payResult(IapResultListener.PAYRESULT_FAIL, "pay failed");
				}
				return;
			}

			LogD("Purchase successful.");
			
			isPurchaseSuccess = true;
			// Kept for ConsumeProduct and for the "normal" receipt status, both of which consume
			// this purchase later.
			mPurchaseInfo = purchase;
			
			//callback front-end pay result
			receipt = purchase.toReceipt();
			payResult(IapResultListener.PAYRESULT_SUCCESS, "Purchase Success");
		}
	};
	private static Purchase mPurchaseInfo;
	
	private Inventory mInventory;
	
	/**
	 * A successful consume only refreshes receipt and sends no result. Only a failure reaches the
	 * pay listener, as CONSUME_FAIL.
	 */
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {

			@Override
		    public void onConsumeFinished(Purchase purchase, IabResult result) {//消耗后的回调
				LogD("Consume successful.");
				if (result.isSuccess()) {
					receipt = purchase.toReceipt();
					System.out.println("receipt:"+receipt);
				} else {
					payResult(IapResultListener.CONSUME_FAIL, "Comsumed failed");
				}
		    }
	    };
	    
	    /**
	     * Both outcomes go to the query-result path, not payResult. Success first updates receipt,
	     * so getRecipt returns the consumed purchase's receipt.
	     */
	    IabHelper.OnConsumeFinishedListener mQueryConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {

			@Override
		    public void onConsumeFinished(Purchase purchase, IabResult result) {//消耗后的回调
				LogD("Consume successful.2");
				if (result.isSuccess()) {
					receipt = purchase.toReceipt();
					queryPayResult(IapQueryResultListener.QUERY_PAYRESULT_SUCCESS, "Query Consumed succeed");
				} else {
					queryPayResult(IapQueryResultListener.CONSUME_FAIL, "Query Comsumed failed");
				}
		    }
	    };
	    	 
	@Override
	public void payForProduct(Hashtable<String, String> cpInfo) {
		LogD("payForProduct invoked!");
	    productId=cpInfo.get("id");//获取此次购买的产品Id
	    mInnerOrder=cpInfo.get("order");
	    mCpOrder=cpInfo.get("cp_ext");
	    mPaySdkName=cpInfo.get("sdkname");
	    System.out.println("payForProduct-----productId="+productId);
	    System.out.println("payForProduct-----mInnerOrder="+mInnerOrder);
	    System.out.println("payForProduct-----mCpOrder="+mCpOrder);
	    System.out.println("payForProduct-----mPaySdkName="+mPaySdkName);
	    TimerTask task = new TimerTask() {

			@Override
			public void run() {
				if(isSetupSuccess){
					PluginWrapper.runOnMainThread(new Runnable() 
					{    
						@Override
						public void run() {
							// Stops the polling first, so later ticks do not try to launch again.
							timer.cancel();
							timer.purge();
							timer = null;
							
							try{
								// mContext must be an Activity here, since the purchase flow is
								// started from it.
								mHelper.launchPurchaseFlow((Activity)mContext, productId, RC_REQUEST, mPurchaseFinishedListener, mInnerOrder);
							}catch(IllegalStateException e){
					            e.printStackTrace();
					            String tips = mContext.getString(mContext.getResources().getIdentifier("googleplay_pay_not_finish_tip", "string", mContext.getPackageName()));
					            Toast.makeText(mContext, tips, Toast.LENGTH_LONG).show();
							}
						}
					});
				}else if(isNoGoogleServer){
					PluginWrapper.runOnMainThread(new Runnable() 
					{    
						@Override
						public void run() {
							timer.cancel();
							timer.purge();
							timer = null;
							// Cleared so a later payment can poll again. The dialog's OK button
							// reports PAYRESULT_CANCEL.
							isNoGoogleServer = false;
							complain("Google Service not set up!");
						}
					});
				}
			}};
		// Without a timer from initSDKAfterconfigDeveloperInfo the task is never scheduled, and no
		// pay result is sent.
		if(timer != null){
			timer.schedule(task, 500, 500); // 延时500ms后执行，500ms执行一次 
		}
	}
	/**
	 * Consumes the purchase saved by the last successful purchase flow, running on the main thread
	 * as the helper calls here require.
	 */
	public void ConsumeProduct() {
	    LogD("---------------------------ConsumeProduct.--------------------------------------");
	 
		PluginWrapper.runOnMainThread(new Runnable()
		{    
			@Override
			public void run() {
				mHelper.consumeAsync(mPurchaseInfo, mConsumeFinishedListener);
			}
		});
		
	}
	private static void payResult(int ret, String msg) {
		IAPWrapper.onPayResult(mAdapter, ret, msg);
		LogD("GooglePlayBilling result : " + ret + " msg : " + msg);
	}
	
	private static void queryPayResult(int ret, String msg) {
		System.out.println("GooglePlayBilling query result : " + ret + " msg : " + msg);
		QueryPayWrapper.getInstance().onQueryPayResult(ret, msg);
	}

	@Override
	public void setDebugMode(boolean debug) {
		isDebug = debug;
	}

	@Override
	public String getSDKVersion() {
		return "2.2.1";
	}

	@Override
	public String getPluginVersion() {
		return "1.0.0";
	}
				
	/**
	 * Logs the error and shows a dialog that cannot be cancelled; its OK button is the only way
	 * out, and it reports PAYRESULT_CANCEL.
	 */
	private void complain(String message) {
		Log.e(TAG, "**** GooglePalyBilling Error: " + message);
		alert("Error: " + message);
	}

	private void alert(String message) {
		AlertDialog.Builder bld = new AlertDialog.Builder(mContext);
		bld.setMessage(message);
		bld.setCancelable(false);
		bld.setNeutralButton("OK", new DialogInterface.OnClickListener() {
	        @Override
	        public void onClick(DialogInterface dialog, int which) {
	        	payResult(IapResultListener.PAYRESULT_CANCEL, "user canceled");
	        }
	    });
		LogD("Showing alert dialog: " + message);
		bld.create().show();
	}

	@Override
	public boolean canRequestProducts() {
		// Reports that product lists cannot be requested from this plugin.
		return false;
	}
	public boolean havePreparedProducts() {
		return 0 != mProductList.size();
	}

	public void getProducts() {
		IAPWrapper.onRequestProduct(mAdapter, 4, mProductList);
	}
	
	@Override
	public String getRecipt() {
		return receipt; 
	}

	/**
	 * Queries unconsumed purchases again on the main thread, ending in
	 * mAfterQueryNoConsumeListener as after setup.
	 */
	public void rePay() {
		LogD("---------------------------------rePay-------------------.");
		PluginWrapper.runOnMainThread(new Runnable() 
		{    
			@Override
			public void run() {
				requestPurchasedProduct();
			}
		});
	}
	
	@SuppressLint("NewApi")
	private final static class GooglePlayActivityEventListener extends ActivityEventListener{
		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data){
			if(!isLoadPurchase){
				return;
			}
			isLoadPurchase = false;
			if (requestCode == RC_REQUEST) {
				LogD("Purchase finished.");
				LogD("onActivityResult(" + requestCode + "," + resultCode + "," + data);
				if (mHelper == null) return;
				// Pass on the activity result to the helper for handling
				if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
					// not handled by the helper, report as canceled
					LogD("!mHelper.handleActivityResult(requestCode, resultCode, data).");
					payResult(IapResultListener.PAYRESULT_CANCEL, "user canceled");
				}
				else {
					LogD("onActivityResult handled by IABUtil.");
				}
			}
		}
	}

	@Override
	public ActivityEventListener getActivityEventListener() {
		return mActivityEventListener;
	}

	@Override
	public void retryCommitReceipt() {
		requestPurchasedProduct();
	}
	
	private AfterQueryNoConsumeListener mAfterQueryNoConsumeListener;

	@Override
	public List<PurchaseData> getQueryNoConsumeData() {
		List<PurchaseData> datas = new ArrayList<PurchaseData>();
		List<String> ownedProductIdList = mInventory.getAllOwnedSkus();
		Iterator<String> it = ownedProductIdList.iterator();
		while(it.hasNext()){
			String pid = it.next();
			LogD("getQueryNoConsumeData pid:"+pid);
			if(mInventory.hasPurchase(pid)){
				LogD("inventory hasPurchase");
				PurchaseData data = new PurchaseData();
				Purchase purchaseData = mInventory.getPurchase(pid);
				data.innerOrder = purchaseData.getDeveloperPayload();
				data.productId = purchaseData.getSku();
				data.receipt = purchaseData.toReceipt();
				data.purchaseData = purchaseData;
				datas.add(data);
			}
		}
		
		return datas;
	}
	
}
