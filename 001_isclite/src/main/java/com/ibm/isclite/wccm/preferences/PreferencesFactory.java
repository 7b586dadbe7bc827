/*
 * Builds the objects of the preferences model. Each typed create method passes the matching EClass
 * from PreferencesPackage.eINSTANCE to create, which picks the implementation by EClass name. The
 * six private implementations keep their features in ModelObject, reading and writing single
 * values with get and set and reaching many-valued features through list, each addressed by the
 * feature name string.
 */
package com.ibm.isclite.wccm.preferences;

import com.ibm.isclite.wccm.ModelObject;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.impl.EFactoryImpl;

/**
 * Creates the objects of the preferences model.
 */
public class PreferencesFactory extends EFactoryImpl {

	public EObject create(EClass eClass) {
		// The case labels have to stay in step with the class names given in PreferencesPackage; a
		// name with no case, PortletPreference or any unknown one, falls to the default and gets a
		// PortletPreferenceImpl.
		switch (eClass.getName()) {
		case "DocumentRoot":
			return new DocumentRootImpl(eClass);
		case "Preferences":
			return new PreferencesImpl(eClass);
		case "FavoritesTree":
			return new FavoritesTreeImpl(eClass);
		case "Portlets":
			return new PortletsImpl(eClass);
		case "PII":
			return new PIIImpl(eClass);
		default:
			return new PortletPreferenceImpl(eClass);
		}
	}

	public DocumentRoot createDocumentRoot() {
		return (DocumentRoot) create(PreferencesPackage.eINSTANCE.documentRoot);
	}

	public Preferences createPreferences() {
		return (Preferences) create(PreferencesPackage.eINSTANCE.preferences);
	}

	public FavoritesTree createFavoritesTree() {
		return (FavoritesTree) create(PreferencesPackage.eINSTANCE.favoritesTree);
	}

	public Portlets createPortlets() {
		return (Portlets) create(PreferencesPackage.eINSTANCE.portlets);
	}

	public PII createPII() {
		return (PII) create(PreferencesPackage.eINSTANCE.pii);
	}

	public PortletPreference createPortletPreference() {
		return (PortletPreference) create(PreferencesPackage.eINSTANCE.portletPreference);
	}

	/**
	 * Wraps the document root, whose single preferences feature holds the root element of the
	 * file.
	 */
	private static class DocumentRootImpl extends ModelObject implements DocumentRoot {
		DocumentRootImpl(EClass eClass) {
			super(eClass);
		}

		public Preferences getPreferences() {
			return (Preferences) get("preferences");
		}

		public void setPreferences(Preferences preferences) {
			set("preferences", preferences);
		}
	}

	private static class PreferencesImpl extends ModelObject implements Preferences {
		PreferencesImpl(EClass eClass) {
			super(eClass);
		}

		public FavoritesTree getFavoritesTree() {
			return (FavoritesTree) get("favoritesTree");
		}

		public void setFavoritesTree(FavoritesTree favoritesTree) {
			set("favoritesTree", favoritesTree);
		}

		public Portlets getPortlets() {
			return (Portlets) get("portlets");
		}

		public void setPortlets(Portlets portlets) {
			set("portlets", portlets);
		}
	}

	private static class FavoritesTreeImpl extends ModelObject implements FavoritesTree {
		FavoritesTreeImpl(EClass eClass) {
			super(eClass);
		}

		public EList getFavorites() {
			return list("favorites");
		}
	}

	private static class PortletsImpl extends ModelObject implements Portlets {
		PortletsImpl(EClass eClass) {
			super(eClass);
		}

		public EList getPii() {
			return list("pii");
		}
	}

	/**
	 * Holds one portlet instance's id and its list of preference entries.
	 */
	private static class PIIImpl extends ModelObject implements PII {
		PIIImpl(EClass eClass) {
			super(eClass);
		}

		public String getId() {
			return (String) get("id");
		}

		public void setId(String id) {
			set("id", id);
		}

		public EList getPortletPreference() {
			return list("portletPreference");
		}
	}

	/**
	 * Also serves as the fallback class for any EClass name that create does not know.
	 */
	private static class PortletPreferenceImpl extends ModelObject implements PortletPreference {
		PortletPreferenceImpl(EClass eClass) {
			super(eClass);
		}

		public String getWindowName() {
			return (String) get("windowName");
		}

		public void setWindowName(String windowName) {
			set("windowName", windowName);
		}

		public boolean isReadOnly() {
			// The stored value is cast to Boolean and unboxed to the primitive the interface
			// returns.
			return (Boolean) get("readOnly");
		}

		/**
		 * The primitive is boxed to a Boolean on the way in, matching the cast in isReadOnly.
		 */
		public void setReadOnly(boolean readOnly) {
			set("readOnly", readOnly);
		}

		public EList getValue() {
			return list("value");
		}
	}
}
