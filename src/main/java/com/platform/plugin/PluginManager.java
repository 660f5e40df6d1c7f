/*
 * Keeps one static registry of plugin objects for five categories (user login, in-app purchase,
 * analytics, share and ads) and forwards calls to them by configured name. init must run first: it
 * hands the context to PluginWrapper, ConfigManager and SdkManager and then loads the analytics
 * plugins. The other categories are filled only when their load method runs. Each loader clears
 * its category, reads the configured names from ConfigManager and builds each plugin by reflection
 * through initPlugin. Each category is kept both as an ordered list and as a map keyed by sdk
 * name. Login-related calls record the chosen user plugin in mLoginingSdk, which the session
 * getters then read; configuration tables, listeners, account data and role data are held in
 * static fields set by their setters.
 */
package com.platform.plugin;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Every member is static, so the whole process shares one set of loaded plugins and settings, and
 * no instance is needed to use it.
 */
public class PluginManager
{
    private static String TAG = "PluginManager";
    /**
     * The lists keep configuration order for index loops and for arrays such as the icon ids,
     * while the maps below give lookup by sdk name; map values are stored as Object and cast back
     * to the category interface on every lookup.
     */
    private static ArrayList<InterfaceUser> mUserSdks = new ArrayList<InterfaceUser>();
    private static ArrayList<InterfaceAnalytics> mAnalyticsSdks = new ArrayList<InterfaceAnalytics>();
    private static ArrayList<InterfaceShare> mShareSdks = new ArrayList<InterfaceShare>();
    private static ArrayList<InterfaceAd> mAdSdks = new ArrayList<InterfaceAd>();
    private static ArrayList<InterfaceIAP> mIapSdks = new ArrayList<InterfaceIAP>();

    private static HashMap<String, Object> mUserSdkMaps = new HashMap<String, Object>();
    private static HashMap<String, Object> mIapSdkMaps = new HashMap<String, Object>();
    private static HashMap<String, Object> mAnalyticsSdkMaps = new HashMap<String, Object>();
    private static HashMap<String, Object> mShareSdkMaps = new HashMap<String, Object>();
    private static HashMap<String, Object> mAdSdkMaps = new HashMap<String, Object>();
    private static Context sContext = null;
    private static PluginManager sManager = null;
    /**
     * Selects which user plugin initUserSdksParams and initUserSdkResultListener work on; it is
     * empty until setSdkName supplies a name, which must match a configured user sdk name.
     */
    private static String mSdkName = "";
    private static String mRecentAccount = "";
    private static String mRecentAccountType = "";
    private static String mSignReqData = "";
    private static String mRegisterType = "accountRegister";
    /**
     * The user plugin most recently picked by login, getUId, toRefreshToken, isTokenInvalid or
     * getSDKVersion; it is null until one of those runs, and getters such as getSessionID read it
     * without taking a name.
     */
    private static InterfaceUser mLoginingSdk;
    /**
     * Lets initIapSdksParams configure the IAP plugins only once per load; it becomes true after
     * the first call and goes back to false in loadIapPlugins.
     */
    private static boolean isInitIapParamed = false;

    /**
     * Set by setConfigInfo; it is passed to the selected user plugin in initUserSdksParams and
     * read for the user protocol and binding flags.
     */
    private static Hashtable<String, String> mCpInfo;

    private static Hashtable<String, String> mShareCpInfo;

    private static ShareResultListener mShareResultListener;
    private static Service mService;

    private static JSONObject mRoleInfo = new JSONObject();
    private static QueryNoListener mQueryNoListener;

    /**
     * interfaces
     */
    static public interface PluginManagerListener
    {
        /**
         * when user plugin loaded, callback this
         */
        public void onLoadUserPluginFinished();
    }

    /**
     * interfaces end
     */

    /**
     * init
     */
    public static void init(Context context)
    {
        Log.d(TAG, "init begin");
        // Kept so that initUserSdksParams can load user plugins later without a context from its
        // caller.
        sContext = context;

        // These run before loadAnalyticsPlugins because that loader reads the sdk names and class
        // names from ConfigManager.
        PluginWrapper.init(context);
        ConfigManager.init(context);
        SdkManager.init(context);
        loadAnalyticsPlugins(sContext);
        Log.d(TAG, "init end");
    }

    /**
     * init end
     */

