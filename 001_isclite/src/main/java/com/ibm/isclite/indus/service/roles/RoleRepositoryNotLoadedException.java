/*
 * Checked exception whose four constructors pass a message, a cause, both or neither straight to
 * Exception.
 */
package com.ibm.isclite.indus.service.roles;

public class RoleRepositoryNotLoadedException extends Exception {

	public RoleRepositoryNotLoadedException() {
		super();
	}

	public RoleRepositoryNotLoadedException(String s) {
		super(s);
	}

	public RoleRepositoryNotLoadedException(String s, Throwable throwable) {
		super(s, throwable);
	}

	public RoleRepositoryNotLoadedException(Throwable throwable) {
		super(throwable);
	}

}
