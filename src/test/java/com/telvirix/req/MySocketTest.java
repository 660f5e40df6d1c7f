/*
 * Exercises MySocket against a real SdkServer on a free local port. The tests cover registering
 * then logging in, the server's error codes, a request that can't be written, and a port with
 * nothing listening. setHost is a static setting shared by every MySocket, so the class sets it
 * before the tests and clears it after them, and nothingListening restores it in a finally block.
 */
package com.telvirix.req;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.telvirix.proc.AppVersionInfo;
import com.telvirix.proc.DeviceInfo;
import com.telvirix.proc.EC;
import com.telvirix.proc.LoginRequest;
import com.telvirix.proc.LoginResponse;
import com.telvirix.proc.RegisterRequest;
import com.telvirix.proc.RegisterResponse;

import java.net.ServerSocket;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.SdkServer;

public class MySocketTest {
	private static SdkServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		// Port 0 lets the system pick a free port, which getPort reads back.
		server = new SdkServer(0).start();
		MySocket.setHost("127.0.0.1:" + server.getPort());
	}

	@AfterClass
	public static void stopServer() throws Exception {
		server.stop();
		MySocket.setHost(null);
	}

	private static DeviceInfo device() {
		DeviceInfo d = new DeviceInfo();
		d.device_id = "d"; d.locale = ""; d.language = ""; d.model = ""; d.os = "";
		d.imei = ""; d.ip = ""; d.mac = ""; d.idfa = "";
		return d;
	}

	private static AppVersionInfo version() {
		AppVersionInfo v = new AppVersionInfo();
		v.app_lang = "en"; v.channel = "c"; v.ext = "";
		return v;
	}

	private static LoginResponse login(String account, String password) {
		LoginRequest req = new LoginRequest();
		req.body().account = account; req.body().password = password; req.body().auth_key = "";
		req.body().device_info = device(); req.body().version_info = version();
		LoginResponse resp = new LoginResponse();
		MySocket socket = new MySocket();
		// The constructor connects, and connected reports whether it managed to.
		assertTrue(socket.connected);
		// call returns whether the exchange completed; the server's verdict is in the response
		// header's cmdResult, where 0 means success.
		assertTrue(socket.call(req, resp));
		return resp;
	}

	@Test
	public void registerThenLogIn() {
		RegisterRequest req = new RegisterRequest();
		req.body().account = "alice"; req.body().password = "secret1"; req.body().auth_key = "";
		req.body().device_info = device(); req.body().version_info = version();
		RegisterResponse reg = new RegisterResponse();
		assertTrue(new MySocket().call(req, reg));
		assertEquals(0, reg.header().cmdResult);

		LoginResponse ok = login("alice", "secret1");
		assertEquals(0, ok.header().cmdResult);
		assertEquals(reg.body().user_id, ok.body().user_id);
		assertEquals(reg.body().token, ok.body().token);

		// A wrong password and an unknown account come back as different codes while call itself
		// still succeeds.
		assertEquals(EC.XA_INVALID_PASSWD, login("alice", "wrong").header().cmdResult);
		assertEquals(EC.XA_NOT_FOUND_ACCOUNT, login("bob", "secret1").header().cmdResult);
		RegisterResponse again = new RegisterResponse();
		assertTrue(new MySocket().call(req, again));
		// Registering the same account a second time is refused with a code.
		assertEquals(EC.XA_ACCOUNT_EXIST, again.header().cmdResult);
	}

	/**
	 * The timeout fails the test if call waits for a reply that never comes.
	 */
	@Test(timeout = 5000)
	public void unwritableRequestIsNotWaitedOn() {
		LoginRequest req = new LoginRequest();
		// Account, password and auth_key are left unset, so the request can't be written and call
		// must return false without waiting.
		req.body().device_info = device(); req.body().version_info = version();
		assertFalse(new MySocket().call(req, new LoginResponse()));
	}

	@Test(timeout = 5000)
	public void nothingListening() throws Exception {
		int port;
		// Binds a free port and closes it at once, leaving a port that is very likely unused when
		// MySocket connects.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		MySocket.setHost("127.0.0.1:" + port);
		try {
			assertFalse(new MySocket().connected);
		} finally {
			MySocket.setHost("127.0.0.1:" + server.getPort());
		}
	}
}
