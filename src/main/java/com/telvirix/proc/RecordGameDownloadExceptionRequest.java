/*
 * Encodes and decodes command 1794, a request that reports a failed download. Its body holds url,
 * code, detail and auth_key as strings, followed by a nested DeviceInfo and a nested
 * AppVersionInfo. The body is prefixed by a 4-byte length that includes itself. Each string is a
 * 4-byte byte count followed by its bytes in the platform default charset. The nested records
 * encode themselves and return the bytes they used, or -1, which fails the whole body. writeBytes
 * and readBytes walk the same six fields in the same order.
 */
package com.telvirix.proc;

public class RecordGameDownloadExceptionRequest extends Message{

    public RecordGameDownloadExceptionRequest() {
        this.number = 1794;
        this.header = new MessageReqHeader();
        this.header.cmdNum = 1794L;
        this.body = new RecordGameDownloadExceptionReqBody();
    }

    public MessageReqHeader header() {
        return (MessageReqHeader)this.header;
    }

    public RecordGameDownloadExceptionReqBody body() {
        return (RecordGameDownloadExceptionReqBody)this.body;
    }

    public class RecordGameDownloadExceptionReqBody implements MessageBody {

        public String url;
        public String code;
        public String detail;
        public String auth_key;
        public DeviceInfo device_info = new DeviceInfo();
        public AppVersionInfo version_info = new AppVersionInfo();

        public int readBytes(ByteBuffer ba){
            int _count = 0;
            try{
                // A declared length of 4 returns at once, and all fields keep their prior values.
                int _body_length = (int)ba.getUnsignedInt();
                _count +=4;
                if(_count == _body_length){
                    return _count;
                }

                {
                    int len = (int)ba.getUnsignedInt();
                    url = "";
                    if(len > 0){
                        // The string must fit in the declared body after its own 4-byte count. For
                        // example, with a length of 60 and _count 4, url may be up to 52 bytes.
                        if(len > (long)_body_length - _count - 4){
                            return -1;
                        }
                        byte[] buffer_str = new byte[len];
                        ba.getBytes(buffer_str);
                        url = new String(buffer_str);
                        _count += len;
                    }
                }


                _count +=4;
                if(_count == _body_length){
                    return _count;
                }

                {
                    int len = (int)ba.getUnsignedInt();
                    // An empty string on the wire, a count of 0, leaves the field as "" and adds
                    // nothing but the 4-byte prefix.
                    code = "";
                    if(len > 0){
                        if(len > (long)_body_length - _count - 4){
                            return -1;
                        }
                        byte[] buffer_str = new byte[len];
                        ba.getBytes(buffer_str);
                        code = new String(buffer_str);
                        _count += len;
                    }
                }

                _count +=4;
                if(_count == _body_length){
                    return _count;
                }

                {
                    int len = (int)ba.getUnsignedInt();
                    detail = "";
                    if(len > 0){
                        if(len > (long)_body_length - _count - 4){
                            return -1;
                        }
                        byte[] buffer_str = new byte[len];
                        ba.getBytes(buffer_str);
                        detail = new String(buffer_str);
                        _count += len;
                    }
                }

                _count +=4;
                if(_count == _body_length){
                    return _count;
                }

                {
                    int len = (int)ba.getUnsignedInt();
                    auth_key = "";
                    if(len > 0){
                        if(len > (long)_body_length - _count - 4){
                            return -1;
                        }
                        byte[] buffer_str = new byte[len];
                        ba.getBytes(buffer_str);
                        auth_key = new String(buffer_str);
                        _count += len;
                    }
                }

                // Adding the prefix only after the string keeps _count without it during the bound
                // check above, which is why that check subtracts 4.
                _count +=4;
                if(_count == _body_length){
                    return _count;
                }

                {
                    // A fresh DeviceInfo replaces any earlier one before decoding. A -1 from it
                    // aborts the body, and otherwise its consumed count is added.
                    device_info = new DeviceInfo();
                    int device_info_ret = device_info.readBytes(ba);
                    if(device_info_ret == -1){
                        return -1;
                    }
                    _count += device_info_ret;
                }

                if(_count == _body_length){
                    return _count;
                }

                {
                    // No equality check follows this read. The block below handles both an exact
                    // fit, where it skips zero bytes, and a longer body.
                    version_info = new AppVersionInfo();
                    int version_info_ret = version_info.readBytes(ba);
                    if(version_info_ret == -1){
                        return -1;
                    }
                    _count += version_info_ret;
                }

                // skip trailing fields this version does not know; an overrun fails
                if(_count > _body_length){
                    return -1;
                }
                ba.resetPosition(ba.position() + _body_length - _count);
                // Returning the declared length lets the caller advance by exactly what the sender
                // framed, whatever this class understood of it.
                _count = _body_length;
                return _count;
            }catch(Exception e){
                e.printStackTrace();
            }
            return -1;
        }

        public int writeBytes(ByteBuffer ba){
            int _count = 0;
            try{
                int _mark_pos = ba.position();
                // Placeholder for the length. With url of 10 bytes, code of 3, an empty detail,
                // auth_key of 8, and nested counts of 20 and 12, the patched total is 4 + 14 + 7 +
                // 4 + 12 + 20 + 12 = 73.
                ba.putInt(0);
                _count += 4;

                {
                    // A null string makes getBytes throw. The catch returns -1 after earlier
                    // fields are already in the buffer.
                    byte[] buffer_str = url.getBytes();
                    ba.putUnsignedInt(buffer_str.length);
                    ba.putBytes(buffer_str);
                    _count += buffer_str.length + 4;
                }

                {
                    byte[] buffer_str = code.getBytes();
                    ba.putUnsignedInt(buffer_str.length);
                    ba.putBytes(buffer_str);
                    _count += buffer_str.length + 4;
                }

                {
                    byte[] buffer_str = detail.getBytes();
                    ba.putUnsignedInt(buffer_str.length);
                    ba.putBytes(buffer_str);
                    _count += buffer_str.length + 4;
                }

                {
                    byte[] buffer_str = auth_key.getBytes();
                    ba.putUnsignedInt(buffer_str.length);
                    ba.putBytes(buffer_str);
                    _count += buffer_str.length + 4;
                }

                {
                    // A -1 from either nested write returns at once, before the length is patched,
                    // so the prefix stays zero.
                    int device_info_ret = device_info.writeBytes(ba);
                    if(device_info_ret == -1){
                        return -1;
                    }
                    _count += device_info_ret;
                }

                {
                    int version_info_ret = version_info.writeBytes(ba);
                    if(version_info_ret == -1){
                        return -1;
                    }
                    _count += version_info_ret;
                }

                // Saves the end, writes the total over the placeholder, and restores the end so
                // later writes follow this body.
                int _mark_pos2 = ba.position();
                ba.resetPosition(_mark_pos);
                ba.putUnsignedInt(_count);
                ba.resetPosition(_mark_pos2);
            }catch(Exception e){
                e.printStackTrace();
                return -1;
            }
            return _count;
        }

    }

}
