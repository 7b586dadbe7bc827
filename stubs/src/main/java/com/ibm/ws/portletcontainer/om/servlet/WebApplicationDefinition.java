package com.ibm.ws.portletcontainer.om.servlet;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilderFactory;

import org.osgi.framework.Bundle;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Stand-in for the portlet container's definition of a running web application and its portlet application,
 * read from the web application bundle: the name is the last display-name under web-app in WEB-INF/web.xml
 * (trimmed; "" when there is none), the portlets (with what the portlet container needs to run them: class,
 * resource bundle, title) come from WEB-INF/portlet.xml (JSR 168), and the portlet
 * application id is the bundle's symbolic name (the console component's id). The console reads these objects
 * by reflection, so every class is public and every answer non-null.
 */
public class WebApplicationDefinition {
	private final String name;
	private final String contextRoot;
	private final PortletApplication portletApplication;

	public WebApplicationDefinition(Bundle bundle, String contextRoot) throws Exception {
		this.contextRoot = contextRoot;
		String displayName = "";
		for (Element e : children(parse(bundle.getEntry("WEB-INF/web.xml")), "display-name")) {
			displayName = e.getTextContent().trim();
		}
		name = displayName;
		portletApplication = new PortletApplication(this, bundle.getSymbolicName(), parse(bundle.getEntry("WEB-INF/portlet.xml")));
	}

	public String getName() {
		return name;
	}

	public String getContextRoot() {
		return contextRoot;
	}

	public PortletApplication getPortletApplicationDefinition() {
		return portletApplication;
	}

	private static Element parse(URL url) throws Exception {
		if (url == null) {
			return null;
		}
		try (InputStream in = url.openStream()) {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			return factory.newDocumentBuilder().parse(in).getDocumentElement();
		}
	}

