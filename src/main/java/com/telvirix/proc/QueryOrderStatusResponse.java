/*
 * Defines message 1859, a response with a pay number, currency text, two double amounts and a coin
 * count, serialized behind a 4-byte body length that counts itself. readBytes uses readChunked for
 * the two strings and stops at the first field boundary that matches the length. writeBytes writes
 * all five fields and fills in the length afterwards.
 */
package com.telvirix.proc;

import java.io.ByteArrayOutputStream;

public class QueryOrderStatusResponse extends Message {

	public QueryOrderStatusResponse() {
		super();
		number = 1859;
		header = new MessageRespHeader();
		header.cmdNum = 1859;
		body = new QueryOrderStatusRespBody();
	}

	public MessageRespHeader header() {
		return (MessageRespHeader) header;
	}

	public QueryOrderStatusRespBody body() {
		return (QueryOrderStatusRespBody) body;
	}

	/**
	 * Pulls length bytes in pieces of at most 4096, shrinking the array only for the final,
	 * shorter piece; 5000 bytes arrive as 4096 then 904.
	 */
	private static byte[] readChunked(ByteBuffer byteBuffer, int length) {
		ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(length, 4096));
		byte[] chunk = new byte[Math.min(length, 4096)];
		int remaining = length;
		while (remaining > 0) {
			int n = Math.min(remaining, chunk.length);
			if (n < chunk.length)
				chunk = new byte[n];
			byteBuffer.getBytes(chunk);
			out.write(chunk, 0, n);
			remaining -= n;
		}
		return out.toByteArray();
	}

	public class QueryOrderStatusRespBody implements MessageBody {

		public String pay_no;
		public String currency;
		public double amount;
		public double amount_usd;
		public long coin;

		@Override
		public int readBytes(ByteBuffer byteBuffer) {

			int _count = 0;
			try {
				int _body_length = (int) byteBuffer.getUnsignedInt();
				_count += 4;
				if (_count == _body_length)
					return _count;

				// 1
				int pay_no_len = (int) byteBuffer.getUnsignedInt();
				pay_no = "";
				if (pay_no_len > 0) {
					byte[] buffer = readChunked(byteBuffer, pay_no_len);
					// Decoded with the platform default charset, the same encoding getBytes uses
					// in writeBytes.
					pay_no = new String(buffer);
					_count += pay_no_len;
				}
				_count += 4;
				if (_count == _body_length)
					return _count;

				// 2
				int currency_len = (int) byteBuffer.getUnsignedInt();
				currency = "";
				if (currency_len > 0) {
					byte[] buffer = readChunked(byteBuffer, currency_len);
					currency = new String(buffer);
					_count += currency_len;
				}
				_count += 4;
				if (_count == _body_length)
					return _count;

				// 3
				amount = byteBuffer.getDouble();
				// A double occupies 8 bytes.
				_count += 8;
				if (_count == _body_length)
					return _count;

				// 4
				amount_usd = byteBuffer.getDouble();
				_count += 8;
				if (_count == _body_length)
					return _count;

				// 5
				coin = byteBuffer.getUnsignedInt();
				// coin is a 4-byte unsigned value kept in a long.
				_count += 4;
			} catch (Exception e) {
				_count = -1;
				e.printStackTrace();
			}

			return _count;
		}

		@Override
		public int writeBytes(ByteBuffer byteBuffer) {

			int _count = 0;
			try {
				int _mark_pos = byteBuffer.position();
				byteBuffer.putInt(0);
				_count += 4;

				// 1
				byte[] pay_no_ = pay_no.getBytes();
				byteBuffer.putUnsignedInt(pay_no_.length);
				byteBuffer.putBytes(pay_no_);
				_count += pay_no_.length;
				_count += 4;
				// 2
				byte[] currency_ = currency.getBytes();
				byteBuffer.putUnsignedInt(currency_.length);
				byteBuffer.putBytes(currency_);
				_count += currency_.length;
				_count += 4;
				// 3
				byteBuffer.putDouble(amount);
				_count += 8;

				// 4
				byteBuffer.putDouble(amount_usd);
				_count += 8;

				// 5
				byteBuffer.putUnsignedInt(coin);
				_count += 4;

				// With pay_no "P1" and currency "USD" the total is 4 + (4 + 2) + (4 + 3) + 8 + 8 +
				// 4 = 37, and that value is written back into the reserved slot.
				int _mark_pos2 = byteBuffer.position();
				byteBuffer.resetPosition(_mark_pos);
				byteBuffer.putUnsignedInt(_count);
				byteBuffer.resetPosition(_mark_pos2);
			} catch (Exception e) {
				_count = -1;
				e.printStackTrace();
			}
			return _count;
		}

	}

}
