/*
 * Finds the web application, portlet application and portlet definitions that belong to bundles
 * contributing to the IndusComponent extension point. getAllISCBundleNames supplies the bundle
 * names. For each bundle, getWABContextRoot reads the context root from WEB-INF/wab.properties,
 * and getWebAppDisplayName parses WEB-INF/web.xml for the name that callers match against.
 * getWebApplicationDefinitions looks each matching context root up in the web application
 * registry, starting lazy bundles through startWebApp when nothing active matches. The portlet
 * lookups build on that result and call accessors by reflection through getValue. Nothing is
 * cached between calls; the only shared state is the static logger.
 */
package com.ibm.isclite.indus.service.portletregistry.mbr;

import com.ibm.ws.portletcontainer.om.servlet.WebApplicationDefinition;
import com.ibm.ws.portletcontainer.registry.webapplicationdefinitionregistry.WebApplicationDefinitionRegistry;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IContributor;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;

/**
 * Every member is static. The three definition lookups catch any Exception, log a warning and
 * return null instead of throwing, so callers must tell a null (failure) from an empty array (no
 * match).
 */
public class MBRRegistry {
	/**
	 * Passed as the source class in every entering, exiting and logp call, so all records from
	 * this class group under one name.
	 */
	private static final String CLASS_NAME = MBRRegistry.class.getName();
	private static Logger logger = Logger.getLogger(CLASS_NAME);
	
