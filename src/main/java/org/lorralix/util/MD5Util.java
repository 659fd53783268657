/*
 * Hex-encodes the MD5 digest of a string's UTF-8 bytes, always giving 32 lowercase characters.
 */
package org.lorralix.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * MD5 摘要
 */
public class MD5Util {

	/** 字符串（UTF-8）的 MD5，32 位小写十六进制；null 返回 null */
	public static String md5(String text) {
		if (text == null) {
			return null;
		}
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder(32);
			for (byte b : digest) {
				// Each byte gives two digits, high nibble first. Masking with 0xf drops sign
				// extension, so byte -1 becomes "ff".
				sb.append(Character.forDigit((b >> 4) & 0xf, 16));
				sb.append(Character.forDigit(b & 0xf, 16));
			}
			return sb.toString();
		} catch (Exception e) {
			// Any failure is rethrown unchecked, so callers get a hash, null for null input, or a
			// runtime exception.
			throw new IllegalStateException(e);
		}
	}
}
