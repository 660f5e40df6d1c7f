/*
 * Represents the response message for command 1851. Its body carries the string pay_no and a
 * 4-byte unsigned value, discount. The constructor installs a MessageRespHeader and a PayRespBody,
 * and header() and body() cast them back. readBytes stops when the declared length is reached and
 * skips any bytes beyond the two known fields. writeBytes reserves a self-counting length slot and
 * patches it once the size is known.
 */
package com.telvirix.proc;

public class PayResponse extends Message {

    public PayResponse() {
        this.number = 1851;
        header = new MessageRespHeader();
        header.cmdNum = 1851L;
        body = new PayRespBody();
    }

    public MessageRespHeader header() {
        return (MessageRespHeader)this.header;
    }

    public PayRespBody body() {
        return (PayRespBody)this.body;
    }

    public class PayRespBody implements MessageBody {

        public String pay_no;                  //订单编号
        /**
         * discount is a long here but travels as 4 bytes.
         */
        public long discount;           //打折后的价格

        @Override
        public int readBytes(ByteBuffer byteBuffer) {
            int _count = 0;
            try {
                int _body_length = (int)byteBuffer.getUnsignedInt(); _count += 4;
                // A declared length of 4 is an empty body and leaves both fields unchanged.
                if (_count == _body_length) return _count;
                int pay_no_len = (int)byteBuffer.getUnsignedInt();
                this.pay_no = "";
                if (pay_no_len > 0) {
                    byte[] buffer = new byte[byteBuffer.checkLength(pay_no_len)];
                    byteBuffer.getBytes(buffer);
                    this.pay_no = new String(buffer);
                    _count += pay_no_len;
                }
                _count += 4;
                if (_count == _body_length) return _count;
                this.discount = byteBuffer.getUnsignedInt();
                _count += 4;
                if (_count == _body_length) return _count;
                // A count past the declared length means pay_no or discount ran over the body's
                // end.
                if (_count > _body_length) return -1;
                // Example: with _body_length 20 and a 4-byte pay_no, _count reaches 4+8+4 = 16, so
                // 4 bytes are skipped and the method returns 20.
                byteBuffer.resetPosition(byteBuffer.position() + _body_length - _count);
                _count = _body_length;
            } catch (Exception e) {
                e.printStackTrace();
                _count = -1;
            }
            return _count;
        }

        @Override
        public int writeBytes(ByteBuffer byteBuffer) {
            int _count = 0;
            try {
                int _mark_pos = byteBuffer.position();
                byteBuffer.putInt(0); _count += 4;
                // pay_no must be non-null, or getBytes throws and the method returns -1.
                byte[] pay_no_ = this.pay_no.getBytes();
                byteBuffer.putUnsignedInt(pay_no_.length);
                byteBuffer.putBytes(pay_no_);
                _count += pay_no_.length + 4;
                byteBuffer.putUnsignedInt(this.discount);
                _count += 4;
                int _mark_pos2 = byteBuffer.position();
                byteBuffer.resetPosition(_mark_pos);
                // Example: pay_no "N1" puts 4 + (4+2) + 4 = 14 into the slot.
                byteBuffer.putUnsignedInt(_count);
                byteBuffer.resetPosition(_mark_pos2);
            } catch (Exception e) {
                e.printStackTrace();
                _count = -1;
            }
            return _count;
        }

    }

}
