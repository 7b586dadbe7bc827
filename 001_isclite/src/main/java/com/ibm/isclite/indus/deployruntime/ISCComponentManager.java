/*
 * Installs and removes console components in two layers: an Eclipse feature on a configured site,
 * and the matching entries in the console's navigation, portlet and security registries. The
 * constructor picks the target Eclipse site from the profile property and rebuilds the navigation
 * object from the Administrator workspace. deployISCComponent installs each feature of a zip
 * update site, registers it through DiscoverComponents and synchronizes the workspace, and
 * uninstalls the feature from Eclipse if registration fails. undeployISCComponent reverses this
 * and reports a numeric result code. Both paths share upNav, targetSite and restartRequired.
 */
package com.ibm.isclite.indus.deployruntime;

import com.ibm.isclite.datastore.deploy.UpdateNavigationImpl;
import com.ibm.isclite.deploy.helper.IscDeployCoreException;
import com.ibm.isclite.indus.datastore.deploy.UpdateNavigationForIndus;
import com.ibm.isclite.indus.deployruntime.activator.DeployRuntimeActivator;
import com.ibm.isclite.indus.service.portletregistry.mbr.MBRRegistry;
import com.ibm.isclite.indus.service.roles.PropertiesLoader;
import com.ibm.isclite.indus.workspace.WorkSpace;
import com.ibm.isclite.indus.workspace.WorkSpaceException;
import com.ibm.isclite.indus.workspace.WorkSpaceManagerFactory;
import com.ibm.isclite.runtime.Constants;
import com.ibm.isclite.runtime.CoreException;
import com.ibm.isclite.service.ServiceManager;
import com.ibm.isclite.service.portletregistry.PortletRegistryService;
import com.ibm.isclite.service.security.SecurityService;

import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.Platform;
import org.eclipse.update.configuration.IConfiguredSite;
import org.eclipse.update.core.IFeature;
import org.eclipse.update.core.IFeatureReference;
import org.eclipse.update.core.ISite;
import org.eclipse.update.core.ISiteFeatureReference;
import org.eclipse.update.core.SiteManager;
import org.eclipse.update.core.VersionedIdentifier;
import org.eclipse.update.internal.operations.UnconfigOperation;
import org.eclipse.update.internal.operations.UninstallOperation;
import org.eclipse.update.operations.IInstallFeatureOperation;
import org.eclipse.update.operations.IOperation;
import org.eclipse.update.operations.IUnconfigFeatureOperation;
import org.eclipse.update.operations.IUninstallFeatureOperation;
import org.eclipse.update.operations.OperationsManager;
import org.osgi.framework.Bundle;

public class ISCComponentManager {

	private static Logger logger = Logger.getLogger(ISCComponentManager.class
			.getName());
	private static String CLASSNAME = "ISCComponentManager";

	/**
	 * Placeholder path; deployISCComponent overwrites it with the zip path before any use.
	 */
	private String updateSite = "c:/lwctemp3/HelloUpdate/";
	private String targetSite = "/isc/eclipse/";
	
	/**
	 * When false, a deploy applies Eclipse changes at once and registers the component; when true,
	 * the install is left pending and recorded as 0 without registration.
	 */
	private boolean restartRequired = false;
	/**
	 * Navigation data whose componentExists decides which features a deploy skips and whether an
	 * undeploy has anything to remove.
	 */
	private UpdateNavigationForIndus upNav = null;

	public static boolean logging = true;

	Properties props = null;

