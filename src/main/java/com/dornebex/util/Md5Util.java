/*
 * Hashes a string's UTF-8 bytes, or raw bytes, with MD5 and returns 32 lower-case hex characters.
 * "%02x" on the masked byte keeps every byte at two digits, so 0x0a gives "0a", not "a".
 */
package com.dornebex.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {

	/**
	 * Lower-case hex MD5 of the UTF-8 bytes; null is hashed as "".
	 */
	public static String getMD5(String value) {
		return getMD5(value == null ? new byte[0] : value.getBytes(StandardCharsets.UTF_8));
	}

	public static String getMD5(byte[] bytes) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
