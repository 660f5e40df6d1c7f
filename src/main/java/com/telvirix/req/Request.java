/*
 * Builds client requests for login, registration, account binding, channel configuration, payment
 * and order-status operations. Each request is sent over a MySocket on its own background thread,
 * and the outcome comes back on the thread that issued it. Most request-building methods fill a
 * typed request body with the auth key, device info and version info, pair it with an empty
 * response object, and pass both to request(), which starts a RequestThread. That thread posts
 * exactly one callback through a Handler: onError when connecting or exchanging fails, otherwise
 * onResponse with the filled response. queryChannelConfig must succeed first: it loads channel
 * parameters, products and the entry server address into shared managers and sets SDKApi's
 * channel-inited flag, which several later methods check before sending anything.
 */
package com.telvirix.req;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.telvirix.SDKApi;
import com.telvirix.bean.ChannelManager;
import com.telvirix.bean.Device;
import com.telvirix.bean.LoginManager;
import com.telvirix.bean.ProductInfo;
import com.telvirix.bean.ProductManager;
import com.telvirix.proc.BindRequest;
import com.telvirix.proc.BindResponse;
import com.telvirix.proc.CEBSignRequest;
import com.telvirix.proc.CEBSignResponse;
import com.telvirix.proc.CommitReceiptRequest;
import com.telvirix.proc.CommitReceiptResponse;
import com.telvirix.proc.LoginRequest;
import com.telvirix.proc.LoginResponse;
import com.telvirix.proc.Message;
import com.telvirix.proc.OAuthBindRequest;
import com.telvirix.proc.OAuthBindResponse;
import com.telvirix.proc.OAuthInfoRequest;
import com.telvirix.proc.OAuthInfoResponse;
import com.telvirix.proc.OAuthLoginRequest;
import com.telvirix.proc.OAuthLoginResponse;
import com.telvirix.proc.PayRequest;
import com.telvirix.proc.PayResponse;
import com.telvirix.proc.QueryChannelConfigRequest;
import com.telvirix.proc.QueryChannelConfigResponse;
import com.telvirix.proc.QueryIsEnableLocalPayRequest;
import com.telvirix.proc.QueryIsEnableLocalPayResponse;
import com.telvirix.proc.QueryOrderStatusRequest;
import com.telvirix.proc.QueryOrderStatusResponse;
import com.telvirix.proc.QueryPayNoStatusRequest;
import com.telvirix.proc.QueryPayNoStatusResponse;
import com.telvirix.proc.QuickLoginRequest;
import com.telvirix.proc.QuickLoginResponse;
import com.telvirix.proc.QuickRegisterRequest;
import com.telvirix.proc.QuickRegisterResponse;
import com.telvirix.proc.RecordRoleLoginRequest;
import com.telvirix.proc.RecordRoleLoginResponse;
import com.telvirix.proc.RegisterRequest;
import com.telvirix.proc.RegisterResponse;
import com.telvirix.proc.SDKLoginRequest;
import com.telvirix.proc.SDKLoginResponse;
import com.telvirix.proc.XP_QueryOrderStatusRequest;
import com.telvirix.proc.XP_QueryOrderStatusResponse;
import com.telvirix.proc.XP_QueryPayNoStatusRequest;
import com.telvirix.proc.XP_QueryPayNoStatusResponse;
import com.telvirix.tool.Utils;
import com.platform.plugin.LoginResultListener;
import com.platform.plugin.PluginManager;
import com.platform.plugin.SdkManager;
import com.platform.plugin.ShareResultListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Hashtable;

/**
 * Each instance holds only the two pending-init flags below; the network work itself runs in one
 * new thread per call.
 */
public class Request {
	private static final String TAG = "Request";
	/**
	 * Set by share() before it queries channel config. The config success handler reads it once,
	 * initialises the share SDK parameters and clears it. If the query fails it stays true, so the
	 * next successful query on this same instance also performs the share initialisation.
	 */
	private boolean isShare = false;
	/**
	 * Set by thirdPartyLogin() before it queries channel config. The config success handler
	 * consumes and clears it to initialise the user SDKs. A failed query leaves it raised for the
	 * next query on this instance.
	 */
	private boolean isLogin = false;
	/**
	 * Returns a new instance on each call, so two results of create() never share the pending-init
	 * flags.
	 */
	public static Request create() {
		return new Request();
	}

	/**
	 * Joins the device id and the app key with no separator, e.g. device id "D1" and key "K9" give
	 * "D1K9", and passes the result to Utils.make_authkeyA. The returned text fills auth_key in
	 * most request bodies built below.
	 */
	public String getAuthKey() {
		return Utils.make_authkeyA(Device.getDeviceId() + SDKApi.getAppInfo().getAppKey());
	}
   /**
    * Requests the channel configuration. On cmdResult 0 it copies the configuration into the
    * shared managers before calling back: channel parameters, product lists, entry server address
    * and the local-pay display flag, and finally the channel-inited mark. callback may be null
    * here, unlike in the other methods.
    */
   public void queryChannelConfig(final RequestCallback2 callback) {

	   System.out.println("queryChannelConfig=============");
        QueryChannelConfigRequest request = new QueryChannelConfigRequest();
        request.body().auth_key = getAuthKey();
        request.body().device_info = SDKApi.getDeviceInfo();
        request.body().version_info = SDKApi.getVersionInfo();
        request.body().code = Device.getOperatorCode();
        String wifiType = Device.getNetworkType();
        // The match is case-sensitive: a network type of "wifi" sends true, and any other value,
        // such as "4g" or "WIFI", sends false. A null network type would throw
        // NullPointerException before the request is sent.
        request.body().is_wifi = wifiType.equals("wifi");//有wifi时true反之false
        QueryChannelConfigResponse response = new QueryChannelConfigResponse();
        this.request(request, response, new RequestCallback() {

            @Override
            public void onResponse(Message response) {
                QueryChannelConfigResponse qResponse = (QueryChannelConfigResponse) response;
                // The header's cmdResult decides the outcome; every handler in this class treats 0
                // as success.
                int result = qResponse.header().cmdResult;
                Log.d(TAG, "receive code:" + result);
                Bundle bundle = new Bundle();
                // On a server failure no shared state is touched and the channel-inited flag keeps
                // its old value, so the guarded methods further down keep returning early.
                if (result != 0) {
                    bundle.putString("message", getMessage(result));
                } else {
                    Log.d(TAG, " query channel config success:");
                    bundle.putString("message", "success");
                    // Channel parameters are stored first because the next lines read them back
                    // through ChannelManager.getChannelParams to configure the plugins.
                    ChannelManager.setChannelParams(qResponse.body().channel_params);

                    Hashtable<String, String> cpInfo = ChannelManager.getChannelParams();
                    PluginManager.setConfigInfo(cpInfo);
                    // Share and user SDK setup run only for a caller that raised its flag. They
                    // run inside this handler, before the callback below fires, so the callbacks
                    // in share() and thirdPartyLogin() find the plugins already configured.
                    if(isShare){
                    	isShare = false;
                    	PluginManager.initShareSdksParams(cpInfo);
                    }
                    if(isLogin){
                    	isLogin = false;
                    	// The login listener is fetched from LoginManager at this moment, so it
                    	// must be registered before the response arrives.
                    	LoginResultListener mLoginResultListener = LoginManager.getLoginResultListener();
                    	PluginManager.initUserSdksParams(mLoginResultListener);
                    }
                    
                    System.out.println("along==="+SDKApi.getLang());
                    // Product lists from the response go to ProductManager, where payCommitOrder
                    // and commitReceipt later look products up by id.
                    ProductManager.setProductList(qResponse.body().channel_products);
                    ProductManager.setPayProductExtList(qResponse.body().channel_products_ext);
                    // The entry server address from this response is stored in SDKApi before the
                    // channel is marked inited.
                    SDKApi.setEntryServerIp(qResponse.body().entryserver_ip);//接入服务器初始化
                    // The port is passed as text; prefixing with "" converts it, so a port of 8080
                    // becomes "8080".
                    SDKApi.setEntryServerPort("" + qResponse.body().entryserver_port);
                    
                    // is_enable from the config response sets whether local pay is displayed.
                    // queryIsEnableLocalPay sets a separate enable flag in ProductManager.
                    ProductManager.setDisplayLocalpay(qResponse.body().is_enable);

                    System.out.println("queryChannelConfig==end");
                    // Set last, after every manager has been filled, so code that checks
                    // isChannelInited sees the complete configuration.
                    SDKApi.setChannelInited(true);
                }
                // Runs after both success and server failure; this is the only method that
                // tolerates a null callback.
                if (callback != null) {
                    callback.onResponse(result, bundle);
                }
            }

            // Transport failures from RequestThread are reported as retCode -1 whatever their
            // RequestError code, and channel state is left untouched.
            @Override
            public void onError(Request.RequestError error) {
                Log.e(TAG, "Error! recive error code:-1");
                Bundle bundle = new Bundle();
                bundle.putString("message", getMessage(-1));
                if (callback != null) {
                    callback.onResponse(-1, bundle);
                }
            }
        });
    }
     
