package com.ibm.lwi.security.interfaces;

import java.io.IOException;

/**
 * Stand-in for the runtime platform's role map: applications with their roles, and roles with their users.
 * A getter answers null when there is none. Every change is kept at once; IOException tells it could not be.
 */
public interface IRoleMapRepository {
	String[] getRolesByUser(String user);

	String[] getRolesByApplication(String application);

	String[] getUsersByRole(String role);

	boolean associateRolesToApplication(String[] roles, String application) throws IOException;

	boolean mapUsersToRole(String[] users, String role) throws IOException;

	boolean removeUsersFromRole(String[] users, String role) throws IOException;

	/** Deletes the role from every application, with its users. */
	boolean removeRoleMap(String role) throws IOException;
}
