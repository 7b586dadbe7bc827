/*
 * A mutable bean: its setters fill it from the container's definitions, and its getters serve the
 * PortletApplicationDescriptor interface.
 */
package com.ibm.isclite.container.definition;

import java.util.Collection;
import java.util.List;

/**
 * The portlet registry's descriptor of a portlet application, filled from the portlet container's definitions.
 */
public class PortletApplicationDescriptorImpl implements PortletApplicationDescriptor {
	private String id;
	private String name;
	private String contextRoot;
	private String version;
	private Collection customPortletModes;
	private Collection customWindowStates;
	private Collection userAttributes;
	private List portlets;

	public void setId(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setContextRoot(String contextRoot) {
		this.contextRoot = contextRoot;
	}

	public String getContextRoot() {
		return contextRoot;
	}

	/**
	 * In this class, version is read only by toString.
	 */
	public void setVersion(String version) {
		this.version = version;
	}

	public void setCustomPortletModes(Collection customPortletModes) {
		this.customPortletModes = customPortletModes;
	}

	public void setCustomWindowStates(Collection customWindowStates) {
		this.customWindowStates = customWindowStates;
	}

	public void setUserAttributes(Collection userAttributes) {
		this.userAttributes = userAttributes;
	}

	/**
	 * The list is kept as given, not copied, so later changes to the caller's list show through
	 * getPortletsinThisPortletApp.
	 */
	public void setPortletsinThisPortletApp(List portlets) {
		this.portlets = portlets;
	}

	public List getPortletsinThisPortletApp() {
		return portlets;
	}

	/**
	 * Unset fields print as null; for example, id "app" and name "web" with nothing else set give
	 * "PortletApplicationDescriptor[app, web, null, version null, portlets null]".
	 */
	public String toString() {
		return "PortletApplicationDescriptor[" + id + ", " + name + ", " + contextRoot + ", version " + version + ", portlets "
				+ portlets + "]";
	}
}
