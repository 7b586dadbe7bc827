package com.ibm.isc.portlet.service.credentialstore;

/**
 * The credential store refused a call or could not read or write its data.
 */
public class CredentialDataStoreException extends Exception {
	private static final long serialVersionUID = 1L;

	public CredentialDataStoreException(String message) {
		super(message);
	}

	/**
	 * With this form the message is the cause's toString(), or null when there is no cause.
	 */
	public CredentialDataStoreException(Throwable cause) {
		super(cause);
	}

	public CredentialDataStoreException(String message, Throwable cause) {
		super(message, cause);
	}
}
