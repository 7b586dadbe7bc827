package com.ibm.isclite.common;

import javax.portlet.PortletPreferences;
import javax.portlet.PortletRequest;
import javax.portlet.ReadOnlyException;

/**
 * Moves StartupPreferences to and from the portlet preferences of the Startup Pages window. StartupUtil keeps
 * them under the same names.
 */
public class StartupPreferencesTransformer {
	/** The page ids, in order. */
	public static final String STARTUP_PAGES = "startupPages";
	public static final String DEFAULT_PAGE = "defaultPage";
	public static final String DEFAULT_VIEW = "defaultView";

	private StartupPreferencesTransformer() {
	}

	/** Fills startupPrefs from the preferences; the default view only when it is shown. */
	public static void loadStartupPreferences(PortletPreferences prefs, boolean showDefaultView, PortletRequest request,
			StartupPreferences startupPrefs) {
		// Appends after any pages startupPrefs already holds. Pass a fresh object, or the list
		// doubles.
		for (String page : prefs.getValues(STARTUP_PAGES, new String[0])) {
			startupPrefs.addStartupPage(startupPrefs.getStartupPagesCount(), page);
		}
		startupPrefs.setDefaultPage(prefs.getValue(DEFAULT_PAGE, ""));
		// When the view is hidden, startupPrefs keeps the default view it already had.
		if (showDefaultView) {
			startupPrefs.setDefaultView(prefs.getValue(DEFAULT_VIEW, ""));
		}
	}

	/** Writes the list and the default page, and the default view when it is shown, into the preferences. */
	public static void fillPreferences(StartupPreferences startupPrefs, boolean showDefaultView, PortletPreferences prefs)
			throws ReadOnlyException {
		// Replaces the whole stored list with the current one, in order.
		prefs.setValues(STARTUP_PAGES, (String[]) startupPrefs.getStartupPages().toArray(new String[0]));
		prefs.setValue(DEFAULT_PAGE, startupPrefs.getDefaultPage());
		// When the view is hidden, the stored default view is left as it is.
		if (showDefaultView) {
			prefs.setValue(DEFAULT_VIEW, startupPrefs.getDefaultView());
		}
	}
}
