/*
 * Defines message 1957, which pairs a response header with a body holding one string,
 * sign_content, after a 4-byte total length. The constructor gives the message number and the
 * header's cmdNum the same value. header() and body() cast the inherited fields to their concrete
 * types. writeBytes fills in the total after writing the string, and readBytes reads the string
 * only when the total is larger than its own 4 bytes.
 */
package com.telvirix.proc;

public class IPayNowSignResponse extends Message {
	public IPayNowSignResponse(){
		number = 1957;
		this.header = new MessageRespHeader();
		this.header.cmdNum = 1957L;
		this.body = new IPayNowSignRespBody();
	}
	
	public MessageRespHeader header(){
		return (MessageRespHeader)this.header;
	}
	
	public IPayNowSignRespBody body(){
		return (IPayNowSignRespBody)this.body;
	}

	public class IPayNowSignRespBody implements MessageBody {
		public String sign_content;

		@Override
		public int readBytes(ByteBuffer byteBuffer) {
			int _count = 0;
			try {
				int _body_length = (int)byteBuffer.getUnsignedInt();
				_count += 4;
				if (_count != _body_length) {
					int sign_content_len = (int)byteBuffer.getUnsignedInt();
					sign_content = "";
					if(sign_content_len > 0){
						byte[] buffer = new byte[byteBuffer.checkLength((int)sign_content_len)];
						byteBuffer.getBytes(buffer);
						sign_content = new String(buffer);
						_count += sign_content_len;
					}
					// An empty sign_content still counts its 4-byte prefix, giving 8, and "xyz"
					// gives 4 + 4 + 3 = 11.
					_count += 4;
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
				_count = -1;
			}
			return _count;
		}

	}
	
}
