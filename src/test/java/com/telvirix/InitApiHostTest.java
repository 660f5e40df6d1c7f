/*
 * Checks that init with the game's own parameters reaches the server named by Api_Host, with no
 * host preset in MySocket. It then checks that products and channel parameters come back and that
 * a purchase event maps to its Adjust token. The server listens on a free port and is stopped in
 * finally, even when an assertion fails.
 */
package com.telvirix;

import static org.junit.Assert.assertEquals;

import com.adjust.sdk.Adjust;
import com.telvirix.req.MySocket;

import java.util.Hashtable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.SdkServer;

/** Job 1: the init overload with the game's own parameters, whose Api_Host picks the server. */
@RunWith(RobolectricTestRunner.class)
public class InitApiHostTest {

	@Test
	public void apiHostPointsAtTheServer() throws Exception {
		// Port 0 lets the system choose a free port; getPort() reports it for Api_Host.
		SdkServer server = new SdkServer(0).start();
		try {
			// With the preset host cleared, Api_Host is the only source of the server address.
			MySocket.setHost(null);
			// a later launch, whose first event is a purchase
			TestHost.GameActivity game = TestHost.game();
			game.getSharedPreferences("start_up", 0).edit().putBoolean("is_not_first", false).commit();
			Hashtable<String, String> cpInfo = new Hashtable<String, String>();
			cpInfo.put("Api_Host", "127.0.0.1:" + server.getPort());
			SDKApi.init(game, "10001", "standin-app-key", cpInfo);
			TestHost.waitFor(SDKApi::isChannelInited);
			assertEquals("gem1", SDKApi.getProducts().get(0).id);
			// The channel params must be the same entries the game passed in.
			assertEquals(cpInfo, SDKApi.getChannelParams());
			Hashtable<String, Object> paid = new Hashtable<String, Object>();
			paid.put("price_double", 0.99);
			paid.put("currency", "USD");
			SDKApi.analytics("purchase", paid);
			TestHost.waitFor(() -> true);
			// Only the last tracked event is checked, so the purchase must be the newest one.
			assertEquals("adj_purchase", Adjust.events.get(Adjust.events.size() - 1).eventToken);
		} finally {
			server.stop();
		}
	}
}
