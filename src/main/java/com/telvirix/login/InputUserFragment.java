/*
 * Drives the login input screen: it binds the user and password fields, a show-password toggle and
 * a drop-down of saved accounts from LoginManager. Clicks on the toggle and the arrow, and picks
 * from the drop-down, all go through one EditClickListener. Picking an account fills the user
 * field via setUserText, hides the password field and locks the user field. The other-account
 * entry restores the empty, editable form through setNeedPassword and gotoInputUserView. The
 * hosting activity must implement FragmentListener, and setOnChangeEditTextStateListener must be
 * called before an account is picked or the form is reset, since both call that listener without a
 * null check.
 */
package com.telvirix.login;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.telvirix.Constants;
import com.telvirix.bean.AccountInfo;
import com.telvirix.bean.Keeper;
import com.telvirix.bean.LoginManager;
import com.telvirix.tool.FragmentListener;
import com.telvirix.tool.UiUtils;
import com.telvirix.ui.AutoScaleTextView;
import com.platform.plugin.ConfigManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

/**
 * 输入用户名界面
 * 
 */

public class InputUserFragment extends Fragment{
	public static String TAG = "InputUserFragment";
	private boolean mPasswordVisible = false;
	/**
	 * True while the account drop-down is open; the arrow click opens or closes it based on this
	 * flag.
	 */
	private boolean mAccountOpen;

	protected TextView mTextView_warning;

	public Button mButtonLoginClose;
	protected EditText mEditText_user;
	protected EditText mEditText_password;
	public ImageView mImageSee;
	public ImageView mImageTitle;
	public ImageView mImageOpen;
	public View mGap;

	private EditClickListener mClickListener;

	protected String mUser;
	/**
	 * Maps each nickname shown for a third-party account back to its account name; filled by
	 * setUserText.
	 */
	protected HashMap<String,String> userInfos = new HashMap<String, String>();

	protected String mPassword;
	protected Context mContext;

	/**
	 * Set once an account is picked from the drop-down while a password field exists.
	 */
	protected boolean isSelectAccount = false;

	private OnChangeEditTextStateListener mListener;

	/**
	 * mLastAccountInfo is the last account passed to setUserText; mSelectAccountInfo is the one
	 * picked from the drop-down, or the replacement chosen after a deletion.
	 */
	protected AccountInfo mLastAccountInfo,mSelectAccountInfo;

	protected boolean mSelectedTempAccount;

	protected FragmentListener mChangeListener;

	private PopupWindow mPopupWindow;
	private ListView mListView;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The activity serves as the context for every resource lookup; onViewCreated later casts
		// it to FragmentListener.
		mContext = getActivity();
		
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Throws ClassCastException if the hosting activity does not implement FragmentListener.
		mChangeListener = (FragmentListener) mContext;
		mClickListener = new EditClickListener();

        mButtonLoginClose = (Button) view.findViewById(getResId("button_login_close"));
		
		mEditText_user = (EditText) view.findViewById(getResId("editText_user"));
		mEditText_password = (EditText) view.findViewById(getResId("editText_password"));
		mImageTitle = (ImageView) view.findViewById(getResId("image_title"));
		mImageSee = (ImageView) view.findViewById(getResId("imageSee"));
		// The toggle and the arrow may be absent from the layout; when present they share the one
		// click listener.
		if(mImageSee != null)
			mImageSee.setOnClickListener(mClickListener);
		mImageOpen = (ImageView) view.findViewById(getResId("imageOpen"));
		if(mImageOpen != null)
			mImageOpen.setOnClickListener(mClickListener);

		mTextView_warning =  (TextView) view.findViewById(getResId("warning"));
		mGap = view.findViewById(getResId("_gap"));

		// When no logo is wanted, the gap shrinks to 0 by 0 and the title image loses its padding
		// and turns invisible, which still keeps its space.
		if (mGap != null) {
			LinearLayout.LayoutParams mHeadParams = (LinearLayout.LayoutParams) mGap
					.getLayoutParams();

			// 无须图图标隐藏logo
			if (ConfigManager.getNotNeedLogo()) {
				mHeadParams.width = 0;
				mHeadParams.height = 0;
				if (mGap != null) {

					mGap.setLayoutParams(mHeadParams);
				}
				if (mImageTitle != null) {
					mImageTitle.setPadding(0, 0, 0, 0);
					mImageTitle.setVisibility(View.INVISIBLE);
				}
			}
		}

