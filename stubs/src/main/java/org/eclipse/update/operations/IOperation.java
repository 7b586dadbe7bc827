package org.eclipse.update.operations;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Stand-in for the Eclipse update manager's operation; execute answers true when its change has yet to reach the
 * running framework (by a restart or OperationsManager.applyChangesNow).
 */
public interface IOperation {
	boolean execute(IProgressMonitor monitor, IOperationListener listener) throws CoreException, InvocationTargetException;
}
