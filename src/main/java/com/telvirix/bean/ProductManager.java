/*
 * Keeps the SDK's product catalogue and the locally saved purchase records as static, process-wide
 * state. setProductList and setPayProductExtList replace the in-memory catalogue and its lookup
 * maps, which the getters then read. The save methods write each purchase as a JSON string into
 * the "product" SharedPreferences. checkUncommitRecords and checkUncommitReceipts later reload
 * every record, resend it through Request, and delete it with removeRecord on a zero result code.
 * Payment flags and fallback group and role ids are plain static values set by callers.
 */
package com.telvirix.bean;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.telvirix.SDKApi;
import com.telvirix.proc.PayProductExtInfo;
import com.telvirix.proc.PayProductInfo;
import com.telvirix.req.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductManager {
	private static String TAG = "ProductManager";

	/**
	 * Shared by saveRecord and saveRecordByRoleId, which reassign them on every call.
	 */
	private static SharedPreferences sp;
	private static SharedPreferences.Editor editor;
	private static JSONObject jsonObject;
	private static String cpOrder;

	private static final String PRODUCT_PREFERENCE = "product";
	private static final String PRODUCT_RECEIPT = "receript";

	private static final String NORMAL_TYPE = "normal";

	/**
	 * mProductInfos keeps list order, mProductMaps indexes by id and mProductTypeMaps groups by
	 * type; all three are filled by setProductList.
	 */
	private static List<ProductInfo> mProductInfos = new ArrayList<ProductInfo>();
	private static HashMap<String, ProductInfo> mProductMaps = new HashMap<String, ProductInfo>();
	private static HashMap<String, List<ProductInfo>> mProductTypeMaps = new HashMap<String, List<ProductInfo>>();

	private static List<PayProductExtendInfo> mProductExtendInfos = new ArrayList<PayProductExtendInfo>();
	private static HashMap<String, List<PayProductExtendInfo>> mProductExtendMaps = new HashMap<String, List<PayProductExtendInfo>>();
	/**
	 * Maps cp_product_id to id and is rebuilt by setPayProductExtList.
	 */
	private static HashMap<String, String> mProductIdMaps = new HashMap<String, String>();

	/**
	 * Last list passed to setProductList, and null until then.
	 */
	private static List<PayProductInfo> channel_products_all = null;
	private static List<PayProductExtInfo> mPayProductExtInfos = null;

	private static boolean mIsOpenPay = false;

	/**
	 * Both default to false and are held only in memory.
	 */
	private static boolean mDisplayLocalpay;
	private static boolean mEnableLocalpay;

	/**
	 * Fallback ids for the save methods when SDKApi has no group or role; they live only in
	 * memory.
	 */
	private static String mCpRoleId = "";
	private static String mCpGroupId = "";

	/**
	 * A null list is ignored and keeps the current catalogue. Texts are resolved with the language
	 * current at this call, so a later language change needs another call.
	 */
	public static void setProductList(List<PayProductInfo> products) {
		if (products != null) {
			channel_products_all = products;
			Log.d(TAG, "set product list begin, count:" + channel_products_all.size());
			mProductInfos.clear();
			mProductTypeMaps.clear();
			for (int i = 0; i < channel_products_all.size(); i++) {
				ProductInfo info = new ProductInfo(channel_products_all.get(i), SDKApi.getLang());
				mProductInfos.add(info);
				// mProductMaps is not cleared above, so ids from an earlier list keep resolving,
				// and a repeated id keeps the later product.
				mProductMaps.put(info.id, info);

				String type = info.type;
				// Products with an empty type are grouped under "normal", while a null type is
				// kept as the null key.
				if ("".equals(type)) {
					type = NORMAL_TYPE;
				}

				// 将不同类型的产品分别放到对应类型的链表下
				List<ProductInfo> typeProducts = mProductTypeMaps.get(type);
				if (typeProducts == null) {
					typeProducts = new ArrayList<ProductInfo>();
					mProductTypeMaps.put(type, typeProducts);
				}
				
				Log.d(TAG, "product id:" + info.id);
				typeProducts.add(info);

			}
		}
	}

	/**
	 * Returns the live internal list, or null when no product has the normal type.
	 */
	public static List<ProductInfo> getNormalProducts() {
		return mProductTypeMaps.get(NORMAL_TYPE);
	}

	public static List<ProductInfo> getProductsByType(String type) {
		return mProductTypeMaps.get(type);
	}

	public static ProductInfo getProductInfoById(String productId) {
		System.out.println("ProductManager ===getProductInfoById mProductMaps");
		System.out.println(mProductMaps);
		return mProductMaps.get(productId);
	}

	/**
	 * 根据产品的id和类型获得类型下相同名字的产品
	 * 
	 * @param productId
	 *            产品id
	 * @param type
	 *            产品类型
	 * @return 对应类型下和productId相同名字的产品
	 */
	public static ProductInfo getProductInfoByIdAndType(String productId, String type) {
		// Names are compared after language resolution, so the match depends on the language used
		// in setProductList. The first product in the type's list order wins, and the original
		// product is returned when none matches.
		ProductInfo product = getProductInfoById(productId);
		if (product != null) {
			List<ProductInfo> infos = getProductsByType(type);

			for (int i = 0; i < infos.size(); i++) {
				ProductInfo info = infos.get(i);
				if (info.name.equals(product.name)) {
					return info;
				}
			}

			return product;
		} else {
			return null;
		}
	}

	/**
	 * Returns the live list, so callers that change it change the catalogue.
	 */
	public static List<ProductInfo> getAllProductInfos() {
		return mProductInfos;
	}

	/**
	 * Records are keyed by order, so saving the same order again replaces the earlier record.
	 */
	public static void saveRecord(Context context, String product_id, String order, String channel, String cpext,
			String receipt) {
		if (order != null && !order.equals("")) {
			cpOrder = cpext;
			sp = context.getSharedPreferences(PRODUCT_PREFERENCE, Context.MODE_PRIVATE);
			editor = sp.edit();
			jsonObject = new JSONObject();
			try {
				// Null inputs are stored as empty strings so every record carries all eight keys
				// that jsonToMap reads.
				jsonObject.put("id", product_id == null ? "" : product_id);
				jsonObject.put("order", order == null ? "" : order);
				jsonObject.put("channel", channel == null ? "" : channel);
				jsonObject.put("cpext", cpext == null ? "" : cpext);
				jsonObject.put("receipt", receipt == null ? "" : receipt);
				jsonObject.put("user_id", SDKApi.getUserId() == null ? "" : SDKApi.getUserId());
				// When SDKApi has no group or role, the ids last given to setSaveGroupId and
				// setSaveRoleId are stored, or "" if never set.
				jsonObject.put("cp_group_id",
						SDKApi.getcpGroupID() == null ? mCpGroupId : SDKApi.getcpGroupID());
				jsonObject.put("cp_role_id",
						SDKApi.getcpRoleID() == null ? mCpRoleId : SDKApi.getcpRoleID());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			editor.putString(order, jsonObject.toString());
			// commit writes synchronously, so the record is on disk before the method returns.
			editor.commit();
		} else {
			Log.e(TAG, "ERROR! no order when save record!");
		}

	}

	/**
	 * Uses the same record format as saveRecord, but requires cpext and keys the entry by role id.
	 * Each role therefore holds at most one record, and a new save for that role replaces it.
	 */
	public static void saveRecordByRoleId(Context context, String product_id, String order, String channel,
			String cpext, String receipt) {
		if (cpext != null && !cpext.equals("")) {
			cpOrder = cpext;
			sp = context.getSharedPreferences(PRODUCT_PREFERENCE, Context.MODE_PRIVATE);
			editor = sp.edit();
			jsonObject = new JSONObject();
			try {
				jsonObject.put("id", product_id == null ? "" : product_id);
				jsonObject.put("order", order == null ? "" : order);
				jsonObject.put("channel", channel == null ? "" : channel);
				jsonObject.put("cpext", cpext == null ? "" : cpext);
				jsonObject.put("receipt", receipt == null ? "" : receipt);
				jsonObject.put("user_id", SDKApi.getUserId() == null ? "" : SDKApi.getUserId());
				jsonObject.put("cp_group_id",
						SDKApi.getcpGroupID() == null ? mCpGroupId : SDKApi.getcpGroupID());
				jsonObject.put("cp_role_id",
						SDKApi.getcpRoleID() == null ? mCpRoleId : SDKApi.getcpRoleID());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The key uses the same role fallback as the stored cp_role_id value.
			editor.putString(SDKApi.getcpRoleID() == null ? mCpRoleId : SDKApi.getcpRoleID(),
					jsonObject.toString());
			editor.commit();
		} else {
			Log.e(TAG, "ERROR! no cpExt when save record!");
		}

	}
	
	/**
	 * Scans all records and returns the group and role ids of the last one, in getAll iteration
	 * order, whose two ids are both non-empty. With no such record, both elements stay null.
	 */
	public static String[] getCpGroupIDAndCpRoleID(Context context,String cpext){
		String[] strs = new String[2];
		List<HashMap<String, String>> lists = loadAllRecords(context);
		for(HashMap<String, String> hashMap : lists){
			if(hashMap.get("cp_group_id") != null && hashMap.get("cp_group_id").length() >0 
					&& hashMap.get("cp_role_id") != null && hashMap.get("cp_role_id").length() >0){
				strs[0] = hashMap.get("cp_group_id");
				strs[1] = hashMap.get("cp_role_id");
			}
		}
		return strs;
	}

	public static HashMap<String, String> loadRecord(Context context, String order) {
		String str = null;
		if (order == null || order.equals("")) {
			return null;
		} else {
			SharedPreferences sp1 = context.getSharedPreferences(PRODUCT_PREFERENCE, Context.MODE_PRIVATE);
			// A missing order reads as "", which jsonToMap cannot parse, so the result is an empty
			// map rather than null.
			str = sp1.getString(order, "");
		}

		return jsonToMap(str);
	}

	public static void removeRecord(Context context, String cpext) {
		SharedPreferences sp = context.getSharedPreferences(PRODUCT_PREFERENCE, Context.MODE_PRIVATE);
		SharedPreferences.Editor e = sp.edit();
		// Records are stored under their order: deletes the entry stored under the given key, and
		// those whose cpext equals it.
		e.remove(cpext);
		// Removals apply only at commit, so this loop sees the unchanged contents. Each value is
		// cast to String, which holds because these preferences are written only with putString.
		// An unparsable entry has no cpext and never matches.
		for (Map.Entry<String, ?> entry : sp.getAll().entrySet()) {
			if (cpext != null && cpext.length() > 0 && cpext.equals(jsonToMap((String) entry.getValue()).get("cpext"))) {
				e.remove(entry.getKey());
			}
		}
		e.commit();
	}

	/**
	 * Returns one map per stored entry regardless of its key, in getAll iteration order; an
	 * unparsable entry adds an empty or partial map.
	 */
	public static List<HashMap<String, String>> loadAllRecords(Context context) {

		Log.d(TAG, "loadAllRecords begin");
		System.out.println("loadAllRecoreds--------------------------------------------");

		List<HashMap<String, String>> records = new ArrayList<HashMap<String, String>>();
		SharedPreferences sp = context.getSharedPreferences(PRODUCT_PREFERENCE, Context.MODE_PRIVATE);
		System.out.println("sp.getAll()---------------------------------");
		System.out.println(sp.getAll().size());
		System.out.println(sp.getAll());
		Map<String, ?> allRecords = sp.getAll();
		for (Map.Entry<String, ?> entry : allRecords.entrySet()) {

			String value = (String) entry.getValue();
			HashMap<String, String> hm = jsonToMap(value);
			records.add(hm);

		}

		Log.d(TAG, "loadAllRecords end");
		return records;
	}

	/**
	 * Reads the eight keys in order with getString, which throws on a missing key, and the map
	 * keeps the keys read before the failure. Example: a stored object without cp_group_id yields
	 * a map with id through user_id only.
	 */
	private static HashMap<String, String> jsonToMap(String str) {
		HashMap<String, String> hm = new HashMap<String, String>();
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(str);
			String id = jsonObject.getString("id");
			hm.put("id", id);
			String order = jsonObject.getString("order");
			hm.put("order", order);
			String channel = jsonObject.getString("channel");
			hm.put("channel", channel);
			String cpext = jsonObject.getString("cpext");
			hm.put("cpext", cpext);
			String receipt = jsonObject.getString("receipt");
			hm.put("receipt", receipt);
			String user_id = jsonObject.getString("user_id");
			hm.put("user_id", user_id);
			String cp_group_id = jsonObject.getString("cp_group_id");
			hm.put("cp_group_id", cp_group_id);
			String cp_role_id = jsonObject.getString("cp_role_id");
			hm.put("cp_role_id", cp_role_id);
		} catch (JSONException e) {
			e.printStackTrace();

		}
		return hm;
	}

	/**
	 * Resends every stored record with payCommitOrder. A record is deleted only when its response
	 * code is 0, so failed ones stay for the next check.
	 */
	public static void checkUncommitRecords(Context context) {
		Log.d(TAG, "checkUncommitRecords begin");
		List<HashMap<String, String>> allRecords = loadAllRecords(context);
		System.out.println("allRecords.size()");
		System.out.println(allRecords.size());
		for (int i = 0; i < allRecords.size(); i++) {
			HashMap<String, String> record = allRecords.get(i);
			System.out.println("record---check-------------------------------------");
			System.out.println(record);
			// removeRecord matches by cpext, so a record with an empty cpext stays even after a
			// successful commit unless it is stored under the empty key.
			commitOrder(context, record);
		}

		Log.d(TAG, "checkUncommitRecords end");
	}

	/**
	 * Resends the receipts of all stored records; records without a receipt are skipped and stay
	 * stored.
	 */
	public static void checkUncommitReceipts(Context context) {
		Log.d(TAG, "checkUncommitReceives begin");
		List<HashMap<String, String>> allRecords = loadAllRecords(context);
		for (int i = 0; i < allRecords.size(); i++) {
			HashMap<String, String> record = allRecords.get(i);
			commitReceipt(context, record);
		}
		Log.d(TAG, "checkUncommitRecords end");
	}

	private static void commitOrder(final Context context, HashMap<String, String> record) {
		Log.d(TAG, "commitOrder begin");
		final String cpExt = record.get("cpext");
		// 提交成功了就从preference中删除
		Request.create().payCommitOrder(record, new Request.RequestCallback2() {

			@Override
			public void onResponse(int code, Bundle data) {
				Log.d(TAG, "receive code:" + code);
				if (code == 0) {
					removeRecord(context, cpExt);
				}
			}
		});
		Log.d(TAG, "commitOrder end");
	}

	/**
	 * The receipt must be non-empty. When it parses as JSON, its purchase.productId must equal the
	 * record's id or nothing is sent. A receipt that is not JSON or lacks that field is still
	 * committed.
	 */
	private static void commitReceipt(final Context context, HashMap<String, String> record) {
		Log.d(TAG, "commitOrder begin");
		final String productId = record.get("id");
		final String innerOrder = record.get("order");
		final String paySdkName = record.get("channel");
		final String cpExt = record.get("cpext");
		final String receipt = record.get("receipt");
		if (receipt != null && receipt.length() > 0) {
			try {
				JSONObject jsonObject = new JSONObject(receipt);
				JSONObject purchase = jsonObject.getJSONObject("purchase");
				String productId_consumed = purchase.getString("productId");
				if (!productId_consumed.equals(productId)) {
					return;
				}

			} catch (JSONException e) {
				// Parse failures only log, and control falls through to the commit below.
				e.printStackTrace();
			}
			Request.create().commitReceipt(productId, innerOrder, paySdkName, receipt, new Request.RequestCallback2() {

				@Override
				public void onResponse(int resultCode, Bundle data) {
					if (resultCode == 0) {
						Log.d(TAG, "commitReceipt Success ~");
						// Deletes by cpext, which also removes any other record sharing that
						// cpext.
						removeRecord(context, cpExt);
					} else {
						Log.d(TAG, "commitReceipt failed ~,retCode:" + resultCode);
					}
				}
			});
			Log.d(TAG, "commitOrder end");

		}
	}

	/**
	 * 是否显示本地支付方式
	 * 
	 * @param enable
	 *            是否显示
	 */
	public static void setDisplayLocalpay(boolean enable) {
		mDisplayLocalpay = enable;
	}

	/**
	 * 是否显示本地支付方式
	 * 
	 * @return true显示，false不显示
	 */
	public static boolean displayLocalpay() {
		return mDisplayLocalpay;
	}

	/**
	 * 设置本地支付方式是否可用
	 * 
	 * @param enable
	 *            是否可用
	 */
	public static void setEnableLocalPay(boolean enable) {
		mEnableLocalpay = enable;
	}

	/**
	 * 本地支付方式是否可用
	 * 
	 * @return true代表可用，false代表不可用
	 */
	public static boolean enableLocalPay() {
		return mEnableLocalpay;
	}

	/**
	 * 是否开通支付
	 * 
	 * @param isOpenPay
	 *            true, 开通， false没有开通放
	 */
	public static void setIsOpenPay(boolean isOpenPay) {
		mIsOpenPay = isOpenPay;
	}

	/**
	 * 获得是否开通了支付
	 * 
	 * @return true, 开通， false没有开通放
	 */
	public static boolean getIsOpenPay() {
		return mIsOpenPay;
	}

	/**
	 * Used by the save methods whenever SDKApi returns a null role id.
	 */
	public static void setSaveRoleId(String roleId) {
		mCpRoleId = roleId;
	}

	/**
	 * Same as setSaveRoleId, but for the group id.
	 */
	public static void setSaveGroupId(String groupId) {
		mCpGroupId = groupId;
	}

	/**
	 * Uses the separate PRODUCT_RECEIPT preferences, mapping each receipt text to its inner order;
	 * saving the same receipt again overwrites it.
	 */
	@Deprecated
	public static void saveRecordByReceipt(Context context, String innerOrder, String receipt) {
		SharedPreferences sp = context.getSharedPreferences(PRODUCT_RECEIPT, Context.MODE_PRIVATE);
		SharedPreferences.Editor e = sp.edit();
		e.putString(receipt, innerOrder);
		e.commit();
	}

	@Deprecated
	public static String getInnerOrderByReceipt(Context context, String receipt) {
		SharedPreferences sp = context.getSharedPreferences(PRODUCT_RECEIPT, Context.MODE_PRIVATE);
		// Returns "notqueryedReceipt" when no inner order was stored for this receipt.
		String innerOrder = sp.getString(receipt, "notqueryedReceipt");
		return innerOrder;
	}

	/**
	 * A null list leaves the current data unchanged.
	 */
	public static void setPayProductExtList(List<PayProductExtInfo> productExtInfo) {
		if (productExtInfo != null) {
			mProductExtendInfos.clear();
			mProductExtendMaps.clear();
			mProductIdMaps.clear();

			for (int i = 0; i < productExtInfo.size(); i++) {
				PayProductExtendInfo productExtendInfo = new PayProductExtendInfo(productExtInfo.get(i));
				mProductExtendInfos.add(productExtendInfo);
				// Keys are cp_product_id values, so a repeated one keeps the id of the later
				// entry.
				mProductIdMaps.put(productExtInfo.get(i).cp_product_id, productExtInfo.get(i).id);

				Log.d(TAG, "productExtend id:" + productExtendInfo.id);
			}
		}
	}

	public static List<PayProductExtendInfo> getProductExendInfo() {
		return mProductExtendInfos;
	}

	/**
	 * Returns the live map from cp_product_id to id.
	 */
	public static HashMap<String, String> getProductExtIds() {
		return mProductIdMaps;
	}

}
