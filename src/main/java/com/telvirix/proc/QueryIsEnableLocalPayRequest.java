/*
 * Defines message 1798, a request whose body holds a code, a wifi flag, an auth key and nested
 * DeviceInfo and AppVersionInfo parts, and converts it to and from a byte stream. readBytes
 * returns as soon as the running count equals the leading body length and hands the two nested
 * parts to their own readBytes. writeBytes reserves a 4-byte length slot, writes the fields in the
 * same order and fills in the slot with the total.
 */
package com.telvirix.proc;

import java.io.ByteArrayOutputStream;

public class QueryIsEnableLocalPayRequest extends Message {

	public QueryIsEnableLocalPayRequest() {
		super();
		number = 1798;
		header = new MessageReqHeader();
		header.cmdNum = 1798;
		body = new QueryIsEnableLocalPayReqBody();
	}

	public MessageReqHeader header() {
		return (MessageReqHeader) header;
	}

	public QueryIsEnableLocalPayReqBody body() {
		return (QueryIsEnableLocalPayReqBody) body;
	}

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

	public class QueryIsEnableLocalPayReqBody implements MessageBody {

		public String code;
		public boolean is_wifi;
		public String auth_key;
		public DeviceInfo device_info;
		public AppVersionInfo version_info;

		/**
		 * The nested parts exist from construction, so writeBytes can run on a new body without
		 * setting them first.
		 */
		public QueryIsEnableLocalPayReqBody() {
			device_info = new DeviceInfo();
			version_info = new AppVersionInfo();
		}

		@Override
		public int readBytes(ByteBuffer byteBuffer) {

			int _count = 0;
			try {

				int _body_length = (int) byteBuffer.getUnsignedInt();
				_count += 4;
				// Each of these checks returns once the count reaches the body length, and later
				// fields keep their previous values; a body length of 4 reads nothing further.
				if (_count == _body_length)
					return _count;

				// 1
				int code_len = (int) byteBuffer.getUnsignedInt();
				code = "";
				if (code_len > 0) {
					byte[] buffer = readChunked(byteBuffer, code_len);
					// Decoded with the platform default charset; the length prefix counts bytes,
					// not characters.
					code = new String(buffer);
					_count += code_len;
				}
				_count += 4;
				if (_count == _body_length)
					return _count;

				// 2
				is_wifi = byteBuffer.getBoolean();
				_count++;
				if (_count == _body_length)
					return _count;

				// 3
				int auth_key_len = (int) byteBuffer.getUnsignedInt();
				auth_key = "";
				if (auth_key_len > 0) {
					byte[] buffer = readChunked(byteBuffer, auth_key_len);
					auth_key = new String(buffer);
					_count += auth_key_len;
				}
				_count += 4;
				if (_count == _body_length)
					return _count;

				// 4
				device_info = new DeviceInfo();
				int device_info_ret = device_info.readBytes(byteBuffer);
				// A -1 from the nested read is passed straight up; otherwise its returned size,
				// which includes its own bytes, is added to _count.
				if (device_info_ret == -1)
					return -1;
				_count += device_info_ret;
				if (_count == _body_length)
					return _count;

				// 5
				version_info = new AppVersionInfo();
				int version_info_ret = version_info.readBytes(byteBuffer);
				if (version_info_ret == -1)
					return -1;
				_count += version_info_ret;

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
				byte[] code_ = code.getBytes();
				byteBuffer.putUnsignedInt(code_.length);
				byteBuffer.putBytes(code_);
				_count += code_.length;
				_count += 4;

				// 2
				byteBuffer.putBoolean(is_wifi);
				_count++;

				// 3
				byte[] auth_key_ = auth_key.getBytes();
				byteBuffer.putUnsignedInt(auth_key_.length);
				byteBuffer.putBytes(auth_key_);
				_count += auth_key_.length;
				_count += 4;

				// 4
				int device_info_ret = device_info.writeBytes(byteBuffer);
				if (device_info_ret == -1)
					return -1;
				_count += device_info_ret;

				// 5
				int version_info_ret = version_info.writeBytes(byteBuffer);
				if (version_info_ret == -1)
					return -1;
				_count += version_info_ret;

				// The total patched here is 4 for the length slot, plus the code, flag and auth
				// key bytes, plus the two nested sizes.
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
