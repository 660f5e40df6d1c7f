/*
 * Encodes and decodes command 1736. Its body has the same fields and byte layout as the quick
 * login request: auth_key, a nested DeviceInfo, a nested AppVersionInfo and delay_ms, behind a
 * 4-byte length that includes itself. writeBytes reserves the length, writes the fields in order,
 * then patches the total. readBytes consumes the same order and returns the bytes it used, or -1
 * if a string overruns, a nested read fails or an exception is caught.
 */
package com.telvirix.proc;

public class QuickRegisterRequest extends Message{

    public QuickRegisterRequest() {
        this.number = 1736;
        this.header = new MessageReqHeader();
        this.header.cmdNum = 1736L;
        this.body = new QuickRegisterReqBody();
    }

    public MessageReqHeader header() {
        return (MessageReqHeader)this.header;
    }

    public QuickRegisterReqBody body() {
        return (QuickRegisterReqBody)this.body;
    }

    public class QuickRegisterReqBody implements MessageBody {

        public String auth_key;
        public DeviceInfo device_info = new DeviceInfo();
        public AppVersionInfo version_info = new AppVersionInfo();
        public long delay_ms;

        public int readBytes(ByteBuffer ba){
            int _count = 0;
            try{
                // A declared length of 4 ends decoding immediately. Every field then keeps its
                // prior value.
                int _body_length = (int)ba.getUnsignedInt();
                _count +=4;
                if(_count == _body_length){
                    return _count;
                }

                {
                    int len = (int)ba.getUnsignedInt();
                    auth_key = "";
                    if(len > 0){
                        // _count excludes the count prefix just read, hence the minus 4. With
                        // length 24 and _count 4, at most 16 bytes are accepted.
                        if(len > (long)_body_length - _count - 4){
                            return -1;
                        }
                        byte[] buffer_str = new byte[len];
                        ba.getBytes(buffer_str);
                        auth_key = new String(buffer_str);
                        _count += len;
                    }
                }

                _count +=4;
                if(_count == _body_length){
                    return _count;
                }

                {
                    // A fresh DeviceInfo is decoded on every read. A -1 from it aborts the body,
                    // and otherwise its consumed byte count is added.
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
                    version_info = new AppVersionInfo();
                    int version_info_ret = version_info.readBytes(ba);
                    if(version_info_ret == -1){
                        return -1;
                    }
                    _count += version_info_ret;
                }

                // When the declared length ends after version_info, delay_ms is not read and keeps
                // its earlier value.
                if(_count == _body_length){
                    return _count;
                }

                delay_ms = ba.getUnsignedInt();
                _count += 4;

                // After delay_ms the bytes consumed so far are returned. This path does not
                // compare them with the declared length.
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
                // Placeholder for the total length, which is written back once every field has
                // been emitted.
                ba.putInt(0);
                _count += 4;

                {
                    byte[] buffer_str = auth_key.getBytes();
                    ba.putUnsignedInt(buffer_str.length);
                    ba.putBytes(buffer_str);
                    _count += buffer_str.length + 4;
                }

                {
                    // A -1 from a nested write returns before the length is patched, so the buffer
                    // holds a zero length.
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

                ba.putUnsignedInt(delay_ms);
                _count += 4;

                // Saves the end position, so that after patching the length the buffer is left
                // ready for whatever follows this body.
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
