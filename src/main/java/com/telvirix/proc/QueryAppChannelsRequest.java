/*
 * Builds and parses request message 1950. Its body has a four-byte total that counts itself, then
 * appid written as a four-byte unsigned value, then a boolean flag counted as one byte. writeBytes
 * patches the total in after the fields; readBytes stops once the consumed count reaches it.
 */
package com.telvirix.proc;

public class QueryAppChannelsRequest extends Message {
    
    public QueryAppChannelsRequest() {
        number = 1950;
        header = new MessageReqHeader();
        header.cmdNum = 1950L;
        body = new QueryAppChannelsReqBody();
    }

    public MessageReqHeader header() {
        return (MessageReqHeader) header;
    }

    public QueryAppChannelsReqBody body() {
        return (QueryAppChannelsReqBody) body;
    }

    public class QueryAppChannelsReqBody implements MessageBody {
        public long appid;
        public boolean is_use_alias;

        public QueryAppChannelsReqBody() {
        }
        
        public int readBytes(ByteBuffer buffer) {
            int ret_count_ = 0;
            try {
                int msg_len_ = (int) buffer.getUnsignedInt();
                ret_count_ += 4;
                // A total of 4 leaves both fields unchanged; a total of 8 reads appid only and
                // keeps the previous is_use_alias.
                if (ret_count_ == msg_len_) return ret_count_;

                appid = buffer.getUnsignedInt();
                ret_count_ += 4;
                if (ret_count_ == msg_len_) return ret_count_;
                
                is_use_alias = buffer.getBoolean();
                // The count ends here without a final check, so any bytes past the flag and before
                // the declared end stay unread.
                ret_count_ += 1;
                
            } catch (Exception e) {
                e.printStackTrace();
                return -1;
            }
            return ret_count_;
        }

        /**
         * A completed write totals 4 + 4 + 1 = 9 bytes, the value patched into the prefix and
         * returned.
         */
        public int writeBytes(ByteBuffer buffer) {
            int ret_count_ = 0;
            try {

                int mark_pos_ = buffer.position();
                buffer.putInt(0); // placeholder
                ret_count_ += 4;

                buffer.putUnsignedInt(appid);
                ret_count_ += 4;

                buffer.putBoolean(is_use_alias);
                ret_count_ += 1;
                
                int mark_pos2_ = buffer.position();
                // Rewind to the reserved slot, write the total, then restore the position to the
                // end of the body.
                buffer.resetPosition(mark_pos_);
                buffer.putUnsignedInt(ret_count_);
                buffer.resetPosition(mark_pos2_);
            } catch (Exception e) {
                e.printStackTrace();
                return -1; 
            }
            return ret_count_;
        }

    }

}
