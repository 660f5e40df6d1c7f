/*
 * Defines command 1854, a request whose body carries a role id, a pay channel name and begin and
 * end time strings, read from and written to a ByteBuffer. The constructor sets the message number
 * and header command number to the same value and starts role_id at 0, while the three strings
 * stay null until set. The body is a 4-byte self-inclusive length, a 4-byte role id, then three
 * length-prefixed strings in the order channel, begin time, end time.
 */
package com.telvirix.proc;

public class QueryExceptionPayOrdersRequest extends Message {
	public QueryExceptionPayOrdersRequest() {
		number = 1854;
		header = new MessageReqHeader();
		header.cmdNum = 1854;
		
		body = new QueryExceptionPayOrdersReqBody();
	}
	
	public MessageReqHeader header() {
		return (MessageReqHeader)header;
	}
	
	public QueryExceptionPayOrdersReqBody body() {
		return (QueryExceptionPayOrdersReqBody)body;
	}
	
	public class QueryExceptionPayOrdersReqBody implements MessageBody {
		public long role_id;
		public String pay_channel;
		public String begin_time;
		public String end_time;
		
		public QueryExceptionPayOrdersReqBody() {
			role_id = 0;
			
		}
		
		public int readBytes(ByteBuffer byteBuffer)
		{
			int _body_length, total = 0, pay_channel_len, begin_time_len, end_time_len;
			
			try{
				_body_length = (int)(byteBuffer.getUnsignedInt());
				total += 4;
				if( total == _body_length ) {
					return total;
				}
				
				// Read as a 4-byte unsigned value, so role_id lands in 0 to 4294967295 even though
				// the field is a long.
				role_id = byteBuffer.getUnsignedInt();
				total += 4;
				if( total == _body_length ) {
					return total;
				}
				
				pay_channel_len = (int)(byteBuffer.getUnsignedInt());
				// Each string length must fit in what the declared length leaves after its own
				// 4-byte prefix; with a length of 20 and 8 bytes used, at most 8 bytes pass. A
				// value of 2^31 or more turns negative after the cast and is rejected as well.
				if( pay_channel_len < 0 || pay_channel_len > _body_length - total - 4 ) return -1;
				pay_channel = "";
				if( pay_channel_len > 0 ) {
					byte[] pay_channel_buf = new byte[pay_channel_len];
				    byteBuffer.getBytes(pay_channel_buf);
				    pay_channel = new String(pay_channel_buf);
					total += (4 + pay_channel_len);
					
				}
				else {
					total += 4;
				}
				if( total == _body_length ) {
					return total;
				}
				
				begin_time_len = (int)(byteBuffer.getUnsignedInt());
				if( begin_time_len < 0 || begin_time_len > _body_length - total - 4 ) return -1;
				begin_time = "";
				if( begin_time_len > 0 ) {
					byte[] begin_time_buf = new byte[begin_time_len];
				    byteBuffer.getBytes(begin_time_buf);
				    begin_time = new String(begin_time_buf);
					total += begin_time_len;
					
				}
				total += 4;
				if( total == _body_length ) {
					return total;
				}
				
				end_time_len = (int)(byteBuffer.getUnsignedInt());
				if( end_time_len < 0 || end_time_len > _body_length - total - 4 ) return -1;
				end_time = "";
				if( end_time_len > 0 ) {
					byte[] end_time_buf = new byte[end_time_len];
				    byteBuffer.getBytes(end_time_buf);
				    end_time = new String(end_time_buf);
					total += end_time_len;
					
				}
				// No comparison with the declared length follows the last string and no trailing
				// bytes are skipped, so the result is the count actually parsed.
				total += 4;
			}
			catch(Exception e){
				 e.printStackTrace();
			     return -1;
			}
		
			return total;
		}
		
		public int writeBytes(ByteBuffer byteBuffer)
		{				
			int _mark_pos, _count = 0, _mark_pos2;
			
			try {
				
				_mark_pos = byteBuffer.position();
				byteBuffer.putInt(0);
				_count += 4;
			
				// role_id is written with the same 4-byte width the read side expects.
				byteBuffer.putUnsignedInt(role_id);
				_count += 4;
			
				byte[] pay_channel_ = pay_channel.getBytes();
				byteBuffer.putUnsignedInt(pay_channel_.length);
				byteBuffer.putBytes(pay_channel_);
				_count += (4 + pay_channel_.length);
			
				byte[] begin_time_ = begin_time.getBytes();
				byteBuffer.putUnsignedInt(begin_time_.length);
				byteBuffer.putBytes(begin_time_);
				_count += (4 + begin_time_.length);
			
				byte[] end_time_ = end_time.getBytes();
				byteBuffer.putUnsignedInt(end_time_.length);
				byteBuffer.putBytes(end_time_);
				_count += (4 + end_time_.length);
			
				
				_mark_pos2 = byteBuffer.position();
				byteBuffer.resetPosition(_mark_pos);
				// The prefix is patched with the full size; with all three strings empty that is 4
				// + 4 + 4 + 4 + 4 = 20 bytes.
				byteBuffer.putUnsignedInt(_count);
				byteBuffer.resetPosition(_mark_pos2);
			
			}
			
			catch(Exception e){
				 e.printStackTrace();
				 _count = -1;
			}
			
			
			return _count;
		}
	}
}