	public ISCComponentManager() {
		logger.entering(ISCComponentManager.CLASSNAME, "ISCComponentManager");

		/***********************************************************************
		 * get the profile name
		 **********************************************************************/
		String profile = PropertiesLoader.getProperties().getProperty(
				"isc.profilename");
		if (logger.isLoggable(Level.FINE)) logger.fine("profile is : " + profile);
		// An empty or missing property keeps the default; for example, isc.profilename=myprof
		// gives "/myprof/eclipse/".
		if ((profile != null) && (profile.length() > 0)) {
			targetSite = "/" + profile + "/eclipse/";
			if (logger.isLoggable(Level.FINE)) logger.fine("targetsite is " + targetSite);
		} else
			logger.warning(Messages.getString("ISCComponentManager.profilenotset") + targetSite);

		try {
			upNav = DeployRuntimeActivator.getUpdateNavigationObject();
			WorkSpace ws = WorkSpaceManagerFactory.getManager().getWorkSpace(
					"Administrator");
			if (logger.isLoggable(Level.INFO)) logger.log(Level.INFO, Messages.getString("ISCComponentManager.gotworkspace")); //$NON-NLS-1$
			// Writes the workspace's four XML files out first, so the navigation object built
			// below from ws.getUserPath() reads current data.
			DiscoverComponents.extractWorkSpace(ws, ws.getRootContext(), "navigation.xml",
					"components.xml", "idmap.xml", "portletEntities.xml");
			if (logger.isLoggable(Level.INFO)) logger.log(Level.INFO, Messages
					.getString("ISCComponentManager.extractedworkspace")); //$NON-NLS-1$

			// The activator's navigation object is destroyed before this instance switches to its
			// own object built on the workspace path.
			upNav.destroy();

			// create new instance of upnav object
			String navLocation = ws.getUserPath();
			upNav = new UpdateNavigationImpl(navLocation);

		} catch (WorkSpaceException wse) {			
			logger.severe(Messages.getString("ISCComponentManager.errorloadingws"));
		}

		catch (IscDeployCoreException ie) {
			logger.severe(Messages
					.getString("ISCComponentManager.severeexception")
					+ ie);

		}
		logger.exiting(CLASSNAME, ISCComponentManager.CLASSNAME);
	}

	/**
	 * 
	 * Deploy a component in ISC
	 * Parameters
	 *            - the component which is to be deployed
	 * @return map of feature label to result code
	 */
	public HashMap deployISCComponent(String componentZip) {
		logger.entering(ISCComponentManager.CLASSNAME, "deployISCComponent");
		DiscoverComponents dc = null;
		this.updateSite = componentZip;
		
		// A null return means the prerequisite check failed; otherwise a map is always returned.
		if (!preReqCheck()) return null;
		
		// A fresh DiscoverComponents is created for each call and shares this manager's current
		// navigation object.
		dc = new DiscoverComponents(this.upNav);
		
		HashMap resultMap = deployToEclipseAndISC(updateSite, targetSite, dc);
		
		logger.exiting(ISCComponentManager.CLASSNAME, "deployISCComponent"
				+ resultMap);
		return resultMap;
	}

	/**
	 * 
	 * Undeploy a component in ISC
	 * Parameters
	 *            - the component which is to be undeployed
	 * @return int
	 */
	public int undeployISCComponent(String componentName) {
		logger.entering(CLASSNAME, "undeployISCComponent:" + componentName);
		// 108 is returned if the workspace cannot be set up. 200 means the component is not in
		// navigation, 555 that the Eclipse uninstall failed, and 0 is success.
		int rc = 108;
		DiscoverComponents dc = null;
		dc = new DiscoverComponents(this.upNav);

		WorkSpace ws = null;
		try {
			ws = dc.setupWorkspace();
		} catch (IscDeployCoreException e) {
			logger.severe(Messages
					.getString("ISCComponentManager.severeexception")
					+ e);
			e.printStackTrace();
			return rc;
		} catch (WorkSpaceException e1) {
			logger.severe(Messages
					.getString("ISCComponentManager.exceptioninworkspace")
					+ e1);
			e1.printStackTrace();
			return rc;
		}

		// #### Check to see if the component is in the nav file

		if (upNav.componentExists(componentName)) {
			rc = dc.removeISCComponent(componentName);
		} else
			rc = 200;

		// Later steps run in sequence: portlet registry cleanup, then Eclipse removal, then
		// workspace sync and security cleanup. The last two run only if the Eclipse removal
		// reported true.
		if (rc == 0) {
			if (logger.isLoggable(Level.FINE)) logger.fine(Messages
					.getString("ISCComponentManager.uninstallsuccess")); //$NON-NLS-1$
			
			removeModuleFromPortletRegistry(componentName);
			
			if (!undeployFromEclipse(this.targetSite, componentName)) {
				if (logger.isLoggable(Level.FINE)) logger.fine(Messages
						.getString("ISCComponentManager.uninstallfailure")
						+ componentName);
				rc = 555;
			} else {
				
				try {
					dc.synchRepository(ws);
				} catch (WorkSpaceException e) {
					e.printStackTrace();
					logger.severe(Messages.getString("ISCComponentManager.exceptionsyncing")); //$NON-NLS-1$
					// A sync failure returns 108 at once, so the security registry entries for the
					// component are left in place.
					return 108;
				}
				
				removeSecurityInfo(componentName);
			}

		} else
			logger.log(Level.SEVERE, Messages
					.getString("ISCComponentManager.uninstallfailure2")
					+ componentName);

		logger.exiting(CLASSNAME, "undeployISCComponent" + rc);
		return rc;
	}

