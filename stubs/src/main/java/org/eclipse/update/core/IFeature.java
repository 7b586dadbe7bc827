package org.eclipse.update.core;

/**
 * Stand-in for the Eclipse update manager's feature: a named set of plugins.
 */
public interface IFeature {
	String getLabel();

	VersionedIdentifier getVersionedIdentifier();
}
