package com.ibm.isclite.common.util;

import com.ibm.isclite.common.StartupPreferences;
import com.ibm.isclite.common.StartupPreferencesTransformer;
import com.ibm.isclite.datastore.runtime.NavigationNode;
import com.ibm.isclite.runtime.Constants;
import com.ibm.isclite.runtime.topology.Window;
import com.ibm.isclite.service.ServiceManager;
import com.ibm.isclite.service.datastore.navigation.NavigationServiceImpl;
import com.ibm.isclite.service.datastore.preferences.PreferenceService;
import com.ibm.isclite.service.datastore.topology.TopologyService;
import com.ibm.isclite.service.portletregistry.PortletRegistryService;
import com.ibm.wsspi.portletcontainer.PortletWindowIdentifier;
import com.ibm.wsspi.portletcontainer.services.persistence.Preference;
import com.ibm.wsspi.portletcontainer.services.persistence.PreferenceAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.portlet.PortletRequest;
import javax.servlet.http.HttpSession;

/**
 * The Startup Pages of a user outside the Startup Pages portlet: the window that keeps them, and the same portlet
 * preferences of that window (in the user's folder, through the preference service) that the portlet container
 * keeps for it.
 */
public class StartupUtil {
	private static final String CLASSNAME = "StartupUtil";
	private static Logger logger = Logger.getLogger(StartupUtil.class.getName());

	private StartupUtil() {
	}

	/** The console page of that id, or null. */
	public static NavigationNode getNavigationNode(PortletRequest request, String pageId) {
		// Any failure, a missing service included, is logged and returns null.
		try {
			return ((TopologyService) ServiceManager.getService(Constants.TOPOLOGY_SERVICE)).getNavigationNode(pageId);
		} catch (Exception e) {
			logger.logp(Level.SEVERE, CLASSNAME, "getNavigationNode", "Cannot find the page " + pageId, e);
			return null;
		}
	}

	/** The identifier of the first portlet window on that page of the module, or null. */
	public static PortletWindowIdentifier getPortletInstanceId(String moduleRef, String sessionId, String pageId) {
		try {
			PortletRegistryService registry = (PortletRegistryService) ServiceManager.getService(Constants.PORTLET_REGISTRY_SERVICE);
			// Windows with no registered portlet instance are skipped. The first window that has
			// one wins.
			for (Object window : ((TopologyService) ServiceManager.getService(Constants.TOPOLOGY_SERVICE)).getWindows(moduleRef, pageId)) {
				PortletWindowIdentifier id = registry.getPortletInstance((Window) window);
				if (id != null) {
					return id;
				}
			}
		} catch (Exception e) {
			// A failure while looking up windows is logged and ends in null, the same as finding
			// none.
			logger.logp(Level.SEVERE, CLASSNAME, "getPortletInstanceId", "Cannot find the windows of " + pageId, e);
		}
		return null;
	}

	/** The user folder ("userID") of the console session, or null. */
	public static String getUserDir(String sessionId) {
		try {
			// Looks the session up by its id through the navigation service, so no request is
			// needed.
			HttpSession session = ((NavigationServiceImpl) ServiceManager.getService(Constants.NAVIGATION_SERVICE)).getSession(sessionId);
			// The user folder is the session's "userID" attribute. An unknown session gives null.
			return session == null ? null : (String) session.getAttribute("userID");
		} catch (Exception e) {
			logger.logp(Level.SEVERE, CLASSNAME, "getUserDir", "No session " + sessionId, e);
			return null;
		}
	}

	/** The Startup Pages kept for the window in the user's folder (empty when none are kept), or null on failure. */
	public static StartupPreferences getStartupPreferences(String userDir, String windowId) {
		try {
			// A null collection means nothing is kept, which gives an empty StartupPreferences,
			// not null.
			Collection stored = preferenceService().getPortletPreferences(userDir, windowId);
			StartupPreferences prefs = new StartupPreferences();
			for (Object o : stored == null ? new ArrayList() : stored) {
				Preference p = (Preference) o;
				List values = p.getValues();
				// Names other than these three are ignored. For the single-valued names only the
				// first value counts, and an empty value list leaves "".
				if (StartupPreferencesTransformer.STARTUP_PAGES.equals(p.getName())) {
					for (Object page : values) {
						// Pages are appended in their stored order.
						prefs.addStartupPage(prefs.getStartupPagesCount(), (String) page);
					}
				} else if (StartupPreferencesTransformer.DEFAULT_PAGE.equals(p.getName()) && !values.isEmpty()) {
					prefs.setDefaultPage((String) values.get(0));
				} else if (StartupPreferencesTransformer.DEFAULT_VIEW.equals(p.getName()) && !values.isEmpty()) {
					prefs.setDefaultView((String) values.get(0));
				}
			}
			return prefs;
		} catch (Exception e) {
			logger.logp(Level.SEVERE, CLASSNAME, "getStartupPreferences", "Cannot read the Startup Pages of " + windowId, e);
			// Null marks a failure, so callers can tell it apart from an empty set of Startup
			// Pages.
			return null;
		}
	}

	/** Keeps the Startup Pages for the window in the user's folder. */
	public static void saveStartupPreferences(String userDir, String windowId, StartupPreferences prefs) {
		List<Preference> list = new ArrayList<Preference>();
		// Copies the list, so later changes to prefs cannot change what is written.
		list.add(preference(StartupPreferencesTransformer.STARTUP_PAGES, new ArrayList(prefs.getStartupPages())));
		list.add(preference(StartupPreferencesTransformer.DEFAULT_PAGE, Arrays.asList(prefs.getDefaultPage())));
		// The default view is always written here, whether or not it is shown, unlike in
		// fillPreferences.
		list.add(preference(StartupPreferencesTransformer.DEFAULT_VIEW, Arrays.asList(prefs.getDefaultView())));
		try {
			preferenceService().storePortletPreferences(userDir, windowId, list);
		} catch (Exception e) {
			// A failure is only logged. The caller is not told the pages were not kept.
			logger.logp(Level.SEVERE, CLASSNAME, "saveStartupPreferences", "Cannot keep the Startup Pages of " + windowId, e);
		}
	}

	private static Preference preference(String name, List values) {
		PreferenceAdapter p = new PreferenceAdapter(name);
		p.setValues(values);
		return p;
	}

	private static PreferenceService preferenceService() throws Exception {
		// The service is looked up by the interface's class name, not by a Constants key.
		return (PreferenceService) ServiceManager.getService(PreferenceService.class.getName());
	}
}
