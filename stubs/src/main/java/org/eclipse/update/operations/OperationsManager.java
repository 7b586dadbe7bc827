package org.eclipse.update.operations;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.update.internal.core.FolderSite;
import org.eclipse.update.internal.operations.OperationFactory;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleException;

/**
 * Stand-in for the Eclipse update manager's OperationsManager: the operation factory, and applying the
 * configured site to the running framework.
 */
public class OperationsManager {
	private static final OperationFactory FACTORY = new OperationFactory();

	private OperationsManager() {
	}

	public static OperationFactory getOperationFactory() {
		return FACTORY;
	}

	/**
	 * Makes the framework match the configured site: uninstalls the bundles whose plugin jar left the site,
	 * then installs the site's plugin jars that are not installed yet and starts them (lazy bundles by their
	 * activation policy). Every jar is tried; the first failure is thrown at the end.
	 */
	public static void applyChangesNow() throws CoreException {
		File plugins = new File(FolderSite.configured().getFolder(), "plugins");
		String prefix = plugins.toURI().toString();
		BundleException failure = null;
		for (Bundle b : FolderSite.context().getBundles()) {
			String loc = b.getLocation();
			if (loc.startsWith(prefix) && !new File(plugins, loc.substring(prefix.length())).exists()) {
				try {
					b.uninstall();
				} catch (BundleException e) {
					failure = failure == null ? e : failure;
				}
			}
		}
		List<Bundle> added = new ArrayList<Bundle>();
		File[] jars = plugins.listFiles((d, name) -> name.endsWith(".jar"));
		for (int i = 0; jars != null && i < jars.length; i++) {
			if (FolderSite.bundle(jars[i]) == null) {
				try {
					added.add(FolderSite.context().installBundle(jars[i].toURI().toString()));
				} catch (BundleException e) {
					failure = failure == null ? e : failure;
				}
			}
		}
		for (Bundle b : added) {
			try {
				b.start(Bundle.START_ACTIVATION_POLICY);
			} catch (BundleException e) {
				failure = failure == null ? e : failure;
			}
		}
		if (failure != null) {
			throw new CoreException(failure.getMessage(), failure);
		}
	}
}
