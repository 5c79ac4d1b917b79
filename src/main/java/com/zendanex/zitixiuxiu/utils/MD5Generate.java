/*
 * Hashes text with MD5 over its bytes in ConstantValue.CHARSET and returns the digest as lowercase
 * hex.
 */
package com.zendanex.zitixiuxiu.utils;

import com.zendanex.zitixiuxiu.ConstantValue;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Generate {

	/**
	 * 文字的MD5值(十六进制)
	 */
	public static String getMD5Pass(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(
					text.getBytes(ConstantValue.CHARSET));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff turns each byte into 0..255, so -1 prints as ff, and the 16
				// digest bytes give 32 characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