	/**
	 * Returns the registered WebApplicationDefinition objects whose web.xml display name equals
	 * webApplicationName; a null name matches every bundle. A second pass that starts non-active
	 * bundles runs only if the first pass found nothing. Example: with bundles A (active, name
	 * "Console") and B (resolved, name "Console"), the first pass returns A's definition and B is
	 * never started.
	 */
	public static Object[] getWebApplicationDefinitions(String webApplicationName)
	{
		// The argument is embedded in the method label so each log record shows which name was
		// asked for.
		final String METHOD_NAME = "getWebApplicationDefinitions( String name = '"+webApplicationName+"' )";
		logger.entering(CLASS_NAME, METHOD_NAME, webApplicationName);
		if (logger.isLoggable(Level.FINE)){
			logger.logp(Level.FINE, CLASS_NAME, METHOD_NAME, "Entry");
		}
    	try {
    		
    		// Results keep the order of the bundle names returned by the extension registry.
    		Vector results = new Vector();
    		
    		WebApplicationDefinitionRegistry registry = WebApplicationDefinitionRegistry.getInstance();

    		// The first pass picks up the web apps whose bundles are already active.
            
    		String[] iscBundles = getAllISCBundleNames();
            for(int i=0; i<iscBundles.length; i++)
            {
            	String bundleName = iscBundles[i];
            	// Context root and display name are read from the bundle's files on every call,
            	// once per bundle per pass.
            	Bundle wabBundle = Platform.getBundle(bundleName);
    			String cr = getWABContextRoot(wabBundle);
            	String displayName = getWebAppDisplayName(wabBundle);
    			// Only the ACTIVE state counts here, so a bundle that is still STARTING is treated
    			// as not active and waits for the second pass.
    			boolean activeBundle = (wabBundle.getState() == Bundle.ACTIVE);
    	        
    	        if (logger.isLoggable(Level.FINE)){
    	        	logger.logp(Level.FINE, CLASS_NAME, METHOD_NAME, "Bundle / CR / WebAppName / active: "+
    	        			bundleName+" / "+cr+" / "+displayName+" / "+activeBundle);
    			}
    	        
    	        // The match is exact and case-sensitive against the web.xml name; a bundle whose
    	        // name could not be read (null) matches only a null request.
    	        if (webApplicationName == null || webApplicationName.equals(displayName)) {
    	        	if (logger.isLoggable(Level.FINE)){
    	            	logger.logp(Level.FINE, CLASS_NAME, METHOD_NAME, "Bundle matches requested name");
    				}
    	        	if (activeBundle) {
    	        		if (logger.isLoggable(Level.FINE)){
    	                	logger.logp(Level.FINE, CLASS_NAME, METHOD_NAME, "Bundle is active, getting the web app");
    					}
    	        		// The registry is keyed by context root; a null result means nothing is
    	        		// registered for it, and that bundle adds nothing.
    	        		WebApplicationDefinition webApp = registry.getWebApplicationDefinition(cr);
    					if (webApp != null) {
    	    	        	if (logger.isLoggable(Level.FINE)){
    	    	            	logger.logp(Level.FINE, CLASS_NAME, METHOD_NAME, "Web app retrieved, adding it to the return values");
    	    				}
    						results.add(webApp);
    					}
    	        	}
    	        }
           }
            
            // Reaching the second pass means no active matching bundle yielded a definition,
            // either because none matched or because the registry had none for them.
            if (results.size() == 0) {
        		if (logger.isLoggable(Level.FINE)){
                	logger.logp(Level.FINE, CLASS_NAME, METHOD_NAME, "No web apps found on first pass, looking for lazy-start candidates");
            	}

            	// We didn't find any apps on the first pass.  This may mean that the requested web app is not currently started
            	// and might be configured as a lazy-start web app.  We now make a second search through the 
            	// bundles, looking for bundles that are not active.  If we find one and that one matches the desired web app, we 
            	// start it, and then we directly call the web application definition retrieval API again.

                for(int i=0; i<iscBundles.length; i++)
                {
                	String bundleName = iscBundles[i];
                	Bundle wabBundle = Platform.getBundle(bundleName);
        			String cr = getWABContextRoot(wabBundle);
                	String displayName = getWebAppDisplayName(wabBundle);
        			// Every value is recomputed rather than reused from the first pass, so a state
        			// change between the passes is seen here.
        			boolean activeBundle = (wabBundle.getState() == Bundle.ACTIVE);
        	        
        	        if (logger.isLoggable(Level.FINE)){
        	        	logger.logp(Level.FINE, CLASS_NAME, METHOD_NAME, "Bundle / CR / WebAppName / active: "+
        	        			bundleName+" / "+cr+" / "+displayName+" / "+activeBundle);
        			}
        	        
        	        if (webApplicationName == null || webApplicationName.equals(displayName)) {
        	        	if (logger.isLoggable(Level.FINE)){
        	            	logger.logp(Level.FINE, CLASS_NAME, METHOD_NAME, "Bundle matches requested name");
        				}
        	        	// Active bundles are skipped in this pass, because the first pass already
        	        	// asked the registry for them and got nothing.
        	        	if (!activeBundle) {
        	        		if (logger.isLoggable(Level.FINE)){
        	                	logger.logp(Level.FINE, CLASS_NAME, METHOD_NAME, "Bundle is not active, starting it");
        					}
        	        		// startWebApp finds the bundle through the context root declared in
        	        		// the web container extension, not through bundleName, so any
        	        		// contributor declaring cr in a startable state gets started.
        	        		startWebApp(cr);
        	        		if (logger.isLoggable(Level.FINE)){
            	            	logger.logp(Level.FINE, CLASS_NAME, METHOD_NAME, "Attempting to get web app again");
            				}
            	        	// If the definition is still not registered after the start attempt,
            	        	// nothing is added for this bundle and the loop goes on.
            	        	WebApplicationDefinition webApp = registry.getWebApplicationDefinition(cr);
        					if (webApp != null) {
        	    	        	if (logger.isLoggable(Level.FINE)){
        	    	            	logger.logp(Level.FINE, CLASS_NAME, METHOD_NAME, "Web app retrieved, adding it to the return values");
        	    				}
        						results.add(webApp);
        					}
        	        	}
        	        }
               }
            }
            
			// An empty array means no match; null is returned only from the exception path below.
			Object[] r = results.toArray();
			logger.exiting(CLASS_NAME, METHOD_NAME, r);
			return r;
		} catch (Exception e) {
			// Any exception aborts the whole lookup, so results gathered before it are discarded.
			logger.warning("Exception in getWebApplicationDefinitions("+webApplicationName+"): " + e.toString());
			logger.exiting(CLASS_NAME,METHOD_NAME, null);
		}
    	return null;
	}

	
	/**
	 * Scans every extension of the web container application extension point for a configuration
	 * element named contextRoot (any case) whose value equals cr exactly, and starts the
	 * contributing bundle through BundleManager.start. Failures are logged as SEVERE and never
	 * rethrown, so the caller goes on to query the registry in either case.
	 */
	private static void startWebApp(String cr) {
		final String METHOD_NAME = "startWebApp( String contextRoot )";
		
		if (logger.isLoggable(Level.FINER)){
			logger.entering(CLASS_NAME, METHOD_NAME, cr);
		}

		try {
			IExtensionPoint ep = Platform.getPluginRegistry().getExtensionPoint("com.ibm.pvc.webcontainer.application");
			// With no such extension point there is nothing to start, and the method returns
			// quietly.
			if (ep != null) {
				IExtension[] extensions = ep.getExtensions();
				if (logger.isLoggable(Level.FINE)){
					logger.logp(Level.FINE, CLASS_NAME, METHOD_NAME, "Found " + extensions.length + " extensions");
				}
				for (int i = 0; i < extensions.length; ++i) {
					IExtension extension = extensions[i];
					IContributor contributor = extension.getContributor();
					if (logger.isLoggable(Level.FINE)){
						logger.logp(Level.FINE, CLASS_NAME, METHOD_NAME, "  " + i + ": contributor: "+ (contributor == null ? null : contributor.getName()));
					}
					IConfigurationElement[] configElements = extension.getConfigurationElements();
					for (int j = 0; j < configElements.length; ++j) {
						IConfigurationElement e = configElements[j];
						String name = e.getName();
						String value = e.getValue();
						if (logger.isLoggable(Level.FINE)){
							logger.logp(Level.FINE, CLASS_NAME, METHOD_NAME, "  " + i + ": Configuration Element " + j + ": " + name + " : " + value);
						}
						if ("contextRoot".equalsIgnoreCase(name) && cr.equals(value)) {
							// The contributor's name is used as the bundle symbolic name for the
							// lookup and for the start call.
							String bundleName = extension.getContributor().getName();
							Bundle webapp_bundle = Platform.getBundle(bundleName);
							// Only STARTING or RESOLVED bundles are started; ACTIVE and INSTALLED
							// bundles are left as they are. The loops keep going after a match, so
							// every extension declaring the same context root gets its own start
							// attempt.
							if ((webapp_bundle.getState() == Bundle.STARTING)
									|| (webapp_bundle.getState() == Bundle.RESOLVED)) {
								BundleManager.start(bundleName);
							}
						}
					}
				}
			}
		} catch (Exception e) {
			logger.logp(Level.SEVERE, CLASS_NAME, METHOD_NAME, "Exception while starting web app for context root '"+cr+"': " + e.getMessage());
		}
		
		if (logger.isLoggable(Level.FINER)){
			logger.exiting(CLASS_NAME, METHOD_NAME);
		}
	}
	
	
 	/**
 	 * Returns the portlet application definitions held by every web application definition,
 	 * keeping those whose getAppId equals appId; a null appId keeps all of them. Because it asks
 	 * for all web apps with a null name, it can trigger the lazy-start pass of
 	 * getWebApplicationDefinitions.
 	 */
 	public static Object[] getPortletApplicationDefinitions(String appId)
	{
		final String METHOD_NAME = "getPortletApplicationDefinitions( String appId = '"+appId+"' )";
		logger.entering(CLASS_NAME, METHOD_NAME);
    	try {
    		
    		Vector results = new Vector();

    		// A null here, from a failed web app lookup, makes the length access throw, and the
    		// catch below turns that into a null result.
    		Object[] wapds = getWebApplicationDefinitions(null);
    		for (int i = 0; i < wapds.length; ++i) {
	    		// Reflection lets this work on Object. When the accessor is missing or fails,
	    		// getValue returns null, and the getAppId call on that null also yields null.
	    		Object wapd = getValue(wapds[i], "getPortletApplicationDefinition");
	    		String theAppId = (String) getValue(wapd, "getAppId");
    			// With a null appId every entry is added, including a null one from a failed
    			// accessor; with a non-null appId a null id never matches.
    			if (appId == null || appId.equals(theAppId)) {
    				results.add(wapd);
    			}
			}
			Object[] r = results.toArray();
			logger.exiting(CLASS_NAME, METHOD_NAME, r);
			return r;
		} catch (Exception e) {
			logger.warning("Exception in getPortletApplicationDefinitions("+appId+"): " + e.toString());
			logger.exiting(CLASS_NAME, METHOD_NAME, null);
		}
    	return null;
	}

	
 	/**
 	 * Returns every portlet definition, across all portlet applications, whose getName equals
 	 * portletName; a null name returns all of them. Each application's portlet list is walked
 	 * through its own iterator() method, called by reflection.
 	 */
 	public static Object[] getPortletDefinitions(String portletName)
	{
		final String METHOD_NAME = "getPortletDefinitions( String name = '"+portletName+"' )";
		logger.entering(CLASS_NAME, METHOD_NAME);
    	try {
    		
    		Vector results = new Vector();

    		Object[] portletApps = getPortletApplicationDefinitions(null);
    		for (int i = 0; i < portletApps.length; ++i) {
	    		Object portletList = getValue(portletApps[i], "getPortletDefinitionList");
	    		// If the list accessor yielded null, getValue returns null here too, the hasNext
	    		// call throws, and the whole lookup returns null through the catch below.
	    		Iterator it = (Iterator)getValue(portletList, "iterator");
    			while (it.hasNext()) {
    				Object pd = it.next();
    				String theName = (String) getValue(pd, "getName");
    				// The match is exact and case-sensitive; a portlet whose name accessor yielded
    				// null matches only a null request.
    				if (portletName == null || portletName.equals(theName)) {
    					results.add(pd);
    				}
    			}
			}
			Object[] r = results.toArray();
			logger.exiting(CLASS_NAME, METHOD_NAME, r);
			return r;
		} catch (Exception e) {
			logger.warning("Exception in getPortletDefinitions("+portletName+"): " + e.toString());
			logger.exiting(CLASS_NAME, METHOD_NAME, null);
		}
    	return null;
	}

	
	/**
	 * Shorthand for calling a public method that takes no arguments.
	 */
	public static Object getValue(Object instance, String methodName)
	{
		return getValue(instance, methodName, new Class[0], new Object[0]);
	}
	
	
	/**
	 * Calls the public method methodName (getMethod also finds inherited public methods) with the
	 * given argument types and values, and returns its result. Every handled failure is logged as
	 * a warning and returns null, which looks the same as a method that really returned null.
	 */
	public static Object getValue(Object instance, String methodName, Class[] parmClasses, Object[] parmValues)
	{
		Method method = null;
		try {
			method = instance.getClass().getMethod(methodName, parmClasses);
			// setAccessible(true) turns off Java access checks, so invoke works on a public method
			// declared by a non-public implementation class.
			method.setAccessible(true);
		} catch (NoSuchMethodException e) {
			logger.warning("NoSuchMethodException: " + e.toString());
			method = null;
			return null;
		} catch (SecurityException e) {
			logger.warning("SecurityException: " + e.toString());
			method = null;
			return null;
		} catch (NullPointerException e) {
			logger.warning("NullPointerException: " + e.toString());
			method = null;
			return null;
		}
		
		try {
			// Primitive results come back boxed, and a void method yields null.
			return method.invoke(instance, parmValues);
		} catch (IllegalAccessException e) {
			logger.warning("IllegalAccessException: " + e.toString());
		} catch (IllegalArgumentException e) {
			logger.warning("IllegalArgumentException: " + e.toString());
		} catch (InvocationTargetException e) {
			// Only the wrapper is logged; the exception thrown inside the target method is not
			// unwrapped.
			logger.warning("InvocationTargetException: " + e.toString());
		} catch (NullPointerException e) {
			logger.warning("NullPointerException: " + e.toString());
		} catch (ExceptionInInitializerError e) {
			logger.warning("ExceptionInInitializerError: " + e.toString());
		} 
		return null;
	}
	
	
	/**
	 * Collects the symbolic names of the bundles contributing extensions to the IndusComponent
	 * extension point. A bundle contributing several extensions is listed once per extension, so
	 * it is processed that many times by the lookups. Returns an empty array, never null, when the
	 * registry or extension point is unavailable.
	 */
	private static String[] getAllISCBundleNames() {
		final String METHOD_NAME = "getAllISCBundleNames()";
		
		if (logger.isLoggable(Level.FINER)){
			logger.entering(CLASS_NAME, METHOD_NAME);
		}
		
		Vector results = new Vector();

    	IExtensionRegistry registry = null;
    	try {
			// A failure here is only logged; registry stays null and the check below returns an
			// empty array.
			registry = Platform.getExtensionRegistry();
			if (logger.isLoggable(Level.FINER)){
				logger.logp(Level.FINER, CLASS_NAME, METHOD_NAME, "Got Eclipse Extensions Registry");
			}
		} catch (Exception e) {
			logger.logp(Level.SEVERE, CLASS_NAME, METHOD_NAME, "Error getting Eclipse Extensions registry: "
					+ e);
			e.printStackTrace();
		}
		if (registry == null) {
			logger.logp(Level.WARNING, CLASS_NAME, METHOD_NAME, "Unable to retrieve Eclipse Extensions registry.");
			if (logger.isLoggable(Level.FINER)) {
		    	logger.exiting(CLASS_NAME, METHOD_NAME, "<"+results.size()+" names>");
			}
			// The typed zero-length array makes toArray return a String[], so the cast holds.
			return (String[]) results.toArray(new String[0]);
		}
		
		final String ORG_ISCLITE_INDUS_DATASTORE_DEPLOY = "com.ibm.isclite.datastore.deploy.DeployRuntime";
		final String ORG_ISCLITE_INDUS_COMPONENT = "IndusComponent";

		// The two-argument form takes the namespace and the simple extension point name
		// separately.
		IExtensionPoint ep = registry.getExtensionPoint(ORG_ISCLITE_INDUS_DATASTORE_DEPLOY,
				ORG_ISCLITE_INDUS_COMPONENT);
		
		if (logger.isLoggable(Level.FINER)){
			logger.logp(Level.FINER, CLASS_NAME, METHOD_NAME, "Got IndusComponent ExtensionPoint");
		}

		if (ep != null) {
			IExtension[] extensions = ep.getExtensions();

			if (logger.isLoggable(Level.FINER)){
				logger.logp(Level.FINER, CLASS_NAME, METHOD_NAME, "Found " + extensions.length + " extensions");
			}

			if (extensions != null) {
				for (int i = 0; i < extensions.length; ++i) {
					IContributor contributor = extensions[i].getContributor();
					// Extensions without a contributor, or whose contributor has no name, are
					// skipped.
					if (contributor != null) {
						String bundleName = contributor.getName();
						if (logger.isLoggable(Level.FINER)){
							logger.logp(Level.FINER, CLASS_NAME, METHOD_NAME, "extension[" + i + "] bundleName: "
									+ bundleName);
						}
						if (bundleName != null) {
							results.add(bundleName);
						}
					}
				}
			}
		}
		
		if (logger.isLoggable(Level.FINER)){
			logger.exiting(CLASS_NAME, METHOD_NAME, "<"+results.size()+" names>");
		}

		return (String[]) results.toArray(new String[0]);
	}	
	
	
	/**
	 * Returns the webapp.context property from the bundle's WEB-INF/wab.properties, or null when
	 * no source can be opened or the key is absent. Three sources are tried in order, and the
	 * first that opens wins: the bundle resource, the trimmed location opened as a jar, then the
	 * trimmed location read as a directory.
	 */
	private static String getWABContextRoot(Bundle wabBundle)
	{
		final String METHOD_NAME = "getWABContextRoot( Bundle b )";
		if (logger.isLoggable(Level.FINER)){
			logger.entering(CLASS_NAME, METHOD_NAME, wabBundle);
		}

		String contextRoot = null;
		
		// Need to try all 3 ways to get at the wab.properties file.  
		// If bundle is a jar, we might be looking at download location
		// If we can't find it there, we might have a badly formed bundle
		// which is trying to say that it contains a directory structure
		// under system.bundle/WEB-INF/wab.properties and that *that* is a
		// workable directory structure for getting at the properties.
		// If, after all that, we can't find the properties file, we return
		// a null CR.
    	
    	String bundleLocation = wabBundle.getLocation();
    	
    	if (logger.isLoggable(Level.FINE)){
    		logger.logp(Level.FINE, CLASS_NAME, METHOD_NAME, "Bundle location = "+bundleLocation+".");
		}

    	 // If the bundle location looks like a directory or a file, assume that
    	 // the part before the first "/" is garbage and strip it off.  We'll see if anything is there.
    	 
    	int slash = bundleLocation.indexOf("/");
    	// Example: "file:/opt/w.jar" becomes "/opt/w.jar" and is kept if that file exists;
    	// otherwise the leading slash is dropped, giving the relative path "opt/w.jar". A location
    	// with no slash is used as is.
    	if (slash >= 0) {
    	     bundleLocation = bundleLocation.substring(slash);
    	     File f1 = new File(bundleLocation);
    	     if (!f1.exists()) {
    	         if (bundleLocation.length() > 0)
    	             bundleLocation = bundleLocation.substring(1);
    	     }
    	}
    	
    	InputStream configurationInputStream = null;
	    
    	if (configurationInputStream == null) {
    		
    		if (logger.isLoggable(Level.FINE)){
    			logger.logp(Level.FINE, CLASS_NAME, METHOD_NAME, "Getting wab.properties input stream from resource URL...");
    		}

    		try {
        		// When the bundle has no such resource, r is null and openStream throws; the empty
        		// handler leaves the stream null, so the jar source is tried next.
        		URL r = wabBundle.getResource("/WEB-INF/wab.properties");
        		configurationInputStream = r.openStream();

        		if (logger.isLoggable(Level.FINE)){
        			logger.logp(Level.FINE, CLASS_NAME, METHOD_NAME, "wab.properties resource found in bundle at "+r);
        		}
    		} catch (Exception e) {
    			//empty handler
    		}
    	}
	    
	    if (configurationInputStream == null) {
	    	
    		if (logger.isLoggable(Level.FINE)){
    			logger.logp(Level.FINE, CLASS_NAME, METHOD_NAME, "Getting wab.properties input stream from jar file...");
    		}

	    	// Second source: the trimmed location opened as a jar. When the entry is missing,
	    	// getInputStream fails and the stream stays null. The entry is read whole, so the
	    	// JarFile is closed when this block ends.
	    	try (JarFile jar = new JarFile(bundleLocation)) {
			    JarEntry configurationEntry = jar.getJarEntry("WEB-INF/wab.properties");
			    configurationInputStream = new ByteArrayInputStream(jar.getInputStream(configurationEntry).readAllBytes());

	    		if (logger.isLoggable(Level.FINE)){
	    			logger.logp(Level.FINE, CLASS_NAME, METHOD_NAME, "wab.properties found in jar "+bundleLocation);
	    		}
	    	} catch (Exception e) {
	    		//empty handler
	    	}
	    }
	    
	    if (configurationInputStream == null) {

    		if (logger.isLoggable(Level.FINE)){
    			logger.logp(Level.FINE, CLASS_NAME, METHOD_NAME, "Getting wab.properties input stream from bundle dir...");
    		}

        	// The last source treats the trimmed location as an unpacked directory and joins the
        	// path with the platform separator; if the file is missing, FileInputStream throws and
        	// the stream stays null.
        	File f = new File(bundleLocation+File.separator+"WEB-INF"+File.separator+"wab.properties");
        	try {
    	    	configurationInputStream = new FileInputStream(f);
	    		if (logger.isLoggable(Level.FINE)){
	    			logger.logp(Level.FINE, CLASS_NAME, METHOD_NAME, "wab.properties found in dir tree "+f);
	    		}
	    	} catch (Exception e) {
	    		//empty handler
	    	}
	    }
		
		if (configurationInputStream != null) {
	    	try {
	    		Properties p = new Properties();
				p.load(configurationInputStream);
				contextRoot = p.getProperty("webapp.context");
	    		if (logger.isLoggable(Level.FINE)){
	    			logger.logp(Level.FINE, CLASS_NAME, METHOD_NAME, "context root: "+contextRoot);
	    		}
			} catch (IOException e) {
				logger.warning("IOException while loading wab.properties: "+e.toString());
			} catch (IllegalArgumentException e) {
				logger.warning("IllegalArgumentException while loading wab.properties: "+e.toString());
			} finally {
		    	try {
		    		// Closes whichever source was opened, even when loading failed; for the jar
		    		// source this is the in-memory copy.
		    		configurationInputStream.close();
		    	} catch (IOException e) {
		    		logger.warning("IOException while attempting to close wab.properties input stream: "+e.toString());
		    	}
	    	}
		} else {
    		if (logger.isLoggable(Level.FINE)){
    			logger.logp(Level.FINE, CLASS_NAME, METHOD_NAME, "No wab.properties found");
    		}
		}
		
		if (logger.isLoggable(Level.FINER)){
			logger.exiting(CLASS_NAME, METHOD_NAME, contextRoot);
		}
		
		return contextRoot;
	}

