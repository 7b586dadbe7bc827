package com.ibm.isclite.wccm.preferences;

import org.eclipse.emf.ecore.EObject;

/**
 * A user's preferences: the favorites tree and the portlets' preferences.
 */
public interface Preferences extends EObject {
	/**
	 * Both are single containments; setting a new one replaces the held one.
	 */
	FavoritesTree getFavoritesTree();

	void setFavoritesTree(FavoritesTree favoritesTree);

	Portlets getPortlets();

	void setPortlets(Portlets portlets);
}
