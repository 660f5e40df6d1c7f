/*
 * Encodes and decodes command 1737, the quick register reply. On the wire the body is a 4-byte
 * self-inclusive length, then user_id as an unsigned 32-bit value, then four strings, each a
 * 4-byte byte count plus bytes. The wire order is user_account, _account, _password, token. This
 * differs from the order in which the fields are declared, and readBytes and writeBytes must stay
 * in step on it. Early returns let a shorter body end after any field, and the unread fields keep
 * their prior values.
 */
package com.telvirix.proc;

public class QuickRegisterResponse extends Message{

    public QuickRegisterResponse() {
        this.number = 1737;
        this.header = new MessageRespHeader();
        this.header.cmdNum = 1737L;
        this.body = new QuickRegisterRespBody();
    }

    public MessageRespHeader header() {
        return (MessageRespHeader)this.header;
    }

    public QuickRegisterRespBody body() {
        return (QuickRegisterRespBody)this.body;
    }

    public class QuickRegisterRespBody implements MessageBody {

        public long user_id;
        public String user_account;
        public String _account;
        public String token;
        public String _password;

        public int readBytes(ByteBuffer ba){
            int _count = 0;
            try{
                // The length prefix counts itself, so a value of 4 carries no fields and returns
                // 4.
                int _body_length = (int)ba.getUnsignedInt();
                _count +=4;
                if(_count == _body_length){
                    return _count;
                }

                user_id = ba.getUnsignedInt();
                _count += 4;
                if(_count == _body_length){
                    return _count;
                }

                {
                    int len = (int)ba.getUnsignedInt();
                    user_account = "";
                    if(len > 0){
                        // The bound excludes the 4-byte count prefix. With a declared length of 30
                        // and _count 8, len may be at most 18.
                        if(len > (long)_body_length - _count - 4){
                            return -1;
                        }
                        byte[] buffer_str = new byte[len];
                        ba.getBytes(buffer_str);
                        user_account = new String(buffer_str);
                        _count += len;
                    }
                }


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

                // _password is read before token here, matching the order in writeBytes.
                _count +=4;
                if(_count == _body_length){
                    return _count;
                }

                {
                    int len = (int)ba.getUnsignedInt();
                    _password = "";
                    if(len > 0){
                        if(len > (long)_body_length - _count - 4){
                            return -1;
                        }
                        byte[] buffer_str = new byte[len];
                        ba.getBytes(buffer_str);
                        _password = new String(buffer_str);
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
                        // With a body of 4 + 4 + 4 × (4 + 1) = 28 bytes and _count 23 before this
                        // check, a one-byte token fits exactly: 28 - 23 - 4 = 1.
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
                // Both branches return _count. Any bytes past token are neither rejected nor
                // skipped, and the buffer stays just after token.
                if(_count == _body_length){
                    return _count;
                }else{
                    return _count;
                }
            }catch(Exception e){
                e.printStackTrace();
            }
            return -1;
        }

        public int writeBytes(ByteBuffer ba){
            int _count = 0;
            try{
                int _mark_pos = ba.position();
                // Placeholder for the length. With one-character strings for all four fields the
                // patched total is 4 + 4 + 4 × 5 = 28.
                ba.putInt(0);
                _count += 4;

                ba.putUnsignedInt(user_id);
                _count += 4;

                {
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
                    // A null _password or token makes getBytes throw. The catch returns -1 after
                    // part of the body has been written.
                    byte[] buffer_str = _password.getBytes();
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
                // Rewinds to the placeholder, writes the total, then returns to the end of the
                // body.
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
