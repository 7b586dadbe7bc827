package com.ibm.ws.portletcontainer.core;

import com.ibm.ws.portletcontainer.PortletContainerServlet;
import com.ibm.ws.portletcontainer.om.servlet.WebApplicationDefinition;
import com.ibm.wsspi.portletcontainer.services.persistence.Preference;
import com.ibm.wsspi.portletcontainer.services.persistence.PreferenceAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.portlet.PortletPreferences;

/**
 * Stand-in for the portlet container's portlet preferences of a window: the defaults of portlet.xml overlaid
 * with those the console's preference service keeps for the user's folder under the window's id; store() (in an
 * action only) hands them all back to that service.
 */
public class PortletPreferencesImpl implements PortletPreferences {
	private static final String PREFERENCE_SERVICE = "com.ibm.isclite.service.datastore.preferences.PreferenceService";

	private final Map<String, String[]> defaults = new LinkedHashMap<String, String[]>();
	private final Map<String, String[]> values = new LinkedHashMap<String, String[]>();
	private final String userDir;
	private final String windowId;
	private final boolean action;

	PortletPreferencesImpl(PortletWindow window, String userDir, boolean action) {
		this.userDir = userDir;
		this.windowId = window.getId();
		this.action = action;
		for (WebApplicationDefinition.Preference p : window.getConfig().getDefinition().getPreferenceSet()) {
			defaults.put(p.getName(), p.getValues().toArray(new String[0]));
		}
		values.putAll(defaults);
		Collection stored = (Collection) PortletContainerServlet.console(PREFERENCE_SERVICE, "getPortletPreferences", userDir, windowId);
		if (stored != null) {
			for (Object o : stored) {
				Preference p = (Preference) o;
				values.put(p.getName(), (String[]) p.getValues().toArray(new String[0]));
			}
		}
	}

	public boolean isReadOnly(String key) {
		// Always false here, so a preference marked read-only in portlet.xml is not reported; a
		// null key also passes, where PortletPreferences throws IllegalArgumentException.
		return false;
	}

	public String getValue(String key, String def) {
		String[] v = values.get(key);
		return v == null || v.length == 0 || v[0] == null ? def : v[0];
	}

	public String[] getValues(String key, String[] def) {
		String[] v = values.get(key);
		return v == null ? def : v.clone();
	}

	public void setValue(String key, String value) {
		// No ReadOnlyException is thrown and a null key is accepted, here and in setValues and
		// reset, whereas PortletPreferences throws for a read-only preference or a null key.
		values.put(key, new String[] { value });
	}

	public void setValues(String key, String[] vals) {
		values.put(key, vals == null ? new String[0] : vals.clone());
	}

	public Enumeration getNames() {
		return Collections.enumeration(values.keySet());
	}

	public Map getMap() {
		return Collections.unmodifiableMap(values);
	}

	public void reset(String key) {
		if (defaults.containsKey(key)) {
			values.put(key, defaults.get(key));
		} else {
			values.remove(key);
		}
	}

	public void store() throws IOException {
		if (!action) {
			throw new IllegalStateException("Preferences are stored in an action only");
		}
		// No PreferencesValidator declared in portlet.xml is run before storing, so no
		// ValidatorException can arise, unlike JSR 168.
		List<Preference> list = new ArrayList<Preference>();
		for (Map.Entry<String, String[]> e : values.entrySet()) {
			PreferenceAdapter p = new PreferenceAdapter(e.getKey());
			List<String> v = new ArrayList<String>(Arrays.asList(e.getValue()));
			v.removeAll(Collections.singleton(null));
			p.setValues(v);
			list.add(p);
		}
		try {
			PortletContainerServlet.console(PREFERENCE_SERVICE, "storePortletPreferences", userDir, windowId, list);
		} catch (IllegalStateException e) {
			throw new IOException(e.getMessage(), e.getCause());
		}
	}
}
