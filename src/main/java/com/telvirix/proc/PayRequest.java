/*
 * Builds the request message for command 1850 and serializes its body. The body carries user and
 * role ids, payment strings, a device sub-body, a version sub-body and a product quantity. The
 * constructor fills header and body, and header() and body() return them through narrowing casts.
 * PayReqBody.writeBytes emits the fields in a fixed wire order, and readBytes consumes them in the
 * same order, stopping at the declared body length and skipping any bytes left after the last
 * known field. The wire order differs from the declaration order: cp_role_id, cp_group_id and
 * channel_user_id come after the two sub-bodies.
 */
package com.telvirix.proc;

public class PayRequest extends Message {

    /**
     * The message number and the header command number are set to the same value. The body is an
     * inner-class instance bound to this request.
     */
    public PayRequest() {
        this.number = 1850;
        header = new MessageReqHeader();
        header.cmdNum = 1850L;
        body = new PayReqBody();
    }

    /**
     * The cast holds only while header is still a MessageReqHeader. Any other object assigned
     * there makes this call throw ClassCastException.
     */
    public MessageReqHeader header() {
        return (MessageReqHeader)this.header;
    }

    public PayReqBody body() {
        return (PayReqBody)this.body;
    }

    /**
     * This is a non-static inner class, so creating one outside the constructor needs an enclosing
     * instance, as in request.new PayReqBody().
     */
    public class PayReqBody implements MessageBody {

        /**
         * The value is kept in a long but sent as 4 bytes through the unsigned-int calls. role_id
         * and product_quantity are handled the same way.
         */
        public long user_id;                 //用户ID
        public long role_id;                 //角色ID
        public String receipt;                  //收据
        public String pay_channel;              //支付方式
        public String cp_ext;                     //cp扩展字段
        public String pay_no;                   //订单编号
        public String cp_role_id;               //cp角色Id
        public String cp_group_id;              //cp分组ID
        public String product_id;               //商品ID
        public String auth_key;                 //授权码
        public String channel_user_id;          //渠道用户ID
        public long product_quantity;           //商品个数
        /**
         * device_info and version_info start non-null so writeBytes can delegate to them.
         * readBytes replaces both with fresh objects.
         */
        public DeviceInfo device_info;          //设备信息
        public AppVersionInfo version_info;     //版本信息

        public PayReqBody() {
            device_info = new DeviceInfo();
            version_info = new AppVersionInfo();
        }

