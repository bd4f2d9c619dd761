/*
 * Encrypts and decrypts byte arrays with AES in CFB mode without padding. Every call uses the key
 * and initialization vector held in the two static arrays. Because no padding is used, the output
 * is as long as the input. The two methods report failure differently: decrypt returns null, while
 * encrypt returns an empty array.
 */
package app.util;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCrypto {
	// Placeholder: the real 128-bit AES key goes here.
	public static final byte[] KEY = new byte[]{0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};

	/**
	 * Both methods reuse this unchanged, so decrypt only inverts data that encrypt produced under
	 * the same KEY and IV.
	 */
	public static final byte[] IV = new byte[]{0x7f, 0x01, 0x02, (byte) 0xf8, 0x04, 0x56, 0x06, 0x07, 0x08, 0x09, 0x0a, 0x0b, 0x0c, 0x0d, 0x6d, 0x0f};

	public static byte[] decrypt(byte[] results) {
		byte[] cipherText = null;
		try {
			SecretKeySpec secretKeySpec = new SecretKeySpec(KEY, "AES");
			IvParameterSpec iv = new IvParameterSpec(IV);
			Cipher instance = Cipher.getInstance("AES/CFB/NoPadding");
			instance.init(Cipher.DECRYPT_MODE, secretKeySpec, iv);
			// Failures from doFinal and from cipher setup are both caught and only printed, which
			// leaves cipherText null for the caller to check.
			try {
				cipherText = instance.doFinal(results);
			} catch (Exception e) {
				System.out.println(e.toString());
			}
		} catch (Exception e) {
			System.out.println(e.toString());
		}
		return cipherText;
	}

	public static byte[] encrypt(byte[] results) {
		byte[] cipherText = null;
		SecretKeySpec secretKeySpec = new SecretKeySpec(KEY, "AES");
		IvParameterSpec iv = new IvParameterSpec(IV);
		try {
			Cipher instance = Cipher.getInstance("AES/CFB/NoPadding");
			instance.init(Cipher.ENCRYPT_MODE, secretKeySpec, iv);
			// Only the listed checked exceptions are caught; runtime exceptions thrown during
			// setup or doFinal still reach the caller.
			cipherText = instance.doFinal(results);
		} catch (InvalidAlgorithmParameterException
				| NoSuchAlgorithmException
				| NoSuchPaddingException
				| BadPaddingException
				| InvalidKeyException
				| IllegalBlockSizeException e) {
			e.printStackTrace();
			cipherText = new byte[0];
		}
		return cipherText;
	}
}
