/*
 * Defines reply message 1711, whose body carries a user id, an account string and a token in a
 * length-prefixed binary layout. The constructor pairs a response header with the body and stores
 * 1711 both in number and in the header's cmdNum. header() and body() cast those shared fields
 * back to their concrete types. readBytes and writeBytes mirror each other: a 4-byte total length
 * that counts itself, then each field in declaration order, with each string sent as a 4-byte byte
 * count followed by its bytes.
 */
package com.telvirix.proc;

public class RegisterResponse extends Message {
    public RegisterResponse() {
        number = 1711;

        header = new MessageRespHeader();
        header.cmdNum = 1711L;

        body = new RegisterRespBody();
    }

    public MessageRespHeader header() {
        return (MessageRespHeader)header;
    }

    public RegisterRespBody body() {
        return (RegisterRespBody)body;
    }

    /**
     * Inner, non-static class, so every instance is tied to an enclosing RegisterResponse.
     */
    public class RegisterRespBody implements MessageBody {
        public long user_id;
        public String user_account;
        public String token;

        public int readBytes(ByteBuffer byteBuffer) {
            int _count = 0;
            try {
                int _body_length = (int)byteBuffer.getUnsignedInt();
                _count += 4;
                // Each equality check like this stops the read once the declared length is used
                // up, so a body that ends after any field still parses. Fields not reached keep
                // their earlier values, which are null for strings on a fresh object.
                if (_count == _body_length) { return _count; }
                user_id = byteBuffer.getUnsignedInt();
                _count += 4;
                if (_count == _body_length) { return _count; }
                int user_account_len = (int)byteBuffer.getUnsignedInt();
                // Refuses a string length larger than the body bytes left after this 4-byte
                // prefix; the long cast keeps the subtraction in long arithmetic.
                if (user_account_len > (long)_body_length - _count - 4) { return -1; }
                user_account = "";
                if (user_account_len > 0) {
                    byte[] buffer = new byte[user_account_len];
                    byteBuffer.getBytes(buffer);
                    user_account = new String(buffer);
                    _count += user_account_len;
                }
                _count += 4;
                if (_count == _body_length) { return _count; }
                int token_len = (int)byteBuffer.getUnsignedInt();
                if (token_len > (long)_body_length - _count - 4) { return -1; }
                token = "";
                if (token_len > 0) {
                    byte[] buffer = new byte[token_len];
                    byteBuffer.getBytes(buffer);
                    token = new String(buffer);
                    _count += token_len;
                }
                _count += 4;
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
                byteBuffer.putUnsignedInt(user_id);
                _count += 4;
                byte[] user_account_ = user_account.getBytes();
                byteBuffer.putUnsignedInt(user_account_.length);
                byteBuffer.putBytes(user_account_);
                _count += 4 + user_account_.length;
                byte[] token_ = token.getBytes();
                byteBuffer.putUnsignedInt(token_.length);
                byteBuffer.putBytes(token_);
                _count += 4 + token_.length;
                int _mark_pos2 = byteBuffer.position();
                byteBuffer.resetPosition(_mark_pos);
                // Example: user_id 7, account "ab" and token "xyz" give 4 + 4 + (4 + 2) + (4 + 3)
                // = 21, which overwrites the placeholder before the position moves back to the
                // end.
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
