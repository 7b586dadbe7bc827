package com.ibm.isclite.datastore;

import com.ibm.isclite.wccm.navigation.NavigationPackage;
import com.ibm.isclite.wccm.navigation.Title;

/**
 * Helpers for the console's data stores.
 */
public class DatastoreUtil {

	private DatastoreUtil() {
	}

	/** A navigation title with the text. */
	public static Title createTitle(String text) {
		// Each call makes a new Title through the navigation model's factory. The caller attaches
		// it where it belongs.
		Title title = NavigationPackage.eINSTANCE.getNavigationFactory().createTitle();
		title.setValue(text);
		return title;
	}
}
