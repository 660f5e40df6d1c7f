/*
 * Defines command 1790, a request carrying an auth key, device and app version records, a code
 * string and a Wi-Fi flag, with its body encoded to and decoded from a ByteBuffer. The constructor
 * ties the message number and header command number together and starts the body with fresh device
 * and version records and the flag false. Strings go out as a 4-byte length plus the bytes of
 * String.getBytes() and come back through new String(byte[]), so both directions use the platform
 * default charset. writeBytes and readBytes must keep the same field order.
 */
package com.telvirix.proc;

public class QueryChannelConfigRequest extends Message {
	public QueryChannelConfigRequest() {
		number = 1790;
		header = new MessageReqHeader();
		header.cmdNum = 1790;
		
		body = new QueryChannelConfigReqBody();
	}
	
	public MessageReqHeader header() {
		return (MessageReqHeader)header;
	}
	
	public QueryChannelConfigReqBody body() {
		return (QueryChannelConfigReqBody)body;
	}
	
	public class QueryChannelConfigReqBody implements MessageBody {
		public String auth_key;
		public DeviceInfo device_info;
		public AppVersionInfo version_info;
		public String code;
		public boolean is_wifi;
		
		public QueryChannelConfigReqBody() {
			device_info = new DeviceInfo();
			version_info = new AppVersionInfo();
			is_wifi = false;
			
		}
		
		public int readBytes(ByteBuffer byteBuffer)
		{
			int _body_length, total = 0, auth_key_len, device_info_ret, version_info_ret, code_len;
			
			try{
				_body_length = (int)(byteBuffer.getUnsignedInt());
				total += 4;
				// After each field the running total is compared with the declared length, so a
				// body that ends early is accepted and the fields not yet read keep their prior
				// values.
				if( total == _body_length ) {
					return total;
				}
				
				auth_key_len = (int)(byteBuffer.getUnsignedInt());
				auth_key = "";
				// The length is cast from an unsigned 4-byte value to int, so a value of 2^31 or
				// more turns negative and takes the empty-string branch, counting only the 4
				// length bytes.
				if( auth_key_len > 0 ) {
					byte[] auth_key_buf = new byte[byteBuffer.checkLength(auth_key_len)];
				    byteBuffer.getBytes(auth_key_buf);
				    auth_key = new String(auth_key_buf);
					total += (4 + auth_key_len);
					
				}
				else {
					total += 4;
				}
				if( total == _body_length ) {
					return total;
				}
				
				device_info = new DeviceInfo();
				device_info_ret = device_info.readBytes(byteBuffer);
				if( device_info_ret == -1 ) {
					return -1;
				}
				total += device_info_ret;
				if( total == _body_length ) {
					return total;
				}
				
				version_info = new AppVersionInfo();
				version_info_ret = version_info.readBytes(byteBuffer);
				if( version_info_ret == -1 ) {
					return -1;
				}
				total += version_info_ret;
				if( total == _body_length ) {
					return total;
				}
				
				code_len = (int)(byteBuffer.getUnsignedInt());
				code = "";
				if( code_len > 0 ) {
					byte[] code_buf = new byte[byteBuffer.checkLength(code_len)];
				    byteBuffer.getBytes(code_buf);
				    code = new String(code_buf);
					total += code_len;
					
				}
				total += 4;
				if( total == _body_length ) {
					return total;
				}
				
				is_wifi = byteBuffer.getBoolean();
				total += 1;
				if( total == _body_length ) {
					return total;
				}
				else if( total > _body_length ) {
					// Parsing went past the declared length, so the body is rejected.
					return -1;
				}
				else {
					// Extra bytes beyond the known fields are skipped so the next read starts
					// after this body; with a declared length of 40 and 30 parsed, the position
					// moves ahead 10 and 40 is returned.
					byteBuffer.resetPosition(byteBuffer.position() + _body_length - total);
					return _body_length;
				}
			}
			catch(Exception e){
				 e.printStackTrace();
			     return -1;
			}
		}
		
		public int writeBytes(ByteBuffer byteBuffer)
		{				
			int _mark_pos, _count = 0, ret, _mark_pos2;
			
			try {
				
				_mark_pos = byteBuffer.position();
				byteBuffer.putInt(0);
				_count += 4;
			
				// A null auth_key or code makes getBytes throw, which the catch turns into a -1
				// result.
				byte[] auth_key_ = auth_key.getBytes();
				byteBuffer.putUnsignedInt(auth_key_.length);
				byteBuffer.putBytes(auth_key_);
				_count += (4 + auth_key_.length);
			
				ret = device_info.writeBytes(byteBuffer);
				if( ret == -1 ) {
					return -1;
				}
				_count += ret;
			
				ret = version_info.writeBytes(byteBuffer);
				if( ret == -1 ) {
					return -1;
				}
				_count += ret;
			
				byte[] code_ = code.getBytes();
				byteBuffer.putUnsignedInt(code_.length);
				byteBuffer.putBytes(code_);
				_count += (4 + code_.length);
			
				byteBuffer.putBoolean(is_wifi);
				_count += 1;
			
				
				_mark_pos2 = byteBuffer.position();
				byteBuffer.resetPosition(_mark_pos);
				// The prefix counts itself: with an empty auth_key and code, the body is 4 + 4 + 4
				// + 1 = 13 bytes plus whatever the two nested records wrote.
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
