/*
 * Serializes a key/value string pair to and from a ByteBuffer as a self-sized record. The record
 * holds a 4-byte total length, then each string as a 4-byte byte count followed by its bytes.
 * writeBytes reserves the length slot, writes both fields and fills the slot in afterwards.
 * readBytes uses that length to stop early on a shorter record and to skip bytes past the value.
 * Both methods return the bytes read or written, or -1 when any step throws.
 */
package com.telvirix.proc;

import java.io.ByteArrayOutputStream;

public class KVPair implements MessageBody {
	public String key;
	public String value;
	
	public int readBytes(ByteBuffer byteBuffer) {
		int _count;
		try{
			int _body_length;
			_body_length = (int)byteBuffer.getUnsignedInt();
			_count = 4;

			// Each check against _body_length lets a record end after any field; fields not
			// reached keep their previous values.
			if (_count == _body_length) return _count;
			int key_len;
			key_len = (int)byteBuffer.getUnsignedInt();
			key = "";
			if(key_len > 0) {
				byte[] buffer = readField(byteBuffer, key_len);
				// Decoded with the platform default charset, the same one getBytes uses in
				// writeBytes.
				key = new String(buffer);
				_count = 4 + key_len;
			}
			_count += 4;

			if (_count == _body_length) return _count;
			int value_len;
			value_len = (int)byteBuffer.getUnsignedInt();
			value = "";
			if(value_len > 0) {
				byte[] buffer = readField(byteBuffer, value_len);
				value = new String(buffer);
				_count += value_len;
			}
			_count += 4;
			// a longer pair from a newer peer: its unknown trailing bytes are skipped
			if (_count > _body_length) return -1;
			// Worked case: a _body_length of 20 with key "ab" and value "cd" gives a _count of 16,
			// so 4 bytes are skipped and 20 is returned.
			byteBuffer.resetPosition(byteBuffer.position() + _body_length - _count);
			_count = _body_length;
		}catch (Exception e){
			e.printStackTrace();
			return -1;
		}

		return _count;
	}

	private byte[] readField(ByteBuffer byteBuffer, int length) {
		// Copies in chunks of at most 4096 bytes, so nothing larger is allocated up front from the
		// declared length; e.g. 10000 bytes arrive as 4096, 4096, then a final 1808-byte chunk.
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

	public int writeBytes(ByteBuffer byteBuffer)
	{
		int _count;
		try{
			int _mark_pos = byteBuffer.position();
			byteBuffer.putInt(0);
			_count = 4;
			byte[] key_ = key.getBytes();
			// A null key or value makes getBytes throw, and the catch returns -1.
			byteBuffer.putUnsignedInt(key_.length);	byteBuffer.putBytes(key_);
			_count +=  key_.length  + 4;
			byte[] value_ = value.getBytes();
			byteBuffer.putUnsignedInt(value_.length);	byteBuffer.putBytes(value_);
			_count +=  value_.length  + 4;

			int _mark_pos2 = byteBuffer.position();
			// Seeks back to write the total into the placeholder, then restores the position so
			// later writes continue after the value.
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
