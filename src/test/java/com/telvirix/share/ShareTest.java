/*
 * Tests SDKApi.share through Facebook: link and photo shares, invites, game requests, a chooser
 * when several share SDKs are loaded, and a null info table. The share helper calls SDKApi.share,
 * answers as many started activities as the flow opens, and waits for the listener. tracked counts
 * the events recorded in Adjust.events under a token. The sign-in from signInWithPlugin carries
 * through every share in the one test.
 */
package com.telvirix.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.widget.GridView;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.telvirix.SDKApi;
import com.telvirix.TestHost;
import com.telvirix.tool.UiUtils;
import com.platform.plugin.ShareResultListener;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Hashtable;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.SdkServer;

/** Job 14: Facebook share, invites, game requests and the chooser. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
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
	 * Keeps the last outcome as text; onResult does nothing, so only cancel, success and failure
	 * are recorded.
	 */
	static class Share implements ShareResultListener {
		String result;
		public void onResult(int code, String msg) { }
		public void onCanceled() { result = "canceled"; }
		public void onSuccessed() { result = "success"; }
		public void onFailed(int code, String msg) { result = "failed " + code; }
	}

	private static Hashtable<String, String> info(String option) {
		Hashtable<String, String> info = new Hashtable<String, String>();
		info.put("option", option);
		info.put("link", "http://127.0.0.1/game");
		info.put("caption", "Play with me");
		return info;
	}

	/** Shares and answers each Facebook screen it opens until the listener hears back. */
	private static String share(TestHost.GameActivity game, Hashtable<String, String> info, int screens) throws Exception {
		Share listener = new Share();
		SDKApi.share(info, listener);
		// The count depends on the flow: the first link share, for example, opens two screens, a
		// Facebook sign-in and then the share.
		for (int i = 0; i < screens; i++) TestHost.answerStartedActivity(game);
		TestHost.waitFor(() -> listener.result != null);
		return listener.result;
	}

	private static int tracked(String token) {
		int n = 0;
		for (AdjustEvent e : Adjust.events) if (e.eventToken.equals(token)) n++;
		return n;
	}

	@Test
	public void shares() throws Exception {
		TestHost.GameActivity game = TestHost.game();
		TestHost.init(game);
		TestHost.signInWithPlugin(game);

		// a link share signs in to Facebook first, then shares
		assertEquals("success", share(game, info("ShareFacebook"), 2));
		// Exactly one adj_share event is recorded after the first share.
		assertEquals(1, tracked("adj_share"));

		// a photo share
		File picture = new File(game.getCacheDir(), "shot.png");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			// An 8x8 PNG is enough to give SharedImagePath a real image file.
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Hashtable<String, String> photo = info("ShareFacebook");
		photo.put("type", "picture");
		photo.put("SharedImagePath", picture.getPath());
		assertEquals("success", share(game, photo, 1));

		// invites and game requests, under the load entries that name them
		assertEquals("success", share(game, info("inviteFriends"), 1));
		assertEquals("success", share(game, info("inviteRequest"), 1));

		// several share SDKs: the chooser, whose Facebook entry asks once more and shares
		Share chosen = new Share();
		// This overload, which takes the activity, shows the chooser dialog.
		SDKApi.share(game, info("ShareFacebook"), chosen);
		AlertDialog chooser = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		GridView grid = chooser.getWindow().findViewById(UiUtils.getResId(game, "_share_gridview"));
		assertEquals(3, grid.getAdapter().getCount());
		grid.performItemClick(null, 0, 0);
		AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// Picking the Facebook entry opens a second dialog that asks for confirmation.
		assertTrue(confirm != chooser);
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// After the confirmation, only one screen needs answering.
		TestHost.answerStartedActivity(game);
		TestHost.waitFor(() -> chosen.result != null);
		assertEquals("success", chosen.result);

		Share none = new Share();
		SDKApi.share(null, none);
		// A null info table fails at once with code -1, with no wait needed.
		assertEquals("failed -1", none.result);
	}
}
