package org.eclipse.update.operations;

/**
 * Stand-in for the Eclipse update manager's operation listener; the console only ever passes null.
 */
public interface IOperationListener {
}
