/*
 * Base payment plugin that holds the pay-flow state and listener references a subclass works with;
 * the payment entry points themselves do nothing here. Results go out through onResult, which
 * forwards to whatever IapResultListener was last stored by setResultListener. Sign response,
 * product info and real pay type are only stored by their setters. Consume flags and the
 * receipt-status listener are plain get/set pairs.
 */
package com.platform.plugin;

import android.content.Context;

import java.util.Hashtable;
import java.util.List;

public class InterfaceIAP
{
    /**
     * Filled only by setSignRespData; this class never reads it.
     */
    protected   String mSignRespData    = "";
    protected   String mRealPayType     = "";
    public      String mIconName        = "_sdk_icon.png";
    /**
     * No method here assigns it, so isBeginPay returns false unless a subclass changes it.
     */
    protected   boolean mIsBeginPay     = false;
    protected   boolean mIsConsumedSuccess = false;
    protected   boolean mIsSuccessWithReconsumption= false;
    /**
     * Stays null until setResultListener is called; onResult checks for that.
     */
    private     IapResultListener      mResultListener      = null;
    private     IapQueryResultListener mIapQueryResultListener = null;
    private     QueryReceiptStatusListener mQueryReceiptStatusListener = null;
    /**
     * Set by setContext, separate from mContext, which getIconId uses.
     */
    protected   Context                mGameContext         = null;
    protected   Hashtable<String, String> mProductInfo      = null;

    protected Context mContext;

    public void configDeveloperInfo(Hashtable<String, String> cpInfo)
    {
        //带额外参数的cp info
    }
    public void initSDKAfterconfigDeveloperInfo(AfterQueryNoConsumeListener listener)
    {
    }
    public void payForProduct(Hashtable<String, String> cpInfo)
    {
        //带额外参数的cp info
    }
    public void setDebugMode(boolean debug)
    {
    }
    public String getSDKVersion()
    {
        return "";
    }
    public String getPluginVersion()
    {
        return "";
    }
    public boolean canRequestProducts()
    {
        // Returns false by default, so product requests count as unsupported.
        return false;
    }

    public void setResultListener(IapResultListener resultListener)
    {
        mResultListener = resultListener;
    }
    public IapResultListener getResultListener()
    {
        return mResultListener;
    }

    /**
     * Drops the result silently when no listener has been registered.
     */
    public void onResult(int resultCode, String msg)
    {
        if(mResultListener != null)
        {
            mResultListener.onResult(resultCode, msg);
        }
    }

    public int getIconId()
    {
        // mContext must be set first or this throws; getIdentifier returns 0 when no drawable with
        // mIconName exists in the app's package.
        int iconId = mContext.getResources().getIdentifier(mIconName, "drawable", mContext.getPackageName());
        return iconId;
    }
    public String getProductId() {
        return "";
    }
    
    public String getRecipt() {
        return "";
    }
    //更新activity
    public void setContext(Context context){
    	// Replaces only mGameContext; mContext stays as it was.
    	mGameContext = context;
    }
    public Context getContext(){
    	return mGameContext;
    }
    
    public ActivityEventListener getActivityEventListener()
    {
        return null;
    }
    public Hashtable<String, Object> getPayInfoStart(){
    	return null;
    }
    public String getSignReqData(){
    	return "";
    }
    public void setSignRespData(String signRespData){
    	mSignRespData = signRespData;
    }
    public void setPayProductInfo(Hashtable<String, String> productInfo){
    	mProductInfo = productInfo;
    }
    public void setRealPayType(String realPayType){
    	mRealPayType = realPayType;
    }
    public void setIconName(String iconName)
    {
       // Passes the name on to PluginWrapper; this object's mIconName stays unchanged.
       PluginWrapper.setmPayIconName(iconName);
    }
    public boolean isBeginPay()
    {
        return mIsBeginPay;
    }
    public void retryCommitReceipt(){
        
    }
    public void retryConsume(){
        
    }
    public void showCommitReceiptUI(){

    }
    public boolean ismIsConsumedSuccess() {
        return mIsConsumedSuccess;
    }
    public void setmIsConsumedSuccess(boolean mIsConsumedSuccess) {
        this.mIsConsumedSuccess = mIsConsumedSuccess;
    }
    public boolean ismIsSuccessWithReconsumption() {
        return mIsSuccessWithReconsumption;
    }
    public void setmIsSuccessWithReconsumption(boolean mIsSuccessWithReconsumption) {
        this.mIsSuccessWithReconsumption = mIsSuccessWithReconsumption;
    }
    /**
     * Stores the listener that getReceiptListener returns; null clears it.
     */
    public void setReceiptStatus(QueryReceiptStatusListener listener) {
        this.mQueryReceiptStatusListener = listener;
    }
    public QueryReceiptStatusListener getReceiptListener()
    {
        return this.mQueryReceiptStatusListener;
    }
    /**
     * 获取未消耗的有效数据，是一个list
     */
    public List<PurchaseData> getQueryNoConsumeData()
    {
        // Returns null rather than an empty list, so callers must check for null.
        return null;
    }
}