    /**
     * Logs in with an account and password and reports through a RequestCallback2. Both strings
     * are URL-encoded as UTF-8 before sending, e.g. "a b@c" becomes "a+b%40c". On success the
     * Bundle carries userId and token as text, and SDKApi's user account is set to the server's
     * value.
     */
    public void login2(String user, String password, final RequestCallback2 callback) {
        LoginRequest request = new LoginRequest();
        try {
            request.body().account = URLEncoder.encode(user, "UTF-8");
            request.body().password = URLEncoder.encode(password, "UTF-8");
            request.body().auth_key = getAuthKey();
            request.body().device_info = SDKApi.getDeviceInfo();
            request.body().version_info = SDKApi.getVersionInfo();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        LoginResponse response = new LoginResponse();
        request(request, response, new RequestCallback() {
            @Override
            public void onResponse(Message response) {
                int result = ((LoginResponse)response).header().cmdResult;
                Log.d(TAG, "receive code:" + result);
                Bundle bundle = new Bundle();
                bundle.putString("message", getMessage(result));
                if (result == 0) {
                    // Prefixing with "" turns any value into text: a user id of 10023 becomes
                    // "10023", and a null token becomes the string "null".
                    bundle.putString("userId", "" + ((LoginResponse)response).body().user_id);
                    bundle.putString("token", "" + ((LoginResponse)response).body().token);
                    SDKApi.setUserAccount(((LoginResponse)response).body().user_account);
                }
                // callback is dereferenced without a null check, so it must be non-null; a null
                // callback throws on the handler thread.
                callback.onResponse(result, bundle);
            }

            @Override
            public void onError(RequestError error) {
                Log.e(TAG, "Error! recive error code:-1");
                Bundle bundle = new Bundle();
                bundle.putString("message", getMessage(-1));
                callback.onResponse(-1, bundle);
            }
        });
    }
    
    /**
     * Raises isLogin and fetches channel config. The config handler initialises the user SDKs with
     * LoginManager's listener before this callback runs, and only then is PluginManager.login
     * called for sdkName. If the config query fails, nothing further happens and no result is
     * reported from here.
     */
    public void thirdPartyLogin(final String sdkName){
    	isLogin = true;
		queryChannelConfig(new RequestCallback2() {
			
			@Override
			public void onResponse(int retCode, Bundle bundle) {
				if(retCode==0){
					PluginManager.login(sdkName);
				}
				
			}
		});
    }
    
    /**
     * Stores the share info and listener in PluginManager, raises isShare and fetches channel
     * config. Once the config handler has initialised the share SDKs, the share is started through
     * the SDK name that PluginManager maps from info's "option" entry. info must be non-null; a
     * missing "option" entry passes null to getShareSdkName.
     */
    public void share(final Hashtable<String, String> info,final ShareResultListener listener){
    	isShare = true;
		System.out.println("info==="+info);
		final String name = info.get("option");
		System.out.println("name====="+name);
		System.out.println("PluginManager.getShareSdkName(name)=="+PluginManager.getShareSdkName(name));
    	PluginManager.setShareCpInfo(info);
    	PluginManager.setShareResultListener(listener);
    	queryChannelConfig(new RequestCallback2() {
			
			@Override
			public void onResponse(int retCode, Bundle bundle) {
				// This class does not call the listener when retCode is non-zero, so a failed
				// config query produces no share result from here.
				if(retCode==0){
					PluginManager.share(PluginManager.getShareSdkName(name), info, listener);
				}
				
			}
		});
    }
    /**
     * Every code, 0 and -1 included, maps to the same text, so callers should branch on retCode
     * rather than on the "message" entry. Because the method is protected, a subclass can override
     * it to give a text per code.
     */
    protected String getMessage(int code) {
        return "Net Error";
    }
    /**
     * Builds the same request as login2 but passes the raw RequestCallback to request(). The
     * caller therefore receives the LoginResponse itself and must cast it, and this path does not
     * update SDKApi's user account.
     */
    public void login(String user, String password, final RequestCallback callback) {
        LoginRequest request = new LoginRequest();
        try {
            request.body().account = URLEncoder.encode(user, "UTF-8");
            request.body().password = URLEncoder.encode(password, "UTF-8");
            request.body().auth_key = getAuthKey();
            request.body().device_info = SDKApi.getDeviceInfo();
            request.body().version_info = SDKApi.getVersionInfo();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        LoginResponse response = new LoginResponse();
        this.request(request, response, callback);
    }

    /**
     * Device-based login that takes no credentials; the body carries only the auth key, device
     * info and version info. On success the Bundle holds Account, userAccount, userId and token,
     * all as text, and the user account is stored in SDKApi.
     */
    public void quickLogin2(final RequestCallback2 callback) {
        QuickLoginRequest request = new QuickLoginRequest();
        request.body().auth_key = getAuthKey();
        request.body().device_info = SDKApi.getDeviceInfo();
        request.body().version_info = SDKApi.getVersionInfo();
        QuickLoginResponse response = new QuickLoginResponse();
        request(request, response, new RequestCallback() {
            @Override
            public void onResponse(Message response) {
                int result = ((QuickLoginResponse)response).header().cmdResult;
                Log.d(TAG, "quickLogin2 receive code:" + result);
                Bundle bundle = new Bundle();
                bundle.putString("message", getMessage(result));
                if (result == 0) {
                    bundle.putString("Account", "" + ((QuickLoginResponse)response).body()._account);
                    bundle.putString("userAccount", "" + ((QuickLoginResponse)response).body().user_account);
                    bundle.putString("userId", "" + ((QuickLoginResponse)response).body().user_id);
                    bundle.putString("token", "" + ((QuickLoginResponse)response).body().token);
                    SDKApi.setUserAccount(((QuickLoginResponse)response).body().user_account);
                }
                callback.onResponse(result, bundle);
            }
            @Override
            public void onError(RequestError error) {
                Log.e(TAG, "Error! recive error code:-1");
                Bundle bundle = new Bundle();
                bundle.putString("message", getMessage(-1));
                callback.onResponse(-1, bundle);
            }
        });
    }
    
    /**
     * Asks the server to create an account for this device. On success the Bundle returns the
     * generated Account and Password plus userId and token. user_account is stored in SDKApi but
     * is not put in the Bundle.
     */
    public void quickRegister(final RequestCallback2 callback){
        QuickRegisterRequest request = new QuickRegisterRequest();
        request.body().auth_key = getAuthKey();
        request.body().device_info = SDKApi.getDeviceInfo();
        request.body().version_info = SDKApi.getVersionInfo();
        QuickRegisterResponse response = new QuickRegisterResponse();
        request(request, response, new RequestCallback() {
			@Override
			public void onResponse(Message response) {
				int result = ((QuickRegisterResponse)response).header().cmdResult;
				Log.d(TAG, "quickRegister receive code:" + result);
				Bundle bundle = new Bundle();
				bundle.putString("message", getMessage(result));
				if (result == 0) {
                    bundle.putString("Account", "" + ((QuickRegisterResponse)response).body()._account);
                    bundle.putString("Password", "" + ((QuickRegisterResponse)response).body()._password);

                    bundle.putString("userId", "" + ((QuickRegisterResponse)response).body().user_id);
                    bundle.putString("token", "" + ((QuickRegisterResponse)response).body().token);
                    SDKApi.setUserAccount(((QuickRegisterResponse)response).body().user_account);
                }
				callback.onResponse(result, bundle);
			}
			@Override
			public void onError(RequestError error) {
				 Log.e(TAG, "Error! recive error code:-1");
                 Bundle bundle = new Bundle();
                 bundle.putString("message", getMessage(-1));
                 callback.onResponse(-1, bundle);
			}
		});
    }
    
    /**
     * Raw-callback variant of quickLogin2. The caller gets the QuickLoginResponse itself, and
     * SDKApi's user account is not updated on this path.
     */
    public void quickLogin(final RequestCallback callback) {
        QuickLoginRequest request = new QuickLoginRequest();
        request.body().auth_key = getAuthKey();
        request.body().device_info = SDKApi.getDeviceInfo();
        request.body().version_info = SDKApi.getVersionInfo();
        QuickLoginResponse response = new QuickLoginResponse();
        this.request(request, response, callback);
    }
    /**
     * Registers a named account, with credentials URL-encoded as in login2. On success userId and
     * token go into the Bundle, and SDKApi receives the new user account.
     */
    public void regist2(String user, String password, final RequestCallback2 callback) {
        RegisterRequest request = new RegisterRequest();
        try {
            request.body().account = URLEncoder.encode(user, "UTF-8");
            request.body().password = URLEncoder.encode(password, "UTF-8");
            request.body().auth_key = getAuthKey();
            request.body().device_info = SDKApi.getDeviceInfo();
            request.body().version_info = SDKApi.getVersionInfo();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        RegisterResponse response = new RegisterResponse();
        request(request, response, new RequestCallback() {
            @Override
            public void onResponse(Message response) {
                int result = ((RegisterResponse)response).header().cmdResult;
                Log.d(TAG, "receive code:" + result);
                Bundle bundle = new Bundle();
                bundle.putString("message", getMessage(result));
                if (result == 0) {
                    bundle.putString("userId", "" + ((RegisterResponse)response).body().user_id);
                    bundle.putString("token", "" + ((RegisterResponse)response).body().token);
                    SDKApi.setUserAccount(((RegisterResponse)response).body().user_account);
                }
                callback.onResponse(result, bundle);
            }
            @Override
            public void onError(RequestError error) {
                Log.e(TAG, "Error! recive error code:-1");
                Bundle bundle = new Bundle();
                bundle.putString("message", getMessage(-1));
                callback.onResponse(-1, bundle);
            }
        });
    }
    /**
     * Raw-callback variant of regist2 with the same encoded body. The caller casts the
     * RegisterResponse itself, and SDKApi is not updated.
     */
    public void regist(String user, String password, final RequestCallback callback) {
        RegisterRequest request = new RegisterRequest();
        try {
            request.body().account = URLEncoder.encode(user, "UTF-8");
            request.body().password = URLEncoder.encode(password, "UTF-8");
            request.body().auth_key = getAuthKey();
            request.body().device_info = SDKApi.getDeviceInfo();
            request.body().version_info = SDKApi.getVersionInfo();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        RegisterResponse response = new RegisterResponse();
        this.request(request, response, callback);
    }
    /**
     * Sends a BindRequest with the same encoded account, password and device fields as login2. On
     * success it reports userId and token and stores the returned user account in SDKApi.
     */
    public void bindAccount2(String user, String password, final RequestCallback2 callback) {
        BindRequest request = new BindRequest();
        try {
            request.body().account = URLEncoder.encode(user, "UTF-8");
            request.body().password = URLEncoder.encode(password, "UTF-8");
            request.body().auth_key = getAuthKey();
            request.body().device_info = SDKApi.getDeviceInfo();
            request.body().version_info = SDKApi.getVersionInfo();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        BindResponse response = new BindResponse();
        request(request, response, new RequestCallback() {
            @Override
            public void onResponse(Message response) {
                int result = ((BindResponse)response).header().cmdResult;
                Log.d(TAG, "receive code:" + result);
                Bundle bundle = new Bundle();
                bundle.putString("message", getMessage(result));
                if (result == 0) {
                    bundle.putString("userId", "" + ((BindResponse)response).body().user_id);
                    bundle.putString("token", "" + ((BindResponse)response).body().token);
                    SDKApi.setUserAccount(((BindResponse)response).body().user_account);
                }
                callback.onResponse(result, bundle);
            }
            @Override
            public void onError(RequestError error) {
                Log.e(TAG, "Error! recive error code:-1");
                Bundle bundle = new Bundle();
                bundle.putString("message", getMessage(-1));
                callback.onResponse(-1, bundle);
            }
        });
    }
    /**
     * Raw-callback variant of bindAccount2; the caller receives the BindResponse itself, and no
     * SDKApi update happens here.
     */
    public void bindAccount(String user, String password, final RequestCallback callback) {
        BindRequest request = new BindRequest();
        try {
            request.body().account = URLEncoder.encode(user, "UTF-8");
            request.body().password = URLEncoder.encode(password, "UTF-8");
            request.body().auth_key = getAuthKey();
            request.body().device_info = SDKApi.getDeviceInfo();
            request.body().version_info = SDKApi.getVersionInfo();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        BindResponse response = new BindResponse();
        this.request(request, response, callback);
    }

    /**
     * Logs in with a third-party type and token, which are sent as given without URL encoding. If
     * the channel is not yet inited, the method returns without sending anything and without
     * calling callback, so queryChannelConfig must have succeeded first.
     */
    public void oauthLogin(String type, String token, final RequestCallback2 callback) {
    	System.out.println("--------oauthLogin-------quest");
    	if(SDKApi.isChannelInited()){
		    	 OAuthLoginRequest request = new OAuthLoginRequest();
		        request.body().oauth_type = type;
		        request.body().oauth_token = token;
		        request.body().auth_key = getAuthKey();
		        request.body().device_info = SDKApi.getDeviceInfo();
		        request.body().version_info = SDKApi.getVersionInfo();
		        OAuthLoginResponse response = new OAuthLoginResponse();
		        request(request, response, new RequestCallback() {
		            @Override
		            public void onResponse(Message response) {
		                int result = ((OAuthLoginResponse)response).header().cmdResult;
		                System.out.println("Request---oauthLogin---result:"+result);
		                Log.d(TAG, "receive code:" + result);
		                Bundle bundle = new Bundle();
		                bundle.putString("message", getMessage(result));
		                if (result == 0) {
		                    bundle.putString("userId", "" + ((OAuthLoginResponse)response).body().user_id);
		                    bundle.putString("token", "" + ((OAuthLoginResponse)response).body().token);
		                    SDKApi.setUserAccount(((OAuthLoginResponse)response).body().user_account);
		                }
		                callback.onResponse(result, bundle);
		            }
		            @Override
		            public void onError(RequestError error) {
		                Log.e(TAG, "Error! recive error code:-1");
		                Bundle bundle = new Bundle();
		                bundle.putString("message", getMessage(-1));
		                callback.onResponse(-1, bundle);
		            }
		        });
    		}
    }
    
	/**
	 * Creates a server order for productId and reports the server's order number and discount,
	 * plus the local product's currency, price and name. SDKApi.getUserId() must hold decimal
	 * text: "10023" becomes 10023L, and anything else throws NumberFormatException before the
	 * request is sent.
	 */
	@Deprecated
    public void payCommitOrder(Context context,final String productId,String order, String payChannel, String cpExt, String receipt, final RequestCallback2 callback) {
        PayRequest request = new PayRequest();
        request.body().user_id = Long.parseLong(SDKApi.getUserId());
        request.body().auth_key = getAuthKey();
        request.body().device_info = SDKApi.getDeviceInfo();
        request.body().version_info = SDKApi.getVersionInfo();
        request.body().product_id = productId;
        request.body().pay_no = order;
        request.body().pay_channel = payChannel;
        request.body().cp_ext = cpExt;
        request.body().receipt = receipt;
        request.body().channel_user_id = SDKApi.getUserId();
        // This form always orders a quantity of one.
        request.body().product_quantity = 1L;
		// The open-pay flag is one-shot. When it is set, group and role come from SDKApi and the
		// flag is cleared, so the next order falls back to ProductManager's lookup from cpExt. In
		// that lookup, element 0 is the group id and element 1 the role id.
		if(ProductManager.getIsOpenPay()){
			request.body().cp_group_id = SDKApi.getcpGroupID();
		    request.body().cp_role_id = SDKApi.getcpRoleID();
		    ProductManager.setIsOpenPay(false);
		}else{
			request.body().cp_group_id = ProductManager.getCpGroupIDAndCpRoleID(context, cpExt)[0];
			request.body().cp_role_id = ProductManager.getCpGroupIDAndCpRoleID(context, cpExt)[1];
		}
		
        // This log always shows the values derived from cpExt, even when the branch above took
        // them from SDKApi.
        Log.d(TAG, "cp_group_id:"+ProductManager.getCpGroupIDAndCpRoleID(context, cpExt)[0]+"  cp_role_id:"+ProductManager.getCpGroupIDAndCpRoleID(context, cpExt)[1]);
        
        System.out.println("productId+++++++++++++++==========="+productId);
        System.out.println("order+++++++++++++++==========="+order);
        System.out.println("payChannel+++++++++++++++==========="+payChannel);
        System.out.println("cpExt+++++++++++++++==========="+cpExt);
        System.out.println("receipt+++++++++++++++==========="+receipt);
        System.out.println("receipt+++++++++++++++==========="+SDKApi.getcpGroupID());
        System.out.println("receipt+++++++++++++++==========="+SDKApi.getcpRoleID());
        
        PayResponse response = new PayResponse();
        request(request, response, new RequestCallback() {
            @Override
            public void onResponse(Message response) {
                int result = ((PayResponse)response).header().cmdResult;
                Log.d(TAG, "receive code:" + result);
                Bundle bundle = new Bundle();
                bundle.putString("message", getMessage(result));
                // Order details and catalogue data are added only on success; otherwise the Bundle
                // holds just message.
                if (result == 0) {
                	Log.d(TAG, "payCommitOrder order:" + ((PayResponse)response).body().pay_no);
                    bundle.putString("order", ((PayResponse)response).body().pay_no);
                    bundle.putLong("discount", ((PayResponse)response).body().discount); 
                    // The product must already be in ProductManager's list, which
                    // queryChannelConfig fills. Currency, price and name come from that local
                    // catalogue, not from the server response.
                    ProductInfo productInfo = ProductManager.getProductInfoById(productId);
                    String currency = productInfo.currency;
                    Double price = productInfo.amount;
                    String name = productInfo.name;
                    bundle.putString("currency", currency);
                    bundle.putDouble("price", price);
                    bundle.putString("name", name);
                }
                callback.onResponse(result, bundle);
            }
            @Override
            public void onError(RequestError error) {
                Log.e(TAG, "Error! recive error code:-1");
                Bundle bundle = new Bundle();
                bundle.putString("message", getMessage(-1));
                callback.onResponse(-1, bundle);
            }
        });
    }
    
    /**
     * Same as the deprecated form, including the one-shot open-pay handling and the local
     * catalogue lookup on success, except that product_quantity takes num instead of a fixed 1.
     */
    public void payCommitOrder(Context context,final String productId,int num,String order, String payChannel, String cpExt, String receipt, final RequestCallback2 callback) {
        PayRequest request = new PayRequest();
        request.body().user_id = Long.parseLong(SDKApi.getUserId());
        request.body().auth_key = getAuthKey();
        request.body().device_info = SDKApi.getDeviceInfo();
        request.body().version_info = SDKApi.getVersionInfo();
        request.body().product_id = productId;
        request.body().pay_no = order;
        request.body().pay_channel = payChannel;
        request.body().cp_ext = cpExt;
        request.body().receipt = receipt;
        request.body().channel_user_id = SDKApi.getUserId();
        request.body().product_quantity = num;//购买数量
		if(ProductManager.getIsOpenPay()){
			request.body().cp_group_id = SDKApi.getcpGroupID();
		    request.body().cp_role_id = SDKApi.getcpRoleID();
		    ProductManager.setIsOpenPay(false);
		}else{
			request.body().cp_group_id = ProductManager.getCpGroupIDAndCpRoleID(context, cpExt)[0];
			request.body().cp_role_id = ProductManager.getCpGroupIDAndCpRoleID(context, cpExt)[1];
		}
		
        Log.d(TAG, "cp_group_id:"+ProductManager.getCpGroupIDAndCpRoleID(context, cpExt)[0]+"  cp_role_id:"+ProductManager.getCpGroupIDAndCpRoleID(context, cpExt)[1]);
        
        System.out.println("productId+++++++++++++++==========="+productId);
        System.out.println("order+++++++++++++++==========="+order);
        System.out.println("payChannel+++++++++++++++==========="+payChannel);
        System.out.println("cpExt+++++++++++++++==========="+cpExt);
        System.out.println("receipt+++++++++++++++==========="+receipt);
        System.out.println("receipt+++++++++++++++==========="+SDKApi.getcpGroupID());
        System.out.println("receipt+++++++++++++++==========="+SDKApi.getcpRoleID());
        
        PayResponse response = new PayResponse();
        request(request, response, new RequestCallback() {
            @Override
            public void onResponse(Message response) {
                int result = ((PayResponse)response).header().cmdResult;
                Log.d(TAG, "receive code:" + result);
                Bundle bundle = new Bundle();
                bundle.putString("message", getMessage(result));
                if (result == 0) {
                	Log.d(TAG, "payCommitOrder order:" + ((PayResponse)response).body().pay_no);
                    bundle.putString("order", ((PayResponse)response).body().pay_no);
                    bundle.putLong("discount", ((PayResponse)response).body().discount); 
                    ProductInfo productInfo = ProductManager.getProductInfoById(productId);
                    String currency = productInfo.currency;
                    Double price = productInfo.amount;
                    String name = productInfo.name;
                    bundle.putString("currency", currency);
                    bundle.putDouble("price", price);
                    bundle.putString("name", name);
                }
                callback.onResponse(result, bundle);
            }
            @Override
            public void onError(RequestError error) {
                Log.e(TAG, "Error! recive error code:-1");
                Bundle bundle = new Bundle();
                bundle.putString("message", getMessage(-1));
                callback.onResponse(-1, bundle);
            }
        });
    }
    
    /**
     * Re-submits an order from a stored record instead of from SDKApi state. It reads the keys
     * user_id, id, order, channel, cpext, receipt, cp_group_id and cp_role_id. A missing user_id
     * gives parseLong(null), which throws NumberFormatException. Neither quantity nor channel user
     * id is set, and on success the Bundle carries only order.
     */
    public void payCommitOrder(HashMap<String, String> record,final RequestCallback2 callback) {
        PayRequest request = new PayRequest();
        request.body().user_id = Long.parseLong(record.get("user_id"));
        request.body().auth_key = getAuthKey();
        request.body().device_info = SDKApi.getDeviceInfo();
        request.body().version_info = SDKApi.getVersionInfo();
        request.body().product_id = record.get("id");
        request.body().pay_no = record.get("order");
        request.body().pay_channel = record.get("channel");
        request.body().cp_ext = record.get("cpext");
        request.body().receipt = record.get("receipt");
		// Group and role ids come straight from the record, so the open-pay flag in ProductManager
		// is neither read nor cleared.
		request.body().cp_group_id = record.get("cp_group_id");
		request.body().cp_role_id = record.get("cp_role_id");
		
        Log.d(TAG, "cp_group_id:"+ record.get("cp_group_id") + "  cp_role_id:"+ record.get("cp_role_id"));
        
        PayResponse response = new PayResponse();
        request(request, response, new RequestCallback() {
            @Override
            public void onResponse(Message response) {
                int result = ((PayResponse)response).header().cmdResult;
                Log.d(TAG, "receive code:" + result);
                Bundle bundle = new Bundle();
                bundle.putString("message", getMessage(result));
                if (result == 0) {
                    bundle.putString("order", ((PayResponse)response).body().pay_no);
                }
                callback.onResponse(result, bundle);
            }
            @Override
            public void onError(RequestError error) {
                Log.e(TAG, "Error! recive error code:-1");
                Bundle bundle = new Bundle();
                bundle.putString("message", getMessage(-1));
                callback.onResponse(-1, bundle);
            }
        });
    }

    /**
     * Starts one new thread per call and returns at once; the outcome arrives later through
     * callback. Call it on a thread that has a Looper, such as the main thread, because
     * RequestThread's constructor creates its Handler on the calling thread.
     */
    public void request(Message request, Message response, RequestCallback callback) {
        RequestThread rt = new RequestThread(request, response, callback);
        rt.start();
    }

    /**
     * Runs one request/response exchange off the calling thread and posts the outcome through the
     * Handler it created. Callbacks therefore run on the caller's thread, not on this one.
     */
    private class RequestThread extends Thread {
        private Message mRequest;
        private Message mResponse;
        /**
         * Bound to the Looper of the thread that constructed this object, which is where every
         * callback is delivered.
         */
        private Handler mHandler;
        private RequestCallback mCallback;

        /**
         * Runs on the calling thread, so the logged id and name belong to the caller, not to the
         * new thread. Android's no-argument Handler constructor throws RuntimeException when that
         * thread has no Looper.
         */
        public RequestThread(Message request, Message response, RequestCallback callback) {
        	Log.d("thread",Thread.currentThread().getId()+"");
        	Log.d("thread-", "thread name="+Thread.currentThread().getName());
            mRequest = request;
            mResponse = response;
            mHandler = new Handler();
            mCallback = callback;
        }

        @Override
        public void run() {
            // A fresh connector is made for each request on this background thread; nothing is
            // reused between calls.
            MySocket connector = new MySocket();
            // When not connected, ERROR_NOT_CONNECTED is reported and the exchange is skipped
            // entirely.
            if (connector.connected == false) {
                Log.e(TAG, "Error! connect failed!");
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mCallback.onError(new RequestError(RequestError.ERROR_NOT_CONNECTED, "connect failed!"));
                    }
                });
            } else if (! connector.call(mRequest, mResponse)) {
                Log.e(TAG, "Error! send or response failed!");
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mCallback.onError(new RequestError(RequestError.ERROR_NETWORK, " send or response message failed!"));
                    }
                });
            } else {
                // Delivers the same response object the caller passed to request(), now filled, so
                // the callback can cast it back to that type.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mCallback.onResponse(mResponse);
                    }
                });
            }
        }
    }

    /**
     * Low-level callback used by request(). Exactly one of the two methods is called per request,
     * on the thread that constructed the RequestThread.
     */
    public static interface RequestCallback {
        public void onResponse(Message response);
        public void onError(RequestError error);
    }
    
    /**
     * Result form used by the wrapper methods. retCode is 0 on success, the server's cmdResult on
     * a server-side failure, or -1 when the transport failed; data holds the method-specific
     * entries.
     */
    public static interface RequestCallback2 {
        public void onResponse(int retCode, Bundle data);
    }

    /**
     * Transport failure passed to RequestCallback.onError: code 1 when the socket did not connect,
     * 2 when sending or receiving failed. The wrappers in this class map both codes to retCode -1,
     * so only raw-callback users can tell them apart. As a non-static inner class, it needs an
     * enclosing Request instance.
     */
    public class RequestError {
        public static final int ERROR_NOT_CONNECTED = 1;
        public static final int ERROR_NETWORK = 2;
        public int code;
        public String message;
        public RequestError(int code, String message) {
            this.code = code;
            this.message = message;
        }
    }
    
    /**
     * 查询订单状态
     * @param callback 回调
     */
    public void queryOrderStatus(final RequestCallback2 callback) {
        // This variant sends only the user id, device info and version info, with no auth key.
        // SDKApi.getUserId() must parse as a long.
        XP_QueryOrderStatusRequest request = new XP_QueryOrderStatusRequest();
        Log.d(TAG, "userid=" + SDKApi.getUserId());
        Log.d(TAG, "deviceInfo=" + SDKApi.getDeviceInfo());
        Log.d(TAG, "versionInfo=" + SDKApi.getVersionInfo());
        request.body().user_id = Long.parseLong(SDKApi.getUserId());
        request.body().device_info = SDKApi.getDeviceInfo();
        request.body().version_info = SDKApi.getVersionInfo();
        XP_QueryOrderStatusResponse response = new XP_QueryOrderStatusResponse();
        request(request, response, new RequestCallback() {
            @Override
            public void onResponse(Message response) {
                int result = ((XP_QueryOrderStatusResponse)response).header().cmdResult;
                Log.d(TAG, "receive code:" + result);
                Bundle bundle = new Bundle();
                // message, currency and price are added only on success. After a server failure
                // the Bundle is empty, and only the transport-error path adds a message.
                if (result == 0) {
                    bundle.putString("message", getMessage(result));
                    bundle.putString("currency", ((XP_QueryOrderStatusResponse)response).body().currency);
                    bundle.putDouble("price", ((XP_QueryOrderStatusResponse)response).body().amount);
                }
                callback.onResponse(result, bundle);
            }
            @Override
            public void onError(RequestError error) {
                Log.e(TAG, "Error! recive error code:-1");
                Bundle bundle = new Bundle();
                bundle.putString("message", getMessage(-1));
                callback.onResponse(-1, bundle);
            }
        });
    }

    /*** 提交角色进入游戏登录上报角色信息 **
     * @param callback 回调
     */
    public void sendRoleDataLogin(final RequestCallback2 callback) {
    	// Reports the role entering the game from values stored in SDKApi. Group id, role id, role
    	// name, group name and user id must be set before this call, and a non-numeric user id
    	// throws NumberFormatException before the request is sent.
    	System.out.println("sendRoleDataLogin1");
        RecordRoleLoginRequest request = new RecordRoleLoginRequest();
        System.out.println("sendRoleDataLogin2");
        System.out.println(SDKApi.getDeviceInfo());
        System.out.println(SDKApi.getcpGroupID());
        System.out.println(SDKApi.getcpRoleID());
        System.out.println(SDKApi.getCpRoleName());
        System.out.println(SDKApi.getCpGroupName());
        System.out.println(SDKApi.getUserId());
        System.out.println(SDKApi.getVersionInfo());
        request.body().device_info = SDKApi.getDeviceInfo();
        request.body().group_id = SDKApi.getcpGroupID();
        request.body().role_id = SDKApi.getcpRoleID();
        request.body().role_name = SDKApi.getCpRoleName();
        request.body().group_name = SDKApi.getCpGroupName();
        request.body().user_id = Long.parseLong(SDKApi.getUserId());
        request.body().version_info = SDKApi.getVersionInfo();

        Log.d(TAG, "device_info:" + SDKApi.getDeviceInfo());
        Log.d(TAG, "group_id:" + SDKApi.getcpGroupID());
        Log.d(TAG, "role_id:" + SDKApi.getcpRoleID());
        Log.d(TAG, "role_name:" + SDKApi.getCpRoleName());
        Log.d(TAG, "group_name:" + SDKApi.getCpGroupName());
        Log.d(TAG, "user_id:" + Long.parseLong(SDKApi.getUserId()));
        Log.d(TAG, "version_info:" + SDKApi.getVersionInfo());

        RecordRoleLoginResponse response = new RecordRoleLoginResponse();

        request(request, response, new RequestCallback() {
            @Override
            public void onResponse(Message response) {
                // Only the message entry is returned; the result code is the whole outcome.
                int result = ((RecordRoleLoginResponse)response).header().cmdResult;
                Bundle bundle = new Bundle();
                bundle.putString("message", getMessage(result));
                callback.onResponse(result, bundle);
            }
            @Override
            public void onError(RequestError error) {
                Log.e(TAG, "Error! recive error code:-1");
                Bundle bundle = new Bundle();
                bundle.putString("message", getMessage(-1));
                callback.onResponse(-1, bundle);
            }
        });

    }
    
    /**
	 * 查询本地支付是否可用
	 * @param callback
	 */
    public void queryIsEnableLocalPay(final RequestCallback2 callback) {
        // Asks whether local pay is available for this operator and network. It uses the same
        // case-sensitive "wifi" test as queryChannelConfig.
        final QueryIsEnableLocalPayRequest request = new QueryIsEnableLocalPayRequest();
        request.body().auth_key = getAuthKey();
        request.body().code = Device.getOperatorCode();
        request.body().device_info = SDKApi.getDeviceInfo();
        String wifiType = Device.getNetworkType();
        request.body().is_wifi = wifiType.equals("wifi");//有wifi时true反之false
        request.body().version_info = SDKApi.getVersionInfo();
        QueryIsEnableLocalPayResponse response = new QueryIsEnableLocalPayResponse();
        this.request(request, response, new RequestCallback() {

            @Override
            public void onResponse(Message response) {
                QueryIsEnableLocalPayResponse qResponse = (QueryIsEnableLocalPayResponse) response;
                int result = qResponse.header().cmdResult;
                Bundle bundle = new Bundle();
                if (result != 0) {
                    bundle.putString("message", getMessage(result));
                } else {
                    Log.d(TAG, " query channel config success:");
                    bundle.putString("message", "success");
                    // is_enable goes into the Bundle as text through String.valueOf and is also
                    // stored in ProductManager, so later code can read it without the Bundle.
                    bundle.putString("is_enable", String.valueOf(qResponse.body().is_enable));
                    Log.d(TAG, "is_enable=" + qResponse.body().is_enable);
                    ProductManager.setEnableLocalPay(qResponse.body().is_enable);
                }
                Log.d(TAG, "result=" + result);
                callback.onResponse(result, bundle);
            }

            @Override
            public void onError(Request.RequestError error) {
                Log.e(TAG, "Error! recive error code:-1");
                Bundle bundle = new Bundle();
                bundle.putString("message", getMessage(-1));
                callback.onResponse(-1, bundle);
            }
        });
    }
    
    /**
     * 提交支付凭证
     * @param productId 商品id
     * @param order 订单号
     * @param payChannel 支付渠道id
     * @param receipt 支付结果
     * @param callback 回调
     */
    public void commitReceipt(final String productId, String order, String payChannel, String receipt, final RequestCallback2 callback) {
        // Sends the order number, pay channel and receipt. productId is not sent; it is used only
        // on success to look up currency, price and name in ProductManager's local list, and those
        // are returned together with productId.
        CommitReceiptRequest request = new CommitReceiptRequest();
        request.body().auth_key = getAuthKey();
        request.body().device_info = SDKApi.getDeviceInfo();
        request.body().pay_channel = payChannel;
        request.body().pay_no = order;
        request.body().receipt = receipt;
        request.body().version_info = SDKApi.getVersionInfo();
        CommitReceiptResponse response = new CommitReceiptResponse();
        request(request, response, new RequestCallback() {
            @Override
            public void onResponse(Message response) {
                int result = ((CommitReceiptResponse)response).header().cmdResult;
                Log.d(TAG, "receive code:" + result);
                Bundle bundle = new Bundle();
                bundle.putString("message", getMessage(result));
                if (result == 0) {
                    ProductInfo productInfo = ProductManager.getProductInfoById(productId);
                    System.out.println("commitReceipt---productInfo");
                    System.out.println(productInfo);
                    String currency = productInfo.currency;
                    double price = productInfo.amount;
                    String name = productInfo.name;
                    bundle.putString("currency", currency);
                    bundle.putDouble("price", price);
                    bundle.putString("name", name);
                    bundle.putString("productId", productId);
                }
                callback.onResponse(result, bundle);
            }
            @Override
            public void onError(RequestError error) {
                Log.e(TAG, "Error! recive error code:-1");
                Bundle bundle = new Bundle();
                bundle.putString("message", getMessage(-1));
                callback.onResponse(-1, bundle);
            }
        });
    }
    
    /**
     * 查询订单的支付结果
     * @param callback 回调
     */
    public void queryOrderStatusAPI(final RequestCallback2 callback) {
        // Sends the auth key, device info, user id and version info; the user id must parse as a
        // long.
        QueryOrderStatusRequest request = new QueryOrderStatusRequest();
        request.body().auth_key = getAuthKey();
        request.body().device_info = SDKApi.getDeviceInfo();
        request.body().user_id = Long.parseLong(SDKApi.getUserId());
        request.body().version_info = SDKApi.getVersionInfo();
        QueryOrderStatusResponse response = new QueryOrderStatusResponse();
        request(request, response, new RequestCallback() {
            @Override
            public void onResponse(Message response) {
                int result = ((QueryOrderStatusResponse)response).header().cmdResult;
                Bundle bundle = new Bundle();
                // Both outcomes set currency and price, using "" and 0 on failure, so callers can
                // read these two keys without checking retCode. No message entry is ever added
                // here.
                if (result == 0) {
                    bundle.putString("currency", ((QueryOrderStatusResponse)response).body().currency);
                    bundle.putDouble("price", ((QueryOrderStatusResponse)response).body().amount);
                }else{
                	bundle.putString("currency","");
                	bundle.putDouble("price", 0);
                }
                callback.onResponse(result, bundle);
            }
            @Override
            public void onError(RequestError error) {
                Log.e(TAG, "queryOrderStatusAPI Error! recive error code:-1");
                Bundle bundle = new Bundle();
                // Transport errors fill the same defaults as a server failure and differ only in
                // retCode -1.
                bundle.putString("currency","");
                bundle.putDouble("price", 0);
                callback.onResponse(-1, bundle);
            }
        });
    }
    
    /**
     * 请求对内容签名，结果以"signRespData"放入回调的Bundle
     * @param callback
     * @param content
     */
    public void queryCEBSign(final RequestCallback2 callback,String content) {
        // Channel and app id come from SdkManager rather than SDKApi. The parameters are in the
        // order callback, then content.
        CEBSignRequest request = new CEBSignRequest();
         try {
             request.body().channel = SdkManager.getChannel();
             request.body().appid = SdkManager.getAppId();
             // Encoding to UTF-8 and decoding again gives back an equal string for well-formed
             // text. content must be non-null, or getBytes throws NullPointerException.
             request.body().content = new String(content.getBytes("UTF-8"),"UTF-8");
         } catch (UnsupportedEncodingException e) {
         e.printStackTrace();
        }
       
        System.out.println("channel="+SdkManager.getChannel());
        System.out.println("appid="+SdkManager.getAppId());
        System.out.println("content="+content);
        System.out.println("content utf8="+request.body().content);
        CEBSignResponse response = new CEBSignResponse();
        request(request, response, new RequestCallback() {
            @Override
            public void onResponse(Message response) {
                int result = ((CEBSignResponse)response).header().cmdResult;
                System.out.println("queryCEBSign  result:"+result);
                Bundle bundle = new Bundle();
                // On success only signRespData is set. A server failure yields an empty Bundle,
                // and only the transport-error path adds message.
                if (result == 0) {
                    String sign_content = ((CEBSignResponse)response).body().sign_content;
                    System.out.println("Request  sign_content=="+sign_content);
                    bundle.putString("signRespData", sign_content);
                }
                callback.onResponse(result, bundle);
            }
            @Override
            public void onError(RequestError error) {
                Log.e(TAG, "queryCEBSign Error! recive error code:-1");
                Bundle bundle = new Bundle();
                bundle.putString("message", getMessage(-1));
                callback.onResponse(-1, bundle);
            }
        });
    }
    
    /**
     * 使用的渠道SDK登录游戏
     * @param userId
     * @param token
     * @param type
     * @param callback
     */
    public void SDKLogin(String userId, String token,String type,final RequestCallback2 callback) {
    	// Like the other guarded methods, it returns without calling callback until
    	// queryChannelConfig has succeeded and set the channel-inited flag.
    	if(!SDKApi.isChannelInited()){
    		return;
    	}
        SDKLoginRequest request = new SDKLoginRequest();
        request.body().sdk_userid = userId;
        request.body().sdk_token = token;
        request.body().auth_key = getAuthKey();
        request.body().device_info = SDKApi.getDeviceInfo();
        request.body().version_info = SDKApi.getVersionInfo();
        // sdk_version is looked up per login type, and delay_ms is always sent as 10000.
        request.body().sdk_version = SDKApi.getSDKVersion(type);
        request.body().delay_ms = 10000;
        
        Log.d(TAG, "SDKLogin userId:" + userId);
        Log.d(TAG, "SDKLogin device_info:" + SDKApi.getDeviceInfo());
        Log.d(TAG, "SDKLogin type:" + type);
        Log.d(TAG, "SDKLogin sdk_version:" + SDKApi.getSDKVersion(type));
        
        SDKLoginResponse response = new SDKLoginResponse();
        request(request, response, new RequestCallback() {
            @Override
            public void onResponse(Message response) {
                int result = ((SDKLoginResponse)response).header().cmdResult;
                Log.d(TAG, "sdkLogin receive code:" + result);
                Bundle bundle = new Bundle();
                bundle.putString("message", getMessage(result));
                if (result == 0) {
                    // userId goes through "" +, but the other text fields are stored as received,
                    // so they may be null in the Bundle.
                    bundle.putString("userId", "" + ((SDKLoginResponse)response).body().user_id);
                    bundle.putString("userAccount", ((SDKLoginResponse)response).body().user_account);
                    bundle.putString("token", ((SDKLoginResponse)response).body().token);
                    bundle.putString("ext", ((SDKLoginResponse)response).body().ext);
                    SDKApi.setUserAccount(((SDKLoginResponse)response).body().user_account);
                }
                callback.onResponse(result, bundle);
            }
            @Override
            public void onError(RequestError error) {
                Log.e(TAG, "sdkLogin Error! recive error code:-1");
                Bundle bundle = new Bundle();
                bundle.putString("message", getMessage(-1));
                callback.onResponse(-1, bundle);
            }
        });
    }
    
    /**
     * 绑定第三方账号
     * @param userId
     * @param type
     * @param token
     * @param callback
     */
    public void oauthBind(String userId,String type, String token,final RequestCallback2 callback) {
    	// Returns silently, with no callback, until the channel has been inited by
    	// queryChannelConfig.
    	if(!SDKApi.isChannelInited()){
    		return;
    	}
        OAuthBindRequest request = new OAuthBindRequest();
        request.body().oauth_type = type;
        request.body().oauth_token = token;
        request.body().auth_key = getAuthKey();
        request.body().device_info = SDKApi.getDeviceInfo();
        request.body().version_info = SDKApi.getVersionInfo();
        // The bound account is userId, "@" and type joined together, e.g. userId "12345" and type
        // "abc" give "12345@abc".
        request.body().oauth_account = userId+"@"+type;
        OAuthBindResponse response = new OAuthBindResponse();
        request(request, response, new RequestCallback() {
            @Override
            public void onResponse(Message response) {
                int result = ((OAuthBindResponse)response).header().cmdResult;
                Log.d(TAG, "oauthBind receive code:" + result);
                Bundle bundle = new Bundle();
                bundle.putString("message", getMessage(result));
                if (result == 0) {
                    bundle.putString("userId", "" + ((OAuthBindResponse)response).body().user_id);
                    bundle.putString("userAccount", ((OAuthBindResponse)response).body().user_account);
                    bundle.putString("token", ((OAuthBindResponse)response).body().token);
                    bundle.putString("ext", ((OAuthBindResponse)response).body().ext);
                    SDKApi.setUserAccount(((OAuthBindResponse)response).body().user_account);
                }
                callback.onResponse(result, bundle);
            }
            @Override
            public void onError(RequestError error) {
                Log.e(TAG, "oauthBind Error! recive error code:-1");
                Bundle bundle = new Bundle();
                bundle.putString("message", getMessage(-1));
                callback.onResponse(-1, bundle);
            }
        });
    }
    
    /***
     * 查询oauth账号与设备是否已注册
     * @param type
     * @param token
     * @param callback
     */
    public void oauthInfo(String type, String token,final RequestCallback2 callback) {
    	if(!SDKApi.isChannelInited()){
    		return;
    	}
        // Sends the oauth type and token with the usual auth key and device fields. On success it
        // copies is_register_device and is_register_oauth into the Bundle under the same names.
        OAuthInfoRequest request = new OAuthInfoRequest();
        request.body().oauth_type = type;
        request.body().oauth_token = token;
        request.body().auth_key = getAuthKey();
        request.body().device_info = SDKApi.getDeviceInfo();
        request.body().version_info = SDKApi.getVersionInfo();
        OAuthInfoResponse response = new OAuthInfoResponse();
        request(request, response, new RequestCallback() {
            @Override
            public void onResponse(Message response) {
                int result = ((OAuthInfoResponse)response).header().cmdResult;
                Log.d(TAG, "oauthInfo receive code:" + result);
                Bundle bundle = new Bundle();
                bundle.putString("message", getMessage(result));
                if (result == 0) {
                    bundle.putBoolean("is_register_device", ((OAuthInfoResponse)response).body().is_register_device);
                    bundle.putBoolean("is_register_oauth", ((OAuthInfoResponse)response).body().is_register_oauth);
                }
                callback.onResponse(result, bundle);
            }
            @Override
            public void onError(RequestError error) {
                Log.e(TAG, "oauthInfo Error! recive error code:-1");
                Bundle bundle = new Bundle();
                bundle.putString("message", getMessage(-1));
                callback.onResponse(-1, bundle);
            }
        });
    }
    
    /***
     * 根据订单号查询订单支付状态
     * @param payno
     * @param callback
     */
    public void queryPaynoStatus(String payno,final RequestCallback2 callback) {
    	if(!SDKApi.isChannelInited()){
    		return;
    	}
        // This request carries only the order number, with no auth key, device info or version
        // info. On success payno_status holds the server's status text.
        XP_QueryPayNoStatusRequest request = new XP_QueryPayNoStatusRequest();
        request.body().pay_no = payno;
        XP_QueryPayNoStatusResponse response = new XP_QueryPayNoStatusResponse();
        request(request, response, new RequestCallback() {
            @Override
            public void onResponse(Message response) {
                int result = ((XP_QueryPayNoStatusResponse)response).header().cmdResult;
                Log.d(TAG, "queryPaynoStatus receive code:" + result);
                Bundle bundle = new Bundle();
                bundle.putString("message", getMessage(result));
                if (result == 0) {
                    bundle.putString("payno_status", ((XP_QueryPayNoStatusResponse)response).body().status);
                }
                callback.onResponse(result, bundle);
            }
            @Override
            public void onError(RequestError error) {
                Log.e(TAG, "oauthInfo Error! recive error code:-1");
                Bundle bundle = new Bundle();
                bundle.putString("message", getMessage(-1));
                callback.onResponse(-1, bundle);
            }
        });
    }
    
    /***
     * 根据应用id和订单号查询订单支付状态
     * @param appId
     * @param payno
     * @param callback
     */
    public void queryPaynoStatus(String appId,String payno,final RequestCallback2 callback) {
    	if(!SDKApi.isChannelInited()){
    		return;
    	}
        // Differs from the one-argument overload by also sending the app id and by using the
        // QueryPayNoStatus request and response types.
        QueryPayNoStatusRequest request = new QueryPayNoStatusRequest();
        // appId must be decimal text: "10001" gives 10001L, and anything else throws
        // NumberFormatException before anything is sent.
        request.body().app_id = Long.parseLong(appId);
        request.body().pay_no = payno;
        QueryPayNoStatusResponse response = new QueryPayNoStatusResponse();
        request(request, response, new RequestCallback() {
            @Override
            public void onResponse(Message response) {
                int result = ((QueryPayNoStatusResponse)response).header().cmdResult;
                Log.d(TAG, "QueryPayNoStatusResponse receive code:" + result);
                Bundle bundle = new Bundle();
                bundle.putString("message", getMessage(result));
                if (result == 0) {
                    bundle.putString("payno_status", ((QueryPayNoStatusResponse)response).body().status);
                }
                callback.onResponse(result, bundle);
            }
            @Override
            public void onError(RequestError error) {
                Log.e(TAG, "oauthInfo Error! recive error code:-1");
                Bundle bundle = new Bundle();
                bundle.putString("message", getMessage(-1));
                callback.onResponse(-1, bundle);
            }
        });
    }
    
}
