package com.telvirix.iap;

import com.telvirix.ErrorInfo;
import com.telvirix.PayListener;
import com.platform.plugin.ConfigManager;
import com.platform.plugin.SdkManager;

import android.os.Bundle;

import java.lang.reflect.Field;

/** The game's pay listener, and the pay way and anti-fake-pay switch the settings would give. */
final class PayTestSupport {

	static class Pay implements PayListener {
		Bundle succeeded;
		ErrorInfo failed;
		boolean canceled;
		boolean done() { return succeeded != null || failed != null || canceled; }
		public void onPaySucceed(Bundle info) { succeeded = info == null ? new Bundle() : info; }
		public void onPayFailed(ErrorInfo errorInfo) { failed = errorInfo; }
		public void onPayCanceled() { canceled = true; }
	}

	static void setPayWay(String payWay) throws Exception {
		set(ConfigManager.class, "mPayWay", payWay);
	}

	static void setAgainstFakePay(String on) throws Exception {
		set(SdkManager.class, "againstFakePay", on);
	}

	/** The listener a game's pay call leaves with SDKApi, for screens started on their own. */
	static Pay listen() throws Exception {
		Pay listener = new Pay();
		set(com.telvirix.SDKApi.class, "mPayListener", listener);
		return listener;
	}

	private static void set(Class<?> type, String field, Object value) throws Exception {
		Field f = type.getDeclaredField(field);
		f.setAccessible(true);
		f.set(null, value);
	}
}
