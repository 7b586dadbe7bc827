package com.ibm.isclite.indus.deployruntime.servlet;

/**
 * Decodes the credentials of a Basic Authorization header.
 */
class Base64 {

	private Base64() {
	}

	/** The decoded bytes; bad input gives no bytes, so the caller refuses the credentials. */
	static byte[] decode(byte[] encoded) {
		try {
			// The MIME decoder skips characters outside the alphabet, such as line breaks, instead
			// of failing.
			return java.util.Base64.getMimeDecoder().decode(encoded);
		} catch (IllegalArgumentException e) {
			return new byte[0];
		}
	}
}
