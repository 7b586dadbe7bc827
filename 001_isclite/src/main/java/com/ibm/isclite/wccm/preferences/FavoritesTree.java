package com.ibm.isclite.wccm.preferences;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

/**
 * The user's favorites, as navigation elements.
 */
public interface FavoritesTree extends EObject {
	/**
	 * The contained NavElements; adding one moves it out of its previous container.
	 */
	EList getFavorites();
}
