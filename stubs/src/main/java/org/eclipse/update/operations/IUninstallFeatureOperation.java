package org.eclipse.update.operations;

/**
 * Stand-in for the Eclipse update manager's operation that removes a feature and its plugins from a configured site.
 */
public interface IUninstallFeatureOperation extends IOperation {
}
