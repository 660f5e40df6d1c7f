/*
 * Request 1968 carries three strings: channel, appid and content. The body is a 4-byte total
 * length followed by each string as a 4-byte length and then its bytes, all little-endian through
 * ByteBuffer. writeBytes reserves the length slot, writes the fields, then goes back and fills the
 * slot in. readBytes reads the fields in the same order and stops as soon as its count reaches the
 * declared length.
 */
package com.telvirix.proc;

//Request for a sign of the CEB pay content
public class CEBSignRequest extends Message {
	public CEBSignRequest(){
		number = 1968;
		this.header = new MessageReqHeader();
		this.header.cmdNum = 1968L;
		this.body = new CEBSignReqBody();
	}
	
	public MessageReqHeader header(){
		return (MessageReqHeader)this.header;
	}
	
	public CEBSignReqBody body(){
		return (CEBSignReqBody)this.body;
	}
	
	public class CEBSignReqBody implements MessageBody {
		public String channel;
		public String appid;
		public String content;

		@Override
		public int readBytes(ByteBuffer byteBuffer) {
			int _count = 0;
			try {
				int _body_length = (int)byteBuffer.getUnsignedInt();
				_count += 4;
				// The count includes the length slot. For channel "ab", appid "" and content "xyz"
				// the length is 4+(4+2)+(4+0)+(4+3)=21. A declared length of 4 leaves all three
				// fields null.
				if (_count != _body_length) {
					int channel_len = (int)byteBuffer.getUnsignedInt();
					channel = "";
					if(channel_len > 0){
						// checkLength throws before allocating when the declared length exceeds
						// the remaining bytes; the catch below turns that into -1.
						byte[] buffer = new byte[byteBuffer.checkLength((int)channel_len)];
						byteBuffer.getBytes(buffer);
						channel = new String(buffer);
						_count += channel_len;
					}
					_count += 4;
					if (_count != _body_length) {
						int appid_len = (int)byteBuffer.getUnsignedInt();
						appid = "";
						if(appid_len > 0){
							byte[] buffer = new byte[byteBuffer.checkLength((int)appid_len)];
							byteBuffer.getBytes(buffer);
							appid = new String(buffer);
							_count += appid_len;
						}
						_count += 4;
					}
					if (_count != _body_length) {
						int content_len = (int)byteBuffer.getUnsignedInt();
						content = "";
						if(content_len > 0){
							byte[] buffer = new byte[byteBuffer.checkLength((int)content_len)];
							byteBuffer.getBytes(buffer);
							content = new String(buffer);
							_count += content_len;
						}
						_count += 4;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				// -1 tells the caller the body could not be parsed.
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
				// A null field throws NullPointerException, which gives -1, so all three fields
				// must be set before writing.
				byte[] channel_ = channel.getBytes();
				byteBuffer.putUnsignedInt(channel_.length);
				byteBuffer.putBytes(channel_);
				_count += channel_.length + 4;
				byte[] appid_ = appid.getBytes();
				byteBuffer.putUnsignedInt(appid_.length);
				byteBuffer.putBytes(appid_);
				_count += appid_.length + 4;
				byte[] content_ = content.getBytes();
				byteBuffer.putUnsignedInt(content_.length);
				byteBuffer.putBytes(content_);
				_count += content_.length + 4;
				int _mark_pos2 = byteBuffer.position();
				byteBuffer.resetPosition(_mark_pos);
				// This overwrites the reserved slot in place. ByteBuffer keeps its furthest
				// written byte, so the body is not cut short.
				byteBuffer.putUnsignedInt(_count);
				// Restores the end position so anything written next follows the body.
				byteBuffer.resetPosition(_mark_pos2);
			} catch (Exception e) {
				e.printStackTrace();
				_count = -1;
			}
			return _count;
		}

	}

}
