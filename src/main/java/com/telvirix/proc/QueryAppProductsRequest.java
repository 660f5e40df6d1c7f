/*
 * Builds and parses request message 1954, whose body is a four-byte total that counts itself
 * followed by one channel string as a four-byte byte length plus its bytes. writeBytes reserves
 * the total, writes the string and patches the total in. readBytes returns after the prefix when
 * the total is 4, and otherwise reads the string.
 */
package com.telvirix.proc;

public class QueryAppProductsRequest extends Message {
    
    public QueryAppProductsRequest() {
        number = 1954;
        header = new MessageReqHeader();
        header.cmdNum = 1954L;
        body = new QueryAppProductsReqBody();
    }

    public MessageReqHeader header() {
        return (MessageReqHeader) header;
    }

    public QueryAppProductsReqBody body() {
        return (QueryAppProductsReqBody) body;
    }

    public class QueryAppProductsReqBody implements MessageBody {
        public String channel;
        /**
         * Leaves channel null; it must be assigned before writeBytes, where getBytes on null
         * throws and the method returns -1.
         */
        public QueryAppProductsReqBody() {
        }
        public int readBytes(ByteBuffer buffer) {
            try {
                int ret_count_ = 0;
                int msg_len_ = (int) buffer.getUnsignedInt();
                ret_count_ += 4;
                // A total of 4 means an empty body, and channel keeps its previous value.
                if (ret_count_ == msg_len_) return ret_count_;
                
                int channel_len_ = (int) buffer.getUnsignedInt();
                channel = "";
                // A zero length, or one whose int cast is negative, reads no bytes and leaves an
                // empty string; the four length bytes are counted either way.
                if (channel_len_ > 0) {
                    byte[] channel_bytes_ = new byte[buffer.checkLength(channel_len_)];
                    buffer.getBytes(channel_bytes_);
                    // Decoded with the platform default charset, which must match the one getBytes
                    // used when writing.
                    channel = new String(channel_bytes_);
                    ret_count_ += channel_len_;
                }
                ret_count_ += 4;
                
                return ret_count_;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return -1;
        }

        /**
         * Channel "abc" gives 4 + 4 + 3 = 11, the value patched into the prefix and returned.
         */
        public int writeBytes(ByteBuffer buffer) {
            int ret_count_ = 0;
            try {
                int mark_pos_ = buffer.position();
                // Reserves the length slot until the total is known.
                buffer.putInt(0); // placeholder
                ret_count_ += 4;

                byte[] channel_ = channel.getBytes();
                buffer.putUnsignedInt(channel_.length);
                buffer.putBytes(channel_);
                ret_count_ += 4 + channel_.length;

                int mark_pos2_ = buffer.position();
                buffer.resetPosition(mark_pos_);
                // Overwrites the placeholder with the total, then the position returns to the end
                // of the body.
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
