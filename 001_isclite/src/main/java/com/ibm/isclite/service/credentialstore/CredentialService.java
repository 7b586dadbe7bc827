package com.ibm.isclite.service.credentialstore;

import java.io.Closeable;
import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;

/**
 * Connection objects to the application server for console users, cached per user by connection
 * type and parameters until the user's connections are cleared. The one connection type is
 * {@link #JMX}: without parameters the server's own MBean server connection; with a host and a port a
 * JMX connector (not yet connected) to the server at that address.
 */
public class CredentialService {

	public static final String JMX = "JMX";

	private static String CLASSNAME = "CredentialService";

	private static Logger logger = Logger.getLogger(CredentialService.class.getName());

	// user -> (type and parameters -> connection object)
	private static final Map<String, Map<String, Object>> connections = new HashMap<String, Map<String, Object>>();

	/**
	 * Returns the user's connection of the given type to the server at host p1, port p2; null for an
	 * unknown type, a missing user or an address that makes no connection.
	 */
	public static synchronized Object getConnectionObject(String user, String connType, String p1, String p2) {
		// No user, or any type but JMX, gets null and nothing is cached.
		if (user == null || !JMX.equals(connType)) {
			return null;
		}
		// Host a and port 9999 give the key "JMX:a:9999", apart from the plain "JMX" entry of the
		// local server.
		String key = connType + ":" + p1 + ":" + p2;
		Map<String, Object> cache = cacheOf(user);
		Object conn = cache.get(key);
		if (conn == null) {
			try {
				// A malformed address fails here as an IOException. An unreachable one fails only
				// when the caller connects.
				conn = JMXConnectorFactory.newJMXConnector(
						new JMXServiceURL("service:jmx:rmi:///jndi/rmi://" + p1 + ":" + p2 + "/jmxrmi"), null);
			} catch (IOException e) {
				logger.logp(Level.WARNING, CLASSNAME, "getConnectionObject", "No connection to " + p1 + ":" + p2 + ": " + e);
				// Failures are not cached, so the next call tries again.
				return null;
			}
			cache.put(key, conn);
		}
		return conn;
	}

	/** Returns the user's connection of the given type to this server; null for an unknown type. */
	public static synchronized Object getConnectionObject(String user, String connType) {
		if (user == null || !JMX.equals(connType)) {
			return null;
		}
		Map<String, Object> cache = cacheOf(user);
		Object conn = cache.get(connType);
		if (conn == null) {
			// Every user gets the same platform MBean server; it is cached per user only for the
			// lookup.
			conn = ManagementFactory.getPlatformMBeanServer();
			cache.put(connType, conn);
		}
		return conn;
	}

	/** Closes and forgets the user's cached connections; true if the user had any. */
	public static synchronized boolean clearUserConnections(String user) {
		// Removed before closing, so a failed close still leaves the user with no cached
		// connections.
		Map<String, Object> cache = connections.remove(user);
		if (cache == null || cache.isEmpty()) {
			return false;
		}
		for (Object conn : cache.values()) {
			// Only Closeable connectors are closed. The platform MBean server is not Closeable and
			// is left alone.
			if (conn instanceof Closeable) {
				try {
					((Closeable) conn).close();
				} catch (IOException e) {
					logger.logp(Level.FINE, CLASSNAME, "clearUserConnections", "close failed: " + e);
				}
			}
		}
		return true;
	}

	/**
	 * Callers hold the class lock because these maps are not thread-safe.
	 */
	private static Map<String, Object> cacheOf(String user) {
		Map<String, Object> cache = connections.get(user);
		if (cache == null) {
			cache = new HashMap<String, Object>();
			connections.put(user, cache);
		}
		return cache;
	}
}
