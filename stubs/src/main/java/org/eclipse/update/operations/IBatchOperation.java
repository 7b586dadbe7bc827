package org.eclipse.update.operations;

/**
 * Stand-in for the Eclipse update manager's operation that runs several install operations.
 */
public interface IBatchOperation extends IOperation {
}
