/*
 * Checked failure of a workspace operation; the second constructor keeps the cause, such as a
 * failed copy.
 */
package com.ibm.isclite.indus.workspace;

/**
 * Failure of a workspace operation.
 */
public class WorkSpaceException extends Exception {
	private static final long serialVersionUID = 1L;

	public WorkSpaceException(String message) {
		super(message);
	}

	public WorkSpaceException(String message, Throwable cause) {
		super(message, cause);
	}
}
