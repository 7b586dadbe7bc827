package org.eclipse.update.core;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Stand-in for the Eclipse update manager's feature reference.
 */
public interface IFeatureReference {
	IFeature getFeature(IProgressMonitor monitor) throws CoreException;
}
