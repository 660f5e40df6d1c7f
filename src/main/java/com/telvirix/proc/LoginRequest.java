/*
 * Defines the login request message, command 1712, which pairs a 20-byte request header with its
 * body. The body holds the account, password and auth_key strings, nested device and app-version
 * records, and a 4-byte delay value. The constructor sets the command number on both the message
 * and the header, so Message's framing and command check agree. The body writes its fields in
 * declaration order behind a 4-byte total that it fills in afterwards. It reads them back in that
 * order and stops whenever the running count reaches the declared total; a -1 from either nested
 * record aborts the call.
 */
package com.telvirix.proc;

import java.io.ByteArrayOutputStream;

public class LoginRequest extends Message {
	public LoginRequest() {
		number = 1712;
		header = new MessageReqHeader();
		header.cmdNum = 1712;
		body = new LoginReqBody();
	}
	/**
	 * The cast holds as long as header is still the MessageReqHeader installed by the constructor.
	 */
	public MessageReqHeader header() {
		return (MessageReqHeader)header;
	}
	public LoginReqBody body() {
		return (LoginReqBody)body;
	}
	/**
	 * Non-static inner class, so each body instance belongs to an enclosing LoginRequest, which is
	 * how the constructor creates it.
	 */
	public class LoginReqBody implements MessageBody {
		public String account;
		public String password;
		public String auth_key;
		public DeviceInfo device_info = new DeviceInfo();
		public AppVersionInfo version_info = new AppVersionInfo();
		public long delay_ms;

		public int readBytes(ByteBuffer byteBuffer) {
			int _count;
			try{
				int _body_length;
				_body_length = (int)byteBuffer.getUnsignedInt();

				_count = 4;

				if (_count == _body_length) return _count;
				int account_len;
				account_len = (int)byteBuffer.getUnsignedInt();
				account = "";
				if(account_len > 0) {
					byte[] buffer = readField(byteBuffer, account_len);
					account = new String(buffer);
					// Assigning equals adding here because _count is still 4; with an empty
					// account, only the 4-byte length word is counted next.
					_count = 4 + account_len;
				}
				_count += 4;

				if (_count == _body_length) return _count;
				int password_len;
				password_len = (int)byteBuffer.getUnsignedInt();
				password = "";
				if(password_len > 0) {
					byte[] buffer = readField(byteBuffer, password_len);
					password = new String(buffer);
					_count += password_len;
				}
				_count += 4;

				if (_count == _body_length) return _count;
				int auth_key_len;
				auth_key_len = (int)byteBuffer.getUnsignedInt();
				auth_key = "";
				if(auth_key_len > 0) {
					byte[] buffer = readField(byteBuffer, auth_key_len);
					auth_key = new String(buffer);
					_count += auth_key_len;
				}
				_count += 4;

				if (_count == _body_length) return _count;
				// A fresh DeviceInfo replaces the field before reading, so values from an earlier
				// read are not carried over.
				device_info = new DeviceInfo();
				int device_info_ret = device_info.readBytes(byteBuffer);
				if(-1 == device_info_ret) return -1;
				_count += device_info_ret;

				if (_count == _body_length) return _count;
				version_info = new AppVersionInfo();
				int version_info_ret = version_info.readBytes(byteBuffer);
				if(-1 == version_info_ret) return -1;
				_count += version_info_ret;

				if (_count == _body_length) return _count;
				// delay_ms takes a fixed 4 bytes with no length word, mirroring the putUnsignedInt
				// in writeBytes.
				delay_ms = byteBuffer.getUnsignedInt();
				_count += 4;
			} catch(Exception e) {
				e.printStackTrace();
				return -1;
			}

			return _count;
		}

		/**
		 * Copies in chunks of at most 4096 bytes, so allocation follows the bytes actually copied
		 * rather than the declared length.
		 */
		private byte[] readField(ByteBuffer byteBuffer, int length) {
			ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(length, 4096));
			byte[] chunk = new byte[Math.min(length, 4096)];
			int remaining = length;
			while (remaining > 0) {
				if (remaining < chunk.length) chunk = new byte[remaining];
				byteBuffer.getBytes(chunk);
				out.write(chunk, 0, chunk.length);
				remaining -= chunk.length;
			}
			return out.toByteArray();
		}

		public int writeBytes(ByteBuffer byteBuffer) {
			int _count;
			try{
				int _mark_pos = byteBuffer.position();
				byteBuffer.putInt(0);
				_count = 4;
				byte[] account_ = account.getBytes();
				byteBuffer.putUnsignedInt(account_.length);	byteBuffer.putBytes(account_);
				_count +=  account_.length  + 4;
				byte[] password_ = password.getBytes();
				byteBuffer.putUnsignedInt(password_.length);	byteBuffer.putBytes(password_);
				_count +=  password_.length  + 4;
				byte[] auth_key_ = auth_key.getBytes();
				byteBuffer.putUnsignedInt(auth_key_.length);	byteBuffer.putBytes(auth_key_);
				_count +=  auth_key_.length  + 4;
				// Nested records write their own data; their returned size is added so the total
				// written into the placeholder covers them.
				int device_info_ret = device_info.writeBytes(byteBuffer);
				if(-1 == device_info_ret) return -1;
				_count +=  device_info_ret ;
				int version_info_ret = version_info.writeBytes(byteBuffer);
				if(-1 == version_info_ret) return -1;
				_count +=  version_info_ret ;
				byteBuffer.putUnsignedInt(delay_ms);
				_count +=  4 ;

				int _mark_pos2 = byteBuffer.position();
				byteBuffer.resetPosition(_mark_pos);
				// The total counts its own 4 bytes, so readBytes on the other side can compare its
				// running count against it directly.
				byteBuffer.putUnsignedInt(_count);
				byteBuffer.resetPosition(_mark_pos2);

			}catch (Exception e){
				e.printStackTrace();
				return -1;
			}
			return _count;
		}
	}
}