		//smartspace时使用新的标题图标
		if (ConfigManager.getIsSmartspace()) {
			// The smartspace logo is applied after the logo setting above, so it replaces the
			// title image either way.
			if (mImageTitle != null)
				mImageTitle.setImageResource(getResDrawableId("smartspace_logo"));
		}
	}

	/**
	 * Builds the drop-down as a PopupWindow anchored 2px below v; the list must be an ArrayList
	 * because it is cast for AccuontAdapter.
	 */
	private void showSpinner(View v,List<AccountInfo> list){
		
		mAccountOpen = true;

		if(mImageOpen!=null)
			mImageOpen.setImageResource(getResDrawableId("_listclose"));
		AccuontAdapter adapter = new AccuontAdapter(mContext, (ArrayList<AccountInfo>) list);

		View view = LayoutInflater.from(mContext).inflate(getResLayoutId("_spinner_listview"), null);
		AutoScaleTextView otherAccount = (AutoScaleTextView)view.findViewById(getResId("textview_other_account"));
		otherAccount.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// The other-account entry acts only when the layout has a password field.
				if(mEditText_password!=null){//判断是否有输入密码的操作
					setNeedPassword(true);
					gotoInputUserView();
					// The chosen account's type, if one was chosen, is reset after the view clears
					// the user field.
					if (mSelectAccountInfo != null) mSelectAccountInfo.mType = Constants.LOGINTYPE_;
				}
			}
		});
		
		mListView = (ListView)view.findViewById(getResId("listview"));
		if(mListView != null) {
			mListView.setAdapter(adapter);

			adapter.setOnDeleteItemListener(mDeleteListener );
			// The height is capped at four rows, so longer lists scroll inside the popup.
			setListViewHeight(mListView);

			mListView.setOnItemClickListener(mClickListener);
			mListView.setDivider(new ColorDrawable(Color.GRAY));
			mListView.setDividerHeight(1);
		} 

		// Uses the user field's laid-out width, so the popup takes width 0 if it opens before
		// layout.
		int width = mEditText_user.getRight()-  mEditText_user.getLeft();
		Log.d(TAG, "width:" + width);
		mPopupWindow = new PopupWindow(view, width, ViewGroup.LayoutParams.WRAP_CONTENT);
		//设置点击窗口外边窗口消失
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setTouchable(true);
		mPopupWindow.setFocusable(true);
		mPopupWindow.showAsDropDown(v, 0, 2);
		// Every dismissal runs closeSpinner to reset mAccountOpen and the arrow icon; closeSpinner
		// dismisses only a popup that is still showing, so this call does not recurse.
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener(){
			@Override
			public void onDismiss() {
				closeSpinner();
			}
		});
	}

	private void closeSpinner(){

		mAccountOpen = false;

		if(mPopupWindow != null) {
			if(mPopupWindow.isShowing())
				mPopupWindow.dismiss();
		}

		mImageOpen.setImageResource(getResDrawableId("_listopen"));
	}

	private class EditClickListener implements View.OnClickListener, AdapterView.OnItemClickListener {

		@Override
		public void onClick(View v) {
			
			Log.d(TAG, "image_see pressed! "+getResId("imageOpen"));

			if(v.getId() == getResId("imageSee")){//切换密码显示
				mPasswordVisible = !mPasswordVisible;

				// The cursor position is saved and restored afterwards so that swapping the
				// transformation method leaves the cursor where it was.
				int index = mEditText_password.getSelectionStart();

				if (mPasswordVisible) {
					mImageSee.setImageResource(getResDrawableId("_nosee"));
					mEditText_password
							.setTransformationMethod(HideReturnsTransformationMethod
									.getInstance());
				} else {
					mImageSee.setImageResource(getResDrawableId("_see"));
					mEditText_password
							.setTransformationMethod(PasswordTransformationMethod
									.getInstance());
				}

				CharSequence text = mEditText_password.getText();
				if (text instanceof Spannable) {
					Spannable spanText = (Spannable) text;
					Selection.setSelection(spanText, index);
				}
			}else if(v.getId() == getResId("imageOpen")){
				Log.d(TAG, "allAccount:" + LoginManager.getAllAccounts());
				// Opens the drop-down with the full saved list from LoginManager, or closes it if
				// it is already open.
				if (mAccountOpen == false) {
					showSpinner(mEditText_user, LoginManager.getAllAccounts());
				} else {
					closeSpinner();
				}
			}
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			System.out.println("position====="+position);
			// Looks the item up through the adapter by position, so the list must be the one shown
			// by showSpinner.
			mSelectAccountInfo = (AccountInfo) mListView.getAdapter().getItem(position);
			System.out.println("InputUserFragment===mSelectAccountInfo=="+mSelectAccountInfo.getThirdPartyUId());
			setUserText(mSelectAccountInfo);
			// Tells the listener whether the picked account is a guest account; mListener must be
			// set by now.
			mListener.onSelectTempAccount(mSelectAccountInfo.isTempAccount());
			// Without a password field the popup stays open and isSelectAccount stays false.
			if(mEditText_password!=null){
				setNeedPassword(false);
				closeSpinner();
				isSelectAccount = true;
			}
		}
	}
	/** 
	 * 设置EditText是否可以编辑、图片隐藏等
	 * @param flag
	 */
	public void setNeedPassword(boolean flag) {
		// True restores the editable form with the password field and toggle visible; false hides
		// them and disables the user field so the picked account can't be edited. Either way, the
		// arrow is then hidden if Keeper has no accounts.
		if (flag) {
			if (mEditText_password != null) {
				mEditText_password.setVisibility(View.VISIBLE);
				mImageSee.setVisibility(View.VISIBLE);
				mImageOpen.setVisibility(View.VISIBLE);

				mEditText_user.setFocusableInTouchMode(true);
				mEditText_user.setEnabled(true);
				mEditText_user.requestFocus();
			}
		} else {
			if (mEditText_password != null) {
				mEditText_password.setVisibility(View.INVISIBLE);
				mImageSee.setVisibility(View.INVISIBLE);
				mImageOpen.setVisibility(View.VISIBLE);

				mEditText_user.setFocusableInTouchMode(false);
				mEditText_user.setEnabled(false);
			}
		}
		
		//如果没有帐号则隐藏下拉箭头
		if(Keeper.getAccountCount() <= 0) {
			if(null != mImageOpen) {
				mImageOpen.setVisibility(View.INVISIBLE);
			}
			
		}
		
	}


	/**
	 * 设置输入框状态监听器
	 * @param listener
	 */
	public void setOnChangeEditTextStateListener(
			OnChangeEditTextStateListener listener) {
		mListener = listener;
	}

	/**
	 * 回到登录输入界面
	 */
	@SuppressLint("NewApi")
	protected void gotoInputUserView() {
		
		// Does not show the password field itself; the other-account entry calls
		// setNeedPassword(true) first for that.
		mEditText_user.setText("");
		mListener.onEditable(true);

		mSelectedTempAccount = false;

		int image_id_account  = getResDrawableId(
				"_account");
		Drawable drawable = mContext.getResources().getDrawable(image_id_account);

		mEditText_user.setCompoundDrawablesWithIntrinsicBounds(drawable,
				null, null, null);

		mTextView_warning.setVisibility(View.INVISIBLE);
		closeSpinner();

	}

	/**
	 * onEditable reports whether the user field may be typed in; onSelectTempAccount reports
	 * whether a picked account is a guest account.
	 */
	public interface OnChangeEditTextStateListener {

		void onEditable(boolean editable);
		void onSelectTempAccount(boolean result);
	}

	/**
	 * adapter的delete button监听器，删除list和popupwindow的内容
	 * 同时判断当前list是否还有数据，没有数据则跳转到外面的输入界面界面
	 */
	private OnDeleteListItemListener mDeleteListener = new OnDeleteListItemListener() {

		@Override
		public void onDelete(int position) {

			// If the removed account was the one displayed, the most recent remaining account
			// replaces it. Removing the last account goes back to the input view.
			// With no account chosen, the one shown stays.
			String account = LoginManager.removeAccount(position);



			// The count is checked after the removal; at zero the form resets and
			// gotoInputUserView also closes the popup.
			if(LoginManager.getAccountCount() <= 0) {
				gotoInputUserView();

			} else {
				Log.d(TAG, "account on delete:" + account + ",text:" + mEditText_user.getText());
				if(mSelectAccountInfo != null && account.equals(mSelectAccountInfo.getAccount())) {


					mSelectAccountInfo = LoginManager.getRecentAccount();
					Log.d(TAG, "new account:" + mSelectAccountInfo.getAccount());
					setUserText(mSelectAccountInfo);
				}

				// Resizes the popup list to the remaining rows, up to four.
				setListViewHeight(mListView);
			}



		}
	};

	public interface OnDeleteListItemListener {
		public void onDelete(int position);
	}
	/**
	 * Measures at most the first four items and sets the height to their sum plus one divider per
	 * counted item; for example, three 60px rows with 1px dividers give 183. A list without an
	 * adapter is left unchanged.
	 */
	public void setListViewHeight(ListView listView) {

		// 获取ListView对应的Adapter

		ListAdapter listAdapter = listView.getAdapter();

		if (listAdapter == null) {
			return;
		}

		int totalHeight = 0;
		int count = listAdapter.getCount();

		if(count > 4)
			count = 4;
		for (int i = 0; i < count; i++) { // 最多统计4项的高度

			View listItem = listAdapter.getView(i, null, listView);

			// A spec of 0 is MeasureSpec UNSPECIFIED, so each row reports its natural height.
			listItem.measure(0, 0); // 计算子项View 的宽高

			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度

		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();

		params.height = totalHeight + (listView.getDividerHeight() * count);

		listView.setLayoutParams(params);

	}

	//包括游客账号、第三方账号以及普通账号，更改自动登录界面上的显示
	public void setUserText(AccountInfo accountInfo){
		// Does nothing before the views are bound in onViewCreated.
		if (null == mEditText_user) {
			return;
		}

		mLastAccountInfo = accountInfo;

		String type = accountInfo.getType();
		System.out.println("InputUserFragment==setUserText===accountInfo.getThirdPartyUId()=========="+accountInfo.getThirdPartyUId());
		System.out.println("InputUserFragment===type=="+type);
		int image_id_account;
			// Guest and ordinary accounts (type empty or LOGINTYPE_) show the account name with
			// the plain icon. Other types show the stored nickname, falling back to the account
			// name, with the icon named "_account_" plus the type; a type t gives "_account_t".
			if("".equals(type)|| Constants.LOGINTYPE_.equals(type)){//游客或普通账号
				image_id_account = getResDrawableId("_account");
				mEditText_user.setText(accountInfo.getAccount());
			}else{
				String nickname = LoginManager.getNickName(accountInfo.getAccount());
				if(nickname==null||nickname.length()<=0){
					nickname = accountInfo.getAccount();
				}
				
				if(null != mEditText_user) {
					mEditText_user.setText(nickname);
				}
				// Records which account a shown nickname stands for, since the field no longer
				// holds the account name.
				userInfos.put(nickname, accountInfo.getAccount());

				image_id_account  = getResDrawableId("_account_"+type);//第三方账号显示
			}

		// A drawable name with no matching resource yields an id that getDrawable rejects with
		// Resources.NotFoundException.
		Drawable drawable = mContext.getResources().getDrawable(image_id_account);

		mEditText_user.setCompoundDrawablesWithIntrinsicBounds(drawable,
				null, null, null);
	}

	protected int getResId(String id) {
		return UiUtils.getResId(mContext, id);
	}

	protected int getResLayoutId(String id) {
		return UiUtils.getResLayoutId(mContext, id);
	}
	
	protected int getResStringId(String id) {
		return UiUtils.getResStringId(mContext, id);
	}

	protected String getResString(String id) {
		return UiUtils.getResString(mContext, id);
	}
	
	protected int getResDrawableId(String name) {
		return UiUtils.getResDrawableId(mContext, name);
	}
	
	/**
	 * Returns the account last shown by setUserText, or null if setUserText has not run yet.
	 */
	protected AccountInfo getLastAccountInfo(){
		return mLastAccountInfo;
	}
		
	/**
	 * Wraps the user id as the single "userId" entry, the same shape CustomDialog sends to
	 * analytics.
	 */
	protected Hashtable<String, Object> getLoginUId(String uid){
		Hashtable<String, Object> datas = new Hashtable<String, Object>();
		datas.put("userId", uid);
		return datas;
	}


	
}
