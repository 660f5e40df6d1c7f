/*
 * Defines the OAuth bind request message, command 1706: a request header plus a body of strings
 * and nested device and app-version records behind a self-counting 4-byte total. The wire order
 * differs from the field declarations: oauth_type, oauth_token, auth_key, device_info,
 * version_info, and only then oauth_account. readBytes and writeBytes both follow that order, and
 * readBytes returns early whenever the running count reaches the total. After the last field,
 * readBytes skips any remaining declared bytes and returns -1 if it has read past the total.
 */
package com.telvirix.proc;

import java.io.ByteArrayOutputStream;

public class OAuthBindRequest extends Message {
	public OAuthBindRequest() {
		number = 1706;
		header = new MessageReqHeader();
		header.cmdNum = 1706;
		body = new OAuthBindReqBody();
	}
	public MessageReqHeader header() {
		return (MessageReqHeader)header;
	}
	public OAuthBindReqBody body() {
		return (OAuthBindReqBody)body;
	}
	public class OAuthBindReqBody implements MessageBody {
		public String oauth_type;
		/**
		 * Declared second but sent last on the wire; if fields move, keep the read and write
		 * positions in step.
		 */
		public String oauth_account;
		public String oauth_token;
		public String auth_key;
		public DeviceInfo device_info = new DeviceInfo();
		public AppVersionInfo version_info = new AppVersionInfo();

		public int readBytes(ByteBuffer byteBuffer) {
			int _count;
			try{
				int _body_length;
				_body_length = (int)byteBuffer.getUnsignedInt();

				_count = 4;

				if (_count == _body_length) return _count;
				int oauth_type_len;
				oauth_type_len = (int)byteBuffer.getUnsignedInt();
				oauth_type = "";
				if(oauth_type_len > 0) {
					byte[] buffer = readField(byteBuffer, oauth_type_len);
					oauth_type = new String(buffer);
					// _count is still 4 here, so assigning equals adding.
					_count = 4 + oauth_type_len;
				}
				_count += 4;

				if (_count == _body_length) return _count;
				int oauth_token_len;
				oauth_token_len = (int)byteBuffer.getUnsignedInt();
				oauth_token = "";
				if(oauth_token_len > 0) {
					byte[] buffer = readField(byteBuffer, oauth_token_len);
					oauth_token = new String(buffer);
					_count += oauth_token_len;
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
				// Replaced before reading so values from an earlier read are not carried over.
				device_info = new DeviceInfo();
				int device_info_ret = device_info.readBytes(byteBuffer);
				if(-1 == device_info_ret) return -1;
				_count += device_info_ret;

				if (_count == _body_length) return _count;
				version_info = new AppVersionInfo();
				int version_info_ret = version_info.readBytes(byteBuffer);
				if(-1 == version_info_ret) return -1;
				_count += version_info_ret;

				//可选项
				if (_count == _body_length) return _count;
				int oauth_account_len;
				oauth_account_len = (int)byteBuffer.getUnsignedInt();
				oauth_account = "";
				if(oauth_account_len > 0) {
					byte[] buffer = readField(byteBuffer, oauth_account_len);
					oauth_account = new String(buffer);
					_count += oauth_account_len;
				}
				_count += 4;
				// Example: a declared total of 60 with 52 bytes parsed skips 8 bytes and returns
				// 60, while a total of 48 with 52 parsed falls through to -1.
				if(_count == _body_length) return _count;
				else if(_count <= _body_length)
				{
					//跳过长度
					byteBuffer.resetPosition(byteBuffer.position()+_body_length - _count);
					return _body_length;
				}

			} catch(Exception e) {
				e.printStackTrace();
				return -1;
			}

			return -1;
		}

		private byte[] readField(ByteBuffer byteBuffer, int length) {
			ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(length, 4096));
			// The chunk size is capped at 4096 bytes so a large declared length is not allocated
			// in one piece before copying starts.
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
				// Placeholder for the total, filled in once every field including oauth_account is
				// written; a null string field makes getBytes throw and the call return -1.
				byteBuffer.putInt(0);
				_count = 4;
				byte[] oauth_type_ = oauth_type.getBytes();
				byteBuffer.putUnsignedInt(oauth_type_.length);	byteBuffer.putBytes(oauth_type_);
				_count +=  oauth_type_.length  + 4;
				byte[] oauth_token_ = oauth_token.getBytes();
				byteBuffer.putUnsignedInt(oauth_token_.length);	byteBuffer.putBytes(oauth_token_);
				_count +=  oauth_token_.length  + 4;
				byte[] auth_key_ = auth_key.getBytes();
				byteBuffer.putUnsignedInt(auth_key_.length);	byteBuffer.putBytes(auth_key_);
				_count +=  auth_key_.length  + 4;
				int device_info_ret = device_info.writeBytes(byteBuffer);
				if(-1 == device_info_ret) return -1;
				_count +=  device_info_ret ;
				int version_info_ret = version_info.writeBytes(byteBuffer);
				if(-1 == version_info_ret) return -1;
				_count +=  version_info_ret ;
				// oauth_account is written last, after version_info, matching the optional
				// position readBytes expects.
				byte[] oauth_account_ = oauth_account.getBytes();
				byteBuffer.putUnsignedInt(oauth_account_.length);	byteBuffer.putBytes(oauth_account_);
				_count +=  oauth_account_.length  + 4;

				int _mark_pos2 = byteBuffer.position();
				byteBuffer.resetPosition(_mark_pos);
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
