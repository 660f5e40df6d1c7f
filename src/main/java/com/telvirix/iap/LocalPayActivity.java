/*
 * Runs one in-app purchase from launch to result. On create it loads the payment plug-ins and
 * reads productId, order and sdkName from the launching intent. It then shows its own pay screen
 * with aggregate pay options (pay way "0"), goes straight to one channel, or opens a dialog to
 * choose among the enabled channels. prepareCallPaySdk records the chosen channel and either
 * pre-commits an order to the server (commitOrderBeforePay, then callPaySdk) or calls the plug-in
 * at once. Plug-ins report back through onResult, which commits the receipt or order where needed,
 * tells the SDK pay listener, and closes the activity. The fields mInnerOrder, mPaySdkName,
 * mPayProductInfo and real_price_str are filled step by step and read by later steps, so
 * callPaySdk rebuilds the product table with initPayProduct before every plug-in call.
 */
package com.telvirix.iap;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.telvirix.ErrorCode;
import com.telvirix.ErrorInfo;
import com.telvirix.SDKApi;
import com.telvirix.bean.ChannelManager;
import com.telvirix.bean.PayKeeper;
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
import com.platform.plugin.QueryPayKeeper;
import com.platform.plugin.SdkManager;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the channel icons in the choice dialog, and as IapResultListener
 * so that onResult receives the result code and message of a payment.
 */
public class LocalPayActivity extends Activity implements View.OnClickListener, IapResultListener {
    private static final String TAG = "LocalPayActivity";
    private Context mContext;
    /**
     * Set in prepareCallPaySdk; when false, initPayProduct also sends the whole product catalogue
     * to the plug-in as a JSON "product_list".
     */
    private boolean mNeedProductId;
    private String mPaySdkName;
    private ArrayList<String> mIapSdkNames;// 删选出本地sdk里可使用的sdk支付名
    private ArrayList<Integer> mIapIconIds;// 删选出本地sdk里可使用的sdk支付图标
    private ChoosePTypeDialog mDialog;
    private List<Map<String, Object>> mProducts;
    /**
     * Taken from PluginManager.commitAfterPay for the chosen channel. When true (and anti-fake-pay
     * is off), no order is committed before paying, and onResult commits the order or receipt
     * instead.
     */
    private boolean mCommitAfterPay;
    private String mCpOrder;
    /**
     * Server-side order number. prepareCallPaySdk resets it to "" or to fotumoOrder, and a
     * successful pre-commit response replaces it with the order the server returns.
     */
    private String mInnerOrder = "";
    /**
     * Static, so setInnerOrder can store it before this activity exists; prepareCallPaySdk reads
     * it only for five named channels.
     */
    private static String fotumoOrder = "";
    private String mProductId;
    /**
     * String table built by initPayProduct and passed to PluginManager.pay. initView overwrites
     * its "price" with the discounted amount, and the radio listener reads its id, name and coin.
     */
    private Hashtable<String, String> mPayProductInfo = null;
    private String proName = "";
    private String price = "0.01";
    private String order = "";
    /**
     * Integer percentage kept as a string: "90" means the buyer pays 90% of the price, and 100 or
     * more means no discount. initView parses it with Long.parseLong, so it must hold a whole
     * number.
     */
    private String discount = "90";// 折扣 百分比、整数型
    /**
     * Discount returned by the pre-commit response. initView prefers it over the product's own
     * discount only when it lies in 1..100.
     */
    private long payResponseDiscount = 0;// 支付返回的折扣 百分比、整数型
    private TextView mPriceTextView;
    private ImageButton mBackButton;
    private Button mConfirmButton;
    private TextView mHintTextView;
    private TextView mProNameTextView;
    private TextView mPriceDiscountTextView;
    private TextView mDiscountTextView;
    private RadioGroup radioGroup;
    private ListView mOrderListView;
    private String paytype;
    private String sdkName;

    /**
     * Aggregate channel taken from the checked radio button by setPayData. While it is empty, the
     * confirm button refuses to pay and shows a hint instead.
     */
    private String aggregatePayType = "";
    private String aggregatepayChannel = "";
    private View mImageViewDivider;
    /**
     * Static snapshot of the last radio selection; the confirm button's getPayStartInfos returns
     * it.
     */
    private static Hashtable<String, Object> mPayInfos;

    /**
     * Lets onResume skip the first resume after creation and run its install check only when the
     * user comes back to this screen.
     */
    private boolean isFirst = true;

