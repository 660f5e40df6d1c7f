/*
 * Checks that init with the server out of reach still answers, with the message "Net Error", and
 * leaves the channel not inited.
 */
package com.telvirix;

import static org.junit.Assert.assertEquals;



import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InitWithoutServerTest {

	@Test
	public void initStillAnswersWithNoServer() throws Exception {
		TestHost.serverOutOfReach();
		assertEquals("Net Error", TestHost.init(TestHost.game()).getString("message"));
		assertEquals(false, SDKApi.isChannelInited());
	}
}
