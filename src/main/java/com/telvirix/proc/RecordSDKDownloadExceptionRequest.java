/*
 * Builds the request message for command 1792 and its body, which turns seven plain fields and two
 * nested structures into one block behind a 4-byte total length. writeBytes writes a zero
 * placeholder and then dns, ip, url, code, detail, use_ms and auth_key. It then writes the nested
 * DeviceInfo and AppVersionInfo and finally writes the summed size over the placeholder. readBytes
 * walks the same order and stops at whichever field boundary equals the declared length, so a
 * shorter body leaves later fields with their prior values. Both methods return a byte count, or
 * -1 on failure.
 */
package com.telvirix.proc;

public class RecordSDKDownloadExceptionRequest extends Message
{
    /**
     * Stores 1792 in both number and header.cmdNum and attaches a fresh body, so the casts in
     * header() and body() match what was built here.
     */
    public RecordSDKDownloadExceptionRequest()
    {
        this.number = 1792;
        this.header = new MessageReqHeader();
        this.header.cmdNum = 1792L;
        this.body = new RecordSDKDownloadExceptionReqBody();
    }

    public MessageReqHeader header()
    {
        return (MessageReqHeader)this.header;
    }

    public RecordSDKDownloadExceptionReqBody body()
    {
        return (RecordSDKDownloadExceptionReqBody)this.body;
    }

    /**
     * Wire order is length, dns, ip, url, code, detail, use_ms, auth_key, device_info,
     * version_info, and readBytes and writeBytes must agree on it. It is a non-static inner class,
     * so each instance needs an enclosing request.
     */
    public class RecordSDKDownloadExceptionReqBody implements MessageBody
    {
        public String dns;
        public String ip;
        public String url;
        public String code;
        public String detail;
        /**
         * Carried as 4 unsigned bytes on the wire and held in a long so that the full unsigned
         * range fits.
         */
        public long use_ms;
        public String auth_key;
        public DeviceInfo device_info;
        public AppVersionInfo version_info;

        /**
         * Only the nested structures are created here. Every String field starts null and must be
         * set before writeBytes, or getBytes throws inside the try and the method returns -1.
         */
        public RecordSDKDownloadExceptionReqBody()
        {
            this.device_info = new DeviceInfo();
            this.version_info = new AppVersionInfo();
        }

