/*
 * Defines request 2014, which carries a single payment number string, and converts its body to and
 * from a 4-byte length, a 4-byte byte count and the string bytes. The reader tolerates extra
 * trailing bytes by skipping to the declared end, so it returns the declared length rather than
 * what it parsed. It returns -1 when the string runs past that length or reading throws.
 */
package com.telvirix.proc;

public class XP_QueryPayNoStatusRequest extends Message {
    public XP_QueryPayNoStatusRequest() {
        number = 2014;
        header = new MessageReqHeader();
        header.cmdNum = 2014;
        body = new XP_QueryPayNoStatusReqBody();
    }

    public com.telvirix.proc.MessageReqHeader header() { return (com.telvirix.proc.MessageReqHeader) header; }

    public com.telvirix.proc.XP_QueryPayNoStatusRequest.XP_QueryPayNoStatusReqBody body() { return (com.telvirix.proc.XP_QueryPayNoStatusRequest.XP_QueryPayNoStatusReqBody) body; }

    public class XP_QueryPayNoStatusReqBody implements com.telvirix.proc.MessageBody {
        public String pay_no;

        /**
         * Reads exactly len bytes in chunks of at most 4096, so len 4100 takes 4096 then 4;
         * decoding uses the platform default charset.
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
                // A body made of only its length leaves pay_no as it was.
                if (_count == _body_length) return _count;
                int pay_no_len = (int) byteBuffer.getUnsignedInt();
                _count += 4;
                // Cleared first, so a zero length or a count the int cast turns negative yields an
                // empty string rather than a stale value.
                pay_no = "";
                if (pay_no_len > 0) {
                    pay_no = readString(byteBuffer, pay_no_len);
                    _count += pay_no_len;
                }
                if (_count == _body_length) return _count;
                // Equality was handled above, so this runs only when bytes remain; for pay_no
                // "ABC" with declared length 20 the count is 11, 9 bytes are skipped and 20 is
                // returned.
                if (_count <= _body_length) {
                    // Skip trailing fields not known to this version
                    byteBuffer.resetPosition(byteBuffer.position() + _body_length - _count);
                    _count = _body_length;
                    return _count;
                }
                // Reached when the string overran the declared length, e.g. declared 8 with a
                // 5-byte pay_no giving 13.
                return -1;
            } catch (Exception e) {
                e.printStackTrace();
                return -1;
            }
        }

        @Override
        public int writeBytes(ByteBuffer byteBuffer) {
            int _count = 0;
            try {
                // Placeholder for the body length, filled in once the body is written
                int _mark_pos = byteBuffer.position();
                byteBuffer.putInt(0);
                _count += 4;
                // getBytes uses the default charset, so the prefix is a byte count; a null pay_no
                // throws and the method returns -1.
                byte[] pay_no_ = pay_no.getBytes();
                byteBuffer.putUnsignedInt(pay_no_.length);
                byteBuffer.putBytes(pay_no_);
                _count += pay_no_.length + 4;
                // Back-fills 8 plus the string's byte count, 11 for "ABC", then returns to the end
                // of the body.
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
