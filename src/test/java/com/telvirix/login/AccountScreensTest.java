/*
 * Walks one player through registration, the remembered-account automatic login, cancelling that
 * login, the saved-account list and the forgotten-password help. All of it runs in a single test,
 * so each job starts from the state the last one left. The server is started once for the class;
 * registering adds bob001 to it, and LoginManager's saved accounts carry from one job into the
 * next. Each TestHost.openLogin opens a fresh LoginActivity for a new listener, and isFinishing
 * shows when a screen has closed itself after a successful login.
 */
package com.telvirix.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.SdkServer;

/** Jobs 3, 4 and 6: register, the remembered account, and the forgotten password. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
	private static SdkServer server;

	@BeforeClass
	public static void start() throws Exception {
		server = TestHost.startServer();
	}

	@AfterClass
	public static void stop() throws Exception {
		server.stop();
	}

	@Test
	public void registerRememberAndRecover() throws Exception {
		TestHost.GameActivity game = TestHost.game();
		TestHost.init(game);

		// job 3: register, with the user protocol page
		TestHost.Login registered = new TestHost.Login();
		LoginActivity login = TestHost.openLogin(game, registered);
		TestHost.view(login, "button_regist").performClick();
		// The condition is already true, so this only gives pending work a turn to run before the
		// register view is read.
		TestHost.waitFor(() -> true);
		View protocol = TestHost.view(login, "text_read_protol");
		assertEquals(View.VISIBLE, protocol.getVisibility());
		protocol.performClick();
		// While the protocol page is open the link can't be clicked, so a second tap can't open
		// another copy; destroying the page below makes it clickable again.
		assertFalse(protocol.isClickable());
		Intent page = shadowOf(login).getNextStartedActivity();
		assertEquals(UserProtocolActivity.class.getName(), page.getComponent().getClassName());
		ActivityController<UserProtocolActivity> protocolPage = Robolectric.buildActivity(UserProtocolActivity.class, page).setup();
		WebView web = (WebView) TestHost.view(protocolPage.get(), "webview");
		// The page must load the UserProtocolUrl value that the server returns among its channel
		// params.
		assertEquals(server.params.get("UserProtocolUrl"), shadowOf(web).getLastLoadedUrl());
		protocolPage.pause().stop().destroy();
		assertTrue(protocol.isClickable());
		((EditText) TestHost.view(login, "editText_user")).setText("bob001");
		((EditText) TestHost.view(login, "editText_password")).setText("pass001");
		TestHost.view(login, "button_regist").performClick();
		TestHost.waitFor(registered::done);
		assertNotNull(registered.succeeded);
		// The signed-in user id is the one the server gave the new bob001 account.
		assertEquals(String.valueOf(server.accounts.get("bob001").userId), SDKApi.getUserId());
		assertTrue(login.isFinishing());

		// job 4: the remembered account signs in by itself
		TestHost.Login auto = new TestHost.Login();
		LoginActivity logining = TestHost.openLogin(game, auto);
		// The automatic-login view shows the remembered account before the answer arrives.
		assertEquals("bob001", ((TextView) TestHost.view(logining, "textviewAccount")).getText().toString());
		TestHost.waitFor(auto::done);
		assertNotNull(auto.succeeded);
		assertTrue(logining.isFinishing());

		// cancel goes back to the login screen, and the late answer is dropped
		TestHost.Login canceled = new TestHost.Login();
		LoginActivity back = TestHost.openLogin(game, canceled);
		TestHost.view(back, "button_cancel").performClick();
		// Cancel swaps back to the login layout, seen when button_login reappears; after the
		// pending request ends, the listener must still have heard nothing.
		TestHost.waitFor(() -> TestHost.view(back, "button_login") != null);
		TestHost.waitFor(() -> UiUtils.getLoadingDialog() == null);
		assertFalse(canceled.done());

		// the account list: pick one, delete one
		LoginManager.saveAccount("carol01", "pass002");
		ListView list = TestHost.openAccountList(back);
		assertEquals(2, list.getAdapter().getCount());
		int carol = ((com.telvirix.bean.AccountInfo) list.getAdapter().getItem(0)).getAccount().equals("carol01") ? 0 : 1;
		// Picking a row fills the account field and closes the list, which is why the list is
		// opened again before deleting.
		list.performItemClick(null, carol, carol);
		assertEquals("carol01", ((EditText) TestHost.view(back, "editText_user")).getText().toString());
		list = TestHost.openAccountList(back);
		// carol's row reuses the view first shown for the other account, as a scrolled list does
		View recycled = list.getAdapter().getView(1 - carol, null, list);
		list.getAdapter().getView(carol, recycled, list).findViewById(UiUtils.getResId(back, "image_delete")).performClick();
		assertEquals(1, LoginManager.getAllAccounts().size());
		assertEquals("bob001", LoginManager.getAllAccounts().get(0).getAccount());

		// job 6: the help dialog, its QQ link, and the change-password page
		((EditText) TestHost.view(back, "editText_user")).setText("bob001");
		TestHost.view(back, "button_forget_password").performClick();
		CustomDialog help = (CustomDialog) ShadowDialog.getLatestDialog();
		TextView content = help.findViewById(UiUtils.getResId(back, "textview_content"));
		// The help text must hold exactly one clickable span.
		assertEquals(1, ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class).length);
		View change = help.findViewById(UiUtils.getResId(back, "button_change_password"));
		// The change-password button is shown because the account field holds a name.
		assertEquals(View.VISIBLE, change.getVisibility());
		change.performClick();
		Intent pwd = shadowOf(back).getNextStartedActivity();
		assertEquals(ChangePasswordWebActivity.class.getName(), pwd.getComponent().getClassName());
		ChangePasswordWebActivity pwdPage = Robolectric.buildActivity(ChangePasswordWebActivity.class, pwd).setup().get();
		WebView pwdWeb = (WebView) TestHost.view(pwdPage, "webview_content");
		// The page URL carries the typed account as a query parameter.
		assertTrue(shadowOf(pwdWeb).getLastLoadedUrl().startsWith("https://127.0.0.1/pwd.html?account=bob001"));
		// A back_to_game URL with result=success makes the page finish and return the account
		// named in the URL, here bob002.
		shadowOf(pwdWeb).getWebViewClient().shouldOverrideUrlLoading(pwdWeb,
				"https://local.vendor.example/back_to_game.html?account=bob002&result=success");
		assertTrue(pwdPage.isFinishing());
		// Robolectric doesn't deliver the activity result by itself, so it is handed to the login
		// screen, which writes the returned account into the field.
		shadowOf(back).receiveResult(pwd, shadowOf(pwdPage).getResultCode(), shadowOf(pwdPage).getResultIntent());
		assertEquals("bob002", ((EditText) TestHost.view(back, "editText_user")).getText().toString());
	}
}
