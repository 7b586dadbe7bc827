/*
 * Reports whether security is enabled: the static isSecurityEnabled returns true on every call and
 * logs that value at FINE, while init only logs and destroy does nothing.
 */
package com.ibm.isclite.indus.security;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * class defines function to check whether the security is enabled or not
 */
public class SecurityContext {

	private Boolean isSecurityEnabled = null;
	private static String CLASSNAME = "SecurityContext";
	private static Logger logger = Logger.getLogger(SecurityContext.class.getName());

	public void destroy() {
	}

	public void init() {
		final String METHOD = "init()";
		logger.entering(CLASSNAME, METHOD);
		logger.logp(Level.FINE, CLASSNAME, METHOD, "Initialize SecurityContext ............ ");
	}

	public static boolean isSecurityEnabled() {
		final String METHOD = "isSecurityEnabled()";
		
		boolean securityEnabled = true;
		logger.entering(CLASSNAME, METHOD);
		 logger.logp(Level.FINE, CLASSNAME, METHOD, "isSecurityEnabled=" + securityEnabled);
		return securityEnabled;
	}


}
