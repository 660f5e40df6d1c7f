/*
 * Screen shown to a logged-in guest account, offering to keep playing as the guest or to bind the
 * guest to a third-party account. Both buttons first read the stored quick-account info and build
 * mUser from the temp-account string resource plus the user id. When that name is not among the
 * stored accounts, analytics events are logged. Back completes the quick login locally and closes
 * the hosting activity, while bind switches fragments through mChangeListener, taking a different
 * route when no user SDK plugins are present.
 */
package com.telvirix.login;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvirix.Constants;
import com.telvirix.SDKApi;
import com.telvirix.bean.Keeper;
import com.telvirix.bean.LoginManager;
import com.telvirix.req.Request;
import com.telvirix.tool.QuickRegisterUtils;
import com.telvirix.tool.UiUtils;
import com.telvirix.tool.Utils;
import com.platform.plugin.PluginManager;

import java.util.List;
import java.util.Map;

/**
  * 类 BindAccountFragment的定义<br/>
  *  游客账号（已登录情况下）直接跳转绑定第三方账号，选择注册还是登录
 */
public class BindAccountFragment extends InputUserFragment implements View.OnClickListener {

	public static String TAG = "BindAccountFragment";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(getResLayoutId("_bind_account"), container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		view.findViewById(getResId("button_bind_account")).setOnClickListener(this);
		view.findViewById(getResId("button_back")).setOnClickListener(this);

		// Both fields come from the parent fragment and are checked for null before the
		// registration hints are applied and a password is required.
		if (null != mEditText_user && mEditText_password != null) {
			mEditText_user.setHint(getResStringId("_regist_username_hint"));
			mEditText_password.setHint(getResStringId("_regist_password_hint"));
			setNeedPassword(true);
		}
		// With no user SDK plugins the tip text is replaced by the remind string; the same count
		// decides the route in bindThirdpartyAccount.
		int userSdkCount = PluginManager.getUserSdkCount();
		if (userSdkCount <= 0) {
			TextView text = (TextView) view.findViewById(getResId("_bind_tip"));
			text.setText(getResString("_bind__account_remind"));
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		Map<String, String> infos = QuickRegisterUtils.getQAccountInfo();
		String account = infos.get("account");
		String password = infos.get("password");
		String userId = infos.get("userId");
		String token = infos.get("token");
		// Built the same way in onQuickLoginSuccess, so the new-account check here and the later
		// save use the same name.
		mUser = mContext.getString(UiUtils.getResourceId(mContext, "string", "_temp_account")) + userId;
		Log.d(TAG, TAG + "=============Quick login================");
		if (isNewAccount(mUser)) {
			SDKApi.analytics("1st-time Quick login");
			SDKApi.analytics("Register");
		}
		if (id == getResId("button_back")) {
			onQuickLoginSuccess();
		} else if (id == getResId("button_bind_account")) {
			bindThirdpartyAccount();
		}
	}

	private void bindThirdpartyAccount() {
		int userSdkCount = PluginManager.getUserSdkCount();
		if (userSdkCount <= 0) {
			// With no plugins the switch uses 8, 4 directly; otherwise the two extras are put on
			// the activity's intent before the 1, 4 switch, so they are already present when the
			// next fragment is shown.
			mChangeListener.onChangeFragment(8, 4);
		} else {
			getActivity().getIntent().putExtra("hasRegAndQReg", "8");
			getActivity().getIntent().putExtra("oauthBind", "oauthBind");
			mChangeListener.onChangeFragment(1, 4);
		}
	}

	public void bindAccount() {
		mUser = mEditText_user.getText().toString();
		mPassword = mEditText_password.getText().toString();
		// Nothing is sent and no loading indicator appears unless both checks pass; once sent,
		// loading is dismissed on every response path, success or error.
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
						// A success code can still carry an Account value, meaning the credentials
						// are already bound to that account; only an empty or absent value counts
						// as a new binding.
						if (bindAccount != null && !bindAccount.isEmpty()) {
							showAlreadyBindAccount(bindAccount);
						} else {
							SDKApi.setLoginType(Constants.LOGINTYPE_);
							onBindAccountSuccess(data.getString("userId"), data.getString("token"));
						}
					}
					UiUtils.dismissLoading(mContext);
				}
			});
		}
	}

	private void onBindAccountSuccess(String userId, String token) {
		// Runs before saving the new user id and token; afterwards the fragment switches with 1, 4
		// instead of closing the activity.
		LoginManager.replaceTempAccount(mUser, mPassword); // 临时账号转为真实账号在本地
		LoginManager.saveUserId(userId);
		LoginManager.saveToken(token);
		UiUtils.showNetSuccess(mContext, getResString("_bind_success"));

		mChangeListener.onChangeFragment(1, 4);
	}

	public void showAlreadyBindAccount(String bindAccount) {
		CustomDialog dialog = new CustomDialog(mContext, 1);
		dialog.setTitle(getResString("_repeat_bind"));
		String content = getResString("_repeat_bind_remind");
		// The resource string is used as the format pattern, with bindAccount as its single
		// argument.
		content = String.format(content, bindAccount);
		dialog.setContentText(content);
		dialog.show();
	}

	private void onQuickLoginSuccess() {
		this.onQuickLoginSuccess(Constants.LOGINTYPE_);
	}

	private void onQuickLoginSuccess(String type) {
		Map<String, String> infos = QuickRegisterUtils.getQAccountInfo();
		String mBindAccount = infos.get("account");
		String password = infos.get("password");
		String userId = infos.get("userId");
		String token = infos.get("token");
		mUser = mContext.getString(UiUtils.getResourceId(mContext, "string", "_temp_account")) + userId;
		System.out.println("LoginFragment.onQuickLoginSuccess()==mBindAccount==" + mBindAccount);
		// The plugin flag picks the stored name: with "yes" the temp account is saved as mUser
		// (prefix plus user id), otherwise under the quick-account name itself, and the success
		// message below shows the same choice.
		if (PluginManager.isNeedBindQuickLoginAccount().equals("yes")) {
			LoginManager.saveTempAccount(mUser, mBindAccount);
		} else {
			LoginManager.saveTempAccount(mBindAccount, mBindAccount);
		}
		LoginManager.setLoginType(type);
		LoginManager.setUserAccount(mBindAccount);
		LoginManager.isCreateAccount(false);
		LoginManager.onLoginSuccess(mContext, userId, token);
		SDKApi.analytics("Quick login", getLoginUId(userId));
		if (PluginManager.isNeedBindQuickLoginAccount().equals("yes")) {
			Log.d(TAG, "need bind account show login success yes");
			UiUtils.showLoginSuccess(mContext, mUser);
		} else {
			Log.d(TAG, "not need bind account show login success no");
			UiUtils.showLoginSuccess(mContext, mBindAccount);
		}
		((Activity) mContext).finish();
	}

	/**
	 * Linear scan of the stored names; an empty list makes every account new.
	 */
	private boolean isNewAccount(String account) {
		List<String> allAccountNames = Keeper.getAllAccountNames();
		boolean isNewAccount = true;
		for (String accountName : allAccountNames) {
			System.out.println("accountName:" + accountName);
			if (accountName.equals(account)) {
				isNewAccount = false;
				break;
			}
		}
		return isNewAccount;
	}
	
}