    /**
     * load plugins
     */
    public static void loadUserPlugins(Context context)
    {
        Log.d(TAG, "loadUserPlugins begin");
        // Takes each old plugin's listener out of the shared activity event listener before the
        // list is cleared, so a reload does not leave dropped instances receiving activity events.
        for (InterfaceUser sdk : mUserSdks)
        {
            PluginWrapper.getActivityEventListener().removeListener(
                    sdk.getActivityEventListener());
        }
        mUserSdks.clear();
        mUserSdkMaps.clear();

        // The name list is fetched from ConfigManager again on every pass, and plugins are added
        // in the order of that list.
        for (int i = 0; i < getUserSdkNames().size(); ++i)
        {
            String sdkName = getUserSdkNames().get(i);
            Log.d(TAG, "sdk name:" + sdkName);
            Object objSdk = initPlugin(context,ConfigManager.getClassName(sdkName));
            // A failed initPlugin adds nothing, here or in the map, so later loops over the plugins
            // meet no null. A loaded class that does not implement InterfaceUser throws
            // ClassCastException.
            if (objSdk == null) continue;
            mUserSdks.add((InterfaceUser)objSdk);
            mUserSdkMaps.put(sdkName, (InterfaceUser)objSdk);
                }
        Log.d(TAG, "loadUserPlugins end");
    }

    // load iap plugins
    public static void loadIapPlugins(Context context)
    {
        Log.d(TAG, "loadIapPlugins begin");
        for (InterfaceIAP sdk : mIapSdks)
        {
            PluginWrapper.getActivityEventListener().removeListener(
                    sdk.getActivityEventListener());
        }
        mIapSdks.clear();
        mIapSdkMaps.clear();
        // new plugins are configured afresh
        isInitIapParamed = false;

        // Same pattern as the user loader: a name whose class fails to load is skipped, so the
        // list can end up shorter than the configured names.
        for (int i = 0; i < getIapSdkNames().size(); ++i)
        {
            String sdkName = getIapSdkNames().get(i);
            Log.d(TAG, "sdk name:" + sdkName);
            Object objSdk = initPlugin(context,ConfigManager.getClassName(sdkName));
            if (objSdk == null) continue;
            mIapSdks.add((InterfaceIAP)objSdk);
            mIapSdkMaps.put(sdkName, (InterfaceIAP)objSdk);
        }
        Log.d(TAG, "loadIapPlugins end");
    }

    // load analytics plugin
    public static void loadAnalyticsPlugins(Context context)
    {
        Log.d(TAG, "loadAnalyticsPlugins begin");
        // Unlike the user and IAP loaders, this loader takes no activity event listeners away
        // before clearing; the share and ad loaders below do the same.
        mAnalyticsSdks.clear();
        mAnalyticsSdkMaps.clear();
        for (int i = 0; i < getAnalyticsSdkNames().size(); ++i)
        {
            String sdkName = getAnalyticsSdkNames().get(i);
            Log.d(TAG, "analytics sdk name:" + sdkName);
            Object objSdk = initPlugin(context,ConfigManager.getClassName(sdkName));
            if (objSdk == null) continue;
            mAnalyticsSdks.add((InterfaceAnalytics)objSdk);
            mAnalyticsSdkMaps.put(sdkName, (InterfaceAnalytics)objSdk);
        }
        Log.d(TAG, "loadAnalyticsPlugins end");
    }

    // load share plugins
    public static void loadSharePlugins(Context context)
    {
        Log.d(TAG, "loadSharePlugins begin");
        mShareSdks.clear();
        mShareSdkMaps.clear();

        for (int i = 0; i < getShareSdkNames().size(); ++i)
        {
            String sdkName = getShareSdkNames().get(i);
            Log.d(TAG, "sdk name:" + sdkName);
            Object objSdk = initPlugin(context,ConfigManager.getClassName(sdkName));
            if (objSdk == null) continue;
            mShareSdks.add((InterfaceShare)objSdk);
            mShareSdkMaps.put(sdkName, (InterfaceShare)objSdk);
        }
        Log.d(TAG, "loadSharePlugins end");
    }

