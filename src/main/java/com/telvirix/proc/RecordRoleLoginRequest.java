/*
 * Builds the request message for command 1960 and defines its body, which turns a user id, four
 * length-prefixed strings and two nested structures into one block that starts with its own total
 * length. writeBytes writes a zero placeholder, then every field, and then writes the summed size
 * over the placeholder. readBytes reads that length and stops at whichever field boundary matches
 * it, so a shorter body leaves the later fields untouched and a longer one has its unknown tail
 * skipped. DeviceInfo and AppVersionInfo report their own byte counts, and both methods add those
 * counts to the running total.
 */
package com.telvirix.proc;

public class RecordRoleLoginRequest extends Message
{
    /**
     * Stores 1960 in both number and header.cmdNum and attaches a fresh body, so the casts in
     * header() and body() hold unless those fields are replaced later.
     */
    public RecordRoleLoginRequest()
    {
        this.number = 1960;
        this.header = new MessageReqHeader();
        this.header.cmdNum = 1960L;
        this.body = new RecordRoleLoginReqBody();
    }

    public MessageReqHeader header()
    {
        return (MessageReqHeader)this.header;
    }

    public RecordRoleLoginReqBody body()
    {
        return (RecordRoleLoginReqBody)this.body;
    }

    /**
     * Wire order is fixed: length, user_id, group_id, role_id, device_info, version_info,
     * group_name, role_name, and readBytes and writeBytes must keep the same order. As a
     * non-static inner class, it can only be created through an enclosing RecordRoleLoginRequest.
     */
    public class RecordRoleLoginReqBody implements MessageBody
    {
        public long user_id;
        public String group_id;
        public String role_id;
        public DeviceInfo device_info;
        public AppVersionInfo version_info;
        public String group_name;
        public String role_name;

        /**
         * Only the nested structures are created here. The string fields start null, so writeBytes
         * hits a NullPointerException on getBytes unless each string is set first, and it then
         * returns -1.
         */
        public RecordRoleLoginReqBody()
        {
            this.device_info = new DeviceInfo();
            this.version_info = new AppVersionInfo();
        }

