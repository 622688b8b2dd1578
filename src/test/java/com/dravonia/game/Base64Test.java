/*
 * Checks Base64.encode and decode on inputs that leave one, two or no bytes after the last
 * three-byte group, and checks that unpadded input is rejected.
 */
package com.dravonia.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.HexFormat;

import org.junit.Test;

/**
 * URL-safe Base64 with '=' padding.
 */
public class Base64Test {

	@Test
	public void roundTripsEachTailLength() {
		// Byte 0xfb opens with six one bits, value 62, which this alphabet writes as '-'.
		String[][] cases = { { "fb", "-w==" }, { "fbff", "-_8=" }, { "fbefbe", "----" },
				{ "48656c6c6fff", "SGVsbG__" }, { "48656c6c6fffe0", "SGVsbG__4A==" } };
		for (String[] c : cases) {
			byte[] data = HexFormat.of().parseHex(c[0]);
			assertEquals(c[1], new String(Base64.encode(data)));
			assertArrayEquals(c[1], data, Base64.decode(c[1].toCharArray()));
		}
	}

	@Test(expected = Error.class)
	public void unpaddedInputThrows() {
		Base64.decode("-_8".toCharArray());
	}
}
