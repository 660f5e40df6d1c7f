/*
 * Holds the string keys shared across the bridge: the first group keys the map that
 * MachineTool.getDeviceInfo builds, and the rest name server entry, channel and product fields.
 */
package com.game.bridge;

public class TextTool {
	// 机器信息
	public final static String DEVICEID = "deviceId";
	public final static String COUNTRY = "country";
	public final static String LANGUAGE = "language";
	public final static String MODEL = "model";
	public final static String OS = "os";
	public final static String IMEI = "imei";
	public final static String IP = "ip";
	public final static String MAC = "mac";
	/**
	 * Keys the advertising id from IdfaTool, which is stored as an empty string when none is
	 * available.
	 */
	public final static String IDFA = "idfa";
	
	public final static String ID 		= "id";
	public final static String GLAN		= "glan";
	
	public final static String ENTRYSERVER_IP 	= "entryserver_ip";
	public final static String ENTRYSERVER_PORT = "entryserver_port";
	
	public final static String PRODUCTS = "products";
	public final static String PRODUCTS_EXT = "products_ext";
	public final static String CP_PRODUCT_ID = "cp_product_id";
	public final static String HISTORY_DISCOUNT = "history_discount";
}
