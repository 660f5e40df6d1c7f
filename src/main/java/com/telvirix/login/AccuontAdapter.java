/*
 * Binds a list of saved accounts to spinner-style rows, showing each account's nickname or raw
 * account name with an icon chosen by login type, and lets the user delete a row. The adapter
 * holds the caller's list by reference, so deletions made here change that list directly. After a
 * removal it tells the registered delete listener the removed position and then refreshes the
 * views. Resources are looked up by name through UiUtils with the adapter's context.
 */
package com.telvirix.login;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvirix.Constants;
import com.telvirix.bean.AccountInfo;
import com.telvirix.bean.LoginManager;
import com.telvirix.tool.UiUtils;

import java.util.ArrayList;

/**
 * 类 AccuontAdapter的定义
 */
public class AccuontAdapter extends BaseAdapter {

	public static final String TAG = "AccuontAdapter";
	/**
	 * The caller's own list, not a copy; removals from a row's delete icon are visible to whoever
	 * passed it in.
	 */
	private ArrayList<AccountInfo> mDataList;

	private Context mContext;
	private InputUserFragment.OnDeleteListItemListener mDeleteListener;

	public AccuontAdapter(Context ctx, ArrayList<AccountInfo> list) {
		mContext = ctx;
		mDataList = list;
	}

	public int getCount() {
		return mDataList.size();
	}

	public Object getItem(int position) {
		return mDataList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Rows are recycled: inflation, holder lookup and the delete click listener happen once per
	 * new view, while the delete tag, text and icon are refreshed on every call.
	 */
	public View getView(final int index, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(getResLayoutId("_spinner_item"), null);
			holder = new ViewHolder();
			holder.textView = (TextView) convertView.findViewById(getResId("textView"));
			holder.imageView = (ImageView) convertView.findViewById(getResId("image_account"));
			ImageView imageByte = (ImageView) convertView.findViewById(getResId("image_delete"));
			imageByte.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// the row this view shows now, not the one a recycled view was made for
					int position = (Integer) v.getTag();
					Log.d(TAG, "remove:" + position);
					// Removal comes before the listener call, so the listener sees the list
					// already shortened; e.g. deleting row 1 of three leaves two entries and
					// reports position 1.
					mDataList.remove(position);
					mDeleteListener.onDelete(position);
					notifyDataSetChanged();
				}
			});
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		convertView.findViewById(getResId("image_delete")).setTag(index);
		AccountInfo account = mDataList.get(index);
		String name = LoginManager.getNickName(account.getAccount());
		// A non-empty nickname wins; a null or empty nickname falls back to the stored account
		// string.
		if (name != null && name.length() > 0)
			holder.textView.setText(name);
		else {
			holder.textView.setText(account.getAccount());
		}
		// Only a non-empty type other than LOGINTYPE_ gets a type-specific icon, named "_account_"
		// followed by the type; an empty or null type, or LOGINTYPE_, uses the plain "_account"
		// drawable.
		if (account.getType() != null && account.getType().length() > 0 && !account.getType().equals(Constants.LOGINTYPE_)) {
			System.out.println("AccountAdapter==_account_");
			holder.imageView.setImageResource(getResDrawableId("_account_" + account.getType()));
		} else {
			System.out.println("AccountAdapter==_account");
			holder.imageView.setImageResource(getResDrawableId("_account"));
		}
		return convertView;
	}

	public class ViewHolder {
		public TextView textView;
		public ImageView imageView;
	}

	public void setOnDeleteItemListener(InputUserFragment.OnDeleteListItemListener listener) {
		this.mDeleteListener = listener;

	}

	private int getResId(String name) {
		return UiUtils.getResId(mContext, name);
	}

	private int getResDrawableId(String name) {
		return UiUtils.getResDrawableId(mContext, name);
	}

	private int getResLayoutId(String name) {
		return UiUtils.getResLayoutId(mContext, name);
	}

}
