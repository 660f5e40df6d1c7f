/*
 * Frames messages on a stream: each frame is a 4-byte little-endian total length that counts
 * itself, followed by a header and a body held by the subclass. readBytes pulls the whole frame
 * into a ByteBuffer and parses the header, then the body. It accepts the frame only when the
 * command number matches getNumber and the bytes consumed equal the declared length. writeBytes
 * builds the frame in a buffer, writes the length at the start and sends everything in one write.
 * Subclasses must set number, header and body before either call.
 */
package com.telvirix.proc;

import java.io.InputStream;
import java.io.OutputStream;

public abstract class Message
{
  protected MessageHeader header;
  protected MessageBody body;

  protected int number ;

  public int getNumber()
  {
    return number;
  }

  public MessageHeader header()
  {
    return header;
  }

  public MessageBody body()
  {
    return body;
  }

  public int readBytes(InputStream inputStream)
  {
    ByteBuffer byteBuffer;
    int count=0;
    int cmdLen;
    try
    {
      byteBuffer = new ByteBuffer(10*1024, "LITTLE_ENDIAN");
      int byte0 = inputStream.read();
      int byte1 = inputStream.read();
      int byte2 = inputStream.read();
      int byte3 = inputStream.read();
      // Example: the length bytes 29 00 00 00 in little-endian order give 0x29 = 41, the whole
      // frame including these four bytes.
      if(byteBuffer.getOrder() == "LITTLE_ENDIAN")
        cmdLen = (int) ((byte0 & 0xFF | (byte1 & 0xFF) << 8 | (byte2 & 0xFF) << 16 | (byte3 & 0xFF) << 24) & 0xFFFFFFFFL);
      else
        cmdLen = (int) ((byte3 & 0xFF | (byte2 & 0xFF) << 8 | (byte1 & 0xFF) << 16 | (byte0 & 0xFF) << 24) & 0xFFFFFFFFL);
      if(cmdLen>4)
      {
        // cmdLen becomes the byte count after the length word; the loop keeps reading because one
        // read may return fewer bytes than requested.
        cmdLen -= 4;
        int len = 0;
        byte[] buffer = new byte[cmdLen];
        do
        {
          int ret = inputStream.read(buffer, len, cmdLen - len);
          if(-1 == ret) return -1;
          len +=ret;
        }while (len<cmdLen);
        byteBuffer.putBytes(buffer);
        // Returns to the start so header parsing begins at the first copied byte.
        byteBuffer.resetPosition();
      }
      else
      {
        //收到数据非法，断开连接
        return -1;
      }
      int ret =header.readBytes(byteBuffer);
      //失败断开连接
      if(-1==ret) return -1;
      count += ret;

      // Only response headers can be read here, since a request header makes this cast throw and
      // the call return -1. A nonzero cmdResult skips the body, so such a frame passes the length
      // check only if nothing follows the header.
      MessageRespHeader header1 = (MessageRespHeader)header;
      if(header1 == null || 0 == header1.cmdResult)
      {
        ret = body.readBytes(byteBuffer);
        //失败断开连接
      if(-1==ret) return -1;
      count+=ret;
      }

      //判断读取长度是否等于包长度
      if(header.cmdNum != getNumber())
        return -1;//断开连接
      if(count != cmdLen) return -1;
      // Adding 4 for the length word makes the result the full frame size, the same measure
      // writeBytes returns.
      return count+4;
    }
    catch(Exception e)
    {
      System.out.print(e.getMessage());
    }
    //断开连接
    return -1;
  }

  public int writeBytes(OutputStream outputStream)
  {
    ByteBuffer byteBuffer;
    int count=0;
    try
    {
      byteBuffer = new ByteBuffer(10*1024, "LITTLE_ENDIAN");
      //为写包长度占位
      byteBuffer.putInt(0);
      count +=4;
      // cmdNum is always taken from getNumber, so any value a caller set on the header is
      // overwritten.
      header.cmdNum = getNumber();

      int ret =  header.writeBytes(byteBuffer);
      if(-1 ==ret) return -1;
      count +=ret;
      MessageReqHeader header1 = (MessageReqHeader)header;
      // The cast requires a request header; the body is written only when cmdSeq is 0, and
      // otherwise the frame holds just the length and the header.
      if(header1 == null || 0 == header1.cmdSeq)
      {
        ret = body.writeBytes(byteBuffer);
        if(-1 ==ret) return -1;
        count +=ret;
      }

      ///写数据长度
      int mark_pos = byteBuffer.position();
      byteBuffer.resetPosition();
      // count includes the placeholder itself; e.g. a 20-byte header and a 30-byte body give 54.
      byteBuffer.putInt(count);
      byteBuffer.resetPosition(mark_pos);
      outputStream.write(byteBuffer.toBytes());
      outputStream.flush();
      return count;
    }
    catch(Exception e)
    {
      System.out.print(e.getMessage());
    }
    return -1;
  }
}
