package com.ibm.isclite.container.definition;

import com.ibm.isclite.common.ObjectID;

import java.util.HashMap;
import java.util.Locale;
import java.util.Vector;

/**
 * The portlet registry's descriptor of a portlet, filled from the portlet container's definitions.
 */
public class PortletDescriptorImpl implements PortletDescriptor {
	private PortletApplicationDescriptor portletApplication;
	private String name;
	private String ctxroot;
	private Locale defaultLocale;
	private HashMap initParameters;
	private Vector supportedLanguages;
	private HashMap preferences;
	private HashMap contentTypes;

	/**
	 * Must be set before getObjectID(), which reads the application's id.
	 */
	public void setPortletApplicationDescriptor(PortletApplicationDescriptor portletApplication) {
		this.portletApplication = portletApplication;
	}

	public PortletApplicationDescriptor getPortletApplicationDescriptor() {
		return portletApplication;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setCtxroot(String ctxroot) {
		this.ctxroot = ctxroot;
	}

	public String getCtxroot() {
		return ctxroot;
	}

	public void setDefaultLocale(Locale defaultLocale) {
		this.defaultLocale = defaultLocale;
	}

	/** Init parameter name to value. */
	public void setInitParameters(HashMap initParameters) {
		this.initParameters = initParameters;
	}

	/** The supported locales. */
	public void setSupportedLanguages(Vector supportedLanguages) {
		this.supportedLanguages = supportedLanguages;
	}

	/** Preference name to its default values (List). */
	public void setPreferences(HashMap preferences) {
		this.preferences = preferences;
	}

	/** Mime type to the portlet modes (Vector of String) supported for it. */
	public void setContentTypes(HashMap contentTypes) {
		this.contentTypes = contentTypes;
	}

	/**
	 * Builds a new ObjectID on every call, so compare them with equals. For example, application
	 * "A" and portlet "P" give "A-SPSVS-P". Without an application set, this throws
	 * NullPointerException.
	 */
	public ObjectID getObjectID() {
		return new ObjectID(portletApplication.getId() + "-SPSVS-" + name);
	}

	public String toString() {
		// The "modes" part prints the content type map, mime type to portlet modes.
		return "PortletDescriptor[" + name + ", " + ctxroot + ", locale " + defaultLocale + ", modes " + contentTypes + "]";
	}
}
