/*
 * Encodes and decodes a compact role record behind a 4-byte total length that counts itself. The
 * record holds several 4-byte unsigned ids and counters, time and name strings, a list of KVPair
 * features, a channel, a device id and a vip value. readBytes accepts a body that ends after any
 * field. It also skips bytes that lie past the last field it knows, so the stream stays aligned
 * for whatever follows. writeBytes always emits every field in the same order and then backpatches
 * the length.
 */
package com.telvirix.proc;

import java.util.ArrayList;
import java.util.List;

public class RoleShortInfo implements MessageBody {
    /**
     * Ids and counters are held in long because each travels as a 4-byte unsigned value from 0 to
     * 4294967295.
     */
    public long user_id;
    public long role_id;
    public long owner_groupid;
    public long last_groupid;
    public String last_logintime;
    public String role_createtime;
    public long role_type;
    public long role_level;
    public String role_name;
    /**
     * readBytes clears and refills this list instead of replacing it, so callers holding a
     * reference see the decoded features.
     */
    public List<KVPair> role_features = new ArrayList<KVPair>();
    public String channel;
    public String device_id;
    public long role_vip;

    public int readBytes(ByteBuffer byteBuffer) {
        int _count = 0;
        try {
            int _body_length = (int)byteBuffer.getUnsignedInt();
            _count += 4;
            // Each equality check ends the read once the declared length is consumed; fields after
            // that point keep their earlier values.
            if (_count == _body_length) { return _count; }
            user_id = byteBuffer.getUnsignedInt();
            _count += 4;
            if (_count == _body_length) { return _count; }
            role_id = byteBuffer.getUnsignedInt();
            _count += 4;
            if (_count == _body_length) { return _count; }
            owner_groupid = byteBuffer.getUnsignedInt();
            _count += 4;
            if (_count == _body_length) { return _count; }
            last_groupid = byteBuffer.getUnsignedInt();
            _count += 4;
            if (_count == _body_length) { return _count; }
            int last_logintime_len = (int)byteBuffer.getUnsignedInt();
            // Refuses a string length larger than the body bytes remaining after this 4-byte
            // prefix.
            if (last_logintime_len > (long)_body_length - _count - 4) { return -1; }
            last_logintime = "";
            if (last_logintime_len > 0) {
                byte[] buffer = new byte[last_logintime_len];
                byteBuffer.getBytes(buffer);
                last_logintime = new String(buffer);
                _count += last_logintime_len;
            }
            _count += 4;
            if (_count == _body_length) { return _count; }
            int role_createtime_len = (int)byteBuffer.getUnsignedInt();
            if (role_createtime_len > (long)_body_length - _count - 4) { return -1; }
            role_createtime = "";
            if (role_createtime_len > 0) {
                byte[] buffer = new byte[role_createtime_len];
                byteBuffer.getBytes(buffer);
                role_createtime = new String(buffer);
                _count += role_createtime_len;
            }
            _count += 4;
            if (_count == _body_length) { return _count; }
            role_type = byteBuffer.getUnsignedInt();
            _count += 4;
            if (_count == _body_length) { return _count; }
            role_level = byteBuffer.getUnsignedInt();
            _count += 4;
            if (_count == _body_length) { return _count; }
            int role_name_len = (int)byteBuffer.getUnsignedInt();
            if (role_name_len > (long)_body_length - _count - 4) { return -1; }
            role_name = "";
            if (role_name_len > 0) {
                byte[] buffer = new byte[role_name_len];
                byteBuffer.getBytes(buffer);
                role_name = new String(buffer);
                _count += role_name_len;
            }
            _count += 4;
            if (_count == _body_length) { return _count; }
            int role_features_count = (int)byteBuffer.getUnsignedInt();
            _count += 4;
            // The prefix is already counted, so the feature count is compared with the bytes left
            // after it. This only bounds the count; each KVPair reports its own size.
            if (role_features_count > (long)_body_length - _count) { return -1; }
            // Clearing first drops earlier features. If an element fails, the list keeps the
            // elements already read plus the failed one.
            role_features.clear();
            for (int i = 0; i < role_features_count; ++i) {
                role_features.add(new KVPair());
                int role_features_ret = role_features.get(i).readBytes(byteBuffer);
                if (role_features_ret == -1) return -1;
                _count += role_features_ret;
            }
            // The end-of-body check runs once after the whole list, not per element.
            if (_count == _body_length) { return _count; }
            int channel_len = (int)byteBuffer.getUnsignedInt();
            if (channel_len > (long)_body_length - _count - 4) { return -1; }
            channel = "";
            if (channel_len > 0) {
                byte[] buffer = new byte[channel_len];
                byteBuffer.getBytes(buffer);
                channel = new String(buffer);
                _count += channel_len;
            }
            _count += 4;
            if (_count == _body_length) { return _count; }
            int device_id_len = (int)byteBuffer.getUnsignedInt();
            if (device_id_len > (long)_body_length - _count - 4) { return -1; }
            device_id = "";
            if (device_id_len > 0) {
                byte[] buffer = new byte[device_id_len];
                byteBuffer.getBytes(buffer);
                device_id = new String(buffer);
                _count += device_id_len;
            }
            _count += 4;
            if (_count == _body_length) { return _count; }
            role_vip = byteBuffer.getUnsignedInt();
            _count += 4;
            // skip trailing fields this version does not know
            if (_count > _body_length) { return -1; }
            // Example: _body_length 120 and _count 112 move the position forward 8 bytes, so the
            // next reader starts right after this record; _count then becomes 120.
            byteBuffer.resetPosition(byteBuffer.position() + _body_length - _count);
            _count = _body_length;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }

        return _count;
    }

