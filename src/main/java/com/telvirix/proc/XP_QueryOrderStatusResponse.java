/*
 * Defines response 2009, reporting a payment number, a currency, two double amounts and a coin
 * count, and converts its body to and from binary. Strings travel as a 4-byte byte count plus
 * bytes, doubles as 8 bytes and coin as an unsigned 4-byte value, in one fixed order shared by
 * readBytes and writeBytes. The body starts with a 4-byte length that counts itself. The reader
 * accepts bodies that stop early on a field boundary and skips any bytes after coin.
 */
package com.telvirix.proc;

public class XP_QueryOrderStatusResponse extends Message {
    public XP_QueryOrderStatusResponse() {
        number = 2009;
        header = new MessageRespHeader();
        header.cmdNum = 2009;
        body = new XP_QueryOrderStatusRespBody();
    }

    public com.telvirix.proc.MessageRespHeader header() { return (com.telvirix.proc.MessageRespHeader) header; }

    public com.telvirix.proc.XP_QueryOrderStatusResponse.XP_QueryOrderStatusRespBody body() { return (com.telvirix.proc.XP_QueryOrderStatusResponse.XP_QueryOrderStatusRespBody) body; }

    public class XP_QueryOrderStatusRespBody implements com.telvirix.proc.MessageBody {
        public String pay_no;
        public String currency;
        public double amount;
        public double amount_usd;
        public long coin;

        /**
         * Reads exactly len bytes in chunks of at most 4096, shrinking the array for the final
         * chunk; bytes decode with the platform default charset.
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
                // A body that is only its length field decodes to nothing and leaves every field
                // untouched.
                if (_count == _body_length) return _count;

                int pay_no_len = (int) byteBuffer.getUnsignedInt();
                _count += 4;
                pay_no = "";
                if (pay_no_len > 0) {
                    pay_no = readString(byteBuffer, pay_no_len);
                    _count += pay_no_len;
                }
                // These checks return once the running count equals the declared length, so a body
                // with fewer fields still decodes and the later fields keep their prior values.
                if (_count == _body_length) return _count;

                int currency_len = (int) byteBuffer.getUnsignedInt();
                _count += 4;
                currency = "";
                if (currency_len > 0) {
                    currency = readString(byteBuffer, currency_len);
                    _count += currency_len;
                }
                if (_count == _body_length) return _count;

                amount = byteBuffer.getDouble();
                _count += 8;
                if (_count == _body_length) return _count;

                amount_usd = byteBuffer.getDouble();
                _count += 8;
                if (_count == _body_length) return _count;

                coin = byteBuffer.getUnsignedInt();
                _count += 4;
                // Skip trailing fields not known to this version
                if (_count > _body_length) return -1;
                // With pay_no "P1" and currency "USD" the count is 37; a declared length of 40
                // moves the position 3 bytes on and returns 40, while a declared 30 matches no
                // boundary and returns -1.
                byteBuffer.resetPosition(byteBuffer.position() + _body_length - _count);
                // Returning the declared length rather than the bytes parsed keeps the caller's
                // offset in step with the skip.
                _count = _body_length;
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
                // A null pay_no or currency throws here, and the catch turns that into -1.
                byte[] pay_no_ = pay_no.getBytes();
                byteBuffer.putUnsignedInt(pay_no_.length);byteBuffer.putBytes(pay_no_);_count += pay_no_.length + 4;
                byte[] currency_ = currency.getBytes();
                byteBuffer.putUnsignedInt(currency_.length);byteBuffer.putBytes(currency_);_count += currency_.length + 4;
                byteBuffer.putDouble(amount);_count += 8;
                byteBuffer.putDouble(amount_usd);_count += 8;
                byteBuffer.putUnsignedInt(coin);_count += 4;
                // Back-fills the total, 37 for "P1" and "USD", into the reserved slot, then
                // returns to the position after coin.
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
