/*
 * Encodes a payment channel name together with a list of payment-type strings as one
 * length-prefixed body. writeBytes emits the channel string, a 4-byte element count, and then each
 * list entry as its own length-prefixed string, and finally patches the total into the leading
 * slot. readBytes takes the same path back, rebuilding the list entry by entry.
 */
package com.telvirix.proc;

import java.util.ArrayList;
import java.util.List;

public class Payways implements MessageBody {

    public String pay_channel;              //支付渠道
    /**
     * The constructor creates this list empty so writeBytes can iterate it. Each entry must be
     * non-null for getBytes to succeed.
     */
    public List<String> pay_type;

    public Payways() {
        pay_type = new ArrayList<String>();
    }

    @Override
    public int readBytes(ByteBuffer byteBuffer) {
        int _count = 0;
        try {
            int _body_length = (int) byteBuffer.getUnsignedInt(); _count += 4;
            if (_count == _body_length) return _count;
            int pay_channel_len = (int)byteBuffer.getUnsignedInt();
            pay_channel = "";
            if (pay_channel_len > 0) {
                byte[] buffer = new byte[byteBuffer.checkLength(pay_channel_len)];
                byteBuffer.getBytes(buffer);
                pay_channel = new String(buffer);
                _count += pay_channel_len;
            }
            _count += 4;
            // If the body ends after pay_channel, pay_type is left holding whatever it held
            // before.
            if (_count == _body_length) return _count;
            int pay_type_count = (int)byteBuffer.getUnsignedInt();
            _count += 4;
            // The list is cleared before filling so a reused object does not keep entries from an
            // earlier read.
            pay_type.clear();
            for (int i = 0; i < pay_type_count; i++) {
                int pay_typeLen = (int)byteBuffer.getUnsignedInt();
                if (pay_typeLen > 0) {
                    byte[] buffer = new byte[byteBuffer.checkLength(pay_typeLen)];
                    byteBuffer.getBytes(buffer);
                    pay_type.add(new String(buffer));
                    _count += pay_typeLen;
                } else {
                    // A zero-length entry still adds an element, so each entry on the wire yields
                    // one list element at the same index.
                    pay_type.add(new String());
                }
                _count += 4;
            }
        } catch (Exception e) {
            e.printStackTrace();
            _count = -1;
        }
        // After the list, the consumed count is returned as it is; it is not compared with
        // _body_length.
        return _count;
    }

    @Override
    public int writeBytes(ByteBuffer byteBuffer) {
        int _count = 0;
        try {
            int _mark_pos = byteBuffer.position();
            byteBuffer.putInt(0); _count += 4;
            byte[] pay_channel_ = this.pay_channel.getBytes();
            byteBuffer.putUnsignedInt(pay_channel_.length);
            byteBuffer.putBytes(pay_channel_);
            _count += pay_channel_.length + 4;
            // The element count goes before the entries so the reader knows how many
            // length-prefixed strings follow.
            byteBuffer.putUnsignedInt(pay_type.size());
            _count += 4;
            for (int i = 0; i< pay_type.size(); i++) {
                byte[] pay_type_ = pay_type.get(i).getBytes();
                byteBuffer.putUnsignedInt(pay_type_.length);
                byteBuffer.putBytes(pay_type_);
                _count += pay_type_.length + 4;
            }
            // Example: channel "x" with entries "ab" and "" gives 4 + 5 + 4 + 6 + 4 = 23 in the
            // slot.
            int _mark_pos2 = byteBuffer.position();
            byteBuffer.resetPosition(_mark_pos);
            byteBuffer.putUnsignedInt(_count);
            byteBuffer.resetPosition(_mark_pos2);
        } catch (Exception e) {
            e.printStackTrace();
            _count = -1;
        }
        return _count;
    }

}
