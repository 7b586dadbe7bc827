package com.ibm.isclite.service.portletregistry;

import com.ibm.isclite.container.definition.PortletDescriptor;
import com.ibm.isclite.runtime.topology.Window;
import com.ibm.wsspi.portletcontainer.PortletWindowIdentifier;

import java.util.Collection;

/**
 * The console's registry of the portlets of the installed portlet applications, and of the identifiers of
 * the console windows that show them.
 */
public interface PortletRegistryService {

	/** The portlet named "<portlet application id>-SPSVS-<portlet name>", or null when it is not installed. */
	PortletDescriptor getPortletByName(String portletName);

	/** Every registered portlet (PortletDescriptor). */
	Collection getAllPortlets();

	/** The identifier of the portlet window that shows a console window's portlet, or null. */
	PortletWindowIdentifier getPortletInstance(Window window);

	/** The id of the portlet application registered for the context root. */
	String getPortletApplicationIDByContextRt(String contextRoot);

	/** Removes a web application's portlet application, its portlets and the identifiers of the component's windows. */
	void cleanPortletRegistry(String warName, String compDefName);
}
