/*
 * Static holder for the pay parameters and the enabled payment channel list, shared between setup
 * code and PayActivity. Channels arrive as one semicolon-separated string, so "a;b" enables a and
 * b. A null or empty string clears the list, and isEnabledPayChannel treats a cleared list as
 * allowing every channel.
 */
package com.telvirix.iap;

import java.util.Hashtable;

public class PayManager {
	private static Hashtable<String, String> mPayParams;
	private static String[] mEnabledPayChannels;

	public static void setPayParams(Hashtable<String, String> params) {
		mPayParams = params;
	}

	public static Hashtable<String, String> getPayParams() {
		return mPayParams;
	}
	
	public static void setEnabledPayChannels(String channels) {
		if(channels != null && channels.length() > 0) {
			mEnabledPayChannels = channels.split(";");
		} else {
			mEnabledPayChannels = null;
		}
	}
	
	public static String[] getEnabledPayChannels() {
		return mEnabledPayChannels;
	}
	
	public static boolean isEnabledPayChannel(String channelName) {
		boolean res = true;
		if (mEnabledPayChannels != null) {
			res = false;
			for(int i=0; i<mEnabledPayChannels.length; ++i) {
				if(mEnabledPayChannels[i].equals(channelName)) {
					res = true;
					break;
				}
			}
		}
		
		return res;
	}
}
