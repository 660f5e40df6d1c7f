/*
 * Holds the response message with command number 1705, whose body is a 4-byte unsigned user id
 * followed by account and token strings, each a 4-byte byte count and then its bytes. writeBytes
 * frames these behind a 4-byte total length that counts itself. readBytes follows the same order
 * but, unlike the other bodies here, returns the number of bytes it actually consumed rather than
 * the declared length.
 */
package com.telvirix.proc;

public class OAuthLoginResponse extends Message {
    public OAuthLoginResponse()
    {
        this.number = 1705;
        this.header = new MessageRespHeader();
        this.header.cmdNum = 1705;
        this.body = new OAuthLoginRespBody();
    }
    public MessageRespHeader header()
    {
        return (MessageRespHeader) header;
    }
    public OAuthLoginRespBody body()
    {
        return (OAuthLoginRespBody)body;
    }
    public class OAuthLoginRespBody implements MessageBody
    {
        public long user_id;
        public String user_account;
        public String token;

        @Override
        public int readBytes(ByteBuffer byteBuffer)
        {
            int _count = 0;
            try
            {
                int _body_length = (int)byteBuffer.getUnsignedInt();  //前面有4byte是整个包体的长度
                _count += 4;
                // Each equality return lets a body end after any field; the later fields keep
                // their previous values.
                if( _count == _body_length ) return _count;

                user_id = byteBuffer.getUnsignedInt();
                _count += 4;
                if( _count == _body_length ) return _count;

                int user_account_len  = (int)byteBuffer.getUnsignedInt();
                user_account = "";
                if( user_account_len > 0 )
                {
                    // Rejects text longer than what remains after this string's own 4-byte prefix;
                    // e.g. a 30-byte body at _count 8 allows 18 bytes.
                    if( user_account_len > _body_length - _count - 4 ) return -1;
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
                    if( token_len > _body_length - _count - 4 ) return -1;
                    byte[] buffer = new byte[token_len];
                    byteBuffer.getBytes(buffer);
                    token = new String(buffer);
                    _count += token_len;
                }
                // No skip or overrun check follows: if the declared length exceeds the fields
                // read, the rest stays in the buffer and the return is smaller than the declared
                // length.
                _count += 4;
            }
            catch(Exception e)
            {
                e.printStackTrace();
                // Any exception thrown while reading gives -1.
                _count = -1;
            }
            return _count;
        }

        @Override
        public int writeBytes(ByteBuffer byteBuffer)
        {
            int _count = 0;
            try
            {
                int _mark_pos = byteBuffer.position();
                // The placeholder is counted in the total, which is patched in once the token has
                // been written.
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
