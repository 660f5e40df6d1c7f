/*
 * Handles the result of a pending-purchase query once init registers the singleton with
 * QueryPayWrapper. A zero code makes it scan the cached purchase records, fetch each record's
 * receipt from its payment channel and stop at the first receipt naming the same product. That
 * record's group and role ids go into ProductManager, the record is re-saved with its receipt, and
 * it is sent to the server either as a receipt check or as an order commit, chosen by
 * SdkManager.getAgainstFakePay(). A successful reply deletes the cached record and logs a purchase
 * analytics event.
 */
package com.telvirix;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.telvirix.bean.ProductManager;
import com.telvirix.req.Request;
import com.platform.plugin.IapQueryResultListener;
import com.platform.plugin.PluginManager;
import com.platform.plugin.QueryPayWrapper;
import com.platform.plugin.SdkManager;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class QueryPayResult implements IapQueryResultListener{
	private static final String TAG = "QueryPayResult";
	private static Context mContext;
	private static QueryPayResult result = null;

	private QueryPayResult() {
	}

	/**
	 * Lazily creates the single instance; the class lock stops two threads from both creating one.
	 */
	public static QueryPayResult getInstance() {
		if (result == null) {
			synchronized (QueryPayResult.class) {
				if (result == null) {
					result = new QueryPayResult();
				}
			}
		}
		return result ;
	}
	
	/**
	 * Must run before any query result arrives, because every ProductManager call in onQueryResult
	 * and in the commit callbacks reads mContext.
	 */
	public void init(Context context){
		mContext = context;
		QueryPayWrapper.getInstance().setQueryResultListener(this);
	}

	@Override
	public void onQueryResult(int retCode, String msg) {
		// Only code 0 is handled; any other code leaves the cache untouched.
		switch(retCode) {
		case 0:
			String productId = "";
			String mInnerOrder = "";
			String mCpOrder = "";
			String mPaySdkName = "";
			String receipt = "";
			List<HashMap<String,String>> allRecordList = ProductManager.loadAllRecords(mContext);
			// nothing cached, nothing to commit
			if (allRecordList.isEmpty()) return;
			//遍歷緩存，領取收據
			for (int i = 0; i < allRecordList.size(); i++) {
				HashMap<String,String> infos = (HashMap<String, String>) allRecordList.get(i);
				productId = infos.get("id");
				mInnerOrder = infos.get("order");
				mCpOrder = infos.get("cpext");
				mPaySdkName = infos.get("channel");
				receipt = PluginManager.getReceipt(mPaySdkName);
				//如果領取收據出錯，則刪除當前紀錄並停止遍歷
				if(receipt == null || receipt.length() <= 0){
					ProductManager.removeRecord(mContext,mCpOrder);
					return;
				}else{
					//如果收據不為空
					try {
						JSONObject jsonObj = new JSONObject(receipt);
						jsonObj = jsonObj.getJSONObject("purchase");
						String productId_consumed = (String) jsonObj.get("productId");
						// A match breaks out with this record's values; mismatches and unparsable
						// receipts move on, so if nothing matches, the last record's values are
						// committed.
						if(productId_consumed.equals(productId)){
							break;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			
			Log.d(TAG, "commitReceipt begin~");
			Log.d(TAG, "productId=" + productId);
			Log.d(TAG, "mInnerOrder=" + mInnerOrder);
			Log.d(TAG, "mPaySdkName=" + mPaySdkName);
			Log.d(TAG, "mCpOrder=" + mCpOrder);
			Log.d(TAG, "receipt_afp=" + receipt);
			// Index 0 of the returned array is the group id and index 1 the role id.
			String cpGroupId = ProductManager.getCpGroupIDAndCpRoleID(mContext,mCpOrder)[0];
			String cpRoleId =  ProductManager.getCpGroupIDAndCpRoleID(mContext,mCpOrder)[1];
			// The ids are stored here, then the old cached record is swapped for one carrying the
			// receipt, so it stays cached until the server accepts it.
			ProductManager.setSaveGroupId(cpGroupId);
			ProductManager.setSaveRoleId(cpRoleId);
			Log.d(TAG, "mCpGroupId=" + ProductManager.getCpGroupIDAndCpRoleID(mContext,mCpOrder)[0]);
			Log.d(TAG, "mCpRoleId=" +  ProductManager.getCpGroupIDAndCpRoleID(mContext,mCpOrder)[1]);
			//移除缓存中旧的订单记录
			ProductManager.removeRecord(mContext,mCpOrder);
			//存入新的订单记录
			ProductManager.saveRecord(mContext,productId,mInnerOrder,mPaySdkName,mCpOrder, receipt);
				//是否开启防盗刷功能
				final String innerOrder_afp = mInnerOrder;
				// Final copies let the anonymous callback read the order values.
				final String cpOrder_afp = mCpOrder;
				// With this switch on, the receipt is sent for verification; otherwise the order
				// is committed together with it.
				if(SdkManager.getAgainstFakePay())	{
					// 这里执行提交receipt过程
					Request.create().commitReceipt(productId, innerOrder_afp, mPaySdkName, receipt, new Request.RequestCallback2() {
							@Override
							public void onResponse(int code, Bundle data) {
								// Only a zero code removes the cached record; any failure keeps it
								// for a later query.
								if (code == 0) {
									Log.d(TAG, "commitReceipt Success ~");
									String currency = data.getString("currency");
									double price = data.getDouble("price");
									Log.d(TAG, "currency:" + currency);
									Log.d(TAG, "price:" + price);
									Log.d(TAG, "cpOrder_afp:" + cpOrder_afp);

									//根据检查结果处理Iap表记录，如存在记录则删除
									ProductManager.removeRecord(mContext,cpOrder_afp);
									// Example: currency USD and price 0.99 give the event
									// "purchase(USD0.99)".
									SDKApi.analytics("purchase(" + currency + price + ")");
									} else {
										Log.d(TAG, "commitReceipt failed ~,retCode:" + code);
									}
									// 结束 提交数据
								}

							});

				}else{
					commitOrderAfterPay(productId,mInnerOrder,mPaySdkName,mCpOrder, receipt);
			}

			break;
		}
	}

	/**
	 * Commits the order through Request.payCommitOrder; cpExt is the cache key removed once the
	 * server returns code 0, and other codes change nothing.
	 */
	private void commitOrderAfterPay(String productId, String order, String payChannel, final String cpExt, String receipt) {
		Log.d(TAG, "commit order after pay");
		Request.create().payCommitOrder(mContext, productId, order, payChannel, cpExt, receipt,
				new Request.RequestCallback2() {
					@Override
					public void onResponse(int code, Bundle data) {
						Log.d(TAG, "receive code:" + code);
						if (code == 0) {
							Log.d(TAG, "commitOrder Success ~");
							// 作数据分析时的事件打点
							String currency = data.getString("currency");
							double price = data.getDouble("price");
							Log.d(TAG, "currency:" + currency);
							Log.d(TAG, "price:" + price);
							//根据检查结果处理Iap表记录，如存在记录则删除
							ProductManager.removeRecord(mContext,cpExt);
							SDKApi.analytics("purchase(" + currency + price + ")");
						}
					}
				});
	}
}
