/*
 * Collects device facts for the SDK. init stores the context, ANDROID_ID, locale country and
 * language, model, an "android" plus release OS string, and the Wi-Fi IP and MAC in static fields,
 * and the getters return them with null turned into an empty string. getDeviceId builds one id,
 * trying ANDROID_ID, then the IMEI field, then Installation.id, swaps in SDKApi's test id in test
 * mode, and caches the result. getNetworkType and getOperatorCode query system services through
 * the stored context on every call, so init must come first.
 */
package com.telvirix.bean;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.format.Formatter;
import android.util.Log;

import com.telvirix.SDKApi;
import com.telvirix.tool.AdvertisingIdClient;
import com.platform.plugin.ConfigManager;

import java.util.Locale;

public class Device {

    private static Context s_context;
    private static String s_androidId;
    private static String s_imei;
    private static String s_model;
    private static String s_os;
    /**
     * Cached result of getDeviceId; setDeviceId overwrites it.
     */
    private static String s_finalDeviceId=null;
    private static String s_uniqueId;
    private static String s_country;
    private static String s_language;
    private static String s_ip;
    private static String s_mac;
    private static String LOG_TAG="game Device";

    /**
     * Must run before getDeviceId, getNetworkType or getOperatorCode, which use the stored context.
     */
    public static void init(Context context) {
        s_context = context;

        // Read once here; getDeviceId starts its fallback chain from this value.
        s_androidId = Settings.Secure.getString(s_context.getContentResolver(), Settings.Secure.ANDROID_ID);

        Log.d(LOG_TAG,"ConfigManager.isGoogleSdk():"+ConfigManager.isGoogleSdk());

        //国家
        s_country = Locale.getDefault().getCountry();
        Log.d(LOG_TAG," country:"+s_country);

        //语言
        s_language = Locale.getDefault().getLanguage();
        Log.d(LOG_TAG," language:"+s_language);

        //型号
        s_model = Build.MODEL;
        Log.d(LOG_TAG," model:"+s_model);

        // Example: release 13 gives "android13".
        s_os="android"+Build.VERSION.RELEASE;
        Log.d(LOG_TAG," os2:"+s_os);

        //ip       mac
        WifiManager wm =(WifiManager)context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        //得到IP地址
        s_ip = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
        Log.d(LOG_TAG," ip:"+s_ip);
        //得到MAC地址
        s_mac = wm.getConnectionInfo().getMacAddress();
        Log.d(LOG_TAG," mac:"+s_mac);
    }

    public static String getDeviceId() {
        // A cached or externally set id wins over everything else.
        if ((s_finalDeviceId != null) && (s_finalDeviceId.length() > 0)) {
            return s_finalDeviceId;
        }
        // Reached only after setDeviceId cleared s_finalDeviceId, since both are set together
        // below; the test-mode check is then skipped.
        if ((s_uniqueId != null) && (s_uniqueId.length() > 0)) {
            return s_uniqueId;
        }

        s_uniqueId = s_androidId;

        // ANDROID_ID is rejected when null, empty or equal to this one fixed value, and the IMEI
        // field is tried next.
        if ((s_uniqueId == null) || (s_uniqueId.length() <= 0)
                || (s_uniqueId.equals("9774d56d682e549c")))
            s_uniqueId = s_imei;
        // Example: no usable ANDROID_ID and no IMEI leaves Installation.id as the id.
        if ((s_uniqueId == null) || (s_uniqueId.length() <= 0))
            s_uniqueId = Installation.id(s_context);

        //check mode, if test-mode, ret test id
        if(SDKApi.getTestMode() == true){
            Log.d(LOG_TAG,"device test mode");
            s_finalDeviceId=SDKApi.getTestDeviceId();
            Log.d(LOG_TAG,"idtest:"+s_finalDeviceId);
        } else {
            Log.d(LOG_TAG, "get device id:" + s_uniqueId);
            s_finalDeviceId = s_uniqueId;
        }

        return s_finalDeviceId;
    }

    /**
     * Passing null or an empty string makes the next getDeviceId return s_uniqueId, or recompute
     * it if that is also empty.
     */
    public static void setDeviceId( String deviceId ) {
        s_finalDeviceId=deviceId;
    }

    public static String getCountry() {
        return (s_country == null) ? "" : s_country;
    }

    public static String getLanguage() {
        return (s_language == null) ? "" : s_language;
    }

    public static String getModel() {
        return (s_model == null) ? "" : s_model;
    }

    public static String getOS() {
        return (s_os == null) ? "" : s_os;
    }

    public static String getIMEI(){
        String ret="";
        // On a Google SDK build the IMEI is never returned, only an empty string.
        if(ConfigManager.isGoogleSdk() == false){
            Log.d(LOG_TAG,"not google sdk1");
            ret = (s_imei == null) ? "" : s_imei;
        } else {
            Log.d(LOG_TAG,"google sdk1");
        }
        return ret;
    }

    public static String getIp(){
        return (s_ip == null) ? "" : s_ip;
    }

    public static String getMac(){
        return (s_mac == null) ? "" : s_mac;
    }

    public static String getNetworkType(){
        String ret="";
        ConnectivityManager connectMgr = (ConnectivityManager) s_context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectMgr.getActiveNetworkInfo();
        // An empty result means there is no active network.
        if(activeNetInfo == null) {
            Log.d(LOG_TAG," network type is null, may be no network now!");
            ret = "";
        } else {
            int activeNetType = activeNetInfo.getType();

            // Every type other than Wi-Fi, ethernet included, is reported as "mobile".
            if (activeNetType == ConnectivityManager.TYPE_WIFI) {
                ret = "wifi";
            } else {
                ret = "mobile";
            }
        }
        return ret;
    }

    public static String getOperatorCode(){
        TelephonyManager tmManager = (TelephonyManager) s_context.getSystemService(Context.TELEPHONY_SERVICE);
        String code = tmManager.getSimOperator();
        // A null operator code from getSimOperator becomes an empty string.
        if(code == null){
            code="";
        }
        return code;
    }

    public static String getIdfa(){
        // Delegates to AdvertisingIdClient on each call; nothing is cached here.
        String idfa = AdvertisingIdClient.getAdId();
        Log.d(LOG_TAG,"idfa:"+idfa);
        return idfa;
    }
}
