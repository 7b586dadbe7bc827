package com.ibm.ws.portletcontainer;

import com.ibm.ws.portletcontainer.core.PortletConfigImpl;
import com.ibm.ws.portletcontainer.core.PortletContextImpl;
import com.ibm.ws.portletcontainer.core.PortletRequestImpl;
import com.ibm.ws.portletcontainer.core.PortletResponseImpl;
import com.ibm.ws.portletcontainer.core.PortletWindow;
import com.ibm.ws.portletcontainer.om.servlet.WebApplicationDefinition;
import com.ibm.ws.portletcontainer.registry.webapplicationdefinitionregistry.WebApplicationDefinitionRegistry;
import com.ibm.wsspi.portletcontainer.IdentifierNamespace;
import com.ibm.wsspi.portletcontainer.PortletWindowIdentifierAdapter;

import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.portlet.Portlet;
import javax.portlet.PortletException;
import javax.portlet.PortletMode;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Stand-in for the application server's portlet container with the portal's page aggregation: the console URL
 * navigation.do?wpageid=&lt;page&gt;[&amp;moduleRef=&lt;module&gt;] shows the portlet windows of a console page and runs
 * the action of one of them. The page's windows come from the console's topology service and each window's
 * identifier from the console's portlet registry (services looked up by name in the console's ServiceManager);
 * a window shows a portlet of this web application, declared in its WEB-INF/portlet.xml (the web application
 * definition). Parameters: window (the window the action, mode and parameters are for; by default the page's
 * first), mode (view by default), action (present on an action URL); every other parameter is the portlet's.
 * An action answers a redirect: the one the portlet sent, or else the window's render URL with the render
 * parameters and mode the action set.
 */
public class PortletContainerServlet extends HttpServlet {
	public static final String PAGE = "wpageid", MODULE = "moduleRef", WINDOW = "window", MODE = "mode", ACTION = "action";
	private static final String SERVICE_MANAGER = "com.ibm.isclite.service.ServiceManager";
	private static final String TOPOLOGY = "com.ibm.isclite.service.datastore.topology.TopologyService";
	private static final String REGISTRY = "com.ibm.isclite.service.portletregistry.PortletRegistryService";

	private final Map<String, PortletConfigImpl> portlets = new HashMap<String, PortletConfigImpl>();
	private PortletContextImpl context;

	public void init() {
		context = new PortletContextImpl(getServletContext());
	}

	public synchronized void destroy() {
		for (PortletConfigImpl config : portlets.values()) {
			config.getPortlet().destroy();
		}
		portlets.clear();
	}

	protected void service(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		req.setCharacterEncoding("UTF-8");
		String target = req.getParameter(WINDOW);
		// The mode is used as sent, without checking that portlet.xml declares it; the Portlet
		// specification never lets a portlet be called in a mode it does not support.
		PortletMode mode = new PortletMode(req.getParameter(MODE) == null ? "view" : req.getParameter(MODE));
		Map<String, String[]> params = new LinkedHashMap<String, String[]>(req.getParameterMap());
		params.keySet().removeAll(Arrays.asList(PAGE, MODULE, WINDOW, MODE, ACTION));
		List<PortletWindow> windows = new ArrayList<PortletWindow>();
		PortletWindow targeted = null;
		for (Object w : (List<?>) console(TOPOLOGY, "getWindows", req.getParameter(MODULE), req.getParameter(PAGE))) {
			PortletWindow window = window(req, w);
			if (window != null) {
				windows.add(window);
				if (targeted == null && (target == null || target.equals(window.getId()))) {
					targeted = window;
				}
			}
		}
		try {
			if (req.getParameter(ACTION) != null) {
				if (targeted == null) {
					resp.sendError(HttpServletResponse.SC_NOT_FOUND, "No portlet window " + target + " on this page");
					return;
				}
				PortletResponseImpl.Action response = new PortletResponseImpl.Action(resp, targeted);
				targeted.getConfig().getPortlet().processAction(new PortletRequestImpl.Action(req, targeted, params, mode), response);
				if (response.getRedirect() == null) {
					PortletMode next = response.getPortletMode() == null ? mode : response.getPortletMode();
					resp.sendRedirect(targeted.url(false, next, response.getRenderParameters()));
				} else {
					resp.sendRedirect(response.getRedirect());
				}
				return;
			}
			resp.setContentType("text/html; charset=UTF-8");
			PrintWriter out = resp.getWriter();
			out.print("<!DOCTYPE html>\n<html><head><meta charset=\"UTF-8\"></head><body>\n");
			for (PortletWindow window : windows) {
				boolean mine = window == targeted;
				out.print("<div id=\"" + window.getNamespace() + "\">\n");
				// Windows other than the targeted one render in view mode with no parameters on
				// every request, whereas the Portlet specification keeps each portlet's render
				// parameters and mode until a request targets that portlet.
				window.getConfig().getPortlet().render(new PortletRequestImpl.Render(req, window,
						mine ? params : new HashMap<String, String[]>(), mine ? mode : PortletMode.VIEW),
						new PortletResponseImpl.Render(resp, window));
				out.print("</div>\n");
			}
			out.print("</body></html>\n");
		} catch (PortletException e) {
			throw new ServletException(e);
		}
	}