        /**
         * Returns the body bytes consumed, counting the 4-byte length prefix. It returns -1 when a
         * string length overruns the declared body, a nested read returns -1, the total goes past
         * body_length, or any exception is thrown. Each field is read only while count is still
         * below body_length, so a body that ends early leaves the remaining fields at their
         * previous values.
         */
        public int readBytes(ByteBuffer byteBuffer)
        {
            int ret = -1;
            int count = 0;
            try
            {
                // body_length includes these 4 prefix bytes, so a value of exactly 4 means an
                // empty body and the method returns 4.
                int body_length = (int) byteBuffer.getUnsignedInt();
                count += 4;
                if (count == body_length)
                {
                    ret = count;
                } else
                {
                    // user_id is a fixed 4-byte field with no length prefix, so count grows by
                    // exactly 4.
                    user_id = byteBuffer.getUnsignedInt();
                    count += 4;
                    if (count == body_length)
                    {
                        ret = count;
                    } else
                    {
                        int group_id_len = (int) byteBuffer.getUnsignedInt();
                        // Reset first so that a zero length gives an empty string rather than a
                        // value left from an earlier read.
                        group_id = "";
                        if (group_id_len > 0)
                        {
                            // The bound is what remains after this string's own 4-byte prefix.
                            // With body_length 20 and count 8, a group_id_len of 10 exceeds 20 - 8
                            // - 4 = 8, so the method returns -1 before any bytes are copied.
                            if (group_id_len > (long) body_length - count - 4)
                            {
                                return ret;
                            }
                            byte[] group_id_buf = new byte[byteBuffer.checkLength(group_id_len)];
                            byteBuffer.getBytes(group_id_buf);
                            // Decoded with the platform default charset, which matches getBytes()
                            // in writeBytes; the length counts bytes, not characters.
                            group_id = new String(group_id_buf);
                            count += group_id_len;
                        }
                        // The prefix is added only after the string is read, which is why the
                        // bound check above subtracts 4 by hand.
                        count += 4;
                        if (count == body_length)
                        {
                            ret = count;
                        } else
                        {
                            int role_id_len = (int) byteBuffer.getUnsignedInt();
                            role_id = "";
                            if (role_id_len > 0)
                            {
                                if (role_id_len > (long) body_length - count - 4)
                                {
                                    return ret;
                                }
                                byte[] role_id_buf = new byte[byteBuffer.checkLength(role_id_len)];
                                byteBuffer.getBytes(role_id_buf);
                                role_id = new String(role_id_buf);
                                count += role_id_len;
                            }
                            count += 4;
                            if (count == body_length)
                            {
                                ret = count;
                            } else
                            {
                                // A fresh object replaces the one made by the constructor. Its
                                // readBytes result is added as the bytes it consumed, and -1 is
                                // treated as failure.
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
                                    if (count == body_length)
                                    {
                                        ret = count;
                                    } else
                                    {
                                        int group_name_len = (int) byteBuffer.getUnsignedInt();
                                        group_name = "";
                                        if (group_name_len > 0)
                                        {
                                            if (group_name_len > (long) body_length - count - 4)
                                            {
                                                return ret;
                                            }
                                            byte[] group_name_buf = new byte[byteBuffer.checkLength(group_name_len)];
                                            byteBuffer.getBytes(group_name_buf);
                                            group_name = new String(group_name_buf);
                                            count += group_name_len;
                                        }
                                        count += 4;
                                        if (count == body_length)
                                        {
                                            ret = count;
                                        } else {
                                            int role_name_len = (int) byteBuffer.getUnsignedInt();
                                            role_name = "";
                                            if (role_name_len > 0)
                                            {
                                                if (role_name_len > (long) body_length - count - 4)
                                                {
                                                    return ret;
                                                }
                                                byte[] role_name_buf = new byte[byteBuffer.checkLength(role_name_len)];
                                                byteBuffer.getBytes(role_name_buf);
                                                role_name = new String(role_name_buf);
                                                count += role_name_len;
                                            }
                                            count += 4;
                                            if (count == body_length)
                                            {
                                                ret = count;
                                            } else if (count > body_length) {
                                                return ret;
                                            } else {
                                                // skip trailing fields this version does not know
                                                byteBuffer.resetPosition(byteBuffer.position() + body_length - count);
                                                // Example: with body_length 120 and count 100 after
                                                // role_name, the position jumps 20 bytes ahead and
                                                // the method reports 120. The position then sits
                                                // exactly body_length bytes past where the prefix
                                                // began.
                                                ret = body_length;
                                                count = body_length;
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
                // Any exception leaves ret at -1, because ret is set only at a successful stopping
                // point.
                e.printStackTrace();
            }
            return ret;
        }

        /**
         * Returns the bytes written, including the length prefix, or -1 if a nested write fails or
         * an exception is thrown. On failure the position is not rewound, so bytes already put
         * stay in the buffer.
         */
        public int writeBytes(ByteBuffer byteBuffer)
        {
            int ret = -1;
            int count = 0;
            try
            {
                // The start of the prefix is saved so its value can be written over at the end.
                int tmp = byteBuffer.position();
                // placeholder for the body length, filled in once the body is written
                byteBuffer.putInt(0);
                count += 4;
                byteBuffer.putUnsignedInt(user_id);
                count += 4;

                // The length prefix holds the encoded byte count, which can exceed the character
                // count for non-ASCII text.
                byte[] group_id_buf = group_id.getBytes();
                byteBuffer.putUnsignedInt(group_id_buf.length);
                byteBuffer.putBytes(group_id_buf);
                count += (group_id_buf.length + 4);
                byte[] role_id_buf = role_id.getBytes();
                byteBuffer.putUnsignedInt(role_id_buf.length);
                byteBuffer.putBytes(role_id_buf);

                count += (role_id_buf.length + 4);
                // Nested structures write their own bytes and return the count, which is added to
                // the total just as readBytes adds the count each one consumed.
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
                byte[] group_name_buf = group_name.getBytes();
                byteBuffer.putUnsignedInt(group_name_buf.length);
                byteBuffer.putBytes(group_name_buf);
                count += (group_name_buf.length + 4);
                byte[] role_name_buf = role_name.getBytes();
                byteBuffer.putUnsignedInt(role_name_buf.length);
                byteBuffer.putBytes(role_name_buf);
                count += (role_name_buf.length + 4);
                // Back-patch: jump to the saved start, write the final count over the zero
                // placeholder, then return to the end so later writes append after the body.
                // Example: group_id "ab", role_id "r", empty names and nested writes of D and V
                // bytes give 4+4+6+5+D+V+4+4 = 27+D+V.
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
