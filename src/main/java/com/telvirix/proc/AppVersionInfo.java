/*
 * Encodes and decodes an app's version description: an app ID, language, channel, three one-byte
 * version parts and an extra string, all behind a 4-byte body length. readBytes reads fields only
 * until the declared length is reached and also skips bytes it does not know, so on success it
 * returns the declared length. writeBytes writes the same layout and back-fills the length.
 */
package com.telvirix.proc;

import java.io.ByteArrayOutputStream;

public class AppVersionInfo implements MessageBody {
public long  app_id ;
public String  app_lang ;
public String  channel ;
/**
 * Held in a short so that an unsigned byte from 0 to 255 fits.
 */
public short  major_version ;
public short  minor_version ;
public short  revision_version ;
public String  ext ;
public AppVersionInfo(){
}
/**
 * Reads len bytes in pieces of at most 4096, throwing when len exceeds the remaining body bytes
 * given as available.
 */
private String readString(ByteBuffer byteBuffer, int len, int available) throws Exception {
    if (len > available) {
        throw new IllegalArgumentException("field length " + len + " exceeds body length");
    }
    ByteArrayOutputStream out = new ByteArrayOutputStream();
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
public int  readBytes(ByteBuffer byteBuffer){
    int _count = 0;
    try{
        int _body_length =(int)byteBuffer.getUnsignedInt();
        _count += 4;
        if (_count!=_body_length){
                    app_id = byteBuffer.getUnsignedInt();
                    _count += 4;
        }
       if (_count!=_body_length){
                    int app_lang_len = (int) byteBuffer.getUnsignedInt();
                	app_lang ="";
                    if (app_lang_len > 0) {
                        // available is the body length minus the bytes already counted and the
                        // 4-byte length prefix.
                        app_lang =  readString(byteBuffer, app_lang_len, _body_length - _count - 4);
                        _count += app_lang_len;
                    }
                    _count += 4;
        }
       if (_count!=_body_length){
                    int channel_len = (int) byteBuffer.getUnsignedInt();
                	channel ="";
                    if (channel_len > 0) {
                        channel =  readString(byteBuffer, channel_len, _body_length - _count - 4);
                        _count += channel_len;
                    }
                    _count += 4;
        }
       // Each version byte and ext are read only while the count is below the declared length, so
       // a short body stops at any of them.
       if (_count!=_body_length){
                    major_version = byteBuffer.getUnsignedByte();
                    _count += 1;
if (_count!=_body_length){
                    minor_version = byteBuffer.getUnsignedByte();
                    _count += 1;
if (_count!=_body_length){
                    revision_version = byteBuffer.getUnsignedByte();
                    _count += 1;
if (_count!=_body_length){
                    int ext_len = (int) byteBuffer.getUnsignedInt();
                	ext ="";
                    if (ext_len > 0) {
                        ext =  readString(byteBuffer, ext_len, _body_length - _count - 4);
                        _count += ext_len;
                    }
                    _count += 4;
        }
}
}
}
        // a longer body from a newer peer: its unknown trailing bytes are skipped
        if (_count > _body_length) return -1;
        // Example: declared length 30 with 25 bytes read moves the position forward 5; with an
        // exact match it moves 0.
        byteBuffer.resetPosition(byteBuffer.position() + _body_length - _count);
        // Reports the whole declared body as consumed, unknown bytes included.
        _count = _body_length;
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
        // Length placeholder; with every string empty the body totals 4 + 4 + 4 + 4 + 3 + 4 = 23
        // bytes.
        byteBuffer.putInt(0);
        _count += 4;
                    byteBuffer.putUnsignedInt(app_id);
                    _count += 4;
        // app_lang, channel and ext must be non-null; a null one throws, and the method returns -1
        // after a partial write.
        byte[] app_lang_ = app_lang.getBytes();
        byteBuffer.putUnsignedInt(app_lang_.length);
        byteBuffer.putBytes(app_lang_);
        _count += (app_lang_.length+4);
        byte[] channel_ = channel.getBytes();
        byteBuffer.putUnsignedInt(channel_.length);
        byteBuffer.putBytes(channel_);
        _count += (channel_.length+4);
                    byteBuffer.putUnsignedByte(major_version);
                _count += 1 ;
                    byteBuffer.putUnsignedByte(minor_version);
                _count += 1 ;
                    byteBuffer.putUnsignedByte(revision_version);
                _count += 1 ;
        byte[] ext_ = ext.getBytes();
        byteBuffer.putUnsignedInt(ext_.length);
        byteBuffer.putBytes(ext_);
        _count += (ext_.length+4);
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