        @Override
        public int readBytes(ByteBuffer byteBuffer) {
            // _count includes the 4-byte length prefix, which matches how writeBytes computes the
            // value it stores in that prefix.
            int _count = 0;
            try {
                int _body_length = (int) byteBuffer.getUnsignedInt(); _count += 4;
                // Each equality test at a field boundary ends the read once the body is used up.
                // Fields after that point keep their earlier values, which on a new object are
                // null strings, zero numbers and the constructor's sub-bodies.
                if (_count == _body_length) return _count;
                this.user_id = byteBuffer.getUnsignedInt();
                _count += 4;
                if (_count == _body_length) return _count;
                this.role_id = byteBuffer.getUnsignedInt();
                _count += 4;
                if (_count == _body_length) return _count;
                int receipt_len = (int) byteBuffer.getUnsignedInt();
                this.receipt = "";
                // A zero length leaves the field as the empty string and consumes only the prefix.
                if (receipt_len > 0) {
                    byte[] buffer = new byte[byteBuffer.checkLength(receipt_len)];
                    byteBuffer.getBytes(buffer);
                    this.receipt = new String(buffer);
                    _count += receipt_len;
                }
                // The prefix is added outside the branch, so empty and non-empty strings both
                // count their 4 length bytes.
                _count += 4;
                if (_count == _body_length) return _count;
                int pay_channel_len = (int)byteBuffer.getUnsignedInt();
                this.pay_channel = "";
                if (pay_channel_len > 0) {
                    byte[] buffer = new byte[byteBuffer.checkLength(pay_channel_len)];
                    byteBuffer.getBytes(buffer);
                    this.pay_channel = new String(buffer);
                    _count += pay_channel_len;
                }
                _count += 4;
                if (_count == _body_length) return _count;
                int cp_ext_len = (int)byteBuffer.getUnsignedInt();
                this.cp_ext = "";
                if (cp_ext_len > 0) {
                    byte[] buffer = new byte[byteBuffer.checkLength(cp_ext_len)];
                    byteBuffer.getBytes(buffer);
                    this.cp_ext = new String(buffer);
                    _count += cp_ext_len;
                }
                _count += 4;
                if (_count == _body_length) return _count;
                int pay_no_len = (int)byteBuffer.getUnsignedInt();
                this.pay_no = "";
                if (pay_no_len > 0) {
                    byte[] buffer = new byte[byteBuffer.checkLength(pay_no_len)];
                    byteBuffer.getBytes(buffer);
                    this.pay_no = new String(buffer);
                    _count += pay_no_len;
                }
                _count += 4;
                if (_count == _body_length) return _count;
                int product_id_len = (int)byteBuffer.getUnsignedInt();
                this.product_id = "";
                if (product_id_len > 0) {
                    byte[] buffer = new byte[byteBuffer.checkLength(product_id_len)];
                    byteBuffer.getBytes(buffer);
                    this.product_id = new String(buffer);
                    _count += product_id_len;
                }
                _count += 4;
                if (_count == _body_length) return _count;
                int auth_key_len = (int)byteBuffer.getUnsignedInt();
                this.auth_key = "";
                if (auth_key_len > 0) {
                    byte[] buffer = new byte[byteBuffer.checkLength(auth_key_len)];
                    byteBuffer.getBytes(buffer);
                    this.auth_key = new String(buffer);
                    _count += auth_key_len;
                }
                _count += 4;
                if (_count == _body_length) return _count;
                // A new DeviceInfo replaces the existing one before reading. Its readBytes result
                // is added to _count, and a -1 from it fails the whole body.
                device_info = new DeviceInfo();
                int device_info_ret = device_info.readBytes(byteBuffer);
                if (device_info_ret == -1) {
                    _count = -1;
                    return _count;
                }
                _count += device_info_ret;
                if (_count == _body_length) return _count;
                version_info = new AppVersionInfo();
                int version_info_ret = version_info.readBytes(byteBuffer);
                if (version_info_ret == -1) {
                    _count = -1;
                    return _count;
                }
                _count += version_info_ret;
                // The nested sizes are already folded into _count, so this test still compares
                // against the outer body length.
                if (_count == _body_length) return _count;
                int cp_role_id_len = (int)byteBuffer.getUnsignedInt();
                this.cp_role_id = "";
                if (cp_role_id_len > 0) {
                    byte[] buffer = new byte[byteBuffer.checkLength(cp_role_id_len)];
                    byteBuffer.getBytes(buffer);
                    this.cp_role_id = new String(buffer);
                    _count += cp_role_id_len;
                }
                _count += 4;
                if (_count == _body_length) return _count;
                int cp_group_id_len = (int)byteBuffer.getUnsignedInt();
                this.cp_group_id = "";
                if (cp_group_id_len > 0) {
                    byte[] buffer = new byte[byteBuffer.checkLength(cp_group_id_len)];
                    byteBuffer.getBytes(buffer);
                    this.cp_group_id = new String(buffer);
                    _count += cp_group_id_len;
                }
                _count += 4;
                if (_count == _body_length) return _count;
                int channel_user_id_len = (int) byteBuffer.getUnsignedInt();
                this.channel_user_id = "";
                if (channel_user_id_len > 0) {
                    byte[] buffer = new byte[byteBuffer.checkLength(channel_user_id_len)];
                    byteBuffer.getBytes(buffer);
                    this.channel_user_id = new String(buffer);
                    _count += channel_user_id_len;
                }
                _count += 4;
                if (_count == _body_length) return _count;
                this.product_quantity = byteBuffer.getUnsignedInt();
                _count += 4;
                if (_count == _body_length) return _count;
                // A count past the declared length means a field ran over the end of the body.
                // Otherwise the unread remainder is skipped. Example: with _body_length 120 and
                // _count 112, the position advances 8 bytes and the method returns 120.
                if (_count > _body_length) {
                    _count = -1;
                    return _count;
                } else {
                    byteBuffer.resetPosition(byteBuffer.position() + _body_length - _count);
                    _count = _body_length;
                }
            } catch (Exception e) {
                // Any exception, including one from a nested reader, is printed and reported as
                // -1. The buffer position stays where reading stopped.
                e.printStackTrace();
                _count = -1;
            }
            return _count;
        }

