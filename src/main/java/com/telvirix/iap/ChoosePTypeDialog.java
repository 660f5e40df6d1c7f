package com.telvirix.iap;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.platform.plugin.PluginManager;
import com.telvirix.tool.UiUtils;

import java.util.ArrayList;

/**
 * The pay-type picker: the product and its amount above one icon per pay SDK. Each icon view's id
 * is its drawable id, which is how the paying Activity tells which one was tapped; it is labelled
 * with the SDK whose icon it is.
 */
public class ChoosePTypeDialog extends Dialog {
	private static ArrayList<String> sIapSdkNames = new ArrayList<String>();
	private Context mContext;
	private View.OnClickListener mCancelListener;

	public ChoosePTypeDialog(Context context) {
		super(context, UiUtils.getResStyleId(context, "_dialog"));
		mContext = context;
		setContentView(UiUtils.getResLayoutId(context, "_choose_ptype_dialog"));
		setCancelable(false);
		findViewById(UiUtils.getResId(context, "button_ptype_cancel")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (mCancelListener != null) {
					mCancelListener.onClick(v);
				}
			}
		});
	}

	public static void setIapSdk(ArrayList<String> sdkNames, ArrayList<Integer> iconIds) {
		sIapSdkNames = sdkNames;
	}

	public void setProductName(String name) {
		((TextView) findViewById(UiUtils.getResId(mContext, "text_ptype_product"))).setText(name);
	}

	public void setAmount(String amount) {
		((TextView) findViewById(UiUtils.getResId(mContext, "text_ptype_amount"))).setText(amount);
	}

	public void setOnCancelListener(View.OnClickListener listener) {
		mCancelListener = listener;
	}

	public void addPayTypeImages(ArrayList<Integer> iconIds, final View.OnClickListener listener) {
		LinearLayout container = (LinearLayout) findViewById(UiUtils.getResId(mContext, "layout_ptype_icons"));
		for (int iconId : iconIds) {
			View icon = UiUtils.loadImageViewByResId(mContext, iconId, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
					listener.onClick(v);
				}
			});
			for (String sdkName : sIapSdkNames) {
				if (PluginManager.getIapIconIdByName(sdkName) == iconId) {
					icon.setContentDescription(sdkName);
				}
			}
			container.addView(icon);
		}
	}
}
