/*
 * Runs a store purchase through a payment plug-in and reports the outcome to SDKApi's pay
 * listener. onCreate picks the SDK name, falling back to the plug-in default, checks it against
 * PayManager's enabled channels and prepares the call; callPaySdk then hands the product to
 * PluginManager.pay. onResult handles the answer: on success with mCommitAfterPay set it either
 * sends the receipt to the server for verification or commits the order, keeping a ProductManager
 * record until the server accepts it, and on other outcomes it drops the record and reports
 * failure. Back presses and outside touches are swallowed, so neither dismisses the screen.
 */
package com.telvirix.iap;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.telvirix.ErrorCode;
import com.telvirix.ErrorInfo;
import com.telvirix.SDKApi;
import com.telvirix.bean.ProductManager;
import com.telvirix.req.Request;
import com.platform.plugin.IapResultListener;
import com.platform.plugin.PluginManager;
import com.platform.plugin.SdkManager;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class OverseasPayActivity extends BasePayActivity  implements
View.OnClickListener ,IapResultListener
{
    private static final String TAG = OverseasPayActivity.class.getSimpleName();
    private String order = "";
    /**
     * True until the first onResume after creation; onResume uses it to skip its check on that
     * first call and run the check on each later resume.
     */
    private boolean isFirst = true;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);        
        // When displayLocalpay() returns true, none of the channel checks below run and no
        // purchase is started here.
        if(!ProductManager.displayLocalpay()){
            // sdkName comes from the base class; a null or empty value falls back to the plug-in
            // manager's default pay SDK.
            if(null == sdkName || sdkName.length()<=0 )
            {
                sdkName = PluginManager.getDefaultPaySdkName();
            }
            // A channel that PayManager has not enabled ends the screen with PAY_FAILED before any
            // plug-in is prepared.
            if (!PayManager.isEnabledPayChannel(sdkName))
            {

                System.out.println("=============PayManager.isEnabledPayChannel==========");
                System.out.println("sdkName==" + sdkName);

                SDKApi.getPayListener().onPayFailed(
                        new ErrorInfo(ErrorCode.PAY_FAILED, "支付sdk不在可选范围内"));
                finish();
            }
            else {
                // as OverseaPay does: arms the store plug-ins this screen loaded (Google Play
                // launches a purchase only once armed) and restores what they still hold
                SDKApi.queryPaynoStatus(null);
                // The second argument is true unless the plug-in declares that it does not need a
                // product id.
                prepareCallPaySdk(sdkName, !PluginManager.notNeedProductId(sdkName));
            }
            }
            
        }
      
    @Override
    protected void callPaySdk() 
    {
    	// Base work runs first, then the plug-in receives mPaySdkName and mPayProductInfo;
    	// onResult is this class's IapResultListener callback for the outcome.
    	super.callPaySdk();
        PluginManager.pay(mPaySdkName, mPayProductInfo);
    }

    /**
     * Saves a local record of the purchase, commits the order to the server and
     * reports the payment as succeeded once the server has answered.
     */
    private void commitOrderAfterPay(final String productId , final String order, final String payChannel, final String cpExt, final String receipt) {
    	Log.d(TAG, "commit order after pay");
    	System.out.println("order================" + order);
    	// Any earlier record under cpExt is cleared before this purchase is saved; the saved
    	// record is removed only when the server answers with code 0.
    	ProductManager.removeRecord(mContext, cpExt);
    	ProductManager.saveRecord(mContext, productId, order, payChannel, cpExt, receipt);
    	
		Request.create().payCommitOrder(mContext, productId,order, payChannel, cpExt, receipt, new Request.RequestCallback2() {
			@Override
			public void onResponse(int retCode, Bundle args) {
				Log.d(TAG, "receive code:" + retCode);
				Log.d(TAG, "productId:" + productId);
				Log.d(TAG, "payChannel:" + payChannel);
				Log.d(TAG, "cpExt:" + cpExt);
				Log.d(TAG, "receive code:" + retCode);
				Log.d(TAG, "order:" + order);
				
				// Only code 0 removes the local record and logs the purchase analytics event;
				// onPaySucceed and finish below run for any code, so a non-zero answer still
				// reaches the listener through onPaySucceed with the server's Bundle.
				if (retCode == 0) {
					String currency = args.getString("currency");
					double price = args.getDouble("price");
					String name = args.getString("name");
					Log.d(TAG, "currency:" + currency);
					Log.d(TAG, "price:" + price);
					ProductManager.removeRecord(mContext, cpExt);
					Hashtable<String , Object> infos = new Hashtable<String, Object>();
					infos.put("currency",  currency);
					infos.put("price_double", price);
					infos.put("name", name);
					SDKApi.analytics("purchase", infos);
				} 
				SDKApi.getPayListener().onPaySucceed(args);
				OverseasPayActivity.this.finish();
			}
		});
        
    }
    
    /**
     * A null id is ignored, so an earlier fotumoOrder value stays in place.
     */
    public static void setInnerOrder(String orderId){
    	if(orderId!=null){
    		fotumoOrder = orderId;
    	}
    }

    @Override
    public void onClick(View v) {
       
    }

    @Override
    public void onResult(int type, String msg)
    {
    	 System.out.println("LocalPayActivity===msg==" + msg);
		 System.out.println("LocalPayActivity===mCommitAfterPay==" + mCommitAfterPay);
    // Branches that break reach finish() after the switch; the commit path of the success branch
    // returns early and leaves finishing to the server callback.
    switch (type) {
    
	case PAYRESULT_SUCCESS:
		//支付成功
		 	if(mCommitAfterPay)
		 	{
                // The plug-in's own product id wins; mProductId is used when the plug-in reports
                // none.
                String productId = PluginManager.getProductId(mPaySdkName);
                if (null == productId || productId.length() <= 0){
                	productId = mProductId;
                }
                String receipt = PluginManager.getReceipt(mPaySdkName);
                // A null receipt becomes empty, which the JSON parse below rejects, so the product
                // check is skipped and the empty receipt is still sent.
                if(null == receipt){
                	receipt = "";
                }
                System.out.println("onResult------receipt-----");
                System.out.println(receipt);
                
                // With fake-pay protection on, the receipt goes to the server for verification
                // through commitReceipt; otherwise the order is committed directly.
                if(SdkManager.getAgainstFakePay()){
                	// The record is saved under mCpOrder before the network call, so the purchase
                	// stays stored locally until commitReceipt answers with code 0.
                	ProductManager.removeRecord(mContext, mCpOrder);
                	ProductManager.saveRecord(mContext, productId, mInnerOrder,
        					mPaySdkName, mCpOrder, receipt);
                	Log.d(TAG, "commitReceipt begin~");
                	Log.d(TAG, "productId=" + productId);
            		Log.d(TAG, "mInnerOrder=" + mInnerOrder);
            		Log.d(TAG, "mPaySdkName=" + mPaySdkName);
            		Log.d(TAG, "mCpOrder=" + mCpOrder);
        			Log.d(TAG, "receipt=" + receipt);
        			
        			// Abort when the receipt belongs to a different product
        			try {
        				// Example: a receipt whose purchase.productId differs from productId
        				// finishes mContext and returns, with no listener call and no commit; a
        				// receipt without those keys, or one that is not JSON, passes on to
        				// commitReceipt.
        				JSONObject jsonObj = new JSONObject(receipt);
						if(jsonObj.has("purchase")){
							Log.d("xyh", "has purchase...");
							JSONObject jsonObject = jsonObj.getJSONObject("purchase");
							if(jsonObject.has("productId")){
								String receiptProductId = (String) jsonObject.get("productId");
								if(!receiptProductId.equals(productId)){
									((Activity)mContext).finish();
									return;
								}
							}
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
                	Request.create().commitReceipt(productId , mInnerOrder,
                			mPaySdkName,  receipt, new Request.RequestCallback2() {
                				
                				@Override
                				public void onResponse(int retCode, Bundle args) {
                					// On code 0 the record is removed and analytics and success
                					// are reported; other codes are only logged. Either way
                					// mContext is finished.
                					if(retCode == 0){
                						Log.d(TAG, "commitReceipt Success ~");
                						ProductManager.removeRecord(mContext,mCpOrder);
                						String currency = args.getString("currency");
                						double price = args.getDouble("price");
                						String name = args.getString("name");
                						// This productId is read from the server's Bundle and
                						// shadows the local one for the analytics table.
                						String productId = args.getString("productId");
                						Log.d(TAG, "currency:" +currency);
                						Log.d(TAG, "price:" +price);
                						Hashtable<String, Object> tables = new Hashtable<String, Object>();
                						tables.put("currency",currency );
                						tables.put("price_double", price);
                						tables.put("name", name);
                						tables.put("productId", productId);
                						SDKApi.analytics("purchase", tables);
                						Log.d(TAG, "commitReceipt Success ~");
                						SDKApi.getPayListener().onPaySucceed(args);
                					}else{
                						Log.d(TAG, "commitReceipt failed ~,retCode:"+retCode);
                					}
                					((Activity)mContext).finish();
                				}
                			});
                	// The break leads to finish() after the switch without waiting for
                	// commitReceipt's answer.
                	break;
                }else{
                	this.commitOrderAfterPay(  productId, mInnerOrder,  mPaySdkName, mCpOrder, receipt);
                }
                
				// Returning skips finish(); commitOrderAfterPay finishes the activity from its
				// server callback.
				return;
		 	}

		 
		// Success without mCommitAfterPay finishes the screen without calling the listener.
		break;
	case PAYRESULT_CANCEL:
		//支付取消
		ProductManager.removeRecord(mContext, mCpOrder);
		// Cancel is reported with code 2; failure and unknown types use code 1, and each of these
		// first drops the local record.
		ErrorInfo info =new ErrorInfo(2, "支付取消"); 
		SDKApi.getPayListener().onPayFailed(info);
		break;
	case PAYRESULT_FAIL:
		//支付失败
		ProductManager.removeRecord(mContext, mCpOrder);
		ErrorInfo info1 =new ErrorInfo(1, "支付失败"); 
		SDKApi.getPayListener().onPayFailed(info1);
		break;
	// CONSUME_FAIL reports nothing to the listener but still reaches finish().
	case CONSUME_FAIL:
		break;
	default:
		//未知异常支付失败
		ProductManager.removeRecord(mContext, mCpOrder);
		ErrorInfo info3 =new ErrorInfo(1, "支付失败"); 
		SDKApi.getPayListener().onPayFailed(info3);
		break;
	}
    finish();


        
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("Pay activity", "onActivityResult, requestCode:" + requestCode +" , resultCode:"+resultCode);
        // The plug-in sees the returned Intent before the base class does.
        PluginManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("Pay activity", "onActivityResult, mPaySdkName:" + mPaySdkName +" , order:"+order);
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        isFirst = true;
        System.out.println("localpayactivity---onDestroy");
        // Resets PayManager's enabled channel list so the restriction set for this payment does
        // not carry over.
        PayManager.setEnabledPayChannels(null);
    }
    
    @Override  
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = false;
        // Only an ACTION_DOWN outside the window is consumed; returning true keeps Activity's
        // default handling, which can close a dialog-styled activity on an outside touch, from
        // running.
        if (event.getAction() == MotionEvent.ACTION_DOWN && isOutOfBounds(this, event)) {
            handled = true;
            Log.d("PayActivity","on touch outside dialog!!");
        } else {
            handled = super.onTouchEvent(event);
        }
        return handled;
        
    } 

    private boolean isOutOfBounds(Activity context, MotionEvent event) {
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        // Example: with a slop of 16 and a decor view 1080 pixels wide, x = 1090 is still inside
        // (limit 1096), while x = 1100 or x = -20 counts as outside.
        final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
        final View decorView = context.getWindow().getDecorView();
        return (x < -slop) || (y < -slop)
                || (x > (decorView.getWidth()+slop))
                || (y > (decorView.getHeight()+slop));
        
    }
    
    @Override  
    protected void onResume() {  
        super.onResume();
        System.out.println("LocalPayActivity onResume");
        // The first resume follows onCreate and is skipped; the check runs on each later resume,
        // after the screen has been covered.
        if(isFirst){
        	isFirst = false;
        }else{
        	  System.out.println("LocalPayActivity onResume2");
        	// If the package named here is missing and PluginManager.isBeginPay returns true for
        	// that plug-in, failure is reported and the screen closes.
        	if(!isAppInstalled("com.skt.skaf.A000Z00040")){
        		if(PluginManager.isBeginPay("onestore")){
        			System.out.println("LocalPayActivity onResume");
        			ErrorInfo info = new ErrorInfo(1, "onestore app is not installed");
        			SDKApi.getPayListener().onPayFailed(info);
        			finish();
        		}
        	}
        }
    }
    
    private boolean isAppInstalled(String uri) {

        PackageManager pm = mContext.getPackageManager();

        boolean installed = false;

        try {

            // getPackageInfo throws NameNotFoundException for a package that is not installed,
            // which is how absence is detected here.
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);

            installed = true;

        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;

    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Back is consumed, so the user cannot leave the payment screen with it.
    	if (KeyEvent.KEYCODE_BACK == keyCode) {
			return true;
		}

        return super.onKeyDown(keyCode, event);
    }
    
    
}
