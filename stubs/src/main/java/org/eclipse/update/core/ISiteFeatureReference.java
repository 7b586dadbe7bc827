package org.eclipse.update.core;

/**
 * Stand-in for the Eclipse update manager's reference from a site to one of its features.
 */
public interface ISiteFeatureReference extends IFeatureReference {
}
