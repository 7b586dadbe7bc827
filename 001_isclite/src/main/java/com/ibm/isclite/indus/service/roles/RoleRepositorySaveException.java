package com.ibm.isclite.indus.service.roles;

/**
 * Checked exception for a role repository that could not be saved; RoleService.sync and destroy declare it.
 */
public class RoleRepositorySaveException extends Exception {

	/**
	 * The message is the only detail kept; there is no cause.
	 */
	public RoleRepositorySaveException(String s) {
		super(s);
	}
}
