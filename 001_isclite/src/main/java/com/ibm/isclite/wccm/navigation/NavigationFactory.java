/*
 * Builds the objects of the navigation model and parses its NodeType values from text. The typed
 * create methods pass the EClass held by NavigationPackage.eINSTANCE to create, which picks the
 * implementation class by EClass name. Both private implementations keep their features in
 * ModelObject and read or write them by the feature name string.
 */
package com.ibm.isclite.wccm.navigation;

import com.ibm.isclite.wccm.ModelObject;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.impl.EFactoryImpl;

/**
 * Creates the objects of the navigation model.
 */
public class NavigationFactory extends EFactoryImpl {

	public EObject create(EClass eClass) {
		// Only the name is checked: an EClass called Title gets a TitleImpl, and every other
		// EClass, whatever package it comes from, gets a NavElementImpl.
		return "Title".equals(eClass.getName()) ? new TitleImpl(eClass) : new NavElementImpl(eClass);
	}

	/** Node types are read as the NodeType constants. */
	public Object createFromString(EDataType eDataType, String value) {
		if (eDataType.getInstanceClass() == NodeType.class) {
			// Matching is on the literal, not the enum name, so "modulePage" yields MODULE_PAGE
			// while "MODULE_PAGE" matches nothing; a null value matches nothing either and ends in
			// the exception below.
			for (NodeType type : NodeType.values()) {
				if (type.getLiteral().equals(value)) {
					return type;
				}
			}
			throw new IllegalArgumentException("The value '" + value + "' is not a valid NodeType");
		}
		return super.createFromString(eDataType, value);
	}

	public NavElement createNavElement() {
		return (NavElement) create(NavigationPackage.eINSTANCE.navElement);
	}

	public Title createTitle() {
		return (Title) create(NavigationPackage.eINSTANCE.title);
	}

	private static class TitleImpl extends ModelObject implements Title {
		TitleImpl(EClass eClass) {
			super(eClass);
		}

		public String getValue() {
			return (String) get("value");
		}

		public void setValue(String value) {
			set("value", value);
		}
	}

	private static class NavElementImpl extends ModelObject implements NavElement {
		NavElementImpl(EClass eClass) {
			super(eClass);
		}

		public String getUniqueName() {
			return (String) get("uniqueName");
		}

		public void setUniqueName(String uniqueName) {
			set("uniqueName", uniqueName);
		}

		public String getModuleID() {
			return (String) get("moduleID");
		}

		public void setModuleID(String moduleID) {
			set("moduleID", moduleID);
		}

		public NodeType getNodeType() {
			return (NodeType) get("nodeType");
		}

		public void setNodeType(NodeType nodeType) {
			set("nodeType", nodeType);
		}

		public Title getTitle() {
			return (Title) get("title");
		}

		public void setTitle(Title title) {
			set("title", title);
		}
	}
}