        @Override
        public int writeBytes(ByteBuffer byteBuffer) {
            int _count = 0;
            try {
                // This is where the 4-byte length slot begins; the slot is patched after all
                // fields are written.
                int _mark_pos = byteBuffer.position();
                byteBuffer.putInt(0); _count += 4;
                byteBuffer.putUnsignedInt(this.user_id);
                _count += 4;
                byteBuffer.putUnsignedInt(this.role_id);
                _count += 4;
                // Every String field must be non-null here, since getBytes on null throws and the
                // catch returns -1.
                byte[] receipt_ = this.receipt.getBytes();
                byteBuffer.putUnsignedInt(receipt_.length);
                byteBuffer.putBytes(receipt_);
                _count += receipt_.length + 4;
                byte[] pay_channel_ = this.pay_channel.getBytes();
                byteBuffer.putUnsignedInt(pay_channel_.length);
                byteBuffer.putBytes(pay_channel_);
                _count += pay_channel_.length + 4;
                byte[] cp_ext_ = this.cp_ext.getBytes();
                byteBuffer.putUnsignedInt(cp_ext_.length);
                byteBuffer.putBytes(cp_ext_);
                _count += cp_ext_.length + 4;
                byte[] pay_no_ = this.pay_no.getBytes();
                byteBuffer.putUnsignedInt(pay_no_.length);
                byteBuffer.putBytes(pay_no_);
                _count += pay_no_.length + 4;
                byte[] product_id_ = this.product_id.getBytes();
                byteBuffer.putUnsignedInt(product_id_.length);
                byteBuffer.putBytes(product_id_);
                _count += product_id_.length + 4;
                byte[] auth_key_ = this.auth_key.getBytes();
                byteBuffer.putUnsignedInt(auth_key_.length);
                byteBuffer.putBytes(auth_key_);
                _count += auth_key_.length + 4;
                // The sub-body writes at the current position and returns its byte count. On -1
                // this method returns at once, so the length slot still holds the 0 placeholder.
                int device_info_ret = device_info.writeBytes(byteBuffer);
                if (device_info_ret == -1) {
                    _count = -1;
                    return _count;
                } else {
                    _count += device_info_ret;
                }
                int version_info_ret = version_info.writeBytes(byteBuffer);
                if (version_info_ret == -1) {
                    _count = -1;
                    return _count;
                } else {
                    _count += version_info_ret;
                }
                byte[] cp_role_id_ = this.cp_role_id.getBytes();
                byteBuffer.putUnsignedInt(cp_role_id_.length);
                byteBuffer.putBytes(cp_role_id_);
                _count += cp_role_id_.length + 4;
                byte[] cp_group_id_ = this.cp_group_id.getBytes();
                byteBuffer.putUnsignedInt(cp_group_id_.length);
                byteBuffer.putBytes(cp_group_id_);
                _count += cp_group_id_.length + 4;
                byte[] channel_user_id_ = this.channel_user_id.getBytes();
                byteBuffer.putUnsignedInt(channel_user_id_.length);
                byteBuffer.putBytes(channel_user_id_);
                _count += channel_user_id_.length + 4;
                byteBuffer.putUnsignedInt(this.product_quantity);
                _count += 4;
                // The method writes the total into the reserved slot, then moves back to the end.
                // Example: with every string empty, the prefix (4), the ids and quantity (12) and
                // nine empty string prefixes (36) give 52, plus the two sub-body sizes.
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
