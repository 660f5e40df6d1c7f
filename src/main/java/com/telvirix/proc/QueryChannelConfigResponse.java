/*
 * Defines command 1791, a response carrying channel parameters, channel products, an entry server
 * address and port, language pairs, a forum URL, an enable flag and extended product records,
 * encoded to and from a ByteBuffer. The constructor makes the message number and header command
 * number equal and gives the body empty lists, port 0 and flag false, while the two strings stay
 * null until read or set. Each list is written as a 4-byte count followed by its elements' own
 * encodings, and each string as a 4-byte length followed by its bytes. readBytes walks the fields
 * in the order writeBytes emits them, so a change to one needs the same change in the other.
 */
package com.telvirix.proc;

import java.util.ArrayList;
import java.util.List;

public class QueryChannelConfigResponse extends Message {
	public QueryChannelConfigResponse() {
		number = 1791;
		header = new MessageRespHeader();
		header.cmdNum = 1791;
		
		body = new QueryChannelConfigRespBody();
	}
	
	public MessageRespHeader header() {
		return (MessageRespHeader)header;
	}
	
	public QueryChannelConfigRespBody body() {
		return (QueryChannelConfigRespBody)body;
	}
	
	public class QueryChannelConfigRespBody implements MessageBody {
		public List<KVPair> channel_params;
		public List<PayProductInfo> channel_products;
		public String entryserver_ip;
		public int entryserver_port;
		public List<KVPair> app_langs;
		public String bbs_url;
		public boolean is_enable;
		public List<PayProductExtInfo> channel_products_ext;
		
		public QueryChannelConfigRespBody() {
			channel_params = new ArrayList<KVPair>();
			channel_products = new ArrayList<PayProductInfo>();
			entryserver_port = 0;
			app_langs = new ArrayList<KVPair>();
			is_enable = false;
			channel_products_ext = new ArrayList<PayProductExtInfo>();
			
		}
		
