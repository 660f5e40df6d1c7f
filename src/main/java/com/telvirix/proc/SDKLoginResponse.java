/*
 * Parses and builds the login response body: a 4-byte length that counts itself, a 4-byte user id,
 * then length-prefixed account, token and ext strings. The constructor pairs command number 1703
 * with a response header. readBytes may stop after any field the declared length leaves out, and
 * it skips bytes the length declares past ext. writeBytes patches the length slot last, and both
 * methods return the byte count or -1.
 */
package com.telvirix.proc;

public class SDKLoginResponse extends Message{
	public SDKLoginResponse()
	{
		number = 1703;
		header = new MessageRespHeader();
		header.cmdNum = 1703;
		body = new SDKLoginRespBody();
	}
	
	/**
	 * Works as long as header holds the MessageRespHeader set in the constructor.
	 */
	public MessageRespHeader header()
	{
		return (MessageRespHeader)header;
	}
	
	public SDKLoginRespBody body()
	{
		return (SDKLoginRespBody)body;
	}
	
	public class SDKLoginRespBody implements MessageBody
	{
		/**
		 * Sent in 4 bytes, so only ids that fit in 32 bits survive a round trip.
		 */
		public long user_id;
		public String user_account;
		public String token;
		public String ext;
		@Override
		public int readBytes(ByteBuffer byteBuffer) {
			int result = -1;
			int _count = 0;
			try
			{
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
						int user_account_len = (int) byteBuffer.getUnsignedInt();
						user_account = "";
						if(user_account_len > 0)
						{
							// Example: with _body_length 16 and _count 8, at most 16 - 8 - 4 = 4
							// bytes of account text are accepted.
							if(user_account_len > (long) _body_length - _count - 4)
							{
								return result;
							}
							byte[] buffer = new byte[user_account_len];
							byteBuffer.getBytes(buffer);
							user_account = new String(buffer);
							_count += (4 + user_account_len);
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
							int token_len = (int) byteBuffer.getUnsignedInt();
							token = "";
							if(token_len > 0)
							{
								if(token_len > (long) _body_length - _count - 4)
								{
									return result;
								}
								byte[] buffer = new byte[token_len];
								byteBuffer.getBytes(buffer);
								token = new String(buffer);
								_count += (4 + token_len);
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
								int ext_len = (int) byteBuffer.getUnsignedInt();
								ext = "";
								if(ext_len > 0)
								{
									if(ext_len > (long) _body_length - _count - 4)
									{
										return result;
									}
									byte[] buffer = new byte[ext_len];
									byteBuffer.getBytes(buffer);
									ext = new String(buffer);
									_count += (4 + ext_len);
								}
								else
								{
									_count += 4;
								}
								// After ext, a count below the length skips the surplus bytes, and
								// a count above it leaves result at -1.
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
			catch(Exception e)
			{
				e.printStackTrace();
			}
			return result;
		}
		@Override
		public int writeBytes(ByteBuffer byteBuffer) {
			// _count is also the return value; the catch sets it to -1 so a failed write reports
			// the same as in readBytes.
			int _count = 0;
			try
			{
				int _mark_pos = byteBuffer.position();
				// placeholder for the body length, patched once the body is written
				byteBuffer.putInt(0);
				_count += 4;
				byteBuffer.putUnsignedInt(user_id);
				_count += 4;
				byte[] user_account_ = user_account.getBytes();
				byteBuffer.putUnsignedInt(user_account_.length);
				byteBuffer.putBytes(user_account_);
				_count += (4 + user_account_.length);
				byte[] token_ = token.getBytes();
				byteBuffer.putUnsignedInt(token_.length);
				byteBuffer.putBytes(token_);
				_count += (4 + token_.length);
				// A null field throws NullPointerException here, leaving earlier bytes in the
				// buffer with a 0 length slot.
				byte[] ext_ = ext.getBytes();
				byteBuffer.putUnsignedInt(ext_.length);
				byteBuffer.putBytes(ext_);
				_count += (4 + ext_.length);
				// Example: account "ab", token "xyz" and ext "" give 4 + 4 + 6 + 7 + 4 = 25, which
				// is written into the length slot.
				int _mark_pos2 = byteBuffer.position();
				byteBuffer.resetPosition(_mark_pos);
				byteBuffer.putUnsignedInt(_count);
				byteBuffer.resetPosition(_mark_pos2);
			}
			catch(Exception e)
			{
				e.printStackTrace();
				_count = -1;
			}
			return _count;
		}
	}
}
