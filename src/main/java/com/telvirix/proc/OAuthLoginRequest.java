/*
 * Carries the request message with command number 1704: an OAuth type, token and key as
 * length-prefixed strings, nested device and app version records, then delay_ms as a 4-byte
 * unsigned value. writeBytes emits these in that order after a 4-byte length placeholder, then
 * patches in the total, which includes the placeholder. readBytes walks the same order and returns
 * early wherever the declared length runs out. The header() and body() accessors cast the objects
 * the constructor stored.
 */
package com.telvirix.proc;

public class OAuthLoginRequest extends Message {
    public OAuthLoginRequest()
    {
        this.number = 1704;
        this.header = new MessageReqHeader();
        this.header.cmdNum = 1704;
        this.body = new OAuthLoginReqBody();
    }
    public MessageReqHeader header()
    {
        return (MessageReqHeader) header;
    }
    public OAuthLoginReqBody body()
    {
        return (OAuthLoginReqBody)body;
    }
    public class OAuthLoginReqBody implements MessageBody
    {
        public String oauth_type;
        public String oauth_token;
        public String auth_key;
        public DeviceInfo device_info;
        public AppVersionInfo version_info;
        public long delay_ms;
        /**
         * Only the nested records are created up front; the three strings stay null until set or
         * read, and writing while any of them is null returns -1.
         */
        public OAuthLoginReqBody()
        {
            device_info = new DeviceInfo();
            version_info = new AppVersionInfo();
        }
        @Override
        public int readBytes(ByteBuffer byteBuffer)
        {
            int _count = 0;
            int result = -1;
            try
            {
                int _body_length = (int)byteBuffer.getUnsignedInt();  //前面有4byte是整个包体的长度
                _count += 4;
                if( _count == _body_length ) return _count;

                int oauth_type_len  = (int)byteBuffer.getUnsignedInt();
                oauth_type = "";
                if( oauth_type_len > 0 )
                {
                    // The subtracted 4 is this string's length prefix, which is not yet in _count;
                    // e.g. a body length of 50 at _count 12 allows at most 34 bytes.
                    if( oauth_type_len > _body_length - _count - 4 ) return result;
                    byte[] buffer = new byte[oauth_type_len];
                    byteBuffer.getBytes(buffer);
                    oauth_type = new String(buffer);
                    _count += oauth_type_len;
                }
                _count += 4;
                // Each string adds 4 even when empty, because its prefix was read either way.
                if( _count == _body_length ) return _count;

                int oauth_token_len  = (int)byteBuffer.getUnsignedInt();
                oauth_token = "";
                if( oauth_token_len > 0 )
                {
                    if( oauth_token_len > _body_length - _count - 4 ) return result;
                    byte[] buffer = new byte[oauth_token_len];
                    byteBuffer.getBytes(buffer);
                    oauth_token = new String(buffer);
                    _count += oauth_token_len;
                }
                _count += 4;
                if( _count == _body_length ) return _count;

                int auth_key_len  = (int)byteBuffer.getUnsignedInt();
                auth_key = "";
                if( auth_key_len > 0 )
                {
                    if( auth_key_len > _body_length - _count - 4 ) return result;
                    byte[] buffer = new byte[auth_key_len];
                    byteBuffer.getBytes(buffer);
                    auth_key = new String(buffer);
                    _count += auth_key_len;
                }
                _count += 4;
                if( _count == _body_length ) return _count;

                // The record is replaced before reading, so after a failed nested read the field
                // holds the new object, not the one from before.
                device_info = new DeviceInfo();
                int device_info_ret = device_info.readBytes(byteBuffer);  //读取 device_info
                if( device_info_ret == -1 ) return result;
                _count += device_info_ret;
                if( _count == _body_length ) return _count;

                version_info = new AppVersionInfo();
                int version_info_ret = version_info.readBytes(byteBuffer);  //读取 version_info
                if( version_info_ret == -1 ) return result;
                _count += version_info_ret;
                // A body that ends right after version_info returns here without touching
                // delay_ms, which then keeps its previous value.
                if( _count == _body_length ) return _count;

                // Read as unsigned 32 bits into a long. Bytes past delay_ms are skipped, so the
                // return is the declared length; an overrun of it fails.
                delay_ms = byteBuffer.getUnsignedInt();
                _count += 4;
                // No equality return happens after delay_ms, so an exact fit goes through the skip
                // below with an offset of zero.
                if( _count > _body_length ) return result;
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
            int result = -1;
            try
            {
                int _mark_pos = byteBuffer.position();
                // Zero is written first so the length can be patched in after everything, delay_ms
                // included, has been counted.
                byteBuffer.putInt(0);
                _count += 4;       //整个包体的长度，等后面知道的时候再填写

                byte[] oauth_type_ = oauth_type.getBytes();
                byteBuffer.putUnsignedInt(oauth_type_.length);
                _count+= 4;
                byteBuffer.putBytes(oauth_type_);
                _count += oauth_type_.length;

                byte[] oauth_token_ = oauth_token.getBytes();
                byteBuffer.putUnsignedInt(oauth_token_.length);
                _count += 4;
                byteBuffer.putBytes(oauth_token_);
                _count += oauth_token_.length;

                byte[] auth_key_ = auth_key.getBytes();
                byteBuffer.putUnsignedInt(auth_key_.length);
                _count += 4;
                byteBuffer.putBytes(auth_key_);
                _count += auth_key_.length;

                int device_info_ret = device_info.writeBytes(byteBuffer);  //填写device_info
                // A failed nested write returns before the patch, so the placeholder stays zero.
                if( device_info_ret == -1 ) return result;
                _count += device_info_ret;
                int version_info_ret = version_info.writeBytes(byteBuffer);  //填写version_info
                if( version_info_ret == -1 ) return result;
                _count += version_info_ret;

                // Four bytes, matching the getUnsignedInt on the read side.
                byteBuffer.putUnsignedInt(delay_ms);
                _count += 4;

                int _mark_pos2 = byteBuffer.position();
                // Back-fill the total at the saved start, then restore the end position.
                byteBuffer.resetPosition(_mark_pos);
                byteBuffer.putUnsignedInt(_count);
                byteBuffer.resetPosition(_mark_pos2);
                result = _count;
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
            return result;
        }
    }
}
