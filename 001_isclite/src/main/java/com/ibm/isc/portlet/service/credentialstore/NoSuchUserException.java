package com.ibm.isc.portlet.service.credentialstore;

/**
 * The request has no user whose credentials could be used.
 */
public class NoSuchUserException extends Exception {
	private static final long serialVersionUID = 1L;

	/**
	 * Carries a message only, with no cause.
	 */
	public NoSuchUserException(String message) {
		super(message);
	}
}
