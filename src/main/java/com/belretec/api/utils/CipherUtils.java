package com.belretec.api.utils;

/** The SMS binding text is encrypted as the CL payloads are. */
public class CipherUtils extends CryptoUtils {
}
