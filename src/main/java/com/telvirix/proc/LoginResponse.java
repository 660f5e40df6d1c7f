/*
 * Defines the login response message, command 1713, which is read with a 16-byte response header.
 * That header's result code decides whether Message parses this body at all. The body carries a
 * 4-byte user_id followed by the user_account and token strings, each as a 4-byte length and its
 * bytes, all behind a 4-byte total that counts itself. readBytes walks the fields in that order
 * and returns early whenever the running count reaches the total. writeBytes writes them in the
 * same order and fills in the total afterwards.
 */
package com.telvirix.proc;

import java.io.ByteArrayOutputStream;

public class LoginResponse extends Message {
	public LoginResponse() {
		number = 1713;
		header = new MessageRespHeader();
		header.cmdNum = 1713;
		body = new LoginRespBody();
	}
	public MessageRespHeader header() {
		return (MessageRespHeader)header;
	}
	public LoginRespBody body() {
		return (LoginRespBody)body;
	}
	public class LoginRespBody implements MessageBody {
		public long user_id;
		public String user_account;
		public String token;

		public int readBytes(ByteBuffer byteBuffer) {
			int _count;
			try{
				int _body_length;
				_body_length = (int)byteBuffer.getUnsignedInt();
				_count = 4;

				if (_count == _body_length) return _count;
				// user_id occupies a fixed 4 bytes with no length word in front of it.
				user_id = byteBuffer.getUnsignedInt();
				_count += 4;

				if (_count == _body_length) return _count;
				int user_account_len;
				user_account_len = (int)byteBuffer.getUnsignedInt();
				user_account = "";
				if(user_account_len > 0) {
					byte[] buffer = readField(byteBuffer, user_account_len);
					user_account = new String(buffer);
					// 8 is the 4-byte total plus the 4-byte user_id already counted; e.g. a 5-byte
					// account makes _count 13, then 17 once its length word is added.
					_count = 8 + user_account_len;
				}
				_count += 4;

				if (_count == _body_length) return _count;
				int token_len;
				token_len = (int)byteBuffer.getUnsignedInt();
				token = "";
				if(token_len > 0) {
					byte[] buffer = readField(byteBuffer, token_len);
					token = new String(buffer);
					_count += token_len;
				}
				// Worked case: user_account "ab" and token "xyz" give 4+4+(4+2)+(4+3) = 21, the
				// same figure writeBytes reports.
				_count += 4;

			} catch(Exception e) {
				e.printStackTrace();
				return -1;
			}

			return _count;
		}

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
				// Placeholder for the total; a null user_account or token makes getBytes throw,
				// and the call returns -1.
				byteBuffer.putInt(0);
				_count = 4;
				byteBuffer.putUnsignedInt(user_id);
				_count +=  4;
				byte[] user_account_ = user_account.getBytes();
				byteBuffer.putUnsignedInt(user_account_.length);	byteBuffer.putBytes(user_account_);
				_count +=  user_account_.length  + 4;
				byte[] token_ = token.getBytes();
				byteBuffer.putUnsignedInt(token_.length);	byteBuffer.putBytes(token_);
				_count +=  token_.length  + 4;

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
