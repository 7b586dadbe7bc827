package com.ibm.isclite.wccm.navigation;

import org.eclipse.emf.ecore.EObject;

/**
 * A navigation node, such as a favorite; its unique name is its ID in the file.
 */
public interface NavElement extends EObject {
	String getUniqueName();

	void setUniqueName(String uniqueName);

	String getModuleID();

	void setModuleID(String moduleID);

	NodeType getNodeType();

	void setNodeType(NodeType nodeType);

	Title getTitle();

	void setTitle(Title title);
}
