/*
 * Drives Google Play purchases from SDKApi.pay against a local SdkServer shared by the class. The
 * test starts with an init and a sign-in-plug-in login, then runs the same one-unit purchase
 * twice: first before BillingActivity.paid is set, expecting failure, then after, checking the
 * server's paid order, its receipt and its channel. It then covers the four-argument pay form and
 * the path with anti-fake-pay switched off. The pay helper answers the purchase screen and waits
 * for the listener, so each test step is synchronous.
 */
package com.telvirix.iap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.google.billing.util.BillingActivity;
import com.telvirix.SDKApi;
import com.telvirix.TestHost;

import java.util.Hashtable;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.SdkServer;

/** Job 10: Google Play pay through OverseaPay, GooglePlayBilling and the billing stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GooglePlayPayTest {
	/**
	 * One server for all tests in the class; startServer also points MySocket at its port, so it
	 * must run before any SDK request.
	 */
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
	 * Pays for one "gem1" with cp_ext "cp-order-2", runs the screen the game started for a result
	 * and forwards its answer, then returns once the listener has succeeded, failed or been
	 * canceled.
	 */
	static PayTestSupport.Pay pay(TestHost.GameActivity game) throws Exception {
		Hashtable<String, String> info = new Hashtable<String, String>();
		info.put("id", "gem1");
		info.put("cp_ext", "cp-order-2");
		info.put("purchase_num", "1");
		PayTestSupport.Pay listener = new PayTestSupport.Pay();
		SDKApi.pay(game, info, listener);
		// the purchase screen answers, and the game forwards its result to SDKApi
		TestHost.answerStartedActivity(game);
		TestHost.waitFor(listener::done);
		return listener;
	}

	@Test
	public void googlePlayPay() throws Exception {
		TestHost.GameActivity game = TestHost.game();
		TestHost.init(game);
		// The login gives SDKApi the user id that the paid order's userId is compared with below.
		TestHost.signInWithPlugin(game);

		// Expected to fail, since BillingActivity.paid is only set on the next line.
		assertNotNull(pay(game).failed);

		BillingActivity.paid = true;
		PayTestSupport.Pay paid = pay(game);
		assertNotNull(paid.succeeded);
		SdkServer.Order order = null;
		// Keeps the last order whose status is "paid"; assertNotNull then requires at least one.
		for (SdkServer.Order o : server.orders.values()) if (o.status.equals("paid")) order = o;
		assertNotNull(order);
		assertEquals("cp-order-2", order.cpExt);
		assertEquals(String.valueOf(order.userId), SDKApi.getUserId());
		JSONObject receipt = new JSONObject(order.receipt);
		assertEquals("gem1", receipt.getJSONObject("purchase").getString("productId"));
		// The purchase's developerPayload must equal the server's pay number, which ties the
		// receipt to this order.
		assertEquals(order.payNo, receipt.getJSONObject("purchase").getString("developerPayload"));
		assertTrue(order.payChannel.contains("googleplay"));

		// the four-argument form hands the cp order over as "order"
		PayTestSupport.Pay four = new PayTestSupport.Pay();
		SDKApi.pay(game, "gem1", "cp-order-4", four);
		TestHost.answerStartedActivity(game);
		TestHost.waitFor(four::done);
		assertNotNull(four.succeeded);
		boolean paidWithCpOrder = false;
		// The |= makes one matching order among all of them enough.
		for (SdkServer.Order o : server.orders.values()) paidWithCpOrder |= o.status.equals("paid") && o.cpExt.equals("cp-order-4");
		assertTrue(paidWithCpOrder);

		// with anti-fake-pay off Google Play is called at once, and the order made once it has paid
		PayTestSupport.setAgainstFakePay("false");
		// Counted before the pay so that exactly one new order is required.
		int orders = server.orders.size();
		assertNotNull(pay(game).succeeded);
		assertEquals(orders + 1, server.orders.size());
		// Switches anti-fake-pay back on; this line is reached only if every assertion above
		// passed.
		PayTestSupport.setAgainstFakePay("true");
	}
}
