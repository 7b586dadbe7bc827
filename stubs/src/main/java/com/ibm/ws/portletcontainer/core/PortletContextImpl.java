package com.ibm.ws.portletcontainer.core;

import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Set;

import javax.portlet.PortletContext;
import javax.portlet.PortletException;
import javax.portlet.PortletRequestDispatcher;
import javax.servlet.RequestDispatcher;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

/**
 * Stand-in for the portlet container's portlet context: the portlet application's web application. Its request
 * dispatcher includes a resource of the web application (a JSP view, say) with the portlet request and response
 * as the servlet request and response, and the request attributes javax.portlet.config, .request and .response.
 */
public class PortletContextImpl implements PortletContext {
	private final ServletContext context;

	public PortletContextImpl(ServletContext context) {
		this.context = context;
	}

	public String getContextPath() {
		return context.getContextPath();
	}

	public PortletRequestDispatcher getRequestDispatcher(String path) {
		return dispatcher(context.getRequestDispatcher(path));
	}

	public PortletRequestDispatcher getNamedDispatcher(String name) {
		return dispatcher(context.getNamedDispatcher(name));
	}

	private static PortletRequestDispatcher dispatcher(final RequestDispatcher dispatcher) {
		if (dispatcher == null) {
			return null;
		}
		return (request, response) -> {
			request.setAttribute("javax.portlet.config", ((PortletRequestImpl) request).getWindow().getConfig());
			request.setAttribute("javax.portlet.request", request);
			request.setAttribute("javax.portlet.response", response);
			try {
				dispatcher.include((ServletRequest) request, (ServletResponse) response);
			} catch (ServletException e) {
				throw new PortletException(e);
			}
		};
	}

	public String getServerInfo() {
		return context.getServerInfo();
	}

	public InputStream getResourceAsStream(String path) {
		return context.getResourceAsStream(path);
	}

	public int getMajorVersion() {
		return 1;
	}

	public int getMinorVersion() {
		return 0;
	}

	public String getMimeType(String file) {
		return context.getMimeType(file);
	}

	public String getRealPath(String path) {
		return context.getRealPath(path);
	}

	public Set getResourcePaths(String path) {
		return context.getResourcePaths(path);
	}

	public URL getResource(String path) throws MalformedURLException {
		return context.getResource(path);
	}

	public Object getAttribute(String name) {
		return context.getAttribute(name);
	}

	public Enumeration getAttributeNames() {
		return context.getAttributeNames();
	}

	public String getInitParameter(String name) {
		return context.getInitParameter(name);
	}

	public Enumeration getInitParameterNames() {
		return context.getInitParameterNames();
	}

	public void log(String msg) {
		context.log(msg);
	}

	public void log(String message, Throwable throwable) {
		context.log(message, throwable);
	}

	public void removeAttribute(String name) {
		context.removeAttribute(name);
	}

	public void setAttribute(String name, Object object) {
		context.setAttribute(name, object);
	}

	public String getPortletContextName() {
		return context.getServletContextName();
	}
}
