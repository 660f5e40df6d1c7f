/*
 * Serializes a channel record as three length-prefixed strings followed by five lists. Each list
 * is written as a 4-byte element count and then its elements, which encode themselves. The record
 * starts with a 4-byte total that counts itself. writeBytes back-patches that total after
 * everything is written. readBytes checks it after each string and each list and stops early,
 * leaving later parts as they were. Lists are cleared before refilling, so decoding into a reused
 * instance replaces rather than appends.
 */
package com.telvirix.proc;

import java.util.ArrayList;
import java.util.List;

public class ChannelInfo implements MessageBody {
	public String id;
	public String alias;
	public String name;
	/**
	 * The lists start empty rather than null, so writing a fresh instance emits a zero count for
	 * each.
	 */
	public List<KVPair> channel_params = new ArrayList<>();
	public List<PayProductInfo> channel_products = new ArrayList<>();
	public List<KVPair> mcc_codes = new ArrayList<>();
	public List<Payways> bank_payways = new ArrayList<>();
	public List<Payways> card_payways = new ArrayList<>();

	@Override
	public int readBytes(ByteBuffer byteBuffer) {
		int _count = 0;
		try {
			int _body_length = (int) byteBuffer.getUnsignedInt();
			_count += 4;
			if (_count == _body_length) {
				return _count;
			}
			int id_len = (int) byteBuffer.getUnsignedInt();
			// Setting an empty string on zero length keeps the field non-null for a later
			// writeBytes.
			id = "";
			if (id_len > 0) {
				byte[] buffer = new byte[byteBuffer.checkLength(id_len)];
				byteBuffer.getBytes(buffer);
				id = new String(buffer);
				_count += id_len;
			}
			_count += 4;
			if (_count == _body_length) {
				return _count;
			}
			int alias_len = (int) byteBuffer.getUnsignedInt();
			alias = "";
			if (alias_len > 0) {
				byte[] buffer = new byte[byteBuffer.checkLength(alias_len)];
				byteBuffer.getBytes(buffer);
				alias = new String(buffer);
				_count += alias_len;
			}
			_count += 4;
			if (_count == _body_length) {
				return _count;
			}
			int name_len = (int) byteBuffer.getUnsignedInt();
			name = "";
			if (name_len > 0) {
				byte[] buffer = new byte[byteBuffer.checkLength(name_len)];
				byteBuffer.getBytes(buffer);
				name = new String(buffer);
				_count += name_len;
			}
			_count += 4;
			if (_count == _body_length) {
				return _count;
			}
			int channel_params_count = (int) byteBuffer.getUnsignedInt();
			// The count itself takes 4 bytes, added before the elements. For example, two pairs of
			// 10 bytes each add 4+10+10=24 to the running total.
			_count += 4;
			channel_params.clear();
			for (int i = 0; i < channel_params_count; i++) {
				// Each element is appended and then read back by index i. The index matches
				// because the list was just cleared.
				channel_params.add(new KVPair());
				int channel_params_ret = channel_params.get(i).readBytes(byteBuffer);
				// A failed element aborts the record with -1 and leaves the list partly filled.
				if (channel_params_ret == -1) {
					return -1;
				}
				_count += channel_params_ret;
			}
			// The early-return check runs only after a whole list, never between its elements.
			if (_count == _body_length) {
				return _count;
			}
			int channel_products_count = (int) byteBuffer.getUnsignedInt();
			_count += 4;
			channel_products.clear();
			for (int i = 0; i < channel_products_count; i++) {
				channel_products.add(new PayProductInfo());
				int channel_products_ret = channel_products.get(i).readBytes(byteBuffer);
				if (channel_products_ret == -1) {
					return -1;
				}
				_count += channel_products_ret;
			}
			if (_count == _body_length) {
				return _count;
			}
			int mcc_codes_count = (int) byteBuffer.getUnsignedInt();
			_count += 4;
			mcc_codes.clear();
			for (int i = 0; i < mcc_codes_count; i++) {
				mcc_codes.add(new KVPair());
				int mcc_codes_ret = mcc_codes.get(i).readBytes(byteBuffer);
				if (mcc_codes_ret == -1) {
					return -1;
				}
				_count += mcc_codes_ret;
			}
			if (_count == _body_length) {
				return _count;
			}
			int bank_payways_count = (int) byteBuffer.getUnsignedInt();
			_count += 4;
			bank_payways.clear();
			for (int i = 0; i < bank_payways_count; i++) {
				bank_payways.add(new Payways());
				int bank_payways_ret = bank_payways.get(i).readBytes(byteBuffer);
				if (bank_payways_ret == -1) {
					return -1;
				}
				_count += bank_payways_ret;
			}
			if (_count == _body_length) {
				return _count;
			}
			int card_payways_count = (int) byteBuffer.getUnsignedInt();
			_count += 4;
			card_payways.clear();
			for (int i = 0; i < card_payways_count; i++) {
				card_payways.add(new Payways());
				int card_payways_ret = card_payways.get(i).readBytes(byteBuffer);
				if (card_payways_ret == -1) {
					return -1;
				}
				_count += card_payways_ret;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
		// After the last list, the total is returned without comparing it to the declared length,
		// so bytes beyond it stay in the buffer.
		return _count;
	}
	
	@Override
	public int writeBytes(ByteBuffer byteBuffer) {
		int _count = 0;
		try {
			int _mark_pos = byteBuffer.position();
			// This is a zero placeholder for the total. With all strings and lists empty, the
			// final value is 4 + 3*4 + 5*4 = 36.
			byteBuffer.putInt(0);
			_count += 4;
			// Each string is written as a 4-byte byte count followed by its default-charset bytes.
			// A null string throws inside the try and yields -1.
			byte[] id_ = id.getBytes();
			byteBuffer.putUnsignedInt(id_.length);
			byteBuffer.putBytes(id_);
			_count += id_.length + 4;
			byte[] alias_ = alias.getBytes();
			byteBuffer.putUnsignedInt(alias_.length);
			byteBuffer.putBytes(alias_);
			_count += alias_.length + 4;
			byte[] name_ = name.getBytes();
			byteBuffer.putUnsignedInt(name_.length);
			byteBuffer.putBytes(name_);
			_count += name_.length + 4;
			// The count written is the size at this moment, and the loop rereads size() on each
			// pass. If the list changed during writing, the count would stop matching the elements
			// that follow.
			byteBuffer.putUnsignedInt(channel_params.size());
			_count += 4;
			for (int i = 0; i < channel_params.size(); i++) {
				int channel_params_ret = channel_params.get(i).writeBytes(byteBuffer);
				if (channel_params_ret == -1) {
					return -1;
				}
				_count += channel_params_ret;
			}
			byteBuffer.putUnsignedInt(channel_products.size());
			_count += 4;
			for (int i = 0; i < channel_products.size(); i++) {
				int channel_products_ret = channel_products.get(i).writeBytes(byteBuffer);
				if (channel_products_ret == -1) {
					return -1;
				}
				_count += channel_products_ret;
			}
			byteBuffer.putUnsignedInt(mcc_codes.size());
			_count += 4;
			for (int i = 0; i < mcc_codes.size(); i++) {
				int mcc_codes_ret = mcc_codes.get(i).writeBytes(byteBuffer);
				if (mcc_codes_ret == -1) {
					return -1;
				}
				_count += mcc_codes_ret;
			}
			byteBuffer.putUnsignedInt(bank_payways.size());
			_count += 4;
			for (int i = 0; i < bank_payways.size(); i++) {
				int bank_payways_ret = bank_payways.get(i).writeBytes(byteBuffer);
				if (bank_payways_ret == -1) {
					return -1;
				}
				_count += bank_payways_ret;
			}
			byteBuffer.putUnsignedInt(card_payways.size());
			_count += 4;
			for (int i = 0; i < card_payways.size(); i++) {
				int card_payways_ret = card_payways.get(i).writeBytes(byteBuffer);
				if (card_payways_ret == -1) {
					return -1;
				}
				_count += card_payways_ret;
			}
			int _mark_pos2 = byteBuffer.position();
			// Seek back to write the real total, then restore the position to the end of the
			// record.
			byteBuffer.resetPosition(_mark_pos);
			byteBuffer.putUnsignedInt(_count);
			byteBuffer.resetPosition(_mark_pos2);
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
		return _count;
	}
}