    // load ad plugins
    public static void loadAdPlugins(Context context)
    {
        Log.d(TAG, "loadAdPlugins begin");
        mAdSdks.clear();
        mAdSdkMaps.clear();

        for (int i = 0; i < getAdSdkNames().size(); ++i)
        {
            String sdkName = getAdSdkNames().get(i);
            Log.d(TAG, "sdk name:" + sdkName);
            Log.d(TAG, "ConfigManager.getClassName(sdkName):"
                    + ConfigManager.getClassName(sdkName));
            Object objSdk = initPlugin(context,ConfigManager.getClassName(sdkName));
            if (objSdk == null) continue;
            mAdSdks.add((InterfaceAd)objSdk);
            mAdSdkMaps.put(sdkName, (InterfaceAd)objSdk);
        }
        Log.d(TAG, "loadAdPlugins end");
    }

    // common load plugin function
    protected static Object initPlugin(Context context,String classFullName)
    {
        // Stays null unless both the class lookup and the constructor call succeed, so every
        // failure path returns null, and each loader skips a null result.
        Object ret = null;
        Class<?> classType = null;
        Log.d(TAG, "class name : ----" + classFullName + "----");
        try
        {
            // The configured name is relative to this package: a configured class name "Abc"
            // resolves to com.platform.plugin.Abc.
            classType = Class.forName("com.platform.plugin." + classFullName);
        }
        catch (ClassNotFoundException e)
        {
            Log.e(TAG, "Class " + classFullName + " not found.");
            e.printStackTrace();
            // A missing class is logged and gives null; the next name in the loader's loop is then
            // tried.
            return ret;
        }

        try
        {
            if (context != null)
            {
                // Needs a constructor declared with exactly one Context parameter; a missing or
                // inaccessible constructor, or an exception thrown inside it, is caught below and
                // leaves ret null.
                ret = classType.getDeclaredConstructor(Context.class).newInstance(context);
            }
            else
            {
                // With a null context no instance is made and null is returned after the log.
                Log.e(TAG, "Plugin " + classFullName + " wasn't initialized.");
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Forwards activity results to the shared activity event listener, which passes them on to
     * whatever plugin listeners it holds; setActivityResult, by contrast, reaches only the first
     * share plugin.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		PluginWrapper.getActivityEventListener().onActivityResult(requestCode, resultCode, data);
	 }
    
    /**
     * get sdk name
     */
    // get user sdk plugin names
    static public ArrayList<String> getUserSdkNames()
    {

        // ConfigManager's list is returned as it stands; it holds configured names, which can
        // outnumber the plugins that actually loaded.
        return ConfigManager.getUserSdkNames();
    }

    static public ArrayList<String> getIapSdkNames()
    {

        return ConfigManager.getIapSdkNames();
    }

    static public ArrayList<String> getAnalyticsSdkNames()
    {
        return ConfigManager.getAnalyticsSdkNames();
    }

    static public ArrayList<String> getShareSdkNames()
    {
        return ConfigManager.getShareSdkNames();
    }

    static public ArrayList<String> getAdSdkNames()
    {

        return ConfigManager.getAdSdkNames();
    }

    /**
     * Looks the name up in ConfigManager's analytics map: a missing or empty value gives false,
     * and otherwise Boolean.parseBoolean gives true only for "true" in any letter case, so a value
     * of "yes" gives false.
     */
    static public boolean isNotNeedInstall(String name)
    {
        String isNotInstall =ConfigManager.getAnalyticsMaps().get(name);
        boolean isNotInstall_b =false;
        if(isNotInstall != null && isNotInstall.length()>0){
        	isNotInstall_b = Boolean.parseBoolean(isNotInstall);
            System.out.println(name+"  isNotNeedInstall:"+isNotInstall_b);
        }else{
        	 System.out.println(name+"  isNotNeedInstall:isNotInstall");
        }
        return isNotInstall_b;
    }

    // get user plugin count
    static public int getUserSdkCount()
    {
        // Counts configured names, not loaded plugins, so it can differ from the length of
        // getUserSdks when a class failed to load; the IAP and share counts below behave the same
        // way.
        return getUserSdkNames().size();
    }

    // get iap plugin count
    static public int getIapSdkCount()
    {
        return getIapSdkNames().size();
    }

    // get share plugin count
    static public int getShareSdkCount()
    {
        return getShareSdkNames().size();
    }

    // get user plugins
    static public InterfaceUser[] getUserSdks()
    {

        // Copies the plugins into a new array in list order, so a caller cannot change mUserSdks
        // through the result.
        InterfaceUser[] ret = new InterfaceUser[mUserSdks.size()];
        for (int i = 0; i < ret.length; ++i)
        {
            ret[i] = mUserSdks.get(i);
        }

        return ret;
    }

    // get iap plugins
    static public ArrayList<InterfaceIAP> getIapSdks()
    {
        // Returns the live list rather than a copy: changes made by the caller reach the registry,
        // and a later loadIapPlugins clears the very list the caller holds.
        return mIapSdks;
    }



     // init user plugin parameters
    static public void initUserSdksParams(LoginResultListener listener)
    {

        // Looks up the plugin named by mSdkName and, if it is absent, reloads every user plugin
        // with sContext and looks again; the name must be configured and its class must load, or
        // the calls on user below throw NullPointerException.
        System.out.println("mSdkName==" + mSdkName);
        InterfaceUser user = (InterfaceUser) mUserSdkMaps.get(mSdkName);
        if (user == null)
        {
            System.out.println("mSdkName22==" + mSdkName);
            // This rebuilds the whole user category, not just the missing plugin, and replaces the
            // instances held by earlier callers.
            loadUserPlugins(sContext);
            user = (InterfaceUser) mUserSdkMaps.get(mSdkName);
        }
        user.setResultListener(listener);

        // Passes mCpInfo, so setConfigInfo should run first; otherwise the plugin receives null.
        user.configDeveloperInfo(mCpInfo);



    }



    /**
     * Unlike initUserSdksParams, it never loads plugins and quietly does nothing when the named
     * plugin is absent.
     */
    static public void initUserSdkResultListener(LoginResultListener listener)
    {
        // Skipped while the name is empty, which it is until setSdkName gives one, and while the
        // named plugin is not loaded.
        if (!"".equals(mSdkName))
        {
            InterfaceUser user = (InterfaceUser) mUserSdkMaps.get(mSdkName);
            if (user != null) user.setResultListener(listener);
        }
    }

    /**
     * init iap sdk params begin
     */
    static public void initIapSdksParams(Hashtable<String, String> cpInfo)
    {

        // Runs only once per load: a second call, even with a different cpInfo, is ignored until
        // loadIapPlugins resets the flag.
        if(!isInitIapParamed)
        {

            for (int i = 0; i < mIapSdks.size(); ++i)
            {
                System.out.println("mIapSdks.get(i)");
                System.out.println(mIapSdks.get(i));

                mIapSdks.get(i).configDeveloperInfo(cpInfo);
            }
            isInitIapParamed = true;

        }
    }


    /**
     * Gives the same listener to every loaded IAP plugin in list order. It has no once-only guard,
     * so each call repeats the step on all of them; an empty list does nothing.
     */
    static public void initPaySDKAfterconfigDeveloperInfo(AfterQueryNoConsumeListener listener){

        for (int i = 0; i < mIapSdks.size(); ++i)
        {
            System.out.println("initPaySDKAfterconfigDeveloperInfo mIapSdks.get(i)");
            System.out.println(mIapSdks.get(i));

            mIapSdks.get(i).initSDKAfterconfigDeveloperInfo(listener);
        }
    }

    /**
     * init iap plugin parameters end
     */

    // init analytics plugin parameters
    static public void initAnalyticsSdksParams()
    {
        // init loads the analytics plugins but does not configure them, so this has to be called
        // afterwards.
        for (int i = 0; i < mAnalyticsSdks.size(); ++i)
        {
            mAnalyticsSdks.get(i).configDeveloperInfo();
        }
    }

    // init share plugin parameters
    static public void initShareSdksParams(Hashtable<String, String> cpInfo)
    {
        // Each plugin gets the stored share info and result listener from setShareCpInfo and
        // setShareResultListener, which are null if those setters never ran; the cpInfo argument
        // is a separate table passed to configDeveloperInfo.
        for (int i = 0; i < mShareSdks.size(); ++i)
        {
            mShareSdks.get(i).setShareCpInfo(mShareCpInfo);

            mShareSdks.get(i).setResultListener(mShareResultListener);
            mShareSdks.get(i).configDeveloperInfo(cpInfo);
        }
    }

    // init ad plugin parameters
    static public void initAdSdksParams(Hashtable<String, String> cpInfo)
    {

        for (int i = 0; i < mAdSdks.size(); ++i)
        {
            mAdSdks.get(i).configDeveloperInfo(cpInfo);
        }
    }

    // get user plugin icons begin
    static public int[] getUserIconIds()
    {

        // Index i of the result belongs to plugin i of getUserSdks; an id of zero or below is
        // logged but still kept, so the positions stay aligned.
        int[] ret = new int[mUserSdks.size()];
        for (int i = 0; i < mUserSdks.size(); ++i)
        {
            int nIconId = mUserSdks.get(i).getIconId();
            if (nIconId <= 0)
            {
                Log.e(TAG, "Error! not find sdk icon!");
            }
            ret[i] = nIconId;
        }

        return ret;
    }

    // get iap plugin icons begin
    static public int[] getIapIconIds()
    {

        // Same alignment rule as getUserIconIds, here against the order of getIapSdks.
        int[] ret = new int[mIapSdks.size()];
        for (int i = 0; i < mIapSdks.size(); ++i)
        {
            int nIconId = mIapSdks.get(i).getIconId();
            if (nIconId <= 0)
            {
                Log.e(TAG, "Error! not find sdk icon!");
            }
            ret[i] = nIconId;
        }

        return ret;
    }

    // get iap plugin icon by name begin
    static public int getIapIconIdByName(String strSdkName)
    {
        // 0 is the result for an unknown name, which matches the nonpositive value the icon
        // getters treat as missing.
        int ret = 0;
        InterfaceIAP sdk = (InterfaceIAP) mIapSdkMaps.get(strSdkName);
        if (sdk == null)
        {
            Log.e(TAG, "Error! no sdk for:" + strSdkName);
        }
        else
        {
            ret = sdk.getIconId();
        }

        return ret;
    }

    /* login */
    static public void login(String sdkName)
    {

        // The field is replaced even when the name is unknown; a null lookup then makes login
        // throw NullPointerException and leaves mLoginingSdk null.
        mLoginingSdk = (InterfaceUser) mUserSdkMaps.get(sdkName);
        mLoginingSdk.login();
    }

    static public String getUId(String sdkName)
    {
        // The name is used only when no plugin has been chosen yet; otherwise it is ignored, so
        // after login("A"), getUId("B") still returns A's id.
        if (mLoginingSdk == null)
        {
            mLoginingSdk = (InterfaceUser) mUserSdkMaps.get(sdkName);
        }
        return mLoginingSdk.getUId();

    }

    static public String getPictureUrl()
    {
        // Gives an empty string when no plugin is chosen, as getUserName does; getSessionID,
        // saveSession, getAccessToken and getFacebookObj instead call the chosen plugin directly.
        return mLoginingSdk != null ? ((InterfaceUser)mLoginingSdk).getPictureUrl() : "";
    }

    static public String getSessionID()
    {
        return mLoginingSdk.getSessionID();
    }

    static public String getRefreshToken(){
        if(mLoginingSdk == null){
            return  "";
        }else{
            // A null token from the plugin is turned into an empty string; the plugin's getter is
            // called a second time to return a non-null value.
            if(mLoginingSdk.getRefreshToken() == null){
                return "";
            }else{
                return mLoginingSdk.getRefreshToken();
            }
        }
    }

    static public String getUserName()
    {
        return mLoginingSdk != null ? ((InterfaceUser)mLoginingSdk).getUserName() : "";
    }

    static public void saveSession(String sUId)
    {

        mLoginingSdk.saveSession(sUId);
    }

    static public Object getAccessToken()
    {
        return mLoginingSdk.getAccessToken();
    }

    static public Object getFacebookObj()
    {
        return ((InterfaceUser) mLoginingSdk).getFacebookObj();
    }

    static public String getSdkTypeByIconId(int iconId)
    {
        String strType = null;
        // HashMap iteration order is unspecified, so if two plugins share an icon id, which name's
        // type comes back is not defined; null is returned when no icon matches.
        for (Map.Entry<String, ?> entry : mUserSdkMaps.entrySet())
        {
            InterfaceUser sdk = (InterfaceUser) entry.getValue();
            if (sdk.getIconId() == iconId)
            {
                String strName = entry.getKey();
                strType = ConfigManager.getTypeByName(strName);
                break;
            }
        }

        return strType;
    }

    /* login end */

    /* pay */
    static public void pay(String sdkName,
                           Hashtable<String, String> cpInfo)
    {
        // An unknown sdk name is only logged and no payment starts; analytics, share and showAds
        // below handle unknown names the same way.
        System.out.println("sdkName2==" + sdkName);
        InterfaceIAP sdk = (InterfaceIAP) mIapSdkMaps.get(sdkName);
        if (sdk == null)
        {
            Log.e(TAG, "Error! no pay sdk for:" + sdkName);
        }
        else
        {
            sdk.payForProduct(cpInfo);
        }
    }

    // analytics
    static public void analytics(String sdkName, String strEventId,
                                 Hashtable<String, Object> cpInfo)
    {

        InterfaceAnalytics sdk = (InterfaceAnalytics) mAnalyticsSdkMaps
                .get(sdkName);
        if (sdk == null)
        {
            Log.e(TAG, "Error! no analystics sdk for:" + sdkName);
        }
        else
        {
            sdk.logEvent(strEventId, cpInfo);
        }
    }

    // share
    static public void share(String sdkName,
                             Hashtable<String, String> cpInfo,ShareResultListener listener)
    {
        System.out.println("PluginManager==share:"+mShareSdkMaps);
        InterfaceShare sdk = (InterfaceShare) mShareSdkMaps.get(sdkName);
        System.out.println(sdkName);
        System.out.println(sdk);

        if (sdk == null)
        {
            Log.e(TAG, "Error! no share sdk for:" + sdkName);
        }
        else
        {
            // The listener is passed per call and is separate from the one stored by
            // setShareResultListener, which initShareSdksParams hands out.
            sdk.share(cpInfo,listener);
        }
    }

    // showAds
    static public void showAds(String sdkName,
                               Hashtable<String, String> adsInfo, ResultListener resultListener)
    {
        InterfaceAd sdk = (InterfaceAd) mAdSdkMaps.get(sdkName);
        if (sdk == null)
        {
            Log.e(TAG, "Error! no ad sdk for:" + sdkName);
        }
        else
        {
            // The middle argument is always 0 here, whatever the caller passes in adsInfo.
            sdk.showAds(adsInfo, 0, resultListener);
        }
    }

    static public boolean isDefaultPaySdk(String name)
    {
        return ConfigManager.isDefaultPaySdk(name);
    }

    static public String getDefaultPaySdkName()
    {
        return ConfigManager.getDefaultPaySdkName();
    }

    /* pay end */

    static public String getSdkTypeByName(String name)
    {
        return ConfigManager.getTypeByName(name);
    }

    static public boolean notNeedProductId(String strSdkName)
    {
        return ConfigManager.notNeedProductId(strSdkName);
    }

    static public boolean commitAfterPay(String strSdkName)
    {
        return ConfigManager.commitAfterPay(strSdkName);
    }

    static public String getProductId(String strSdkName)
    {
        // An unknown name gives an empty string, not null, as getReceipt and getSignReqData do.
        InterfaceIAP pSdk = (InterfaceIAP) mIapSdkMaps.get(strSdkName);
        if (pSdk != null)
        {
            return pSdk.getProductId();
        }
        else
        {
            return "";
        }
    }

    static public String getReceipt(String strSdkName)
    {
        InterfaceIAP pSdk = (InterfaceIAP) mIapSdkMaps.get(strSdkName);
        if (pSdk != null)
        {
            return pSdk.getRecipt();
        }
        else
        {
            return "";
        }
    }

    static public void setIapSdksContext(Context context)
    {
        for (int i = 0; i < mIapSdks.size(); ++i)
        {
            // The context must also implement IapResultListener, or the cast throws
            // ClassCastException at the first plugin; with no IAP plugins loaded the cast never
            // runs.
            mIapSdks.get(i).setResultListener((IapResultListener) context);
            mIapSdks.get(i).setContext(context);
        }
    }

    static public void setIapSdksContext(Context context,
                                         IapResultListener listener)
    {
        for (int i = 0; i < mIapSdks.size(); ++i)
        {
            mIapSdks.get(i).setResultListener(listener);
            mIapSdks.get(i).setContext(context);
        }
    }

    static public void setConfigInfo(Hashtable<String, String> cpInfo)
    {
        // The table itself is stored, not a copy, so later changes by the caller show up in
        // getUserProtocolUrl, isShowUserProtocol and isNeedBindQuickLoginAccount.
        mCpInfo = cpInfo;
    }

    static public Hashtable<String, String> getConfigInfo()
    {
        return mCpInfo;
    }

    static public void setSdkName(String name)
    {
        System.out.println("PluginManager=====setsdkname==" + name);
        // Only records the name; nothing is loaded or configured until initUserSdksParams runs.
        mSdkName = name;
    }

    static public String getSdkName()
    {
        return mSdkName;
    }

    public static String getAnalyticsAppidByName(String analytics)
    {
        return ConfigManager.getAnalyticsAppidByName(analytics);
    }

    public static String getAnalyticsappSignature(String analytics)
    {
        return ConfigManager.getAnalyticsappSignature(analytics);
    }

    public static String getAnalyticsChannelId(String analytics)
    {
        return ConfigManager.getAnalyticsChannelId(analytics);
    }

    static public void setRecentAccount(String accountid)
    {
        mRecentAccount = accountid;
    }

    static public String getRecentAccount()
    {
        return mRecentAccount;
    }

    static public void setRecentAccountType(String accountType)
    {
        mRecentAccountType = accountType;
    }

    static public String getRecentAccountType()
    {
        return mRecentAccountType;
    }

    // for sdk configer

    static public List<String> getThirdPartyLoginType()
    {
        return ConfigManager.getThirdPartyLoginType();
    }

    static public void setActivityResult(int requestCode, int resultCode,
                                         Intent data)
    {
        // Only the first share plugin in configuration order receives the result; an empty list
        // does nothing.
        if (mShareSdks.size() > 0)
        {
            InterfaceShare shareSdk = mShareSdks.get(0);
            if (shareSdk != null)
            {
                shareSdk.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    static public String getShareSdkName(String type)
    {
        return ConfigManager.getShareSdkName(type);
    }

    static public String getAdSdkName(String type)
    {
        return ConfigManager.getAdSdkName(type);
    }

    static public Hashtable<String, String> toRefreshToken(
            String accessToken, String loginType)
    {
        // Switches mLoginingSdk to the plugin for loginType, so later getters such as getSessionID
        // answer for that plugin; an unknown type leaves the field null and the call below throws
        // NullPointerException.
        mLoginingSdk = (InterfaceUser) mUserSdkMaps.get(loginType);
        return ((InterfaceUser) mLoginingSdk).toRefreshAccessToken(accessToken);
    }

    static public boolean isTokenInvalid(String accessToken, String loginType)
    {
        boolean isTokenInvalid = false;
        // Has the same side effect as toRefreshToken: the plugin checked becomes the current one.
        mLoginingSdk = (InterfaceUser) mUserSdkMaps.get(loginType);
        isTokenInvalid = ((InterfaceUser) mLoginingSdk).isTokenInvalid(accessToken);

        return isTokenInvalid;
    }

    static public String getLoginAnalyticsByName(String strSdkName)
    {
        return ConfigManager.getLoginAnalyticsByName(strSdkName);
    }

    static public void setShareResultListener(ShareResultListener listener)
    {
        mShareResultListener = listener;
    }

    static public void setShareCpInfo(Hashtable<String, String> cpInfo)
    {
        mShareCpInfo = cpInfo;
    }

    public static String getSignReqData(String sdkName)
    {
        InterfaceIAP sdk = (InterfaceIAP) mIapSdkMaps.get(sdkName);
        if (sdk == null)
        {
            Log.e(TAG, "Error! no pay sdk for:" + sdkName);
            // Gives an empty string when no pay plugin matches, so callers cannot tell a missing
            // plugin from empty data.
            return "";
        }
        else
        {
            return sdk.getSignReqData();
        }
    }

    static public boolean isBeginPay(String cpId)
    {
        // An unknown id gives false, the same answer as a plugin that reports no payment started.
        boolean isBeginpay = false;
        InterfaceIAP sdk = (InterfaceIAP) mIapSdkMaps.get(cpId);
        if (sdk == null)
        {
            Log.e(TAG, "Error! no pay sdk for:" + cpId);
        }
        else
        {
            isBeginpay = sdk.isBeginPay();
        }

        return isBeginpay;
    }


    static public void setPayProductInfo(String cpId,Hashtable<String, String> table)
    {

        InterfaceIAP sdk = (InterfaceIAP) mIapSdkMaps.get(cpId);
        if (sdk == null)
        {
            Log.e(TAG, "Error! no pay sdk for:" + cpId);
        }
        else
        {
            sdk.setPayProductInfo(table);
        }
    }

    static public void setSignRespData(String cpId,String signRespData)
    {

        InterfaceIAP sdk = (InterfaceIAP) mIapSdkMaps.get(cpId);
        if (sdk == null)
        {
            Log.e(TAG, "Error! no pay sdk for:" + cpId);
        }
        else
        {
            sdk.setSignRespData(signRespData);
        }
    }
    
    static public void setRealPayType(String cpId,String payType)
    {

        InterfaceIAP sdk = (InterfaceIAP) mIapSdkMaps.get(cpId);
        if (sdk == null)
        {
            Log.e(TAG, "Error! no pay sdk for:" + cpId);
        }
        else
        {
            sdk.setRealPayType(payType);
        }
    }


    static public List<String> getPayIconNames()
    {
        return PluginWrapper.getmPayIconNames();
    }


    public static String getUserProtocolUrl() {
        // Both protocol getters read mCpInfo from setConfigInfo; without it, or without the key,
        // they give "" and false.
        if(mCpInfo != null && mCpInfo.containsKey("UserProtocolUrl")){
            return mCpInfo.get("UserProtocolUrl");
        }
        return "";
    }

    public static boolean isShowUserProtocol()
    {
        if(mCpInfo != null && mCpInfo.containsKey("IsShowUserProtocol")){
            // Boolean.parseBoolean gives true only for "true" in any letter case; any other stored
            // text gives false.
            return Boolean.parseBoolean(mCpInfo.get("IsShowUserProtocol"));
        }
        return false;

    }


    static public String getSDKVersion(String strSdkName){
        String version = "";
        if(mUserSdkMaps != null && mUserSdkMaps.containsKey(strSdkName)){
            // Checking for the name first means an unknown name returns "" and leaves mLoginingSdk
            // alone, while a known name also makes that plugin the current one.
            mLoginingSdk = (InterfaceUser)mUserSdkMaps.get(strSdkName);
            version = mLoginingSdk.getSDKVersion();
        }

        return version;
    }



    static public String isNeedBindQuickLoginAccount(){
        // "no" is the default; a present value is returned as stored, with no check of its
        // content.
        String flag = "no";
        if(mCpInfo != null&&mCpInfo.containsKey("KZBindingAccount")){
            flag = mCpInfo.get("KZBindingAccount");
        }

        return flag;
    }

    public static void retryCommitReceipt(String strSdkName) {
        InterfaceIAP sdk = (InterfaceIAP) mIapSdkMaps.get(strSdkName);
        if(sdk == null){
            Log.e(TAG, "Error! no pay sdk for:" + strSdkName);
        }else{
            sdk.retryCommitReceipt();
        }

    }

    static public void setService(Service service){
        mService = service;
    }

    static public Service getService(){
        return mService;
    }

    static public void setRegisterType(String type){
        mRegisterType = type;
    }

    static public String getRegisterType(){
        return mRegisterType;
    }


    public static void retryConsume(String strSdkName){
        InterfaceIAP sdk = (InterfaceIAP) mIapSdkMaps.get(strSdkName);

        if(sdk == null){
            Log.e(TAG, "Error! no pay sdk for:" + strSdkName);

        }else{

            sdk.retryConsume();

        }


    }


    /**
     * Returns null both when no pay plugin matches and when the plugin itself returns null.
     */
    public static QueryReceiptStatusListener getReceiptListener(String strSdkName){

        InterfaceIAP sdk = (InterfaceIAP) mIapSdkMaps.get(strSdkName);

        if(sdk == null){
            Log.e(TAG, "Error! no pay sdk for:" + strSdkName);
        }else{
            return sdk.getReceiptListener();
        }


        return null;
    }

    /**
     * As with getReceiptListener, null can come from a missing plugin or from the plugin itself.
     */
    public static List<PurchaseData> getQueryNoConsumeData(String strSdkName){

        InterfaceIAP sdk = (InterfaceIAP) mIapSdkMaps.get(strSdkName);

        if(sdk == null){
            Log.e(TAG, "Error! no pay sdk for:" + strSdkName);
        }else{
            return sdk.getQueryNoConsumeData();
        }

        return null;
    }


    static public void setRoleData(JSONObject role){

        // The object is stored as given, so passing null makes getRoleData return null instead of
        // the empty object it starts with.
        mRoleInfo = role;
    }

    static public JSONObject getRoleData(){
        return mRoleInfo;
    }

    public static void setQueryNoListener(QueryNoListener queryNoListener){

        mQueryNoListener = queryNoListener;

    }

    public static QueryNoListener getQueryNoListener(){

       return mQueryNoListener;

    }





}
