/*
 * Serializes three strings, code, name and describe, in that fixed order as a length-prefixed
 * record. The record starts with a 4-byte total that counts itself, then gives each string as a
 * 4-byte byte count and its bytes. writeBytes fills in the placeholder total once all fields are
 * written. readBytes reads the total first and returns as soon as the running count matches it.
 * Strings go through getBytes and new String with the platform default charset, and both methods
 * return the byte count, or -1 when an exception is caught.
 */
package com.telvirix.proc;

import java.io.ByteArrayOutputStream;

public class LanguagesInfo implements MessageBody {
	public String code;
	public String name;
	public String describe;
	
	public int readBytes(ByteBuffer byteBuffer) {
		int _count;
		try{
			int _body_length;
			_body_length = (int)byteBuffer.getUnsignedInt();
			_count = 4;

			// A record holding only its 4-byte total returns here and leaves all three fields
			// untouched.
			if (_count == _body_length) return _count;
			int code_len;
			code_len = (int)byteBuffer.getUnsignedInt();
			code = "";
			if(code_len > 0) {
				byte[] buffer = readField(byteBuffer, code_len);
				code = new String(buffer);
				// Assigning rather than adding works because _count is still 4 at this point.
				_count = 4 + code_len;
			}
			_count += 4;

			if (_count == _body_length) return _count;
			int name_len;
			name_len = (int)byteBuffer.getUnsignedInt();
			name = "";
			if(name_len > 0) {
				byte[] buffer = readField(byteBuffer, name_len);
				name = new String(buffer);
				_count += name_len;
			}
			_count += 4;

			if (_count == _body_length) return _count;
			int describe_len;
			describe_len = (int)byteBuffer.getUnsignedInt();
			describe = "";
			if(describe_len > 0) {
				byte[] buffer = readField(byteBuffer, describe_len);
				describe = new String(buffer);
				_count += describe_len;
			}
			// Reading stops after describe: bytes declared beyond it stay in the buffer, so the
			// returned count can be smaller than _body_length.
			_count += 4;
		}catch (Exception e){
			e.printStackTrace();
			return -1;
		}

		return _count;
	}

	private byte[] readField(ByteBuffer byteBuffer, int length) {
		ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(length, 4096));
		// The chunk size is capped at 4096 so a large declared length does not allocate its full
		// size before any bytes are copied.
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

	public int writeBytes(ByteBuffer byteBuffer)
	{
		int _count;
		try{
			int _mark_pos = byteBuffer.position();
			// Placeholder for the total, overwritten below once _count is known; a null field
			// makes getBytes throw, and the call returns -1.
			byteBuffer.putInt(0);
			_count = 4;
			byte[] code_ = code.getBytes();
			byteBuffer.putUnsignedInt(code_.length);	byteBuffer.putBytes(code_);
			_count +=  code_.length  + 4;
			byte[] name_ = name.getBytes();
			byteBuffer.putUnsignedInt(name_.length);	byteBuffer.putBytes(name_);
			_count +=  name_.length  + 4;
			byte[] describe_ = describe.getBytes();
			byteBuffer.putUnsignedInt(describe_.length);	byteBuffer.putBytes(describe_);
			_count +=  describe_.length  + 4;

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
