package org.eclipse.core.runtime;

/**
 * Stand-in for the Eclipse progress monitor; the console only ever passes null.
 */
public interface IProgressMonitor {
}
