/*
 * Builds message 1732, whose body carries one user ID. The body is written as a 4-byte total
 * length followed by the ID as an unsigned 4-byte value.
 */
package com.telvirix.proc;

public class AccountInfoRequest extends  com.telvirix.proc.Message {
public AccountInfoRequest()
{
  number=  1732;
  header=new MessageReqHeader();
  header.cmdNum = 1732 ;
  body=new AccountInfoReqBody();
}
public   MessageReqHeader   header(){
return  (MessageReqHeader )header;
}
public   AccountInfoReqBody   body(){
return  (AccountInfoReqBody )body;
}
/**
 * 根据用户ID查询用户信息
 * @property user_id 用户ID
 */
public class  AccountInfoReqBody   implements MessageBody{
            public long  user_id ;
public AccountInfoReqBody(){
}
/**
 * Returns the bytes consumed: 8 for a full body, or 4 when the declared length is 4, which leaves
 * user_id unchanged. Any exception yields -1.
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
        // Placeholder for the length, overwritten once the body is written; a full body gives 4 +
        // 4 = 8.
        byteBuffer.putInt(0);
        _count += 4;
                    byteBuffer.putUnsignedInt(user_id);
                    _count += 4;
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
