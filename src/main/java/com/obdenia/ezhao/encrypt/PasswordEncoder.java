/*
 * Hashes a password with MD5 over its UTF-8 bytes and returns the digest as lowercase hex; a null
 * or empty password returns "" without hashing.
 */
package com.obdenia.ezhao.encrypt;

import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 密码加密：以 MD5 十六进制字符串发送给服务器，空密码返回 ""。
 */
public class PasswordEncoder {

	public static String encode(String password) {
		if (TextUtils.isEmpty(password)) {
			return "";
		}
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			StringBuilder sb = new StringBuilder();
			for (byte b : md5.digest(password.getBytes("UTF-8"))) {
				// Masking gives the unsigned value 0..255, which %02x pads to two digits, so byte
				// -1 becomes "ff" and byte 5 becomes "05", giving 32 characters in all.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		} catch (java.io.UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}
}
