package com.ibm.ws.portletcontainer.core;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Map;

import javax.portlet.ActionRequest;
import javax.portlet.PortalContext;
import javax.portlet.PortletMode;
import javax.portlet.PortletPreferences;
import javax.portlet.PortletRequest;
import javax.portlet.PortletSession;
import javax.portlet.RenderRequest;
import javax.portlet.WindowState;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;
import javax.servlet.http.HttpSession;

/**
 * Stand-in for the portlet container's portlet request: the HTTP request with the window's own parameters and
 * mode (the servlet a portlet includes sees them too), its portlet session over the HTTP session, and the
 * window's preferences, kept for the user whose folder is the session's "userID" attribute.
 */
public class PortletRequestImpl extends HttpServletRequestWrapper implements PortletRequest {
	private static final PortalContext PORTAL = new PortalContext() {
		public String getProperty(String name) {
			return null;
		}

		public Enumeration getPropertyNames() {
			return Collections.emptyEnumeration();
		}

		public Enumeration getSupportedPortletModes() {
			return Collections.enumeration(Arrays.asList(PortletMode.VIEW, PortletMode.EDIT, PortletMode.HELP));
		}

		public Enumeration getSupportedWindowStates() {
			return Collections.enumeration(Arrays.asList(WindowState.NORMAL));
		}

		public String getPortalInfo() {
			return "console portlet container/1.0";
		}
	};

	private final PortletWindow window;
	private final Map<String, String[]> params;
	private final PortletMode mode;
	private final boolean action;
	private PortletPreferences preferences;

	PortletRequestImpl(HttpServletRequest request, PortletWindow window, Map<String, String[]> params, PortletMode mode,
			boolean action) {
		super(request);
		this.window = window;
		this.params = params;
		this.mode = mode;
		this.action = action;
	}

	public PortletWindow getWindow() {
		return window;
	}

	public String getParameter(String name) {
		String[] values = params.get(name);
		return values == null || values.length == 0 ? null : values[0];
	}

	public Enumeration getParameterNames() {
		return Collections.enumeration(params.keySet());
	}

	public String[] getParameterValues(String name) {
		return params.get(name);
	}

	public Map getParameterMap() {
		return Collections.unmodifiableMap(params);
	}

	public boolean isWindowStateAllowed(WindowState state) {
		return WindowState.NORMAL.equals(state);
	}

	public boolean isPortletModeAllowed(PortletMode mode) {
		return window.getConfig().supports(mode);
	}

	public PortletMode getPortletMode() {
		return mode;
	}

	/**
	 * Always NORMAL, where a portlet container reports the window's current state, which may also
	 * be maximized or minimized.
	 */
	public WindowState getWindowState() {
		return WindowState.NORMAL;
	}

	public PortletPreferences getPreferences() {
		if (preferences == null) {
			HttpSession session = getSession(false);
			preferences = new PortletPreferencesImpl(window, session == null ? null : (String) session.getAttribute("userID"), action);
		}
		return preferences;
	}

	public PortletSession getPortletSession() {
		return getPortletSession(true);
	}

	public PortletSession getPortletSession(boolean create) {
		HttpSession session = getSession(create);
		return session == null ? null : new PortletSessionImpl(session, window.getId(), window.getConfig().getPortletContext());
	}

	public String getProperty(String name) {
		return getHeader(name);
	}

	public Enumeration getProperties(String name) {
		return getHeaders(name);
	}

	public Enumeration getPropertyNames() {
		return getHeaderNames();
	}

	public PortalContext getPortalContext() {
		return PORTAL;
	}

	public String getResponseContentType() {
		return "text/html";
	}

	public Enumeration getResponseContentTypes() {
		return Collections.enumeration(Arrays.asList(getResponseContentType()));
	}

	/** A render request. */
	public static class Render extends PortletRequestImpl implements RenderRequest {
		public Render(HttpServletRequest request, PortletWindow window, Map<String, String[]> params, PortletMode mode) {
			super(request, window, params, mode, false);
		}
	}

	/** An action request. */
	public static class Action extends PortletRequestImpl implements ActionRequest {
		public Action(HttpServletRequest request, PortletWindow window, Map<String, String[]> params, PortletMode mode) {
			super(request, window, params, mode, true);
		}

		public InputStream getPortletInputStream() throws IOException {
			return getInputStream();
		}
	}
}
