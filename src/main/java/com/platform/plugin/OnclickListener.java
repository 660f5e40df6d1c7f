/*
 * Click handler: when the subclass's isAnalysis returns true, it takes the pay-start info and logs
 * a "purchase start" event with it to each analytics SDK name from PluginManager.
 */
package com.platform.plugin;

import android.view.View;

import java.util.ArrayList;
import java.util.Hashtable;

public abstract class OnclickListener implements View.OnClickListener {
    public abstract boolean isAnalysis();
    public abstract Hashtable<String, Object> getPayStartInfos();
    @Override
    public void onClick(View v) {
        // When false, the click does nothing.
        if (isAnalysis()) {
            Hashtable<String, Object> infos = getPayStartInfos();
            System.out.println("OnclickListener==========infos2==" + infos);
            ArrayList<String> sdkNames = PluginManager.getAnalyticsSdkNames();
            for (String sdkName : sdkNames) {
                // Every SDK gets the same event name and the same info map.
                PluginManager.analytics(sdkName, "purchase start", infos);
            }
        }
    }
}