	/**
	 * Returns the name that WebXMLHandler reports after parsing the bundle's WEB-INF/web.xml,
	 * trying the same three sources in the same order as getWABContextRoot. Returns null when no
	 * source opens or parsing fails, and getWebApplicationDefinitions compares the requested name
	 * against this value.
	 */
	private static String getWebAppDisplayName(Bundle wabBundle)
	{
		final String METHOD_NAME = "getWebAppDisplayName( Bundle b )";
		if (logger.isLoggable(Level.FINER)){
			logger.entering(CLASS_NAME, METHOD_NAME, wabBundle);
		}

		String displayName = null;
		
		// Need to try all 3 ways to get at the web.xml file.  
		// If bundle is a jar, we might be looking at download location
		// If we can't find it there, we might have a badly formed bundle
		// which is trying to say that it contains a directory structure
		// under system.bundle/WEB-INF/web.xml and that *that* is a
		// workable directory structure for getting at the descriptor.
		// If, after all that, we can't find the web.xml file, we return
		// a null name.
    	
    	String bundleLocation = wabBundle.getLocation();
    	
    	if (logger.isLoggable(Level.FINE)){
    		logger.logp(Level.FINE, CLASS_NAME, METHOD_NAME, "Bundle location = "+bundleLocation+".");
		}

    	 // If the bundle location looks like a directory or a file, assume that
    	 // the part before the first "/" is garbage and strip it off.  We'll see if anything is there.
    	 
    	int slash = bundleLocation.indexOf("/");
    	if (slash >= 0) {
    	     bundleLocation = bundleLocation.substring(slash);
    	     File f1 = new File(bundleLocation);
    	     if (!f1.exists()) {
    	         if (bundleLocation.length() > 0)
    	             bundleLocation = bundleLocation.substring(1);
    	     }
    	}
    	
    	InputStream configurationInputStream = null;
	    
    	if (configurationInputStream == null) {
    		
    		if (logger.isLoggable(Level.FINE)){
    			logger.logp(Level.FINE, CLASS_NAME, METHOD_NAME, "Getting web.xml input stream from resource URL...");
    		}

    		try {
        		URL r = wabBundle.getResource("/WEB-INF/web.xml");
        		configurationInputStream = r.openStream();

        		if (logger.isLoggable(Level.FINE)){
        			logger.logp(Level.FINE, CLASS_NAME, METHOD_NAME, "web.xml resource found in bundle at "+r);
        		}
    		} catch (Exception e) {
    			//empty handler
    		}
    	}
	    
		if (configurationInputStream == null) {
			
			if (logger.isLoggable(Level.FINE)) {
				logger.logp(Level.FINE, CLASS_NAME, METHOD_NAME, "Getting web.xml input stream from jar file...");
			}
			
			try (JarFile jar = new JarFile(bundleLocation)) {
				JarEntry configurationEntry = jar.getJarEntry("WEB-INF/web.xml");
				// getJarEntry returns null for a missing entry, so getInputStream fails and the
				// stream stays null. Reading the bytes into memory lets the JarFile close when the
				// try block ends.
				configurationInputStream = new ByteArrayInputStream(jar.getInputStream(configurationEntry).readAllBytes());
				
				if (logger.isLoggable(Level.FINE)) {
					logger.logp(Level.FINE, CLASS_NAME, METHOD_NAME, "web.xml found in jar " + bundleLocation);
				}
			} catch (Exception e) {
				// empty handler
			}
		}
		
		if (configurationInputStream == null) {
			
			if (logger.isLoggable(Level.FINE)) {
				logger.logp(Level.FINE, CLASS_NAME, METHOD_NAME, "Getting web.xml input stream from bundle dir...");
			}
			
			File f = new File(bundleLocation + File.separator + "WEB-INF" + File.separator + "web.xml");
			try {
				configurationInputStream = new FileInputStream(f);
				if (logger.isLoggable(Level.FINE)) {
					logger.logp(Level.FINE, CLASS_NAME, METHOD_NAME, "web.xml found in dir tree " + f);
				}
			} catch (Exception e) {
				// empty handler
			}
		}
		
		if (configurationInputStream != null) {
			try {
				SAXParser saxParser = null;
				SAXParserFactory saxfactory = SAXParserFactory.newInstance();
				// The parser neither validates nor tracks namespaces; the three features below
				// stop it from loading an external DTD and from expanding external general and
				// parameter entities, so a DOCTYPE does not cause a file or network read.
				saxfactory.setValidating(false);
				saxfactory.setNamespaceAware(false);
				// A parser that does not recognise one of these features throws here, and the
				// generic catch below leaves displayName null.
				saxfactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
				saxfactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				saxfactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				
				saxParser = saxfactory.newSAXParser();
				WebXMLHandler handler = new WebXMLHandler();
				saxParser.parse(configurationInputStream, handler);
				// Read only after parse has returned normally; any parse error skips this line and
				// displayName stays null.
				displayName = handler.getWebAppName();
				
				if (logger.isLoggable(Level.FINE)) {
					logger.logp(Level.FINE, CLASS_NAME, METHOD_NAME, "web-app name: " + displayName);
				}
			} catch (ParserConfigurationException e) {
				// These two failures are printed to standard output rather than the logger, and
				// displayName stays null.
				System.out.println("The underlying parser does not support the requested features.");
			} catch (FactoryConfigurationError e) {
				System.out.println("Error occurred obtaining SAX Parser Factory.");
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					// Closes the opened source whether parsing succeeded or not.
					configurationInputStream.close();
				} catch (IOException e) {
					logger.warning("IOException while attempting to close web.xml input stream: " + e.toString());
				}
			}
		} else {
			if (logger.isLoggable(Level.FINE)) {
				logger.logp(Level.FINE, CLASS_NAME, METHOD_NAME, "No web.xml found");
			}
		}
		
		if (logger.isLoggable(Level.FINER)) {
			logger.exiting(CLASS_NAME, METHOD_NAME, displayName);
		}
		
		return displayName;
	}
}
