package org.eclipse.core.runtime;

/**
 * Stand-in for the Eclipse core runtime's CoreException: the checked failure of a platform operation.
 */
public class CoreException extends Exception {
	private static final long serialVersionUID = 1L;

	/**
	 * Eclipse builds a CoreException from an IStatus; this stub takes only a message.
	 */
	public CoreException(String message) {
		super(message);
	}

	public CoreException(String message, Throwable cause) {
		super(message, cause);
	}
}
