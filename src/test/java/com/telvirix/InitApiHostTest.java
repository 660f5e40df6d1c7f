package com.telvirix;

import static org.junit.Assert.assertEquals;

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
		SdkServer server = new SdkServer(0).start();
		try {
			MySocket.setHost(null);
			Hashtable<String, String> cpInfo = new Hashtable<String, String>();
			cpInfo.put("Api_Host", "127.0.0.1:" + server.getPort());
			SDKApi.init(TestHost.game(), "10001", "standin-app-key", cpInfo);
			TestHost.waitFor(SDKApi::isChannelInited);
			assertEquals("gem1", SDKApi.getProducts().get(0).id);
			assertEquals(cpInfo, SDKApi.getChannelParams());
		} finally {
			server.stop();
		}
	}
}
