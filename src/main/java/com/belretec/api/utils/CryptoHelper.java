package com.belretec.api.utils;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;

/**
 * Encrypts the pipe separated requests to the bank and decrypts its replies with the merchant's
 * key. The text form is Base64 without line wrapping.
 */
public class CryptoHelper {

	private static final Charset UTF8 = Charset.forName("UTF-8");

	public String encrypt(String plain, String key) {
		try {
			return Base64.encodeToString(new CryptoUtils().encrypt(plain.getBytes(UTF8),
					key.getBytes(UTF8)), Base64.NO_WRAP);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	public String decrypt(String cipher, String key) throws GeneralSecurityException {
		return new String(new CryptoUtils().decrypt(Base64.decode(cipher, Base64.NO_WRAP),
				key.getBytes(UTF8)), UTF8);
	}
}
