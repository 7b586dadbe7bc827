/*
 * Starts the deploy runtime when its OSGi bundle starts. start works out the active profile from
 * system properties, points com.ibm.isclite.home at that profile's runtime directory, registers a
 * bundle listener and readies the Administrator workspace. It extracts the workspace's four XML
 * files through extractWorkSpace, then builds a navigation updater on the workspace user path and
 * hands it to a component discovery pass that synchronizes the registries. The updater is kept in
 * a static field that getUpdateNavigationObject returns; it stays null until start has run, and
 * stop only logs.
 */
package com.ibm.isclite.indus.deployruntime.activator;

import com.ibm.isclite.datastore.deploy.UpdateNavigationImpl;
import com.ibm.isclite.deploy.helper.IscDeployCoreException;
import com.ibm.isclite.indus.datastore.deploy.UpdateNavigationForIndus;
import com.ibm.isclite.indus.deployruntime.DiscoverComponents;
import com.ibm.isclite.indus.service.portletregistry.mbr.osgi.listeners.MBRBundleListener;
import com.ibm.isclite.indus.workspace.RepositoryContext;
import com.ibm.isclite.indus.workspace.WorkSpace;
import com.ibm.isclite.indus.workspace.WorkSpaceException;
import com.ibm.isclite.indus.workspace.WorkSpaceManagerFactory;

import java.io.File;
import java.util.logging.Logger;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

/**
 * Bundle activator for the deploy runtime.
 */
public class DeployRuntimeActivator implements BundleActivator {
	
	private static Logger logger = Logger.getLogger(DeployRuntimeActivator.class.getName());
	private static String CLASSNAME = "DeployRuntimeActivator";
	/**
	 * Set on each start, so a second start replaces the earlier updater with a new one.
	 */
	private static UpdateNavigationForIndus upNav = null;
	/**
	 * Default constructor
	 */
	public DeployRuntimeActivator() {
		super();
	}
	
	private void extractWorkSpace(WorkSpace workSpace, RepositoryContext rc, String nav, String components, String idmap, String pe) throws IscDeployCoreException {
		// Extraction follows the order given; the first WorkSpaceException stops the remaining
		// extractions, is logged at SEVERE and is rethrown wrapped with a localized message.
		try {
			workSpace.extract(rc, nav, true);
			workSpace.extract(rc, components, true);
			workSpace.extract(rc, idmap, true);
			workSpace.extract(rc, pe, true);				
		} catch (WorkSpaceException e) {
			logger.log(java.util.logging.Level.SEVERE, e.getMessage());
			throw new IscDeployCoreException(Messages.getString("DeployRuntimeActivator.unabletoextractws"), e);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.osgi.framework.BundleActivator#start(org.osgi.framework.BundleContext)
	 */
	public void start(BundleContext context) throws Exception {
		
		logger.entering(CLASSNAME, "start");
		
		// Throws NullPointerException if com.ibm.lwi.installArea is unset; forward slashes become
		// the platform separator, so "C:/x/" becomes "C:\x\" on Windows.
		String installArea = System.getProperty("com.ibm.lwi.installArea").replace('/', File.separatorChar);
		String profileprop = System.getProperty("com.ibm.lwi.profile");
		// The profile property holds the name of a second system property, whose value is a
		// comma-separated list of profile names.
		String profilepropvalue = System.getProperty(profileprop);
	
		// Extract the profile name sent by core
		String profilename = profileprop.substring(8);
		String[] profiles = profilepropvalue.split(",");
		String actualprofilename=null;
		// Matching ignores case, so the directory name keeps the spelling found in the list; with
		// several matches the last one wins, and with none the name stays null.
		for(int i=0;i<profiles.length;i++){
			if(profilename.compareToIgnoreCase(profiles[i])==0){
				actualprofilename = profiles[i];
			}
		}
		// No separator is inserted between installArea and "runtime", so the path relies on
		// installArea ending in one.
		String profilePath = installArea+"runtime"+File.separator+actualprofilename;
				System.out.println("================="+profilePath);
		System.setProperty("com.ibm.isclite.home",profilePath);

		byte[] utf8Bytes = System.getProperty("com.ibm.isclite.home").getBytes("UTF-8");
		System.setProperty("com.ibm.isclite.home", new String(utf8Bytes, "UTF-8"));		
		// Logging
		if (logger.isLoggable(java.util.logging.Level.INFO)) {
			logger.log(java.util.logging.Level.INFO, Messages.getString("DeployRuntimeActivator.StartingDeployRuntime")); 
		}
		// Registered before the workspace work below, so bundle events from this point on reach
		// the listener.
		context.addBundleListener(new MBRBundleListener());
		WorkSpace workSpace;
			workSpace = WorkSpaceManagerFactory.getManager().getWorkSpace("Administrator");
		if (logger.isLoggable(java.util.logging.Level.INFO)) {
			logger.log(java.util.logging.Level.INFO, Messages.getString("DeployRuntimeActivator.gotws"));
		}
		extractWorkSpace(workSpace, workSpace.getRootContext(), "navigation.xml", "components.xml", "idmap.xml", "portletEntities.xml");			
		if (logger.isLoggable(java.util.logging.Level.INFO)) {
			logger.log(java.util.logging.Level.INFO, Messages.getString("DeployRuntimeActivator.exws"));	
		}

			// The updater is built only after the four files have been extracted into the
			// workspace.
			String configPath = workSpace.getUserPath();
			upNav = new UpdateNavigationImpl(configPath);			
			DiscoverComponents dc = new DiscoverComponents(upNav);
			if (logger.isLoggable(java.util.logging.Level.INFO)) {
				logger.log(java.util.logging.Level.INFO, Messages.getString("DeployRuntimeActivator.syncregs"));
			}
			dc.synchronizeEclipseAndISCRegistries();
			
		logger.exiting(CLASSNAME, "start");
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.osgi.framework.BundleActivator#stop(org.osgi.framework.BundleContext)
	 */
	public void stop(BundleContext context) throws Exception {
		
		logger.entering(CLASSNAME, "stop");
		
		// Logging
		logger.log(java.util.logging.Level.INFO, Messages.getString("DeployRuntimeActivator.StoppingDeployRuntime"));
		
		logger.exiting(CLASSNAME, "stop");
	}
	
	public static UpdateNavigationForIndus getUpdateNavigationObject(){
		return upNav;
	}
}
