package com.ibm.isclite.wccm;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EFactory;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.emf.ecore.impl.EPackageImpl;
import org.eclipse.emf.ecore.util.ExtendedMetaData;

/**
 * Base of the wccm model packages: each is built in code over Ecore and registered under its namespace,
 * with the extended metadata that gives its XML form (features are unqualified attributes or elements).
 */
public abstract class ModelPackage extends EPackageImpl {

	protected ModelPackage(String nsURI, String name, EFactory factory) {
		super(nsURI, factory);
		setNsURI(nsURI);
		setName(name);
		// The prefix is the package name, so the XML uses that name as its namespace prefix.
		setNsPrefix(name);
	}

	protected EClass eClass(String name) {
		EClass eClass = EcoreFactory.eINSTANCE.createEClass();
		eClass.setName(name);
		getEClassifiers().add(eClass);
		// Element-only content: instances are written with child elements and no mixed text.
		ExtendedMetaData.INSTANCE.setContentKind(eClass, ExtendedMetaData.ELEMENT_ONLY_CONTENT);
		return eClass;
	}

	/** An attribute of the type; many-valued ones are written as elements, single ones as XML attributes. */
	protected EAttribute attribute(EClass eClass, String name, EClassifier type, boolean many) {
		EAttribute attribute = EcoreFactory.eINSTANCE.createEAttribute();
		attribute.setEType(type);
		// Non-unique, so a many-valued attribute keeps repeated values.
		attribute.setUnique(false);
		return (EAttribute) feature(eClass, attribute, name, many,
				many ? ExtendedMetaData.ELEMENT_FEATURE : ExtendedMetaData.ATTRIBUTE_FEATURE);
	}

	/** A containment reference, written as child elements. */
	protected EReference containment(EClass eClass, String name, EClass type, boolean many) {
		EReference reference = EcoreFactory.eINSTANCE.createEReference();
		reference.setEType(type);
		reference.setContainment(true);
		return (EReference) feature(eClass, reference, name, many, ExtendedMetaData.ELEMENT_FEATURE);
	}

	private static EStructuralFeature feature(EClass eClass, EStructuralFeature feature, String name, boolean many, int kind) {
		feature.setName(name);
		// -1 is Ecore's unbounded upper bound.
		feature.setUpperBound(many ? -1 : 1);
		eClass.getEStructuralFeatures().add(feature);
		ExtendedMetaData.INSTANCE.setFeatureKind(feature, kind);
		// The XML name is the feature name unchanged, so renaming a feature changes the file
		// format.
		ExtendedMetaData.INSTANCE.setName(feature, name);
		return feature;
	}
}
