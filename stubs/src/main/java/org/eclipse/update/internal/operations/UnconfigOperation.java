package org.eclipse.update.internal.operations;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.update.configuration.IConfiguredSite;
import org.eclipse.update.core.IFeature;
import org.eclipse.update.internal.core.FolderFeature;
import org.eclipse.update.internal.core.FolderSite;
import org.eclipse.update.operations.IOperationListener;
import org.eclipse.update.operations.IUnconfigFeatureOperation;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleException;

/**
 * Stand-in for the Eclipse update manager's unconfigure operation: stops the installed bundles of a feature
 * of the configured site, then holds the framework's event thread until the uninstall operation (see there); the
 * framework needs nothing more, so it answers false, as it does with no feature.
 */
public class UnconfigOperation implements IUnconfigFeatureOperation {
	private final IFeature feature;

	/**
	 * The site is ignored, unlike Eclipse, which unconfigures the feature in that site.
	 */
	public UnconfigOperation(IConfiguredSite site, IFeature feature) {
		this.feature = feature;
	}

	public boolean execute(IProgressMonitor monitor, IOperationListener listener) throws CoreException {
		if (feature == null) {
			return false;
		}
		for (java.io.File jar : ((FolderFeature) feature).getPluginJars()) {
			Bundle b = FolderSite.bundle(jar);
			try {
				if (b != null) {
					b.stop();
				}
			} catch (BundleException e) {
				throw new CoreException(e.getMessage(), e);
			}
		}
		UninstallOperation.holdEvents();
		return false;
	}
}
