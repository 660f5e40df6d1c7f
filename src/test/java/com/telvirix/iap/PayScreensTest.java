package com.telvirix.iap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.billing.util.BillingActivity;
import com.telvirix.SDKApi;
import com.telvirix.TestHost;
import com.telvirix.bean.ProductManager;
import com.telvirix.req.MySocket;
import com.telvirix.req.Request;
import com.telvirix.tool.UiUtils;
import com.platform.plugin.AggregatePayStandIn;


import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.SdkServer;

/** Job 13: LocalPayActivity, PayActivity and OverseasPayActivity started with their extras. */
@RunWith(RobolectricTestRunner.class)
public class PayScreensTest {
	private static SdkServer server;

	@BeforeClass
	public static void start() throws Exception {
		server = TestHost.startServer();
	}

	@AfterClass
	public static void stop() throws Exception {
		server.stop();
	}

	private static <T extends Activity> T open(Class<T> type, String order, String sdkName) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra("productId", "gem1")
				.putExtra("order", order).putExtra("num", "1");
		if (sdkName != null) intent.putExtra("sdkName", sdkName);
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Picks a pay SDK in the chooser by its icon, as the user taps it; the icon is labelled with it. */
	private static void choose(Activity screen, String sdkName, int shown) {
		Dialog chooser = ShadowDialog.getLatestDialog();
		assertTrue(chooser instanceof ChoosePTypeDialog);
		assertEquals("60 Gems", ((TextView) chooser.findViewById(UiUtils.getResId(screen, "text_ptype_product"))).getText().toString());
		LinearLayout icons = chooser.findViewById(UiUtils.getResId(screen, "layout_ptype_icons"));
		assertEquals(shown, icons.getChildCount());
		View icon = icons.findViewById(UiUtils.getResDrawableId(screen, "_sdk_" + sdkName));
		assertEquals(sdkName, icon.getContentDescription());
		icon.performClick();
	}

	@Test
	public void payScreens() throws Exception {
		TestHost.GameActivity game = TestHost.loggedInGame();
		AggregatePayStandIn.paid = true;

		// PayActivity: several pay SDKs, so the chooser
		PayTestSupport.Pay viaPay = PayTestSupport.listen();
		PayActivity pay = open(PayActivity.class, "cp-5", null);
		choose(pay, "ipaynow", 3);
		TestHost.waitFor(viaPay::done);
		assertNotNull(viaPay.succeeded);

		// OverseasPayActivity pays through Google Play for the order the game hands over
		SdkServer.Order order = new SdkServer.Order();
		order.payNo = "P-ovs"; order.userId = Long.parseLong(SDKApi.getUserId()); order.productId = "gem1";
		order.quantity = 1; order.cpExt = "cp-6";
		server.orders.put(order.payNo, order);
		SDKApi.setInnerOrder(order.payNo);
		BillingActivity.paid = true;
		PayTestSupport.Pay viaOverseas = PayTestSupport.listen();
		OverseasPayActivity overseas = open(OverseasPayActivity.class, "cp-6", "googleplay");
		TestHost.answerStartedActivity(overseas);
		TestHost.waitFor(viaOverseas::done);
		assertNotNull(viaOverseas.succeeded);
		assertEquals("paid", order.status);
		assertTrue(order.receipt.contains("gem1"));
		// ... and, with anti-fake-pay off, commits the order once Google Play has paid
		PayTestSupport.setAgainstFakePay("false");
		SDKApi.setInnerOrder("P-ovs2");
		PayTestSupport.Pay committed = PayTestSupport.listen();
		TestHost.answerStartedActivity(open(OverseasPayActivity.class, "cp-6b", "googleplay"));
		TestHost.waitFor(committed::done);
		assertNotNull(committed.succeeded);
		assertTrue(server.orders.get("P-ovs2").receipt.contains("gem1"));
		PayTestSupport.setAgainstFakePay("true");

		// LocalPayActivity pays through the default store plug-in, Google Play
		PayTestSupport.Pay viaStore = PayTestSupport.listen();
		LocalPayActivity store = open(LocalPayActivity.class, "cp-8", null);
		TestHost.answerStartedActivity(store);
		TestHost.waitFor(viaStore::done);
		assertNotNull(viaStore.succeeded);
		// ... and fails when the server can't make the order
		PayTestSupport.Pay offline = PayTestSupport.listen();
		TestHost.serverOutOfReach();
		open(LocalPayActivity.class, "cp-9", null);
		TestHost.waitFor(offline::done);
		assertNotNull(offline.failed);
		MySocket.setHost("127.0.0.1:" + server.getPort());

		// LocalPayActivity under pay way "0": an unknown product fails the pay
		PayTestSupport.setPayWay("0");
		PayTestSupport.Pay unknown = PayTestSupport.listen();
		Robolectric.buildActivity(LocalPayActivity.class, new Intent(RuntimeEnvironment.getApplication(), LocalPayActivity.class)
				.putExtra("productId", "nothing")).setup();
		assertNotNull(unknown.failed);
		// ... and a known one pays through the pay type picked on the screen
		PayTestSupport.Pay picked = PayTestSupport.listen();
		LocalPayActivity national = open(LocalPayActivity.class, "cp-10", null);
		((RadioGroup) national.findViewById(UiUtils.getResId(national, "nationP_radiogroup")))
				.check(UiUtils.getResId(national, "radiobutton_nationP_ipaynow_wechat"));
		national.findViewById(UiUtils.getResId(national, "nationP_pay_confirm")).performClick();
		TestHost.waitFor(picked::done);
		assertNotNull(picked.succeeded);
		PayTestSupport.setPayWay("1");

		// LocalPayActivity, with local pay shown by the channel: the chooser, of the enabled SDKs only
		server.localPay = true;
		Request.create().queryChannelConfig(null);
		TestHost.waitFor(ProductManager::displayLocalpay);
		SDKApi.enablePayChannels("ipaynow;ceb");
		PayTestSupport.Pay viaLocal = PayTestSupport.listen();
		LocalPayActivity local = open(LocalPayActivity.class, "cp-7", null);
		choose(local, "ipaynow", 2);
		TestHost.waitFor(viaLocal::done);
		assertNotNull(viaLocal.succeeded);
	}
}
