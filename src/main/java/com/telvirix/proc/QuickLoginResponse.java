/*
 * Encodes and decodes command 1701, the quick login reply. It carries user_id followed by three
 * strings: user_account, _account and token. The body starts with a 4-byte length that counts
 * itself. Each string is a 4-byte byte count followed by that many bytes in the platform default
 * charset. readBytes stops cleanly after whichever field the declared length ends on, and
 * writeBytes emits the same fields in the same order, then fills the length in afterwards.
 */
package com.telvirix.proc;

public class QuickLoginResponse extends Message{

    public QuickLoginResponse() {
        this.number = 1701;
        this.header = new MessageRespHeader();
        this.header.cmdNum = 1701L;
        this.body = new QuickLoginRespBody();
    }

    public MessageRespHeader header() {
        return (MessageRespHeader)this.header;
    }

    public QuickLoginRespBody body() {
        return (QuickLoginRespBody)this.body;
    }

    public class QuickLoginRespBody implements MessageBody {

        public long user_id;
        public String user_account;
        public String _account;
        public String token;

        public int readBytes(ByteBuffer ba){
            int _count = 0;
            try{
                // Early returns skip the later assignments, so fields past the declared end keep
                // the values this object held before.
                int _body_length = (int)ba.getUnsignedInt();
                _count +=4;
                if(_count == _body_length){
                    return _count;
                }

                // user_id is an unsigned 32-bit value widened to long.
                user_id = ba.getUnsignedInt();
                _count += 4;
                if(_count == _body_length){
                    return _count;
                }

                {
                    int len = (int)ba.getUnsignedInt();
                    user_account = "";
                    if(len > 0){
                        // Worked bound: with a declared length of 30 and _count 8 after user_id,
                        // the count prefix leaves 30 - 8 - 4 = 18 bytes. So len 18 passes and len
                        // 19 returns -1.
                        if(len > (long)_body_length - _count - 4){
                            return -1;
                        }
                        byte[] buffer_str = new byte[len];
                        ba.getBytes(buffer_str);
                        user_account = new String(buffer_str);
                        _count += len;
                    }
                }


                // The 4-byte count prefix is added only after the string, which is why each bound
                // check subtracts it separately.
                _count +=4;
                if(_count == _body_length){
                    return _count;
                }

                {
                    int len = (int)ba.getUnsignedInt();
                    _account = "";
                    if(len > 0){
                        if(len > (long)_body_length - _count - 4){
                            return -1;
                        }
                        byte[] buffer_str = new byte[len];
                        ba.getBytes(buffer_str);
                        _account = new String(buffer_str);
                        _count += len;
                    }
                }

                _count +=4;
                if(_count == _body_length){
                    return _count;
                }

                {
                    int len = (int)ba.getUnsignedInt();
                    token = "";
                    if(len > 0){
                        if(len > (long)_body_length - _count - 4){
                            return -1;
                        }
                        byte[] buffer_str = new byte[len];
                        ba.getBytes(buffer_str);
                        token = new String(buffer_str);
                        _count += len;
                    }
                }

                _count +=4;
                if(_count == _body_length){
                    return _count;
                }
                // A declared length shorter than the fields read fails. A longer one is skipped
                // below, and the declared length is returned.
                if(_count > _body_length){
                    return -1;
                }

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
                // Placeholder for the length. With strings "a", "b" and "c" the patched total is 4
                // + 4 + 3 × (4 + 1) = 23.
                ba.putInt(0);
                _count += 4;

                ba.putUnsignedInt(user_id);
                _count += 4;

                {
                    // A null string makes getBytes throw. The catch then reports -1 with the
                    // buffer position already advanced.
                    byte[] buffer_str = user_account.getBytes();
                    ba.putUnsignedInt(buffer_str.length);
                    ba.putBytes(buffer_str);
                    _count += buffer_str.length + 4;
                }

                {
                    byte[] buffer_str = _account.getBytes();
                    ba.putUnsignedInt(buffer_str.length);
                    ba.putBytes(buffer_str);
                    _count += buffer_str.length + 4;
                }

                {
                    byte[] buffer_str = token.getBytes();
                    ba.putUnsignedInt(buffer_str.length);
                    ba.putBytes(buffer_str);
                    _count += buffer_str.length + 4;
                }

                int _mark_pos2 = ba.position();
                // Rewinds to the placeholder, writes the total including the 4 length bytes, and
                // restores the end position.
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
