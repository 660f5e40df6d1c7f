/*
 * Carries the id, cp_product_id and history_discount of one extended pay product, copied from a
 * PayProductExtInfo, and formats them one per line.
 */
package com.telvirix.bean;

import com.telvirix.proc.PayProductExtInfo;

public class PayProductExtendInfo {

	public String id;
	public String cp_product_id;

	public String history_discount;

	/**
	 * Copies references only, so reassigning a field on the source afterwards is not reflected
	 * here.
	 */
	public PayProductExtendInfo(PayProductExtInfo productExtendInfo) {
		this.id = productExtendInfo.id;
		this.cp_product_id = productExtendInfo.cp_product_id;
		this.history_discount = productExtendInfo.history_discount;
	}

	private static final String TAG = PayProductExtendInfo.class.getSimpleName();

	@Override
	public String toString() {
		String productDesc = "id=" + id + "\n" + "cp_product_id="
				+ cp_product_id + "\n" + "history_discount=" + history_discount;
		return productDesc;
	}

}
