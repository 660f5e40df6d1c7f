/*
 * Drives the account login screen end to end against a local SdkServer that is seeded once per
 * class with one account: alice01, password secret01, user 777, token tok777. The test starts
 * SDKApi.login from a host game activity and builds the LoginActivity from the intent it fired. It
 * then clicks the login button three times: with an empty account, with a wrong password, and with
 * the right one. Each click is checked through the toast and the loading dialog, and only the last
 * should reach the listener, setting the SDK's user id, token and remembered account.
 */
package com.telvirix.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.telvirix.SDKApi;
import com.telvirix.TestHost;
import com.telvirix.bean.LoginManager;
import com.telvirix.tool.UiUtils;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.SdkServer;

/** Job 2: the account login screen that SDKApi.login opens for login_way "0". */
@RunWith(RobolectricTestRunner.class)
public class AccountLoginTest {
	/**
	 * Shared by every test in the class: it is started before any test runs and stopped after all
	 * of them, so the account seeded here lasts across tests.
	 */
	private static SdkServer server;

	@BeforeClass
	public static void start() throws Exception {
		server = TestHost.startServer();
		SdkServer.Account a = new SdkServer.Account();
		a.userId = 777; a.account = "alice01"; a.password = "secret01"; a.token = "tok777";
		server.accounts.put(a.account, a);
	}

	@AfterClass
	public static void stop() throws Exception {
		server.stop();
	}

	/**
	 * Looks a string resource up by name through UiUtils, so expected toasts match the screen's
	 * own text instead of hard-coded wording.
	 */
	private static String text(LoginActivity screen, String name) {
		return screen.getString(UiUtils.getResStringId(screen, name));
	}

	@Test
	public void accountAndPasswordLogIn() throws Exception {
		TestHost.GameActivity game = TestHost.game();
		TestHost.init(game);
		TestHost.Login listener = new TestHost.Login();
		SDKApi.login(game, listener);
		Intent started = shadowOf(game).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
		// setup() runs create, start and resume, so the views looked up below exist.
		LoginActivity screen = Robolectric.buildActivity(LoginActivity.class, started).setup().get();
		EditText user = screen.findViewById(UiUtils.getResId(screen, "editText_user"));
		EditText password = screen.findViewById(UiUtils.getResId(screen, "editText_password"));
		Button login = screen.findViewById(UiUtils.getResId(screen, "button_login"));

		// an empty account is refused on the spot
		login.performClick();
		assertEquals(text(screen, "_username_cannot_empty"), ShadowToast.getTextOfLatestToast());
		// No loading dialog shows that the empty-account check happens before any request is sent.
		assertNull(UiUtils.getLoadingDialog());

		// a wrong password shows the server's error
		user.setText("alice01");
		password.setText("wrong001");
		login.performClick();
		// The loading dialog closing marks the end of the request, so the toast is read only after
		// the server's answer is shown.
		TestHost.waitFor(() -> UiUtils.getLoadingDialog() == null);
		assertEquals(text(screen, "_net_invalid_password"), ShadowToast.getTextOfLatestToast());
		assertEquals(false, listener.done());

		password.setText("secret01");
		login.performClick();
		TestHost.waitFor(listener::done);
		assertNotNull(listener.succeeded);
		assertEquals("777", SDKApi.getUserId());
		assertEquals("tok777", SDKApi.getToken());
		// The welcome text carries the placeholder xxx, which is replaced by the account name,
		// here alice01.
		assertEquals(text(screen, "_welcome").replace("xxx", "alice01"), ShadowToast.getTextOfLatestToast());
		assertEquals("alice01", LoginManager.getRecentAccount().getAccount());
	}
}
