/*
 * Builds and parses a request message, number 1904, whose body holds a list of tokens, several
 * text fields and a timeout. writeBytes lays the body out as a four-byte total length that counts
 * itself. After it come the token count, then each token and each string as a four-byte length
 * plus its bytes, with the timeout as four bytes after content. readBytes walks the same order and
 * stops as soon as the bytes consumed equal the declared total, so a shorter body leaves its
 * trailing fields at their previous values. Both methods print any exception and return -1.
 */
package com.telvirix.proc;

import java.util.ArrayList;
import java.util.List;

public class PushMessageRequest extends Message {
    
    /**
     * Sets number and the header's cmdNum to the same value so the two agree; the body is created
     * here and tied to this message.
     */
    public PushMessageRequest() {
        number = 1904;
        header = new MessageReqHeader();
        header.cmdNum = 1904L;
        body = new PushMessageReqBody();
    }

    /**
     * The cast holds as long as header still refers to the MessageReqHeader set in the
     * constructor.
     */
    public MessageReqHeader header() {
        return (MessageReqHeader) header;
    }

    public PushMessageReqBody body() {
        return (PushMessageReqBody) body;
    }

    /**
     * Non-static inner class, so each body belongs to an enclosing PushMessageRequest; the field
     * order in readBytes and writeBytes must stay identical for the two to round-trip.
     */
    public class PushMessageReqBody implements MessageBody {
        public List<String> tokens;
        public String title;
        public String content;
        /**
         * Carried on the wire in four bytes through getUnsignedInt and putUnsignedInt.
         */
        public long timeout;
        public String push_style;
        public String push_channel;
        public String channel;
        /**
         * Only tokens is initialised; every string field stays null until assigned, and writeBytes
         * needs all of them non-null.
         */
        public PushMessageReqBody() {
            tokens = new ArrayList<String>();
        }
        /**
         * Returns the bytes consumed, counting the length prefix, or -1 after an exception, in
         * which case fields read before the failure keep their new values.
         */
        public int readBytes(ByteBuffer buffer) {
            try {
                int ret_count_ = 0;
                int msg_len_ = (int) buffer.getUnsignedInt();
                ret_count_ += 4;
                // A declared total of 4 means an empty body: nothing else is read and every field
                // keeps its previous value.
                if (ret_count_ == msg_len_) return ret_count_;
                
                int tokens_count_ = (int) buffer.getUnsignedInt();
                ret_count_ += 4;
                // Clearing first makes a repeated read replace the earlier tokens instead of
                // appending to them.
                tokens.clear();
                for (int i_ = 0; i_ < tokens_count_; ++i_) {
                    int tokens_word_len_ = (int) buffer.getUnsignedInt();
                    // A zero length reads no bytes but still adds an empty string, so the list
                    // size matches the count; the four length bytes are counted either way.
                    if (tokens_word_len_ > 0) {
                        byte[] tokens_word_ = new byte[buffer.checkLength(tokens_word_len_)];
                        buffer.getBytes(tokens_word_);
                        tokens.add(new String(tokens_word_));
                        ret_count_ += tokens_word_len_;
                    }else{
                        tokens.add(new String());
                    }
                    ret_count_ += 4;
                }
                // msg_len_ is compared only between whole fields; a value that never matches, such
                // as one larger than the full body, lets every field be read.
                if (ret_count_ == msg_len_) return ret_count_;
                
                // Same pattern for each string: reset to empty, then replace only when the length
                // is positive, so a zero length yields an empty string rather than null.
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
                
                // Stored without a narrowing cast, unlike the lengths, which are cast to int.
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
                
                // Reached after channel, the last field; any bytes between here and the declared
                // end stay unread in the buffer.
                return ret_count_;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return -1;
        }

        /**
         * Writes at the current position and returns the total size including the prefix; one
         * token "ab", title "Hi", timeout 30 and the other strings empty give 4+4+6+6+4+4+4+4+4 =
         * 40.
         */
        public int writeBytes(ByteBuffer buffer) {
            int ret_count_ = 0;
            try {
                int mark_pos_ = buffer.position();
                // The total is unknown until every field is written, so four zero bytes reserve
                // the slot and are overwritten at the end.
                buffer.putInt(0); // placeholder
                ret_count_ += 4;
                buffer.putUnsignedInt(tokens.size());
                ret_count_ += 4;
                for (int i = 0; i < tokens.size(); ++i) {
                    // getBytes with no argument uses the platform default charset, as does new
                    // String in readBytes, so both ends must share it; the lengths written are
                    // byte counts, not character counts.
                    byte[] tokens_ = tokens.get(i).getBytes();
                    buffer.putUnsignedInt(tokens_.length);
                    buffer.putBytes(tokens_);
                    ret_count_ += 4 + tokens_.length;
                }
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
                // Jump back to the reserved slot, write the final total, then restore the position
                // so the buffer ends right after the body.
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
