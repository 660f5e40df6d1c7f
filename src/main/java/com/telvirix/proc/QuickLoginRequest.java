/*
 * Encodes and decodes command 1700, a login request. Its body carries auth_key, a nested
 * DeviceInfo, a nested AppVersionInfo and delay_ms, in that fixed order on the wire. The outer
 * body is framed by a 4-byte length that includes itself. The nested records read and write their
 * own bytes and report how many they used, or -1, which aborts the whole body. The two nested
 * fields start as fresh instances rather than null.
 */
package com.telvirix.proc;

public class QuickLoginRequest extends Message{

    public QuickLoginRequest() {
        this.number = 1700;
        this.header = new MessageReqHeader();
        this.header.cmdNum = 1700L;
        this.body = new QuickLoginReqBody();
    }

    public MessageReqHeader header() {
        return (MessageReqHeader)this.header;
    }

    public QuickLoginReqBody body() {
        return (QuickLoginReqBody)this.body;
    }

    public class QuickLoginReqBody implements MessageBody {

        public String auth_key;
        public DeviceInfo device_info = new DeviceInfo();
        public AppVersionInfo version_info = new AppVersionInfo();
        public long delay_ms;

        public int readBytes(ByteBuffer ba){
            int _count = 0;
            try{
                // If the declared length ends on any field boundary, decoding stops there, and the
                // remaining fields keep their previous values.
                int _body_length = (int)ba.getUnsignedInt();
                _count +=4;
                if(_count == _body_length){
                    return _count;
                }

                {
                    int len = (int)ba.getUnsignedInt();
                    auth_key = "";
                    if(len > 0){
                        // The string must fit in what remains after its 4-byte count. For example,
                        // with a declared length of 40 and _count at 4, len may be at most 32.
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
                    // A new instance replaces the old one, so nothing from an earlier decode
                    // survives. Its readBytes returns the bytes it consumed, and that count is
                    // added to _count.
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

                if(_count == _body_length){
                    return _count;
                }

                // delay_ms is read as an unsigned 32-bit value widened to long, so it ranges from
                // 0 to 4294967295.
                delay_ms = ba.getUnsignedInt();
                _count += 4;

                if(_count == _body_length){
                    return _count;
                }
                // The nested reads are not checked against the declared length, so a count that
                // goes past it is caught here and fails the whole body.
                if(_count > _body_length){
                    return -1;
                }

                // Trailing bytes beyond delay_ms are skipped, so the buffer lands at the end of
                // the declared body.
                ba.resetPosition(ba.position()+(_body_length - _count));
                return _body_length;
            }catch(Exception e){
                e.printStackTrace();
            }
            return -1;
        }

        public int writeBytes(ByteBuffer ba){
            int _count = 0;
            try{
                int _mark_pos = ba.position();
                // This placeholder is patched after delay_ms with 4 + (4 + auth_key bytes) + both
                // nested counts + 4.
                ba.putInt(0);
                _count += 4;

                {
                    byte[] buffer_str = auth_key.getBytes();
                    ba.putUnsignedInt(buffer_str.length);
                    ba.putBytes(buffer_str);
                    _count += buffer_str.length + 4;
                }

                {
                    // A -1 from a nested write returns at once, and the length placeholder is left
                    // as zero.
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

                // delay_ms is written as an unsigned 32-bit value, so only values from 0 to
                // 4294967295 fit this field.
                ba.putUnsignedInt(delay_ms);
                _count += 4;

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