	/**
	 * removeSecurityInfo
	 * @param componentName
	 */
	private void removeSecurityInfo(String componentName) {
		// A null first argument is passed to cleanSecurityRegistry. Failing to obtain the service
		// is only a warning, so undeploy continues.
		logger.entering(CLASSNAME, "removeSecurityInfo"
				+ componentName);
		SecurityService secSrv = null;
		
		try {
 			secSrv = (SecurityService) ServiceManager.getService("com.ibm.isclite.service.security.SecurityService");
			secSrv.cleanSecurityRegistry(null, componentName);
		} catch (CoreException e) {
			logger.warning(Messages.getString("ISCComponentManager.ErrorgetSecServ"));
		}

		logger.exiting(CLASSNAME, "removeSecurityInfo");
	}

	/**
	 * getWebAppName
	 * @param appId
	 * @return webApp > found 
	 *         null > no PortletApp nor WebApp found
	 */
	public String[] getWebAppNames(String appId) {
		// The result is parallel to the portlet application definitions for appId: each entry is
		// the web application name, read reflectively via getWebApplicationDefinition and then
		// getName. It is null when no definitions are found.
		final String rMethod = "getWebAppName( String appId )";

		if (logger.isLoggable(Level.FINER))
			logger.entering(CLASSNAME, rMethod, appId);

		Object[] portletApp = MBRRegistry.getPortletApplicationDefinitions(appId);
				
		if (portletApp == null) {
			if (logger.isLoggable(Level.FINE))
				logger.logp(Level.FINE, CLASSNAME, rMethod,
						"PortletApp not found");
			
			if (logger.isLoggable(Level.FINER))
				logger.exiting(CLASSNAME, rMethod, null);
			
			return null;
		}
		
		String []wad_names = new String [portletApp.length];
		String wad_name;
		
		for(int i=0; i<portletApp.length; i++ ) {

			Object pApp = portletApp[i];
			if (logger.isLoggable(Level.FINER))
				logger.logp(Level.FINER, CLASSNAME, rMethod,
						"PortletApp found:\n" + pApp);
	
			Object app = MBRRegistry.getValue(pApp,
												 "getWebApplicationDefinition");
			if (logger.isLoggable(Level.FINER))
				logger.logp(Level.FINER, CLASSNAME, rMethod,
						"WebApp found:\n" + app);

			wad_name = (String)MBRRegistry.getValue(app, "getName");
			if (logger.isLoggable(Level.FINER))
				logger.logp(Level.FINER, CLASSNAME, rMethod,
						"wad_name = " + wad_name);
			
			wad_names[i] = wad_name;
		}
		
		return wad_names;
	}

	/**
	 * removeModuleFromPortletRegistry
	 * @param appId
	 */
	public void removeModuleFromPortletRegistry(String appId) {
		final String rMethod = "removeModuleFromPortletRegistry( String appId )";

		if (logger.isLoggable(Level.FINER))
			logger.entering(CLASSNAME, rMethod, appId);

		// A null result skips the cleanup loop below, but the service lookup is still attempted.
		String []wad_names = getWebAppNames( appId );
		
		PortletRegistryService portletRegistrySrv = null;

		// Get PortletRegistry Service
		try {
			portletRegistrySrv = (PortletRegistryService) ServiceManager
					.getService(Constants.PORTLET_REGISTRY_SERVICE);
		} catch (CoreException e) {
			// Without the registry service nothing is cleaned, and the caller is not told about
			// the failure.
			logger
					.logp(Level.SEVERE, CLASSNAME, rMethod,
							Messages
									.getString("ISCComponentManager.ErrorgetPortletReg")
									+ e.getMessage());
			logger.exiting(CLASSNAME, rMethod);
			return;
		}

		if (portletRegistrySrv != null && wad_names != null) {
			for (int i = 0; i < wad_names.length; i++) {
				// clean port registry
				portletRegistrySrv.cleanPortletRegistry(wad_names[i], appId);
				
			}
		}
		logger.exiting(CLASSNAME, rMethod);
	}
	
