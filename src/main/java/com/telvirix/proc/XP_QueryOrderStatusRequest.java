/*
 * Defines request 2008, which sends a user id with nested device and app version records, and
 * serializes its body behind a 4-byte length prefix. The nested records encode and decode
 * themselves; this body only sums their byte counts and passes on their -1 failure signal. The
 * stored length covers every byte written, its own 4 included.
 */
package com.telvirix.proc;

public class XP_QueryOrderStatusRequest extends Message {
    public XP_QueryOrderStatusRequest() {
        number = 2008;
        header = new MessageReqHeader();
        header.cmdNum = 2008;
        body = new XP_QueryOrderStatusReqBody();
    }

    public com.telvirix.proc.MessageReqHeader header() { return (com.telvirix.proc.MessageReqHeader) header; }

    public com.telvirix.proc.XP_QueryOrderStatusRequest.XP_QueryOrderStatusReqBody body() { return (com.telvirix.proc.XP_QueryOrderStatusRequest.XP_QueryOrderStatusReqBody) body; }

    public class XP_QueryOrderStatusReqBody implements com.telvirix.proc.MessageBody {
        public long user_id;
        public DeviceInfo device_info;
        public AppVersionInfo version_info;
        
        /**
         * Both nested records exist from construction, so writeBytes can call them on a freshly
         * built request without a null check.
         */
        public XP_QueryOrderStatusReqBody() {
            device_info = new DeviceInfo();
            version_info = new AppVersionInfo();
        }

        @Override
        public int readBytes(ByteBuffer byteBuffer) {
            int _count = 0;
            try {
                int _body_length = (int) byteBuffer.getUnsignedInt();
                _count += 4;
                // Each exact match on the declared length ends the read early, so a shorter body
                // leaves the remaining fields as they were.
                if (_count == _body_length) return _count;

                user_id = byteBuffer.getUnsignedInt();
                _count += 4;
                if (_count == _body_length) return _count;
                // A fresh record is made before each read so nothing from an earlier decode
                // survives in it.
                device_info = new DeviceInfo();
                int device_info_ret = device_info.readBytes(byteBuffer);
                if (device_info_ret == -1) return -1;
                _count += device_info_ret;
                if (_count == _body_length) return _count;
                
                version_info = new AppVersionInfo();
                int version_info_ret = version_info.readBytes(byteBuffer);
                if (version_info_ret == -1) return -1;
                _count += version_info_ret;
            } catch (Exception e) {
                e.printStackTrace();
                return -1;
            }

            return _count;
        }

        @Override
        public int writeBytes(ByteBuffer byteBuffer) {
            int _count = 0;
            try {
                // Placeholder for the body length, filled in once the body is written
                int _mark_pos = byteBuffer.position();
                byteBuffer.putInt(0);
                _count += 4;
                byteBuffer.putUnsignedInt(user_id);
                _count += 4;
                
                // A nested failure returns -1 at once, before the length slot is back-filled.
                int device_info_ret = device_info.writeBytes(byteBuffer);
                    if (device_info_ret == -1) return -1;
                    _count += device_info_ret;
                    
                int version_info_ret = version_info.writeBytes(byteBuffer);
                    if (version_info_ret == -1) return -1;
                    _count += version_info_ret;
                
                // The total is 8 plus the nested sizes; with records of 10 and 6 bytes the length
                // field receives 24.
                int _mark_pos2 = byteBuffer.position();
                byteBuffer.resetPosition(_mark_pos);
                byteBuffer.putUnsignedInt(_count);
                byteBuffer.resetPosition(_mark_pos2);
            } catch (Exception e) {
                e.printStackTrace();
                return -1;
            }

            return _count;
        }
    }
}