		public int readBytes(ByteBuffer byteBuffer)
		{
			int _body_length, total = 0, channel_params_count, channel_params_ret, channel_products_count, channel_products_ret, entryserver_ip_len, app_langs_count, app_langs_ret, bbs_url_len, channel_products_ext_count, channel_products_ext_ret;
			
			try{
				// The 4-byte prefix holds the whole body size including itself; after each field a
				// match with the running total ends the read, leaving later fields as they were.
				_body_length = (int)(byteBuffer.getUnsignedInt());
				total += 4;
				if( total == _body_length ) {
					return total;
				}
				
				channel_params_count = (int)(byteBuffer.getUnsignedInt());
				total += 4;
				// Clearing first keeps entries from an earlier read out of the new list; a count
				// that turns negative after the int cast runs the loop zero times.
				channel_params.clear();
				for( int i = 0; i < channel_params_count; ++i ) {
					channel_params.add(new KVPair());
					channel_params_ret = channel_params.get(i).readBytes(byteBuffer);
					if( channel_params_ret == -1 ) {
						return -1;
					}
					total += channel_params_ret;
				}
				if( total == _body_length ) {
					return total;
				}
				
				channel_products_count = (int)(byteBuffer.getUnsignedInt());
				total += 4;
				channel_products.clear();
				for( int i = 0; i < channel_products_count; ++i ) {
					channel_products.add(new PayProductInfo());
					// Each element reports its own size, and a -1 from any element aborts the
					// whole body.
					channel_products_ret = channel_products.get(i).readBytes(byteBuffer);
					if( channel_products_ret == -1 ) {
						return -1;
					}
					total += channel_products_ret;
				}
				if( total == _body_length ) {
					return total;
				}
				
				entryserver_ip_len = (int)(byteBuffer.getUnsignedInt());
				entryserver_ip = "";
				// A zero length leaves the address empty, yet the 4 length bytes are still counted
				// after the branch.
				if( entryserver_ip_len > 0 ) {
					byte[] entryserver_ip_buf = new byte[byteBuffer.checkLength(entryserver_ip_len)];
				    byteBuffer.getBytes(entryserver_ip_buf);
				    entryserver_ip = new String(entryserver_ip_buf);
					total += entryserver_ip_len;
				}
				total += 4;
				if( total == _body_length ) {
					return total;
				}
				
				// The port takes 2 bytes as an unsigned short, so it ranges from 0 to 65535.
				entryserver_port = byteBuffer.getUnsignedShort();
				total += 2;
				if( total == _body_length ) {
					return total;
				}
				
				app_langs_count = (int)(byteBuffer.getUnsignedInt());
				total += 4;
				app_langs.clear();
				for( int i = 0; i < app_langs_count; ++i ) {
					app_langs.add(new KVPair());
					app_langs_ret = app_langs.get(i).readBytes(byteBuffer);
					if( app_langs_ret == -1 ) {
						return -1;
					}
					total += app_langs_ret;
				}
				if( total == _body_length ) {
					return total;
				}
				
				bbs_url_len = (int)(byteBuffer.getUnsignedInt());
				bbs_url = "";
				if( bbs_url_len > 0 ) {
					byte[] bbs_url_buf = new byte[byteBuffer.checkLength(bbs_url_len)];
				    byteBuffer.getBytes(bbs_url_buf);
				    bbs_url = new String(bbs_url_buf);
					total += bbs_url_len;
				}
				total += 4;
				if( total == _body_length ) {
					return total;
				}
				
				is_enable = byteBuffer.getBoolean();
				total += 1;
				if( total == _body_length ) {
					return total;
				}
				
				// The extended product list is the last field; a body that stops at the flag is
				// still accepted by the check just above.
				channel_products_ext_count = (int)(byteBuffer.getUnsignedInt());
				total += 4;
				channel_products_ext.clear();
				for( int i = 0; i < channel_products_ext_count; ++i ) {
					channel_products_ext.add(new PayProductExtInfo());
					channel_products_ext_ret = channel_products_ext.get(i).readBytes(byteBuffer);
					if( channel_products_ext_ret == -1 ) {
						return -1;
					}
					total += channel_products_ext_ret;
				}
				if( total == _body_length ) {
					return total;
				}
				else if( total > _body_length ) {
					return -1;
				}
				else {
					// Unknown trailing bytes are skipped so the buffer lines up after this body,
					// and the declared length is returned as the size consumed.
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
			
				byteBuffer.putUnsignedInt(channel_params.size());
				_count += 4;
			
				for( int i = 0; i < channel_params.size(); ++i ) {
					ret = channel_params.get(i).writeBytes(byteBuffer);
					if( ret == -1 ) {
						return -1;
					}
					_count += ret;
				}
			
				byteBuffer.putUnsignedInt(channel_products.size());
				_count += 4;
			
				for( int i = 0; i < channel_products.size(); ++i ) {
					ret = channel_products.get(i).writeBytes(byteBuffer);
					if( ret == -1 ) {
						return -1;
					}
					_count += ret;
				}
			
				// A null entryserver_ip or bbs_url throws here and the method returns -1, since
				// the constructor sets neither string.
				byte[] entryserver_ip_ = entryserver_ip.getBytes();
				byteBuffer.putUnsignedInt(entryserver_ip_.length);
				byteBuffer.putBytes(entryserver_ip_);
				_count += (4 + entryserver_ip_.length);
			
				byteBuffer.putUnsignedShort(entryserver_port);
				_count += 2;
			
				byteBuffer.putUnsignedInt(app_langs.size());
				_count += 4;
			
				for( int i = 0; i < app_langs.size(); ++i ) {
					ret = app_langs.get(i).writeBytes(byteBuffer);
					if( ret == -1 ) {
						return -1;
					}
					_count += ret;
				}
			
				byte[] bbs_url_ = bbs_url.getBytes();
				byteBuffer.putUnsignedInt(bbs_url_.length);
				byteBuffer.putBytes(bbs_url_);
				_count += (4 + bbs_url_.length);
			
				byteBuffer.putBoolean(is_enable);
				_count += 1;
			
				byteBuffer.putUnsignedInt(channel_products_ext.size());
				_count += 4;
			
				for( int i = 0; i < channel_products_ext.size(); ++i ) {
					ret = channel_products_ext.get(i).writeBytes(byteBuffer);
					if( ret == -1 ) {
						return -1;
					}
					_count += ret;
				}
			
				
				_mark_pos2 = byteBuffer.position();
				byteBuffer.resetPosition(_mark_pos);
				// The placeholder gets the final size; with every list and string empty that is 4
				// + 4 + 4 + 4 + 2 + 4 + 4 + 1 + 4 = 31 bytes.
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
