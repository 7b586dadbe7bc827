/*
 * Checked exception, carrying only a message, for a credential value the store rejects.
 */
package com.ibm.isc.portlet.service.credentialstore;

/**
 * A credential value was rejected.
 */
public class PasswordInvalidException extends Exception {
	private static final long serialVersionUID = 1L;

	public PasswordInvalidException(String message) {
		super(message);
	}
}
