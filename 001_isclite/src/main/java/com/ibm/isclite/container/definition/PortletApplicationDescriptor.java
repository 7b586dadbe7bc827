package com.ibm.isclite.container.definition;

import java.util.List;

/**
 * An installed portlet application, as the portlet registry keeps it.
 */
public interface PortletApplicationDescriptor {
	/** The portlet application id (the console component's id). */
	String getId();

	/**
	 * The context root of the application's web application.
	 */
	String getContextRoot();

	/** The name of the web application. */
	String getName();

	/** The names (String) of the application's portlets. */
	List getPortletsinThisPortletApp();
}