	private IConfiguredSite getTargetSite(String targetSiteName)
			throws org.eclipse.core.runtime.CoreException,
					MalformedURLException {
		logger.entering(ISCComponentManager.CLASSNAME, "getTargetSite"
				+ targetSiteName);
		URL url = null;
		IConfiguredSite configuredSite = null;

		IConfiguredSite[] sites = SiteManager.getLocalSite()
				.getCurrentConfiguration().getConfiguredSites();

		if (targetSiteName.startsWith("file:///")) {
			url = new URL(targetSiteName);

			for (int i = 0; i < sites.length; i++) {
				if (logger.isLoggable(Level.FINE)) logger.log(Level.FINE,
						"Found configured site: "
								+ sites[i].getSite().getURL().toString());
				if (sites[i].getSite().getURL().equals(url)) {
					configuredSite = sites[i];
					break;
				}
			}
		} else {
			for (int i = 0; i < sites.length; i++) {
				if (logger.isLoggable(Level.FINE)) logger.log(Level.FINE,
						"Found configured site: "
								+ sites[i].getSite().getURL().toString());
				if (sites[i].getSite().getURL().toString().endsWith(
						targetSiteName)) {
					configuredSite = sites[i];
					break;
				}
			}
		}
		logger.exiting(ISCComponentManager.CLASSNAME, "targetInstallSite"
				+ configuredSite);
		return configuredSite;

	}

	/**
	 * The workspace is synchronized only when updateISCRegistry returns 0; any other code is
	 * passed back unchanged for the caller to roll back.
	 */
	private int iscDeploy(String featureLabel, DiscoverComponents dc)
			throws IscDeployCoreException, WorkSpaceException {
		logger.entering(ISCComponentManager.CLASSNAME, "iscDeploy" + featureLabel);
		int rc;
		WorkSpace ws = dc.setupWorkspace();

		rc = dc.updateISCRegistry(featureLabel, 50);
		if (rc == 0) {
			dc.synchRepository(ws);
		}
		logger.exiting(ISCComponentManager.CLASSNAME, "iscDeploy" + rc);
		return rc;
	}

