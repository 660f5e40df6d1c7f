package com.telvirix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.telvirix.login.LoginActivity;
import com.telvirix.req.MySocket;
import com.telvirix.tool.UiUtils;
import com.platform.plugin.ConfigManager;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import standin.SdkServer;

/** Plays the game's part in the tests: a game Activity, the stand-in server, and waiting. */
public final class TestHost {
	/** The game's Activity: forwards activity results to the SDK, as a game must. */
	public static class GameActivity extends Activity {
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			SDKApi.onActivityResult(requestCode, resultCode, data);
		}
	}

	public static SdkServer startServer() throws Exception {
		SdkServer server = new SdkServer(0).start();
		MySocket.setHost("127.0.0.1:" + server.getPort());
		return server;
	}

	/** Points the SDK at a port where nothing listens, as when the server is out of reach. */
	public static void serverOutOfReach() throws Exception {
		try (ServerSocket s = new ServerSocket(0)) {
			MySocket.setHost("127.0.0.1:" + s.getLocalPort());
		}
	}

	/** The user id of the one guest the server keeps. */
	public static String guestUserId(SdkServer server) {
		return String.valueOf(server.guests.values().iterator().next().userId);
	}

	/**
	 * Runs the main looper, its clock included, until the condition holds; requests answer on
	 * other threads.
	 */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.call()) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			if (System.currentTimeMillis() > end) fail("timed out");
			Thread.sleep(5);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static GameActivity game() {
		return Robolectric.buildActivity(GameActivity.class).setup().get();
	}

	public static Bundle init(Activity activity) throws Exception {
		final Bundle[] got = new Bundle[1];
		SDKApi.init(activity, new InitCallback() {
			public void onInitSucceed(Bundle extInfo) { got[0] = extInfo; }
			public void onInitFailed(ErrorInfo errorInfo) { fail(errorInfo.toString()); }
		});
		waitFor(() -> got[0] != null);
		return got[0];
	}

	/**
	 * Runs the screen the host started for a result (a stand-in's) and hands its answer back to
	 * the host, as Android would.
	 */
	public static void answerStartedActivity(Activity host) throws Exception {
		// waits for it; plain starts are queued there too, with request code -1
		final ShadowActivity.IntentForResult[] next = new ShadowActivity.IntentForResult[1];
		waitFor(() -> {
			do next[0] = shadowOf(host).getNextStartedActivityForResult();
			while (next[0] != null && next[0].requestCode < 0);
			return next[0] != null;
		});
		ShadowActivity.IntentForResult started = next[0];
		Class<? extends Activity> type = Class.forName(started.intent.getComponent().getClassName()).asSubclass(Activity.class);
		ActivityController<? extends Activity> screen = Robolectric.buildActivity(type, started.intent).setup();
		shadowOf(host).receiveResult(started.intent, shadowOf(screen.get()).getResultCode(),
				shadowOf(screen.get()).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens the login screen SDKApi.login starts, with its first fragment in place. */
	public static LoginActivity openLogin(Activity game, LoginListener listener) throws Exception {
		LoginActivity screen = startLogin(game, listener).get();
		waitFor(() -> true);
		return screen;
	}

	/** The login screen SDKApi.login starts, set up, for a test that takes it through its lifecycle. */
	public static ActivityController<LoginActivity> startLogin(Activity game, LoginListener listener) {
		SDKApi.login(game, listener);
		return Robolectric.buildActivity(LoginActivity.class, shadowOf(game).getNextStartedActivity()).setup();
	}

	public static View view(Activity screen, String id) {
		return screen.findViewById(UiUtils.getResId(screen, id));
	}

	/** Opens the login screen's drop-down of remembered accounts, as the user taps its arrow. */
	public static ListView openAccountList(Activity screen) {
		view(screen, "imageOpen").performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return (ListView) popup.getContentView().findViewById(UiUtils.getResId(screen, "listview"));
	}

	/** Scrolls the view fully into its window, as the user would, and checks that it got there. */
	public static void assertScrollsIntoView(View view) {
		view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
		Rect shown = new Rect();
		assertTrue(view.getGlobalVisibleRect(shown));
		assertEquals(view.getHeight(), shown.height());
	}

	/** Init, then a quick (guest) login, as a game does before paying. */
	public static GameActivity loggedInGame() throws Exception {
		GameActivity game = game();
		init(game);
		Login login = new Login();
		SDKApi.quickLogin(game, login);
		waitFor(login::done);
		return game;
	}

	/** A login through a sign-in plug-in (login_way "1"), which reloads the sign-in plug-ins. */
	public static void signInWithPlugin(Activity game) throws Exception {
		ConfigManager.setLoginWay("1");
		Login login = new Login();
		SDKApi.login(game, login);
		waitFor(login::done);
	}

	public static class Login implements LoginListener {
		public Bundle succeeded;
		public ErrorInfo failed;
		public boolean canceled;
		public boolean done() { return succeeded != null || failed != null || canceled; }
		public void onLoginSucceed(Bundle info) { succeeded = info == null ? new Bundle() : info; }
		public void onLoginFailed(ErrorInfo errorInfo) { failed = errorInfo; }
		public void onLoginCanceled() { canceled = true; }
	}
}
