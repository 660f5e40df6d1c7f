/*
 * Builds the request message for command 1710 and its body: account, password and auth_key as
 * length-prefixed strings, then DeviceInfo and AppVersionInfo, all after a 4-byte total length.
 * writeBytes writes a zero placeholder, then the fields, then writes the real total over the
 * placeholder. readBytes consumes fields in the same order until the running count equals the
 * declared length. Both return a byte count, or -1 on failure.
 */
package com.telvirix.proc;

public class RegisterRequest extends Message
{
    /**
     * Sets 1710 as both number and header.cmdNum and attaches a new body, so the accessor casts
     * line up with these objects.
     */
    public RegisterRequest()
    {
        this.number = 1710;
        this.header = new MessageReqHeader();
        this.header.cmdNum = 1710L;
        this.body = new RegisterReqBody();
    }

    public MessageReqHeader header()
    {
        return (MessageReqHeader)this.header;
    }

    public RegisterReqBody body()
    {
        return (RegisterReqBody)this.body;
    }

    /**
     * Wire order is length, account, password, auth_key, device_info, version_info, and both
     * methods depend on it.
     */
    public class RegisterReqBody implements MessageBody
    {
        public String account;
        public String password;
        public String auth_key;
        public DeviceInfo device_info;
        public AppVersionInfo version_info;

        /**
         * Only the nested objects are made here. account, password and auth_key start null, and
         * writeBytes returns -1 unless all three are set.
         */
        public RegisterReqBody()
        {
            this.device_info = new DeviceInfo();
            this.version_info = new AppVersionInfo();
        }

        /**
         * Returns the bytes consumed, counting the prefix, or -1 when a string length overruns the
         * declared body, a nested read returns -1, or an exception is thrown. Reading stops at the
         * first boundary where count equals body_length, and later fields keep their previous
         * values.
         */
        public int readBytes(ByteBuffer byteBuffer)
        {
            int ret = -1;
            int count = 0;
            try
            {
                // The declared length includes its own 4 bytes; a value of 4 means nothing
                // follows.
                int body_length = (int) byteBuffer.getUnsignedInt();
                count += 4;
                if (count == body_length)
                {
                    ret = count;
                } else
                {
                    int account_len = (int) byteBuffer.getUnsignedInt();
                    account = "";
                    if (account_len > 0)
                    {
                        // The bound is the space after this string's prefix. With body_length 16
                        // and count 4, an account_len of 9 exceeds 16 - 4 - 4 = 8 and fails; 8
                        // fits and ends the body right after the account.
                        if (account_len > (long) body_length - count - 4)
                        {
                            return ret;
                        }
                        byte[] account_buf = new byte[byteBuffer.checkLength(account_len)];
                        byteBuffer.getBytes(account_buf);
                        // Platform default charset, the same one getBytes() uses in writeBytes;
                        // lengths count bytes.
                        account = new String(account_buf);
                        count += account_len;
                    }
                    // The prefix is added after the string, which is why the bound check subtracts
                    // 4 itself.
                    count += 4;
                    if (count == body_length)
                    {
                        ret = count;
                    } else
                    {
                        int password_len = (int) byteBuffer.getUnsignedInt();
                        password = "";
                        if (password_len > 0)
                        {
                            if (password_len > (long) body_length - count - 4)
                            {
                                return ret;
                            }
                            byte[] password_buf = new byte[byteBuffer.checkLength(password_len)];
                            byteBuffer.getBytes(password_buf);
                            password = new String(password_buf);
                            count += password_len;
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
                                // Replaces the constructor's DeviceInfo; its return value counts
                                // as the bytes consumed, and -1 aborts the read.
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
                                    // The summed count is returned as is, without checking it
                                    // against body_length or skipping any bytes that remain.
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
         * exception. The position is not restored on failure, so partial output remains.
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
                // The prefix is the encoded byte length, which can differ from the character
                // count.
                byte[] account_buf = account.getBytes();
                byteBuffer.putUnsignedInt(account_buf.length);
                byteBuffer.putBytes(account_buf);
                count += (account_buf.length + 4);

                byte[] password_buf = password.getBytes();
                byteBuffer.putUnsignedInt(password_buf.length);
                byteBuffer.putBytes(password_buf);
                count += (password_buf.length + 4);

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
                // Write the total over the placeholder and move back to the end. Example: account
                // "bob", empty password, auth_key "k" and nested writes of D and V bytes give
                // 4+7+4+5+D+V = 20+D+V.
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
