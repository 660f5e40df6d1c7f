/*
 * Keeps one process-wide table of channel parameters that setChannelParams fills and
 * getChannelParams hands out directly, so callers share the live table rather than a copy.
 */
package com.telvirix.bean;

import com.telvirix.proc.KVPair;

import java.util.Hashtable;
import java.util.List;

public class ChannelManager {
	private static Hashtable<String, String> mChannelParams = new Hashtable<String, String>();
	private static boolean mEnableLocalPay = Boolean.valueOf(false).booleanValue();
	
	public static void setChannelParams(List<KVPair> channel_params) {
		// Clearing first makes each call replace the whole set; a duplicate key keeps its last
		// value, and Hashtable throws on a null key or value.
		mChannelParams.clear();
		
		for(int i = 0; i < channel_params.size(); i++) {
			KVPair pair = (KVPair)channel_params.get(i);
			mChannelParams.put(pair.key, pair.value);
		}
	}
	
	public static Hashtable<String, String> getChannelParams() {
		return mChannelParams;
	}
	
	public static boolean enableLocalPay() {
		return mEnableLocalPay;
	}
}
