/*
 * Shows a modal dialog with a title, a scrollable body and two buttons whose meaning depends on
 * the flag given at construction. With flag 0 the change-password button opens a password-change
 * screen. With flag 1 the two buttons offer the bind choices after quick registration. The confirm
 * button dismisses the dialog and then forwards the click to the listener set by
 * setOnConfirmListener. With flag 1 and binding required, the change-password button instead
 * completes a quick login from the stored quick-register account, records it through LoginManager,
 * shows a success notice and finishes the hosting activity, so the context passed in must be an
 * Activity.
 */
package com.telvirix.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.telvirix.Constants;
import com.telvirix.SDKApi;
import com.telvirix.bean.LoginManager;
import com.telvirix.tool.JumpQQ;
import com.telvirix.tool.QuickRegisterUtils;
import com.telvirix.tool.UiUtils;
import com.telvirix.tool.Utils;
import com.platform.plugin.ConfigManager;
import com.platform.plugin.PluginManager;

import java.util.Hashtable;
import java.util.Map;

public class CustomDialog extends Dialog implements View.OnClickListener {

	private static final String TAG = "CustomDialog";
	private TextView mTextViewTitle;
	private TextView mTextViewContent;
	private Button mButtonChangePwd;
	private Button mButtonConfirm;
	private View.OnClickListener mOnClickListener;
	private String mAccount = "";
	private Context mContext;
	/**
	 * Overwritten by the constructor's flag; onClick reads it to decide what the change-password
	 * button does.
	 */
	private int skipFlag = -100;
	/**
	 * Flag 0 sets up the standard change-password and confirm pair, flag 1 the bind choices; any
	 * other value leaves both buttons as the layout defines them.
	 */
	public CustomDialog(Context context,int flag) {
		super(context,  UiUtils.getResStyleId(context, "_dialog"));
		mContext = context;
		// The language is set before the layout is inflated and any resource string is looked up.
		Utils.setLang(context, SDKApi.getLang());
		
		View view = View.inflate(context, UiUtils.getResLayoutId(context, "_custom_dialog"),
				null);
		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		this.setContentView(view);
		mButtonChangePwd = (Button) view.findViewById(getResId("button_change_password"));
		mButtonConfirm = (Button) view.findViewById(getResId("button_confirm"));
		
		mButtonChangePwd.setOnClickListener(this);
		mButtonConfirm.setOnClickListener(this);
		
		mTextViewTitle = (TextView) view.findViewById(getResId("textview_title"));
		mTextViewContent = (TextView) view.findViewById(getResId("textview_content"));
		mTextViewContent.setMovementMethod(ScrollingMovementMethod.getInstance());
		
		
		Log.d(TAG,"show change password button before");
		
		skipFlag = flag;
		if (flag==0) {
			Log.d(TAG,"show change password button flag=0");
			
			//登录方式为"6"时不显示修改密码按钮
			if ("6".equals(ConfigManager.getLoginWay())) {
				Log.d(TAG,"not show change password button");
				mButtonChangePwd.setVisibility(View.GONE);
			}else {
				Log.d(TAG,"show change password button");
				// Only the exact string "true" shows the button; a missing key or any other value
				// hides it.
				String showChangePwdConfig = PluginManager.getConfigInfo().get("IsShowChangePassword");
				if (showChangePwdConfig != null && showChangePwdConfig.equals("true")) {
					mButtonChangePwd.setVisibility(View.VISIBLE);
				} else {
					mButtonChangePwd.setVisibility(View.GONE);
				}
				mButtonChangePwd.setText(UiUtils.getResString(mContext, "_change_password"));
				mButtonConfirm.setText(UiUtils.getResString(mContext, "_confirm"));
			}
			
		}
		else if (flag==1) {//快速注册显示不绑定和绑定
			mButtonChangePwd.setVisibility(View.VISIBLE);
			// The texts change to the bind choices only when binding is required; otherwise both
			// buttons keep their layout text, though the change-password button is still made
			// visible.
			if (PluginManager.isNeedBindQuickLoginAccount().equals("yes")) {
				mButtonChangePwd.setText(UiUtils.getResString(mContext, "_account_bind_action_no"));
				mButtonConfirm.setText(UiUtils.getResString(mContext, "_account_bind_action_yes"));
			}
		}
	}

	
	@Override
	public void setTitle(CharSequence str) {
		mTextViewTitle.setText(str);
	}
	
	/**
	 * Text mentioning QQ in either case is handed to JumpQQ to fill the view; null, empty or other
	 * text is set directly.
	 */
	public void setContentText(String text) {
		//设置mTextViewContent 可点击
		if( null != text && text.length()>0 && ( text.contains("QQ") || text.contains("qq"))) {
			JumpQQ.packageTextView(mContext, mTextViewContent, text);
		} else {
			mTextViewContent.setText(text);
		}
	}
	
