/*
 * Builds and parses request message 1952, whose body is a four-byte total that counts itself
 * followed by appid as a four-byte unsigned value. writeBytes reserves the total, writes appid and
 * patches the total in; readBytes returns early when the total is only 4.
 */
package com.telvirix.proc;

public class QueryAppLangsRequest extends Message {
    
    public QueryAppLangsRequest() {
        number = 1952;
        header = new MessageReqHeader();
        header.cmdNum = 1952L;
        body = new QueryAppLangsReqBody();
    }

    public MessageReqHeader header() {
        return (MessageReqHeader) header;
    }

    public QueryAppLangsReqBody body() {
        return (QueryAppLangsReqBody) body;
    }

    public class QueryAppLangsReqBody implements MessageBody {
        public long appid;

        public QueryAppLangsReqBody() {
        }
        
        public int readBytes(ByteBuffer buffer) {
            int ret_count_ = 0;
            try {
                int msg_len_ = (int) buffer.getUnsignedInt();
                ret_count_ += 4;
                // A total of 4 keeps the previous appid; otherwise appid is read even if the total
                // claims more bytes, which then stay unread.
                if (ret_count_ == msg_len_) return ret_count_;

                appid = buffer.getUnsignedInt();
                ret_count_ += 4;
                
            } catch (Exception e) {
                e.printStackTrace();
                return -1;
            }
            return ret_count_;
        }

        /**
         * A completed write always totals 4 + 4 = 8 bytes; on an exception -1 is returned and the
         * prefix may still hold zero.
         */
        public int writeBytes(ByteBuffer buffer) {
            int ret_count_ = 0;
            try {

                int mark_pos_ = buffer.position();
                buffer.putInt(0); // placeholder
                ret_count_ += 4;

                buffer.putUnsignedInt(appid);
                ret_count_ += 4;
                
                int mark_pos2_ = buffer.position();
                buffer.resetPosition(mark_pos_);
                // Written over the placeholder, after which the position goes back to the end of
                // the body.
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
