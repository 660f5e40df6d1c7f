/*
 * Builds and parses a request message, number 1906, whose body holds a tag, several text fields
 * and a timeout. The wire layout matches PushMessageRequest except that one length-prefixed tag
 * string takes the place of the token count and list. That layout is a four-byte total that counts
 * itself, then each string as a four-byte length plus bytes, with the timeout as four bytes after
 * content. readBytes returns as soon as the consumed count equals the declared total, and both
 * methods return -1 after printing an exception.
 */
package com.telvirix.proc;

public class PushTagMessageRequest extends Message {
    
    public PushTagMessageRequest() {
        number = 1906;
        header = new MessageReqHeader();
        header.cmdNum = 1906L;
        body = new PushTagMessageReqBody();
    }

    public MessageReqHeader header() {
        return (MessageReqHeader) header;
    }

    public PushTagMessageReqBody body() {
        return (PushTagMessageReqBody) body;
    }

    /**
     * Inner class tied to its PushTagMessageRequest; readBytes and writeBytes must keep the same
     * field order.
     */
    public class PushTagMessageReqBody implements MessageBody {
        public String tag;
        public String title;
        public String content;
        public long timeout;
        public String push_style;
        public String push_channel;
        public String channel;
        /**
         * Leaves all six string fields null; each must be assigned before writeBytes, where
         * getBytes on null throws and the method returns -1.
         */
        public PushTagMessageReqBody() {
        }
        /**
         * Returns bytes consumed including the prefix, or -1 after an exception, in which case
         * fields read before the failure keep their new values.
         */
        public int readBytes(ByteBuffer buffer) {
            try {
                int ret_count_ = 0;
                int msg_len_ = (int) buffer.getUnsignedInt();
                ret_count_ += 4;
                // A declared total of 4 means an empty body and no field changes; a total of 8
                // plus the tag length stops right after the tag.
                if (ret_count_ == msg_len_) return ret_count_;
                
                int tag_len_ = (int) buffer.getUnsignedInt();
                tag = "";
                // A zero length reads no bytes and leaves an empty string; a length whose int cast
                // is negative is handled the same way, and its four bytes are still counted.
                if (tag_len_ > 0) {
                    byte[] tag_bytes_ = new byte[buffer.checkLength(tag_len_)];
                    buffer.getBytes(tag_bytes_);
                    tag = new String(tag_bytes_);
                    ret_count_ += tag_len_;
                }
                ret_count_ += 4;
                if (ret_count_ == msg_len_) return ret_count_;
                
                int title_len_ = (int) buffer.getUnsignedInt();
                title = "";
                if (title_len_ > 0) {
                    byte[] title_bytes_ = new byte[buffer.checkLength(title_len_)];
                    buffer.getBytes(title_bytes_);
                    title = new String(title_bytes_);
                    ret_count_ += title_len_;
                }
                ret_count_ += 4;
                if (ret_count_ == msg_len_) return ret_count_;
                
                int content_len_ = (int) buffer.getUnsignedInt();
                content = "";
                if (content_len_ > 0) {
                    byte[] content_bytes_ = new byte[buffer.checkLength(content_len_)];
                    buffer.getBytes(content_bytes_);
                    content = new String(content_bytes_);
                    ret_count_ += content_len_;
                }
                ret_count_ += 4;
                if (ret_count_ == msg_len_) return ret_count_;
                
                // Stored as read, with no narrowing cast.
                timeout = buffer.getUnsignedInt();
                ret_count_ += 4;
                if (ret_count_ == msg_len_) return ret_count_;
                
                int push_style_len_ = (int) buffer.getUnsignedInt();
                push_style = "";
                if (push_style_len_ > 0) {
                    byte[] push_style_bytes_ = new byte[buffer.checkLength(push_style_len_)];
                    buffer.getBytes(push_style_bytes_);
                    push_style = new String(push_style_bytes_);
                    ret_count_ += push_style_len_;
                }
                ret_count_ += 4;
                if (ret_count_ == msg_len_) return ret_count_;
                
                int push_channel_len_ = (int) buffer.getUnsignedInt();
                push_channel = "";
                if (push_channel_len_ > 0) {
                    byte[] push_channel_bytes_ = new byte[buffer.checkLength(push_channel_len_)];
                    buffer.getBytes(push_channel_bytes_);
                    push_channel = new String(push_channel_bytes_);
                    ret_count_ += push_channel_len_;
                }
                ret_count_ += 4;
                if (ret_count_ == msg_len_) return ret_count_;
                
                int channel_len_ = (int) buffer.getUnsignedInt();
                channel = "";
                if (channel_len_ > 0) {
                    byte[] channel_bytes_ = new byte[buffer.checkLength(channel_len_)];
                    buffer.getBytes(channel_bytes_);
                    channel = new String(channel_bytes_);
                    ret_count_ += channel_len_;
                }
                ret_count_ += 4;
                
                // Any bytes past channel and before the declared end stay unread.
                return ret_count_;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return -1;
        }

        /**
         * Tag "news" and title "Hi" with everything else empty give 4 + 8 + 6 + 4 + 4 + 4 + 4 + 4
         * = 38, the value patched into the prefix and returned.
         */
        public int writeBytes(ByteBuffer buffer) {
            int ret_count_ = 0;
            try {
                int mark_pos_ = buffer.position();
                // Reserves the length slot, overwritten once the total is known.
                buffer.putInt(0); // placeholder
                ret_count_ += 4;

                // Platform-default charset on both sides; the prefix holds the byte length, which
                // can exceed the character count.
                byte[] tag_ = tag.getBytes();
                buffer.putUnsignedInt(tag_.length);
                buffer.putBytes(tag_);
                ret_count_ += 4 + tag_.length;

                byte[] title_ = title.getBytes();
                buffer.putUnsignedInt(title_.length);
                buffer.putBytes(title_);
                ret_count_ += 4 + title_.length;
                
                byte[] content_ = content.getBytes();
                buffer.putUnsignedInt(content_.length);
                buffer.putBytes(content_);
                ret_count_ += 4 + content_.length;
                
                buffer.putUnsignedInt(timeout);
                ret_count_ += 4;
                
                byte[] push_style_ = push_style.getBytes();
                buffer.putUnsignedInt(push_style_.length);
                buffer.putBytes(push_style_);
                ret_count_ += 4 + push_style_.length;

                byte[] push_channel_ = push_channel.getBytes();
                buffer.putUnsignedInt(push_channel_.length);
                buffer.putBytes(push_channel_);
                ret_count_ += 4 + push_channel_.length;

                byte[] channel_ = channel.getBytes();
                buffer.putUnsignedInt(channel_.length);
                buffer.putBytes(channel_);
                ret_count_ += 4 + channel_.length;

                int mark_pos2_ = buffer.position();
                // Patch the prefix, then return to the end of the body so later writes follow it.
                buffer.resetPosition(mark_pos_);
                buffer.putUnsignedInt(ret_count_);
                buffer.resetPosition(mark_pos2_);
            }  catch (Exception e) {
                e.printStackTrace();
                return -1; 
            }
            
            return ret_count_;
        }
    }

}
