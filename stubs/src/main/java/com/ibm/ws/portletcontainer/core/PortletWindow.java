package com.ibm.ws.portletcontainer.core;

import com.ibm.ws.portletcontainer.PortletContainerServlet;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import javax.portlet.PortletMode;

/**
 * Stand-in for the portlet container's portlet window: a portlet shown in a window of a console page. The id is
 * the window identifier's id (IdentifierNamespace.SESSION), the key of the window's preferences and of its
 * portlet-scope session attributes.
 */
public class PortletWindow {
	private final String id;
	private final String page;
	private final String module;
	private final PortletConfigImpl config;

	public PortletWindow(String id, String page, String module, PortletConfigImpl config) {
		this.id = id;
		this.page = page;
		this.module = module;
		this.config = config;
	}

	public String getId() {
		return id;
	}

	public PortletConfigImpl getConfig() {
		return config;
	}

	/** A name unique to the window that is a valid identifier in HTML and JavaScript. */
	public String getNamespace() {
		return "portlet_" + id.replaceAll("\\W", "_");
	}

	/** The console URL that renders the window with those parameters and mode, or runs its action. */
	public String url(boolean action, PortletMode mode, Map<String, String[]> params) {
		StringBuilder url = new StringBuilder(config.getPortletContext().getContextPath()).append("/navigation.do?");
		append(url, PortletContainerServlet.PAGE, page);
		if (module != null) {
			append(url, PortletContainerServlet.MODULE, module);
		}
		append(url, PortletContainerServlet.WINDOW, id);
		if (mode != null && !PortletMode.VIEW.equals(mode)) {
			append(url, PortletContainerServlet.MODE, mode.toString());
		}
		if (action) {
			append(url, PortletContainerServlet.ACTION, "");
		}
		for (Map.Entry<String, String[]> param : params.entrySet()) {
			for (String value : param.getValue()) {
				append(url, param.getKey(), value);
			}
		}
		return url.substring(0, url.length() - 1);
	}

	private static void append(StringBuilder url, String name, String value) {
		url.append(URLEncoder.encode(name, StandardCharsets.UTF_8)).append('=')
				.append(URLEncoder.encode(value == null ? "" : value, StandardCharsets.UTF_8)).append('&');
	}
}
