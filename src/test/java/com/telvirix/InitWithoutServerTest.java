package com.telvirix;

import static org.junit.Assert.assertEquals;

import com.telvirix.req.MySocket;

import java.net.ServerSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InitWithoutServerTest {

	@Test
	public void initStillAnswersWithNoServer() throws Exception {
		try (ServerSocket s = new ServerSocket(0)) {
			MySocket.setHost("127.0.0.1:" + s.getLocalPort());
		}
		assertEquals("Net Error", TestHost.init(TestHost.game()).getString("message"));
		assertEquals(false, SDKApi.isChannelInited());
	}
}
