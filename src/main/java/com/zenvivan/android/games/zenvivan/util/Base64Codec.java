/*
 * Converts bytes to Base64 text and back through static methods only. encode writes four
 * characters for every three input bytes and pads the last group. decode gathers six-bit values
 * from the alphabet, emits three bytes after every four characters, then finishes any partial
 * group.
 */
package com.zenvivan.android.games.zenvivan.util;

import java.io.UnsupportedEncodingException;

/**
 * Standard Base64 (RFC 4648 alphabet, '=' padding, no line breaks).
 */
public final class Base64Codec {
	private static final char[] ALPHABET =
		"ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

	public static String encode(final byte[] data) {
		// Capacity is four characters per started three-byte group: 4 bytes give (4+2)/3*4 = 8
		// characters.
		final StringBuffer out = new StringBuffer(((data.length + 2) / 3) * 4);
		for (int i = 0; i < data.length; i += 3) {
			final int b0 = data[i] & 0xff;
			final int b1 = (i + 1 < data.length) ? data[i + 1] & 0xff : 0;
			final int b2 = (i + 2 < data.length) ? data[i + 2] & 0xff : 0;
			out.append(ALPHABET[b0 >> 2]);
			out.append(ALPHABET[((b0 & 0x03) << 4) | (b1 >> 4)]);
			// Missing bytes count as zero bits and are written as '='. One trailing byte gives two
			// characters followed by "==", and two trailing bytes give three characters followed
			// by one '='.
			out.append(i + 1 < data.length ? ALPHABET[((b1 & 0x0f) << 2) | (b2 >> 6)] : '=');
			out.append(i + 2 < data.length ? ALPHABET[b2 & 0x3f] : '=');
		}
		return out.toString();
	}

	/**
	 * Characters outside the alphabet (such as line breaks) are skipped; decoding stops at '='.
	 */
	public static byte[] decode(final String str) throws UnsupportedEncodingException {
		final byte[] in = str.getBytes("US-ASCII");
		// Upper bound only: every four input characters yield at most three bytes, and skipped
		// characters or padding only shrink the real count kept in len.
		final byte[] out = new byte[in.length * 3 / 4];
		int len = 0;
		int bits = 0;
		int count = 0;
		for (int i = 0; i < in.length && in[i] != '='; i++) {
			final int v = valueOf(in[i]);
			if (v < 0)
				continue;
			bits = (bits << 6) | v;
			count++;
			if (count == 4) {
				out[len++] = (byte) (bits >> 16);
				out[len++] = (byte) (bits >> 8);
				out[len++] = (byte) bits;
				bits = 0;
				count = 0;
			}
		}
		// Two leftover characters carry 12 bits, whose top 8 form one byte. Three carry 18 bits,
		// whose top 16 form two bytes. A lone character's 6 bits yield no byte.
		if (count == 2) {
			out[len++] = (byte) (bits >> 4);
		} else if (count == 3) {
			out[len++] = (byte) (bits >> 10);
			out[len++] = (byte) (bits >> 2);
		}
		final byte[] result = new byte[len];
		System.arraycopy(out, 0, result, 0, len);
		return result;
	}

	/**
	 * Returns -1 for any byte outside the alphabet, which decode then skips.
	 */
	private static int valueOf(final byte c) {
		if (c >= 'A' && c <= 'Z')
			return c - 'A';
		if (c >= 'a' && c <= 'z')
			return c - 'a' + 26;
		if (c >= '0' && c <= '9')
			return c - '0' + 52;
		if (c == '+')
			return 62;
		if (c == '/')
			return 63;
		return -1;
	}
}
