package com.ibm.isclite.wccm.preferences;

import org.eclipse.emf.ecore.EObject;

/**
 * The document of a user's prefs.xml; its one element is the preferences.
 */
public interface DocumentRoot extends EObject {
	/**
	 * A single containment: setting another Preferences replaces the one held.
	 */
	Preferences getPreferences();

	void setPreferences(Preferences preferences);
}
