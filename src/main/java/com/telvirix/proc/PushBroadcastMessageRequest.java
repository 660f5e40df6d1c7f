/*
 * Builds the request message for command 1908. Its body carries a title, content, a 4-byte timeout
 * and three more strings: push_style, push_channel and channel. The constructor installs a
 * MessageReqHeader and the inner body, and header() and body() cast them back. writeBytes reserves
 * a 4-byte length slot, writes the fields in declaration order, and patches the total at the end.
 * readBytes reads them back in the same order and stops early at any field boundary where the
 * declared length is reached.
 */
package com.telvirix.proc;

public class PushBroadcastMessageRequest extends Message {

    /**
     * The message number and the header command number are kept equal.
     */
    public PushBroadcastMessageRequest() {
        this.number = 1908;
        header = new MessageReqHeader();
        header.cmdNum = 1908L;
        body = new PushBroadcastMessageReqBody();
    }

    /**
     * The cast succeeds only while header is still the MessageReqHeader set in the constructor.
     */
    public MessageReqHeader header() {
        return (MessageReqHeader)this.header;
    }

    public PushBroadcastMessageReqBody body() {
        return (PushBroadcastMessageReqBody)this.body;
    }

    /**
     * This is an inner class, so each instance is tied to an enclosing
     * PushBroadcastMessageRequest.
     */
    public class PushBroadcastMessageReqBody implements MessageBody {

        public String title;                        //标题
        public String content;                      //内容
        /**
         * timeout is stored as a long but carried as 4 bytes through the unsigned-int calls.
         */
        public long timeout;                        //超时时间
        public String push_style;                   //信息类型
        public String push_channel;                 //推送渠道
        public String channel;                      //发送渠道

        @Override
        public int readBytes(ByteBuffer byteBuffer) {
            int _count = 0;
            try {
                // The prefix counts itself, so a value of 4 ends the read with no field touched.
                int _body_length = (int) byteBuffer.getUnsignedInt(); _count += 4;
                if (_count == _body_length) return _count;
                int title_len = (int) byteBuffer.getUnsignedInt();
                this.title = "";
                if (title_len > 0) {
                    byte[] buffer = new byte[byteBuffer.checkLength(title_len)];
                    byteBuffer.getBytes(buffer);
                    this.title = new String(buffer);
                    _count += title_len;
                }
                _count += 4;
                // Fields after an early stop keep their previous values, which on a new object are
                // null strings and zero.
                if (_count == _body_length) return _count;
                int content_len = (int) byteBuffer.getUnsignedInt();
                this.content = "";
                if (content_len > 0) {
                    byte[] buffer = new byte[byteBuffer.checkLength(content_len)];
                    byteBuffer.getBytes(buffer);
                    this.content = new String(buffer);
                    _count += content_len;
                }
                _count += 4;
                if (_count == _body_length) return _count;
                // timeout is a fixed 4-byte field, so no length prefix precedes it.
                this.timeout = byteBuffer.getUnsignedInt();
                _count += 4;
                if (_count == _body_length) return _count;
                int push_style_len = (int) byteBuffer.getUnsignedInt();
                this.push_style = "";
                if (push_style_len > 0) {
                    byte[] buffer = new byte[byteBuffer.checkLength(push_style_len)];
                    byteBuffer.getBytes(buffer);
                    this.push_style = new String(buffer);
                    _count += push_style_len;
                }
                _count += 4;
                if (_count == _body_length) return _count;
                int push_channel_len = (int) byteBuffer.getUnsignedInt();
                this.push_channel = "";
                if (push_channel_len > 0) {
                    byte[] buffer = new byte[byteBuffer.checkLength(push_channel_len)];
                    byteBuffer.getBytes(buffer);
                    this.push_channel = new String(buffer);
                    _count += push_channel_len;
                }
                _count += 4;
                if (_count == _body_length) return _count;
                int channel_len = (int) byteBuffer.getUnsignedInt();
                this.channel = "";
                if (channel_len > 0) {
                    byte[] buffer = new byte[byteBuffer.checkLength(channel_len)];
                    byteBuffer.getBytes(buffer);
                    this.channel = new String(buffer);
                    _count += channel_len;
                }
                // After channel, the consumed count is returned as it is; it is not compared with
                // _body_length.
                _count += 4;
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception is printed and reported as -1, with the buffer left where reading
                // stopped.
                _count = -1;
            }
            return _count;
        }

        @Override
        public int writeBytes(ByteBuffer byteBuffer) {
            int _count = 0;
            try {
                // This is where the 4-byte length slot starts; it is filled once every field is
                // written.
                int _mark_pos = byteBuffer.position();
                byteBuffer.putInt(0); _count += 4;
                // Every String field must be non-null here, because getBytes on null throws and
                // the method returns -1.
                byte[] title_ = this.title.getBytes();
                byteBuffer.putUnsignedInt(title_.length);
                byteBuffer.putBytes(title_);
                _count += title_.length + 4;
                byte[] content_ = this.content.getBytes();
                byteBuffer.putUnsignedInt(content_.length);
                byteBuffer.putBytes(content_);
                _count += content_.length + 4;
                byteBuffer.putUnsignedInt(this.timeout);
                _count += 4;
                byte[] push_style_ = this.push_style.getBytes();
                byteBuffer.putUnsignedInt(push_style_.length);
                byteBuffer.putBytes(push_style_);
                _count += push_style_.length + 4;
                byte[] push_channel_ = this.push_channel.getBytes();
                byteBuffer.putUnsignedInt(push_channel_.length);
                byteBuffer.putBytes(push_channel_);
                _count += push_channel_.length + 4;
                byte[] channel_ = this.channel.getBytes();
                byteBuffer.putUnsignedInt(channel_.length);
                byteBuffer.putBytes(channel_);
                _count += channel_.length + 4;
                // Example: title "Hi", content "OK" and the other strings empty give 4 + 6 + 6 + 4
                // + 4 + 4 + 4 = 32. That value goes into the slot before the position returns to
                // the end.
                int _mark_pos2 = byteBuffer.position();
                byteBuffer.resetPosition(_mark_pos);
                byteBuffer.putUnsignedInt(_count);
                byteBuffer.resetPosition(_mark_pos2);
            } catch (Exception e) {
                e.printStackTrace();
                _count = -1;
            }
            return _count;
        }

    }

}
