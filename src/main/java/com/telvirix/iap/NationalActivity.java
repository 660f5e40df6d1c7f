/*
 * A checkout screen for an order charged in CNY. It commits the order with the server first, then
 * lets the user choose a payment plugin and hands the payment to PluginManager. On a successful
 * commit, the server's discount and inner order id are stored and the handler builds the views and
 * listeners. Picking a radio button sets aggregatePayType, mPaySdkName and the start infos. The
 * confirm button needs a type to be picked before it calls prepareCallPaySdk. Plugin results come
 * back through onResult, which reports success, failure or cancel to SDKApi's pay listener and
 * mostly closes the activity.
 */
package com.telvirix.iap;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.telvirix.ErrorInfo;
import com.telvirix.SDKApi;
import com.telvirix.bean.ProductInfo;
import com.telvirix.bean.ProductManager;
import com.telvirix.proc.EC;
import com.telvirix.req.Request;
import com.telvirix.span.VerticalImageSpan;
import com.telvirix.tool.UiUtils;
import com.platform.plugin.ConfigManager;
import com.platform.plugin.IapResultListener;
import com.platform.plugin.OnclickListener;
import com.platform.plugin.PluginManager;
import com.platform.plugin.SdkManager;

import java.math.BigDecimal;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the plugin result listener; its clicks are handled by the anonymous listeners set in
 * initListener, not by onClick.
 */
public class NationalActivity extends BasePayActivity implements View.OnClickListener, IapResultListener {
	private final static String TAG = NationalActivity.class.getSimpleName();

	private Button mConfirmButton;
	private ImageButton mBackButton;
    private ListView mOrderListView;

	private View mPaytypeTitle;

	private RadioGroup radioGroup;
	private List<Map<String, Object>> mProducts;
	private View mImageViewDivider;

	private TextView mHintTextView;
	private TextView mProNameTextView;
	private TextView mPriceDiscountTextView;
	private TextView mPriceTextView;
	private TextView mDiscountTextView;

	private String proName = "";
	/**
	 * Start-up values only: initView overwrites price, proName and discount from the product
	 * record before any of them is shown or used.
	 */
	private String price = "0.01";
	private String order = "";

	/**
	 * A percentage where 100 or more means no discount, e.g. 90 means 90% of the list price is
	 * charged.
	 */
	private String discount = "90";

	/**
	 * Stays empty until a radio button is picked, and the confirm button refuses to pay while it
	 * is empty; setPayData fills it from the button's resource key.
	 */
	private String aggregatePayType = "";
	private String aggregatepayChannel = "";
	/**
	 * Set back to true in onDestroy and cleared on the first onResume; nothing else reads it.
	 */
	private boolean isFirst = true;
	private String paytype;

