package com.ibm.isclite.service.datastore.navigation;

import com.ibm.isclite.common.Properties;
import com.ibm.isclite.runtime.CoreException;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

/**
 * The console's live HTTP sessions by id. The web module registers it as a session listener, so a
 * session is added when it is created and dropped when it ends.
 */
public class NavigationServiceImpl implements HttpSessionListener {
	private static final Map<String, HttpSession> sessions = new ConcurrentHashMap<String, HttpSession>();

	public void init(ServletContext context, Properties props) throws CoreException {
	}

	public void destroy() {
		sessions.clear();
	}

	public void sessionCreated(HttpSessionEvent event) {
		sessions.put(event.getSession().getId(), event.getSession());
	}

	public void sessionDestroyed(HttpSessionEvent event) {
		sessions.remove(event.getSession().getId());
	}

	public HttpSession getSession(String sessionID) {
		return sessions.get(sessionID);
	}

	public Map getsessionmap() {
		return sessions;
	}
}