    /**
     * Picks the route for this purchase from the plug-in count, ProductManager.displayLocalpay and
     * ConfigManager.getPayWay. Every failure path reports to the pay listener and then finishes
     * the activity.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mContext = this;

        // When PayKeeper already reports a pay status, the status is written again and none of the
        // plug-in or product setup below runs.
        if (PayKeeper.getPayStatus(mContext)) {
            PayKeeper.savePayStatus(mContext, true);
        } else {
            // "zh-cn" is normalised to "zhcn" before any plug-in is loaded.
            if ("zh-cn".equals(SDKApi.getLang()))
                SDKApi.setLang(this, "zhcn");
            System.out.println("LocalPayActivity==lang==" + SDKApi.getLang());
            // The plug-ins must be loaded and configured first, because the count, names and flags
            // queried below come from them.
            PluginManager.loadIapPlugins(this);
            PluginManager.initIapSdksParams(ChannelManager.getChannelParams());
            PluginManager.setIapSdksContext(this);

            ProductManager.setProductList(null);
            QueryPayKeeper.initPay(mContext);
            ProductManager.setIsOpenPay(true);
            Intent intent = getIntent();
            mProductId = intent.getStringExtra("productId");
            mCpOrder = intent.getStringExtra("order");
            sdkName = intent.getStringExtra("sdkName");
            int count = PluginManager.getIapSdkCount();
            Log.d("LocalPayActivity", "count==" + count);
            // With no plug-in loaded, nothing can take the payment, so the pay fails at once.
            if (count <= 0) {
                System.out.println("============count <= 0==============" + count);
                System.out.println(SDKApi.getPayListener());
                SDKApi.getPayListener().onPayFailed(
                        new ErrorInfo(ErrorCode.PAY_FAILED, "未设置支付sdk！"));
                finish();
            } else if (!ProductManager.displayLocalpay()) {
            	System.out.println("ConfigManager.getPayWay()==" + ConfigManager.getPayWay());
            	// Pay way "0" builds the local pay screen, where the user picks an aggregate
            	// option. Any other pay way skips the screen and uses the sdkName from the intent,
            	// or the default pay plug-in when that is missing.
            	if("0".equals(ConfigManager.getPayWay())){
            		initPayProduct();
            		// an unknown product has failed the pay and closed the screen
            		if (isFinishing()) return;
            		initView();
                	initListener();
                	// Lets onKeyDown treat the back key as a cancel only while this screen is
                	// shown.
                	localPayHasUI = true;
            	}else{
            		if (sdkName == null || sdkName.length() <= 0) {
            			sdkName = PluginManager.getDefaultPaySdkName();
                    }
            		if (!PayManager.isEnabledPayChannel(sdkName)) {
                        System.out.println("=============PayManager.isEnabledPayChannel==========");
                        System.out.println("sdkName=="+sdkName);
                		SDKApi.getPayListener().onPayFailed(
                        		new ErrorInfo(ErrorCode.PAY_FAILED, "支付sdk不在可选范围内"));
                		finish();
                	}else{
                		// The second argument is true unless the plug-in declares that it does not
                		// need a product id.
                		prepareCallPaySdk(sdkName, !PluginManager.notNeedProductId(sdkName));
                	}
            	}

            } else {
                // With exactly one plug-in loaded there is nothing to choose, so it is used
                // directly when enabled; with more, the user picks from a dialog.
                if (count == 1) {

                    if (sdkName == null || sdkName.length() <= 0) {
                        sdkName = PluginManager.getIapSdkNames().get(0);
                    }
                    if (!PayManager.isEnabledPayChannel(sdkName)) {
                		SDKApi.getPayListener().onPayFailed(
                        		new ErrorInfo(ErrorCode.PAY_FAILED, "支付sdk不在可选范围内"));
                		finish();
                	}else{
	                    prepareCallPaySdk(sdkName, !PluginManager.notNeedProductId(sdkName));
                	}
                } else {
                    choosePayType();
                }
            }
        }

    }

    /**
     * Builds the parameter table for the pay plug-in from the product with id mProductId. An
     * unknown id reports failure and finishes the activity, and onCreate checks isFinishing to
     * stop there. Otherwise the table carries the order, the price, the USD price, the
     * description, the name, cp_ext, the id, the coin, the currency, the discount and the role id.
     * The method also saves a local order record and stores the table in mPayProductInfo.
     */
    private void initPayProduct() {
    	Hashtable<String, String> params = new Hashtable<String, String>();
    	ProductInfo product = ProductManager.getProductInfoById(mProductId);
    	if (product == null) {
    		ErrorInfo errorInfo = new ErrorInfo(1, "支付失败");
    		SDKApi.getPayListener().onPayFailed(errorInfo);
    		((Activity) mContext).finish();
    		
    	}else{
    		 if(!mNeedProductId){
    			 JSONArray jsonArray = new JSONArray();
    			 List<ProductInfo> infos =ProductManager.getAllProductInfos();
    			 // If serialising a product throws JSONException, that product's object never
    			 // reaches the array, so the list can be shorter than the catalogue.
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
    		 System.out.println("initPayProductInfo=mInnerOrder=="+mInnerOrder);
    		 params.put("order", mInnerOrder);
    		 
    		 // real_price_str is set only by initView. The first call from onCreate runs before
    		 // initView and so uses product.amount; later calls from callPaySdk send the
    		 // discounted price.
    		 if(real_price_str!= null && real_price_str.length() > 0){
    			 params.put("price", real_price_str);
    		 }else{
    			 params.put("price", product.amount + "");
    		 }
    		 
    		 params.put("price_usd", product.amount_usd + "");

    		 // Hashtable rejects null values, so a missing description is sent as an empty string.
    		 if (product.describe != null) {
    			 params.put("desc", product.describe);
    		 } else {
    			 params.put("desc", "");
    		 }

    		 params.put("name", product.name);
    		 params.put("cp_ext", mCpOrder);
    		 params.put("id", product.id);
    		 params.put("coin", product.coin + "");
    		 params.put("currency", product.currency);
    			
    		 String discount = product.discount;
    		 params.put("discount", discount);
			 params.put("cp_role_id", SDKApi.getcpRoleID());

    		 // 本地保存订单记录
    		 ProductManager.saveRecord(mContext, product.id, mInnerOrder, mPaySdkName,
                     mCpOrder, "");
			// The plug-in receives the table only once a channel is chosen. On the pay way "0"
			// path in onCreate, mPaySdkName is still null here and the table is only kept.
			if (mPaySdkName != null && mPaySdkName.length() > 0) {
				PluginManager.setPayProductInfo(mPaySdkName, params);
				System.out.println("initPayProduct params:"+params);


			}
        	// Kept even without a channel, so initView can overwrite its price and callPaySdk can
        	// pass it to the plug-in.
        	mPayProductInfo= params;
    	}
    }
    @Override
    protected void onStart(){
        super.onStart();
    }

    /**
     * Shows the channel choice dialog with the product name and "currency amount". Only plug-ins
     * that PayManager marks as enabled are offered. Their names and icon ids are kept in two
     * parallel lists, so onClick can map a clicked icon back to its sdk by index. Cancelling
     * reports onPayCanceled and closes the activity.
     */
    private void choosePayType() {
        ProductInfo product = ProductManager.getProductInfoById(mProductId);

        mDialog = new ChoosePTypeDialog(mContext);
        mDialog.setProductName(product.name);
        mDialog.setAmount(product.currency + " " + product.amount);
        mDialog.setOnCancelListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SDKApi.getPayListener().onPayCanceled();
                ((Activity) mContext).finish();
            }
        });

        mIapSdkNames = new ArrayList<String>();
        mIapIconIds = new ArrayList<Integer>();

        ArrayList<String> iapSdkNames = PluginManager.getIapSdkNames();
        for (int i = 0; i < iapSdkNames.size(); i++) {
            String sdkName = iapSdkNames.get(i);
            if (PayManager.isEnabledPayChannel(sdkName)) {
                mIapSdkNames.add(sdkName);
                mIapIconIds.add(PluginManager.getIapIconIdByName(sdkName));
            }
        }

        // 设置dialog选择支付方式界面显示的内容
        ChoosePTypeDialog.setIapSdk(mIapSdkNames, mIapIconIds);

        // Icons with an id of 0 or less are not drawn, but they stay in mIapIconIds, so the
        // indices still match mIapSdkNames.
        ArrayList<Integer> iconImageViewList = new ArrayList<Integer>();
        for (int i = 0; i < mIapIconIds.size(); i++) {
            int iconId = mIapIconIds.get(i);

            if (iconId <= 0) {
                Log.e(TAG, "Error! not find sdk icon!");
                continue;
            }

            // 获取对应的ImageView控件，都以drawable加载，并设置监听器
            UiUtils.loadImageViewByResId(mContext, iconId, this);
            iconImageViewList.add(iconId);
        }

        // 把各图标，加入到ChoosePayTypeDialog
        mDialog.addPayTypeImages(iconImageViewList, (View.OnClickListener) mContext);
        mDialog.show();
    }

    /**
     * @param sdkName
     * @param needProductId 是否需要商品id
     */
    public void prepareCallPaySdk(String sdkName, boolean needProductId) {
    	// Sets the pay type, mPaySdkName, mNeedProductId and mCommitAfterPay for the chosen
    	// channel. It then either pre-commits the order, whose callback calls callPaySdk, or calls
    	// callPaySdk at once.
    	System.out.println("prepareCallPaySdk  sdkName=="+sdkName);
        // Without a product id it returns silently: nothing is reported and the activity stays
        // open.
        if(mProductId == null || mProductId.length() == 0){
            return ;
        }

        SDKApi.setPayType(sdkName);
        mInnerOrder = "";

        // For these five channel names the order stored by setInnerOrder is reused; every other
        // channel starts with an empty order that only a pre-commit can fill.
        if(sdkName.equals("fortumo") || sdkName.equals("molpoints_Cards") || sdkName.equals("bluepay_12call")
        		|| sdkName.equals("bluepay") || sdkName.equals("googleplay")){
        	mInnerOrder = fotumoOrder;
        }
        
        mPaySdkName = sdkName;
        mNeedProductId = needProductId;
        mCommitAfterPay = PluginManager.commitAfterPay(sdkName);

        // With anti-fake-pay on, the order is always committed before paying, whatever the
        // channel's commit-after-pay flag says.
        if(SdkManager.getAgainstFakePay()){
            commitOrderBeforePay(mProductId, mPaySdkName,
                    mCpOrder);
        }else{
            if (!mCommitAfterPay) {
                Log.d(TAG, "mPaySdkName="+mPaySdkName);
                commitOrderBeforePay(mProductId, mPaySdkName,
                        mCpOrder);
            } else {
                callPaySdk();
            }
        }
    }

    /**
     * Always rebuilds the table first, so it carries the current channel, order and discounted
     * price. With pay way "0", an aggregate type other than "ceb" pays at once. "ceb" first stores
     * the table and fetches a server signature through cebPay, which then pays.
     */
    private void callPaySdk() {

    	initPayProduct();

    	if("0".equals(ConfigManager.getPayWay())){
    		if(!aggregatePayType.equals("ceb")){
    			PluginManager.pay(aggregatePayType, mPayProductInfo);
    		}else{
    			PluginManager.setPayProductInfo(aggregatePayType, mPayProductInfo);
    			System.out.println("callPaySdk mPayProductInfo:"+mPayProductInfo);

    			if(aggregatePayType.equals("ceb")){
    				cebPay();
    			}
    		}
    	}else{
    		// as OverseaPay does: arms the store plug-ins this screen loaded (Google Play
    		// launches a purchase only once armed)
    		SDKApi.queryPaynoStatus(null);
    		PluginManager.pay(mPaySdkName, mPayProductInfo);
    	}
    }

    /**
     * Pre-commits the order, sending an empty order and an empty receipt. Only a response with
     * code 0 goes on to callPaySdk; any other code finishes the activity.
     */
    private void commitOrderBeforePay(String productId, String payChannel,
                                      String cpExt) {
        Log.d(TAG, "commit order before pay");
        Log.d(TAG, productId);
        Log.d(TAG, payChannel);
        Log.d(TAG, cpExt);
        // 预提交订单接口：信息收集并返回具体订单号
        Request.create().payCommitOrder(
                mContext,
                productId,
                "",
                payChannel,
                cpExt,
                "",
                new Request.RequestCallback2() {

                    @Override
                    public void onResponse(int retCode, Bundle bundle) {
                        Log.d(TAG, "commitOrderBeforePay receive code:"
                                + retCode);

                        // A device-limited code shows its own hint and failure. The block below
                        // then finishes without sending a second failure.
                        if (retCode == EC.XP_DEVICE_LIMITED) {
                            UiUtils.showLongToast(
                                    mContext, mContext.getString(
                                            UiUtils.getResourceId(mContext,"string", "_generation_charge_hint")));
                            ErrorInfo errorInfo = new ErrorInfo(
                                    1, "支付失败");
                            SDKApi.getPayListener().onPayFailed(errorInfo);
                        }

                        if (retCode != 0) {
                            if (retCode != EC.XP_DEVICE_LIMITED) {
                                SDKApi.getPayListener().onPayFailed(new ErrorInfo(1, "pay failed:" + retCode));
                            }
                            ((Activity) mContext).finish();
                            return;
                        }

                        // A null or empty order in the reply leaves mInnerOrder as it was, so an
                        // order reused through fotumoOrder survives.
                        String order = bundle.getString("order");
                        // Kept for initView, which uses it only when it lies between 1 and 100.
                        payResponseDiscount = bundle.getLong("discount");//支付返回的折扣

                        Log.d(TAG, "order:" + order);
                        Log.d(TAG, "currency:" + bundle.getString("currency"));
                        Log.d(TAG, "price:" + bundle.getDouble("price"));
                        Log.d(TAG, "payResponseDiscount:" + payResponseDiscount);

                        if (order != null && order.length() > 0) {
                            mInnerOrder = order;
                        }

                        callPaySdk();
                    }

                });
    }

    /**
     * Commits a paid order together with its receipt. The local record under cpExt is replaced by
     * one that holds the order and receipt before the request is sent. It is removed only when the
     * server answers 0, so a failed commit leaves it saved. Success sends a "purchase" analytics
     * event and onPaySucceed with the response bundle; any other code reports failure. The
     * activity finishes in both cases.
     */
    private void commitOrderAfterPay(final String productId, final String order,
                                     final String payChannel, final String cpExt, final String receipt) {
        Log.d(TAG, "commit order after pay");
        System.out.println("order================" + order);

        ProductManager.removeRecord(mContext, cpExt);
        // 本地保存订单记录
        ProductManager.saveRecord(mContext, productId, order, payChannel,
                cpExt, receipt);

        Request.create().payCommitOrder(mContext, productId, order,
                payChannel, cpExt, receipt, new Request.RequestCallback2() {

                    @Override
                    public void onResponse(int retCode, Bundle bundle) {
                        Log.d(TAG, "receive code:" + retCode);
                        Log.d(TAG, "productId:" + productId);
                        Log.d(TAG, "payChannel:" + payChannel);
                        Log.d(TAG, "cpExt:" + cpExt);

                        Log.d(TAG, "receive code:" + retCode);
                        Log.d(TAG, "order:" + order);
                        if (retCode == 0) {
                            String currency = bundle.getString("currency");
                            double price = bundle.getDouble("price");
                            String name = bundle.getString("name");

                            Log.d(TAG, "currency:" + currency);
                            Log.d(TAG, "price:" + price);

                            ProductManager.removeRecord(mContext, cpExt);

                            Hashtable<String, Object> infos = new Hashtable<String, Object>();
                            infos.put("currency", currency);
                            infos.put("price_double", price);
                            infos.put("name", name);
                            SDKApi.analytics("purchase", infos);

                            SDKApi.getPayListener().onPaySucceed(bundle);
                        } else {
                            ErrorInfo errorInfo = new ErrorInfo(1, "支付失败");
                            SDKApi.getPayListener().onPayFailed(errorInfo);
                        }
                        finish();
                    }
                });
    }

    /**
     * Shows the given products in a list dialog. A click takes the product at that position from
     * SDKApi.getProducts(), so the passed list must be in the same order. It then pays with the
     * current mPaySdkName and with a product id required.
     */
    private void chooseProductId(List<ProductInfo> products) {
        ListView listView = new ListView(mContext);
        mProducts = getProductItemDatas(products);

        // The keys "name", "price" and "coin" in each row map are bound, in order, to the three
        // text views of the list item layout.
        SimpleAdapter adapter = new SimpleAdapter(mContext, mProducts,
                UiUtils.getResourceId(mContext, "layout","_pay_listitem"), new String[]{"name", "price",
                "coin"}, new int[]{UiUtils.getResourceId(mContext,"id", "textview_name"),
                UiUtils.getResourceId(mContext,"id", "textview_price"), UiUtils.getResourceId(mContext,"id", "textview_coin")});

        listView.setAdapter(adapter);
        listView.setCacheColorHint(Color.TRANSPARENT);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                mProductId = SDKApi.getProducts().get(position).id;
                prepareCallPaySdk(mPaySdkName, true);
            }
        });

        AlertDialog.Builder build = new AlertDialog.Builder(mContext);
        build.setTitle(mContext.getString(UiUtils.getResourceId(mContext,"string", "_select_pay_item")));
        build.setView(listView);
        build.create().show();
    }

    /**
     * Builds one row map per product, holding its name, amount and coin under the keys the adapter
     * binds.
     */
    private List<Map<String, Object>> getProductItemDatas(
            List<ProductInfo> products) {
        List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < products.size(); i++) {
            ProductInfo product = products.get(i);
            Map<String, Object> maps = new HashMap<String, Object>();
            maps.put("name", product.name);
            maps.put("price", product.amount);
            maps.put("coin", product.coin);
            data.add(maps);
        }
        return data;
    }

    @SuppressWarnings("unused")
    private List<Map<String, Object>> getProductTypes(List<String> productTypes) {
        List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < productTypes.size(); i++) {
            String name = productTypes.get(i);
            Map<String, Object> maps = new HashMap<String, Object>();
            maps.put("name", name);
            data.add(maps);
        }
        return data;
    }

    /**
     * A null order is ignored, so the last stored order stays. Being static, it can be called
     * before the activity is created.
     */
    public static void setInnerOrder(String order) {
        if (order != null) {
            fotumoOrder = order;
        }
    }

    @Override
    public void onResult(int retcode, String msg) {


        System.out.println("LocalPayActivity===msg=="+msg);
        System.out.println("LocalPayActivity===mCommitAfterPay=="+ mCommitAfterPay);
        switch (retcode) {// 0 成功 1 失败 2 取消
            case PAYRESULT_SUCCESS:
                String receipt;
                String productId;
                if (mCommitAfterPay) {
                    // The product id reported by the plug-in wins, and mProductId is used only
                    // when it is missing. A null receipt becomes "".
                    productId = PluginManager.getProductId(mPaySdkName);
                    if (productId == null || productId.length() <= 0)
                        productId = mProductId;
                    receipt = PluginManager.getReceipt(mPaySdkName);
                    if (receipt == null)
                        receipt = "";
                    System.out.println("onResult------receipt-----");
                    System.out.println(receipt);

                    if(SdkManager.getAgainstFakePay()){
                        ProductManager.removeRecord(mContext, mCpOrder);
                        // The local record is replaced with one that holds the receipt, so it is
                        // still stored if the receipt commit fails.
                        ProductManager.saveRecord(mContext, productId, mInnerOrder, mPaySdkName,
                                mCpOrder, receipt);
                        Log.d(TAG, "commitReceipt begin~");
                        Log.d(TAG, "productId=" + productId);
                        Log.d(TAG, "mInnerOrder=" + mInnerOrder);
                        Log.d(TAG, "mPaySdkName=" + mPaySdkName);
                        Log.d(TAG, "mCpOrder=" + mCpOrder);
                        Log.d(TAG, "receipt=" + receipt);

                        try {
                            // A receipt whose purchase.productId differs from the expected id is
                            // refused without being committed. A receipt that is not valid JSON
                            // only prints the exception, and the commit goes ahead.
                            final JSONObject jsonObj = new JSONObject(receipt);
                            if(jsonObj.has("purchase")){
                                Log.d("dev","has purchase...");
                                JSONObject  jsonObject = jsonObj.getJSONObject("purchase");
                                if(jsonObject.has("productId")){
                                    String receiptProductId = (String)jsonObject.get("productId");
                                    if (!receiptProductId.equals(productId)){
                                        SDKApi.getPayListener().onPayFailed(new ErrorInfo(1, "支付失败"));
                                        ((Activity) mContext).finish();
                                        return;
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        Request.create().commitReceipt(productId, mInnerOrder, mPaySdkName, receipt, new Request.RequestCallback2() {
                            @Override
                            public void onResponse(int retCode, Bundle bundle) {
                                if(retCode == 0){
                                    Log.d(TAG,"commitReceipt Success ~");
                                    ProductManager.removeRecord(mContext, mCpOrder);

                                    String currency = bundle.getString("currency");
                                    double price = bundle.getDouble("price");
                                    String name = bundle.getString("name");
                                    String productId = bundle.getString("productId");

                                    Log.d(TAG, "currency:" + currency);
                                    Log.d(TAG, "price:" + price);

                                    Hashtable<String, Object> tables = new Hashtable<String, Object>();
                                    tables.put("currency", currency);
                                    tables.put("price_double", price);
                                    tables.put("name", name);
                                    tables.put("productId",productId);
                                    SDKApi.analytics("purchase", tables);

                                    Log.d(TAG,"commitReceipt Success ~");
                                    SDKApi.getPayListener().onPaySucceed(bundle);
                                }else {
                                    Log.d(TAG,"commitReceipt failed ~,retCode:" + retCode);
                                    SDKApi.getPayListener().onPayFailed(new ErrorInfo(1, "支付失败 commitReceipt"));
                                }
                                ((Activity) mContext).finish();
                            }
                        });

                        // break leads straight to the finish() at the end, without waiting for the
                        // commitReceipt callback, which reports the outcome and calls finish
                        // itself.
                        break;
                    }

                    commitOrderAfterPay(productId, mInnerOrder,
                            mPaySdkName, mCpOrder, receipt);

                    // return skips the trailing finish(), because the commitOrderAfterPay callback
                    // finishes the activity.
                    return;
                } else {
                    if (msg != null && msg.length() > 0) {
                        // The message must start with the "pay success" prefix (11 characters)
                        // followed by JSON. For example, "pay success{"price":"6"}" leaves
                        // {"price":"6"}.
                        String str = msg.substring("pay success".length(),
                                msg.length());
                        System.out.println(str);
                        try {
                            JSONObject json = new JSONObject(str);
                            Hashtable<String, Object> infos = new Hashtable<String, Object>();
                            Iterator<?> keys;
                            keys = json.keys();
                            Bundle bundle = new Bundle();
                            while (keys.hasNext()) {
                                String key = (String) keys.next();
                                String value = json.getString(key);
                                // For analytics only "price" is parsed to a Float, while every
                                // value goes into the listener's bundle as a string. Bad JSON
                                // prints the exception, and no listener call is made.
                                if ((key).equals("price")) {
                                    infos.put(key, Float.parseFloat(value));
                                } else {
                                    infos.put(key, value);
                                }
                                bundle.putString(key, value);
                            }
                            SDKApi.analytics("purchase", infos);
                            SDKApi.getPayListener().onPaySucceed(bundle);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            // Consume failures report nothing; the activity still finishes below.
            case CONSUME_FAIL:
                break;
            case PAYRESULT_FAIL:
            default:
                ProductManager.removeRecord(mContext, mCpOrder);
                ErrorInfo errorInfo = new ErrorInfo(1, "支付失败");
                SDKApi.getPayListener().onPayFailed(errorInfo);
                break;
            // A cancel is also reported through onPayFailed, with code 2, not through
            // onPayCanceled.
            case PAYRESULT_CANCEL:
                ProductManager.removeRecord(mContext, mCpOrder);
                errorInfo = new ErrorInfo(2, "支付取消");
                SDKApi.getPayListener().onPayFailed(errorInfo);
                break;
        }
        finish();
    }

    @Override
    public void onClick(View v) {
        int position = -1;
        for (int i = 0; i < mIapIconIds.size(); i++) {
            if (v.getId() == mIapIconIds.get(i)) {
                position = i;
                break;
            }
        }

        if (position >= 0) {
            String sdkName = mIapSdkNames.get(position);

            if (PluginManager.notNeedProductId(sdkName)) {
                prepareCallPaySdk(sdkName, false);
            } else {
                prepareCallPaySdk(sdkName, true);
            }
        }
    }

    /**
     * Passes activity results to the plug-ins before the framework's own handling, since plug-ins
     * that start other screens get their results here.
     */
    public void onActivityResult(int requestCode, final int resultCode,
                                 final Intent data) {
        Log.d("Pay activity", "onActivityResult, requestCode:" + requestCode
                + " , resultCode:" + resultCode);
        PluginManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("Pay activity", "onActivityResult, mPaySdkName:" + mPaySdkName
                + " , order:" + order);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isFirst = true;
        System.out.println("localpayactivity---onDestroy");
        PayManager.setEnabledPayChannels(null);
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        boolean result = false;

        if ((event.getAction() == MotionEvent.ACTION_DOWN)
                && isOutOfBounds(this, event)) {
            Log.d("PayActivity", "on touch outside dialog!!");
            result = true;
        } else {
            result = super.onTouchEvent(event);
        }

        return result;

    }

    /**
     * Touch coordinates are relative to the window, so anything below -slop or past the decor size
     * plus slop is outside. For example, with a slop of 16 and a width of 1080, x = 1097 is
     * outside and x = 1090 is not.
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


    /**
     * Fills the local pay screen for mProductId and sets real_price_str. It also adds the
     * aggregate radio options and wires their selection to setPayData and setPayInfos. It must run
     * after initPayProduct, because it writes into mPayProductInfo.
     */
    private void initView() {
        ProductInfo product = ProductManager.getProductInfoById(mProductId);
        
        if(payResponseDiscount > 0 && payResponseDiscount <=100){
        	discount = payResponseDiscount +"";//通道自带折扣
        }else{
        	discount = product.discount;//动态配置折扣
        }
        
        System.out.println("payResponseDiscount:"+payResponseDiscount);
        System.out.println("discount:"+discount);
        price = product.amount + "";
        proName = product.name;

        // A discount of 100 or more uses the plain layout; anything below uses the layout with the
        // discount views.
        if (Long.parseLong(discount) >= 100) {
            setContentView(UiUtils.getResLayoutId(mContext, "nationP_main_layout"));

        } else {
            setContentView(UiUtils.getResLayoutId(mContext, "nationP_main_layout_discount"));//有打折样式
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

        mProNameTextView.setText(proName);

        // Only the discount layout shows the full price. Its divider view is sized to the width of
        // the price text plus 20 px, with a height of 30.
        if (Long.parseLong(discount) < 100) {
            mImageViewDivider = findViewById(UiUtils.getResId(this, "_price_indiver"));
            FrameLayout.LayoutParams fl = (FrameLayout.LayoutParams) mImageViewDivider.getLayoutParams();
            mPriceTextView = (TextView) findViewById(UiUtils.getResId(this, "nationP_pro_price"));
            mPriceTextView.setText(price + rmb);
            fl.width = (int) (mPriceTextView.getPaint().measureText(mPriceTextView.getText().toString())) + 20;
            fl.height = 30;
            mImageViewDivider.setLayoutParams(fl);
        }
        float price_f = Float.parseFloat(price);
        long discount_l = Long.parseLong(discount);
        // Example: a price of "6.0" with discount "90" gives 6.0 * 90 / 100 = 5.4. That is rounded
        // half-up to two places, so real_price_str is "5.4".
        float real_price_w = price_f * discount_l / 100;

        float real_price = new BigDecimal(real_price_w).setScale(2,
                BigDecimal.ROUND_HALF_UP).floatValue();
        real_price_str = String.valueOf(real_price);
        // The discounted price replaces the table's price. Later initPayProduct calls also use it
        // through real_price_str.
        mPayProductInfo.put("price", real_price_str);

        mPriceDiscountTextView.setText(real_price_str + rmb);

        // The discount is shown in tenths: 90 becomes 9.0 followed by the discount word.
        float discount_show = (float) discount_l / 10;
        if (Long.parseLong(discount) < 100)
            mDiscountTextView.setText(discount_show + discount_word);
        mConfirmButton.setText(confirmPay + real_price_str);

        radioGroup = (RadioGroup) findViewById(UiUtils.getResId(this, "nationP_radiogroup"));

        // The radio buttons must exist in radioGroup before the listener is attached, so they are
        // added first.
        initAggregatePayTypeUI();
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                mHintTextView.setVisibility(View.INVISIBLE);

                // Maps the checked button to its key. Only the ipaynow wechat and alipay buttons
                // set pType and paytype; the ceb button leaves pType empty.
                int radioButtonId = group.getCheckedRadioButtonId();
                String radioButtonIdKey = "";
                String pType = "";
                if (radioButtonId == UiUtils.getResId(LocalPayActivity.this,
                        "radiobutton_nationP_ipaynow_wechat")) {
                    paytype = "13";
                    pType = "weixinpay";
                    radioButtonIdKey = "radiobutton_nationP_ipaynow_wechat";
                } else if (radioButtonId == UiUtils.getResId(LocalPayActivity.this, "radiobutton_nationP_ipaynow_alipay")) {
                    paytype = "12";
                    pType = "alipay";
                    radioButtonIdKey = "radiobutton_nationP_ipaynow_alipay";

                } else if (radioButtonId == UiUtils.getResId(LocalPayActivity.this,

                        "radiobutton_nationP_ceb_cloudpay")) {
                    radioButtonIdKey = "radiobutton_nationP_ceb_cloudpay";
                }
                RadioButton button = (RadioButton) findViewById(radioButtonId);

                setPayData(radioButtonIdKey);


                // Snapshot of the order, the price and the product fields at the time of
                // selection. The confirm button later returns it through getPayStartInfos.
                final Hashtable<String, Object> pInfos = new Hashtable<String, Object>();
                pInfos.put("order", mInnerOrder);
                pInfos.put("currency", "CNY");
                pInfos.put("payType", pType);
                pInfos.put("price", real_price_str);
                pInfos.put("productId", mPayProductInfo.get("id"));
                pInfos.put("productName", mPayProductInfo.get("name"));
                pInfos.put("productNum", mPayProductInfo.get("coin"));

                System.out.println("aggregate=order==" + mInnerOrder);
                System.out.println("aggregate==pInfos==" + pInfos);
                System.out.println("aggregate==price==" + real_price_str);
                System.out.println("aggregate==id==" + mPayProductInfo.get("id"));
                System.out.println("aggregate==name==" + mPayProductInfo.get("name"));
                System.out.println("aggregate==coin==" + mPayProductInfo.get("coin"));

                setPayInfos(pInfos);
            }
        });
    }

    /**
     * Adds a radio button and a separator line to radioGroup for each non-empty name from
     * PluginManager.getPayIconNames. The pay type title is hidden when the list is empty. Each
     * name must have a layout "radiobutton_" + name containing a button with that same id, plus
     * strings name and name + "_desc".
     */
    private void initAggregatePayTypeUI() {
        List<String> iconNames = PluginManager.getPayIconNames();
        if(iconNames.size()<=0){
            mPaytypeTitle.setVisibility(View.GONE);
        }

        System.out.println("iconNames==" + iconNames);
        for (int i = 0; i < iconNames.size(); i++) {
            String iconName = iconNames.get(i);
            if (iconName.length() > 0) {
                View radioButtonView = LayoutInflater.from(mContext).inflate(
                        UiUtils.getResLayoutId(mContext, "radiobutton_" + iconName),
                        null);
                radioGroup.addView(radioButtonView, ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                View intervalView = LayoutInflater.from(mContext).inflate(
                        UiUtils.getResLayoutId(mContext, "nationP_line_dark_gray"), null);

                radioGroup.addView(intervalView, ViewGroup.LayoutParams.MATCH_PARENT,
                        getResources().getDimensionPixelSize(UiUtils.getResDimenId(mContext, "nationP_line_paytype_interval")));


                int wechatId = UiUtils.getResDrawableId(this, iconName);
                Drawable wechatDrawable = getResources().getDrawable(wechatId);
                wechatDrawable.setBounds(0, 0, wechatDrawable.getIntrinsicWidth() / 2,
                        wechatDrawable.getIntrinsicHeight() / 2);

                VerticalImageSpan span = new VerticalImageSpan(wechatDrawable);
                String usePayType = getString(UiUtils.getResStringId(mContext, iconName));
                String payDesc = getString(UiUtils.getResStringId(mContext, iconName + "_desc"));
                String payShowDesc = usePayType + "\n" + payDesc;

                SpannableString paySpan = new SpannableString(payShowDesc);

                // Example: title "Pay" and description "fast" give "Pay\nfast". The 48 px span
                // covers characters 1 to 3 ("ay"), and the 28 px span covers characters 5 to 8
                // ("ast").
                paySpan.setSpan(new AbsoluteSizeSpan(48), 1, usePayType.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                paySpan.setSpan(new AbsoluteSizeSpan(28), usePayType.length() + 2, payShowDesc.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                RadioButton wechatRB = (RadioButton) findViewById(UiUtils.getResId(this, "radiobutton_" + iconName));
                wechatRB.setText(paySpan);
            }
        }
    }

    /**
     * The confirm button pays with the selected aggregate type, and only when one is selected. Its
     * OnclickListener overrides report isAnalysis as true and hand the static selection snapshot
     * to getPayStartInfos. The back button reports a cancel and closes the activity.
     */
    private void initListener() {
        mConfirmButton.setOnClickListener(new OnclickListener() {

            @Override
            public boolean isAnalysis() {
                return true;
            }

            @Override
            public Hashtable<String, Object> getPayStartInfos() {
                return getPayInfos();
            }

            @Override
            public void onClick(View v) {

                // 判断是否已经选择“支付方式”
                if (aggregatePayType == null
                        || (!(aggregatePayType.length() > 0))) {
                    String hintText = getString(UiUtils.getResStringId(LocalPayActivity.this, "nationP_hint_text"));
                    Toast.makeText(LocalPayActivity.this, hintText,
                            Toast.LENGTH_LONG).show();
                    return;
                }
                prepareCallPaySdk(aggregatePayType,!PluginManager.notNeedProductId(aggregatePayType));
                System.out.println("confirm==aggregatePayType==" + aggregatePayType);
                System.out.println("confirm==mPayProductInfo==" + mPayProductInfo);
                
                // Runs the base OnclickListener's click handling after prepareCallPaySdk has
                // started.
                super.onClick(v);
            }

        });
        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SDKApi.getPayListener().onPayCanceled();
                finish();
            }
        });
    }

    public void setPayInfos(Hashtable<String, Object> infos) {
        mPayInfos = infos;
    }

    public Hashtable<String, Object> getPayInfos() {
        return mPayInfos;
    }

    /**
     * Splits the radio key on "_" and takes parts 2 and 3. For example,
     * "radiobutton_nationP_ipaynow_wechat" gives the type "ipaynow" and the channel "wechat", and
     * "radiobutton_nationP_ceb_cloudpay" gives "ceb", which callPaySdk routes to cebPay. The key
     * must have at least four parts.
     */
    private void setPayData(String radioButtonIdKey) {
        String[] subRadioButtonIdStr = radioButtonIdKey.split("_");
        aggregatePayType = subRadioButtonIdStr[2];
        mPaySdkName=aggregatePayType;
        aggregatepayChannel = subRadioButtonIdStr[3];
        PluginManager.setRealPayType(mPaySdkName,aggregatepayChannel);

    }

    /**
     * Null until initView computes the discounted price; initPayProduct falls back to
     * product.amount while it is null or empty.
     */
    private String real_price_str;
    private View mPaytypeTitle;
    private boolean localPayHasUI = false;


    @Override
    protected void onResume() {
        super.onResume();
        System.out.println("LocalPayActivity onResume");
        if(isFirst){
            isFirst = false;
        }else{
            System.out.println("LocalPayActivity onResume2");
            if(!isAppInstalled("com.skt.skaf.A000Z00040")
                    && PluginManager.isBeginPay("onestore")){
                System.out.println("LocalPayActivity onResume");
                ErrorInfo errorInfo = new ErrorInfo(1,
                        "onestore app is not installed");
                SDKApi.getPayListener().onPayFailed(errorInfo);
                finish();
            }
        }
    }
    /**
     * Asks the plug-in for sign request data, has the server sign it, and gives the signRespData
     * back to the plug-in before paying. A non-zero code fails the pay and finishes.
     */
    private void cebPay() {
        String signReqData = PluginManager.getSignReqData(mPaySdkName);
        Request.create().queryCEBSign(
                new Request.RequestCallback2() {
                    @Override
                    public void onResponse(int retCode, Bundle bundle) {
                        System.out.println("retCode===="+retCode);
                        if(retCode == 0){

                            PluginManager.setSignRespData(mPaySdkName,bundle.getString("signRespData"));
                            PluginManager.pay(mPaySdkName, mPayProductInfo);

                        }else{
                            ErrorInfo errorInfo = new ErrorInfo(1, "支付失败");
                            SDKApi.getPayListener().onPayFailed(errorInfo);
                            ((Activity) mContext).finish();
                        }


                    }
                }, signReqData);
    }

    /**
     * A NameNotFoundException from getPackageInfo is taken to mean the package is not installed.
     */
    private boolean isAppInstalled(String uri) {
        PackageManager pm = mContext.getPackageManager();
        boolean installed = false;
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 返回键被点击时执行的事件
            if(localPayHasUI){
                localPayHasUI = false;
                SDKApi.getPayListener().onPayCanceled();
                ((Activity) mContext).finish();
            }
        } else {
            result = super.onKeyDown(keyCode, event);
        } // 继续执行父类的其他点击事件
        return result;
    }
}
