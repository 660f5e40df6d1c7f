/*
 * Grid adapter that shows one payment icon per position by inflating the paytypes_grid layout and
 * setting its image from the icon id list. Views are recycled through a ViewHolder stored as the
 * view's tag, so the image view is looked up only when a new view is inflated.
 */
package com.telvirix.iap;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.telvirix.tool.UiUtils;

import java.util.ArrayList;
import java.util.List;

public class PayTypesAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Static, so every adapter instance shares the list last passed to any constructor.
	 */
	private static List<Integer> iconIds = new ArrayList<Integer>();  
	
    public PayTypesAdapter(Context ctx, List<Integer> dataList) {
        mContext = ctx;
        iconIds = dataList;
    }  
    
	@Override
	public int getCount() {
		return iconIds.size();
	}

	@Override
	public Object getItem(int position) {
		return iconIds.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every item reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(UiUtils.getResourceId(
					mContext, "layout", "paytypes_grid"), null);
			vh = new ViewHolder();

			vh.paytype_pic = (ImageView) convertView.findViewById(
					UiUtils.getResourceId(mContext, "id", "paytype_image"));
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		vh.paytype_pic.setImageResource(iconIds.get(position));

		return convertView;
	}

	class ViewHolder {
		ImageView paytype_pic;
	}
}
