/*
 * Tests the quick-login guest flow. The first quick login shows a new-guest screen filled in with
 * the account and password the server generated, and its register button finishes the sign-in,
 * including after a failed try. A later openLogin signs the remembered guest in by itself without
 * creating a second guest. The second test checks that destroying the new-guest screen before its
 * countdown ends reaches no listener; each test starts its own server.
 */
package com.telvirix.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.telvirix.SDKApi;
import com.telvirix.TestHost;
import com.telvirix.req.MySocket;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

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
		// The fields must end with the guest's credentials; endsWith allows text shown before
		// them.
		assertTrue(((EditText) TestHost.view(login, "editText_user")).getText().toString().endsWith(guest.account));
		assertTrue(((EditText) TestHost.view(login, "editText_password")).getText().toString().endsWith(guest.password));
		// the server out of reach: the screen stays, and the button tries again
		TestHost.serverOutOfReach();
		int toasts = ShadowToast.shownToastCount();
		TestHost.view(login, "button_quickRegister").performClick();
		TestHost.waitFor(() -> ShadowToast.shownToastCount() > toasts);
		assertFalse(login.isFinishing());
		// Points MySocket back at the live server so that the retry succeeds.
		MySocket.setHost("127.0.0.1:" + server.getPort());
		TestHost.view(login, "button_quickRegister").performClick();
		TestHost.waitFor(first::done);
		assertNotNull(first.succeeded);
		assertEquals(TestHost.guestUserId(server), SDKApi.getUserId());

		TestHost.Login again = new TestHost.Login();
		TestHost.openLogin(game, again);
		TestHost.waitFor(again::done);
		assertNotNull(again.succeeded);
		assertEquals(TestHost.guestUserId(server), SDKApi.getUserId());
		// The returning guest reuses the first one, so the server still holds a single guest.
		assertEquals(1, server.guests.size());
	}

	@Test
	public void leavingTheNewGuestScreenLogsNobodyIn() throws Exception {
		TestHost.GameActivity game = TestHost.game();
		TestHost.init(game);
		TestHost.Login left = new TestHost.Login();
		ActivityController<LoginActivity> leaving = TestHost.startLogin(game, left);
		TestHost.view(leaving.get(), "button_quickLogin").performClick();
		TestHost.waitFor(() -> TestHost.view(leaving.get(), "button_quickRegister") != null);
		// With the activity destroyed, the countdown has nothing left to finish; the loop then
		// runs 50 steps of 100 ms of main looper time, 5 seconds in all, with short real sleeps so
		// background threads can run.
		leaving.pause().stop().destroy();
		// well past the countdown
		for (int i = 0; i < 50; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(10);
		}
		assertFalse(left.done());
	}
}
