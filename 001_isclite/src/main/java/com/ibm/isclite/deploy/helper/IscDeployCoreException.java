/*
 * Checked exception for a failed deploy step, with a message and optionally a cause.
 */
package com.ibm.isclite.deploy.helper;

/**
 * Failure while deploying a console component.
 */
public class IscDeployCoreException extends Exception {
	private static final long serialVersionUID = 1L;

	public IscDeployCoreException(String message) {
		super(message);
	}

	/**
	 * Keeps the underlying parser, writer or workspace failure as the cause.
	 */
	public IscDeployCoreException(String message, Throwable cause) {
		super(message, cause);
	}
}
