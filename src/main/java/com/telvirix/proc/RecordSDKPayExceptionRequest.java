/*
 * Builds the request message for command 1796 and its body: three length-prefixed strings followed
 * by DeviceInfo and AppVersionInfo, all behind a 4-byte total length. writeBytes writes a zero
 * placeholder, then the fields in order, then writes the summed size over the placeholder.
 * readBytes takes the same fields in the same order and stops early wherever the running count
 * reaches the declared length. Both methods return the byte count or -1.
 */
package com.telvirix.proc;

public class RecordSDKPayExceptionRequest extends Message
{
    /**
     * Stores 1796 in number and header.cmdNum and attaches a new body, so the casts in the
     * accessors match.
     */
    public RecordSDKPayExceptionRequest()
    {
        this.number = 1796;
        this.header = new MessageReqHeader();
        this.header.cmdNum = 1796L;
        this.body = new RecordSDKPayExceptionReqBody();
    }

    public MessageReqHeader header()
    {
        return (MessageReqHeader)this.header;
    }

    public RecordSDKPayExceptionReqBody body()
    {
        return (RecordSDKPayExceptionReqBody)this.body;
    }

    /**
     * Wire order is length, code, detail, auth_key, device_info, version_info; both methods must
     * follow it.
     */
    public class RecordSDKPayExceptionReqBody implements MessageBody
    {
        public String code;
        public String detail;
        public String auth_key;
        public DeviceInfo device_info;
        public AppVersionInfo version_info;

        /**
         * The string fields are left null here, so each must be set before writeBytes, or the
         * getBytes call throws and -1 is returned.
         */
        public RecordSDKPayExceptionReqBody()
        {
            this.device_info = new DeviceInfo();
            this.version_info = new AppVersionInfo();
        }

        /**
         * Returns the bytes consumed, counting the length prefix, or -1 when a string overruns the
         * body, a nested read returns -1, or an exception is thrown. Fields beyond the point where
         * count reaches body_length keep their old values.
         */
        public int readBytes(ByteBuffer byteBuffer)
        {
            int ret = -1;
            int count = 0;
            try
            {
                // The declared length counts its own 4 bytes, so a value of 4 means an empty body.
                int body_length = (int) byteBuffer.getUnsignedInt();
                count += 4;
                if (count == body_length)
                {
                    ret = count;
                } else
                {
                    int code_len = (int) byteBuffer.getUnsignedInt();
                    code = "";
                    if (code_len > 0)
                    {
                        // The bound excludes this string's prefix. With body_length 12 and count
                        // 4, a code_len of 5 exceeds 12 - 4 - 4 = 4 and fails, while 4 fits and
                        // brings count to exactly 12.
                        if (code_len > (long) body_length - count - 4)
                        {
                            return ret;
                        }
                        byte[] code_buf = new byte[byteBuffer.checkLength(code_len)];
                        byteBuffer.getBytes(code_buf);
                        // Platform default charset, matching getBytes() in writeBytes.
                        code = new String(code_buf);
                        count += code_len;
                    }
                    // The prefix is added after the string, so the check above subtracts it
                    // separately.
                    count += 4;
                    if (count == body_length)
                    {
                        ret = count;
                    } else
                    {
                        int detail_len = (int) byteBuffer.getUnsignedInt();
                        detail = "";
                        if (detail_len > 0)
                        {
                            if (detail_len > (long) body_length - count - 4)
                            {
                                return ret;
                            }
                            byte[] detail_buf = new byte[byteBuffer.checkLength(detail_len)];
                            byteBuffer.getBytes(detail_buf);
                            detail = new String(detail_buf);
                            count += detail_len;
                        }
                        count += 4;
                        if (count == body_length)
                        {
                            ret = count;
                        } else
                        {
                            int auth_key_len = (int) byteBuffer.getUnsignedInt();
                            auth_key = "";
                            if (auth_key_len > 0)
                            {
                                if (auth_key_len > (long) body_length - count - 4)
                                {
                                    return ret;
                                }
                                byte[] auth_key_buf = new byte[byteBuffer.checkLength(auth_key_len)];
                                byteBuffer.getBytes(auth_key_buf);
                                auth_key = new String(auth_key_buf);
                                count += auth_key_len;
                            }
                            count += 4;
                            if (count == body_length)
                            {
                                ret = count;
                            } else
                            {
                                // Replaces the constructor's DeviceInfo, and its return value
                                // counts as the bytes consumed.
                                device_info = new DeviceInfo();
                                int tmp = device_info.readBytes(byteBuffer);
                                if (tmp == -1)
                                {
                                    return ret;
                                }
                                count += tmp;
                                if (count == body_length)
                                {
                                    ret = count;
                                } else
                                {
                                    version_info = new AppVersionInfo();
                                    tmp = version_info.readBytes(byteBuffer);
                                    if (tmp == -1)
                                    {
                                        return ret;
                                    }
                                    count += tmp;
                                    // The result is the summed count, which is not compared with
                                    // body_length; any bytes left over are not skipped.
                                    ret = count;
                                }
                            }
                        }
                    }
                }
            } catch (Exception e)
            {
                e.printStackTrace();
            }
            return ret;
        }

        /**
         * Returns the bytes written, including the prefix, or -1 on a failed nested write or an
         * exception, in which case the bytes already put are left in place.
         */
        public int writeBytes(ByteBuffer byteBuffer)
        {
            int ret = -1;
            int count = 0;
            try
            {
                int tmp = byteBuffer.position();
                // placeholder for the body length, filled in once the body is written
                byteBuffer.putInt(0);
                count += 4;
                // The prefix is the byte length of the encoded string, not its character count.
                byte[] code_buf = code.getBytes();
                byteBuffer.putUnsignedInt(code_buf.length);
                byteBuffer.putBytes(code_buf);

                count += (code_buf.length + 4);
                byte[] detail_buf = detail.getBytes();
                byteBuffer.putUnsignedInt(detail_buf.length);
                byteBuffer.putBytes(detail_buf);

                count += (detail_buf.length + 4);
                byte[] auth_key_buf = auth_key.getBytes();
                byteBuffer.putUnsignedInt(auth_key_buf.length);
                byteBuffer.putBytes(auth_key_buf);
                count += (auth_key_buf.length + 4);
                int tmp2 = device_info.writeBytes(byteBuffer);
                if (tmp2 == -1)
                {
                    return ret;
                }
                count += tmp2;
                tmp2 = version_info.writeBytes(byteBuffer);
                if (tmp2 == -1)
                {
                    return ret;
                }
                count += tmp2;
                // Write the total over the placeholder, then restore the end position. Example:
                // code "e1", detail "x", empty auth_key and nested writes of D and V bytes give
                // 4+6+5+4+D+V = 19+D+V.
                tmp2 = byteBuffer.position();
                byteBuffer.resetPosition(tmp);
                byteBuffer.putUnsignedInt(count);
                byteBuffer.resetPosition(tmp2);
                ret = count;
            } catch (Exception e)
            {
                e.printStackTrace();
            }
            return ret;
        }
    }
}
