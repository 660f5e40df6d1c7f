/*
 * Defines message 1855, a response whose body carries a list of ExceptionPayOrder records, and
 * converts it to and from a byte stream. QueryExceptionPayOrdersRespBody.readBytes reads a 4-byte
 * body length and a 4-byte element count, then calls ExceptionPayOrder.readBytes once per element;
 * readChunked pulls each string's bytes in pieces. Writing follows the same order, and each body
 * reserves its 4-byte length slot first and fills it in once the total is known. Every readBytes
 * and writeBytes returns the number of bytes it handled, or -1 when a nested call fails or an
 * exception is caught.
 */
package com.telvirix.proc;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class QueryExceptionPayOrdersResponse extends Message {

	public QueryExceptionPayOrdersResponse() {
		super();
		// number and header.cmdNum both carry 1855; they must stay equal so the message and its
		// header name the same command.
		number = 1855;
		header = new MessageRespHeader();
		header.cmdNum = 1855;
		body = new QueryExceptionPayOrdersRespBody();
	}

	/**
	 * The downcast holds because the constructor assigns a MessageRespHeader; if header is later
	 * replaced with another type, this throws ClassCastException.
	 */
	public MessageRespHeader header() {
		return (MessageRespHeader) header;
	}

	public QueryExceptionPayOrdersRespBody body() {
		return (QueryExceptionPayOrdersRespBody) body;
	}

	/**
	 * Reads exactly length bytes in pieces of at most 4096 and joins them into one array; for
	 * length 10000 it reads 4096, 4096, then 1808 bytes. Callers only pass a positive length; with
	 * 0 the loop never runs and an empty array is returned.
	 */
	private static byte[] readChunked(ByteBuffer byteBuffer, int length) {
		ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(length, 4096));
		byte[] chunk = new byte[Math.min(length, 4096)];
		int remaining = length;
		while (remaining > 0) {
			int n = Math.min(remaining, chunk.length);
			// getBytes takes no count, so only the final, shorter piece gets a smaller array, and
			// the array handed to it is exactly n bytes long.
			if (n < chunk.length)
				chunk = new byte[n];
			byteBuffer.getBytes(chunk);
			out.write(chunk, 0, n);
			remaining -= n;
		}
		return out.toByteArray();
	}

	/**
	 * Inner non-static class, so constructing one needs an enclosing
	 * QueryExceptionPayOrdersResponse instance.
	 */
	public class QueryExceptionPayOrdersRespBody implements MessageBody {

		public List<ExceptionPayOrder> pay_orders = new ArrayList<ExceptionPayOrder>();

		@Override
		public int readBytes(ByteBuffer byteBuffer) {
			try {
				int _count = 0;
				// The length includes these 4 bytes, so a value of 4 means an empty body.
				int _body_length = (int) byteBuffer.getUnsignedInt();
				_count += 4;
				// With a 4-byte body the list is not touched, so pay_orders keeps whatever it held
				// before this call.
				if (_count != _body_length) {
					// 1
					int pay_orders_count = (int) byteBuffer.getUnsignedInt();
					_count += 4;
					// Cleared so that reading into a reused body replaces earlier orders instead
					// of appending to them.
					pay_orders.clear();
					for (int i = 0; i < pay_orders_count; i++) {
						// The element is added before it is read, so get(i) is the new element; if
						// its read fails, -1 is returned and the partly filled element stays in
						// the list.
						pay_orders.add(new ExceptionPayOrder());
						int pay_orders_ret = pay_orders.get(i).readBytes(
								byteBuffer);
						if (pay_orders_ret == -1)
							return -1;
						_count += pay_orders_ret;
					}
				}
				return _count;
			} catch (Exception e) {
				e.printStackTrace();
			}

			return -1;
		}

		@Override
		public int writeBytes(ByteBuffer byteBuffer) {
			int _count = 0;
			try {
				int _mark_pos = byteBuffer.position();
				// A 0 placeholder reserves the length slot saved at _mark_pos.
				byteBuffer.putInt(0);
				_count += 4;
				// 1
				byteBuffer.putUnsignedInt(pay_orders.size());
				_count += 4;

				for (int i = 0; i < pay_orders.size(); i++) {

					int pay_orders_ret = pay_orders.get(i).writeBytes(
							byteBuffer);
					if (pay_orders_ret == -1)
						return -1;
					_count += pay_orders_ret;
				}

				// Jumps back to the slot, writes the total, then restores the position after the
				// last element; with an empty list the total is 8, made up of the length and the
				// count.
				int _mark_pos2 = byteBuffer.position();
				byteBuffer.resetPosition(_mark_pos);
				byteBuffer.putUnsignedInt(_count);
				byteBuffer.resetPosition(_mark_pos2);
			} catch (Exception e) {
				_count = -1;
				e.printStackTrace();
			}
			return _count;
		}

		/**
		 * Fields are read and written in the fixed numbered order: ten strings, each a 4-byte byte
		 * length followed by the bytes; is_verify as one byte; user_id and role_id as 4-byte
		 * unsigned values.
		 */
		public class ExceptionPayOrder implements MessageBody {

			public String pay_no;
			public String pay_out_no;
			public boolean is_verify;
			public String status;
			/**
			 * Kept in a long because getUnsignedInt yields 0 to 4294967295, though only 4 bytes
			 * are counted on the wire.
			 */
			public long user_id;
			public long role_id;
			public String pay_channel;
			public String cp_ext;
			public String receipt;
			public String notify_url;
			public String product_id;
			public String pay_commit_time;
			public String pay_finished_time;

			@Override
			public int readBytes(ByteBuffer byteBuffer) {
				int _count = 0;
				try {
					int _body_length = (int) byteBuffer.getUnsignedInt();
					_count += 4;

					// Each nested check stops before the next field once the count equals the body
					// length, and later fields keep their earlier values; a body length of 13 with
					// a 5-byte pay_no reads only pay_no (4 + 4 + 5).
					if (_count != _body_length) {
						// 1
						int pay_no_len = (int) byteBuffer.getUnsignedInt();
						// Set to empty first, so a zero length yields an empty string and reads no
						// payload bytes.
						pay_no = "";
						if (pay_no_len > 0) {
							byte[] buffer = readChunked(byteBuffer, pay_no_len);
							// Decoded with the platform default charset, the same encoding
							// getBytes uses in writeBytes.
							pay_no = new String(buffer);
							_count += pay_no_len;
						}
						_count += 4;

						if (_count != _body_length) {
							// 2
							int pay_out_no_len = (int) byteBuffer
									.getUnsignedInt();
							pay_out_no = "";
							if (pay_out_no_len > 0) {
								byte[] buffer = readChunked(byteBuffer, pay_out_no_len);
								pay_out_no = new String(buffer);
								_count += pay_out_no_len;
							}
							_count += 4;

							if (_count != _body_length) {
								// 3
								is_verify = byteBuffer.getBoolean();
								_count++;
								if (_count != _body_length) {
									// 4
									int status_len = (int) byteBuffer
											.getUnsignedInt();
									status = "";
									if (status_len > 0) {
										byte[] buffer = readChunked(byteBuffer, status_len);
										status = new String(buffer);
										_count += status_len;
									}
									_count += 4;

									if (_count != _body_length) {
										// 5
										user_id = byteBuffer.getUnsignedInt();
										_count += 4;
										if (_count != _body_length) {
											// 6
											role_id = byteBuffer
													.getUnsignedInt();
											_count += 4;
											if (_count != _body_length) {
												// 7
												int pay_channel_len = (int) byteBuffer
														.getUnsignedInt();
												pay_channel = "";
												if (pay_channel_len > 0) {
													byte[] buffer = readChunked(
															byteBuffer, pay_channel_len);
													pay_channel = new String(
															buffer);
													_count += pay_channel_len;
												}
												_count += 4;

												if (_count != _body_length) {
													// 8
													int cp_ext_len = (int) byteBuffer
															.getUnsignedInt();
													cp_ext = "";
													if (cp_ext_len > 0) {
														byte[] buffer = readChunked(
																byteBuffer, cp_ext_len);
														cp_ext = new String(
																buffer);
														_count += cp_ext_len;
													}
													_count += 4;

													if (_count != _body_length) {
														// 9
														int receipt_len = (int) byteBuffer
																.getUnsignedInt();
														receipt = "";
														if (receipt_len > 0) {
															byte[] buffer = readChunked(
																	byteBuffer, receipt_len);
															receipt = new String(
																	buffer);
															_count += receipt_len;
														}
														_count += 4;

														if (_count != _body_length) {
															// 10
															int notify_url_len = (int) byteBuffer
																	.getUnsignedInt();
															notify_url = "";
															if (notify_url_len > 0) {
																byte[] buffer = readChunked(
																		byteBuffer, notify_url_len);
																notify_url = new String(
																		buffer);
																_count += notify_url_len;
															}
															_count += 4;

															if (_count != _body_length) {
																// 11
																int product_id_len = (int) byteBuffer
																		.getUnsignedInt();
																product_id = "";
																if (product_id_len > 0) {
																	byte[] buffer = readChunked(
																			byteBuffer, product_id_len);
																	product_id = new String(
																			buffer);
																	_count += product_id_len;
																}
																_count += 4;

																if (_count != _body_length) {
																	// 12
																	int pay_commit_time_len = (int) byteBuffer
																			.getUnsignedInt();
																	pay_commit_time = "";
																	if (pay_commit_time_len > 0) {
																		byte[] buffer = readChunked(
																				byteBuffer, pay_commit_time_len);
																		pay_commit_time = new String(
																				buffer);
																		_count += pay_commit_time_len;
																	}
																	_count += 4;

																	if (_count != _body_length) {
																		// 13
																		int pay_finished_time_len = (int) byteBuffer
																				.getUnsignedInt();
																		pay_finished_time = "";
																		if (pay_finished_time_len > 0) {
																			byte[] buffer = readChunked(
																					byteBuffer, pay_finished_time_len);
																			pay_finished_time = new String(
																					buffer);
																			_count += pay_finished_time_len;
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

								}

							}

						}

					}

				} catch (Exception e) {
					_count = -1;
					e.printStackTrace();
				}
				// Returns the bytes consumed, which equals _body_length when the body ends on a
				// field boundary, or -1 after an exception.
				return _count;
			}

			@Override
			public int writeBytes(ByteBuffer byteBuffer) {
				int _count = 0;
				try {
					int _mark_pos = byteBuffer.position();
					byteBuffer.putInt(0);
					_count += 4;

					// 1
					byte[] pay_no_ = pay_no.getBytes();
					byteBuffer.putUnsignedInt(pay_no_.length);
					byteBuffer.putBytes(pay_no_);
					_count += pay_no_.length;
					_count += 4;
					// 2
					byte[] pay_out_no_ = pay_out_no.getBytes();
					byteBuffer.putUnsignedInt(pay_out_no_.length);
					byteBuffer.putBytes(pay_out_no_);
					_count += pay_out_no_.length;
					_count += 4;
					// 3
					byteBuffer.putBoolean(is_verify);
					_count++;
					// 4
					byte[] status_ = status.getBytes();
					byteBuffer.putUnsignedInt(status_.length);
					byteBuffer.putBytes(status_);
					_count += status_.length;
					_count += 4;
					// 5
					byteBuffer.putUnsignedInt(user_id);
					_count += 4;
					// 6
					byteBuffer.putUnsignedInt(role_id);
					_count += 4;
					// 7
					byte[] pay_channel_ = pay_channel.getBytes();
					byteBuffer.putUnsignedInt(pay_channel_.length);
					byteBuffer.putBytes(pay_channel_);
					_count += pay_channel_.length;
					_count += 4;
					// 8
					byte[] cp_ext_ = cp_ext.getBytes();
					byteBuffer.putUnsignedInt(cp_ext_.length);
					byteBuffer.putBytes(cp_ext_);
					_count += cp_ext_.length;
					_count += 4;
					// 9
					byte[] receipt_ = receipt.getBytes();
					byteBuffer.putUnsignedInt(receipt_.length);
					byteBuffer.putBytes(receipt_);
					_count += receipt_.length;
					_count += 4;
					// 10
					byte[] notify_url_ = notify_url.getBytes();
					byteBuffer.putUnsignedInt(notify_url_.length);
					byteBuffer.putBytes(notify_url_);
					_count += notify_url_.length;
					_count += 4;
					// 11
					byte[] product_id_ = product_id.getBytes();
					byteBuffer.putUnsignedInt(product_id_.length);
					byteBuffer.putBytes(product_id_);
					_count += product_id_.length;
					_count += 4;
					// 12
					byte[] pay_commit_time_ = pay_commit_time.getBytes();
					byteBuffer.putUnsignedInt(pay_commit_time_.length);
					byteBuffer.putBytes(pay_commit_time_);
					_count += pay_commit_time_.length;
					_count += 4;
					// 13
					byte[] pay_finished_time_ = pay_finished_time.getBytes();
					byteBuffer.putUnsignedInt(pay_finished_time_.length);
					byteBuffer.putBytes(pay_finished_time_);
					_count += pay_finished_time_.length;
					_count += 4;

					// Patches the slot and restores the position; with all ten strings empty the
					// total is 53, that is 4 + 10 × 4 + 1 + 2 × 4.
					int _mark_pos2 = byteBuffer.position();
					byteBuffer.resetPosition(_mark_pos);
					byteBuffer.putUnsignedInt(_count);
					byteBuffer.resetPosition(_mark_pos2);
				} catch (Exception e) {
					_count = -1;
					e.printStackTrace();
				}
				return _count;
			}

		}

	}

}