    public int writeBytes(ByteBuffer byteBuffer) {
        int _count = 0;
        try {
            int _mark_pos = byteBuffer.position();
            // placeholder for the body length, filled in once the body is written
            byteBuffer.putInt(0);
            _count += 4;
            byteBuffer.putUnsignedInt(user_id);
            _count += 4;
            byteBuffer.putUnsignedInt(role_id);
            _count += 4;
            byteBuffer.putUnsignedInt(owner_groupid);
            _count += 4;
            byteBuffer.putUnsignedInt(last_groupid);
            _count += 4;
            // A null string field throws here, and the catch returns -1.
            byte[] last_logintime_ = last_logintime.getBytes();
            byteBuffer.putUnsignedInt(last_logintime_.length);
            byteBuffer.putBytes(last_logintime_);
            _count += 4 + last_logintime_.length;
            byte[] role_createtime_ = role_createtime.getBytes();
            byteBuffer.putUnsignedInt(role_createtime_.length);
            byteBuffer.putBytes(role_createtime_);
            _count += 4 + role_createtime_.length;
            byteBuffer.putUnsignedInt(role_type);
            _count += 4;
            byteBuffer.putUnsignedInt(role_level);
            _count += 4;
            byte[] role_name_ = role_name.getBytes();
            byteBuffer.putUnsignedInt(role_name_.length);
            byteBuffer.putBytes(role_name_);
            _count += 4 + role_name_.length;
            // The count written is the list size, and the loop writes exactly that many elements,
            // matching the read loop.
            byteBuffer.putUnsignedInt(role_features.size());
            _count += 4;
            for (int i = 0; i < role_features.size(); ++i) {
                int role_features_ret = role_features.get(i).writeBytes(byteBuffer);
                if (role_features_ret == -1) return -1;
                _count += role_features_ret;
            }
            byte[] channel_ = channel.getBytes();
            byteBuffer.putUnsignedInt(channel_.length);
            byteBuffer.putBytes(channel_);
            _count += 4 + channel_.length;
            byte[] device_id_ = device_id.getBytes();
            byteBuffer.putUnsignedInt(device_id_.length);
            byteBuffer.putBytes(device_id_);
            _count += 4 + device_id_.length;
            byteBuffer.putUnsignedInt(role_vip);
            _count += 4;
            int _mark_pos2 = byteBuffer.position();
            byteBuffer.resetPosition(_mark_pos);
            // Example: all strings empty and no features give 4 + 16 + 4 + 4 + 8 + 4 + 4 + 4 + 4 +
            // 4 = 56 for the length slot.
            byteBuffer.putUnsignedInt(_count);
            byteBuffer.resetPosition(_mark_pos2);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }

        return _count;
    }
}
