/*
 * Defines message 1858, a request carrying a user id, an auth key and nested DeviceInfo and
 * AppVersionInfo parts, and serializes it behind a 4-byte body length that counts itself.
 * readBytes stops at whichever field boundary matches that length. writeBytes reserves the length
 * slot, writes every field, then fills the slot with the total.
 */
package com.telvirix.proc;

import java.io.ByteArrayOutputStream;

public class QueryOrderStatusRequest extends Message {

	public QueryOrderStatusRequest() {
		super();
		number = 1858;
		header = new MessageReqHeader();
		header.cmdNum = 1858;
		body = new QueryOrderStatusReqBody();
	}

	public MessageReqHeader header() {
		return (MessageReqHeader) header;
	}

	public QueryOrderStatusReqBody body() {
		return (QueryOrderStatusReqBody) body;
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

	public class QueryOrderStatusReqBody implements MessageBody {

		public long user_id;
		public String auth_key;
		public DeviceInfo device_info;
		public AppVersionInfo version_info;

		/**
		 * The nested parts exist from construction so writeBytes works on a new body; readBytes
		 * replaces them with fresh instances before reading.
		 */
		public QueryOrderStatusReqBody() {
			device_info = new DeviceInfo();
			version_info = new AppVersionInfo();
		}

		@Override
		public int readBytes(ByteBuffer byteBuffer) {

			int _count = 0;
			try {

				int _body_length = (int) byteBuffer.getUnsignedInt();
				_count += 4;
				if (_count == _body_length)
					return _count;

				// 1
				user_id = byteBuffer.getUnsignedInt();
				// user_id is a 4-byte unsigned value widened to long, so it ranges from 0 to
				// 4294967295.
				_count += 4;
				if (_count == _body_length)
					return _count;

				// 2
				int auth_key_len = (int) byteBuffer.getUnsignedInt();
				// Empty by default, so a zero length reads no payload, though the prefix still
				// costs 4 bytes.
				auth_key = "";
				if (auth_key_len > 0) {
					byte[] buffer = readChunked(byteBuffer, auth_key_len);
					auth_key = new String(buffer);
					_count += auth_key_len;
				}
				_count += 4;
				if (_count == _body_length)
					return _count;

				// 3
				device_info = new DeviceInfo();
				int device_info_ret = device_info.readBytes(byteBuffer);
				// A failed nested read is reported as -1 and nothing further is read.
				if (device_info_ret == -1)
					return -1;
				_count += device_info_ret;
				if (_count == _body_length)
					return _count;

				// 4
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
				byteBuffer.putUnsignedInt(user_id);
				_count += 4;

				// 2
				byte[] auth_key_ = auth_key.getBytes();
				byteBuffer.putUnsignedInt(auth_key_.length);
				byteBuffer.putBytes(auth_key_);
				_count += auth_key_.length;
				_count += 4;

				// 3
				int device_info_ret = device_info.writeBytes(byteBuffer);
				if (device_info_ret == -1)
					return -1;
				_count += device_info_ret;

				// 4
				int version_info_ret = version_info.writeBytes(byteBuffer);
				if (version_info_ret == -1)
					return -1;
				_count += version_info_ret;

				// With a 3-byte auth key the count before the nested parts is 4 + 4 + 4 + 3 = 15,
				// and the two nested sizes are added on top before the total is patched in.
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
