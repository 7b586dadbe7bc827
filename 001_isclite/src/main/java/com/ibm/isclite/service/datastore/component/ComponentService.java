package com.ibm.isclite.service.datastore.component;

import com.ibm.isclite.runtime.CoreException;

import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

/**
 * The console modules (components) registered in the profile's components registry.
 */
public interface ComponentService {

	/** The URL roots of a module, one per line; null for an unknown module. */
	String getContextPath(String consoleModuleRef);

	/** Portlet application id to the name of its web application. */
	Hashtable getPortletApplications();

	/** Rebuilds the table behind getPortletApplications. */
	void regeneratePortletApplications() throws CoreException;

	/** One "display-SPSVS-a-SPSVS-b-SPSVS-internal" string per lead module. */
	List getLeadModuleInfo(Locale locale) throws CoreException;
}
