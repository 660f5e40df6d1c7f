/*
 * Checks the wire format of the protocol messages without a network: requests are written to a
 * stream and read back, and replies are framed by reply() and parsed by the response classes. A
 * frame is a little-endian length covering the whole frame, then a header, then a body. readBytes
 * returns the bytes it consumed, or -1 when the frame breaks a rule. The tests cover round trips,
 * a reply over 64 KB, records carrying more bytes than this code reads, lengths that run past
 * their body or the buffer, and replies whose header and body don't match.
 */
package com.telvirix.proc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;

public class MessageTest {

	/** Frames a reply the way the server does: length, response header, body when the result is 0. */
	static byte[] reply(Message resp, int result, boolean withBody) {
		// The buffer has to grow past its 64-byte start, since the reply built in
		// nestedListsSurviveAFramedReply exceeds 64 KB.
		ByteBuffer b = new ByteBuffer(64, "LITTLE_ENDIAN");
		// Holds the place of the frame length until the end is known.
		b.putInt(0);
		((MessageRespHeader) resp.header()).cmdResult = result;
		resp.header().writeBytes(b);
		if (withBody) resp.body().writeBytes(b);
		int end = b.position();
		// Goes back to the start to write the total length, then restores the position to the end;
		// a header-only reply, for example, ends at 20 and starts with 20.
		b.resetPosition();
		b.putInt(end);
		b.resetPosition(end);
		return b.toBytes();
	}

	static DeviceInfo device() {
		DeviceInfo d = new DeviceInfo();
		d.device_id = "dev-1"; d.locale = "en_US"; d.language = "en"; d.model = "m"; d.os = "15";
		d.imei = ""; d.ip = "127.0.0.1"; d.mac = ""; d.idfa = "";
		return d;
	}

	@Test
	public void requestBodyReadsBackWhatItWrote() throws Exception {
		LoginRequest req = new LoginRequest();
		req.body().account = "ab"; req.body().password = "cd"; req.body().auth_key = "k";
		req.body().device_info = device();
		// An app_id above Integer.MAX_VALUE and a major_version of 255 check that unsigned values
		// survive the round trip.
		req.body().version_info.app_id = 4000000000L; req.body().version_info.app_lang = "zh-cn";
		req.body().version_info.channel = "ch"; req.body().version_info.major_version = 255;
		req.body().version_info.ext = "";
		req.body().delay_ms = 10000;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int n = req.writeBytes(out);
		byte[] wire = out.toByteArray();
		assertEquals(wire.length, n);
		// The first two bytes, read little-endian, must give the total length written.
		assertEquals(n, (wire[0] & 0xFF) | (wire[1] & 0xFF) << 8);
		assertEquals(1712, (wire[4] & 0xFF) | (wire[5] & 0xFF) << 8);

		ByteBuffer b = new ByteBuffer(16, "LITTLE_ENDIAN");
		b.putBytes(wire);
		// The body starts at offset 24, after the length and the request header, so reading the
		// body consumes n minus 24 bytes.
		b.resetPosition(24);
		LoginRequest back = new LoginRequest();
		assertEquals(n - 24, back.body().readBytes(b));
		assertEquals("ab", back.body().account);
		assertEquals("cd", back.body().password);
		assertEquals("dev-1", back.body().device_info.device_id);
		assertEquals(4000000000L, back.body().version_info.app_id);
		assertEquals(255, back.body().version_info.major_version);
		assertEquals(10000, back.body().delay_ms);
	}

	@Test
	public void nestedListsSurviveAFramedReply() {
		QueryChannelConfigResponse resp = new QueryChannelConfigResponse();
		QueryChannelConfigResponse.QueryChannelConfigRespBody body = resp.body();
		// 6000 key-value pairs push the frame past the 64 KB that the assertion below requires.
		for (int i = 0; i < 6000; i++) {
			KVPair kv = new KVPair();
			kv.key = "key" + i; kv.value = "value" + i;
			body.channel_params.add(kv);
		}
		PayProductInfo p = new PayProductInfo();
		p.id = "gem1"; p.name = "Gems"; p.describe = "{\"en\":\"Gems\"}"; p.currency = "USD";
		p.amount = 0.99; p.amount_usd = 0.99; p.coin = 100; p.type = "normal"; p.discount = "100";
		body.channel_products.add(p);
		PayProductExtInfo ext = new PayProductExtInfo();
		ext.id = "gem1"; ext.cp_product_id = "game.gem1"; ext.history_discount = "";
		body.channel_products_ext.add(ext);
		body.entryserver_ip = "127.0.0.1"; body.entryserver_port = 65000; body.bbs_url = ""; body.is_enable = true;

		QueryChannelConfigResponse back = new QueryChannelConfigResponse();
		byte[] wire = reply(resp, 0, true);
		assertTrue(wire.length > 64 * 1024);
		// Reading the whole frame returns its full length.
		assertEquals(wire.length, back.readBytes(new ByteArrayInputStream(wire)));
		assertEquals(6000, back.body().channel_params.size());
		assertEquals("value5999", back.body().channel_params.get(5999).value);
		assertEquals(0.99, back.body().channel_products.get(0).amount, 0);
		assertEquals(100, back.body().channel_products.get(0).coin);
		assertEquals("game.gem1", back.body().channel_products_ext.get(0).cp_product_id);
		assertEquals(65000, back.body().entryserver_port);
		assertTrue(back.body().is_enable);
	}

