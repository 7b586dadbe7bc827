package com.ibm.ws.portletcontainer.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.portlet.PortletContext;
import javax.portlet.PortletSession;
import javax.servlet.http.HttpSession;

/**
 * Stand-in for the portlet container's portlet session over the HTTP session: application-scope attributes are
 * the session's own; a window's portlet-scope attribute is kept under "javax.portlet.p.&lt;window id&gt;?&lt;name&gt;".
 */
public class PortletSessionImpl implements PortletSession {
	private final HttpSession session;
	private final String prefix;
	private final PortletContext context;

	public PortletSessionImpl(HttpSession session, String windowId, PortletContext context) {
		this.session = session;
		this.prefix = "javax.portlet.p." + windowId + "?";
		this.context = context;
	}

	/**
	 * In portlet scope a null name becomes a key ending in "null", instead of the
	 * IllegalArgumentException that PortletSession specifies for a null name.
	 */
	private String key(String name, int scope) {
		return scope == PORTLET_SCOPE ? prefix + name : name;
	}

	public Object getAttribute(String name) {
		return getAttribute(name, PORTLET_SCOPE);
	}

	public Object getAttribute(String name, int scope) {
		return session.getAttribute(key(name, scope));
	}

	public Enumeration getAttributeNames() {
		return getAttributeNames(PORTLET_SCOPE);
	}

	public Enumeration getAttributeNames(int scope) {
		List<String> names = new ArrayList<String>();
		for (String name : Collections.list(session.getAttributeNames())) {
			if (scope != PORTLET_SCOPE) {
				names.add(name);
			} else if (name.startsWith(prefix)) {
				names.add(name.substring(prefix.length()));
			}
		}
		return Collections.enumeration(names);
	}

	public long getCreationTime() {
		return session.getCreationTime();
	}

	public String getId() {
		return session.getId();
	}

	public long getLastAccessedTime() {
		return session.getLastAccessedTime();
	}

	public int getMaxInactiveInterval() {
		return session.getMaxInactiveInterval();
	}

	public void invalidate() {
		session.invalidate();
	}

	public boolean isNew() {
		return session.isNew();
	}

	public void removeAttribute(String name) {
		removeAttribute(name, PORTLET_SCOPE);
	}

	public void removeAttribute(String name, int scope) {
		session.removeAttribute(key(name, scope));
	}

	public void setAttribute(String name, Object value) {
		setAttribute(name, value, PORTLET_SCOPE);
	}

	public void setAttribute(String name, Object value, int scope) {
		session.setAttribute(key(name, scope), value);
	}

	public void setMaxInactiveInterval(int interval) {
		session.setMaxInactiveInterval(interval);
	}

	public PortletContext getPortletContext() {
		return context;
	}
}
