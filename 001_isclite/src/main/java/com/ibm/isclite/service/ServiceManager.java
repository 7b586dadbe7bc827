package com.ibm.isclite.service;

import com.ibm.isclite.common.Properties;
import com.ibm.isclite.runtime.CoreException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

/**
 * The one registry of the console's services in this JVM. When the console web module starts, it reads
 * /WEB-INF/config/services.properties (service name = implementing class, in start order), creates each
 * service and initialises it with init(ServletContext, Properties); a service named before it is started is
 * created and initialised on its first lookup.
 */
public class ServiceManager implements ServletContextListener {
	private static final String CLASSNAME = "ServiceManager";
	private static final Logger logger = Logger.getLogger(ServiceManager.class.getName());
	public static final String SERVICES_CONFIG = "/WEB-INF/config/services.properties";

	/**
	 * Insertion-ordered, so startup walks the services in the file's order.
	 */
	private static final Map<String, String> classes = new LinkedHashMap<String, String>();
	private static final Map<String, Object> services = new HashMap<String, Object>();
	private static ServletContext context;

	public void contextInitialized(ServletContextEvent event) {
		ServletContext sc = event.getServletContext();
		Map<String, String> config = new LinkedHashMap<String, String>();
		// Read line by line to keep file order. A key repeated later replaces the value but keeps
		// its first position.
		try (InputStream in = sc.getResourceAsStream(SERVICES_CONFIG)) {
			if (in == null) {
				throw new IOException(SERVICES_CONFIG + " not found");
			}
			for (String line : new String(in.readAllBytes(), "UTF-8").split("\\R")) {
				int eq = line.indexOf('=');
				// Skips comment lines and lines with no '=' or a leading '='. Escapes and
				// continuation lines are not handled.
				if (eq > 0 && !line.trim().startsWith("#")) {
					config.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
				}
			}
		} catch (IOException e) {
			logger.logp(Level.SEVERE, CLASSNAME, "contextInitialized", "Cannot read the services configuration", e);
			// Without the file nothing is registered, and every getService fails with "Service not
			// available".
			return;
		}
		// Everything is registered before any service starts, so a service's init can look up
		// another configured service, even one listed later.
		synchronized (ServiceManager.class) {
			context = sc;
			classes.putAll(config);
		}
		for (String name : config.keySet()) {
			try {
				getService(name);
			} catch (CoreException e) {
				logger.logp(Level.SEVERE, CLASSNAME, "contextInitialized", e.getMessage(), e.getCause());
			}
		}
	}

	public void contextDestroyed(ServletContextEvent event) {
		List<Object> started;
		// Taken out under the lock and destroyed outside it, so destroy methods run without the
		// lock held.
		synchronized (ServiceManager.class) {
			started = new ArrayList<Object>(services.values());
			services.clear();
			classes.clear();
			context = null;
		}
		for (Object service : started) {
			try {
				// A service without a public no-argument destroy raises NoSuchMethodException,
				// which is only logged as a warning.
				service.getClass().getMethod("destroy").invoke(service);
			} catch (Exception e) {
				logger.logp(Level.WARNING, CLASSNAME, "contextDestroyed", "destroy failed for " + service, e);
			}
		}
	}

	/**
	 * Answers the shared, initialised instance of the named service.
	 *
	 * @throws CoreException when no such service is configured or it cannot be started
	 */
	public static synchronized Object getService(String name) throws CoreException {
		Object service = services.get(name);
		if (service != null) {
			return service;
		}
		String className = classes.get(name);
		if (className == null) {
			throw new CoreException("Service not available: " + name);
		}
		try {
			// Needs a public no-argument constructor and a public init(ServletContext,
			// Properties).
			service = Class.forName(className).getConstructor().newInstance();
			service.getClass().getMethod("init", ServletContext.class, Properties.class)
					.invoke(service, context, new Properties());
		} catch (java.lang.reflect.InvocationTargetException e) {
			// Unwrapped so the log shows the service's own failure.
			throw new CoreException("Service " + name + " failed to start", e.getCause());
		} catch (Exception e) {
			throw new CoreException("Service " + name + " failed to start", e);
		}
		// Stored only after init returns, so a failed service is never cached.
		services.put(name, service);
		return service;
	}
}
