/*
 * Holds message 1733, the account record for a user: an ID, a flag and eight strings. readBytes
 * decodes a body that starts with its own total length and reads fields in order only until its
 * count reaches that length, so a shorter body leaves later fields untouched. writeBytes emits the
 * same layout and then back-fills the length. Each string travels as an unsigned 4-byte length
 * followed by its bytes in the platform default charset.
 */
package com.telvirix.proc;

import java.io.ByteArrayOutputStream;

public class AccountInfoResponse extends  com.telvirix.proc.Message {
public AccountInfoResponse()
{
  number=  1733;
  header=new MessageRespHeader();
  header.cmdNum = 1733 ;
  body=new AccountInfoRespBody();
}
public   MessageRespHeader   header(){
return  (MessageRespHeader )header;
}
public   AccountInfoRespBody   body(){
return  (AccountInfoRespBody )body;
}
public class  AccountInfoRespBody   implements MessageBody{
            public long  user_id ; // 用户ID
            public String  account ;
            public String  device_id ;
            public String  phone ;
            public String  mail ;
            public String  weixin ;
            public String  real_name ;
            public String  identity_number ;
            public long  flag ;
            public String  create_time ;
public AccountInfoRespBody(){
}
/**
 * available is the number of body bytes left after the length prefix; a longer claim throws, and
 * readBytes turns that into -1.
 */
private String readString(ByteBuffer byteBuffer, int len, int available) throws Exception {
    if (len > available) {
        throw new IllegalArgumentException("field length " + len + " exceeds body length");
    }
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    // Reads in pieces of at most 4096 bytes, reusing one buffer for full pieces; for example, len
    // 5000 reads 4096 and then a fresh 904-byte array.
    byte[] chunk = new byte[Math.min(len, 4096)];
    int remaining = len;
    while (remaining > 0) {
        int n = Math.min(remaining, chunk.length);
        byte[] part = n == chunk.length ? chunk : new byte[n];
        byteBuffer.getBytes(part);
        out.write(part, 0, n);
        remaining -= n;
    }
    return new String(out.toByteArray());
}
/**
 * Returns the bytes consumed, or -1 on any exception; fields past the declared length keep their
 * prior values, which are null for strings in a new object.
 */
public int  readBytes(ByteBuffer byteBuffer){
    int _count = 0;
    try{
        int _body_length =(int)byteBuffer.getUnsignedInt();
        _count += 4;
        if (_count!=_body_length){
                    user_id = byteBuffer.getUnsignedInt();
                    _count += 4;
        }
       if (_count!=_body_length){
                    int account_len = (int) byteBuffer.getUnsignedInt();
                	account ="";
                    if (account_len > 0) {
                        // Example: body length 20 and _count 8 give available 20 - 8 - 4 = 8, so
                        // account_len 10 throws and the method returns -1.
                        account =  readString(byteBuffer, account_len, _body_length - _count - 4);
                        _count += account_len;
                    }
                    _count += 4;
        }
       if (_count!=_body_length){
                    int device_id_len = (int) byteBuffer.getUnsignedInt();
                	device_id ="";
                    if (device_id_len > 0) {
                        device_id =  readString(byteBuffer, device_id_len, _body_length - _count - 4);
                        _count += device_id_len;
                    }
                    _count += 4;
        }
       if (_count!=_body_length){
                    int phone_len = (int) byteBuffer.getUnsignedInt();
                	phone ="";
                    if (phone_len > 0) {
                        phone =  readString(byteBuffer, phone_len, _body_length - _count - 4);
                        _count += phone_len;
                    }
                    _count += 4;
        }
       if (_count!=_body_length){
                    int mail_len = (int) byteBuffer.getUnsignedInt();
                	mail ="";
                    if (mail_len > 0) {
                        mail =  readString(byteBuffer, mail_len, _body_length - _count - 4);
                        _count += mail_len;
                    }
                    _count += 4;
        }
       if (_count!=_body_length){
                    int weixin_len = (int) byteBuffer.getUnsignedInt();
                	weixin ="";
                    if (weixin_len > 0) {
                        weixin =  readString(byteBuffer, weixin_len, _body_length - _count - 4);
                        _count += weixin_len;
                    }
                    _count += 4;
        }
       if (_count!=_body_length){
                    int real_name_len = (int) byteBuffer.getUnsignedInt();
                	real_name ="";
                    if (real_name_len > 0) {
                        real_name =  readString(byteBuffer, real_name_len, _body_length - _count - 4);
                        _count += real_name_len;
                    }
                    _count += 4;
        }
       if (_count!=_body_length){
                    int identity_number_len = (int) byteBuffer.getUnsignedInt();
                	identity_number ="";
                    if (identity_number_len > 0) {
                        identity_number =  readString(byteBuffer, identity_number_len, _body_length - _count - 4);
                        _count += identity_number_len;
                    }
                    _count += 4;
        }
       if (_count!=_body_length){
                    flag = byteBuffer.getUnsignedInt();
                    _count += 4;
        }
       if (_count!=_body_length){
                    int create_time_len = (int) byteBuffer.getUnsignedInt();
                	create_time ="";
                    if (create_time_len > 0) {
                        create_time =  readString(byteBuffer, create_time_len, _body_length - _count - 4);
                        _count += create_time_len;
                    }
                    _count += 4;
        }

    }catch (Exception e){
        e.printStackTrace();
        _count = -1;
    }

    return _count;
}

public int writeBytes(ByteBuffer byteBuffer){
    int _count = 0;
    try{
        int _mark_pos=byteBuffer.position();
        // Length placeholder, rewritten after all fields; with every string empty the body totals
        // 4 + 4 + 8 × 4 + 4 = 44 bytes.
        byteBuffer.putInt(0);
        _count += 4;
                    byteBuffer.putUnsignedInt(user_id);
                    _count += 4;
        // Every string field must be non-null; a null one throws here or below, and the method
        // returns -1 after a partial write.
        byte[] account_ = account.getBytes();
        byteBuffer.putUnsignedInt(account_.length);
        byteBuffer.putBytes(account_);
        _count += (account_.length+4);
        byte[] device_id_ = device_id.getBytes();
        byteBuffer.putUnsignedInt(device_id_.length);
        byteBuffer.putBytes(device_id_);
        _count += (device_id_.length+4);
        byte[] phone_ = phone.getBytes();
        byteBuffer.putUnsignedInt(phone_.length);
        byteBuffer.putBytes(phone_);
        _count += (phone_.length+4);
        byte[] mail_ = mail.getBytes();
        byteBuffer.putUnsignedInt(mail_.length);
        byteBuffer.putBytes(mail_);
        _count += (mail_.length+4);
        byte[] weixin_ = weixin.getBytes();
        byteBuffer.putUnsignedInt(weixin_.length);
        byteBuffer.putBytes(weixin_);
        _count += (weixin_.length+4);
        byte[] real_name_ = real_name.getBytes();
        byteBuffer.putUnsignedInt(real_name_.length);
        byteBuffer.putBytes(real_name_);
        _count += (real_name_.length+4);
        byte[] identity_number_ = identity_number.getBytes();
        byteBuffer.putUnsignedInt(identity_number_.length);
        byteBuffer.putBytes(identity_number_);
        _count += (identity_number_.length+4);
                    byteBuffer.putUnsignedInt(flag);
                    _count += 4;
        byte[] create_time_ = create_time.getBytes();
        byteBuffer.putUnsignedInt(create_time_.length);
        byteBuffer.putBytes(create_time_);
        _count += (create_time_.length+4);
        int _mark_pos2=byteBuffer.position();
        byteBuffer.resetPosition(_mark_pos);
        byteBuffer.putUnsignedInt(_count);
        byteBuffer.resetPosition(_mark_pos2);
    }catch (Exception e){
        _count = -1;
        e.printStackTrace();
    }
    return _count;
}
}
}
