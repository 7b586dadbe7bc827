package com.ibm.isclite.service.datastore.consoleproperties;

import com.ibm.isclite.runtime.CoreException;
import com.ibm.isclite.service.ServiceManager;

/**
 * Reads a console property through the console properties service.
 */
public class ConsolePropertiesHelper {
	public static final String SERVICE = ConsolePropertiesService.class.getName();

	private ConsolePropertiesHelper() {
	}

	/** The value of a console property; "" when it is not set. */
	public static String getProperty(String key) throws CoreException {
		// The service is looked up on every call rather than kept.
		return ((ConsolePropertiesService) ServiceManager.getService(SERVICE)).getConsoleProperty(key);
	}
}
