/*
 * Reads orientation and screen size from a Context's current resources, reducing orientation to
 * landscape or portrait and returning the dimensions as strings.
 */
package com.platform.plugin;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

import java.util.Hashtable;

public class ActivityManager{
	public static boolean isLandscape(Context context){
		return getOrientation(context)==Configuration.ORIENTATION_LANDSCAPE;
	}

	public static int getOrientation(Context context){
		Configuration mConfiguration = context.getResources().getConfiguration();
		int ori = mConfiguration.orientation;
		// Any value other than landscape, such as undefined or square, is reported as portrait, so
		// callers see only two states.
		if(ori!=Configuration.ORIENTATION_LANDSCAPE){
			ori = Configuration.ORIENTATION_PORTRAIT;
		}
		return ori;
	}
	
	public static Hashtable<String,String> getScreenSize(Context context){
		Hashtable<String, String> screen = new Hashtable<String, String>();
		DisplayMetrics dm = context.getResources().getDisplayMetrics();  
        int height=dm.heightPixels;  
        // Pixel sizes become strings, e.g. a 1080 by 1920 display gives width "1080" and height
        // "1920".
        screen.put("width", String.valueOf(dm.widthPixels));
		screen.put("height", String.valueOf(height));
		return screen;
	}
	
	
}
