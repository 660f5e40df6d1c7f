/*
 * Defines message 1799, a response whose body is a single is_enable flag, read and written after a
 * 4-byte body length that counts itself.
 */
package com.telvirix.proc;

public class QueryIsEnableLocalPayResponse extends Message {

	public QueryIsEnableLocalPayResponse() {
		super();
		number = 1799;
		header = new MessageRespHeader();
		header.cmdNum = 1799;
		body = new QueryIsEnableLocalPayRespBody();
	}

	public MessageRespHeader header() {
		return (MessageRespHeader) header;
	}

	public QueryIsEnableLocalPayRespBody body() {
		return (QueryIsEnableLocalPayRespBody) body;
	}

	public class QueryIsEnableLocalPayRespBody implements MessageBody {

		public boolean is_enable;

		@Override
		public int readBytes(ByteBuffer byteBuffer) {

			int _count = 0;
			try {
				int _body_length = (int) byteBuffer.getUnsignedInt();
				_count += 4;
				// A body length of 4 means the flag is absent, and is_enable keeps its previous
				// value.
				if (_count == _body_length)
					return _count;

				// 1
				is_enable = byteBuffer.getBoolean();
				_count++;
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
				byteBuffer.putBoolean(is_enable);
				_count++;

				// A full body is 5 bytes, the length plus the one-byte flag, and that 5 is written
				// back into the slot reserved at the start.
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
