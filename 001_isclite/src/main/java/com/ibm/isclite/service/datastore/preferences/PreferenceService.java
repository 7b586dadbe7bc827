package com.ibm.isclite.service.datastore.preferences;

import com.ibm.isclite.datastore.DatastoreException;
import com.ibm.isclite.runtime.navigation.Favorites;
import com.ibm.isclite.wccm.preferences.Preferences;

import java.util.Collection;
import java.util.List;

/**
 * The preferences of each user, kept in prefs.xml of the user's folder: favorites and the preferences of the
 * user's portlet instances.
 */
public interface PreferenceService {

	Preferences loadUserPrefs(String userDir) throws DatastoreException;

	/** The stored favorites, as navigation elements. */
	Collection getFavoritesForNavigation(String userDir) throws DatastoreException;

	/** The preferences of the portlet instance, or null when it has none stored. */
	Collection getPortletPreferences(String userDir, String portletInstanceIdentifier) throws DatastoreException;

	/** Replaces the stored preferences of the portlet instance. */
	void storePortletPreferences(String userDir, String portletInstanceIdentifier, Collection preferences)
			throws DatastoreException;

	/** Writes an empty prefs.xml over any existing one. */
	boolean createTemplate(String userDir) throws DatastoreException;

	/** False when the favorite is already stored. */
	boolean createFavorites(Favorites fav) throws DatastoreException;

	/** False when the favorite is not stored. */
	boolean deleteFavorites(Favorites fav) throws DatastoreException;

	/** Changes the title of a stored favorite; false when it is not stored. */
	boolean renameFavorites(Favorites fav) throws DatastoreException;

	boolean deleteUserPortletPreferences(String userDir, List piiList) throws DatastoreException;

	/**
	 * The favorites as stored, unlike getFavoritesForNavigation, which returns them as navigation
	 * elements.
	 */
	Collection getFavorites(String userDir) throws DatastoreException;

	void unload(String userDir) throws DatastoreException;
}
