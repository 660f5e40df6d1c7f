/*
 * Tests the web pay page, WPActivity, which SDKApi.pay opens while the server has local pay on. A
 * WebView shadow records what the page posts, so the test can check the post address, its MD5 sign
 * of the body and the order fields in the body. Results are given by handing the page's
 * WebViewClient a back-to-game address with a status, which must turn into success, failure or
 * cancel on the listener. The close button's exit dialog and a pay made while the server is out of
 * reach are covered last.
 */
package com.telvirix.iap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;

import com.telvirix.SDKApi;
import com.telvirix.TestHost;
import com.telvirix.tool.MD5;
import com.platform.plugin.ConfigManager;
import com.telvirix.tool.UiUtils;

import java.util.Hashtable;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.ShadowDialog;

import standin.SdkServer;

/** Job 11: the web pay page, its result addresses and its exit dialog. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WebPayTest.PostingWebView.class)
public class WebPayTest {
	/** Keeps what a page posts, which the stock shadow drops. */
	@Implements(WebView.class)
	public static class PostingWebView extends ShadowWebView {
		/**
		 * The last URL and body posted; null until postUrl runs, and each call overwrites both.
		 */
		String postedUrl;
		String postedData;

		@Implementation
		protected void postUrl(String url, byte[] postData) {
			postedUrl = url;
			postedData = new String(postData);
		}
	}

	/**
	 * The address the page goes to when it reports a result; the status appended to it picks the
	 * outcome.
	 */
	private static final String BACK = "https://local.webpay.example/back_to_game.html?status=";
	private static SdkServer server;

	@BeforeClass
	public static void start() throws Exception {
		server = TestHost.startServer();
		// Set once for the class; with it on, the test expects pay to open the web page.
		server.localPay = true;
	}

	@AfterClass
	public static void stop() throws Exception {
		server.stop();
	}

	/**
	 * Returns as soon as the page is built, without waiting for a server order.
	 */
	private static WPActivity pay(Activity game, PayTestSupport.Pay listener) throws Exception {
		Hashtable<String, String> info = new Hashtable<String, String>();
		info.put("id", "gem1");
		info.put("cp_ext", "cp-order-4");
		info.put("purchase_num", "1");
		SDKApi.pay(game, info, listener);
		TestHost.waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
		Intent started = shadowOf(game).getNextStartedActivity();
		return Robolectric.buildActivity(WPActivity.class, started).setup().get();
	}

	/**
	 * Calls the page's WebViewClient directly with the back address, as if the page had navigated
	 * there; its return value is ignored.
	 */
	private static void pageSays(WPActivity page, String status) {
		WebView web = page.findViewById(UiUtils.getResId(page, "webview_content"));
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, BACK + status);
	}

	@Test
	public void webPay() throws Exception {
		TestHost.GameActivity game = TestHost.loggedInGame();

		// the signed order data goes to the web pay port of this machine
		PayTestSupport.Pay success = new PayTestSupport.Pay();
		WPActivity page = pay(game, success);
		WebView web = page.findViewById(UiUtils.getResId(page, "webview_content"));
		PostingWebView posted = Shadow.extract(web);
		// The sign is the MD5 of the exact posted body, so any change in field order or encoding
		// changes the expected address.
		assertEquals("http://127.0.0.1:9311/" + ConfigManager.getWebProductPayPage() + "?sign=" + MD5.md5(posted.postedData)
				+ "&lang=zhcn", posted.postedUrl);
		assertTrue(posted.postedData, posted.postedData.startsWith("appid=10001&channel="));
		assertTrue(posted.postedData.contains("&userid=" + SDKApi.getUserId() + "&"));
		// The "&" on both sides make each check match whole fields rather than a prefix.
		assertTrue(posted.postedData.contains("&item=gem1&price=0.99&cp_ext=cp-order-4&"));

		// the page paid the order: the server has it, and success reports it
		SdkServer.Order order = new SdkServer.Order();
		order.payNo = "W1"; order.userId = Long.parseLong(SDKApi.getUserId()); order.productId = "gem1";
		order.quantity = 1; order.status = "paid";
		server.orders.put(order.payNo, order);
		pageSays(page, "success");
		TestHost.waitFor(success::done);
		assertEquals("USD", success.succeeded.getString("currency"));
		assertEquals(0.99, success.succeeded.getDouble("price"), 0);

		PayTestSupport.Pay failed = new PayTestSupport.Pay();
		// Failure and cancel are checked right after the status is handed over, with no wait.
		pageSays(pay(game, failed), "failed");
		assertNotNull(failed.failed);

		PayTestSupport.Pay canceled = new PayTestSupport.Pay();
		pageSays(pay(game, canceled), "cancel");
		assertTrue(canceled.canceled);

		// close asks first; leaving cancels
		PayTestSupport.Pay closed = new PayTestSupport.Pay();
		WPActivity last = pay(game, closed);
		last.findViewById(UiUtils.getResId(last, "imageview_closewebview")).performClick();
		// The latest dialog is the exit dialog that the close click opened; its confirm button
		// both cancels and finishes the page.
		Dialog exit = ShadowDialog.getLatestDialog();
		exit.findViewById(UiUtils.getResId(last, "button_exit_true")).performClick();
		assertTrue(closed.canceled);
		assertTrue(last.isFinishing());

		// when the server can't be asked, the web page opens too, and its result then fails
		TestHost.serverOutOfReach();
		PayTestSupport.Pay offline = new PayTestSupport.Pay();
		pageSays(pay(game, offline), "success");
		TestHost.waitFor(offline::done);
		assertNotNull(offline.failed);
	}
}
