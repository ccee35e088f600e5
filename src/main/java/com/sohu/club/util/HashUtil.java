/*
 * Encodes the text as UTF-8, runs MD5 over the bytes and writes each digest byte as two hex
 * digits; both checked exceptions become IllegalStateException.
 */
package com.sohu.club.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digest of a string as 32 lowercase hex digits.
 */
public final class HashUtil {

	public static String hash(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder(digest.length * 2);
			// Masking with 0xff turns the signed byte into 0 to 255, so a byte of -1 prints as ff
			// rather than a sign-extended value.
			for (byte b : digest)
				hex.append(String.format("%02x", b & 0xff));
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
