/*
 * Registration screen for a guest who is not logged in: the user enters a new username and
 * password, which are bound to the guest account on the server. After that the login is completed
 * and the hosting activity closes. Each button is disabled as soon as it is tapped, so a second
 * tap cannot start a duplicate action. The bind button is enabled again once the request answers
 * or when input validation fails, and Back returns through mChangeListener without any request.
 */
package com.telvirix.login;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telvirix.Constants;
import com.telvirix.SDKApi;
import com.telvirix.bean.LoginManager;
import com.telvirix.req.Request;
import com.telvirix.tool.UiUtils;
import com.telvirix.tool.Utils;

/**
  * 类 BindRegisterAccountFragment的定义<br/>
  *  游客账号（未登录情况下）直接跳转注册
 */
public class BindRegisterAccountFragment extends InputUserFragment implements View.OnClickListener {

	/**
	 * Uses BindAccountFragment's simple name, so log lines from both classes share one tag.
	 */
	public static String TAG = BindAccountFragment.class.getSimpleName();

	private View mButtonBindAccount;
	private View mButtonBack;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Sets login state 8 and applies the SDK language in onCreate, before the view is
		// inflated.
		UiUtils.setLoginState(8);
		Utils.setLang(mContext, SDKApi.getLang());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(getResLayoutId("_login__bind"), container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mButtonBindAccount = view.findViewById(getResId("button_bind__account"));
		mButtonBack = view.findViewById(getResId("button_back"));
		mEditText_user.setHint(getResStringId("_regist_username_hint"));
		mEditText_password.setHint(getResStringId("_regist_password_hint"));
		mButtonBindAccount.setOnClickListener(this);
		mButtonBack.setOnClickListener(this);
		setNeedPassword(true);
		// The hints match the register screen; mImageOpen is hidden but still takes up its space
		// in the layout.
		mImageOpen.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == getResId("button_back")) {
			UiUtils.isViewCanClick(mButtonBack, false);
			mChangeListener.onChangeFragment(4, 8);
		} else if (v.getId() == getResId("button_bind__account")) {
			UiUtils.isViewCanClick(mButtonBindAccount, false);
			bindAccount();
		}
	}

	public void bindAccount() {
		mUser = mEditText_user.getText().toString();
		mPassword = mEditText_password.getText().toString();
		if (Utils.checkUserValid(mContext, mUser) && Utils.checkPasswordValid(mContext, mPassword)) {
			UiUtils.showLoading(mContext);
			Request.create().bindAccount2(mUser, mPassword, new Request.RequestCallback2() {
				@Override
				public void onResponse(int result, Bundle data) {
					Log.d(TAG, "receive code:" + result);
					if (result != 0) {
						UiUtils.showNetError(mContext, result);
					} else {
						String bindAccount = data.getString("Account");
						Log.d(TAG, "quick login  account:" + bindAccount);
						if (bindAccount != null && !bindAccount.isEmpty()) {
							showAlreadyBindAccount(bindAccount);
						} else {
							SDKApi.setLoginType(Constants.LOGINTYPE_);
							onBindAccountSuccess(data.getString("userId"), data.getString("token"));
						}
					}
					// Re-enabled whatever the result, so the user can retry after a network error
					// or the already-bound dialog.
					UiUtils.isViewCanClick(mButtonBindAccount, true);
					UiUtils.dismissLoading(mContext);
				}
			});
		} else {
			// nothing sent: the user corrects the input and taps again
			UiUtils.isViewCanClick(mButtonBindAccount, true);
		}
	}

	private void onBindAccountSuccess(String userId, String token) {
		// Unlike the logged-in bind flow, this path also runs the full login success handling and
		// then finishes the activity, which requires mContext to be an Activity.
		LoginManager.replaceTempAccount(mUser, mPassword); // 临时账号转为真实账号在本地
		LoginManager.saveUserId(userId);
		LoginManager.saveToken(token);
		UiUtils.showNetSuccess(mContext, getResString("_bind_success"));
		UiUtils.showLoginSuccess(mContext, mUser);
		LoginManager.onLoginSuccess(mContext, userId, token);
		((Activity) mContext).finish();
	}

	public void showAlreadyBindAccount(String bindAccount) {
		CustomDialog dialog = new CustomDialog(mContext, 1);
		dialog.setTitle(getResString("_repeat_bind"));
		String content = getResString("_repeat_bind_remind");
		content = String.format(content, bindAccount);
		dialog.setContentText(content);
		dialog.show();
	}

}
