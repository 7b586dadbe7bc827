package com.ibm.ws.portletcontainer.core;

import com.ibm.ws.console.core.FileHelper;

import java.io.IOException;
import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.portlet.ActionResponse;
import javax.portlet.PortletMode;
import javax.portlet.PortletResponse;
import javax.portlet.PortletURL;
import javax.portlet.RenderResponse;
import javax.portlet.WindowState;
import javax.portlet.WindowStateException;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;

/**
 * Stand-in for the portlet container's portlet response over the HTTP response: a render response writes the
 * window's markup (its title first) into the page; an action response keeps the redirect, render parameters and
 * mode it is given, for the container to answer with.
 */
public class PortletResponseImpl extends HttpServletResponseWrapper implements PortletResponse {
	protected final PortletWindow window;

	PortletResponseImpl(HttpServletResponse response, PortletWindow window) {
		super(response);
		this.window = window;
	}

	public void addProperty(String key, String value) {
		addHeader(key, value);
	}

	public void setProperty(String key, String value) {
		setHeader(key, value);
	}

	/** A render response. */
	public static class Render extends PortletResponseImpl implements RenderResponse {
		public Render(HttpServletResponse response, PortletWindow window) {
			super(response, window);
		}

		public PortletURL createRenderURL() {
			return new PortletURLImpl(window, false);
		}

		public PortletURL createActionURL() {
			return new PortletURLImpl(window, true);
		}

		public String getNamespace() {
			return window.getNamespace();
		}

		/**
		 * Writes the title as an h2 heading into the markup, where a portlet container shows it in
		 * the window's title bar. If the portlet has already written content, the heading lands
		 * below it.
		 */
		public void setTitle(String title) {
			try {
				getWriter().print("<h2>" + FileHelper.sanitize(title) + "</h2>\n");
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}

		public OutputStream getPortletOutputStream() throws IOException {
			return getOutputStream();
		}
	}

	/** An action response. */
	public static class Action extends PortletResponseImpl implements ActionResponse {
		private final Map<String, String[]> renderParameters = new LinkedHashMap<String, String[]>();
		private String redirect;
		private PortletMode mode;

		public Action(HttpServletResponse response, PortletWindow window) {
			super(response, window);
		}

		public void setWindowState(WindowState state) throws WindowStateException {
			if (!WindowState.NORMAL.equals(state)) {
				throw new WindowStateException("Only the normal window state is supported", state);
			}
		}

		public void setPortletMode(PortletMode mode) {
			this.mode = mode;
		}

		public PortletMode getPortletMode() {
			return mode;
		}

		/**
		 * Only records the location. It does not check for a relative path or for earlier calls of
		 * setPortletMode or setRenderParameter, which ActionResponse answers with an exception.
		 */
		public void sendRedirect(String location) {
			redirect = location;
		}

		public String getRedirect() {
			return redirect;
		}

		public void setRenderParameters(Map parameters) {
			renderParameters.clear();
			renderParameters.putAll(parameters);
		}

		public void setRenderParameter(String key, String value) {
			renderParameters.put(key, new String[] { value });
		}

		public void setRenderParameter(String key, String[] values) {
			renderParameters.put(key, values);
		}

		public Map<String, String[]> getRenderParameters() {
			return renderParameters;
		}
	}
}
