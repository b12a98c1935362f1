/*
 * Provides MD5 hex digests, random 8-character passwords and reversible encryption. encryptValue
 * and decrypt share cipher(), which hashes the key string with MD5 to 16 bytes and uses those
 * bytes as an AES key; ciphertext travels as lowercase hex. decrypt always uses the cookie_key
 * value read from project.properties when the class loads, so it reverses only values encrypted
 * with that same key, as FilterTest does when it builds login cookies.
 */
package com.braberel.common.utils.security;

import com.braberel.common.utils.PropertiesReader;
import com.braberel.common.utils.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class SecurityTool {

	private static final String CHARSET = "UTF-8";
	private static final String CHARS = "abcdefghijkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ23456789";
	private static final SecureRandom RANDOM = new SecureRandom();

	/** 登录cookie的加密密钥 */
	private static final String COOKIE_KEY = PropertiesReader.getValue("project", "cookie_key");

	public static String MD5Encode(String str) {
		try {
			return hex(MessageDigest.getInstance("MD5").digest(str.getBytes(CHARSET)));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public static String MD5Encode(InputStream in) throws IOException {
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			byte[] buffer = new byte[8192];
			int len;
			// The stream is read to its end in 8 KB chunks and is not closed here.
			while ((len = in.read(buffer)) != -1) {
				md5.update(buffer, 0, len);
			}
			return hex(md5.digest());
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 随机生成8位密码
	 */
	public static String random() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 8; i++) {
			sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
		}
		return sb.toString();
	}

	/**
	 * 以key加密值（可逆），结果为十六进制字符串
	 */
	public static String encryptValue(Object value, String key) {
		try {
			return hex(cipher(Cipher.ENCRYPT_MODE, key).doFinal(String.valueOf(value).getBytes(CHARSET)));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 以配置的cookie密钥解密；为空或无法解密时返回null
	 */
	public static String decrypt(String value) {
		// An odd length cannot form hex pairs. Non-hex digits, bad padding or a different key end
		// in the catch and also give null.
		if (StringUtils.isBlank(value) || value.length() % 2 != 0) {
			return null;
		}
		try {
			byte[] bytes = new byte[value.length() / 2];
			for (int i = 0; i < bytes.length; i++) {
				bytes[i] = (byte) Integer.parseInt(value.substring(i * 2, i * 2 + 2), 16);
			}
			return new String(cipher(Cipher.DECRYPT_MODE, COOKIE_KEY).doFinal(bytes), CHARSET);
		} catch (Exception e) {
			return null;
		}
	}

	private static Cipher cipher(int mode, String key) throws Exception {
		byte[] raw = MessageDigest.getInstance("MD5").digest(key.getBytes(CHARSET));
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(raw, "AES"));
		return cipher;
	}

	private static String hex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			// The & 0xff step maps a negative byte into the range 0 to 255, so -1 prints as "ff"
			// and 10 prints as "0a".
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
