package com.telvirix.share;

import android.content.Context;

import com.telvirix.bean.ShareDialogModel;
import com.telvirix.tool.UiUtils;
import com.platform.plugin.PluginManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The share chooser's entries, in the order SDKApi maps grid positions (Facebook, Messenger, Line,
 * Kakao), as many as share SDKs are configured.
 */
public class GenereateModels {
    private static final String[] OPTIONS = {"ShareFacebook", "ShareMessenger", "ShareLine", "ShareKakao"};

    public static List<ShareDialogModel> getModels(Context context) {
        List<ShareDialogModel> models = new ArrayList<ShareDialogModel>();
        int count = Math.min(PluginManager.getShareSdkCount(), OPTIONS.length);
        for (int i = 0; i < count; i++) {
            String option = OPTIONS[i];
            models.add(new ShareDialogModel(option, UiUtils.getResDrawableId(context, "_" + option.toLowerCase()),
                    UiUtils.getResString(context, "_" + option.toLowerCase())));
        }
        return models;
    }
}
