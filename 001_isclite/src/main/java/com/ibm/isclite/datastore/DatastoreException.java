package com.ibm.isclite.datastore;

/**
 * Failure of a preference store operation.
 */
public class DatastoreException extends Exception {
	private static final long serialVersionUID = 1L;

	/**
	 * This is the only constructor, so a message and a cause are always given.
	 */
	public DatastoreException(String message, Throwable cause) {
		super(message, cause);
	}
}
