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

		Cipher cs = Cipher.getInstance("DES/CBC/PKCS5Padding");

		DESKeySpec key = new DESKeySpec(key_str.getBytes("UTF-8"));
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");

		SecretKey secretKey = keyFactory.generateSecret(key); // 通过秘密密钥秘密密钥生成器
		IvParameterSpec iv = new IvParameterSpec(iv_string.getBytes("UTF-8")); // 设置向量

		cs.init(Cipher.ENCRYPT_MODE, secretKey, iv);

		byte[] result = cs.doFinal(content.getBytes("UTF-8")); // 加密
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

		Cipher cs = Cipher.getInstance("DES/CBC/PKCS5Padding");

		DESKeySpec key = new DESKeySpec(key_str.getBytes("UTF-8"));
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");

		SecretKey secretKey = keyFactory.generateSecret(key); // 通过秘密密钥秘密密钥生成器
		IvParameterSpec iv = new IvParameterSpec(iv_string.getBytes("UTF-8")); // 设置向量

		cs.init(Cipher.DECRYPT_MODE, secretKey, iv);
		byte[] result = cs.doFinal(content); // 解密
		return new String(result);
	}

	public static byte[] convertHexString(String ss) {
		byte digest[] = new byte[ss.length() / 2];
		for (int i = 0; i < digest.length; i++) {
			String byteString = ss.substring(2 * i, 2 * i + 2);
			int byteValue = Integer.parseInt(byteString, 16);
			digest[i] = (byte) byteValue;
		}

		return digest;
	}

	public static String toHexString(byte b[]) {
		StringBuffer hexString = new StringBuffer();
		for (int i = 0; i < b.length; i++) {
			String plainText = Integer.toHexString(0xff & b[i]);
			if (plainText.length() < 2)
				plainText = "0" + plainText;
			hexString.append(plainText);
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
