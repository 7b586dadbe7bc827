package org.eclipse.update.internal.operations;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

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
import org.osgi.framework.wiring.FrameworkWiring;

/**
 * Stand-in for the Eclipse update manager's uninstall operation: uninstalls the feature's bundles that are
 * still installed and deletes its plugin jars and feature jar from the configured site; the framework needs
 * nothing more, so it answers false, as it does with no feature. The framework's listeners get their events on
 * one thread; the unconfigure operation holds it, so that no listener works on a bundle while it is uninstalled
 * (a resource looked up in a bundle being uninstalled resolves it again), and this operation lets it go once the
 * bundles are uninstalled. The jars are deleted only after the framework has refreshed its wiring, an event that
 * comes after the bundles' UNINSTALLED events: the listeners can still read an uninstalled bundle's jar.
 */
public class UninstallOperation implements IUninstallFeatureOperation {
	private static CountDownLatch heldEvents = new CountDownLatch(0);
	private final IFeature feature;

	/**
	 * The site is ignored, unlike Eclipse, which removes the feature from that site.
	 */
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
		}
		heldEvents.countDown();
		afterEvents(() -> {
		});
		for (File jar : f.getPluginJars()) {
			delete(jar);
		}
		delete(f.getJar());
		return false;
	}

	/** Holds the framework's event thread, once it has delivered the events so far, until the next uninstall (30 s at most). */
	static void holdEvents() {
		CountDownLatch release = new CountDownLatch(1);
		heldEvents = release;
		afterEvents(() -> await(release));
	}

	/** Refreshes the wiring of the bundles pending removal; the task runs on the event thread after the events so far. */
	private static void afterEvents(Runnable task) {
		CountDownLatch reached = new CountDownLatch(1);
		FolderSite.context().getBundle(0).adapt(FrameworkWiring.class).refreshBundles(null, event -> {
			reached.countDown();
			task.run();
		});
		await(reached);
	}

	private static void await(CountDownLatch latch) {
		try {
			latch.await(30, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	private static void delete(File file) throws CoreException {
		if (file.exists() && !file.delete()) {
			throw new CoreException("Cannot delete " + file, null);
		}
	}
}
