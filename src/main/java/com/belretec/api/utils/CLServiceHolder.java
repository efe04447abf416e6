package com.belretec.api.utils;

import org.npci.upi.security.services.CLServices;

/**
 * The bound credential library service, shared by every NPCILib flow; null while it is not bound.
 */
public class CLServiceHolder {
	public static CLServices service;
}
