/*
 * Wraps a single text field in a response. The body encodes itself as a 4-byte total length that
 * counts itself, followed by a 4-byte text length and the text bytes. The writer back-patches the
 * total, and the reader uses it to stop early or to skip unread trailing bytes.
 */
package com.telvirix.proc;

//Response carrying the CEB sign content
public class CEBSignResponse extends Message {
	public CEBSignResponse() {
		// The message number and the header command number are set to the same value.
		number = 1969;
		header = new MessageRespHeader();
		header.cmdNum = 1969;
		body = new CEBSignRespBody();
	}

	@Override
	public MessageRespHeader header() {
		return (MessageRespHeader)header;
	}

	@Override
	public CEBSignRespBody body() {
		return (CEBSignRespBody)body;
	}

	public class CEBSignRespBody implements MessageBody {
		public String sign_content;

		@Override
		public int readBytes(ByteBuffer byteBuffer) {
			int _count = 0;
			try {
				int _body_length = (int) byteBuffer.getUnsignedInt();
				_count += 4;
				// A declared total of just 4 means no text follows, so sign_content keeps whatever
				// value it had.
				if (_count == _body_length) {
					return _count;
				}
				int sign_content_len = (int) byteBuffer.getUnsignedInt();
				sign_content = "";
				if (sign_content_len > 0) {
					byte[] buffer = new byte[byteBuffer.checkLength(sign_content_len)];
					byteBuffer.getBytes(buffer);
					sign_content = new String(buffer);
					_count += sign_content_len;
				}
				_count += 4;
				if (_count == _body_length) {
					return _count;
				} else if (_count > _body_length) {
					return -1;
				} else {
					// skip fields this version does not know
					byteBuffer.resetPosition(byteBuffer.position() + _body_length - _count);
					_count = _body_length;
				}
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
				// This zero is a placeholder for the total, overwritten once the text size is
				// known.
				byteBuffer.putInt(0);
				_count += 4;
				byte[] sign_content_ = sign_content.getBytes();
				byteBuffer.putUnsignedInt(sign_content_.length);
				byteBuffer.putBytes(sign_content_);
				_count += sign_content_.length + 4;
				int _mark_pos2 = byteBuffer.position();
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
