/*
 * Reads and writes one product record as a binary body whose first 4 bytes hold the total body
 * length, and that total includes those 4 bytes. The fields follow in a fixed order: id, name,
 * describe and currency as length-prefixed strings, two 8-byte doubles, a 4-byte coin value, then
 * the type and discount strings. readBytes walks the same order as writeBytes. At each field
 * boundary it checks whether the declared length has been reached and stops there, so a shorter
 * body fills only its leading fields. Both methods return the body size handled, or -1 after any
 * exception.
 */
package com.telvirix.proc;

public class PayProductInfo implements MessageBody {

    public String id;                       //商品id
    public String name;                     //商品内容名称
    public String describe;                 //商品内容描述
    public String currency;                 //货币ID
    public double amount;                   //商品内容的价格
    public double amount_usd;               //商品内容的价格(美元)
    public long coin;                       //该商品对应的币数
    public String type;                     //商品类型
    public String discount;                 //打折信息

    @Override
    public int readBytes(ByteBuffer byteBuffer) {
        // _count holds the bytes consumed so far, including the length prefix, so it can be
        // compared directly with _body_length.
        int _count = 0;
        try {
            // A declared length of 4 means an empty body: the method returns 4 and leaves every
            // field as it was.
            int _body_length = (int)byteBuffer.getUnsignedInt(); _count += 4;
            if (_count == _body_length) return _count;
            int id_len = (int)byteBuffer.getUnsignedInt();
            // The cast turns prefixes of 2^31 or more into negative ints, which the < 0 test
            // rejects. The upper bound is what remains of the body after this field's own 4-byte
            // prefix. Example: with _body_length 20 and _count 4, 12 bytes remain, so an id_len of
            // 13 returns -1.
            if (id_len < 0 || id_len > _body_length - _count - 4) return -1;
            // The field is reset before the read, so a zero length leaves "" rather than a value
            // from an earlier read.
            this.id = "";
            if (id_len > 0) {
                byte[] buffer = new byte[id_len];
                byteBuffer.getBytes(buffer);
                // new String(byte[]) decodes with the platform default charset, as getBytes() does
                // in writeBytes. The strings round-trip only when both ends share that charset.
                this.id = new String(buffer);
                _count += id_len;
            }
            // The 4-byte prefix is counted after the payload, so the boundary check that follows
            // sees the position just past the whole field.
            _count += 4;
            if (_count == _body_length) return _count;
            int name_len = (int)byteBuffer.getUnsignedInt();
            if (name_len < 0 || name_len > _body_length - _count - 4) return -1;
            this.name = "";
            if (name_len > 0) {
                byte[] buffer = new byte[name_len];
                byteBuffer.getBytes(buffer);
                this.name = new String(buffer);
                _count += name_len;
            }
            _count += 4;
            if (_count == _body_length) return _count;
            int describe_len = (int)byteBuffer.getUnsignedInt();
            if (describe_len < 0 || describe_len > _body_length - _count - 4) return -1;
            this.describe = "";
            if (describe_len > 0) {
                byte[] buffer = new byte[describe_len];
                byteBuffer.getBytes(buffer);
                this.describe = new String(buffer);
                _count += describe_len;
            }
            _count += 4;
            if (_count == _body_length) return _count;
            int currency_len = (int)byteBuffer.getUnsignedInt();
            if (currency_len < 0 || currency_len > _body_length - _count - 4) return -1;
            this.currency = "";
            if (currency_len > 0) {
                byte[] buffer = new byte[currency_len];
                byteBuffer.getBytes(buffer);
                this.currency = new String(buffer);
                _count += currency_len;
            }
            _count += 4;
            if (_count == _body_length) return _count;
            // The fixed-width fields have no bounds test of their own. Only the equality checks at
            // field boundaries stop the read early.
            this.amount = byteBuffer.getDouble();
            _count += 8;
            if (_count == _body_length) return _count;
            this.amount_usd = byteBuffer.getDouble();
            _count += 8;
            if (_count == _body_length) return _count;
            // coin is stored in a long but takes 4 bytes on the wire and is read as unsigned.
            this.coin = byteBuffer.getUnsignedInt();
            _count += 4;
            if (_count == _body_length) return _count;
            int type_len = (int)byteBuffer.getUnsignedInt();
            if (type_len < 0 || type_len > _body_length - _count - 4) return -1;
            this.type = "";
            if (type_len > 0) {
                byte[] buffer = new byte[type_len];
                byteBuffer.getBytes(buffer);
                this.type = new String(buffer);
                _count += type_len;
            }
            _count += 4;
            if (_count == _body_length) return _count;
            int discount_len = (int)byteBuffer.getUnsignedInt();
            if (discount_len < 0 || discount_len > _body_length - _count - 4) return -1;
            this.discount = "";
            if (discount_len > 0) {
                byte[] buffer = new byte[discount_len];
                byteBuffer.getBytes(buffer);
                this.discount = new String(buffer);
                _count += discount_len;
            }
            _count += 4;
            // A longer body from a newer server: its unknown trailing bytes are skipped.
            if (_count > _body_length) return -1;
            // Example: with _body_length 60 and _count 52, the position moves forward 8 bytes and
            // the method returns 60.
            byteBuffer.resetPosition(byteBuffer.position() + _body_length - _count);
            _count = _body_length;
        } catch (Exception e) {
            e.printStackTrace();
            // The exception is printed and mapped to -1. The buffer position stays wherever
            // reading stopped.
            _count = -1;
        }
        return _count;
    }

    @Override
    public int writeBytes(ByteBuffer byteBuffer) {
        int _count = 0;
        try {
            // The start of the length slot is saved so the slot can be patched once the body size
            // is known.
            int _mark_pos = byteBuffer.position();
            // This zero is a placeholder. _count starts at 4 because the final total includes this
            // slot.
            byteBuffer.putInt(0); _count += 4;
            // Every String field must be non-null here, because getBytes on null throws and the
            // catch returns -1. A new object read from a short body leaves its unread strings
            // null.
            byte[] id_ = this.id.getBytes();
            byteBuffer.putUnsignedInt(id_.length);
            byteBuffer.putBytes(id_);
            // The count adds the payload's byte length, not its character count, plus the 4-byte
            // prefix.
            _count += id_.length + 4;
            byte[] name_ = this.name.getBytes();
            byteBuffer.putUnsignedInt(name_.length);
            byteBuffer.putBytes(name_);
            _count += name_.length + 4;
            byte[] describe_ = this.describe.getBytes();
            byteBuffer.putUnsignedInt(describe_.length);
            byteBuffer.putBytes(describe_);
            _count += describe_.length + 4;
            byte[] currency_ = this.currency.getBytes();
            byteBuffer.putUnsignedInt(currency_.length);
            byteBuffer.putBytes(currency_);
            _count += currency_.length + 4;
            byteBuffer.putDouble(this.amount);
            _count += 8;
            byteBuffer.putDouble(this.amount_usd);
            _count += 8;
            byteBuffer.putUnsignedInt(this.coin);
            _count += 4;
            byte[] type_ = this.type.getBytes();
            byteBuffer.putUnsignedInt(type_.length);
            byteBuffer.putBytes(type_);
            _count += type_.length + 4;
            byte[] discount_ = this.discount.getBytes();
            byteBuffer.putUnsignedInt(discount_.length);
            byteBuffer.putBytes(discount_);
            _count += discount_.length + 4;
            // The method jumps back to the slot, writes the total, and restores the end position
            // so later data follows this body. Example: id "A1" with every other string empty
            // gives 4+6+4+4+4+8+8+4+4+4 = 50.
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
