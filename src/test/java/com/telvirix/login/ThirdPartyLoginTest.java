/*
 * Signs in through each third-party way, in order, within one test and against one server. Google
 * goes from the login screen in landscape; Facebook, Google and visitor go from the overseas
 * screen chosen by login_way "3"; back cancels; Line signs in at once under login_way "1". Each
 * sign-in leaves an identity on the server keyed by type and a colon, and identityUser turns a
 * type into its user id so the SDK's user id can be checked against it.
 */
package com.telvirix.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.telvirix.SDKApi;
import com.telvirix.TestHost;
import com.telvirix.tool.UiUtils;
import com.platform.plugin.ConfigManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.SdkServer;

/** Job 8: Facebook, Line and Google sign-in, the visitor button, and back. */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartyLoginTest {
	private static SdkServer server;

	@BeforeClass
	public static void start() throws Exception {
		server = TestHost.startServer();
	}

	@AfterClass
	public static void stop() throws Exception {
		server.stop();
	}

	/**
	 * Returns the user id of the first identity, in map iteration order, whose key starts with the
	 * type and a colon, or null when there is none.
	 */
	private static String identityUser(String type) {
		for (java.util.Map.Entry<String, SdkServer.Account> e : server.identities.entrySet()) {
			if (e.getKey().startsWith(type + ":")) return String.valueOf(e.getValue().userId);
		}
		return null;
	}

	/**
	 * Takes the next activity the game started, checks its class, and builds it through setup so
	 * that its views exist.
	 */
	private static <T extends Activity> T open(Activity game, Class<T> type) {
		Intent started = shadowOf(game).getNextStartedActivity();
		assertEquals(type.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(type, started).setup().get();
	}

	@Test
	public void signInThroughEachWay() throws Exception {
		TestHost.GameActivity game = TestHost.game();
		TestHost.init(game);

		// the login screen's last button, Google, scrolled to in landscape
		RuntimeEnvironment.setQualifiers("+land");
		TestHost.Login fromScreen = new TestHost.Login();
		SDKApi.login(game, fromScreen);
		LoginActivity login = open(game, LoginActivity.class);
		View last = login.findViewById(UiUtils.getResId(login, "button_google"));
		TestHost.assertScrollsIntoView(last);
		last.performClick();
		TestHost.waitFor(fromScreen::done);
		assertNotNull(fromScreen.succeeded);
		assertEquals(identityUser("google"), SDKApi.getUserId());

		// login_way "3": the overseas screen's Facebook button, over the Facebook stand-in
		ConfigManager.setLoginWay("3");
		TestHost.Login facebook = new TestHost.Login();
		SDKApi.login(game, facebook);
		OveaseasActivity overseas = open(game, OveaseasActivity.class);
		overseas.findViewById(UiUtils.getResId(overseas, "_button_fb")).performClick();
		// Answers the activity that the Facebook button started, so the overseas screen gets its
		// result.
		TestHost.answerStartedActivity(overseas);
		TestHost.waitFor(facebook::done);
		assertNotNull(facebook.succeeded);
		assertEquals(identityUser("facebook"), SDKApi.getUserId());

		// Google, then the visitor button plays as a guest
		TestHost.Login google = new TestHost.Login();
		// The overseas screen stays open, so new listeners are set directly instead of calling
		// login again.
		SDKApi.setLoginListener(google);
		overseas.findViewById(UiUtils.getResId(overseas, "_button_gg")).performClick();
		TestHost.waitFor(google::done);
		assertEquals(identityUser("google"), SDKApi.getUserId());
		TestHost.Login visitor = new TestHost.Login();
		SDKApi.setLoginListener(visitor);
		overseas.findViewById(UiUtils.getResId(overseas, "_button_visitor")).performClick();
		TestHost.waitFor(visitor::done);
		assertNotNull(visitor.succeeded);
		// The visitor button leaves exactly one guest on the server.
		assertEquals(1, server.guests.size());

		// back cancels
		TestHost.Login back = new TestHost.Login();
		SDKApi.login(game, back);
		OveaseasActivity again = open(game, OveaseasActivity.class);
		again.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The back key reports a cancel to the listener.
		assertTrue(back.canceled);

		// login_way "1" signs in with Line straight away
		ConfigManager.setLoginWay("1");
		TestHost.Login line = new TestHost.Login();
		SDKApi.login(game, line);
		TestHost.waitFor(line::done);
		assertNotNull(line.succeeded);
		assertEquals(identityUser("line"), SDKApi.getUserId());
	}
}
