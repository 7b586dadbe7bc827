package com.ibm.isclite.wccm;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.DynamicEObjectImpl;

/**
 * An object of a wccm model; the typed accessors of the model interfaces read and write its features by name.
 */
public class ModelObject extends DynamicEObjectImpl {

	public ModelObject(EClass eClass) {
		super(eClass);
	}

	protected Object get(String feature) {
		// The name must be a feature of this object's EClass.
		return eGet(eClass().getEStructuralFeature(feature));
	}

	protected EList list(String feature) {
		// Only for many-valued features, whose value is an EList.
		return (EList) get(feature);
	}

	protected void set(String feature, Object value) {
		eSet(eClass().getEStructuralFeature(feature), value);
	}
}