	/** The window of a console window (topology Window) showing a portlet of this web application, or null. */
	private PortletWindow window(HttpServletRequest req, Object consoleWindow) throws ServletException {
		Object id = console(REGISTRY, "getPortletInstance", consoleWindow);
		if (!(id instanceof PortletWindowIdentifierAdapter)
				|| !req.getContextPath().equals(((PortletWindowIdentifierAdapter) id).getContextRoot())) {
			return null;
		}
		PortletWindowIdentifierAdapter adapter = (PortletWindowIdentifierAdapter) id;
		PortletConfigImpl config = portlet(adapter.getPortletName());
		return config == null ? null : new PortletWindow(adapter.getId(IdentifierNamespace.SESSION).toString(),
				req.getParameter(PAGE), req.getParameter(MODULE), config);
	}

	/** The portlet of that name in portlet.xml, created and initialised on first use; null if none. */
	private synchronized PortletConfigImpl portlet(String name) throws ServletException {
		PortletConfigImpl config = portlets.get(name);
		if (config != null) {
			return config;
		}
		try {
			WebApplicationDefinition app = WebApplicationDefinitionRegistry.getInstance()
					.getWebApplicationDefinition(getServletContext().getContextPath());
			for (WebApplicationDefinition.Portlet def : app == null ? new ArrayList<WebApplicationDefinition.Portlet>()
					: app.getPortletApplicationDefinition().getPortletDefinitionList()) {
				if (def.getName().equals(name)) {
					Portlet portlet = (Portlet) Class.forName(def.getPortletClass()).getConstructor().newInstance();
					config = new PortletConfigImpl(def, context, portlet);
					portlet.init(config);
					portlets.put(name, config);
				}
			}
		} catch (Exception e) {
			throw new ServletException("Cannot start the portlet " + name, e);
		}
		return config;
	}

	/**
	 * Calls the public method of that name whose parameters take the arguments on the console's service of that
	 * name, and answers its result.
	 */
	public static Object console(String service, String method, Object... args) {
		try {
			Object target = Class.forName(SERVICE_MANAGER).getMethod("getService", String.class).invoke(null, service);
			for (Method m : target.getClass().getMethods()) {
				if (m.getName().equals(method) && accepts(m.getParameterTypes(), args)) {
					return m.invoke(target, args);
				}
			}
			throw new NoSuchMethodException(service + "." + method);
		} catch (InvocationTargetException e) {
			throw new IllegalStateException(service + "." + method + " failed", e.getCause());
		} catch (Exception e) {
			throw new IllegalStateException(service + "." + method + " failed", e);
		}
	}

	private static boolean accepts(Class<?>[] types, Object[] args) {
		if (types.length != args.length) {
			return false;
		}
		for (int i = 0; i < args.length; i++) {
			if (args[i] != null && !types[i].isInstance(args[i])) {
				return false;
			}
		}
		return true;
	}
}
