/*
 * Holds no state: init and destroy do nothing, and each lookup goes straight to PropertiesLoader's
 * properties, with "" for a key that is not set.
 */
package com.ibm.isclite.service.datastore.consoleproperties;

import com.ibm.isclite.common.Properties;
import com.ibm.isclite.indus.service.roles.PropertiesLoader;
import com.ibm.isclite.runtime.CoreException;

import javax.servlet.ServletContext;

/**
 * The console properties are those of the profile's isc.properties, read through PropertiesLoader.
 */
public class ConsolePropertiesServiceImpl implements ConsolePropertiesService {

	public void init(ServletContext context, Properties props) throws CoreException {
	}

	public void destroy() {
	}

	public String getConsoleProperty(String key) {
		return PropertiesLoader.getProperties().getProperty(key, "");
	}
}
