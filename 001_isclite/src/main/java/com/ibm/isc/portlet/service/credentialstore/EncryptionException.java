package com.ibm.isc.portlet.service.credentialstore;

/**
 * A credential could not be encrypted or decrypted.
 */
public class EncryptionException extends Exception {
	private static final long serialVersionUID = 1L;

	/**
	 * Carries a message only; no cause is kept.
	 */
	public EncryptionException(String message) {
		super(message);
	}
}
