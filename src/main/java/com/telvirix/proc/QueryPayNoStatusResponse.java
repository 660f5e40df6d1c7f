/*
 * Encodes and decodes command 1861, the status reply whose body holds one string. The body is a
 * 4-byte length that includes itself, then status as a 4-byte byte count followed by bytes. Both
 * directions use the platform default charset, so both ends must agree on it.
 */
package com.telvirix.proc;

public class QueryPayNoStatusResponse extends Message{

    public QueryPayNoStatusResponse() {
        this.number = 1861;
        this.header = new MessageRespHeader();
        this.header.cmdNum = 1861L;
        this.body = new QueryPayNoStatusRespBody();
    }

    public MessageRespHeader header() {
        return (MessageRespHeader)this.header;
    }

    public QueryPayNoStatusRespBody body() {
        return (QueryPayNoStatusRespBody)this.body;
    }

    public class QueryPayNoStatusRespBody implements MessageBody {

        public String status;

        public int readBytes(ByteBuffer ba){
            int _count = 0;
            try{
                int _body_length = (int)ba.getUnsignedInt();
                _count +=4;
                if(_count == _body_length){
                    // When the declared length is 4, status is not assigned and keeps whatever
                    // value it held before.
                    return _count;
                }

                {
                    int len = (int)ba.getUnsignedInt();
                    status = "";
                    if(len > 0){
                        // This rejects a string that would run past the declared body. The 4
                        // subtracted is the count prefix, which has been read but not yet added to
                        // _count.
                        if(len > (long)_body_length - _count - 4){
                            return -1;
                        }
                        byte[] buffer_str = new byte[len];
                        ba.getBytes(buffer_str);
                        status = new String(buffer_str);
                        _count += len;
                    }
                }


                _count +=4;
                if(_count == _body_length){
                    return _count;
                }
                if(_count > _body_length){
                    return -1;
                }

                // A longer body is accepted by skipping its extra bytes, and the declared length
                // is returned instead of _count.
                ba.resetPosition(ba.position()+(_body_length - _count));
                return _body_length;
            }catch(Exception e){
                e.printStackTrace();
            }
            return -1;
        }

        public int writeBytes(ByteBuffer ba){
            int _count = 0;
            try{
                int _mark_pos = ba.position();
                // The zero placeholder is overwritten below. For status "ok" the total is 4 + 4 +
                // 2 = 10.
                ba.putInt(0);
                _count += 4;

                {
                    // A null status makes getBytes throw. The catch turns that into -1 after the
                    // placeholder has already been written.
                    byte[] buffer_str = status.getBytes();
                    ba.putUnsignedInt(buffer_str.length);
                    ba.putBytes(buffer_str);
                    _count += buffer_str.length + 4;
                }

                int _mark_pos2 = ba.position();
                ba.resetPosition(_mark_pos);
                ba.putUnsignedInt(_count);
                ba.resetPosition(_mark_pos2);
            }catch(Exception e){
                e.printStackTrace();
                return -1;
            }
            return _count;
        }

    }

}
