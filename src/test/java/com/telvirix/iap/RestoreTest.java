package com.telvirix.iap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.google.billing.util.BillingActivity;
import com.google.billing.util.IabHelper;
import com.google.billing.util.Inventory;
import com.telvirix.SDKApi;
import com.telvirix.TestHost;
import com.telvirix.bean.ProductManager;
import com.telvirix.req.MySocket;

import java.util.Hashtable;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.SdkServer;

/** Job 12: restoring purchases the store still holds, and settling stored orders. */
@RunWith(RobolectricTestRunner.class)
public class RestoreTest {
	private static SdkServer server;

	@BeforeClass
	public static void start() throws Exception {
		server = TestHost.startServer();
	}

	@AfterClass
	public static void stop() throws Exception {
		server.stop();
	}

	private static SdkServer.Order order(String status) {
		for (SdkServer.Order o : server.orders.values()) if (o.status.equals(status)) return o;
		return null;
	}

	@Test
	public void restoreAndSettle() throws Exception {
		TestHost.GameActivity game = TestHost.loggedInGame();

		// a paid purchase whose receipt never reaches the server: the store keeps it
		BillingActivity.paid = true;
		Hashtable<String, String> info = new Hashtable<String, String>();
		info.put("id", "gem1");
		info.put("cp_ext", "cp-order-3");
		info.put("purchase_num", "1");
		PayTestSupport.Pay lost = new PayTestSupport.Pay();
		SDKApi.pay(game, info, lost);
		TestHost.waitFor(() -> server.orders.size() == 1);
		TestHost.serverOutOfReach();
		TestHost.answerStartedActivity(game);
		TestHost.waitFor(lost::done);
		assertNotNull(lost.failed);
		MySocket.setHost("127.0.0.1:" + server.getPort());
		SdkServer.Order held = order("unpaid");

		// another unpaid order kept on the device, which QueryPayResult commits, and then forgets,
		// once a restore has consumed the purchase
		SdkServer.Order kept = new SdkServer.Order();
		kept.payNo = "P-kept"; kept.userId = held.userId; kept.productId = "gem1"; kept.quantity = 1;
		server.orders.put(kept.payNo, kept);
		ProductManager.saveRecord(game, "gem1", kept.payNo, "googleplay", "cp-kept", "");
		// beside it, an order for another product, which the purchase's receipt is not for
		ProductManager.saveRecord(game, "gem2", "P-unknown", "googleplay", "cp-unknown", "");

		// restore: the held purchase is committed and consumed
		SDKApi.queryPaynoStatus(null);
		TestHost.waitFor(() -> held.status.equals("paid") && kept.status.equals("paid")
				&& ProductManager.loadRecord(game, kept.payNo).isEmpty());
		final Inventory[] owned = new Inventory[1];
		new IabHelper(game, "").queryInventoryAsync((result, inv) -> owned[0] = inv);
		TestHost.waitFor(() -> owned[0] != null);
		assertTrue(owned[0].getAllOwnedSkus().isEmpty());

		// stored orders: the server settles those it knows, the others stay
		ProductManager.saveRecord(game, "gem1", held.payNo, "googleplay", "cp-order-3", "");
		ProductManager.saveRecord(game, "gem1", "P-unknown", "googleplay", "cp-unknown", "");
		SDKApi.queryPaynoStatus2();
		TestHost.waitFor(() -> ProductManager.loadRecord(game, held.payNo).isEmpty()
				&& ProductManager.loadRecord(game, kept.payNo).isEmpty());
		assertEquals(1, ProductManager.loadAllRecords(game).size());
		assertEquals("cp-unknown", ProductManager.loadRecord(game, "P-unknown").get("cpext"));
	}
}
