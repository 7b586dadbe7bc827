/*
 * Defines the navigation metamodel in code, all inside the constructor of the single eINSTANCE:
 * first an EEnum mirroring the Java NodeType, then the Title and NavElement classes with their
 * features. The constructor hands a new NavigationFactory to the superclass, and that factory in
 * turn fetches the EClasses it creates from eINSTANCE, so factory and package depend on each other
 * through that field.
 */
package com.ibm.isclite.wccm.navigation;

import com.ibm.isclite.wccm.ModelPackage;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EEnum;
import org.eclipse.emf.ecore.EEnumLiteral;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.emf.ecore.EcorePackage;
import org.eclipse.emf.ecore.util.ExtendedMetaData;

/**
 * The navigation model: NavElement (uniqueName as ID, moduleID, nodeType, a contained Title) and Title (its
 * value as the element's text).
 */
public class NavigationPackage extends ModelPackage {
	public static final String NS_URI = "http:///com/ibm/isclite/wccm/navigation.ecore";
	public static final NavigationPackage eINSTANCE = new NavigationPackage();

	final EClass navElement;
	final EClass title;

	private NavigationPackage() {
		super(NS_URI, "navigation", new NavigationFactory());
		EEnum nodeType = EcoreFactory.eINSTANCE.createEEnum();
		nodeType.setName("NodeType");
		nodeType.setInstanceClass(NodeType.class);
		// Each literal copies the Java constant's name (its literal, such as modulePage), its
		// value (0 or 1) and the constant itself, so the EEnum's literals stand for the NodeType
		// constants.
		for (NodeType type : NodeType.values()) {
			EEnumLiteral literal = EcoreFactory.eINSTANCE.createEEnumLiteral();
			literal.setName(type.getName());
			literal.setValue(type.getValue());
			literal.setInstance(type);
			nodeType.getELiterals().add(literal);
		}
		getEClassifiers().add(nodeType);

		title = eClass("Title");
		EAttribute value = attribute(title, "value", EcorePackage.Literals.ESTRING, false);
		ExtendedMetaData.INSTANCE.setContentKind(title, ExtendedMetaData.SIMPLE_CONTENT);
		ExtendedMetaData.INSTANCE.setFeatureKind(value, ExtendedMetaData.SIMPLE_FEATURE);
		ExtendedMetaData.INSTANCE.setName(value, ":0");

		// Title is built before NavElement because the title containment below refers to it.
		navElement = eClass("NavElement");
		attribute(navElement, "uniqueName", EcorePackage.Literals.ESTRING, false).setID(true);
		attribute(navElement, "moduleID", EcorePackage.Literals.ESTRING, false);
		attribute(navElement, "nodeType", nodeType, false);
		containment(navElement, "title", title, false);
	}

	public EClass getNavElement() {
		return navElement;
	}

	public NavigationFactory getNavigationFactory() {
		return (NavigationFactory) getEFactoryInstance();
	}
}
