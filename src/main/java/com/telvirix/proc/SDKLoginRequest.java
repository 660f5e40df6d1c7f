/*
 * Builds and parses the body of a login request: three length-prefixed strings, a nested
 * DeviceInfo and AppVersionInfo, another string and a 4-byte delay value. The constructor pairs
 * command number 1702 with a request header and a fresh body. writeBytes lays the fields out in a
 * fixed order behind a 4-byte length that counts itself. readBytes walks the same order and stops
 * cleanly wherever that declared length runs out. Both return the number of body bytes handled, or
 * -1 after printing any exception.
 */
package com.telvirix.proc;

public class SDKLoginRequest extends Message{
	public SDKLoginRequest()
	{
		// number and header.cmdNum hold the same value; change both together.
		number = 1702;
		header = new MessageReqHeader();
		header.cmdNum = 1702;
		body = new SDKLoginReqBody();
	}
	
	/**
	 * The cast succeeds while header still holds the MessageReqHeader stored by the constructor;
	 * any other type put there makes it throw ClassCastException.
	 */
	public MessageReqHeader header()
	{
		return (MessageReqHeader)header;
	}
	
	public SDKLoginReqBody body()
	{
		return (SDKLoginReqBody)body;
	}
	
	/**
	 * An inner (non-static) class, so every instance belongs to an enclosing SDKLoginRequest, like
	 * the one the constructor creates.
	 */
	public class SDKLoginReqBody implements MessageBody
	{
		public String sdk_userid;
		public String sdk_token;
		public String auth_key;
		public DeviceInfo device_info = new DeviceInfo();
		public AppVersionInfo version_info = new AppVersionInfo();
		public String sdk_version;
		/**
		 * Sent in a 4-byte slot (the count grows by 4), so only values that fit in 32 bits survive
		 * a round trip.
		 */
		public long delay_ms;
		@Override
		public int readBytes(ByteBuffer byteBuffer) {
			int result = -1;
			int _count = 0;
			try
			{
				// The declared length includes these 4 bytes, so a value of 4 means an empty body:
				// 4 is returned and every field keeps whatever it held before the call.
				int _body_length = (int) byteBuffer.getUnsignedInt();
				_count += 4;
				// The same test follows each field, so a sender may stop after any field and the
				// fields after it keep their earlier values.
				if(_count ==  _body_length)
				{
					result = _count;
				}
				else
				{
					// The int cast turns a prefix of 2^31 or more into a negative number, which
					// the > 0 test below then treats like a zero-length string.
					int sdk_userid_len = (int) byteBuffer.getUnsignedInt();
					sdk_userid = "";
					if(sdk_userid_len > 0)
					{
						// Limits the string to the bytes left after its own prefix: with
						// _body_length 30 and _count 4, up to 22 bytes pass, while 23 returns -1
						// with sdk_userid already set to "".
						if(sdk_userid_len > (long) _body_length - _count - 4)
						{
							return result;
						}
						byte[] buffer = new byte[sdk_userid_len];
						byteBuffer.getBytes(buffer);
						// Decodes with the platform default charset, the same one getBytes() uses
						// in writeBytes.
						sdk_userid = new String(buffer);
						_count += (4 + sdk_userid_len);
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
						int sdk_token_len = (int) byteBuffer.getUnsignedInt();
						sdk_token = "";
						if(sdk_token_len > 0)
						{
							if(sdk_token_len > (long) _body_length - _count - 4)
							{
								return result;
							}
							byte[] buffer = new byte[sdk_token_len];
							byteBuffer.getBytes(buffer);
							sdk_token = new String(buffer);
							_count += (4 + sdk_token_len);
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
								// A new DeviceInfo is parsed each time, and -1 from its readBytes
								// leaves result at -1 so the whole body fails.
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
											if(_count ==  _body_length)
											{
												result = _count;
											}
											else
											{
												int sdk_version_len = (int) byteBuffer.getUnsignedInt();
												sdk_version = "";
												if(sdk_version_len > 0)
												{
													if(sdk_version_len > (long) _body_length - _count - 4)
													{
														return result;
													}
													byte[] buffer = new byte[sdk_version_len];
													byteBuffer.getBytes(buffer);
													sdk_version = new String(buffer);
													_count += (4 + sdk_version_len);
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
													// Last known field: a count equal to the length ends
													// here, a lower count skips the surplus below, and a
													// higher one leaves result at -1.
													delay_ms = byteBuffer.getUnsignedInt();
													_count += 4;
													if(_count ==  _body_length)
													{
														result = _count;
													}
													else if(_count <= _body_length)
													{
														// skip trailing fields this version does not know
														byteBuffer.resetPosition(byteBuffer.position() + _body_length - _count);
														_count = _body_length;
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
				// The start of the length slot, kept so it can be overwritten once the body size
				// is known.
				int _mark_pos = byteBuffer.position();
				// placeholder for the body length, patched once the body is written
				byteBuffer.putInt(0);
				_count += 4;
				// A null string field throws NullPointerException here; the catch returns -1, but
				// the bytes already written stay in the buffer and the length slot stays 0.
				byte[] sdk_userid_ = sdk_userid.getBytes();
				byteBuffer.putUnsignedInt(sdk_userid_.length);
				byteBuffer.putBytes(sdk_userid_);
				// Each string costs its 4-byte prefix plus its bytes, e.g. sdk_userid "abc" adds 4
				// + 3 = 7.
				_count += (4 + sdk_userid_.length);
				byte[] sdk_token_ = sdk_token.getBytes();
				byteBuffer.putUnsignedInt(sdk_token_.length);
				byteBuffer.putBytes(sdk_token_);
				_count += (4 + sdk_token_.length);
				byte[] auth_key_ = auth_key.getBytes();
				byteBuffer.putUnsignedInt(auth_key_.length);
				byteBuffer.putBytes(auth_key_);
				_count += (4 + auth_key_.length);
				// If either nested writer returns -1, the length slot is never patched and -1
				// comes back.
				int device_info_ret = device_info.writeBytes(byteBuffer);
				if(device_info_ret != -1)
				{
					_count += device_info_ret;
					int version_info_ret = version_info.writeBytes(byteBuffer);
					if(version_info_ret != -1)
					{
						_count += version_info_ret;
						byte[] sdk_version_ = sdk_version.getBytes();
						byteBuffer.putUnsignedInt(sdk_version_.length);
						byteBuffer.putBytes(sdk_version_);
						_count += (4 + sdk_version_.length);
						byteBuffer.putUnsignedInt(delay_ms);
						_count += 4;
						// After patching the length, return to the end of the body so later writes
						// append rather than overwrite it.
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
