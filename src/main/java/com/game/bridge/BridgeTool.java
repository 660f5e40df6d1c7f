/*
 * Connects the game's native side to SDKApi and Android services through static state. Requests
 * such as init, login, pay, role data and page opening are posted to mActivity's UI thread, where
 * SDKApi is called. SDK results arrive at the three listener fields, which pack them into string
 * maps and pass them back through BridgeNative with a status tag, queued on the GL thread by
 * runOnGLThread. onCreate sets mActivity and mGLSurfaceView, loads the native library at most once
 * and calls setJavaVM, so it is expected before the other calls.
 */
package com.game.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.telvirix.ErrorInfo;
import com.telvirix.InitCallback;
import com.telvirix.LoginListener;
import com.telvirix.PayListener;
import com.telvirix.SDKApi;
import com.telvirix.bean.PayProductExtendInfo;
import com.telvirix.bean.ProductInfo;
import com.telvirix.bean.ProductManager;
import com.game.bridge.advertising.IdfaTool;

import indi.cputils.Helper;

import java.io.File;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All state is static. mActivity must be set before any method that posts to the UI thread.
 */
public class BridgeTool
{
    private static final String TAG = BridgeTool.class.getSimpleName();
    /**
     * Set true before the load attempt, so a missing or failing library is not retried on later
     * onCreate calls.
     */
    private static boolean mIsCreated = false;
    static Activity mActivity;
    /**
     * Null until onCreate; while null, runOnGLThread runs results on the calling thread instead of
     * the render thread.
     */
    private static GLSurfaceView mGLSurfaceView = null;

