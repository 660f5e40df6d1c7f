/*
 * Backs the share chooser's grid with one cell per ShareDialogModel, built from the caller's list.
 * The list is held by reference, not copied. getView inflates the cell layout only when no
 * recycled view is offered. It then rebinds the icon and label from the model at that position on
 * every call, so recycled cells never keep stale content. Layout and view ids are resolved by name
 * through UiUtils rather than through R constants.
 */
package com.telvirix.share;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvirix.bean.ShareDialogModel;
import com.telvirix.tool.UiUtils;

import java.util.List;

/**
 * Grid adapter of the share chooser: an icon with its label per share SDK.
 */
public class ShareDialogAdapter extends BaseAdapter {
    private Context mContext;
    private List<ShareDialogModel> mModels;

    public ShareDialogAdapter(Context context, List<ShareDialogModel> models) {
        mContext = context;
        // The caller's list is stored as is, so size and contents are whatever that list holds
        // when the grid asks.
        mModels = models;
    }

    @Override
    public int getCount() {
        return mModels.size();
    }

    @Override
    public Object getItem(int position) {
        return mModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Passing parent with attachToRoot false lets the cell take its layout params from the
            // grid without being added twice.
            convertView = LayoutInflater.from(mContext).inflate(UiUtils.getResLayoutId(mContext, "_share_dialog_item"),
                    parent, false);
        }
        // A recycled cell still shows its old model, so both the icon and the name are set on
        // every call.
        ShareDialogModel model = mModels.get(position);
        ((ImageView) convertView.findViewById(UiUtils.getResId(mContext, "_share_item_icon"))).setImageResource(model.iconId);
        ((TextView) convertView.findViewById(UiUtils.getResId(mContext, "_share_item_name"))).setText(model.name);
        return convertView;
    }
}
