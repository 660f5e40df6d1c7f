/*
 * Builds and parses response message 1951, whose body is a list of KVPair entries. After the
 * four-byte total and a four-byte entry count, each KVPair reads or writes itself and returns its
 * own length, which is added to the running total. A -1 from any entry makes the whole body return
 * -1.
 */
package com.telvirix.proc;

import java.util.ArrayList;
import java.util.List;

public class QueryAppChannelsResponse extends Message {
    
    public QueryAppChannelsResponse() {
        number = 1951;
        header = new MessageRespHeader();
        header.cmdNum = 1951L;
        body = new QueryAppChannelsRespBody();
    }

    public MessageRespHeader header() {
        return (MessageRespHeader) header;
    }

    public QueryAppChannelsRespBody body() {
        return (QueryAppChannelsRespBody) body;
    }

    public class QueryAppChannelsRespBody implements MessageBody {
        public List<KVPair> channels;

        public QueryAppChannelsRespBody() {
            channels = new ArrayList<KVPair>();
        }
        
        public int readBytes(ByteBuffer buffer) {
            int ret_count_ = 0;
            try {
                int msg_len_ = (int) buffer.getUnsignedInt();
                ret_count_ += 4;
                // A total of 4 returns before the list is cleared, so the previous channels stay
                // in place.
                if (ret_count_ == msg_len_) return ret_count_;

                // The count is not checked against the declared total; an int cast that comes out
                // negative skips the loop.
                int channels_count_ = (int) buffer.getUnsignedInt();
                ret_count_ += 4;
                channels.clear();
                for (int i_ = 0; i_ < channels_count_; ++i_) {
                    KVPair channels_tmp_ = new KVPair();
                    // The entry is added before it is read, so after a failed read the list keeps
                    // that partly filled KVPair.
                    channels.add(channels_tmp_);
                    int model_len_ = channels_tmp_.readBytes(buffer);
                    if (model_len_ == -1) return -1;
                    ret_count_ += model_len_;
                }
                
            } catch (Exception e) {
                e.printStackTrace();
                return -1;
            }
            return ret_count_;
        }

        /**
         * An empty list writes and returns 8 bytes; each entry adds whatever its KVPair.writeBytes
         * reports.
         */
        public int writeBytes(ByteBuffer buffer) {
            int ret_count_ = 0;
            try {

                int mark_pos_ = buffer.position();
                buffer.putInt(0); // placeholder
                ret_count_ += 4;

                buffer.putUnsignedInt(channels.size());
                ret_count_ += 4;

                for (int i = 0; i < channels.size(); ++i) {
                    int model_len_ = channels.get(i).writeBytes(buffer);
                    // Returning here skips the patch below, leaving the reserved prefix at zero
                    // and the position after the failed entry.
                    if (model_len_ == -1) return -1;
                    ret_count_ += model_len_;
                }
                
                int mark_pos2_ = buffer.position();
                buffer.resetPosition(mark_pos_);
                // The total includes the prefix, the count and every entry, so a reader can
                // compare it with its own running count.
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
