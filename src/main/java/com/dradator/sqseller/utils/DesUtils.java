/*
 * DES in CBC mode with PKCS5 padding: encrypt turns UTF-8 text into Base64 ciphertext and decrypt
 * reverses it. Both build the key and IV from the UTF-8 bytes of the strings passed in. The hex
 * and Base64 helpers convert between byte arrays and text.
 */
package com.dradator.sqseller.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DesUtils {

	public static final String DES_IVPARAMETER = "_aUtVec_";

	public static final String DES_KEY_STRING = "<DESKEY>";

	/**
	 * des加密(特殊加密,自定义key和向量encodeBase64后的)
	 *
	 * @param content   原文
	 * @param key_str   密钥
	 * @param iv_string 向量
	 */
	public static String encrypt(String content, String key_str, String iv_string) throws Exception {

		Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");

		// DESKeySpec uses the first 8 key bytes and throws if fewer are given; the IV bytes must
		// be exactly 8 long or init throws.
		DESKeySpec key = new DESKeySpec(key_str.getBytes("UTF-8"));
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");

		SecretKey secretKey = keyFactory.generateSecret(key); // 通过秘密密钥秘密密钥生成器
		IvParameterSpec iv = new IvParameterSpec(iv_string.getBytes("UTF-8")); // 设置向量

		cipher.init(Cipher.ENCRYPT_MODE, secretKey, iv);

		byte[] result = cipher.doFinal(content.getBytes("UTF-8")); // 加密
		// Base64.DEFAULT inserts line breaks, so the output may contain newlines.
		return encodeBase64(result);
	}

	/**
	 * des解密(特殊加密,自定义key和向量decodeBase64后的)
	 *
	 * @param secret_content 待解密的密文
	 * @param key_str        密钥
	 * @param iv_string      向量
	 */
	public static String decrypt(String secret_content, String key_str, String iv_string)
			throws Exception {
		byte[] content = decodeBase64(secret_content);

		Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");

		DESKeySpec key = new DESKeySpec(key_str.getBytes("UTF-8"));
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");

		SecretKey secretKey = keyFactory.generateSecret(key); // 通过秘密密钥秘密密钥生成器
		IvParameterSpec iv = new IvParameterSpec(iv_string.getBytes("UTF-8")); // 设置向量

		cipher.init(Cipher.DECRYPT_MODE, secretKey, iv);
		byte[] result = cipher.doFinal(content); // 解密
		return new String(result);
	}

	public static byte[] convertHexString(String ss) {
		// Each two hex digits become one byte and an odd trailing digit is ignored: "0aFF" gives
		// {10, -1}.
		byte bytes[] = new byte[ss.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			String byteString = ss.substring(2 * i, 2 * i + 2);
			int byteValue = Integer.parseInt(byteString, 16);
			bytes[i] = (byte) byteValue;
		}

		return bytes;
	}

	public static String toHexString(byte b[]) {
		StringBuffer hexString = new StringBuffer();
		for (int i = 0; i < b.length; i++) {
			// Masking with 0xff stops sign extension, so byte -1 becomes "ff", not "ffffffff";
			// single digits get a leading zero.
			String hexByte = Integer.toHexString(0xff & b[i]);
			if (hexByte.length() < 2)
				hexByte = "0" + hexByte;
			hexString.append(hexByte);
		}
		return hexString.toString();
	}

	public static String encodeBase64(byte[] input) {
		return Base64.encodeToString(input, Base64.DEFAULT);
	}

	public static byte[] decodeBase64(String input) {
		return Base64.decode(input, Base64.DEFAULT);
	}
}
