/*
 * Holds the response message with command number 1735, whose body is two flags. The body is framed
 * like the other messages: a 4-byte total length that counts itself, then each boolean counted as
 * one byte, so a full body from writeBytes is 6 bytes long. readBytes accepts a body that ends
 * after either flag and skips any bytes past the second.
 */
package com.telvirix.proc;

public class OAuthInfoResponse extends Message
{
    public OAuthInfoResponse()
    {
        this.number = 1735;
        this.header = new MessageRespHeader();
        this.header.cmdNum = 1735;
        this.body = new OAuthInfoRespBody();
    }

    public MessageRespHeader header()
    {
        return (MessageRespHeader) header;
    }

    public OAuthInfoRespBody body()
    {
        return (OAuthInfoRespBody)body;
    }

    public class OAuthInfoRespBody implements MessageBody
    {
        public boolean is_register_device;
        public boolean is_register_oauth;

        @Override
        public int readBytes(ByteBuffer byteBuffer)
        {
            int count = 0;
            int result = -1;
            try
            {
                int _body_length = (int)byteBuffer.getUnsignedInt();  //前面有4byte是整个包体的长度
                count += 4;
                // With a declared length of 4 or 5 the later flags are not read and keep their
                // previous value, which is false on a fresh body.
                if( count == _body_length ) return count;

                is_register_device = byteBuffer.getBoolean();
                count += 1;
                if( count == _body_length ) return count;

                is_register_oauth = byteBuffer.getBoolean();
                count += 1;
                if( count == _body_length ) return count;
                if( count > _body_length ) return result;

                // Moves past extra bytes so the buffer lines up with the next body.
                byteBuffer.resetPosition(byteBuffer.position() + _body_length - count);
                count = _body_length;
                return count;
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
                byteBuffer.putInt(0);
                _count += 4;       //整个包体的长度，等后面知道的时候再填写
                byteBuffer.putBoolean(is_register_device);
                _count += 1;
                byteBuffer.putBoolean(is_register_oauth);
                _count += 1;
                int _mark_pos2 = byteBuffer.position();
                // Patch the 6 just counted into the placeholder, then go back to the end.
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
