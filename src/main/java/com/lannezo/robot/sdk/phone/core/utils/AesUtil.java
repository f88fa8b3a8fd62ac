/*
 * Encrypts and decrypts strings with AES, turning the built-in SEED or a given password into a
 * 16-byte key by taking its MD5 digest, which makes AES-128. Encryption uses ECB with PKCS5
 * padding and returns lowercase hex; decryption parses that hex back to bytes and runs the cipher
 * the other way. The one-argument forms use SEED and the two-argument forms the caller's password,
 * so both sides need the same one.
 */
package com.lannezo.robot.sdk.phone.core.utils;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesUtil {
	public static final String DEFAULT_CODING = "utf-8";
	public static final String SEED = "YOUR_AES_SEED";


	/**
	 * 解密
	 * 
	 * @param content 待解密内容
	 */
	public static String decrypt(String content) throws Exception {
		String password = SEED;

		byte[] raw = password.getBytes(DEFAULT_CODING);

        MessageDigest digest = MessageDigest.getInstance("MD5");
        byte[] secretBytes = digest.digest(raw);
		// MD5 always yields 16 bytes, so any password length gives an AES-128 key.
		SecretKeySpec skeySpec = new SecretKeySpec(secretBytes, "AES");
        // Bare "AES" leaves mode and padding to the provider default, unlike the explicit
        // transformation in encrypt.
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.DECRYPT_MODE, skeySpec);
        byte[] result = cipher.doFinal(toByte(content));
        // Decodes with the platform default charset, while encrypt reads its input as UTF-8.
        String str_result = new String(result);
        return str_result;
	}

	/**
	 *
	 * @param content 待解密内容
	 * @param password  secret key
	 */
	public static String decrypt(String content, String password) throws Exception {
        byte[] raw = password.getBytes(DEFAULT_CODING);

        MessageDigest digest = MessageDigest.getInstance("MD5");
        byte[] secretBytes = digest.digest(raw);
        SecretKeySpec skeySpec = new SecretKeySpec(secretBytes, "AES");
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.DECRYPT_MODE, skeySpec);
        byte[] result = cipher.doFinal(toByte(content));
        String str_result = new String(result);
        return str_result;
	}

	/**
	 * 加密
	 *
	 * @param content 待加密内容
	 */
	public static String encrypt(String content) throws Exception {

		byte[] raw = content.getBytes(DEFAULT_CODING);

		MessageDigest digest = MessageDigest.getInstance("MD5");
		byte[] secretBytes = digest.digest(SEED.getBytes(DEFAULT_CODING));

		SecretKeySpec skeySpec = new SecretKeySpec(secretBytes, "AES");
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
        // Padding rounds up to the next multiple of 16: 5 bytes give 16, and exactly 16 give 32,
        // so the hex is 32 or 64 characters.
        byte[] encrypted = new byte[cipher.getOutputSize(raw.length)];    //这里输出的buff长度就直接定义好了
        int resultSize = cipher.update(raw, 0, raw.length, encrypted, 0);   //先用update方法，后用doFinal
        // doFinal writes the padded final block starting where update stopped, at resultSize,
        // filling the rest of the buffer.
        cipher.doFinal(encrypted, resultSize);
		return parseByte2HexStr(encrypted);// 加密

	}

	/**
	 *
	 * @param content 待加密内容
	 * @param password  secret key
	 */
	public static String encrypt(String content, String password) throws Exception {
		byte[] raw = content.getBytes(DEFAULT_CODING);

		MessageDigest digest = MessageDigest.getInstance("MD5");
		byte[] secretBytes = digest.digest(password.getBytes(DEFAULT_CODING));

		SecretKeySpec skeySpec = new SecretKeySpec(secretBytes, "AES");
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
		byte[] encrypted = new byte[cipher.getOutputSize(raw.length)];    //这里输出的buff长度就直接定义好了
		int resultSize = cipher.update(raw, 0, raw.length, encrypted, 0);   //先用update方法，后用doFinal
		cipher.doFinal(encrypted, resultSize);
		return parseByte2HexStr(encrypted);// 加密

	}




	private static byte[] toByte(String hexString) {
		// Each two hex digits make one byte, so an odd trailing digit is dropped; "0aff" gives
		// {10, -1}, as 255 narrows to -1. Non-hex text throws NumberFormatException.
		int len = hexString.length() / 2;
		byte[] result = new byte[len];
		for (int i = 0; i < len; i++)
			result[i] = Integer.valueOf(hexString.substring(2 * i, 2 * i + 2), 16).byteValue();
		return result;
	}

    private static String parseByte2HexStr(byte buf[]) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < buf.length; i++) {
            // Masking with 0xFF keeps negative bytes from sign extending, so -1 gives "ff", not
            // "ffffffff"; a one-digit result like "a" for 10 is padded to "0a".
            String hex = Integer.toHexString(buf[i] & 0xFF);
            if (hex.length() == 1) {
                hex = '0' + hex;
            }
            sb.append(hex);
        }
        return sb.toString();
    }


}
