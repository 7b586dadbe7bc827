package com.ibm.isclite.wccm.preferences;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

/**
 * The preferences of the user's portlet instances.
 */
public interface Portlets extends EObject {
	/**
	 * The contained PII entries, one for each portlet instance.
	 */
	EList getPii();
}
