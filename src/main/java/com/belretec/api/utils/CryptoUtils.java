package com.belretec.api.utils;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Byte level encryption used for the CL payloads and the SMS binding text: AES-GCM under the
 * SHA-256 of the given key bytes. The output is the 12 byte IV followed by the ciphertext and tag.
 */
public class CryptoUtils {

	private static final int IV_LENGTH = 12;

	public byte[] stringToBytes(String text) {
		return text.getBytes(Charset.forName("UTF-8"));
	}

	/** Reads lower or upper case hex, two digits a byte, as NPCILib.toHexString writes it. */
	public byte[] hexToBytes(String hex) {
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return bytes;
	}

	public byte[] encrypt(byte[] data, byte[] key) throws GeneralSecurityException {
		byte[] iv = new byte[IV_LENGTH];
		new SecureRandom().nextBytes(iv);
		Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
		cipher.init(Cipher.ENCRYPT_MODE, secretKey(key), new GCMParameterSpec(128, iv));
		byte[] sealed = cipher.doFinal(data);
		byte[] out = Arrays.copyOf(iv, IV_LENGTH + sealed.length);
		System.arraycopy(sealed, 0, out, IV_LENGTH, sealed.length);
		return out;
	}

	public byte[] decrypt(byte[] data, byte[] key) throws GeneralSecurityException {
		Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
		cipher.init(Cipher.DECRYPT_MODE, secretKey(key), new GCMParameterSpec(128, data, 0, IV_LENGTH));
		return cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
	}

	private static SecretKeySpec secretKey(byte[] key) throws GeneralSecurityException {
		return new SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(key), "AES");
	}
}
