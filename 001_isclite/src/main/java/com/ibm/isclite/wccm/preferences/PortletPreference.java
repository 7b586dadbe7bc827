package com.ibm.isclite.wccm.preferences;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

/**
 * One portlet preference: its name (windowName), values and read-only flag.
 */
public interface PortletPreference extends EObject {
	String getWindowName();

	void setWindowName(String windowName);

	boolean isReadOnly();

	void setReadOnly(boolean readOnly);

	/**
	 * Multi-valued: one preference holds several string values, in order.
	 */
	EList getValue();
}
