/*
 * Encodes bytes to, and decodes them from, a Base64 form that uses '-' and '_' for values 62 and
 * 63 and '=' for padding.
 */
package com.dravonia.game;

public class Base64 {
	/**
	 * Holds 65 characters; index 64 is '=', which encode writes for missing input bytes.
	 */
	static private char[] alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_=".toCharArray();

	/**
	 * Maps each char (masked to 8 bits) to its 6-bit value, or to -1 for any char outside the
	 * alphabet, '=' included.
	 */
	static private byte[] codes = new byte[256];
	static {
		for (int i = 0; i < 256; i++)
			codes[i] = -1;
		for (int i = 'A'; i <= 'Z'; i++)
			codes[i] = (byte) (i - 'A');
		for (int i = 'a'; i <= 'z'; i++)
			codes[i] = (byte) (26 + i - 'a');
		for (int i = '0'; i <= '9'; i++)
			codes[i] = (byte) (52 + i - '0');
		codes['-'] = 62;
		codes['_'] = 63;
	}

	static public char[] encode(byte[] data) {

		// Every 3 input bytes, rounded up, become 4 chars; for example, 4 bytes give (4+2)/3*4 = 8
		// chars.
		char[] out = new char[((data.length + 2) / 3) * 4];
		for (int i = 0, index = 0; i < data.length; i += 3, index += 4) {
			boolean quad = false;
			boolean trip = false;

			int val = (0xFF & data[i]);
			val <<= 8;
			if ((i + 1) < data.length) {
				val |= (0xFF & data[i + 1]);
				trip = true;
			}
			val <<= 8;
			if ((i + 2) < data.length) {
				val |= (0xFF & data[i + 2]);
				quad = true;
			}
			// The last char is padding unless a third byte exists, and the third char is padding
			// unless a second exists; one leftover byte therefore ends in "==".
			out[index + 3] = alphabet[(quad ? (val & 0x3F) : 0x40)];
			val >>= 6;
			out[index + 2] = alphabet[(trip ? (val & 0x3F) : 0x40)];
			val >>= 6;
			out[index + 1] = alphabet[val & 0x3F];
			val >>= 6;
			out[index + 0] = alphabet[val & 0x3F];
		}
		return out;
	}

	static public byte[] decode(char[] data) {

		// Allows 3 bytes per 4 chars, then drops one byte for each trailing '='; for example, 8
		// chars ending "==" give 6 - 2 = 4 bytes.
		int len = ((data.length + 3) / 4) * 3;
		if (data.length > 0 && data[data.length - 1] == '=')
			--len;
		if (data.length > 1 && data[data.length - 2] == '=')
			--len;
		byte[] out = new byte[len];

		int shift = 0;
		int accum = 0;
		int index = 0;

		for (int ix = 0; ix < data.length; ix++) {
			int value = codes[data[ix] & 0xFF];
			// Chars that map to -1 are skipped, so padding and stray characters add no bits.
			if (value >= 0) {
				accum <<= 6;
				shift += 6;
				accum |= value;
				if (shift >= 8) {
					shift -= 8;
					out[index++] = (byte) ((accum >> shift) & 0xff);
				}
			}
		}

		// Throws an Error when the bytes written differ from the predicted length, as happens when
		// skipped characters appear in the body.
		if (index != out.length)
			throw new Error("miscalculated data length!");
		return out;
	}
}
