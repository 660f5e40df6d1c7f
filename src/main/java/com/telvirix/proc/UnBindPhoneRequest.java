/*
 * Builds and parses the body of a request to unbind a phone number: a 4-byte user id,
 * length-prefixed phone, phone token and auth key, then nested DeviceInfo and AppVersionInfo. The
 * constructor pairs command number 1720 with a request header. writeBytes writes every field in
 * order and back-fills a leading length that includes its own 4 bytes. readBytes reads the same
 * order, ending early when the running count equals the declared length. Both report the bytes
 * handled or -1.
 */
package com.telvirix.proc;

public class UnBindPhoneRequest extends Message{
	public UnBindPhoneRequest()
	{
		// The message number and header command number are kept equal.
		number = 1720;
		header = new MessageReqHeader();
		header.cmdNum = 1720;
		body = new UnBindPhoneReqBody();
	}
	
	public MessageReqHeader header()
	{
		return (MessageReqHeader)header;
	}
	
	public UnBindPhoneReqBody body()
	{
		return (UnBindPhoneReqBody)body;
	}
	
	/**
	 * Inner class, so it needs an enclosing UnBindPhoneRequest; the constructor supplies one.
	 */
	public class UnBindPhoneReqBody implements MessageBody
	{
		/**
		 * Carried in 4 bytes, so only 32-bit ids round-trip.
		 */
		public long user_id;
		public String phone;
		public String phone_token;
		public String auth_key;
		public DeviceInfo device_info = new DeviceInfo();
		public AppVersionInfo version_info = new AppVersionInfo();
		@Override
		public int readBytes(ByteBuffer byteBuffer) {
			int result = -1;
			int _count = 0;
			try
			{
				// The length counts its own 4 bytes; 4 alone means no fields follow and the old
				// values stay.
				int _body_length = (int) byteBuffer.getUnsignedInt();
				_count += 4;
				if(_count ==  _body_length)
				{
					result = _count;
				}
				else
				{
					user_id = byteBuffer.getUnsignedInt();
					_count += 4;
					if(_count ==  _body_length)
					{
						result = _count;
					}
					else
					{
						// Negative after the cast when the prefix is 2^31 or more, and then
						// treated as empty.
						int phone_len = (int) byteBuffer.getUnsignedInt();
						phone = "";
						if(phone_len > 0)
						{
							// Example: _body_length 50 and _count 8 allow up to 38 bytes of phone
							// text; 39 returns -1.
							if(phone_len > (long) _body_length - _count - 4)
							{
								return result;
							}
							byte[] buffer = new byte[phone_len];
							byteBuffer.getBytes(buffer);
							phone = new String(buffer);
							_count += (4 + phone_len);
						}
						else
						{
							// A zero (or negative) prefix still uses its 4 bytes and leaves phone
							// as "".
							_count += 4;
						}
						if(_count ==  _body_length)
						{
							result = _count;
						}
						else
						{
							int phone_token_len = (int) byteBuffer.getUnsignedInt();
							phone_token = "";
							if(phone_token_len > 0)
							{
								if(phone_token_len > (long) _body_length - _count - 4)
								{
									return result;
								}
								byte[] buffer = new byte[phone_token_len];
								byteBuffer.getBytes(buffer);
								phone_token = new String(buffer);
								_count += (4 + phone_token_len);
							}
							else
							{
								_count += 4;
							}
							if(_count ==  _body_length)
							{
								result = _count;
							}
							else
							{
								int auth_key_len = (int) byteBuffer.getUnsignedInt();
								auth_key = "";
								if(auth_key_len > 0)
								{
									if(auth_key_len > (long) _body_length - _count - 4)
									{
										return result;
									}
									byte[] buffer = new byte[auth_key_len];
									byteBuffer.getBytes(buffer);
									auth_key = new String(buffer);
									_count += (4 + auth_key_len);
								}
								else
								{
									_count += 4;
								}
								if(_count ==  _body_length)
								{
									result = _count;
								}
								else
								{
									// Nested objects parse themselves, and -1 from either fails
									// the body.
									device_info = new DeviceInfo();
									int device_info_ret = device_info.readBytes(byteBuffer);
									if(device_info_ret != -1)
									{
										_count += device_info_ret;
										if(_count ==  _body_length)
										{
											result = _count;
										}
										else
										{
											version_info = new AppVersionInfo();
											int version_info_ret = version_info.readBytes(byteBuffer);
											if(version_info_ret != -1)
											{
												_count += version_info_ret;
												// result takes the consumed count as is; bytes
												// declared past version_info are neither read nor
												// skipped.
												result = _count;
											}
										}
									}
								}
							}
						}
					}
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			return result;
		}
		
		@Override
		public int writeBytes(ByteBuffer byteBuffer) {
			int result = -1;
			int _count = 0;
			try
			{
				// Start of the length slot, patched after the body is written.
				int _mark_pos = byteBuffer.position();
				// placeholder for the body length, patched once the body is written
				byteBuffer.putInt(0);
				_count += 4;
				byteBuffer.putUnsignedInt(user_id);
				_count += 4;
				// Throws NullPointerException if phone is null; the catch returns -1 with the
				// bytes written so far left in the buffer.
				byte[] phone_ = phone.getBytes();
				byteBuffer.putUnsignedInt(phone_.length);
				byteBuffer.putBytes(phone_);
				_count += (4 + phone_.length);
				byte[] phone_token_ = phone_token.getBytes();
				byteBuffer.putUnsignedInt(phone_token_.length);
				byteBuffer.putBytes(phone_token_);
				_count += (4 + phone_token_.length);
				byte[] auth_key_ = auth_key.getBytes();
				byteBuffer.putUnsignedInt(auth_key_.length);
				byteBuffer.putBytes(auth_key_);
				_count += (4 + auth_key_.length);
				int device_info_ret = device_info.writeBytes(byteBuffer);
				if(device_info_ret != -1)
				{
					_count += device_info_ret;
					// When this writer fails, -1 is returned and the length slot keeps 0.
					int version_info_ret = version_info.writeBytes(byteBuffer);
					if(version_info_ret != -1)
					{
						_count += version_info_ret;
						// Jump back to write the total, then forward again so later writes land
						// after this body.
						int _mark_pos2 = byteBuffer.position();
						byteBuffer.resetPosition(_mark_pos);
						byteBuffer.putUnsignedInt(_count);
						byteBuffer.resetPosition(_mark_pos2);
						result = _count;
					}
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			return result;
		}
	}
}
