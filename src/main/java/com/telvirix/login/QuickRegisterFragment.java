/*
 * Shows the account and password supplied by QuickRegisterUtils in read-only fields and logs in
 * with them. The login starts either when a 3-second countdown ends or when the button is tapped.
 * Both paths run TimeCount.onFinish, whose timeIsFinish flag lets a login start only while no
 * earlier one is pending; a failed request clears the flag. login validates the pair and calls
 * login2. A success records the account with LoginManager and closes the hosting activity.
 */
package com.telvirix.login;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.method.HideReturnsTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.telvirix.Constants;
import com.telvirix.SDKApi;
import com.telvirix.bean.LoginManager;
import com.telvirix.req.Request;
import com.telvirix.tool.QuickRegisterUtils;
import com.telvirix.tool.UiUtils;
import com.telvirix.tool.Utils;

import java.util.Map;

public class QuickRegisterFragment extends InputUserFragment implements View.OnClickListener {

	public static String TAG = "QuickRegisterFragment";
	/** View */
	private TextView mTextQuickRegisterSuccess;
	private Button mButtonAutoLogin;
	private TextView mTextSaveHint;
	private String[] account_passwords;
	/**
	 * Countdown length in ms. With the 800 ms tick, the button label counts down in whole seconds
	 * of the time remaining.
	 */
	private static final long BEGIN_TIME = 3 * 1000;
	private static final long INTERVAL_TIME = (long) (0.8 * 1000);
	private String mBindAccount;
	private String mBindPassword;

	private TimeCount time;

	/**
	 * True from the moment a login starts until it fails, so the timer and the button cannot both
	 * send a login.
	 */
	private boolean timeIsFinish = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UiUtils.setLoginState(5);
		// get language
		Utils.setLang(mContext, SDKApi.getLang());

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(getResLayoutId("_quick_register"), container,
				false);
	}

	@SuppressLint("NewApi")
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)

	{
		super.onViewCreated(view, savedInstanceState);
		
		// Started here so the login fires about 3 seconds after the view appears, unless the
		// button is tapped first.
		time = new TimeCount(BEGIN_TIME, INTERVAL_TIME);// 构造CountDownTimer对象
		time.start();
		setNeedPassword(true);

		// Reads the "account" and "password" keys. The fields show each value after its label
		// string, but login sends the raw values held in the fields of this class.
		Map<String, String> infos = QuickRegisterUtils.getQAccountInfo();
		mBindAccount = infos.get("account");
		mBindPassword = infos.get("password");

		mEditText_user.setTextColor(Color.WHITE);
		mEditText_user.setText(getResString("_account") + mBindAccount);

		mEditText_password.setTextColor(Color.WHITE);
		mEditText_password.setText(getResString("_quickregisterpassword")
				+ mBindPassword);

		mButtonAutoLogin = (Button) view.findViewById(getResId("button_quickRegister"));

		mTextQuickRegisterSuccess = (TextView) view.findViewById(getResId("text_quickRegisterSuccess"));
		mTextQuickRegisterSuccess.setText(getResStringId("_quickRegisterSuccess"));

		mTextSaveHint = (TextView) view.findViewById(getResId("text_saveHint"));
		mTextSaveHint.setText(getResStringId("_saveHint"));

		// Without write-storage permission the save hint is hidden, though as INVISIBLE it keeps
		// its space in the layout.
		if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			mTextSaveHint.setVisibility(View.INVISIBLE);
		}

		mButtonAutoLogin.setOnClickListener(this);
	}

	@SuppressLint("NewApi")
	@Override
	public void setNeedPassword(boolean need) {
		mEditText_user.setHint(null);
		mEditText_user.setBackgroundDrawable(null);
		mEditText_user.clearFocus();
		mEditText_user.setFocusable(false);
		mEditText_user.setCompoundDrawables(null, null, null, null);

		mEditText_password.setHint(null);
		mEditText_password.setBackgroundDrawable(null);
		mEditText_password.setFocusable(false);
		mEditText_password.setCompoundDrawables(null, null, null, null);
		mEditText_password
				.setTransformationMethod(HideReturnsTransformationMethod
						.getInstance());

		mImageSee.setClickable(false);
		mImageSee.setVisibility(View.GONE);
		mImageOpen.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == getResId("button_quickRegister")) {
			// onFinish logs in now unless a login is already under way, and marks it so that
			// the still-running timer does not log in a second time. A successful login closes
			// the screen.
			time.onFinish();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// no countdown or login once the screen is gone
		time.cancel();
	}

	public void login() {
		// If either value fails validation, no request is sent.
		if (Utils.checkUserValid(mContext, mBindAccount)
				&& Utils.checkPasswordValid(mContext, mBindPassword)) {
			Request.create().login2(mBindAccount, mBindPassword,
					new Request.RequestCallback2() {
						@Override
						public void onResponse(int code, Bundle bundle) {
							Log.d(TAG, "receive code:" + code);
							if (code != 0) {
								UiUtils.showNetError(mContext, code);
								// the button tries again
								timeIsFinish = false;
							} else {
								SDKApi.setLoginType(Constants.LOGINTYPE_);
								SDKApi.analytics("Quick login");
								String uID = bundle.getString("userId");
								String token = bundle.getString("token");
								onLoginSuccess(uID, token);
							}
						}
					});
		}
	}

	private void onLoginSuccess(String uid, String token) {
		onLoginSuccess(uid, token, Constants.LOGINTYPE_);
	}

	private void onLoginSuccess(String uid, String token, String type) {
		// Calls LoginManager.replaceTempAccount with the pair only when the account name is
		// non-empty.
		if (mBindAccount != null && mBindAccount.length() > 0) {
			LoginManager.replaceTempAccount(mBindAccount, mBindPassword);
		}
		LoginManager.setLoginType(type);
		LoginManager.setUserAccount(mBindAccount);
		LoginManager.isCreateAccount(true);
		LoginManager.onLoginSuccess(mContext, uid, token);

		// The cast needs mContext to be the hosting Activity; the success message shows the
		// account name.
		if (mContext != null) {
			UiUtils.showLoginSuccess(mContext, mBindAccount);
			((Activity) mContext).finish();
		}
	}

	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			System.out.println("---------------onFinish-");

			// onClick also calls this method directly, so the flag, not the timer, decides whether
			// a login starts.
			if (!timeIsFinish) {
				timeIsFinish = true;
				login();
			}

		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division truncates, so 2400 ms remaining shows "(2s)" ahead of the _togame
			// text.
			mButtonAutoLogin.setText("(" + millisUntilFinished / 1000 + "s)"
					+ getResString("_togame"));
		}
	}

}
