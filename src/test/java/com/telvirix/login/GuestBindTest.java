/*
 * Covers guest play when the server sends KZBindingAccount "yes", which makes a guest sign-in show
 * a binding prompt before it finishes. The single test runs three jobs in order. First the guest
 * goes on without binding; then another saved account is deleted and the remembered guest signs in
 * by itself; then, with sign-in plug-ins cleared, the guest is bound to a typed account. Each of
 * the three must end with the listener succeeding on the guest's user id.
 */
package com.telvirix.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;

import com.telvirix.SDKApi;
import com.telvirix.TestHost;
import com.telvirix.bean.AccountInfo;
import com.telvirix.bean.LoginManager;
import com.telvirix.tool.UiUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.SdkServer;

/** Job 5: binding the guest when the channel asks for it (KZBindingAccount "yes"). */
@RunWith(RobolectricTestRunner.class)
public class GuestBindTest {
	/**
	 * A fresh server for each test, so its guest and account tables start empty.
	 */
	private SdkServer server;

	@Before
	public void start() throws Exception {
		server = TestHost.startServer();
	}

	@After
	public void stop() throws Exception {
		server.stop();
	}

	@Test
	public void bindingTheGuest() throws Exception {
		// Set before init, so the channel config the SDK fetches carries the flag.
		server.params.put("KZBindingAccount", "yes");
		TestHost.GameActivity game = TestHost.game();
		TestHost.init(game);

		// the guest may go on without binding; an account is remembered before it
		TestHost.Login goOn = new TestHost.Login();
		LoginActivity login = TestHost.openLogin(game, goOn);
		// Saved before the guest logs in, so the account list later holds both this account and
		// the guest.
		LoginManager.saveAccount("finch_66", "pass004");
		TestHost.view(login, "button_quickLogin").performClick();
		TestHost.waitFor(() -> TestHost.view(login, "button_bind_account") != null);
		// Back on the binding prompt goes on as the guest without binding.
		TestHost.view(login, "button_back").performClick();
		TestHost.waitFor(goOn::done);
		assertNotNull(goOn.succeeded);
		assertEquals(TestHost.guestUserId(server), SDKApi.getUserId());

		// deleting the other account keeps the guest, which then signs in by itself
		LoginActivity list = TestHost.openLogin(game, new TestHost.Login());
		// Cancel leaves the automatic sign-in for the login screen, which is known to be showing
		// once imageOpen exists.
		TestHost.view(list, "button_cancel").performClick();
		TestHost.waitFor(() -> TestHost.view(list, "imageOpen") != null);
		ListView accounts = TestHost.openAccountList(list);
		int finch = ((AccountInfo) accounts.getAdapter().getItem(0)).getAccount().equals("finch_66") ? 0 : 1;
		// Deleting finch_66 must leave the guest remembered, so the next openLogin signs in as the
		// guest by itself.
		accounts.getAdapter().getView(finch, null, accounts).findViewById(UiUtils.getResId(list, "image_delete")).performClick();
		TestHost.Login kept = new TestHost.Login();
		LoginActivity self = TestHost.openLogin(game, kept);
		TestHost.waitFor(() -> TestHost.view(self, "button_bind_account") != null);
		TestHost.view(self, "button_back").performClick();
		TestHost.waitFor(kept::done);
		assertNotNull(kept.succeeded);
		assertEquals(TestHost.guestUserId(server), SDKApi.getUserId());

		// with no sign-in plug-in, binding asks for an account and password
		com.platform.plugin.ConfigManager.getUserSdkNames().clear();
		TestHost.Login bind = new TestHost.Login();
		LoginActivity again = TestHost.openLogin(game, bind);
		TestHost.view(again, "button_cancel").performClick();
		TestHost.waitFor(() -> TestHost.view(again, "button_quickLogin") != null);
		TestHost.view(again, "button_quickLogin").performClick();
		TestHost.waitFor(() -> TestHost.view(again, "button_bind_account") != null);
		TestHost.view(again, "button_bind_account").performClick();
		// The double underscore matters: this is the form's submit button, a different view from
		// button_bind_account.
		TestHost.waitFor(() -> TestHost.view(again, "button_bind__account") != null);
		// a name that isn't valid sends nothing, and the button may be tapped again
		TestHost.view(again, "button_bind__account").performClick();
		// With empty fields nothing is sent, and the button stays clickable for another try.
		assertTrue(TestHost.view(again, "button_bind__account").isClickable());
		((EditText) TestHost.view(again, "editText_user")).setText("dave001");
		((EditText) TestHost.view(again, "editText_password")).setText("pass003");
		TestHost.view(again, "button_bind__account").performClick();
		TestHost.waitFor(bind::done);
		assertNotNull(bind.succeeded);
		// Binding turns the guest's record into the dave001 account, so both server tables hold
		// the same object and the user id stays the guest's.
		assertEquals(server.guests.values().iterator().next(), server.accounts.get("dave001"));
		assertEquals(TestHost.guestUserId(server), SDKApi.getUserId());
	}
}