	/**
	 * Map keys and values: "NoTargetSite" gives 3 if the site lookup throws and 108 if no site
	 * matches, and "NoUpdateSite" gives 3 for a bad update site. Otherwise each feature label maps
	 * to 100 if it is already in navigation, 0 on success or a deferred install, 555 on Eclipse
	 * errors, or the iscDeploy code.
	 */
	private HashMap deployToEclipseAndISC(String hostUpdateSite,
			String targetInstallSite, DiscoverComponents dc) {
		logger.entering(ISCComponentManager.CLASSNAME, "deployToEclipseAndISC",
				"hostUpdateSite:" + hostUpdateSite + " targetInstallSite:"
							+ targetInstallSite);
		HashMap operationResults = new HashMap();

		URL url = null;

		ISite site = null;
		IConfiguredSite configuredSite = null;
		ISiteFeatureReference[] refs;

		try {
			configuredSite = getTargetSite(targetInstallSite);
		} catch (org.eclipse.core.runtime.CoreException e1) {
			operationResults.put("NoTargetSite", new Integer(3));
			e1.printStackTrace();
			return operationResults;
		} catch (MalformedURLException e1) {
			operationResults.put("NoTargetSite", new Integer(3));
			e1.printStackTrace();
			return operationResults;
		}
		if (configuredSite != null) {

			url = null;
			try {
				url = new URL("file:///" + hostUpdateSite);
				site = SiteManager.getSite(url, null);
			} catch (MalformedURLException e) {
				operationResults.put("NoUpdateSite", new Integer(3));
				e.printStackTrace();
				return operationResults;
			} catch (org.eclipse.core.runtime.CoreException e) {
				operationResults.put("NoUpdateSite", new Integer(3));
				e.printStackTrace();
				return operationResults;
			}

			IInstallFeatureOperation installOperation = null;
			refs = site.getFeatureReferences();
			if (logger.isLoggable(Level.FINE)) logger.fine("Got update site features: "
					+ refs);

			IOperation op = null;
			// One slot that is refilled for each feature, so each batch operation installs exactly
			// one feature.
			IInstallFeatureOperation[] operations = new IInstallFeatureOperation[1];

			for (int i = 0; i < refs.length; i++) {

				IFeature feature = null;
				String label = "";
				// 108 stays the result if the batch install returns false or iscDeploy throws.
				int rc = 108;
				try {
					feature = refs[i].getFeature(null);
					if(logger.isLoggable(Level.FINE)) logger.fine("Feature--> " + feature);
				
					// The label is the map key. Features that share a label overwrite earlier
					// entries, and a failure before this line records the result under "".
					label = feature.getLabel();

					// install only if the feature label is not already
					// present in the update navigation
					if(!upNav.componentExists(label)) {
						
						installOperation =
							OperationsManager.getOperationFactory().createInstallOperation(configuredSite,
								feature, null, null, null);
					
					operations[0] = installOperation;
					if (logger.isLoggable(Level.FINE))  logger.fine("B4 batch execution");
					op = OperationsManager.getOperationFactory().createBatchInstallOperation(
							operations);
					
					if (logger.isLoggable(Level.FINE)) logger.fine("created operation");
					boolean rc2 = op.execute(null, null);

					if (logger.isLoggable(Level.FINE)) logger.fine("after execution");

					if (rc2) {
					
						// When a restart is required, nothing is applied or registered here and
						// the else branch records 0.
						if (restartRequired == false) {
							OperationsManager.applyChangesNow();
							
							if (logger.isLoggable(Level.FINE)) logger.fine("applied changes now");
				
							logger.log(Level.FINE, "Applied install configuration changes");

							
							rc = iscDeploy(label, dc);
	
							if (rc == 0) {
								// iscDeploy registered the component from the bundle whose symbolic
								// name is the label, so Platform.getBundle finds it here.
								Bundle eclipseBundle = Platform.getBundle(label);
	                            
	                            if(logger.isLoggable(Level.FINE)) logger.logp(Level.FINE, CLASSNAME, "deployToEclipseAndISC",
	                                  "Current state: " + eclipseBundle.getState() + " (RESOLVED=" + Bundle.RESOLVED + ", ACTIVE=" + Bundle.ACTIVE + ")");
								
								@SuppressWarnings("unchecked")
								Dictionary<String, String> headers = eclipseBundle.getHeaders();
								boolean found = false;
								// Looks for an Eclipse-LazyStart header whose key matches exactly
								// and whose value is "true" in any letter case.
								Enumeration<String> keys = headers.keys();
								while(keys.hasMoreElements()){
									String key = keys.nextElement();
									String value = headers.get(key);
									
									if(logger.isLoggable(Level.FINER)) logger.logp(Level.FINE, CLASSNAME, "deployToEclipseAndISC",
											"HEADER: " + key + " : " + value);
									
									if(key.equals("Eclipse-LazyStart") && value.equalsIgnoreCase("true")){
										if(logger.isLoggable(Level.FINE)) logger.logp(Level.FINE, CLASSNAME, "deployToEclipseAndISC", "This bundle has been marked for Eclipse-LazyStart.");
										//found the entry in the manifest header, we don't need to try to force a stop/start.
										found = true;
										break;
									}							
								}
								if(found == false){ //only try to force this bundle's activation lifecycle if it is NOT marked for lazy start
	                                if(logger.isLoggable(Level.FINE)) logger.logp(Level.FINE, CLASSNAME, "deployToEclipseAndISC", "Restarting non-LazyStart bundle to pickup URL addressability setting...");

									// A failed stop or start is only logged at FINE and does not
									// change the already-successful rc of 0.
									try{
										eclipseBundle.stop();
										eclipseBundle.start();
									} catch (Exception e) {
										logger.fine("Could not restart to apply portlet.xmi changes");
									}
								}	//End of if(found == false)
							} else {
								// A nonzero registration code rolls back the Eclipse install, and
								// that code is still recorded for the label.
								undeployFromEclipse(targetInstallSite, label);
							}
						} else
								rc = 0;
					}
					} else
						rc = 100;

				} catch (org.eclipse.core.runtime.CoreException ce) {
					logger.severe("Eclipse CoreException" + ce + Messages
							.getString("ISCComponentManager.detailmsg")
							+ ce.getMessage());
					ce.printStackTrace();
					rc = 555;
				} catch (InvocationTargetException ex) {
					logger.severe("Eclipse InvocationException" + ex
							+ Messages
									.getString("ISCComponentManager.detailmsg")
							+ ex.getMessage());
					ex.printStackTrace();
					rc = 555;
				} catch (IscDeployCoreException e) {
					// Registration exceptions also roll back the install, and the label keeps rc
					// 108.
					e.printStackTrace();
					undeployFromEclipse(targetInstallSite, label);
				} catch (WorkSpaceException e) {
					e.printStackTrace();
					undeployFromEclipse(targetInstallSite, label);
				}
				operationResults.put(label, new Integer(rc));
			} // for
		} else {
			logger.log(Level.SEVERE, Messages
					.getString("ISCComponentManager.targetsitenotfound")
					+ targetInstallSite);
			operationResults.put("NoTargetSite", new Integer(108));
		}
		logger.exiting(ISCComponentManager.CLASSNAME, "deployToEclipseAndISC");
		return operationResults;
	}

