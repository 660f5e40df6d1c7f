/*
 * Converts a group record to and from the project's ByteBuffer as a 4-byte total length, a 4-byte
 * unsigned _group_id, then cp_group_id as a 4-byte length plus its bytes. readBytes stops early
 * when the consumed count reaches the declared total and returns the count it consumed. writeBytes
 * fills in the total once both fields are written.
 */
package com.telvirix.proc;

public class GroupInfo implements MessageBody {
	public long _group_id;
	public String cp_group_id;

	@Override
	public int readBytes(ByteBuffer byteBuffer) {
		int _count = 0;
		try {
			int _body_length = (int)byteBuffer.getUnsignedInt();
			_count += 4;
			if (_count != _body_length) {
				_group_id = byteBuffer.getUnsignedInt();
				_count += 4;
				if (_count != _body_length) {
					int cp_group_id_len = (int)byteBuffer.getUnsignedInt();
					cp_group_id = "";
					if(cp_group_id_len > 0){
						byte[] buffer = new byte[byteBuffer.checkLength((int)cp_group_id_len)];
						byteBuffer.getBytes(buffer);
						cp_group_id = new String(buffer);
						_count += cp_group_id_len;
					}
					_count += 4;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			_count = -1;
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
			byteBuffer.putUnsignedInt( _group_id );
			_count += 4;
			byte[] cp_group_id_ = cp_group_id.getBytes();
			byteBuffer.putUnsignedInt(cp_group_id_.length);
			byteBuffer.putBytes(cp_group_id_);
			_count += cp_group_id_.length + 4;
			int _mark_pos2 = byteBuffer.position();
			byteBuffer.resetPosition(_mark_pos);
			// With cp_group_id "abc" the total written is 4 + 4 + 3 + 4 = 15.
			byteBuffer.putUnsignedInt(_count);
			byteBuffer.resetPosition(_mark_pos2);
		} catch (Exception e) {
			e.printStackTrace();
			_count = -1;
		}
		return _count;
	}

}
