/*
 * Defines request message 1730, whose body holds a mail address, a mail token, a new password, an
 * auth key and nested device and app version records. The constructor pairs a request header
 * carrying 1730 as cmdNum with the body, and header() and body() cast the shared fields back to
 * these types. The body's readBytes and writeBytes walk the fields in the same order. Each string
 * is a 4-byte byte count plus its bytes, and the nested records encode through their own readBytes
 * and writeBytes. All of it sits behind a 4-byte total length that counts itself.
 */
package com.telvirix.proc;

public class ResetPasswordByMailRequest extends Message {
    public ResetPasswordByMailRequest() {
        number = 1730;

        header = new MessageReqHeader();
        header.cmdNum = 1730L;

        body = new ResetPasswordByMailReqBody();
    }

    public MessageReqHeader header() {
        return (MessageReqHeader)header;
    }

    public ResetPasswordByMailReqBody body() {
        return (ResetPasswordByMailReqBody)body;
    }

    public class ResetPasswordByMailReqBody implements MessageBody {
        public String mail;
        public String mail_token;
        public String password;
        public String auth_key;
        /**
         * Initialized here so writeBytes has records to encode even when the caller never sets
         * them.
         */
        public DeviceInfo device_info = new DeviceInfo();
        public AppVersionInfo version_info = new AppVersionInfo();

        public int readBytes(ByteBuffer byteBuffer) {
            int _count = 0;
            int _body_length = 0;
            try {
                _body_length = (int)byteBuffer.getUnsignedInt();
                _count += 4;
                // Returning as soon as the count reaches the declared length lets a body that
                // stops after any field parse; the fields after that point keep their earlier
                // values.
                if (_count == _body_length) { return _count; }
                int mail_len = (int)byteBuffer.getUnsignedInt();
                // With _body_length 40 and _count 4, any mail length above 40 - 4 - 4 = 32 is
                // refused, because the 4-byte prefix is counted separately.
                if (mail_len > (long)_body_length - _count - 4) { return -1; }
                mail = "";
                if (mail_len > 0) {
                    byte[] buffer = new byte[mail_len];
                    byteBuffer.getBytes(buffer);
                    // new String(byte[]) and getBytes() both use the platform default charset, so
                    // both ends need the same one for non-ASCII text.
                    mail = new String(buffer);
                    _count += mail_len;
                }
                _count += 4;
                if (_count == _body_length) { return _count; }
                int mail_token_len = (int)byteBuffer.getUnsignedInt();
                if (mail_token_len > (long)_body_length - _count - 4) { return -1; }
                mail_token = "";
                if (mail_token_len > 0) {
                    byte[] buffer = new byte[mail_token_len];
                    byteBuffer.getBytes(buffer);
                    mail_token = new String(buffer);
                    _count += mail_token_len;
                }
                _count += 4;
                if (_count == _body_length) { return _count; }
                int password_len = (int)byteBuffer.getUnsignedInt();
                if (password_len > (long)_body_length - _count - 4) { return -1; }
                password = "";
                if (password_len > 0) {
                    byte[] buffer = new byte[password_len];
                    byteBuffer.getBytes(buffer);
                    password = new String(buffer);
                    _count += password_len;
                }
                _count += 4;
                if (_count == _body_length) { return _count; }
                int auth_key_len = (int)byteBuffer.getUnsignedInt();
                if (auth_key_len > (long)_body_length - _count - 4) { return -1; }
                auth_key = "";
                if (auth_key_len > 0) {
                    byte[] buffer = new byte[auth_key_len];
                    byteBuffer.getBytes(buffer);
                    auth_key = new String(buffer);
                    _count += auth_key_len;
                }
                _count += 4;
                if (_count == _body_length) { return _count; }
                // A fresh record replaces the current one, so no values from an earlier read
                // survive in it.
                device_info = new DeviceInfo();
                int device_info_ret = device_info.readBytes(byteBuffer);
                // A nested failure is passed up as -1 without adding to the count.
                if (device_info_ret == -1) return -1;
                _count += device_info_ret;
                if (_count == _body_length) { return _count; }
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

        public int writeBytes(ByteBuffer byteBuffer) {
            int _count = 0;
            try {
                int _mark_pos = byteBuffer.position();
                // placeholder for the body length, filled in once the body is written
                byteBuffer.putInt(0);
                _count += 4;
                // A null string field throws here; the catch prints the stack trace and the method
                // returns -1.
                byte[] mail_ = mail.getBytes();
                byteBuffer.putUnsignedInt(mail_.length);
                byteBuffer.putBytes(mail_);
                _count += 4 + mail_.length;
                byte[] mail_token_ = mail_token.getBytes();
                byteBuffer.putUnsignedInt(mail_token_.length);
                byteBuffer.putBytes(mail_token_);
                _count += 4 + mail_token_.length;
                byte[] password_ = password.getBytes();
                byteBuffer.putUnsignedInt(password_.length);
                byteBuffer.putBytes(password_);
                _count += 4 + password_.length;
                byte[] auth_key_ = auth_key.getBytes();
                byteBuffer.putUnsignedInt(auth_key_.length);
                byteBuffer.putBytes(auth_key_);
                _count += 4 + auth_key_.length;
                // Each nested record returns its full encoded size, which is added to the total
                // that goes into the length slot.
                int device_info_ret = device_info.writeBytes(byteBuffer);
                if (device_info_ret == -1) return -1;
                _count += device_info_ret;
                int version_info_ret = version_info.writeBytes(byteBuffer);
                if (version_info_ret == -1) return -1;
                _count += version_info_ret;
                int _mark_pos2 = byteBuffer.position();
                // Jumps back to the placeholder, writes the final total, then restores the end
                // position so later writes follow the body.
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