	/**
	 * @param targetInstallSite
	 * @param featureID
	 * @return true if the feature was undeployed from Eclipse
	 */
	private boolean undeployFromEclipse(String targetInstallSite,
			String featureID) {
		// Returns false only when no target site is found or anything is thrown; the results of
		// the operations themselves do not affect the return value.
		logger.entering(ISCComponentManager.CLASSNAME,
				"undeployFromEclipse", "featureID" + featureID
						+ " targetInstallSite:" + targetInstallSite);
		boolean rc = true;
		try {
			IConfiguredSite configuredSite = getTargetSite(targetInstallSite);

			if (configuredSite != null) {
				// Placeholders built with a null feature; they are replaced when a site feature's
				// identifier equals featureID, and the last match wins.
				IUninstallFeatureOperation undoOp = new UninstallOperation(configuredSite, (IFeature) null);
				IUnconfigFeatureOperation unconfigOp = new UnconfigOperation(configuredSite, (IFeature) null);
				ISiteFeatureReference[] refs = configuredSite.getSite().getFeatureReferences();

				for (int i = 0; i < refs.length; i++) {

					IFeature feature = refs[i].getFeature(null);
					VersionedIdentifier ver = feature
							.getVersionedIdentifier();
					if (ver.getIdentifier().equals(featureID)) {
						unconfigOp = OperationsManager.getOperationFactory().createUnconfigOperation(configuredSite,
								feature);
						undoOp = OperationsManager.getOperationFactory().createUninstallOperation(
								configuredSite, feature);
						if (logger.isLoggable(Level.FINE)) logger.fine("created operation");
						
					} // if

				} // for

				if (logger.isLoggable(Level.FINE)) logger.fine("b4 uninstall execution");
				// Order used: unconfigure the feature, stop and uninstall the OSGi bundle
				// directly, then run the uninstall operation.
				boolean rc2 = unconfigOp.execute(null,null);

				// stop and uninstall the bundle explicitly
				Bundle eclipseBundle = Platform.getBundle(featureID);
				if (eclipseBundle != null ){
					eclipseBundle.stop();
					eclipseBundle.uninstall();
				}
				
				boolean rc3 = undoOp.execute(null, null);

				if (logger.isLoggable(Level.FINE)) logger.fine("after execution");

				// When both operations return true, only a restart-required warning is logged;
				// otherwise changes are applied immediately.
				if (rc3 && rc2) {
					logger.warning(Messages.getString("ISCComponentManager.restartreq")); //$NON-NLS-1$

				}
				else {
					OperationsManager.applyChangesNow();
					logger.log(Level.FINE, "Applied install configuration changes");
				}

			} else {
				logger.log(Level.SEVERE, "Could not find target site: "
						+ targetInstallSite);
				rc = false;
			}

		} catch (Throwable e) {
			rc = false;
			logger.log(Level.SEVERE,"Exception occurred during undeployFromEclipse" + e);
			e.printStackTrace();
		}
		logger.exiting(ISCComponentManager.CLASSNAME, "undeployFromEclipse" + rc);
		return rc;
	}

	/**
	 * Returns true unconditionally, so deployISCComponent always continues past this check here.
	 */
	public boolean preReqCheck() {
		return true;
	}

	public static void main(String[] args) {
		// Runs the constructor and one deploy of a fixed zip path, and discards the result map.
		new ISCComponentManager()
				.deployISCComponent("c:\\indus2\\com.ibm.ios.lpm_1.0.0.zip");

	}

	public boolean isRestartRequired() {
		return restartRequired;
	}
	
	/**
	 * @param restartReq
	 */
	public void setRestartRequired(String restartReq) {
	
		// Any value other than "true" or "false", in any letter case, null included, leaves the flag
		// unchanged.
		if("true".equalsIgnoreCase(restartReq))
			restartRequired = true;
		else if ("false".equalsIgnoreCase(restartReq))
			restartRequired = false;
	
	}
}
