package org.dorrenex.qdbus.util;

import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Decrypt {
	
	// 3DES密钥
    private static final String DIGEST_KEY = "DIGEST_KEY_PLACEHOLDER";
	
	// CBC向量
    private static final String IVP = "12345678";

	/**
	 * Decodes the Base64 input and decrypts it with 3DES/CBC.
	 *
	 * @param cipherText Base64 encoded cipher text
	 * @return the decrypted text, or an empty string for null or empty input
	 * @throws Exception
	 */
	public static String decryptString(String cipherText) throws Exception {
		String decodedStr = "";
		if (cipherText != null && !cipherText.isEmpty()) {
			byte[] bytesrc = Base64decoding(cipherText);

			MessageDigest md = MessageDigest.getInstance("SHA-1");
			byte[] thedigest = md.digest(DIGEST_KEY.getBytes("utf-8"));
			
			// 24-byte key: the 20-byte SHA-1 digest padded, last 8 bytes copied from the first 8
			byte desKey[] = copyOf(thedigest, 24);
			int j = 0;
			for (int i = 16; i < 24; i++) {
				desKey[i] = desKey[j];
				j++;
			}

			SecretKeySpec key = new SecretKeySpec(desKey, "DESede");

			IvParameterSpec iv = new IvParameterSpec(IVP.getBytes());
			Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, key, iv);
			byte[] retByte = cipher.doFinal(bytesrc);

			decodedStr = new String(retByte, "UTF-8");
		}

		return decodedStr;
	}
	
	/**
	 * Returns the string unchanged.
	 * 
	 * @param str
	 * @return
	 */
	public static String decryptCacheServerString(String str) {
		return str;
	}

	private static byte[] Base64decoding(String encodedStr) throws Exception {
		return Base64.decode(encodedStr, Base64.DEFAULT);
	}

	private static byte[] copyOf(byte[] original, int newLength) {
		if (newLength < 0) {
			throw new NegativeArraySizeException(Integer.toString(newLength));
		}
		return copyOfRange(original, 0, newLength);
	}

	private static byte[] copyOfRange(byte[] original, int from, int to) {
		int newLength = to - from;
		if (newLength < 0) {
			throw new IllegalArgumentException();
		}
		int originalLength = original.length;
		if (from < 0 || from > originalLength) {
			throw new ArrayIndexOutOfBoundsException();
		}
		int copyLength = Math.min(newLength, originalLength - from);
		byte[] copy = new byte[newLength];
		System.arraycopy(original, from, copy, 0, copyLength);
		return copy;
	}

}