	// Builds the UI once the order has been committed
	private Handler mHandler = new Handler() {
		// A Handler made with the no-argument constructor is tied to the looper of the thread that
		// builds the activity, so initView and initListener run there whatever thread delivers the
		// commit callback.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			initView();
			initListener();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "count==" + count);
		if (!ProductManager.displayLocalpay()) {
            System.out.println("ConfigManager.getPayWay()==" + ConfigManager.getPayWay());
            // When displayLocalpay() is true no order is committed here, so the handler never
            // fires and initView and initListener never run.
            commitOrderBeforePay(mProductId, sdkName, mCpOrder);
        }
	}

    protected void commitOrderBeforePay(String productId, String payChannel, String cpExt) {
        Log.d(TAG, "commit order before pay");
        // The loading dialog is dismissed in both branches of the callback, after the handler
        // message is posted or before finishing.
        UiUtils.showLoading(mContext);
        Log.d(TAG,productId);
        Log.d(TAG,payChannel );
        Log.d(TAG, cpExt);
        Request.create().payCommitOrder(mContext, productId, num, "",payChannel,
        		cpExt,"", new Request.RequestCallback2() {

            @Override
            public void onResponse(int retCode, Bundle result) {
            	Log.d(TAG, "commitOrderBeforePay receive code:" + retCode);
    			// Any non-zero code counts as failure: the listener gets onPayFailed with code 1
    			// and the activity finishes. Only the device-limit and invalid-argument codes show
    			// a toast first.
    			if (retCode == 0) {
    				String order = result.getString("order");
    				// Kept for initView, which uses it only when it lies between 1 and 100 and
    				// otherwise falls back to the product's own discount.
    				payResponseDiscount = result.getLong("discount");
					Log.d(TAG, "order:" + order);
					Log.d(TAG, "currency:" + result.getString("currency"));
					Log.d(TAG, "price:" + result.getDouble("price"));
					Log.d(TAG, "payResponseDiscount:" + payResponseDiscount);
					// A null or empty order from the server leaves mInnerOrder as it was.
					if(order!=null && order.length()>0){
						mInnerOrder = order;
					}

                mHandler.sendEmptyMessage(0);
                UiUtils.dismissLoading(mContext);

				} else {
					if (retCode == EC.XP_DEVICE_LIMITED) {
						UiUtils.showLongToast(mContext, mContext.getString(UiUtils
								.getResourceId(mContext, "string", "_generation_charge_hint")));
						ErrorInfo errorInfo = new ErrorInfo(1, "pay failed:" + retCode);
						SDKApi.getPayListener().onPayFailed(errorInfo);
					} else if (retCode == EC.XI_INVALID_ARG) {
						UiUtils.showLongToast(mContext, mContext.getString(UiUtils
								.getResourceId(mContext, "string", "_invalid_argument")));
						ErrorInfo errorInfo = new ErrorInfo(1, "pay failed:" + retCode);
						SDKApi.getPayListener().onPayFailed(errorInfo);
					}
					else {
						ErrorInfo errorInfo = new ErrorInfo(1, "pay failed:" + retCode);
						SDKApi.getPayListener().onPayFailed(errorInfo);
					}
                    UiUtils.dismissLoading(mContext);
					((Activity)mContext).finish();
				}
                
            }
        });
    }
    @Override
    protected void callPaySdk() {
    	super.callPaySdk();
    	// Every plugin other than "ceb" is paid at once. For "ceb" the product info is only
    	// stored, and cebPay sends it after the server has returned a signature.
    	if(!aggregatePayType.equals("ceb")){
			PluginManager.pay(aggregatePayType,mPayProductInfo);
		}else{
			PluginManager.setPayProductInfo(aggregatePayType,mPayProductInfo);
			System.out.println("callPaySdk mPayProductInfo:"+mPayProductInfo);
			if (aggregatePayType.equals("ceb")) {
					cebPay();
				}

			}
    }
    /**
     * Null is ignored, so a stored order id is never cleared through this method.
     */
    public static  void setInnerOrder(String order){
    	if(order!=null){
    		fotumoOrder = order;
    	}
    }
    @Override
	public void onResult(int retcode, String msg) {
    	System.out.println("LocalPayActivity===msg=="+msg);
    	System.out.println("LocalPayActivity===mCommitAfterPay=="+mCommitAfterPay);
		switch (retcode) {
		case PAYRESULT_SUCCESS:
			if (msg != null && msg.length() > 0) {
				// Drops as many leading characters as "pay success" has and parses the rest as
				// JSON, e.g. "pay success{\"price\":\"6\"}" leaves {"price":"6"}. A null or empty
				// message on success reports nothing and keeps the activity open.
				String infos = msg.substring("pay success".length(), msg.length());
				System.out.println(infos);
				paySuccessed(infos);
			}
			break;
		case PAYRESULT_FAIL:
			// The local record for the game's order is removed before the failure is reported, as
			// in the cancel and default branches.
			ProductManager.removeRecord(mContext, mCpOrder);
			ErrorInfo errorInfo = new ErrorInfo(1, "支付失败");
			SDKApi.getPayListener().onPayFailed(errorInfo);
			finish();
			break;
		case CONSUME_FAIL:
			break;
		case PAYRESULT_CANCEL:
			// A cancel that carries "jsonData|" plus JSON may still have been paid, e.g.
			// "jsonData|{\"order\":\"A1\"}" gives jsonStr {"order":"A1"}. The order's status is
			// then looked up on the server.
			if(msg.contains("jsonData|")){
				try
				{
					String jsonStr = msg.split("\\|")[1];
					System.out.println("msg-->"+msg);
					System.out.println(msg.split("\\|")[0]);
					System.out.println("jsonStr-->"+jsonStr);
					String ipaynowWebOrder = new JSONObject(jsonStr).getString("order");
					Request.create().queryPaynoStatus(SdkManager.getAppId(),
							ipaynowWebOrder, new Request.RequestCallback2()
							{
								@Override
								public void onResponse(int retCode, Bundle bundle)
								{
									// Only a "fail" status counts as a cancel. Any other status is
									// handled as a success with the JSON from the message. A
									// non-zero reply code does nothing, and the activity stays
									// open.
									if(retCode == 0){
										if((bundle.getString("payno_status")).equals("fail")){
											System.out.println("querypayno status:fail");
											SDKApi.getPayListener().onPayCanceled();
											finish();
										}else{
											System.out.println("querypayno status:success");
											paySuccessed(jsonStr);
										}
									}
								}
							}
					);
				
				} catch (JSONException e)
				{
					e.printStackTrace();
				}
			}else{
				ProductManager.removeRecord(mContext, mCpOrder);
				// A plain cancel is passed to onPayFailed with code 2, not to onPayCanceled, which
				// the back button and the status query use.
				ErrorInfo errorInfo2 = new ErrorInfo(2, "支付取消");
				SDKApi.getPayListener().onPayFailed(errorInfo2);
				
				finish();
			}
			break;
		default:
			ProductManager.removeRecord(mContext, mCpOrder);
			ErrorInfo errorInfo3 = new ErrorInfo(1, "支付失败");
			SDKApi.getPayListener().onPayFailed(errorInfo3);
			
			finish();
			break;
			
		}
	}

    private void paySuccessed(String infos){
    	try {
			// Each JSON key is copied twice: as a string into the Bundle for onPaySucceed, and
			// into the analytics table, where only "price" is turned into a Float. Example:
			// {"price":"6","order":"A1"} gives analytics price 6.0f and Bundle price "6".
			JSONObject json = new JSONObject(infos);
			Hashtable<String, Object> infos2 = new Hashtable<String,Object>();
			Iterator<String> iterator = json.keys();
			Bundle bundle = new Bundle();
			while(iterator.hasNext()){
				String key = iterator.next();
				String value = json.getString(key);
				if(key.equals("price")){
					infos2.put(key, Float.parseFloat(value));
				}else{
					infos2.put(key, value);
				}
				bundle.putString(key, value);
			}
			SDKApi.analytics("purchase", infos2);
			SDKApi.getPayListener().onPaySucceed(bundle);
			finish();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d("Pay activity", "onActivityResult, requestCode:" + requestCode + " , resultCode:" + resultCode);
		// The plugin gets the result before the superclass does, so a payment SDK that was started
		// for a result can finish its flow.
		PluginManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
		Log.d("Pay activity", "onActivityResult, mPaySdkName:" + mPaySdkName + " , order:" + order);
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isFirst = true;
        System.out.println("localpayactivity---onDestroy");
        // Clears the list of enabled pay channels held by PayManager when the screen goes away.
        PayManager.setEnabledPayChannels(null);
    }

    @Override
	public boolean onTouchEvent(MotionEvent event) {
        boolean ret = false;
		// Returning true without calling super stops the default Activity handling, which can
		// close a window when it is touched outside, so a tap outside this dialog does not end the
		// payment.
		if (event.getAction() == MotionEvent.ACTION_DOWN && isOutOfBounds(this, event)) {
            Log.d("PayActivity", "on touch outside dialog!!");
            ret = true;
        } else {
            ret = super.onTouchEvent(event);
        }
		return ret;
	}
	
	private boolean isOutOfBounds(Activity context, MotionEvent event) {
		final int x = (int) event.getX();
		final int y = (int) event.getY();
		final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
		final View decorView = context.getWindow().getDecorView();
		// Coordinates are relative to the window, and the slop gives some room past each edge.
		// Example: with slop 16 and a width of 600, x = -20 is outside but x = 610 is still
		// inside.
		return (x < -slop) || (y < -slop) || (x > (decorView.getWidth() + slop)) || (y > (decorView.getHeight() + slop));
	}

	private void initView() {
		
		System.out.println("mProductId=="+mProductId);
		ProductInfo product = ProductManager.getProductInfoById(mProductId);
		System.out.println("payResponseDiscount==" + payResponseDiscount);
		// Example: a server discount of 0 or 150 is out of range, so the product's own discount is
		// used instead.
		if (payResponseDiscount > 0 && payResponseDiscount <= 100) {
			discount = "" + payResponseDiscount;
		} else {
			discount = product.discount;
		}
		price = product.amount + "";
		proName = product.name;
		System.out.println("initView==" + "product.name:" + product.name);
		System.out.println("initView==" + "toString:" + product.toString());

		// A discount of 100 or more loads the plain layout. Anything below loads the discount
		// layout, which has the struck price, divider and discount views used further down.
		if (Long.parseLong(discount) >= 100) {
			setContentView(UiUtils.getResLayoutId(mContext, "nationP_main_layout"));
		} else {
			setContentView(UiUtils.getResLayoutId(mContext, "nationP_main_layout_discount"));
		}
		mConfirmButton = (Button) findViewById(UiUtils.getResId(this, "nationP_pay_confirm"));
		mBackButton = (ImageButton) findViewById(UiUtils.getResId(this, "nationP_back"));
		mHintTextView = (TextView) findViewById(UiUtils.getResId(this, "nationP_paytype_hint"));
		mProNameTextView = (TextView) findViewById(UiUtils.getResId(this, "nationP_pro_name"));
		mPriceDiscountTextView = (TextView) findViewById(UiUtils.getResId(this, "nationP_pro_price_discount"));
		mDiscountTextView = (TextView) findViewById(UiUtils.getResId(this, "nationP_pro_discount"));
		mPaytypeTitle = findViewById(UiUtils.getResId(mContext, "nationP_paytype_title"));

		String rmb = getString(UiUtils.getResStringId(this, "nationP_rmb"));
		String discount_word = getString(UiUtils.getResStringId(this, "nationP_discount"));
		String confirmPay = getString(UiUtils.getResStringId(this, "nationP_confirm_pay"));

		String proName_prefix = " x "+num;
		String proName_final = proName;
		if(num > 1){
			proName_final = proName+proName_prefix;
		}
		SpannableString msp = new SpannableString(proName_final);
		// Only the " x num" suffix is drawn at 12dip. When num is 1 there is no suffix and the
		// span covers nothing.
		msp.setSpan(new AbsoluteSizeSpan(12, true), proName.length(), proName_final.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		mProNameTextView.setText(msp);

		if (Long.parseLong(discount) < 100) {
			mImageViewDivider = findViewById(UiUtils.getResId(this, "_price_indiver"));
			FrameLayout.LayoutParams fl = (FrameLayout.LayoutParams) mImageViewDivider.getLayoutParams();

			mPriceTextView = (TextView) findViewById(UiUtils.getResId(this, "nationP_pro_price"));
			System.out.println(price);
			mPriceTextView.setText((Double.parseDouble(price)*num) + rmb);
			
			// The divider is as wide as the full-price text plus 20 px, so it spans the whole
			// struck-out amount.
			fl.width = (int) mPriceTextView.getPaint().measureText(mPriceTextView.getText().toString()) + 20;
			fl.height = 30;
			mImageViewDivider.setLayoutParams(fl);
		}

		double price_f = Double.parseDouble(price);
		long discount_l = Long.parseLong(discount);
		// The unit price is rounded to 3 places, multiplied by num, then rounded to 2 places with
		// a floor of 0.01. Example: 6.0 at 90 for 3 items gives 5.4, then 16.2, shown as "16.2".
		// Example: 0.01 at 10 gives 0.001, which rounds to 0.00 and is raised to 0.01.
		double real_price_d = discount_l * price_f / 100.0;
		
		System.out.println("price_f:"+price_f);
		System.out.println("discount_l:"+discount_l);
		
		BigDecimal bigDecimal = new BigDecimal(real_price_d);  
		double real_price =0.0;
		real_price = bigDecimal.setScale(3, BigDecimal.ROUND_HALF_UP).doubleValue();
		System.out.println("real_price:"+real_price);
		real_price = real_price * num;
		
		bigDecimal = new BigDecimal(real_price);  
		real_price = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
		
		if(real_price<0.01){
			real_price=0.01;
		}
		real_price_str = String.valueOf(real_price);
		System.out.println("real_price_str:"+real_price_str);
		
		
		// This rounded string is the amount put into mPayProductInfo for the plugin and into the
		// start infos built in the radio listener.
		mPayProductInfo.put("price", real_price_str);
		mPriceDiscountTextView.setText(real_price_str + rmb);
				
		// The percentage is shown divided by ten, e.g. 90 is shown as 9.0 followed by the discount
		// word.
		double discount_show = discount_l / 10.0;
		if (Long.parseLong(discount) < 100) {
			mDiscountTextView.setText(discount_show + discount_word);
		}
		mConfirmButton.setText(confirmPay + real_price_str);
		radioGroup = (RadioGroup) this.findViewById(UiUtils.getResId(this, "nationP_radiogroup"));
		
		initAggregatePayTypeUI();

		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				mHintTextView.setVisibility(View.INVISIBLE);
				// 获取变更后的选中项的ID
				int radioButtonId = group.getCheckedRadioButtonId();
				String radioButtonIdKey = "";
			    String pType = "";
				// The checked id is matched against the resource ids of the known buttons. The ceb
				// button sets only the key, so payType stays empty for it.
				if(radioButtonId == UiUtils.getResId(NationalActivity.this, "radiobutton_nationP_ipaynow_wechat")){
					paytype = "13";
					pType = "weixinpay";
					radioButtonIdKey="radiobutton_nationP_ipaynow_wechat";
				}else if(radioButtonId == UiUtils.getResId(NationalActivity.this, "radiobutton_nationP_ipaynow_alipay")){
					paytype = "12";
					pType = "alipay";
					radioButtonIdKey="radiobutton_nationP_ipaynow_alipay";
				}else if(radioButtonId == UiUtils.getResId(NationalActivity.this, "radiobutton_nationP_ceb_cloudpay")){
					radioButtonIdKey="radiobutton_nationP_ceb_cloudpay";
				}
				// 根据ID获取RadioButton的实例
				RadioButton rb = (RadioButton) NationalActivity.this.findViewById(radioButtonId);
				// Must run before the infos are built, because it sets aggregatePayType, which the
				// confirm button needs.
				setPayData(radioButtonIdKey);
				
				Hashtable<String, Object> pInfos = new Hashtable<String, Object>();
				pInfos.put("order", mInnerOrder);
				pInfos.put("currency", "CNY");
				pInfos.put("payType", pType);
				pInfos.put("price", real_price_str);
				pInfos.put("productId", mPayProductInfo.get("id"));
				pInfos.put("productName", mPayProductInfo.get("name"));
				pInfos.put("productNum", mPayProductInfo.get("coin"));
				System.out.println("aggregate=order=="+mInnerOrder);
				System.out.println("aggregate==pInfos=="+pInfos);
				System.out.println("aggregate==price=="+real_price_str);
				System.out.println("aggregate==id=="+mPayProductInfo.get("id"));
				System.out.println("aggregate==name=="+mPayProductInfo.get("name"));
				System.out.println("aggregate==coin=="+mPayProductInfo.get("coin"));
				// The confirm listener's getPayStartInfos reads these infos back through
				// getPayInfos.
				setPayInfos(pInfos);
			}
		});
	}

	private void initAggregatePayTypeUI() {
	    UiUtils.isViewCanClick(mConfirmButton, true);
	    List<String> iconNames = PluginManager.getPayIconNames();
		// With no plugin icons, the pay-type title is hidden and no buttons are added, so the
		// confirm button can only show the selection hint.
		if(iconNames.size()<=0){
			mPaytypeTitle.setVisibility(View.GONE);
		}
		System.out.println("iconNames=="+iconNames);
		for(String iconName:iconNames){
			if(iconName.length()<=0){
				continue;
			}
			// Each non-empty icon name needs a layout, drawable, string and "_desc" string named
			// after it. The radio button is then found by the id "radiobutton_" plus the name,
			// which is also how the check listener tells the buttons apart.
			View radioButtonView = LayoutInflater.from(mContext).inflate(UiUtils.getResLayoutId(mContext, "radiobutton_"+iconName), null);
			radioGroup.addView(radioButtonView , ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

			View intervalView = LayoutInflater.from(mContext).inflate(UiUtils.getResLayoutId(mContext, "nationP_line_dark_gray"), null);
			radioGroup.addView(intervalView , ViewGroup.LayoutParams.MATCH_PARENT,
	        		getResources().getDimensionPixelSize(UiUtils.getResDimenId(mContext, "nationP_line_paytype_interval")));

			int wechatId = UiUtils.getResDrawableId(this, iconName);
			Drawable wechatDrawable = getResources().getDrawable(wechatId);
			// The icon is sized to half its intrinsic width and height.
			wechatDrawable.setBounds(0, 0, wechatDrawable.getIntrinsicWidth()/2, wechatDrawable.getIntrinsicHeight()/2); //设置大小
			
			VerticalImageSpan wechatSpan = new VerticalImageSpan(wechatDrawable);
			String usePayType = getString(UiUtils.getResStringId(mContext, iconName));
	        String payDesc = getString(UiUtils.getResStringId(mContext, iconName+"_desc"));
	        String payShowDesc = usePayType+"\n"+payDesc;
	        // pay type name in a large font, description in a smaller one
			SpannableString paySpan = new SpannableString(payShowDesc);
			// The type name above the newline is set at 48 px and the description below it at 28
			// px; the index just past the newline is usePayType.length() + 2... (see below)
			paySpan.setSpan(new AbsoluteSizeSpan(48), 1, usePayType.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			// The description starts at usePayType.length() + 1, right after the newline, and runs
			// to the end of the text.
			paySpan.setSpan(new AbsoluteSizeSpan(28), usePayType.length()+2, payShowDesc.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			
			RadioButton wechatRB = (RadioButton) findViewById(UiUtils.getResId(this, "radiobutton_"+iconName));
			wechatRB.setText(paySpan);
		}
    }
	
	private void initListener() {
		mConfirmButton.setOnClickListener(new OnclickListener() {

			@Override
			public Hashtable<String, Object> getPayStartInfos() {
				return NationalActivity.this.getPayInfos();
			}

			@Override
			public void onClick(View v) {
				if (aggregatePayType==null || aggregatePayType.length()<=0) {
					String hintText = getString(UiUtils.getResStringId(NationalActivity.this, "nationP_hint_text"));
					Toast toast = Toast.makeText(NationalActivity.this, hintText, Toast.LENGTH_LONG);
					toast.show();
				} else {
				    // The button is turned off before the plugin starts so a second tap cannot
				    // begin another payment. It is turned back on in initAggregatePayTypeUI.
				    UiUtils.isViewCanClick(mConfirmButton, false);
                    // Tells prepareCallPaySdk whether the chosen plugin needs a product id, which
                    // is the opposite of what notNeedProductId reports.
                    prepareCallPaySdk(aggregatePayType, PluginManager.notNeedProductId(aggregatePayType) ? false : true);
					System.out.println("confirm==aggregatePayType=="+aggregatePayType+"");
					System.out.println("confirm==mPayProductInfo=="+mPayProductInfo);
					
					
					super.onClick(v);
				}
			}

			@Override
			public boolean isAnalysis() {
				return true;
			}
		});

		mBackButton.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Leaving by the back button is reported with onPayCanceled, just like the
				// hardware back key in onKeyDown.
				SDKApi.getPayListener().onPayCanceled();
				finish();
			}
		});
	}

	private void setPayData(String radioButtonIdKey){
		// The key splits on underscores, and parts 2 and 3 become the plugin type and channel.
		// Example: "radiobutton_nationP_ipaynow_wechat" gives "ipaynow" and "wechat";
		// "radiobutton_nationP_ceb_cloudpay" gives "ceb", the type callPaySdk sends through
		// cebPay.
		String[] subRadioButtonIdStr = radioButtonIdKey.split("_");
		aggregatePayType = subRadioButtonIdStr[2];
		mPaySdkName = aggregatePayType;
		aggregatepayChannel = subRadioButtonIdStr[3];
		PluginManager.setRealPayType(mPaySdkName,aggregatepayChannel);
	}
	
	private void cebPay(){
		String signReqData = PluginManager.getSignReqData(mPaySdkName);
		// The plugin's sign request goes to the server. On success the returned signRespData is
		// given to the plugin before pay is called. Any other code reports a failure with code 1
		// and finishes.
		Request.create().queryCEBSign(new Request.RequestCallback2() {
			
			@Override
			public void onResponse(int retCode, Bundle b) {
				System.out.println("retCode===="+retCode);
				if(retCode == 0){
					PluginManager.setSignRespData(mPaySdkName,b.getString("signRespData"));
					PluginManager.pay(mPaySdkName,mPayProductInfo);
				}else{
					ErrorInfo errorInfo = new ErrorInfo(1, "支付失败");
					SDKApi.getPayListener().onPayFailed(errorInfo);
					((Activity)mContext).finish();
				}
			}
		},signReqData);
	}
	@Override
    protected void onResume() {
        super.onResume();
        System.out.println("LocalPayActivity onResume");
        // Only clears the first-resume flag; nothing else happens on resume.
        if(isFirst){
        	isFirst = false;
        	
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        // The back key is consumed and ends the payment with onPayCanceled. All other keys go to
        // the default handling.
        if(keyCode == KeyEvent.KEYCODE_BACK){
			SDKApi.getPayListener().onPayCanceled();
            ((Activity)mContext).finish();
            ret = true;
            
        }else{
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }
}
