/*
 * Encodes a request body of four length-prefixed strings (payment number, receipt, channel, key)
 * followed by nested device and app version records. Both directions use the same order behind a
 * 4-byte total that counts itself. The writer reserves that total and fills it in last. The reader
 * returns as soon as the consumed bytes equal it, so a body cut short after any string or after
 * the device record leaves later fields at their prior values.
 */
package com.telvirix.proc;

//Commit the payment receipt to the server
public class CommitReceiptRequest extends Message {
	public CommitReceiptRequest() {
		number = 1856;
		header = new MessageReqHeader();
		header.cmdNum = 1856;
		body = new CommitReceiptReqBody();
	}

	@Override
	public MessageReqHeader header() {
		return (MessageReqHeader)header;
	}

	@Override
	public CommitReceiptReqBody body() {
		return (CommitReceiptReqBody)body;
	}

	/**
	 * This is a non-static inner class, so its instances belong to an enclosing request, which
	 * creates one in its constructor.
	 */
	public class CommitReceiptReqBody implements MessageBody {
		//Payment number
		public String pay_no;
		//Receipt string
		public String receipt;
		//Payment channel
		public String pay_channel;
		//Authentication key
		public String auth_key;
		//Device Information
		public DeviceInfo device_info = new DeviceInfo();
		//App version Information
		public AppVersionInfo version_info = new AppVersionInfo();

		@Override
		public int readBytes(ByteBuffer byteBuffer) {
			int _count = 0;
			try {
				int _body_length = (int) byteBuffer.getUnsignedInt();
				_count += 4;
				if (_count == _body_length) {
					return _count;
				}
				int pay_no_len = (int) byteBuffer.getUnsignedInt();
				// A zero length yields an empty string rather than null. For example, a 5-byte
				// number adds 4+5=9 to the count.
				pay_no = "";
				if (pay_no_len > 0) {
					byte[] buffer = new byte[byteBuffer.checkLength(pay_no_len)];
					byteBuffer.getBytes(buffer);
					pay_no = new String(buffer);
					_count += pay_no_len;
				}
				_count += 4;
				if (_count == _body_length) {
					return _count;
				}
				int receipt_len = (int) byteBuffer.getUnsignedInt();
				receipt = "";
				if (receipt_len > 0) {
					byte[] buffer = new byte[byteBuffer.checkLength(receipt_len)];
					byteBuffer.getBytes(buffer);
					receipt = new String(buffer);
					_count += receipt_len;
				}
				_count += 4;
				if (_count == _body_length) {
					return _count;
				}
				int pay_channel_len = (int) byteBuffer.getUnsignedInt();
				pay_channel = "";
				if (pay_channel_len > 0) {
					byte[] buffer = new byte[byteBuffer.checkLength(pay_channel_len)];
					byteBuffer.getBytes(buffer);
					pay_channel = new String(buffer);
					_count += pay_channel_len;
				}
				_count += 4;
				if (_count == _body_length) {
					return _count;
				}
				int auth_key_len = (int) byteBuffer.getUnsignedInt();
				auth_key = "";
				if (auth_key_len > 0) {
					byte[] buffer = new byte[byteBuffer.checkLength(auth_key_len)];
					byteBuffer.getBytes(buffer);
					auth_key = new String(buffer);
					_count += auth_key_len;
				}
				_count += 4;
				if (_count == _body_length) {
					return _count;
				}
				// A fresh DeviceInfo replaces the default before decoding. Its return value is
				// added to the running count, and -1 from it aborts the body.
				device_info = new DeviceInfo();
				int device_info_ret = device_info.readBytes(byteBuffer);
				if (device_info_ret == -1) {
					return -1;
				}
				_count += device_info_ret;
				if (_count == _body_length) {
					return _count;
				}
				version_info = new AppVersionInfo();
				int version_info_ret = version_info.readBytes(byteBuffer);
				if (version_info_ret == -1) {
					return -1;
				}
				// No comparison with the declared total follows, so any bytes after the version
				// record remain unread.
				_count += version_info_ret;
			} catch (Exception e) {
				e.printStackTrace();
				return -1;
			}
			return _count;
		}
		
		@Override
		public int writeBytes(ByteBuffer byteBuffer) {
			int _count = 0;
			try {
				int _mark_pos = byteBuffer.position();
				// This is a placeholder total. With all strings empty and nested records of n and
				// m bytes, the patched value is 4+16+n+m.
				byteBuffer.putInt(0);
				_count += 4;
				// A null string field makes getBytes throw, which the catch turns into -1 after
				// printing the stack trace.
				byte[] pay_no_ = pay_no.getBytes();
				byteBuffer.putUnsignedInt(pay_no_.length);
				byteBuffer.putBytes(pay_no_);
				_count += pay_no_.length + 4;
				byte[] receipt_ = receipt.getBytes();
				byteBuffer.putUnsignedInt(receipt_.length);
				byteBuffer.putBytes(receipt_);
				_count += receipt_.length + 4;
				byte[] pay_channel_ = pay_channel.getBytes();
				byteBuffer.putUnsignedInt(pay_channel_.length);
				byteBuffer.putBytes(pay_channel_);
				_count += pay_channel_.length + 4;
				byte[] auth_key_ = auth_key.getBytes();
				byteBuffer.putUnsignedInt(auth_key_.length);
				byteBuffer.putBytes(auth_key_);
				_count += auth_key_.length + 4;
				int device_info_ret = device_info.writeBytes(byteBuffer);
				if (device_info_ret == -1) {
					return -1;
				}
				_count += device_info_ret;
				int version_info_ret = version_info.writeBytes(byteBuffer);
				if (version_info_ret == -1) {
					return -1;
				}
				_count += version_info_ret;
				int _mark_pos2 = byteBuffer.position();
				// Back-patch the total at the reserved slot, then move back to the end so the
				// caller continues after this body.
				byteBuffer.resetPosition(_mark_pos);
				byteBuffer.putUnsignedInt(_count);
				byteBuffer.resetPosition(_mark_pos2);
			} catch (Exception e) {
				e.printStackTrace();
				return -1;
			}
			return _count;
		}
		
	}
	
}
