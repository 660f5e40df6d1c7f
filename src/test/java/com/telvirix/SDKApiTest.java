package com.telvirix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.platform.plugin.AnalyticsAdjust;
import com.telvirix.TestHost.Login;
import com.telvirix.bean.Keeper;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.SdkServer;

/** Jobs a game runs through SDKApi with no SDK screen: init, quick login, role data, analytics. */
@RunWith(RobolectricTestRunner.class)
public class SDKApiTest {
	private static SdkServer server;

	@BeforeClass
	public static void start() throws Exception {
		server = TestHost.startServer();
	}

	@AfterClass
	public static void stop() throws Exception {
		server.stop();
	}

	private static boolean tracked(String token) {
		for (AdjustEvent e : Adjust.events) if (e.eventToken.equals(token)) return true;
		return false;
	}

	@Test
	public void initQuickLoginRoleDataAndAnalytics() throws Exception {
		TestHost.GameActivity game = TestHost.game();
		// before init a login fails with SDK_NO_INIT
		Login early = new Login();
		SDKApi.quickLogin(game, early);
		assertEquals(ErrorCode.SDK_NO_INIT, early.failed.getCode());

		// job 1: init
		Bundle init = TestHost.init(game);
		assertEquals("success", init.getString("message"));
		assertEquals("gem1", SDKApi.getProducts().get(0).id);
		assertEquals("com.game.gem1", SDKApi.getProductsExt().get(0).cp_product_id);
		assertEquals("127.0.0.1", SDKApi.getEntryServerIp());
		assertEquals("8100", SDKApi.getEntryServerPort());
		assertEquals("standin-public-key", SDKApi.getConfigDevelopInfo().get("GooglePlay_PublicKey"));
		assertTrue("first start sends Install", tracked("adj_install"));

		// job 7: quick login registers a guest for this device, then gets the same guest back
		Login first = new Login();
		SDKApi.quickLogin(game, first);
		TestHost.waitFor(first::done);
		assertNotNull(first.succeeded);
		String userId = SDKApi.getUserId();
		assertEquals(1, server.guests.size());
		assertEquals(TestHost.guestUserId(server), userId);
		assertEquals(server.guests.values().iterator().next().token, SDKApi.getToken());
		Login again = new Login();
		SDKApi.quickLogin(game, again);
		TestHost.waitFor(again::done);
		assertNotNull(again.succeeded);
		assertEquals(userId, SDKApi.getUserId());
		assertEquals(1, server.guests.size());

		// job 16: role data, both forms, reaches the server for the logged-in user
		SDKApi.submitRoleData("r1", "Hero", 3, "s1", "Server 1", 0);
		TestHost.waitFor(() -> server.roles.size() == 1);
		assertEquals(userId + "/s1/r1/Server 1/Hero", server.roles.get(0));
		SDKApi.submitRoleData(new JSONObject().put("RoleId", "r2").put("GroupId", "s1").put("RoleName", "Mage")
				.put("RoleLevel", "1").put("GroupName", "Server 1").put("RoleVip", "0").put("action", "create"));
		TestHost.waitFor(() -> server.roles.size() == 2);
		assertEquals(userId + "/s1/r2/Server 1/Mage", server.roles.get(1));
		// createRole marks the user's first hero once
		assertTrue(Keeper.isFirstCreateRole(game, userId));
		SDKApi.createRole(new JSONObject().put("RoleId", "r2"));
		assertFalse(Keeper.isFirstCreateRole(game, userId));

		// job 15: analytics reaches Adjust with the token Adjust_Key maps
		SDKApi.analytics("Quick login");
		assertTrue(tracked("adj_quick"));
		// the Adjust plug-in's role-data form tracks a login by its mapped token, even as its first event
		new AnalyticsAdjust(game).submitRoleData(new JSONObject().put("action", "login"));
		TestHost.waitFor(() -> true);
		assertTrue(tracked("adj_login"));
	}
}
