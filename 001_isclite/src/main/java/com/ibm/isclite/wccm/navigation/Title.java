package com.ibm.isclite.wccm.navigation;

import org.eclipse.emf.ecore.EObject;

/**
 * The title of a navigation element, written as the text of its element.
 */
public interface Title extends EObject {
	/**
	 * Stored under the feature "value", which is mapped to the element text.
	 */
	String getValue();

	void setValue(String value);
}
