/*
 * Defines message 1956, which pairs a request header with a body of two length-prefixed strings,
 * channel then content, after a 4-byte total length. The constructor gives the message number and
 * the header's cmdNum the same value and creates the concrete header and body. header() and body()
 * cast the inherited fields back to those types. readBytes rejects any string length that would
 * run past the declared total, and writeBytes fills that total in after writing both strings.
 */
package com.telvirix.proc;

public class IPayNowSignRequest extends Message {
	public IPayNowSignRequest(){
		number = 1956;
		this.header = new MessageReqHeader();
		this.header.cmdNum = 1956L;
		this.body = new IPayNowSignReqBody();
	}
	
	public MessageReqHeader header(){
		return (MessageReqHeader)this.header;
	}
	
	public IPayNowSignReqBody body(){
		return (IPayNowSignReqBody)this.body;
	}
	
	/**
	 * A non-static inner class, so code outside the message must create it through an enclosing
	 * instance, as the constructor does.
	 */
	public class IPayNowSignReqBody implements MessageBody {
		public String channel;
		public String content;

		@Override
		public int readBytes(ByteBuffer byteBuffer) {
			int _count = 0;
			try {
				int _body_length = (int)byteBuffer.getUnsignedInt();
				_count += 4;
				if (_count != _body_length) {
					int channel_len = (int)byteBuffer.getUnsignedInt();
					// The length must fit in what the declared total leaves after this prefix:
					// with a total of 20 and 4 bytes consumed, channel_len may be at most 20 − 4 −
					// 4 = 12; a negative length also returns -1.
					if (channel_len < 0 || channel_len > _body_length - _count - 4) return -1;
					channel = "";
					if(channel_len > 0){
						byte[] buffer = new byte[(int)channel_len];
						byteBuffer.getBytes(buffer);
						channel = new String(buffer);
						_count += channel_len;
					}
					_count += 4;
					if (_count != _body_length) {
						int content_len = (int)byteBuffer.getUnsignedInt();
						if (content_len < 0 || content_len > _body_length - _count - 4) return -1;
						content = "";
						if(content_len > 0){
							byte[] buffer = new byte[(int)content_len];
							byteBuffer.getBytes(buffer);
							content = new String(buffer);
							_count += content_len;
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
				byte[] channel_ = channel.getBytes();
				byteBuffer.putUnsignedInt(channel_.length);
				byteBuffer.putBytes(channel_);
				_count += channel_.length + 4;
				byte[] content_ = content.getBytes();
				byteBuffer.putUnsignedInt(content_.length);
				byteBuffer.putBytes(content_);
				_count += content_.length + 4;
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
