package com.telvirix.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.telvirix.SDKApi;
import com.telvirix.TestHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.SdkServer;

/** Job 5: guest play from the login screen. */
@RunWith(RobolectricTestRunner.class)
public class GuestScreensTest {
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
	public void newGuestThenReturningGuest() throws Exception {
		TestHost.GameActivity game = TestHost.game();
		TestHost.init(game);
		TestHost.Login first = new TestHost.Login();
		LoginActivity login = TestHost.openLogin(game, first);
		TestHost.view(login, "button_quickLogin").performClick();
		TestHost.waitFor(() -> TestHost.view(login, "button_quickRegister") != null);
		SdkServer.Account guest = server.guests.values().iterator().next();
		assertTrue(((EditText) TestHost.view(login, "editText_user")).getText().toString().endsWith(guest.account));
		assertTrue(((EditText) TestHost.view(login, "editText_password")).getText().toString().endsWith(guest.password));
		TestHost.view(login, "button_quickRegister").performClick();
		TestHost.waitFor(first::done);
		assertNotNull(first.succeeded);
		assertEquals(TestHost.guestUserId(server), SDKApi.getUserId());

		TestHost.Login again = new TestHost.Login();
		TestHost.openLogin(game, again);
		TestHost.waitFor(again::done);
		assertNotNull(again.succeeded);
		assertEquals(TestHost.guestUserId(server), SDKApi.getUserId());
		assertEquals(1, server.guests.size());
	}
}