    /**
     * Success sends tag 0 with one flat string map; failure sends tag 1 with an empty table. If
     * building the map throws JSONException, no init result is sent to native code.
     */
    private static InitCallback initDelegate=new InitCallback(){
        @Override
        public void onInitSucceed(Bundle info) {
            try {
                SDKApi.setLang(mActivity,"en");
                // Every key added below goes into this table, and the putAll of device info
                // replaces any config key of the same name.
                final Hashtable<String, String> initInfo = SDKApi.getConfigDevelopInfo();
                JSONArray productArray = new JSONArray();
                List<ProductInfo> productInfos = SDKApi.getProducts();
                for(ProductInfo productInfo : productInfos)
                {
                    JSONObject productInfoObj = new JSONObject();
                    productInfoObj.put("id", productInfo.id);
                    productInfoObj.put("name", productInfo.name);
                    productInfoObj.put("type", productInfo.type);
                    productInfoObj.put("currency", productInfo.currency);
                    productInfoObj.put("describe", productInfo.describe);
                    productInfoObj.put("discount", productInfo.discount);
                    // Numbers are stored as text via +"", so an amount of 4.99 appears as "4.99"
                    // in quotes and the native side must parse it.
                    productInfoObj.put("amount", productInfo.amount+"");
                    productInfoObj.put("amount_usd", productInfo.amount_usd+"");
                    productInfoObj.put("coin", productInfo.coin+"");
                    // Each product goes in as an object, so its values keep their escapes.
                    productArray.put(productInfoObj);
                }
                // The map passed to native code carries only strings, so the array travels as JSON
                // text; an empty product list gives "[]".
                initInfo.put("products", productArray.toString());

                JSONArray productExtArray = getProductExtArray();
                initInfo.put("products_ext", productExtArray.toString());
                initInfo.putAll(MachineTool.getDeviceInfo());
                // Hashtable throws NullPointerException on a null value, and only JSONException is
                // caught here, so these two SDK values must be non-null.
                initInfo.put("entryserver_ip",SDKApi.getEntryServerIp());
                initInfo.put("entryserver_port",SDKApi.getEntryServerPort());
                runOnGLThread(new Runnable(){
                    @Override
                    public void run(){
                        // Flattening happens inside the runnable, so it runs on the GL thread just
                        // before the native call.
                        Map<String,String> initDatas = hashtable2Map(initInfo);
                        BridgeNative.initDelegate(0, initDatas);
                    }
                });

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        @Override
        public void onInitFailed(ErrorInfo info) {
            runOnGLThread(new Runnable(){
                @Override
                public void run(){
                    BridgeNative.initDelegate(1, new Hashtable<String, String>());
                }
            });
        }
    };

    /**
     * Login outcomes reach native code as tag 0 for success, 1 for failure and 2 for cancel; only
     * success carries data.
     */
    private static LoginListener loginDelegate=new LoginListener(){
        @Override
        public void onLoginSucceed(Bundle arg0) {
            runOnGLThread(new Runnable(){
                @Override
                public void run(){
                    Map<String,String> info = new HashMap<String,String>();
                    // These reads happen when the runnable runs, not when the callback fires;
                    // HashMap accepts null, so a missing value arrives as a null entry.
                    String userId = SDKApi.getUserId();
                    String token = SDKApi.getToken();
                    info.put("userId",userId);
                    info.put("token",token);
                    info.put("sdkAccount",SDKApi.getUserAccount());
                    BridgeNative.loginDelegate(0, info);
                }
            });
        }

        @Override
        public void onLoginFailed(ErrorInfo arg0) {
            runOnGLThread(new Runnable(){
                @Override
                public void run(){
                    Map<String,String> info = new HashMap<String,String>();
                    BridgeNative.loginDelegate(1, info);
                }
            });
        }

        @Override
        public void onLoginCanceled() {
            runOnGLThread(new Runnable(){
                @Override
                public void run(){
                    Map<String,String> info = new HashMap<String,String>();
                    BridgeNative.loginDelegate(2, info);
                }
            });
        }
    };

    /**
     * Same tag scheme as login, but every outcome sends an empty map, so native code learns only
     * the outcome code.
     */
    private static PayListener payDelegate=new PayListener(){
        @Override
        public void onPaySucceed(Bundle extra) {
            runOnGLThread(new Runnable(){
                @Override
                public void run(){
                    Map<String,String> info = new HashMap<String,String>();
                    BridgeNative.payDelegate(0, info);
                }
            });
        }

        @Override
        public void onPayFailed(ErrorInfo msg) {
            runOnGLThread(new Runnable(){
                @Override
                public void run(){
                    Map<String,String> info = new HashMap<String,String>();
                    BridgeNative.payDelegate(1, info);
                }
            });
        }

        @Override
        public void onPayCanceled() {
            runOnGLThread(new Runnable(){
                @Override
                public void run(){
                    Map<String,String> info = new HashMap<String,String>();
                    BridgeNative.payDelegate(2, info);
                }
            });
        }
    };

    /**
     * queueEvent defers r to the GL render thread; with no view, r runs at once on the caller's
     * thread, so the native delegates may then run off the GL thread.
     */
    static void runOnGLThread(Runnable r)
    {
        if(mGLSurfaceView != null)
        {
            mGLSurfaceView.queueEvent(r);
        }else{
            Log.i(TAG, "runOnGLThread mGLSurfaceView is null");
            r.run();
        }
    }

    /**
     * Never returns null: a JSONException stops the loop and returns whatever entries were added
     * so far, possibly an empty array.
     */
    static JSONArray getProductExtArray(){
        JSONArray productExtArray = new JSONArray();
        try {
            List<PayProductExtendInfo> productExtInfo = SDKApi.getProductsExt();
            for(PayProductExtendInfo info : productExtInfo){
                JSONObject productExtInfoObj = new JSONObject();
                productExtInfoObj.put("id", info.id);
                productExtInfoObj.put("cp_product_id", info.cp_product_id);
                productExtInfoObj.put("history_discount", info.history_discount);
                productExtArray.put(productExtInfoObj);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return productExtArray;
    }

    //Hashtable 转换为 Map
    static Map<String,String> hashtable2Map(Hashtable<String, String> info){
        // A new HashMap is filled key by key; since a Hashtable holds no null keys or values, the
        // copy has none either, and its order follows no rule.
        Map<String,String> datas = new HashMap<String,String>();
        for(Enumeration<String> keys = info.keys(); keys.hasMoreElements();){
            String key = keys.nextElement();
            String value = info.get(key);
            datas.put(key, value);
        }
        return datas;
    }

    /**
     * Sets only mActivity; unlike onCreate it leaves the GL view, native library and setJavaVM
     * untouched.
     */
    public static void onLoad(Activity activity)
    {
        mActivity = activity;
    }

    public static void init()
    {
        mActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // Analytics and the advertising id are set up and the language set before
                // SDKApi.init, whose result reaches native code through initDelegate.
                SDKApi.initAnalytics(mActivity);
                IdfaTool.initAdId(mActivity);

                SDKApi.setLang(mActivity,"en");
                SDKApi.init(mActivity, initDelegate);
            }
        });
    }

    public static void login()
    {
        mActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                SDKApi.login(mActivity, loginDelegate);
            }
        });
    }

    public static void pay(final String product_id, final String cp_ext)
    {
        mActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {

                Hashtable<String, String> payInfo = new Hashtable<String, String>();
                // Maps the game's product id to the SDK's id; a game id with no entry yields null
                // and takes the failure branch.
                String productId = ProductManager.getProductExtIds().get(product_id);
                if (productId == null){
                    // With an unknown id, SDKApi.pay is not called and the pay fails.
                    Log.e(TAG, "product_id is wrong or not config");
                    // Calling the listener directly still routes through runOnGLThread, so native
                    // code sees tag 1 just as for an SDK failure.
                    payDelegate.onPayFailed(new ErrorInfo(1, "product_id is wrong or not config"));
                }else{
                    payInfo.put("id", productId);
                    payInfo.put("cp_ext", cp_ext);
                    // Each request asks for a quantity of "1".
                    payInfo.put("purchase_num", "1");
                    SDKApi.pay(mActivity, payInfo, payDelegate);
                }
            }
        });
    }

    public static void setEventData(String name)
    {
        // Unlike the other requests this is not posted to the UI thread; it runs on the caller's
        // thread.
        SDKApi.analytics(name);
    }

    public static void gotoUI(final String text)
    {
    	mActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                Intent intent = new Intent();
                // The text goes unchanged into the pageUrl extra of the GotoUI launch.
                intent.putExtra("pageUrl", text);
                intent.setClass(mActivity, GotoUI.class);
                mActivity.startActivity(intent);
            }
        });
        
    }

    public static void onCreate(Activity activity, GLSurfaceView gameView)
    {
        // mActivity is replaced on every call, while the library load below runs at most once.
        mActivity = activity;
        if(!mIsCreated)
        {
            mIsCreated = true;
            String filePath;
            int sdk_level = Build.VERSION.SDK_INT;
            // The path only decides whether to try loading: API 9 and up checks nativeLibraryDir,
            // API 4 to 8 dataDir/lib, older a fixed /data/data path; loadLibrary itself then
            // resolves "leaf" by name.
            if(sdk_level >= 9)
            {
                filePath = mActivity.getApplicationInfo().nativeLibraryDir + "/" +"libleaf.so";
            }else if (sdk_level >= 4)
            {
                filePath = mActivity.getApplicationInfo().dataDir + "/lib/" +"libleaf.so";
            }else
            {
                filePath = "/data/data/" + mActivity.getPackageName() + "/lib/" + "libleaf.so";
            }
            File file = new File(filePath);
            if(file.exists())
            {
                try{
                    // UnsatisfiedLinkError is an Error, not an Exception, so it is caught by name;
                    // a failed load only prints a trace.
                    System.loadLibrary("leaf");
                }catch(Exception | UnsatisfiedLinkError e)
                {
                    e.printStackTrace();
                }
            }
        }
        // These steps run on every call, so a recreated activity's view replaces the old one for
        // runOnGLThread.
        BridgeTool.setGLSurfaceView(gameView);
        // setJavaVM is native, so it needs a loaded library that defines it; otherwise it throws
        // UnsatisfiedLinkError.
        BridgeNative.setJavaVM();
        MachineTool.init(activity);
        Helper.Init(activity);
    }

    private static void setGLSurfaceView(GLSurfaceView gameView)
    {
        mGLSurfaceView = gameView;
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        SDKApi.onActivityResult(requestCode, resultCode, data);
    }

    public static void onDestroy()
    {
    	SDKApi.onDestroy();
    }

    /**
     *	检测网络状态
     * @return 2G,3G,4G网络返回值为"mobile", wifi网络返回值为"wifi"。其余情况返回""，表示检测异常或者无网络。
     */
    public static String getNetworkType()
    {
        String networkType="";
        int netType;
        // Reads mActivity, so it needs onCreate or onLoad first.
        ConnectivityManager connectMgr = (ConnectivityManager) mActivity
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectMgr.getActiveNetworkInfo();
        // With no active network the empty string is returned.
        if(info == null)
        {
            Log.d(TAG, " network type is null, may be no network now!");
        }else{
            netType = info.getType();
            // Every type other than TYPE_WIFI, such as cellular or ethernet, yields "mobile".
            if(netType == ConnectivityManager.TYPE_WIFI) {
                networkType="wifi";
            }else
            {
                networkType="mobile";
            }
        }

        return networkType;
    }

    public static void logout()
    {
        // Logout does not call SDKApi; it only reports tag 4 to native code, through the same
        // GL-thread path as SDK results.
        runOnGLThread(new Runnable(){
            @Override
            public void run(){
                Map<String,String> info = new HashMap<String,String>();
                BridgeNative.logoutDelegate(4, info);
            }
        });
    }

    public static void setRoleData(final String roleId, final String roleName, final int level,
    		final String groupId, final String groupName, final int roleVip, boolean isLogin, final String action, long roleCTime)
    {
    	// Level and VIP are sent as strings, so level 12 becomes "12"; on a JSONException the
    	// trace is printed and nothing is submitted.
    	mActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                try {
                    JSONObject  jsonObject = new JSONObject();
                    jsonObject.put("RoleId",roleId);
                    jsonObject.put("RoleName",roleName);
                    jsonObject.put("RoleLevel",level+"");
                    jsonObject.put("GroupId",groupId);
                    jsonObject.put("GroupName",groupName);
                    jsonObject.put("RoleVip",roleVip+"");
                    jsonObject.put("action", action);
                    SDKApi.submitRoleData(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
