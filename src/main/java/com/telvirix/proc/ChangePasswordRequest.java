/*
 * Carries a user id, a token, the old and new passwords, a key, and nested device and app version
 * records as one request body. Reading and writing use the same order: a 4-byte total that counts
 * itself, the id as an unsigned 4-byte value, four length-prefixed strings, then the two nested
 * records. The reader stops as soon as the bytes it has consumed equal the declared total, so a
 * shorter body leaves later fields as they were. The writer fills in the total last.
 */
package com.telvirix.proc;

//Request to modify user password
public class ChangePasswordRequest extends Message {
	public ChangePasswordRequest() {
		number = 1714;
		header = new MessageReqHeader();
		header.cmdNum = 1714;
		body = new ChangePasswordReqBody();
	}

	@Override
	public MessageReqHeader header() {
		return (MessageReqHeader)header;
	}

	@Override
	public ChangePasswordReqBody body() {
		return (ChangePasswordReqBody)body;
	}

	/**
	 * This is a non-static inner class, so each instance belongs to an enclosing request, as
	 * created in the constructor.
	 */
	public class ChangePasswordReqBody implements MessageBody {
		public long user_id;
		public String token;
		//Old Password
		public String old_password;
		//New Password
		public String new_password;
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
				// The id is read as an unsigned 32-bit value into a long, so ids up to 4294967295
				// round-trip through the same 4 bytes on write.
				user_id = byteBuffer.getUnsignedInt();
				_count += 4;
				if (_count == _body_length) {
					return _count;
				}
				int token_len = (int) byteBuffer.getUnsignedInt();
				// A zero length leaves an empty string rather than null, and only the 4 length
				// bytes are counted.
				token = "";
				if (token_len > 0) {
					byte[] buffer = new byte[byteBuffer.checkLength(token_len)];
					byteBuffer.getBytes(buffer);
					token = new String(buffer);
					_count += token_len;
				}
				_count += 4;
				if (_count == _body_length) {
					return _count;
				}
				int old_password_len = (int) byteBuffer.getUnsignedInt();
				old_password = "";
				if (old_password_len > 0) {
					byte[] buffer = new byte[byteBuffer.checkLength(old_password_len)];
					byteBuffer.getBytes(buffer);
					old_password = new String(buffer);
					_count += old_password_len;
				}
				_count += 4;
				if (_count == _body_length) {
					return _count;
				}
				int new_password_len = (int) byteBuffer.getUnsignedInt();
				new_password = "";
				if (new_password_len > 0) {
					byte[] buffer = new byte[byteBuffer.checkLength(new_password_len)];
					byteBuffer.getBytes(buffer);
					new_password = new String(buffer);
					_count += new_password_len;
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
				// A fresh record replaces the previous one before decoding, so earlier values do
				// not linger. A -1 from the nested reader aborts the whole body.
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
				// record are not consumed here.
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
				// This is a placeholder for the total. With all strings empty and nested records
				// of n and m bytes, the patched value is 4+4+16+n+m.
				byteBuffer.putInt(0);
				_count += 4;
				byteBuffer.putUnsignedInt(user_id);
				_count += 4;
				// Strings use the platform default charset, matching new String(buffer) on read. A
				// null field makes getBytes throw, which is caught and reported as -1.
				byte[] token_ = token.getBytes();
				byteBuffer.putUnsignedInt(token_.length);
				byteBuffer.putBytes(token_);
				_count += token_.length + 4;
				byte[] old_password_ = old_password.getBytes();
				byteBuffer.putUnsignedInt(old_password_.length);
				byteBuffer.putBytes(old_password_);
				_count += old_password_.length + 4;
				byte[] new_password_ = new_password.getBytes();
				byteBuffer.putUnsignedInt(new_password_.length);
				byteBuffer.putBytes(new_password_);
				_count += new_password_.length + 4;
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
				// Seek back to the placeholder, write the final count, then return to the end so
				// later writes follow this body.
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
