package com.ibm.ws.portletcontainer.core;

import com.ibm.ws.portletcontainer.om.servlet.WebApplicationDefinition;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.ListResourceBundle;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.portlet.Portlet;
import javax.portlet.PortletConfig;
import javax.portlet.PortletContext;
import javax.portlet.PortletMode;

/**
 * Stand-in for the portlet container's portlet configuration: a portlet of portlet.xml with its instance. Its
 * resource bundle is the portlet's &lt;resource-bundle&gt;, or else the &lt;portlet-info&gt; title.
 */
public class PortletConfigImpl implements PortletConfig {
	private final WebApplicationDefinition.Portlet definition;
	private final PortletContextImpl context;
	private final Portlet portlet;

	public PortletConfigImpl(WebApplicationDefinition.Portlet definition, PortletContextImpl context, Portlet portlet) {
		this.definition = definition;
		this.context = context;
		this.portlet = portlet;
	}

	public Portlet getPortlet() {
		return portlet;
	}

	public WebApplicationDefinition.Portlet getDefinition() {
		return definition;
	}

	public String getPortletName() {
		return definition.getName();
	}

	public PortletContextImpl getPortletContext() {
		return context;
	}

	/** Whether portlet.xml declares the mode for the portlet's markup. */
	public boolean supports(PortletMode mode) {
		for (WebApplicationDefinition.ContentType type : definition.getContentTypeSet()) {
			for (java.util.Iterator<String> modes = type.getPortletModes(); modes.hasNext();) {
				if (mode.equals(new PortletMode(modes.next()))) {
					return true;
				}
			}
		}
		return false;
	}

	public ResourceBundle getResourceBundle(Locale locale) {
		if (definition.getResourceBundle().length() > 0) {
			return ResourceBundle.getBundle(definition.getResourceBundle(), locale, portlet.getClass().getClassLoader());
		}
		// Only the title goes into this bundle, while JSR 168 also fills javax.portlet.short-title
		// and javax.portlet.keywords from the inline portlet-info when no resource bundle is
		// declared.
		final Object[][] info = { { "javax.portlet.title", definition.getTitle() } };
		return new ListResourceBundle() {
			protected Object[][] getContents() {
				return info;
			}
		};
	}

	public String getInitParameter(String name) {
		// A null name gives null here, unlike PortletConfig, which throws
		// IllegalArgumentException.
		for (WebApplicationDefinition.Parameter p : definition.getInitParameterSet()) {
			if (p.getName().equals(name)) {
				return p.getValue();
			}
		}
		return null;
	}

	public Enumeration getInitParameterNames() {
		List<String> names = new ArrayList<String>();
		for (WebApplicationDefinition.Parameter p : definition.getInitParameterSet()) {
			names.add(p.getName());
		}
		return Collections.enumeration(names);
	}
}
