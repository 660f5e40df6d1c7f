/*
 * Plain mutable holder for one purchase's order, product, raw data and receipt.
 */
package com.platform.plugin;

public class PurchaseData {
	/**
	 * 内部订单号
	 */
	public String innerOrder;
	
	/**
	 * 产品ID
	 */
	public String productId;
	
	public Object purchaseData;

	public String receipt;


}