	private static List<Element> children(Element parent, String tag) {
		List<Element> result = new ArrayList<Element>();
		for (Node n = parent == null ? null : parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && tag.equals(((Element) n).getTagName())) {
				result.add((Element) n);
			}
		}
		return result;
	}

	private static ArrayList<String> texts(Element parent, String tag) {
		ArrayList<String> result = new ArrayList<String>();
		for (Element e : children(parent, tag)) {
			result.add(e.getTextContent().trim());
		}
		return result;
	}

	private static String text(Element parent, String tag) {
		List<String> texts = texts(parent, tag);
		return texts.isEmpty() ? "" : texts.get(0);
	}

	/** A portlet application: the &lt;portlet-app&gt; of portlet.xml. */
	public static class PortletApplication {
		private final WebApplicationDefinition webApplication;
		private final String appId;
		private final String version;
		private final ArrayList<Portlet> portlets = new ArrayList<Portlet>();
		private final ArrayList<String> customPortletModes = new ArrayList<String>();
		private final ArrayList<String> customWindowStates = new ArrayList<String>();
		private final ArrayList<String> userAttributes = new ArrayList<String>();

		PortletApplication(WebApplicationDefinition webApplication, String appId, Element app) {
			this.webApplication = webApplication;
			this.appId = appId;
			version = app == null || app.getAttribute("version").isEmpty() ? "1.0" : app.getAttribute("version");
			for (Element portlet : children(app, "portlet")) {
				portlets.add(new Portlet(portlet));
			}
			for (Element e : children(app, "custom-portlet-mode")) {
				customPortletModes.addAll(texts(e, "portlet-mode"));
			}
			for (Element e : children(app, "custom-window-state")) {
				customWindowStates.addAll(texts(e, "window-state"));
			}
			for (Element e : children(app, "user-attribute")) {
				userAttributes.addAll(texts(e, "name"));
			}
		}

		public ArrayList<Portlet> getPortletDefinitionList() {
			return portlets;
		}

		public String getAppId() {
			return appId;
		}

		public String getVersion() {
			return version;
		}

		public ArrayList<String> getCustomPortletModes() {
			return customPortletModes;
		}

		public ArrayList<String> getCustomWindowStates() {
			return customWindowStates;
		}

		public ArrayList<String> getUserAttributes() {
			return userAttributes;
		}

		public WebApplicationDefinition getWebApplicationDefinition() {
			return webApplication;
		}
	}

	/** A portlet: a &lt;portlet&gt; of portlet.xml. */
	public static class Portlet {
		private final String name;
		private final String portletClass;
		private final String resourceBundle;
		private final String title;
		private final LanguageSet languageSet;
		private final ArrayList<Parameter> initParameters = new ArrayList<Parameter>();
		private final ArrayList<Preference> preferences = new ArrayList<Preference>();
		private final ArrayList<ContentType> contentTypes = new ArrayList<ContentType>();

		Portlet(Element portlet) {
			name = text(portlet, "portlet-name");
			portletClass = text(portlet, "portlet-class");
			resourceBundle = text(portlet, "resource-bundle");
			String info = "";
			for (Element e : children(portlet, "portlet-info")) {
				info = text(e, "title");
			}
			title = info;
			languageSet = new LanguageSet(texts(portlet, "supported-locale"));
			for (Element e : children(portlet, "init-param")) {
				initParameters.add(new Parameter(text(e, "name"), text(e, "value")));
			}
			for (Element prefs : children(portlet, "portlet-preferences")) {
				for (Element e : children(prefs, "preference")) {
					preferences.add(new Preference(text(e, "name"), texts(e, "value")));
				}
			}
			for (Element e : children(portlet, "supports")) {
				contentTypes.add(new ContentType(text(e, "mime-type"), texts(e, "portlet-mode")));
			}
		}

		public String getName() {
			return name;
		}

		public String getPortletClass() {
			return portletClass;
		}

		/** The portlet's resource bundle base name; "" when none is given. */
		public String getResourceBundle() {
			return resourceBundle;
		}

		/** The title of its portlet-info; "" when none is given. */
		public String getTitle() {
			return title;
		}

		public LanguageSet getLanguageSet() {
			return languageSet;
		}

		public ArrayList<Parameter> getInitParameterSet() {
			return initParameters;
		}

		public ArrayList<Preference> getPreferenceSet() {
			return preferences;
		}

		public ArrayList<ContentType> getContentTypeSet() {
			return contentTypes;
		}
	}

	/** The supported locales of a portlet; the first is the default (English when none is given). */
	public static class LanguageSet {
		private final ArrayList<Locale> locales = new ArrayList<Locale>();

		LanguageSet(List<String> tags) {
			for (String tag : tags) {
				locales.add(Locale.forLanguageTag(tag.replace('_', '-')));
			}
			if (locales.isEmpty()) {
				locales.add(Locale.ENGLISH);
			}
		}

		public Locale getDefaultLocale() {
			return locales.get(0);
		}

		public Iterator<Locale> getLocales() {
			return locales.iterator();
		}
	}

	/** An init parameter. */
	public static class Parameter {
		private final String name;
		private final String value;

		Parameter(String name, String value) {
			this.name = name;
			this.value = value;
		}

		public String getName() {
			return name;
		}

		public String getValue() {
			return value;
		}
	}

	/** A preference with its default values. */
	public static class Preference {
		private final String name;
		private final ArrayList<String> values;

		Preference(String name, ArrayList<String> values) {
			this.name = name;
			this.values = values;
		}

		public String getName() {
			return name;
		}

		public List<String> getValues() {
			return values;
		}
	}

	/** A mime type and the portlet modes supported for it. */
	public static class ContentType {
		private final String contentType;
		private final ArrayList<String> portletModes;

		ContentType(String contentType, ArrayList<String> portletModes) {
			this.contentType = contentType;
			this.portletModes = portletModes;
		}

		public String getContentType() {
			return contentType;
		}

		public Iterator<String> getPortletModes() {
			return portletModes.iterator();
		}
	}
}