        /**
         * Returns the bytes consumed, counting the 4-byte length prefix, or -1 when a string
         * length overruns the declared body, a nested read returns -1, or an exception is thrown.
         * A field is read only while count is below body_length, so a body that ends after, say,
         * url leaves code through version_info as they were.
         */
        public int readBytes(ByteBuffer byteBuffer)
        {
            int ret = -1;
            int count = 0;
            try
            {
                // body_length includes its own 4 bytes, so a declared length of 4 is an empty body
                // and returns 4 at once.
                int body_length = (int) byteBuffer.getUnsignedInt();
                count += 4;
                if (count == body_length)
                {
                    ret = count;
                } else
                {
                    int dns_len = (int) byteBuffer.getUnsignedInt();
                    // Set to empty before the length test so that a zero length yields an empty
                    // string instead of a stale value.
                    dns = "";
                    if (dns_len > 0)
                    {
                        // The bound is the space left after this string's 4-byte prefix. With
                        // body_length 30 and count 4, a dns_len of 23 exceeds 30 - 4 - 4 = 22 and
                        // returns -1. A length of 22 fits exactly: count becomes 26, then 30 once
                        // the prefix is added, and the read stops there.
                        if (dns_len > (long) body_length - count - 4)
                        {
                            return ret;
                        }
                        byte[] dns_buf = new byte[byteBuffer.checkLength(dns_len)];
                        byteBuffer.getBytes(dns_buf);
                        // Uses the platform default charset, the same one getBytes() uses in
                        // writeBytes, so lengths are in bytes.
                        dns = new String(dns_buf);
                        count += dns_len;
                    }
                    // The prefix is counted after the string, which is why the bound check above
                    // subtracts 4 itself.
                    count += 4;
                    if (count == body_length)
                    {
                        ret = count;
                    } else
                    {
                        // ip, url, code, detail and auth_key repeat the same steps: read the
                        // length, reset to empty, check the bound, copy the bytes, add the length,
                        // then add 4 for the prefix.
                        int ip_len = (int) byteBuffer.getUnsignedInt();
                        ip = "";
                        if (ip_len > 0)
                        {
                            if (ip_len > (long) body_length - count - 4)
                            {
                                return ret;
                            }
                            byte[] ip_buf = new byte[byteBuffer.checkLength(ip_len)];
                            byteBuffer.getBytes(ip_buf);
                            ip = new String(ip_buf);
                            count += ip_len;
                        }
                        count += 4;
                        if (count == body_length)
                        {
                            ret = count;
                        } else
                        {
                            int url_len = (int) byteBuffer.getUnsignedInt();
                            url = "";
                            if (url_len > 0)
                            {
                                if (url_len > (long) body_length - count - 4)
                                {
                                    return ret;
                                }
                                byte[] url_buf = new byte[byteBuffer.checkLength(url_len)];
                                byteBuffer.getBytes(url_buf);
                                url = new String(url_buf);
                                count += url_len;
                            }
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
                                    if (code_len > (long) body_length - count - 4)
                                    {
                                        return ret;
                                    }
                                    byte[] code_buf = new byte[byteBuffer.checkLength(code_len)];
                                    byteBuffer.getBytes(code_buf);
                                    code = new String(code_buf);
                                    count += code_len;
                                }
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
                                        // use_ms has no length prefix, so only its 4 bytes are
                                        // added; a body that ends right after it stops here.
                                        use_ms = byteBuffer.getUnsignedInt();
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
                                                // A fresh DeviceInfo replaces the constructor's one.
                                                // Its return value is taken as the bytes it
                                                // consumed, and -1 aborts the whole read.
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
                                                    // Once version_info is read, the result is the
                                                    // summed count, with no comparison to body_length
                                                    // and no skip of any bytes that remain.
                                                    ret = count;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception e)
            {
                // Any exception thrown while reading is printed and leaves ret at -1, because ret
                // is set only at a stopping point reached normally.
                e.printStackTrace();
            }
            return ret;
        }

        /**
         * Returns the bytes written, including the length prefix, or -1 if a nested write returns
         * -1 or an exception is thrown. The position is not rewound on failure, so partial output
         * stays in the buffer.
         */
        public int writeBytes(ByteBuffer byteBuffer)
        {
            int ret = -1;
            int count = 0;
            try
            {
                // The prefix position is saved so the real length can be written there after the
                // body is complete.
                int tmp = byteBuffer.position();
                // placeholder for the body length, filled in once the body is written
                byteBuffer.putInt(0);
                count += 4;
                // The prefix is the encoded byte length, so multi-byte characters count more than
                // once.
                byte[] dns_buf = dns.getBytes();
                byteBuffer.putUnsignedInt(dns_buf.length);
                byteBuffer.putBytes(dns_buf);
                count += (dns_buf.length + 4);

                byte[] ip_buf = ip.getBytes();
                byteBuffer.putUnsignedInt(ip_buf.length);
                byteBuffer.putBytes(ip_buf);
                count += (ip_buf.length + 4);

                byte[] url_buf = url.getBytes();
                byteBuffer.putUnsignedInt(url_buf.length);
                byteBuffer.putBytes(url_buf);
                count += (url_buf.length + 4);
                byte[] code_buf = code.getBytes();
                byteBuffer.putUnsignedInt(code_buf.length);
                byteBuffer.putBytes(code_buf);

                count += (code_buf.length + 4);
                byte[] detail_buf = detail.getBytes();
                byteBuffer.putUnsignedInt(detail_buf.length);
                byteBuffer.putBytes(detail_buf);

                count += (detail_buf.length + 4);
                // Written as 4 bytes with no length prefix, matching how readBytes takes it.
                byteBuffer.putUnsignedInt(use_ms);
                count += 4;
                byte[] auth_key_buf = auth_key.getBytes();
                byteBuffer.putUnsignedInt(auth_key_buf.length);
                byteBuffer.putBytes(auth_key_buf);
                count += (auth_key_buf.length + 4);
                // Each nested write returns its own byte count, which is added to the total just
                // as readBytes adds what each one consumed.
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
                // Back-patch the length: go to the saved start, write count over the placeholder,
                // then return to the end. Example: dns "a", the other strings empty and nested
                // writes of D and V bytes give 4+5+4+4+4+4+4+4+D+V = 33+D+V.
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
