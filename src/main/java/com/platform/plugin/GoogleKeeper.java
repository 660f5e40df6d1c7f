/*
 * Keeps an integer counter in the private preferences file "google_client_id" under key
 * "google_id". Reads default to 0, saveClientId adds one, and resetClientId writes 0, each write
 * committed synchronously.
 */
package com.platform.plugin;

import android.content.Context;
import android.content.SharedPreferences;

public class GoogleKeeper {

	public static void saveClientId(Context context)
	{
		SharedPreferences preference = context.getSharedPreferences("google_client_id", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preference.edit();
		// Reads the current count and stores it plus one: an absent value gives 1, and a stored 2
		// gives 3.
		int clientId = getClientId(context) + 1;
		editor.putInt("google_id", clientId);
		editor.commit();
	}
	
	public static int getClientId(Context context)
	{
		SharedPreferences preference = context.getSharedPreferences("google_client_id", Context.MODE_PRIVATE);
		int clientId = preference.getInt("google_id", 0);
		return clientId;
	}
	
	public static void resetClientId(Context context)
	{
		SharedPreferences preference = context.getSharedPreferences("google_client_id", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preference.edit();
		int clientId = 0;
		editor.putInt("google_id", clientId);
		editor.commit();
	}
}
