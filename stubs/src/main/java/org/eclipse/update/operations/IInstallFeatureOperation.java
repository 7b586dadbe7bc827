package org.eclipse.update.operations;

/**
 * Stand-in for the Eclipse update manager's operation that installs a feature into a configured site.
 */
public interface IInstallFeatureOperation extends IOperation {
}
