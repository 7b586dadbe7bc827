/*
 * Declares the preferences metamodel in code inside the constructor of the single eINSTANCE,
 * building the classes from the leaves up so each containment names a class that already exists.
 * Referring to NavigationPackage.eINSTANCE for the favorites means loading this class loads the
 * navigation package first.
 */
package com.ibm.isclite.wccm.preferences;

import com.ibm.isclite.wccm.ModelPackage;
import com.ibm.isclite.wccm.navigation.NavigationPackage;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EcorePackage;
import org.eclipse.emf.ecore.util.ExtendedMetaData;

/**
 * The preferences model of prefs.xml: DocumentRoot holds Preferences (the root element, in this package's
 * namespace), which holds a FavoritesTree of navigation elements and Portlets with a PII (id as ID) per portlet
 * instance, each with its PortletPreference entries (windowName, readOnly, values).
 */
public class PreferencesPackage extends ModelPackage {
	public static final String NS_URI = "http:///com/ibm/isclite/wccm/preferences.ecore";
	public static final PreferencesPackage eINSTANCE = new PreferencesPackage();

	final EClass documentRoot;
	final EClass preferences;
	final EClass favoritesTree;
	final EClass portlets;
	final EClass pii;
	final EClass portletPreference;

	private PreferencesPackage() {
		super(NS_URI, "preferences", new PreferencesFactory());
		portletPreference = eClass("PortletPreference");
		attribute(portletPreference, "windowName", EcorePackage.Literals.ESTRING, false);
		attribute(portletPreference, "readOnly", EcorePackage.Literals.EBOOLEAN, false);
		attribute(portletPreference, "value", EcorePackage.Literals.ESTRING, true);

		pii = eClass("PII");
		// id becomes the ID attribute of PII, so a portlet instance can be looked up by its id
		// within its resource.
		attribute(pii, "id", EcorePackage.Literals.ESTRING, false).setID(true);
		containment(pii, "portletPreference", portletPreference, true);

		portlets = eClass("Portlets");
		containment(portlets, "pii", pii, true);

		favoritesTree = eClass("FavoritesTree");
		// Favorites are NavElement objects of the navigation model, held here by containment.
		containment(favoritesTree, "favorites", NavigationPackage.eINSTANCE.getNavElement(), true);

		preferences = eClass("Preferences");
		containment(preferences, "favoritesTree", favoritesTree, false);
		containment(preferences, "portlets", portlets, false);

		documentRoot = eClass("DocumentRoot");
		ExtendedMetaData.INSTANCE.setName(documentRoot, "");
		// The containment returned here is given this package's namespace, so the preferences
		// element is matched as a name qualified by that namespace.
		EReference root = containment(documentRoot, "preferences", preferences, false);
		ExtendedMetaData.INSTANCE.setNamespace(root, NS_URI);
	}

	public PreferencesFactory getPreferencesFactory() {
		return (PreferencesFactory) getEFactoryInstance();
	}
}
