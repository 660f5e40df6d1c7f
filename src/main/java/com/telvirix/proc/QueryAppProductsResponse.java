/*
 * Defines command 1955, a response whose body carries a list of pay product records and converts
 * that body to and from a ByteBuffer. The constructor gives the message number and the header's
 * command number the same value, installs a response header and an empty body, and header() and
 * body() cast those shared fields back to these types. readBytes and writeBytes share one layout:
 * a 4-byte length that counts itself, a 4-byte element count, then each product's own encoding.
 */
package com.telvirix.proc;

import java.util.ArrayList;
import java.util.List;

public class QueryAppProductsResponse extends Message {
	public QueryAppProductsResponse() {
		number = 1955;
		header = new MessageRespHeader();
		header.cmdNum = 1955;
		
		body = new QueryAppProductsRespBody();
	}
	
	public MessageRespHeader header() {
		return (MessageRespHeader)header;
	}
	
	public QueryAppProductsRespBody body() {
		return (QueryAppProductsRespBody)body;
	}
	
	public class QueryAppProductsRespBody implements MessageBody {
		public List<PayProductInfo> products;
		
		public QueryAppProductsRespBody() {
			products = new ArrayList<PayProductInfo>();
			
		}
		
		public int readBytes(ByteBuffer byteBuffer)
		{
			int _body_length, total = 0, products_count, products_ret;
			
			try{
				_body_length = (int)(byteBuffer.getUnsignedInt());
				total += 4;
				// A declared length of 4 means an empty body, so the method returns at once and
				// the products list keeps whatever it held before.
				if( total == _body_length ) {
					return total;
				}
				
				products_count = (int)(byteBuffer.getUnsignedInt());
				total += 4;
				products.clear();
				for( int i = 0; i < products_count; ++i ) {
					products.add(new PayProductInfo());
					products_ret = products.get(i).readBytes(byteBuffer);
					if( products_ret == -1 ) {
						return -1;
					}
					total += products_ret;
				}
			}
			catch(Exception e){
				 e.printStackTrace();
			     return -1;
			}
		
			return total;
		}
		
		public int writeBytes(ByteBuffer byteBuffer)
		{				
			int _mark_pos, _count = 0, ret, _mark_pos2;
			
			try {
				
				_mark_pos = byteBuffer.position();
				byteBuffer.putInt(0);
				_count += 4;
			
				byteBuffer.putUnsignedInt(products.size());
				_count += 4;
			
				for( int i = 0; i < products.size(); ++i ) {
					ret = products.get(i).writeBytes(byteBuffer);
					if( ret == -1 ) {
						return -1;
					}
					_count += ret;
				}
				
				
				_mark_pos2 = byteBuffer.position();
				// Back-patches the placeholder with the full size, prefix included, so a body with
				// no products records 8; the saved position is then restored so later writes
				// follow the body.
				byteBuffer.resetPosition(_mark_pos);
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
