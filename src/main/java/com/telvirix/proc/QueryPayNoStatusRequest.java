/*
 * Encodes and decodes command 1860, a request that carries an app id and a pay number. The
 * constructor sets the message number and the request header's command number to the same value,
 * and header() and body() cast the shared base fields back to their concrete types. On the wire
 * the body is a 4-byte total length that counts itself, then app_id as an unsigned 32-bit value,
 * then pay_no as a 4-byte byte count followed by its bytes.
 */
package com.telvirix.proc;

public class QueryPayNoStatusRequest extends Message{

    public QueryPayNoStatusRequest() {
        this.number = 1860;
        this.header = new MessageReqHeader();
        this.header.cmdNum = 1860L;
        this.body = new QueryPayNoStatusReqBody();
    }

    public MessageReqHeader header() {
        return (MessageReqHeader)this.header;
    }

    public QueryPayNoStatusReqBody body() {
        return (QueryPayNoStatusReqBody)this.body;
    }

    public class QueryPayNoStatusReqBody implements MessageBody {

        public long app_id;
        public String pay_no;

        public int readBytes(ByteBuffer ba){
            int _count = 0;
            try{
                // A declared length of 4 means an empty body, so the method returns at once. Each
                // later equality check likewise accepts a body that ends after that field.
                int _body_length = (int)ba.getUnsignedInt();
                _count +=4;
                if(_count == _body_length){
                    return _count;
                }

                app_id = ba.getUnsignedInt();
                _count += 4;
                if(_count == _body_length){
                    return _count;
                }

                {
                    int len = (int)ba.getUnsignedInt();
                    pay_no = "";
                    if(len > 0){
                        // _count does not yet include the 4-byte count prefix just read, which is
                        // why 4 is subtracted. With a declared length of 20 and _count at 8, at
                        // most 8 string bytes fit.
                        if(len > (long)_body_length - _count - 4){
                            return -1;
                        }
                        byte[] buffer_str = new byte[len];
                        ba.getBytes(buffer_str);
                        pay_no = new String(buffer_str);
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

                // Extra bytes past the known fields are skipped, so the buffer ends just after
                // this body and the declared length is returned.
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
                // This zero is a placeholder that is patched below once the total is known. For
                // pay_no "ab" the total is 4 + 4 + 4 + 2 = 14.
                ba.putInt(0);
                _count += 4;

                ba.putUnsignedInt(app_id);
                _count += 4;

                {
                    byte[] buffer_str = pay_no.getBytes();
                    ba.putUnsignedInt(buffer_str.length);
                    ba.putBytes(buffer_str);
                    _count += buffer_str.length + 4;
                }

                int _mark_pos2 = ba.position();
                // Goes back to write the real length over the placeholder, then returns to the end
                // of the body so the caller can keep appending.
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
