/*
 * Covers SDKApi's lifecycle methods reaching listeners registered on PluginWrapper, and plug-in
 * loading through IapPluginManager and PluginManager. It also checks that loading skips a
 * configured name whose class is missing and does not duplicate plug-ins on reload. The two Adjust
 * tests share one check, startsAdjust. That check covers the app token, the sandbox environment,
 * and the resume and pause state following the game activity. It runs once under the default
 * application and once under AdjustMultiDexApplication, selected through @Config.
 */
package com.telvirix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.platform.plugin.ActivityEventListener;
import com.platform.plugin.AdjustMultiDexApplication;
import com.platform.plugin.GooglePlayBilling;
import com.platform.plugin.ConfigManager;
import com.platform.plugin.IapPluginManager;
import com.platform.plugin.PluginManager;
import com.platform.plugin.PluginWrapper;
import com.platform.plugin.UserFacebook;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** Jobs 15 and 17: the Adjust applications, and the host's lifecycle reaching the plug-ins. */
@RunWith(RobolectricTestRunner.class)
public class LifecycleTest {

	@Test
	public void lifecycleReachesPluginListeners() {
		final List<String> heard = new ArrayList<String>();
		PluginWrapper.getActivityEventListener().addListener(new ActivityEventListener() {
			public void onActivityCreate(Bundle b) { heard.add("create"); }
			public void onActivityResume() { heard.add("resume"); }
			public void onActivityPause() { heard.add("pause"); }
			public void onActivityDestroy() { heard.add("destroy"); }
			public void onActivityResult(int req, int res, Intent data) { heard.add("result" + req); }
			public void onNewIntent(Intent intent) { heard.add("intent"); }
		});
		SDKApi.onCreate(null);
		SDKApi.onStart();
		SDKApi.onResume();
		SDKApi.onActivityResult(7, 0, null);
		SDKApi.onNewIntent(new Intent());
		SDKApi.onPause();
		SDKApi.onStop();
		SDKApi.onDestroy();
		// Start and stop leave no entries because this listener records only the six callbacks it
		// overrides. The rest must arrive in call order.
		assertEquals("[create, resume, result7, intent, pause, destroy]", heard.toString());

		// IapPluginManager loads the configured plug-ins from this package
		TestHost.GameActivity game = TestHost.game();
		// init reads the configured plug-in names and must create GooglePlayBilling first and
		// UserFacebook first.
		IapPluginManager.init(game);
		assertTrue(IapPluginManager.getIapSdks().get(0) instanceof GooglePlayBilling);
		assertTrue(IapPluginManager.getUserSdks()[0] instanceof UserFacebook);
		// one whose class is missing is passed over, when the plug-ins reload too
		ConfigManager.getUserSdkNames().add("gone");
		PluginManager.loadUserPlugins(game);
		PluginManager.loadUserPlugins(game);
		// Loading twice with a missing class must give one icon per loadable name. For example,
		// names [facebook, gone] give exactly one icon, not two or zero.
		assertEquals(ConfigManager.getUserSdkNames().size() - 1, PluginManager.getUserIconIds().length);
	}

	private static void startsAdjust() {
		// The application must have started Adjust with this token and the sandbox environment
		// before any activity exists.
		assertEquals("standin-adjust-token", Adjust.config.appToken);
		assertEquals(AdjustConfig.ENVIRONMENT_SANDBOX, Adjust.config.environment);
		// setup() resumes the activity, which must mark Adjust as resumed; pausing it must clear
		// that.
		ActivityController<TestHost.GameActivity> game = Robolectric.buildActivity(TestHost.GameActivity.class).setup();
		assertTrue(Adjust.resumed);
		game.pause();
		assertFalse(Adjust.resumed);
	}

	@Test
	public void adjustApplicationStartsAdjust() {
		startsAdjust();
	}

	@Test
	@Config(application = AdjustMultiDexApplication.class)
	public void adjustMultiDexApplicationStartsAdjust() {
		startsAdjust();
	}
}
