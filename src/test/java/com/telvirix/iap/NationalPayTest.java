/*
 * Tests the national pay screen, NationalActivity, which SDKApi.pay starts under pay way "0" after
 * a guest login. The pay helper starts a pay, builds the screen from the Intent the game started
 * and waits until the server has a new order and the screen shows its radio group. The test checks
 * the order's quantity and cp_ext, the product, discount and price text, the toast hint when no
 * pay type is picked, an unpaid and two paid results through AggregatePayStandIn, cancel by the
 * back button, and a cloud-pay failure once the server is out of reach. choose and confirm act as
 * the user's taps.
 */
package com.telvirix.iap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.telvirix.SDKApi;
import com.telvirix.TestHost;
import com.telvirix.tool.UiUtils;
import com.platform.plugin.AggregatePayStandIn;

import java.util.Hashtable;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.SdkServer;

/** Job 9: national pay through the aggregate-pay plug-ins. */
@RunWith(RobolectricTestRunner.class)
public class NationalPayTest {
	/**
	 * One server for all tests in the class; startServer also points MySocket at its port.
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
	 * Counts orders before paying so the wait can tell when this call's order exists; the screen
	 * is returned only after both that order and the radio group are there.
	 */
	private static NationalActivity pay(Activity game, PayTestSupport.Pay listener) throws Exception {
		Hashtable<String, String> info = new Hashtable<String, String>();
		info.put("id", "gem2");
		info.put("cp_ext", "cp-order-1");
		info.put("purchase_num", "2");
		int orders = server.orders.size();
		SDKApi.pay(game, info, listener);
		TestHost.waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
		Intent started = shadowOf(game).getNextStartedActivity();
		NationalActivity screen = Robolectric.buildActivity(NationalActivity.class, started).setup().get();
		TestHost.waitFor(() -> server.orders.size() > orders && screen.findViewById(UiUtils.getResId(screen, "nationP_radiogroup")) != null);
		return screen;
	}

	/**
	 * Checks the radio button named "radiobutton_" plus the pay type, as a tap would; ids are
	 * looked up by name through UiUtils.
	 */
	private static void choose(Activity screen, String payType) {
		((RadioGroup) screen.findViewById(UiUtils.getResId(screen, "nationP_radiogroup")))
				.check(UiUtils.getResId(screen, "radiobutton_" + payType));
	}

	/**
	 * A click on the confirm button; what it does depends on which radio button is checked.
	 */
	private static void confirm(Activity screen) {
		screen.findViewById(UiUtils.getResId(screen, "nationP_pay_confirm")).performClick();
	}

	@Test
	public void nationalPay() throws Exception {
		TestHost.GameActivity game = TestHost.loggedInGame();
		// Sets ConfigManager's mPayWay by reflection; "0" is the pay way under which this test
		// expects the national screen.
		PayTestSupport.setPayWay("0");

		// the server's order and discount, the product and its price
		PayTestSupport.Pay unpaid = new PayTestSupport.Pay();
		NationalActivity screen = pay(game, unpaid);
		// Takes the first order the map yields; the checks below require it to carry this pay's
		// quantity 2 and cp_ext "cp-order-1".
		SdkServer.Order order = server.orders.values().iterator().next();
		assertEquals(2, order.quantity);
		assertEquals("cp-order-1", order.cpExt);
		assertTrue(((TextView) screen.findViewById(UiUtils.getResId(screen, "nationP_pro_name"))).getText().toString().startsWith("330 Gems x 2"));
		assertEquals("8.0/10 of the price", ((TextView) screen.findViewById(UiUtils.getResId(screen, "nationP_pro_discount"))).getText().toString());
		assertEquals("Pay 7.98", ((TextView) screen.findViewById(UiUtils.getResId(screen, "nationP_pay_confirm"))).getText().toString());

		// readable pay types, and a confirm button the player can scroll to
		RadioButton alipay = screen.findViewById(UiUtils.getResId(screen, "radiobutton_nationP_ipaynow_alipay"));
		// The label's text colour must differ from white, and assertScrollsIntoView requires the
		// confirm button's full height to fit on screen.
		assertNotEquals(Color.WHITE, alipay.getCurrentTextColor());
		TestHost.assertScrollsIntoView(TestHost.view(screen, "nationP_pay_confirm"));

		// nothing picked: the hint, and no pay
		confirm(screen);
		// With no pay type checked, confirm shows the hint string as the latest toast, and the
		// listener is left untouched.
		assertEquals(screen.getString(UiUtils.getResStringId(screen, "nationP_hint_text")), ShadowToast.getTextOfLatestToast());
		assertFalse(unpaid.done());

		// unpaid
		choose(screen, "nationP_ipaynow_wechat");
		confirm(screen);
		// AggregatePayStandIn.paid is not yet set, so this wechat pay is expected to fail.
		TestHost.waitFor(unpaid::done);
		assertNotNull(unpaid.failed);

		// paid, through alipay and through cloud pay (signed by the server first)
		AggregatePayStandIn.paid = true;
		// Each pay type needs a fresh pay and screen, since a confirmed paid screen finishes.
		for (String payType : new String[] {"nationP_ipaynow_alipay", "nationP_ceb_cloudpay"}) {
			PayTestSupport.Pay paid = new PayTestSupport.Pay();
			NationalActivity again = pay(game, paid);
			choose(again, payType);
			confirm(again);
			TestHost.waitFor(paid::done);
			assertNotNull(payType, paid.succeeded);
			// The reported price must match the "Pay 7.98" text on the confirm button.
			assertEquals("7.98", paid.succeeded.getString("price"));
			assertTrue(again.isFinishing());
		}

		// back cancels
		PayTestSupport.Pay back = new PayTestSupport.Pay();
		NationalActivity last = pay(game, back);
		// The back click runs at once, so canceled is checked without waiting.
		last.findViewById(UiUtils.getResId(last, "nationP_back")).performClick();
		assertTrue(back.canceled);

		// cloud pay that the server can't sign fails
		PayTestSupport.Pay unsigned = new PayTestSupport.Pay();
		NationalActivity offline = pay(game, unsigned);
		// Done after the screen is open and its order made, so only the cloud-pay signing request
		// finds no server.
		TestHost.serverOutOfReach();
		choose(offline, "nationP_ceb_cloudpay");
		confirm(offline);
		TestHost.waitFor(unsigned::done);
		assertNotNull(unsigned.failed);
	}
}
