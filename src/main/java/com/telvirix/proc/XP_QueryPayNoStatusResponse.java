/*
 * Defines response 2015, which returns one status string, and converts its body between fields and
 * a length-prefixed binary layout: a 4-byte body length that counts itself, a 4-byte byte count,
 * then the status bytes. Reading and writing use the same order. The reader skips any bytes after
 * status up to the declared length and returns -1 on an overrun or an exception.
 */
package com.telvirix.proc;

public class XP_QueryPayNoStatusResponse extends Message {
    public XP_QueryPayNoStatusResponse() {
        number = 2015;
        header = new MessageRespHeader();
        header.cmdNum = 2015;
        body = new XP_QueryPayNoStatusRespBody();
    }

    public com.telvirix.proc.MessageRespHeader header() { return (com.telvirix.proc.MessageRespHeader) header; }

    public com.telvirix.proc.XP_QueryPayNoStatusResponse.XP_QueryPayNoStatusRespBody body() { return (com.telvirix.proc.XP_QueryPayNoStatusResponse.XP_QueryPayNoStatusRespBody) body; }

    public class XP_QueryPayNoStatusRespBody implements com.telvirix.proc.MessageBody {
        public String status;

        /**
         * Reads exactly len bytes through a buffer capped at 4096, replacing it with a smaller
         * array for the tail; decoding uses the platform default charset.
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
                if (_count == _body_length) return _count;
                int status_len = (int) byteBuffer.getUnsignedInt();
                _count += 4;
                // Reset to empty first, so a zero length, or a count above Integer.MAX_VALUE that
                // the cast turns negative, leaves no earlier text behind.
                status = "";
                if (status_len > 0) {
                    status = readString(byteBuffer, status_len);
                    _count += status_len;
                }
                if (_count == _body_length) return _count;
                // Only reached with bytes left over or an overrun; declared 16 with status "OK"
                // counts 10, skips 6 and returns 16.
                if (_count <= _body_length) {
                    // Skip trailing fields not known to this version
                    byteBuffer.resetPosition(byteBuffer.position() + _body_length - _count);
                    _count = _body_length;
                    return _count;
                }
                // The status bytes went beyond the declared body, which is reported as -1.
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
                // The prefix is a byte count that may exceed the character count for non-ASCII
                // text; a null status throws and yields -1.
                byte[] status_ = status.getBytes();
                byteBuffer.putUnsignedInt(status_.length);
                byteBuffer.putBytes(status_);
                _count += status_.length + 4;
                // Writes the final length, 10 for "OK", into the slot reserved at the start and
                // restores the position to just after the status.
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
