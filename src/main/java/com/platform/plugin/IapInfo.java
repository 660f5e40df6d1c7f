/*
 * Plain holder for one IAP SDK's names, type and configuration flags.
 */
package com.platform.plugin;

class IapInfo {
	public String name;
	public String className;
	public String type;
	public boolean alwaysShow;
	public boolean isDefaultSdk;
	public boolean noNeedProductId;//不需要传入productId
	public boolean commitAfterPay;
	
}