	public void setOnConfirmListener(View.OnClickListener clickListener) {
		this.mOnClickListener = clickListener;
	}
	
	private int getResId(String id) {
		return UiUtils.getResId(mContext, id);
	}
	
	
	private static final int CHANGE_PASSWORD_CODE = 1001;
	public void setAccount(String account) {
		mAccount = account;
	}
	@Override
	public void onClick(View v) {
		if (v == mButtonChangePwd) {
			// With flag 1 the click completes the quick login only when binding is required;
			// otherwise it does nothing.
			if ( skipFlag==1 ) {
				// 需要绑定时，不绑定直接以快速登录账号登录
				if(PluginManager.isNeedBindQuickLoginAccount().equals("yes")) {
					System.out.println("isNeedBindQuickLoginAccount=========================");
					onQuickLoginSuccess();
				}
			} else {
				//跳转到修改密码界面，临时账号只给出提示
				Intent intent = new Intent();
	    	  	intent.putExtra("account", mAccount);
	    	  	// Account names containing the localized temp-account text, such as the guest
	    	  	// names built in onQuickLoginSuccess, get a toast instead of the password screen.
	    	  	if(mAccount.contains(UiUtils.getResString(mContext, "_temp_account"))) {
	    	  		Toast.makeText(mContext, UiUtils.getResString(mContext, "_temp_change_password_tip"), Toast.LENGTH_SHORT).show();
	    	  	} else {
	    	  		// The context is cast to Activity, and the result returns to that activity
	    	  		// with request code CHANGE_PASSWORD_CODE.
	    	  		intent.setClass(mContext, ChangePasswordWebActivity.class);
	    	  		((Activity) mContext).startActivityForResult(intent, CHANGE_PASSWORD_CODE);
	    	  	}
			}
	    } else if (v == mButtonConfirm) {
	    	// Re-enables the read-protocol view held by UiUtils, if one is set, before the dialog
	    	// closes.
	    	if(UiUtils.getViewReadProtocol() != null) {
				UiUtils.isViewCanClick(UiUtils.getViewReadProtocol(), true);
			}
			// The dialog is dismissed first, then the listener receives the confirm button as its
			// view.
			dismiss();
			if (mOnClickListener != null) {
				mOnClickListener.onClick(v);
			}
	    }
	}
	
	private void onQuickLoginSuccess() {
		String type = Constants.LOGINTYPE_;
		onQuickLoginSuccess(type);
	}

	/**
	 * The guest display name is the temp-account text followed by userId; for example, with text
	 * "Guest" and userId "1234" it is "Guest1234".
	 */
	private void onQuickLoginSuccess(String loginType) {
		Map<String, String> infos = QuickRegisterUtils.getQAccountInfo();
		String mBindAccount = infos.get("account");
		String s = infos.get("password");
		String userId = infos.get("userId");
		String token = infos.get("token");
		//Guest uses following user
		String mUser = mContext.getString(UiUtils.getResourceId(mContext, "string", "_temp_account")) + userId;
		System.out.println("LoginFragment.onQuickLoginSuccess()==mBindAccount=="+mBindAccount);
		final boolean needBind = PluginManager.isNeedBindQuickLoginAccount().equals("yes");
		// When binding is required, the saved temp account pairs the guest name with the
		// registered account; otherwise the registered account is stored under itself.
		if (needBind) {
			//保存一下快速登录信息
			LoginManager.saveTempAccount(mUser, mBindAccount);
		} else {
			//保存一下快速登录信息
			LoginManager.saveTempAccount(mBindAccount, mBindAccount);
		}
		LoginManager.setLoginType(loginType);
		LoginManager.setUserAccount(mBindAccount);
		LoginManager.isCreateAccount(false);
		LoginManager.onLoginSuccess(mContext,userId, token);
		//add analytics
		SDKApi.analytics("Quick login", getLoginUId(userId));
		
		// The notice shows the same name that was saved above: the guest name when binding is
		// required, the registered account otherwise.
		if (PluginManager.isNeedBindQuickLoginAccount().equals("yes")) {
			Log.d(TAG,"need bind account show login success yes");
			UiUtils.showLoginSuccess(mContext,mUser);
		}
		else {
			Log.d(TAG,"not need bind account show login success no");
			UiUtils.showLoginSuccess(mContext,mBindAccount);
		}
		// Dismisses the dialog, then finishes the hosting Activity, which must be the context
		// given to the constructor.
		dismiss();
		((Activity) mContext).finish();
		
	}

	/**
	 * Wraps the user id as the single "userId" entry passed to the analytics call.
	 */
	private Hashtable<String, Object> getLoginUId(String uid) {
		Hashtable<String, Object> datas = new Hashtable<String, Object>();
		datas.put("userId", uid);
		return datas;
	}
	
}
