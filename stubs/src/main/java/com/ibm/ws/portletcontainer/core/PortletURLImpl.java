package com.ibm.ws.portletcontainer.core;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.portlet.PortletMode;
import javax.portlet.PortletURL;
import javax.portlet.WindowState;
import javax.portlet.WindowStateException;

/**
 * Stand-in for the portlet container's portlet URL: a render or action URL of a window (PortletWindow.url).
 */
public class PortletURLImpl implements PortletURL {
	private final PortletWindow window;
	private final boolean action;
	private final Map<String, String[]> params = new LinkedHashMap<String, String[]>();
	private PortletMode mode;

	PortletURLImpl(PortletWindow window, boolean action) {
		this.window = window;
		this.action = action;
	}

	public void setWindowState(WindowState state) throws WindowStateException {
		if (!WindowState.NORMAL.equals(state)) {
			throw new WindowStateException("Only the normal window state is supported", state);
		}
	}

	/**
	 * Any mode is kept, where PortletURL.setPortletMode throws PortletModeException for a mode the
	 * portlet may not use.
	 */
	public void setPortletMode(PortletMode mode) {
		this.mode = mode;
	}

	public void setParameter(String name, String value) {
		params.put(name, new String[] { value });
	}

	public void setParameter(String name, String[] values) {
		params.put(name, values);
	}

	public void setParameters(Map parameters) {
		params.clear();
		params.putAll(parameters);
	}

	/** The URL keeps the scheme of the request. */
	public void setSecure(boolean secure) {
	}

	public String toString() {
		return window.url(action, mode, params);
	}
}
