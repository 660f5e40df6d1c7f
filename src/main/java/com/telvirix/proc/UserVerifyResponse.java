/*
 * Defines message 1801, a response holding a user id and an account string, and converts its body
 * to and from a length-prefixed binary layout. The constructor pairs a response header with the
 * body, and the accessors cast the inherited fields back to these concrete types. Reading and
 * writing walk the same order: a 4-byte body length that counts itself, a 4-byte user id, then a
 * 4-byte byte count and the account bytes.
 */
package com.telvirix.proc;

public class UserVerifyResponse extends Message {
    public UserVerifyResponse() {
        number = 1801;
        header = new MessageRespHeader();
        header.cmdNum = 1801;
        body = new UserVerifyRespBody();
    }

    public com.telvirix.proc.MessageRespHeader header() { return (com.telvirix.proc.MessageRespHeader)header; }
    public com.telvirix.proc.UserVerifyResponse.UserVerifyRespBody body() { return (com.telvirix.proc.UserVerifyResponse.UserVerifyRespBody)body; }
    
    public class UserVerifyRespBody implements com.telvirix.proc.MessageBody {
        public long user_id;
        public String user_account;

        /**
         * Collects exactly len bytes through a buffer of at most 4096, swapping in a smaller array
         * for the tail so nothing past the string is consumed; len 5000 reads 4096 then 904.
         * Decoding uses the platform default charset.
         */
        private String readString(ByteBuffer byteBuffer, int len) throws Exception {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] chunk = new byte[Math.min(len, 4096)];
            while (out.size() < len) {
                int n = Math.min(len - out.size(), chunk.length);
                if (n < chunk.length) chunk = new byte[n];
                byteBuffer.getBytes(chunk);
                out.write(chunk, 0, n);
            }
            return new String(out.toByteArray());
        }

        @Override
        public int readBytes(ByteBuffer byteBuffer) {
            int _count = 0;
            try {
                int _body_length = (int) byteBuffer.getUnsignedInt();
                _count += 4;
                // A body made of only its length field returns here and leaves user_id and
                // user_account unchanged.
                if(_count == _body_length) return _count;
                user_id = byteBuffer.getUnsignedInt(); _count += 4;
                if(_count == _body_length) return _count;
                int user_account_len = (int)byteBuffer.getUnsignedInt();_count += 4;
                user_account = "";
                // A zero length, or a count above Integer.MAX_VALUE that the int cast turns
                // negative, leaves the account empty.
                if(user_account_len > 0){
                    user_account = readString(byteBuffer, user_account_len);
                    _count += user_account_len;
                }
            } catch(Exception e) { e.printStackTrace(); return -1; }
            
            return _count;
        }

        @Override
        public int writeBytes(ByteBuffer byteBuffer) {
            int _count = 0;
            try {
                // Placeholder for the body length, filled in once the body is written
                int _mark_pos = byteBuffer.position();
                byteBuffer.putInt(0); _count += 4;
                byteBuffer.putUnsignedInt(user_id);_count += 4;
                // The prefix is the encoded byte count, not the character count; for "abc" this
                // writes 3 and the bytes and adds 7.
                byte[] user_account_ = user_account.getBytes();byteBuffer.putUnsignedInt(user_account_.length);byteBuffer.putBytes(user_account_);_count += user_account_.length + 4;
                // Seeks back to the reserved slot, writes the total (15 for account "abc"), then
                // restores the position so later writes follow the body.
                int _mark_pos2 = byteBuffer.position();
                byteBuffer.resetPosition(_mark_pos);
                byteBuffer.putUnsignedInt(_count);
                byteBuffer.resetPosition(_mark_pos2);
            } catch(Exception e) { e.printStackTrace(); return -1; }
            
            return _count;
        }
    }
}
