package com.telvirix.proc;

/**
 * Growable little-endian buffer for the wire format. The position is absolute from 0; reads stop
 * at the furthest byte written, so a short packet throws instead of reading stale bytes.
 */
public class ByteBuffer {
	private byte[] data;
	private int position;
	private int limit;
	private final String order;

	public ByteBuffer(int capacity, String order) {
		this.data = new byte[capacity];
		this.order = order;
	}

	// Message compares this with == against the literal, so the given String is returned as is.
	public String getOrder() {
		return order;
	}

	public int position() {
		return position;
	}

	public void resetPosition() {
		position = 0;
	}

	public void resetPosition(int pos) {
		position = pos;
	}

	// the bytes from 0 up to the current position
	public byte[] toBytes() {
		byte[] out = new byte[position];
		System.arraycopy(data, 0, out, 0, position);
		return out;
	}

	private void put(long v, int size) {
		if (position + size > data.length) {
			byte[] bigger = new byte[Math.max(data.length * 2, position + size)];
			System.arraycopy(data, 0, bigger, 0, data.length);
			data = bigger;
		}
		for (int i = 0; i < size; i++) {
			data[position++] = (byte) (v >>> (8 * i));
		}
		limit = Math.max(limit, position);
	}

	private long get(int size) {
		if (position < 0 || position + size > limit) {
			throw new IndexOutOfBoundsException("read past the end: " + position + "+" + size + ">" + limit);
		}
		long v = 0;
		for (int i = 0; i < size; i++) {
			v |= (data[position++] & 0xFFL) << (8 * i);
		}
		return v;
	}

	public void putInt(int v) {
		put(v, 4);
	}

	public int getInt() {
		return (int) get(4);
	}

	public void putUnsignedInt(long v) {
		put(v, 4);
	}

	public long getUnsignedInt() {
		return get(4);
	}

	public void putUnsignedShort(int v) {
		put(v, 2);
	}

	public int getUnsignedShort() {
		return (int) get(2);
	}

	public void putUnsignedByte(int v) {
		put(v, 1);
	}

	public short getUnsignedByte() {
		return (short) get(1);
	}

	public void putBoolean(boolean b) {
		put(b ? 1 : 0, 1);
	}

	public boolean getBoolean() {
		return get(1) != 0;
	}

	public void putDouble(double d) {
		put(Double.doubleToLongBits(d), 8);
	}

	public double getDouble() {
		return Double.longBitsToDouble(get(8));
	}

	public void putBytes(byte[] b) {
		for (byte x : b) {
			put(x, 1);
		}
	}

	/**
	 * Returns a declared field length unchanged, or throws when fewer bytes are left to read, so a
	 * reader never allocates for bytes that aren't there.
	 */
	public int checkLength(int len) {
		if (len > limit - position) {
			throw new IndexOutOfBoundsException("length past the end: " + position + "+" + len + ">" + limit);
		}
		return len;
	}

	public void getBytes(byte[] dst) {
		for (int i = 0; i < dst.length; i++) {
			dst[i] = (byte) get(1);
		}
	}
}
