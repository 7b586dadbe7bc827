package com.ibm.isclite.service.datastore.navigation;

import com.ibm.isclite.common.Properties;
import com.ibm.isclite.runtime.CoreException;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionIdListener;
import javax.servlet.http.HttpSessionListener;

/**
 * The console's live HTTP sessions by id. The web module registers it as a session listener, so a
 * session is added when it is created, kept under its new id when the id changes (as at login) and dropped
 * when it ends.
 */
public class NavigationServiceImpl implements HttpSessionListener, HttpSessionIdListener {
	/**
	 * The map is static and shared by every instance, so the listener instance and any other
	 * instance see the same sessions. ConcurrentHashMap is used because container callbacks arrive
	 * on many threads.
	 */
	private static final Map<String, HttpSession> sessions = new ConcurrentHashMap<String, HttpSession>();

	public void init(ServletContext context, Properties props) throws CoreException {
	}

	public void destroy() {
		// Because the map is shared, this empties it for every instance.
		sessions.clear();
	}

	public void sessionCreated(HttpSessionEvent event) {
		addSession(event.getSession());
	}

	public void sessionIdChanged(HttpSessionEvent event, String oldSessionId) {
		// The old id is removed before the new one is added, so the session is never listed under
		// both ids.
		sessions.remove(oldSessionId);
		addSession(event.getSession());
	}

	/** Records a live session under its id. */
	public void addSession(HttpSession session) {
		sessions.put(session.getId(), session);
	}

	public void sessionDestroyed(HttpSessionEvent event) {
		sessions.remove(event.getSession().getId());
	}

	public HttpSession getSession(String sessionID) {
		return sessions.get(sessionID);
	}

	public Map getsessionmap() {
		// This is the live map, not a copy, so later changes show through it.
		return sessions;
	}
}