	@Test
	public void bodyLengthRules() {
		PayProductInfo p = new PayProductInfo();
		p.id = "gem1"; p.name = "Gems"; p.describe = ""; p.currency = "USD"; p.type = "normal"; p.discount = "100";
		ByteBuffer b = new ByteBuffer(64, "LITTLE_ENDIAN");
		// The record begins with its own length; below it is overwritten with n + 2 so that it
		// also covers the two extra bytes.
		int n = p.writeBytes(b);
		// a newer server's record carries two more bytes, then the next record follows
		b.putBytes(new byte[] {1, 2});
		b.resetPosition(0);
		b.putUnsignedInt(n + 2);
		// A second copy of the record follows straight after the extra bytes.
		b.resetPosition(n + 2);
		p.writeBytes(b);
		b.resetPosition(0);
		// The reader honours the declared n + 2, skipping the unknown bytes and leaving the buffer
		// at the next record.
		assertEquals(n + 2, new PayProductInfo().readBytes(b));
		PayProductInfo next = new PayProductInfo();
		assertEquals(n, next.readBytes(b));
		assertEquals("gem1", next.id);
		assertEquals("100", next.discount);
		// a string longer than its body is refused before it is read
		ByteBuffer bad = new ByteBuffer(16, "LITTLE_ENDIAN");
		// A 12-byte record whose next value is Integer.MAX_VALUE, far beyond the record.
		bad.putUnsignedInt(12); bad.putUnsignedInt(Integer.MAX_VALUE); bad.putUnsignedInt(0);
		bad.resetPosition(0);
		assertEquals(-1, new PayProductInfo().readBytes(bad));
		// ... as is one longer than the bytes left
		ByteBuffer group = new ByteBuffer(16, "LITTLE_ENDIAN");
		group.putUnsignedInt(12); group.putUnsignedInt(1); group.putUnsignedInt(Integer.MAX_VALUE);
		group.resetPosition(0);
		assertEquals(-1, new GroupInfo().readBytes(group));
	}

	@Test
	public void framingRules() {
		LoginResponse ok = new LoginResponse();
		ok.body().user_id = 7; ok.body().user_account = "ab"; ok.body().token = "t";
		// an error reply is the header alone, and its code reaches the caller
		LoginResponse err = new LoginResponse();
		// A header-only reply is 20 bytes: the 4-byte length plus the response header.
		assertEquals(20, err.readBytes(new ByteArrayInputStream(reply(new LoginResponse(), EC.XA_INVALID_PASSWD, false))));
		assertEquals(EC.XA_INVALID_PASSWD, err.header().cmdResult);
		// an error reply that carries a body is refused
		assertEquals(-1, new LoginResponse().readBytes(new ByteArrayInputStream(reply(ok, EC.XA_INVALID_PASSWD, true))));
		// a reply for another command is refused
		assertEquals(-1, new RegisterResponse().readBytes(new ByteArrayInputStream(reply(ok, 0, true))));
		// a reply cut short is refused
		byte[] full = reply(ok, 0, true);
		// Dropping the last two bytes leaves the frame shorter than its declared length.
		byte[] cut = java.util.Arrays.copyOf(full, full.length - 2);
		assertEquals(-1, new LoginResponse().readBytes(new ByteArrayInputStream(cut)));
		// replies with no body at all, even on success
		assertEquals(20, new CommitReceiptResponse().readBytes(new ByteArrayInputStream(reply(new CommitReceiptResponse(), 0, false))));
	}
}
