/*
 * Builds a display model of one pay product from a PayProductInfo. It resolves the name and
 * describe texts for the SDK language and copies the price, coin, type and discount fields
 * unchanged. Localized texts arrive as JSON objects keyed by language code, while a plain string
 * passes through unchanged.
 */
package com.telvirix.bean;

import android.util.Log;

import com.telvirix.proc.PayProductInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductInfo {
	public String id;
	public String name;
	public String describe;
	public String currency;
	public double amount;
	public double amount_usd;
	public long coin;
	public String type;
	public String discount;

	public ProductInfo(PayProductInfo pi, String lang) {
		Log.d("ProductInfo", "ProductInfo==lang" + lang);
		// lang must not be null. "zh-cn" is rewritten to the key "zhcn", and since that has no
		// hyphen, a missing "zhcn" entry falls straight back to "en".
		if (lang.equals("zh-cn")) {
			lang = "zhcn";
		}
		this.id = pi.id;
		this.name = parseContentWithLang(pi.name, lang);
		this.describe = parseContentWithLang(pi.describe, lang);

		this.currency = pi.currency;
		this.amount = pi.amount;
		this.amount_usd = pi.amount_usd;
		this.coin = pi.coin;
		this.type = pi.type;
		this.discount = pi.discount;
	}

	// 按语言取文本，依次回退到主语言和英文；不是JSON时原样返回
	private String parseContentWithLang(String strJSON, String lang) {
		String temp = strJSON;
		try {
			JSONObject json = new JSONObject(strJSON);
			// Example with lang "pt-br" and {"pt":"Ouro","en":"Gold"}: "pt-br" is absent, the
			// split gives ["pt","br"], so "pt" yields "Ouro".
			temp = json.optString(lang, null);
			if (temp == null || temp.length() <= 0) {
				String[] langs = lang.split("-");
				if (langs.length > 1) {
					temp = json.optString(langs[0], null);
				}
				if (temp == null || temp.length() <= 0) {
					temp = json.optString("en", null);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// A JSON object with none of the tried keys yields an empty string, and a non-JSON input
		// is returned as given.
		return temp == null ? "" : temp;
	}

	@Override
	public String toString() {
		String productDesc = "id=" + id + "\n" + "name=" + name + "\n"
				+ "describe=" + describe + "\n" + "currency=" + currency + "\n"
				+ "amount=" + amount + "\n" + "amount_usd=" + amount_usd + "\n"
				+ "coin=" + coin + "\n" + "type=" + type + "\n" + "discount="
				+ discount;
		return productDesc;
	}

}
