package org.eclipse.update.internal.operations;

import java.io.File;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.update.configuration.IConfiguredSite;
import org.eclipse.update.core.IFeature;
import org.eclipse.update.internal.core.FolderFeature;
import org.eclipse.update.internal.core.FolderSite;
import org.eclipse.update.operations.IOperationListener;
import org.eclipse.update.operations.IUninstallFeatureOperation;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleException;

/**
 * Stand-in for the Eclipse update manager's uninstall operation: uninstalls the feature's bundles that are
 * still installed and deletes its plugin jars and feature jar from the configured site; the framework needs
 * nothing more, so it answers false, as it does with no feature.
 */
public class UninstallOperation implements IUninstallFeatureOperation {
	private final IFeature feature;

	public UninstallOperation(IConfiguredSite site, IFeature feature) {
		this.feature = feature;
	}

	public boolean execute(IProgressMonitor monitor, IOperationListener listener) throws CoreException {
		if (feature == null) {
			return false;
		}
		FolderFeature f = (FolderFeature) feature;
		for (File jar : f.getPluginJars()) {
			Bundle b = FolderSite.bundle(jar);
			try {
				if (b != null) {
					b.uninstall();
				}
			} catch (BundleException e) {
				throw new CoreException(e.getMessage(), e);
			}
			delete(jar);
		}
		delete(f.getJar());
		return false;
	}

	private static void delete(File file) throws CoreException {
		if (file.exists() && !file.delete()) {
			throw new CoreException("Cannot delete " + file, null);
		}
	}
}
