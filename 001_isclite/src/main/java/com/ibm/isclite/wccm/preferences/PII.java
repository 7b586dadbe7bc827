package com.ibm.isclite.wccm.preferences;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

/**
 * The preferences of one portlet instance; its id is its ID in the file.
 */
public interface PII extends EObject {
	/**
	 * The ID attribute, so a PII can be looked up by it.
	 */
	String getId();

	void setId(String id);

	EList getPortletPreference();
}
