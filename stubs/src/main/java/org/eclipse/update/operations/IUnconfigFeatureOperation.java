package org.eclipse.update.operations;

/**
 * Stand-in for the Eclipse update manager's operation that stops the plugins of a feature.
 */
public interface IUnconfigFeatureOperation extends IOperation {
}
