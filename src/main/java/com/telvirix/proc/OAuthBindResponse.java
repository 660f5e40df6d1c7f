/*
 * Holds the response message with command number 1707, whose body is a 4-byte unsigned user id
 * followed by three length-prefixed strings. readBytes and writeBytes mirror each other over one
 * layout: a 4-byte total length that counts itself, then the fields in declaration order, each
 * string as a 4-byte byte count and then its bytes. The header() and body() accessors only cast
 * the objects the constructor stored, so they rely on those fields keeping the types set there.
 */
package com.telvirix.proc;

public class OAuthBindResponse extends Message
{
    public OAuthBindResponse()
    {
        this.number = 1707;
        this.header = new MessageRespHeader();
        this.header.cmdNum = 1707;
        this.body = new OAuthBindRespBody();
    }
    public MessageRespHeader header()
    {
        return (MessageRespHeader) header;
    }
    public OAuthBindRespBody body()
    {
        return (OAuthBindRespBody)body;
    }

    public class OAuthBindRespBody implements MessageBody
    {
        public long user_id;
        public String user_account;
        public String token;
        public String ext;
        @Override
        public int readBytes(ByteBuffer byteBuffer)
        {
            int _count = 0;
            int result = -1;
            try
            {
                int _body_length = (int)byteBuffer.getUnsignedInt();  //前面有4byte是整个包体的长度
                _count += 4;
                // A body may end after any field: once the declared length is used up the method
                // returns at once, and the later fields keep what they held before, which is null
                // on a fresh body.
                if( _count == _body_length ) return _count;

                user_id = byteBuffer.getUnsignedInt();
                _count += 4;
                if( _count == _body_length ) return _count;

                int user_account_len  = (int)byteBuffer.getUnsignedInt();
                user_account = "";
                if( user_account_len > 0 )
                {
                    // The extra 4 covers this string's own length prefix, which is not yet in
                    // _count; e.g. a 40-byte body at _count 8 accepts at most 28 bytes of text. A
                    // prefix of 2^31 or more turns negative in the int cast and is read as an
                    // empty string.
                    if( user_account_len > _body_length - _count - 4 ) return result;
                    byte[] buffer = new byte[user_account_len];
                    byteBuffer.getBytes(buffer);
                    user_account = new String(buffer);
                    _count += user_account_len;
                }
                _count += 4;
                if( _count == _body_length ) return _count;

                int token_len  = (int)byteBuffer.getUnsignedInt();
                token = "";
                if( token_len > 0 )
                {
                    if( token_len > _body_length - _count - 4 ) return result;
                    byte[] buffer = new byte[token_len];
                    byteBuffer.getBytes(buffer);
                    token = new String(buffer);
                    _count += token_len;
                }
                _count += 4;
                if( _count == _body_length ) return _count;

                int ext_len  = (int)byteBuffer.getUnsignedInt();
                ext = "";
                if( ext_len > 0 )
                {
                    if( ext_len > _body_length - _count - 4 ) return result;
                    byte[] buffer = new byte[ext_len];
                    byteBuffer.getBytes(buffer);
                    ext = new String(buffer);
                    _count += ext_len;
                }
                _count += 4;
                if( _count == _body_length ) return _count;
                if( _count > _body_length ) return result;

                // Bytes the declared length covers beyond the known fields are skipped so the next
                // read starts at the following body, and the return is then the declared length.
                byteBuffer.resetPosition(byteBuffer.position() + _body_length - _count);
                _count = _body_length;
                return _count;
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        public int writeBytes(ByteBuffer byteBuffer)
        {
            int _count = 0;
            try
            {
                int _mark_pos = byteBuffer.position();
                // These 4 placeholder bytes are part of the total written back later, which is why
                // readBytes starts its own count at 4.
                byteBuffer.putInt(0);
                _count += 4;       //整个包体的长度，等后面知道的时候再填写
                byteBuffer.putUnsignedInt(user_id);
                _count += 4;
                byte[] user_account_ = user_account.getBytes();
                byteBuffer.putUnsignedInt(user_account_.length);
                _count+= 4;
                byteBuffer.putBytes(user_account_);
                _count += user_account_.length;
                byte[] token_ = token.getBytes();
                byteBuffer.putUnsignedInt(token_.length);
                _count += 4;
                byteBuffer.putBytes(token_);
                _count += token_.length;
                byte[] ext_ = ext.getBytes();
                byteBuffer.putUnsignedInt(ext_.length);
                _count += 4;
                byteBuffer.putBytes(ext_);
                _count += ext_.length;
                int _mark_pos2 = byteBuffer.position();
                // Jump back to patch the length, then restore the end position so the caller goes
                // on writing after this body.
                byteBuffer.resetPosition(_mark_pos);
                byteBuffer.putUnsignedInt(_count);
                byteBuffer.resetPosition(_mark_pos2);
            }
            catch(Exception e)
            {
                // A null string field makes getBytes throw, which ends in a return of -1.
                e.printStackTrace();
                _count = -1;
            }
            return _count;
        }

    }
}
