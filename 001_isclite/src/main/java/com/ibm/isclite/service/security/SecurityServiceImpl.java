package com.ibm.isclite.service.security;

import com.ibm.isclite.common.Properties;
import com.ibm.isclite.indus.security.SecurityContext;
import com.ibm.isclite.runtime.CoreException;
import com.ibm.lwi.security.interfaces.IRoleMapRepository;
import com.ibm.lwi.security.rolemap.RoleMapRepository;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletContext;

/**
 * The console's security service. Security is on as SecurityContext says. The roles a component brought
 * are those the platform's role map associates with the application named after the component.
 */
public class SecurityServiceImpl implements SecurityService {
	private static final String CLASSNAME = "SecurityServiceImpl";
	private static final Logger logger = Logger.getLogger(SecurityServiceImpl.class.getName());

	public void init(ServletContext context, Properties props) throws CoreException {
	}

	public void destroy() {
	}

	public boolean isSecurityEnabled() {
		// Asked on every call, not cached.
		return SecurityContext.isSecurityEnabled();
	}

	/** Drops each role of the component, with its user mappings, from the role map; the console has one scope. */
	public void cleanSecurityRegistry(String scope, String componentName) throws CoreException {
		final String METHOD = "cleanSecurityRegistry";
		logger.entering(CLASSNAME, METHOD, new Object[] { scope, componentName });
		try {
			IRoleMapRepository rolemap = RoleMapRepository.getDefaultImpl();
			String[] roles = rolemap.getRolesByApplication(componentName);
			// A null result means the component has no roles, and nothing is removed.
			if (roles != null) {
				for (String role : roles) {
					// Each role is removed by its own call. An IOException partway through leaves
					// the earlier roles removed and the rest in place.
					rolemap.removeRoleMap(role);
					logger.logp(Level.FINE, CLASSNAME, METHOD, "Removed role " + role + " of " + componentName);
				}
			}
		} catch (IOException e) {
			throw new CoreException("Cannot clean the roles of " + componentName, e);
		}
		logger.exiting(CLASSNAME, METHOD);
	}
}
