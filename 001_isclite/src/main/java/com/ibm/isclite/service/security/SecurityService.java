package com.ibm.isclite.service.security;

import com.ibm.isclite.runtime.CoreException;

/**
 * The console's security: whether it is on, and the role entries that components bring.
 */
public interface SecurityService {

	boolean isSecurityEnabled();

	/** Drops the roles that the named component brought. */
	void cleanSecurityRegistry(String scope, String componentName) throws CoreException;
}
