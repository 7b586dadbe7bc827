package org.eclipse.update.internal.operations;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.update.configuration.IConfiguredSite;
import org.eclipse.update.core.IFeature;
import org.eclipse.update.core.IFeatureReference;
import org.eclipse.update.core.IVerificationListener;
import org.eclipse.update.internal.core.FolderFeature;
import org.eclipse.update.internal.core.FolderSite;
import org.eclipse.update.operations.IBatchOperation;
import org.eclipse.update.operations.IInstallFeatureOperation;
import org.eclipse.update.operations.IUnconfigFeatureOperation;
import org.eclipse.update.operations.IUninstallFeatureOperation;

/**
 * Stand-in for the Eclipse update manager's operation factory. Installing copies a feature jar and its
 * plugin jars into the configured site's folder; OperationsManager.applyChangesNow brings them into the
 * framework.
 */
public class OperationFactory {

	/**
	 * This stub ignores the optional features, the unconfigured features and the verification
	 * listener, which the Eclipse install operation takes into account; it always copies every
	 * plugin jar the feature lists.
	 */
	public IInstallFeatureOperation createInstallOperation(IConfiguredSite site, IFeature feature, IFeatureReference[] optional,
			IFeature[] unconfigured, IVerificationListener verifier) {
		return (monitor, listener) -> {
			File target = ((FolderSite) site).getFolder();
			FolderFeature f = (FolderFeature) feature;
			copy(f.getJar(), new File(target, "features" + File.separator + f.getJar().getName()));
			for (File jar : f.getPluginJars()) {
				copy(jar, new File(target, "plugins" + File.separator + jar.getName()));
			}
			return true;
		};
	}

	public IBatchOperation createBatchInstallOperation(IInstallFeatureOperation[] operations) {
		return (monitor, listener) -> {
			boolean done = true;
			for (IInstallFeatureOperation op : operations) {
				done &= op.execute(monitor, listener);
			}
			return done;
		};
	}

	public IUnconfigFeatureOperation createUnconfigOperation(IConfiguredSite site, IFeature feature) {
		return new UnconfigOperation(site, feature);
	}

	public IUninstallFeatureOperation createUninstallOperation(IConfiguredSite site, IFeature feature) {
		return new UninstallOperation(site, feature);
	}

	private static void copy(File from, File to) throws CoreException {
		try {
			Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			throw new CoreException("Cannot copy " + from + " to " + to, e);
		}
	}
}
