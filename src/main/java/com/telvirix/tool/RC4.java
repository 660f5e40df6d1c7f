/*
 * Holds an RC4-style keystream state: init fills and shuffles a 256-byte table from a key, and
 * update XORs bytes with the keystream. Later update calls continue the same stream from the
 * shared indices, until init is called again.
 */
package com.telvirix.tool;

public class RC4 {
	private byte[] sbox = new byte[256];
	private int indexI = 0;
	private int indexJ = 0;

	/*
	 * RC4初始化
	 */
	public void init(String key) { // 初始化函数
		// The string key is hashed, its bytes 7 and 13 are swapped, and the result is hashed again
		// before it keys the table.
		byte[] k = MD5.md5_bytes(key);
		byte b = k[7];
		k[7] = k[13];
		k[13] = b;

		k = MD5.md5_bytes(k);

		init(k);
	}

	public void init(byte[] key) { // 初始化函数
		// An empty key returns at once, which leaves the previous table and indices unchanged.
		if (key.length <= 0) {
			return;
		}

		indexI = indexJ = 0;

		int i = 0;
		for (i = 0; i < 256; i++) {
			sbox[i] = (byte) i;
		}

		int j = 0;

		for (i = 0; i < 256; i++) {
			j = (sbox[i] + j + key[i % key.length]) & 0xFF;
			byte temp = sbox[i];
			sbox[i] = sbox[j];
			sbox[j] = temp;
		}
	}

	public void update(byte[] input, byte[] output, int len) {

		int temp, i = 0;
		while (len-- > 0) {
			indexI = (indexI + 1) & 0xFF;
			indexJ = (indexJ + sbox[indexI]) & 0xFF;
			temp = sbox[indexI];
			sbox[indexI] = sbox[indexJ];
			sbox[indexJ] = (byte) temp;

			temp = (sbox[indexI] + sbox[indexJ]) & 0xFF;

			byte t = sbox[temp];
			output[i] = (byte) (input[i] ^ t);
			i++;
		}
	}
}
