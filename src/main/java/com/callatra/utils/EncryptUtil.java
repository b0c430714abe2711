package com.callatra.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * One-way hash (MD5, lower-case hex). Passwords are sent in this form at login, registration and
 * password change, so the server only ever compares hashes.
 */
public class EncryptUtil {

	public static String encrypt(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// "& 0xff" makes the byte unsigned, so -1 prints "ff". The result is always 32 hex
				// characters.
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
			// Every Java platform must provide MD5 and UTF-8.
			throw new IllegalStateException(e);
		}
	}
}
