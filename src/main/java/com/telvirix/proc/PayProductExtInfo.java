/*
 * Encodes and decodes a standalone record of three strings rather than a full message, so it has
 * no header or command number and is framed only by its own 4-byte total length, which counts
 * itself. Each string travels as a 4-byte byte count and then its bytes in the platform default
 * charset; e.g. id "ab", an empty cp_product_id and history_discount "x" make 4+6+4+5 = 19 bytes.
 * readBytes stops early when the declared length runs out and skips any bytes beyond the three
 * strings.
 */
package com.telvirix.proc;

public class PayProductExtInfo implements MessageBody
{
    //A 支付商品ID
    public String id;
    //A CP侧商品ID(CP侧的唯一的通道的商品id）
    public String cp_product_id;
    //历史优惠
    public String history_discount;


    @Override
    public int readBytes(ByteBuffer byteBuffer)
    {
        int _count = 0;
        int result = -1;
        try
        {
            int _body_length = (int)byteBuffer.getUnsignedInt();  //前面有4byte是整个包体的长度
            _count += 4;
            // A declared length that ends after any string leaves the later fields as they were.
            if( _count == _body_length ) return _count;

            int id_len  = (int)byteBuffer.getUnsignedInt();
            id = "";
            if( id_len > 0 )
            {
                // The 4 reserves this string's length prefix; a 19-byte body at _count 4 allows up
                // to 11 bytes of id.
                if( id_len > _body_length - _count - 4 ) return result;
                byte[] buffer = new byte[id_len];
                byteBuffer.getBytes(buffer);
                id = new String(buffer);
                _count += id_len;
            }
            _count += 4;
            if( _count == _body_length ) return _count;

            int cp_product_id_len  = (int)byteBuffer.getUnsignedInt();
            cp_product_id = "";
            if( cp_product_id_len > 0 )
            {
                if( cp_product_id_len > _body_length - _count - 4 ) return result;
                byte[] buffer = new byte[cp_product_id_len];
                byteBuffer.getBytes(buffer);
                cp_product_id = new String(buffer);
                _count += cp_product_id_len;
            }
            _count += 4;
            if( _count == _body_length ) return _count;

            int history_discount_len  = (int)byteBuffer.getUnsignedInt();
            history_discount = "";
            if( history_discount_len > 0 )
            {
                if( history_discount_len > _body_length - _count - 4 ) return result;
                byte[] buffer = new byte[history_discount_len];
                byteBuffer.getBytes(buffer);
                history_discount = new String(buffer);
                _count += history_discount_len;
            }
            _count += 4;
            if( _count == _body_length ) return _count;
            // When the length prefixes alone overrun a short declared length, the record is
            // rejected here.
            if( _count > _body_length ) return result;

            // Extra declared bytes are skipped so the caller stays aligned.
            byteBuffer.resetPosition(byteBuffer.position() + _body_length - _count);
            _count = _body_length;
            return _count;
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public int writeBytes(ByteBuffer byteBuffer)
    {
        int _count = 0;
        try
        {
            int _mark_pos = byteBuffer.position();
            byteBuffer.putInt(0);
            _count += 4;       //整个包体的长度，等后面知道的时候再填写
            byte[] id_ = id.getBytes();
            byteBuffer.putUnsignedInt(id_.length);
            _count+= 4;
            byteBuffer.putBytes(id_);
            _count += id_.length;
            byte[] cp_product_id_ = cp_product_id.getBytes();
            byteBuffer.putUnsignedInt(cp_product_id_.length);
            _count += 4;
            byteBuffer.putBytes(cp_product_id_);
            _count += cp_product_id_.length;
            byte[] history_discount_ = history_discount.getBytes();
            byteBuffer.putUnsignedInt(history_discount_.length);
            _count += 4;
            byteBuffer.putBytes(history_discount_);
            _count += history_discount_.length;
            int _mark_pos2 = byteBuffer.position();
            // Write the final count over the placeholder, then return to the end.
            byteBuffer.resetPosition(_mark_pos);
            byteBuffer.putUnsignedInt(_count);
            byteBuffer.resetPosition(_mark_pos2);

        }
        catch(Exception e)
        {
            e.printStackTrace();
            // A null field makes getBytes throw, which ends in -1.
            _count = -1;
        }
        return _count;
    }

}
