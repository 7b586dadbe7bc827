package com.ibm.isclite.service.datastore.consoleproperties;

import com.ibm.isclite.common.Properties;
import com.ibm.isclite.runtime.CoreException;

import javax.servlet.ServletContext;

/**
 * The console properties of the profile.
 */
public interface ConsolePropertiesService {
	void init(ServletContext context, Properties props) throws CoreException;

	/** The value of a console property; "" when it is not set. */
	String getConsoleProperty(String key);
}
