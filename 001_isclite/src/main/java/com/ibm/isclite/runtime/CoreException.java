/*
 * Checked failure of a console service; ServiceManager wraps failed service lookups and startups
 * in it.
 */
package com.ibm.isclite.runtime;

/**
 * Failure of a console service.
 */
public class CoreException extends Exception {
	private static final long serialVersionUID = 1L;

	public CoreException(String message) {
		super(message);
	}

	public CoreException(String message, Throwable cause) {
		super(message, cause);
	}
}
