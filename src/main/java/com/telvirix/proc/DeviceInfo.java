/*
 * Converts nine device strings to and from the project's ByteBuffer as one length-prefixed body: a
 * 4-byte total length comes first, then each field in declaration order as a 4-byte unsigned
 * length followed by its bytes. readBytes reads fields in that order until the bytes consumed
 * equal the declared total, then moves past any remainder. writeBytes writes a zero placeholder
 * for the total, writes every field, and seeks back to fill the placeholder in. Both return the
 * body size in bytes, or -1 after any exception.
 */
package com.telvirix.proc;

public class DeviceInfo implements MessageBody{
	public String device_id;
	public String locale;
	public String language;
	public String model;
	public String os;
	public String imei;
	public String ip;
	public String mac;
	public String idfa;

	@Override
	public int readBytes(ByteBuffer byteBuffer) {
		// Counts consumed bytes including the 4-byte total prefix, so it can be compared directly
		// with _body_length.
		int _count = 0;
		try {
			int _body_length = (int)byteBuffer.getUnsignedInt();
			_count += 4;
			// Each nested test lets a body end after any field, and fields after that point keep
			// whatever value they held before the call; for example, a declared total of 4 reads
			// no field at all.
			if(_count != _body_length){
				int device_id_len = (int)byteBuffer.getUnsignedInt();
				device_id = "";
				if(device_id_len > 0){
					byte[] buffer = new byte[byteBuffer.checkLength((int)device_id_len)];
					byteBuffer.getBytes(buffer);
					// The String is built with the platform default charset, which matches
					// getBytes() in writeBytes; both ends must use the same charset for non-ASCII
					// text to come through intact.
					device_id = new String(buffer);
					_count += device_id_len;
				}
				// The 4 prefix bytes are counted after the content, so an empty field adds 4 and a
				// two-byte device_id moves _count from 4 to 10.
				_count += 4;
				if(_count != _body_length){
					int locale_len = (int)byteBuffer.getUnsignedInt();
					locale = "";
					if(locale_len > 0){
						byte[] buffer = new byte[byteBuffer.checkLength((int)locale_len)];
						byteBuffer.getBytes(buffer);
						locale = new String(buffer);
						_count += locale_len;
					}
					_count += 4;
					if(_count != _body_length){
						int language_len = (int)byteBuffer.getUnsignedInt();
						language = "";
						if(language_len > 0){
							byte[] buffer = new byte[byteBuffer.checkLength((int)language_len)];
							byteBuffer.getBytes(buffer);
							language = new String(buffer);
							_count += language_len;
						}
						_count += 4;
						if(_count != _body_length){
							int model_len = (int)byteBuffer.getUnsignedInt();
							model = "";
							if(model_len > 0){
								byte[] buffer = new byte[byteBuffer.checkLength((int)model_len)];
								byteBuffer.getBytes(buffer);
								model = new String(buffer);
								_count += model_len;
							}
							_count += 4;
							if(_count != _body_length){
								int os_len = (int)byteBuffer.getUnsignedInt();
								os = "";
								if(os_len > 0){
									byte[] buffer = new byte[byteBuffer.checkLength((int)os_len)];
									byteBuffer.getBytes(buffer);
									os = new String(buffer);
									_count += os_len;
								}
								_count += 4;
								if(_count != _body_length){
									int imei_len = (int)byteBuffer.getUnsignedInt();
									imei = "";
									if(imei_len > 0){
										byte[] buffer = new byte[byteBuffer.checkLength((int)imei_len)];
										byteBuffer.getBytes(buffer);
										imei = new String(buffer);
										_count += imei_len;
									}
									_count += 4;
									if(_count != _body_length){
										int ip_len = (int)byteBuffer.getUnsignedInt();
										ip = "";
										if(ip_len > 0){
											byte[] buffer = new byte[byteBuffer.checkLength((int)ip_len)];
											byteBuffer.getBytes(buffer);
											ip = new String(buffer);
											_count += ip_len;
										}
										_count += 4;
										if(_count != _body_length){
											int mac_len = (int)byteBuffer.getUnsignedInt();
											mac = "";
											if(mac_len > 0){
												byte[] buffer = new byte[byteBuffer.checkLength((int)mac_len)];
												byteBuffer.getBytes(buffer);
												mac = new String(buffer);
												_count += mac_len;
											}
											_count += 4;
											if(_count != _body_length){
												int idfa_len = (int)byteBuffer.getUnsignedInt();
												idfa = "";
												if(idfa_len > 0){
													byte[] buffer = new byte[byteBuffer.checkLength((int)idfa_len)];
													byteBuffer.getBytes(buffer);
													idfa = new String(buffer);
													_count += idfa_len;
												}
												_count += 4;
											}
										}
									}
								}
							}
						}
					}
				}
			}
			// a longer body from a newer peer: its unknown trailing bytes are skipped
			if (_count > _body_length) return -1;
			// Advances over the bytes the known fields did not use: with a declared total of 60
			// and 52 bytes consumed, the position moves forward 8.
			byteBuffer.resetPosition(byteBuffer.position() + _body_length - _count);
			// Returning the declared total tells the caller the whole body was consumed, including
			// the skipped bytes.
			_count = _body_length;
		} catch (Exception e) {
			e.printStackTrace();
			// Fields assigned before the failure keep their new values.
			_count = -1;
		}
		return _count;
	}

	@Override
	public int writeBytes(ByteBuffer byteBuffer) {
		int _count = 0;
		try {
			int _mark_pos = byteBuffer.position();
			// Placeholder for the total, overwritten once the size is known.
			byteBuffer.putInt(0);
			_count += 4;
			// A null field makes getBytes throw, so writeBytes returns -1 after the placeholder
			// and any earlier fields have already been put into the buffer.
			byte[] device_id_ = device_id.getBytes();
			byteBuffer.putUnsignedInt(device_id_.length);
			byteBuffer.putBytes(device_id_);
			_count += device_id_.length + 4;
			byte[] locale_ = locale.getBytes();
			byteBuffer.putUnsignedInt(locale_.length);
			byteBuffer.putBytes(locale_);
			_count += locale_.length + 4;
			byte[] language_ = language.getBytes();
			byteBuffer.putUnsignedInt(language_.length);
			byteBuffer.putBytes(language_);
			_count += language_.length + 4;
			byte[] model_ = model.getBytes();
			byteBuffer.putUnsignedInt(model_.length);
			byteBuffer.putBytes(model_);
			_count += model_.length + 4;
			byte[] os_ = os.getBytes();
			byteBuffer.putUnsignedInt(os_.length);
			byteBuffer.putBytes(os_);
			_count += os_.length + 4;
			byte[] imei_ = imei.getBytes();
			byteBuffer.putUnsignedInt(imei_.length);
			byteBuffer.putBytes(imei_);
			_count += imei_.length + 4;
			byte[] ip_ = ip.getBytes();
			byteBuffer.putUnsignedInt(ip_.length);
			byteBuffer.putBytes(ip_);
			_count += ip_.length + 4;
			byte[] mac_ = mac.getBytes();
			byteBuffer.putUnsignedInt(mac_.length);
			byteBuffer.putBytes(mac_);
			_count += mac_.length + 4;
			byte[] idfa_ = idfa.getBytes();
			byteBuffer.putUnsignedInt(idfa_.length);
			byteBuffer.putBytes(idfa_);
			_count += idfa_.length + 4;
			// Remembers the end of the body, seeks back to the placeholder to write the total,
			// then returns to the end so later writes follow the body; with all nine fields empty
			// the total is 4 + 9 × 4 = 40.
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
