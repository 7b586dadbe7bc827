package com.ibm.isclite.indus.deployruntime;

import com.ibm.isclite.deploy.helper.IscDeployCoreException;
import com.ibm.isclite.indus.datastore.deploy.UpdateNavigationForIndus;
import com.ibm.isclite.indus.workspace.RepositoryContext;
import com.ibm.isclite.indus.workspace.WorkSpace;
import com.ibm.isclite.indus.workspace.WorkSpaceException;
import com.ibm.isclite.indus.workspace.WorkSpaceManagerFactory;

import java.io.InputStream;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Brings console components (bundles contributing to IndusComponent) into the console registry files and
 * takes them out again, working on the Administrator workspace.
 */
public class DiscoverComponents {
	private static Logger logger = Logger.getLogger(DiscoverComponents.class.getName());
	private static String CLASSNAME = "DiscoverComponents";
	public static final String NAMESPACE = "com.ibm.isclite.datastore.deploy.DeployRuntime";
	public static final String INDUS_COMPONENT = "IndusComponent";
	/**
	 * Same names and order as UpdateNavigationImpl.FILES and as the parameters of
	 * extractWorkSpace.
	 */
	private static final String[] FILES = { "navigation.xml", "components.xml", "idmap.xml", "portletEntities.xml" };

	private final UpdateNavigationForIndus upNav;

	public DiscoverComponents(UpdateNavigationForIndus upNav) {
		this.upNav = upNav;
	}

	/**
	 * Extracts the four files in this order; the first WorkSpaceException stops the rest and is rethrown as
	 * IscDeployCoreException.
	 */
	public static void extractWorkSpace(WorkSpace workSpace, RepositoryContext rc, String nav, String components, String idmap,
			String pe) throws IscDeployCoreException {
		try {
			workSpace.extract(rc, nav, true);
			workSpace.extract(rc, components, true);
			workSpace.extract(rc, idmap, true);
			workSpace.extract(rc, pe, true);
		} catch (WorkSpaceException e) {
			// Logs only the message; the exception is kept as the cause.
			logger.log(Level.SEVERE, e.getMessage());
			throw new IscDeployCoreException(e.getMessage(), e);
		}
	}

	/** The Administrator workspace with the four registry files extracted afresh. */
	public WorkSpace setupWorkspace() throws IscDeployCoreException, WorkSpaceException {
		WorkSpace ws = WorkSpaceManagerFactory.getManager().getWorkSpace("Administrator");
		// Extracts the files again on every call.
		extractWorkSpace(ws, ws.getRootContext(), FILES[0], FILES[1], FILES[2], FILES[3]);
		return ws;
	}

	/** Adds the installed component bundle's entries to the working registry files: 0, or 108 on failure. */
	public int updateISCRegistry(String featureLabel, int op) {
		logger.entering(CLASSNAME, "updateISCRegistry", featureLabel);
		try {
			// save runs only after register succeeds. A failure at either step returns 108, but a
			// save that fails part way may already have written some files.
			register(featureLabel);
			upNav.save();
		} catch (IscDeployCoreException e) {
			logger.log(Level.SEVERE, e.getMessage(), e);
			return 108;
		}
		return 0;
	}

	private void register(String componentId) throws IscDeployCoreException {
		Bundle bundle = Platform.getBundle(componentId);
		// Only an installed bundle with plugin.xml at its root can be registered.
		URL pluginXml = bundle == null ? null : bundle.getEntry("plugin.xml");
		if (pluginXml == null) {
			throw new IscDeployCoreException("No installed bundle with a plugin.xml: " + componentId);
		}
		try (InputStream in = pluginXml.openStream()) {
			NodeList extensions = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getElementsByTagName("extension");
			for (int i = 0; i < extensions.getLength(); i++) {
				Element ext = (Element) extensions.item(i);
				// Only the bundle's first IndusComponent extension is used.
				if ((NAMESPACE + "." + INDUS_COMPONENT).equals(ext.getAttribute("point"))) {
					upNav.addComponent(componentId, ext);
					// Returning here skips the "contributes no" failure below.
					return;
				}
			}
		} catch (Exception e) {
			// Wraps failures to read or parse plugin.xml, and runtime failures from addComponent.
			throw new IscDeployCoreException("Cannot read the plugin.xml of " + componentId, e);
		}
		throw new IscDeployCoreException(componentId + " contributes no " + INDUS_COMPONENT);
	}

	/** Marks the four registry files changed and commits them from the workspace to the console home. */
	public void synchRepository(WorkSpace ws) throws WorkSpaceException {
		RepositoryContext rc = ws.getRootContext();
		for (String f : FILES) {
			// All four files are marked modified, even those that did not change.
			rc.notifyChanged(RepositoryContext.MODIFIED, f);
		}
		ws.synch(rc);
	}

	/** Drops the component's entries from the working registry files: 0, or 108 on failure. */
	public int removeISCComponent(String componentId) {
		logger.entering(CLASSNAME, "removeISCComponent", componentId);
		// Removing a component that has no entries changes nothing, but the files are still
		// written.
		upNav.removeComponent(componentId);
		try {
			upNav.save();
		} catch (IscDeployCoreException e) {
			logger.log(Level.SEVERE, e.getMessage(), e);
			return 108;
		}
		return 0;
	}

	/**
	 * Registers the installed IndusComponent contributors that the registry files lack, drops the components
	 * whose bundle is gone, and commits the files when anything changed.
	 */
	public void synchronizeEclipseAndISCRegistries() throws IscDeployCoreException, WorkSpaceException {
		logger.entering(CLASSNAME, "synchronizeEclipseAndISCRegistries");
		Set<String> installed = new HashSet<String>();
		IExtensionPoint point = Platform.getExtensionRegistry().getExtensionPoint(NAMESPACE, INDUS_COMPONENT);
		// A missing extension point counts as no component installed, so every registered
		// component is then removed below.
		IExtension[] extensions = point == null ? new IExtension[0] : point.getExtensions();
		for (IExtension ext : extensions) {
			// A component is known by the name of its contributing bundle, the same id that
			// register looks up with Platform.getBundle.
			installed.add(ext.getContributor().getName());
		}
		boolean changed = false;
		for (String id : installed) {
			if (!upNav.componentExists(id)) {
				try {
					// A failed registration is logged and skipped, and the other components go on.
					register(id);
					changed = true;
				} catch (IscDeployCoreException e) {
					logger.log(Level.SEVERE, e.getMessage(), e);
				}
			}
		}
		// This runs after registration, so newly registered components are both installed and
		// listed, and they stay.
		for (String id : upNav.getComponents()) {
			if (!installed.contains(id)) {
				upNav.removeComponent(id);
				changed = true;
			}
		}
		if (changed) {
			// The files must be saved before synchRepository commits them from the workspace.
			upNav.save();
			synchRepository(WorkSpaceManagerFactory.getManager().getWorkSpace("Administrator"));
		}
		// The exit log records whether anything was committed.
		logger.exiting(CLASSNAME, "synchronizeEclipseAndISCRegistries", Boolean.valueOf(changed));
	}
}
