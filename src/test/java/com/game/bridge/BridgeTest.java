/*
 * Robolectric test that drives the Bridge facade the way a native game engine would. Before the
 * test it starts the test server and loads the engine library named by the bridge.native.lib
 * system property. It then publishes a temp log path through bridge.native.log, and received()
 * reads delegate answers back from that file. The single test runs in order, from onCreate and
 * init through login, payment, role data, events, page loading and logout, to network type and
 * destroy. The order matters, since login needs init and payment and role data need the logged-in
 * user. Asynchronous results are awaited by polling received() or the server's records.
 */
package com.game.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.google.billing.util.BillingActivity;
import com.platform.plugin.ActivityEventListener;
import com.platform.plugin.ConfigManager;
import com.platform.plugin.PluginWrapper;
import com.telvirix.TestHost;
import com.telvirix.tool.UiUtils;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.SdkServer;

/** Job 18: a native game's calls through Bridge, results back through BridgeNative. */
@RunWith(RobolectricTestRunner.class)
public class BridgeTest {
	/**
	 * Shared by all tests in the class; started once before them and stopped once after.
	 */
	private static SdkServer server;
	private static File log;

	@BeforeClass
	public static void start() throws Exception {
		server = TestHost.startServer();
		// the game loads its engine library, which serves BridgeNative
		System.load(System.getProperty("bridge.native.lib"));
		log = File.createTempFile("bridge", ".log");
		// received() reads the file at this same path to see what arrived under each delegate's
		// name.
		System.setProperty("bridge.native.log", log.getPath());
	}

	@AfterClass
	public static void stop() throws Exception {
		server.stop();
		// Removes the temp log so runs do not pile files up.
		log.delete();
	}

	/** What the engine received so far under the delegate's name. */
	private static String received(String delegate) throws Exception {
		List<String> lines = Files.readAllLines(log.toPath());
		// Scanning from the end returns the latest answer for that delegate. The trailing space
		// keeps "loginDelegate" from matching a longer name with the same prefix.
		for (int i = lines.size() - 1; i >= 0; i--) if (lines.get(i).startsWith(delegate + " ")) return lines.get(i);
		// null means nothing has arrived yet, which is what the waitFor conditions poll on.
		return null;
	}

	public static class EngineActivity extends Activity {
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			// Forwards results of activities started from the game, such as the purchase screen,
			// into Bridge.
			Bridge.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Test
	public void engineCalls() throws Exception {
		// setup() takes the activity through create, start and resume, so Bridge gets a running
		// host.
		EngineActivity game = Robolectric.buildActivity(EngineActivity.class).setup().get();
		// an engine library file that won't load leaves the SDK running
		File libs = Files.createTempDirectory("lib").toFile();
		game.getApplicationInfo().nativeLibraryDir = libs.getPath();
		new File(libs, "libleaf.so").createNewFile();
		// The library directory must point at the empty file before onCreate, so the load attempt
		// meets a file that won't load.
		Bridge.onCreate(game, null);

		// Quotes and a backslash in a description check JSON escaping: Gems "x" \ y must arrive as
		// Gems \"x\" \\ y.
		server.products.get(0).describe = "Gems \"x\" \\ y";
		Bridge.onInit();
		TestHost.waitFor(() -> received("initDelegate") != null);
		String init = received("initDelegate");
		// The delegate line is its name, a status (0 here) and a brace-delimited payload.
		assertTrue(init, init.startsWith("initDelegate 0 {"));
		assertTrue(init.contains("products=[{\"id\":\"gem1\""));
		assertTrue(init, init.contains("\"describe\":\"Gems \\\"x\\\" \\\\ y\""));
		assertTrue(init.contains("products_ext=[{\"id\":\"gem1\",\"cp_product_id\":\"com.game.gem1\""));
		assertTrue(init.contains("entryserver_ip=127.0.0.1") && init.contains("entryserver_port=8100"));
		assertTrue(init.contains("GooglePlay_PublicKey=standin-public-key"));
		assertTrue(init.contains("deviceId="));

		ConfigManager.setLoginWay("2");
		Bridge.onLogin();
		TestHost.waitFor(() -> received("loginDelegate") != null);
		// The logged-in user has to be the server's guest account, so its userId must appear in
		// the answer.
		String userId = TestHost.guestUserId(server);
		String login = received("loginDelegate");
		assertTrue(login, login.startsWith("loginDelegate 0 {") && login.contains("userId=" + userId));
		assertTrue(login.contains("token=") && login.contains("sdkAccount="));

		// a game product id pays through the SDK's; an unknown one pays nothing
		Bridge.onPay("com.game.nothing", 1, "cp-8");
		TestHost.waitFor(() -> true);
		// No order may carry cp-8, since that game product id maps to no SDK product.
		assertFalse(server.orders.values().stream().anyMatch(o -> "cp-8".equals(o.cpExt)));
		BillingActivity.paid = true;
		Bridge.onPay("com.game.gem1", 1, "cp-9");
		// With paid set, the answered purchase must come back as status 0 and leave the cp-9 order
		// marked paid on the server.
		TestHost.answerStartedActivity(game);
		TestHost.waitFor(() -> "payDelegate 0 {}".equals(received("payDelegate")));
		assertEquals("payDelegate 0 {}", received("payDelegate"));
		assertTrue(server.orders.values().stream().anyMatch(o -> "cp-9".equals(o.cpExt) && o.status.equals("paid")));

		Bridge.setRoleData("r9", "Knight", 5, "s2", "Server 2", 1, true, "create", 0L);
		TestHost.waitFor(() -> server.roles.size() == 1);
		// The server records a role as userId/serverId/roleId/serverName/roleName, here
		// userId/s2/r9/Server 2/Knight.
		assertEquals(userId + "/s2/r9/Server 2/Knight", server.roles.get(0));

		Bridge.setEventData("Quick login");
		boolean tracked = false;
		// The event name has to be tracked as the Adjust token adj_quick.
		for (AdjustEvent e : Adjust.events) tracked |= e.eventToken.equals("adj_quick");
		assertTrue(tracked);

		Bridge.onLoadPage("http://127.0.0.1/notice.html");
		TestHost.waitFor(() -> true);
		Intent page = shadowOf(game).getNextStartedActivity();
		// onLoadPage starts GotoUI. The test rebuilds that activity from the captured intent and
		// checks that its WebView loaded the same URL.
		assertEquals(GotoUI.class.getName(), page.getComponent().getClassName());
		GotoUI ui = Robolectric.buildActivity(GotoUI.class, page).setup().get();
		WebView web = ui.findViewById(UiUtils.getResId(ui, "webview"));
		assertEquals("http://127.0.0.1/notice.html", shadowOf(web).getLastLoadedUrl());

		Bridge.onLogout();
		// Checked right after the call with no wait, so the logout answer, status 4, is written
		// before onLogout returns.
		assertEquals("logoutDelegate 4 {}", received("logoutDelegate"));

		// The empty alternative accepts the result when neither wifi nor mobile is reported.
		assertTrue(Bridge.getNetworkType().matches("wifi|mobile|"));

		// A one-element array lets the anonymous listener set a flag the test can read afterwards.
		final boolean[] destroyed = new boolean[1];
		PluginWrapper.getActivityEventListener().addListener(new ActivityEventListener() {
			public void onActivityDestroy() { destroyed[0] = true; }
		});
		Bridge.onDestroy();
		// onDestroy must reach listeners registered with PluginWrapper.
		assertTrue(destroyed[0]);
	}
}
