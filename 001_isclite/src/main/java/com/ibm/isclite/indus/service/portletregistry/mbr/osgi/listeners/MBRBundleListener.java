/*
 * Reacts to OSGi bundle events by finding each bundle's WEB-INF/wab.properties and
 * WEB-INF/web.xml. It reads the context root from the first file and the web app display name from
 * the second, then updates MBRContextRegistry and the portlet registry service. bundleChanged does
 * everything in one pass: it trims the bundle location, tries three sources in a fixed order for
 * each file (bundle resource, entry in a jar at the location, file under a directory at the
 * location), then branches on the event type. A bundle with no readable wab.properties is only
 * logged and causes no registry change. removeModuleFromPortletRegistry is the cleanup step shared
 * by the uninstall, update and stop branches.
 */
package com.ibm.isclite.indus.service.portletregistry.mbr.osgi.listeners;

import com.ibm.isclite.indus.service.portletregistry.mbr.MBRContextRegistry;
import com.ibm.isclite.runtime.Constants;
import com.ibm.isclite.runtime.CoreException;
import com.ibm.isclite.service.ServiceManager;
import com.ibm.isclite.service.portletregistry.PortletRegistryService;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Properties;
import java.util.jar.JarFile;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleEvent;
import org.osgi.framework.BundleListener;

/**
 * Keeps no instance state, so one listener can serve events for many bundles; each call works only
 * on local variables plus the static registry calls it makes.
 */
public class MBRBundleListener implements BundleListener {

	/** This class's fully qualified class name, for use in logging */
private static final String CLASS_NAME = MBRBundleListener.class.getName();
private static Logger logger = Logger.getLogger(CLASS_NAME);

	public void bundleChanged(BundleEvent event) {
		String methodName = "bundleChanged( BundleEvent event )";
    	logger.entering( CLASS_NAME, methodName );
  
        Bundle bundle = event.getBundle();
    	String location = bundle.getLocation();
    	if( logger.isLoggable( Level.FINE ) )
    		logger.logp( Level.FINE, CLASS_NAME, methodName, "Bundle location = " + location + "." );
    	 
    	// some of the wab locations are of the form fw:file:<stuff> or file:<stuff> or vfs:file:<stuff>
    	// the following lines try to remove them from the location URL		
    	int index = location.indexOf("/");
    	boolean locationIsDir = false;
    	if( index >= 0 )
    	{
    		location = location.substring(index);
    		if( locationIsDir = location.length() > 0 )
    		{
    			// If the slash-prefixed path does not exist as a file, the leading slash is
    			// dropped below, so "/apps/x.war" becomes "apps/x.war" and is later resolved
    			// against the working directory; an existing absolute path is kept.
    			locationIsDir = !(new File(location).exists());
    		}
    		
    		if( locationIsDir )
    			location = location.substring(1);  // remove the / char
    	}
    	
        InputStream   wabPropIn   = null;
        
		if( wabPropIn == null )
		{
	    	if( logger.isLoggable( Level.FINE ) )
	    		logger.logp( Level.FINE, CLASS_NAME, methodName, "Getting wab.properties input stream from resource URL..." );

			try
			{
				// getResource returns null when the bundle has no such entry; the exception from
				// calling openStream on it is swallowed, so the jar and directory fallbacks still
				// run.
				URL wabpropsurl = bundle.getResource("/WEB-INF/wab.properties");
				wabPropIn = wabpropsurl.openStream();
	        	if( logger.isLoggable( Level.FINE ) )
	        		logger.logp( Level.FINE, CLASS_NAME, methodName, "wab.properties resource found in bundle." );
	        	if( logger.isLoggable( Level.FINE ) )
		       		logger.logp( Level.FINE, CLASS_NAME, methodName, "wabpropsurl=" + wabpropsurl + "." );
			}
			catch( Exception e )
			{
				// nothing to do, wabPropIn will remain null
			}
		}
		
		if( wabPropIn == null )
		{
	    	if( logger.isLoggable( Level.FINE ) )
	    		logger.logp( Level.FINE, CLASS_NAME, methodName, "Getting wab.properties input stream from jar file..." );

			// The JarFile constructor fails when the location is a directory or missing, and a
			// missing entry gives a null JarEntry whose read fails; both leave wabPropIn null.
			try( JarFile jarFile = new JarFile(location) )
			{
				// The entry is read whole, so the JarFile is closed when this block ends.
				wabPropIn = new ByteArrayInputStream(jarFile.getInputStream(jarFile.getJarEntry("WEB-INF/wab.properties")).readAllBytes());

		    	if( logger.isLoggable( Level.FINE ) )
		    		logger.logp( Level.FINE, CLASS_NAME, methodName, "wab.properties found in jar " + location + "." );
			}
			catch( Exception e )
			{
				// nothing to do, wabPropIn will remain null
			}
		}
		
		if( wabPropIn == null )
		{
	    	if( logger.isLoggable( Level.FINE ) )
	    		logger.logp( Level.FINE, CLASS_NAME, methodName, "Getting wab.properties input stream from bundle dir..." );
	    	
	    	// The last fallback covers a bundle expanded into a directory; a FileNotFoundException
	    	// when the file is absent leaves wabPropIn null.
	    	File wabFile = new File(location + File.separator + "WEB-INF" + File.separator + "wab.properties");
			try
			{
				wabPropIn = new FileInputStream(wabFile);
		    	if( logger.isLoggable( Level.FINE ) )
		    		logger.logp( Level.FINE, CLASS_NAME, methodName, "wab.properties found in dir tree " + wabFile + "." );
			}
			catch( Exception e )
			{
				// nothing to do, wabPropIn will remain null
			}
		}
		

        // web.xml is looked up in the same three-step order as wab.properties, but if it is
        // missing, only the web app name stays unknown.
        InputStream   webXMLIn   = null;
		if( webXMLIn == null )
		{
	    	if( logger.isLoggable( Level.FINE ) )
	    		logger.logp( Level.FINE, CLASS_NAME, methodName, "Getting web.xml input stream from resource URL..." );
			try
			{
				URL weburl = bundle.getResource("/WEB-INF/web.xml");
				webXMLIn = weburl.openStream();
		    	if( logger.isLoggable( Level.FINE ) )
		    		logger.logp( Level.FINE, CLASS_NAME, methodName, "web.xml found in bundle." );
			}
			catch( Exception e )
			{
				// nothing to do, webXMLIn will remain null
			}
		}
		
		if( webXMLIn == null )
		{
	    	if( logger.isLoggable( Level.FINE ) )
	    		logger.logp( Level.FINE, CLASS_NAME, methodName, "Getting web.xml input stream from jar file..." );

			try( JarFile jarFile = new JarFile(location) )
			{
				webXMLIn = new ByteArrayInputStream(jarFile.getInputStream(jarFile.getJarEntry("WEB-INF/web.xml")).readAllBytes());
		    	if( logger.isLoggable( Level.FINE ) )
		    		logger.logp( Level.FINE, CLASS_NAME, methodName, "web.xml found in jar " + location + "." );
			}
			catch( Exception e )
			{
				// nothing to do, webXMLIn will remain null
			}
		}
		
		if( webXMLIn == null )
		{
	    	if( logger.isLoggable( Level.FINE ) )
	    		logger.logp( Level.FINE, CLASS_NAME, methodName, "Getting web.xml input stream from bundle dir..." );
	    	
	    	File webXMLFile = new File(location + File.separator + "WEB-INF" + File.separator + "web.xml");
			try
			{
				webXMLIn = new FileInputStream(webXMLFile);
				if( logger.isLoggable( Level.FINE ) )
					logger.logp( Level.FINE, CLASS_NAME, methodName, "web.xml found in dir tree " + webXMLFile + "." );
			}
			catch( Exception e )
			{
				// nothing to do, webXMLIn will remain null
			}
		}
		
		// Every registry update below depends on wab.properties; without it the bundle is treated
		// as not a web application bundle, and nothing is registered or cleaned.
		if( wabPropIn != null )
		{
			try
			{
				Properties props = new Properties();
				props.load(wabPropIn);
				// contextRoot is null when the property is missing, and that null is still passed
				// to the registry calls below.
				String contextRoot = props.getProperty("webapp.context");
		    	if( logger.isLoggable( Level.FINE ) )
		    		logger.logp( Level.FINE, CLASS_NAME, methodName, "contextRoot = " + contextRoot + "." );
				
		        String webapp = null;
		        
		        // see if the web.xml is available to run the parser
		        if( webXMLIn != null )
		        {
		        	if( logger.isLoggable( Level.FINE ) )
			    		logger.logp( Level.FINE, CLASS_NAME, methodName, "web.xml was found, trying to read the web app name..." );
		            
			    	// Any parser failure leaves webapp null. The portlet registry cleanup below is
			    	// then skipped, while the context-root bookkeeping still happens.
			    	try
					{
						SAXParserFactory spf = SAXParserFactory.newInstance();
				        spf.setValidating(false);
				        spf.setNamespaceAware(false);
				        
				        // These features stop the parser from loading an external DTD or entities
				        // named by the descriptor; a parser that does not support a feature throws
				        // ParserConfigurationException, which is caught below.
				        spf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
				        // do not resolve external entities from the deployment descriptor
				        spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
				        spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
						SAXParser sp = spf.newSAXParser();
					    // The handler keeps only a display-name directly under web-app. For
					    // <web-app><display-name>Foo</display-name>, the level goes to 1 at
					    // display-name and back to 0 at its end, giving "Foo". A display-name
					    // nested one level deeper ends at level 1 and is ignored.
					    WebXMLHandler handler = new WebXMLHandler(contextRoot);
						sp.parse(webXMLIn, handler);
						webapp = handler.getWebAppName();
					}
					catch (ParserConfigurationException pce)
					{
						System.out.println("The underlying parser does not support the requested features.");
					}
					catch (FactoryConfigurationError fce)
					{
						System.out.println("Error occurred obtaining SAX Parser Factory.");
					}
					catch( Exception e )
					{
						e.printStackTrace();
					}
		        }
		        
		        // Symbolic Name for context root
		        MBRContextRegistry.setBundleSymbolicName(contextRoot, bundle.getSymbolicName());
					
		        switch( event.getType() )
		        {
		        	// Install records both the bundle location and the display name, which may be
		        	// null, under the context root.
		        	case BundleEvent.INSTALLED:
		        	{
		    	    	if( logger.isLoggable( Level.FINE ) )
		    	    		logger.logp( Level.FINE, CLASS_NAME, methodName, "Bundle " + bundle + " installed." );
		            	MBRContextRegistry.addContextRoot(contextRoot, location);
		            	MBRContextRegistry.addWebAppName(contextRoot, webapp);
		            	break;
		        	}
		        	// The context root is removed first; the portlet registry is cleaned only when
		        	// a display name was parsed.
		        	case BundleEvent.UNINSTALLED:
		        	{
		    	    	if( logger.isLoggable( Level.FINE ) )
		    	    		logger.logp( Level.FINE, CLASS_NAME, methodName, "Bundle " + bundle + " uninstalled." );
		            	MBRContextRegistry.removeContextRoot(contextRoot);
                        if( webapp != null )
                        {
                            removeModuleFromPortletRegistry( webapp, contextRoot );
                        }
		            	break;
		        	}
		        	// Update removes and then re-adds the entries, so the registry ends up holding
		        	// the location and name read from the bundle's current content.
		        	case BundleEvent.UPDATED:
		        	{
		    	    	if( logger.isLoggable( Level.FINE ) )
		    	    		logger.logp( Level.FINE, CLASS_NAME, methodName, "Bundle " + bundle + " updated." );
		            	MBRContextRegistry.removeContextRoot(contextRoot);
                        if( webapp != null )
                        {
                            removeModuleFromPortletRegistry( webapp, contextRoot );
                        }
                        MBRContextRegistry.addContextRoot(contextRoot, location);
                            MBRContextRegistry.addWebAppName(contextRoot, webapp);
		            	break;
		        	}
		        	// Start changes no registry state; it only prints the started message when the
		        	// admin portlets bundle starts.
		        	case BundleEvent.STARTED:
			        {
		        		// Once bundles for the com.ibm.isclite.ISCAdminPortlets module start, we can consider ISC to be started.
		        		if( bundle.getSymbolicName().equalsIgnoreCase( "com.ibm.isclite.ISCAdminPortlets" ) )
		        			System.out.println(Messages.getString("ISC_SERVICE_STARTED"));
                        
		        		break;
			        }
		        	// Stop cleans the portlet registry but leaves the context root and web app
		        	// name registered, so a later start finds them without a new install event.
		        	case BundleEvent.STOPPED:
		            case BundleEvent.STOPPING:		
		            {
		                if( webapp != null )
		                {
		                    removeModuleFromPortletRegistry( webapp, contextRoot );
		                }
			         
                        break;
		            }
		        }
			}
			catch (IOException e)
			{
	        	logger.warning("IOException while loading wab.properties: " + e.toString());
			}
			catch (IllegalArgumentException e)
            {
                logger.warning("IllegalArgumentException while loading wab.properties: " + e.toString());
            }
		    // Both catch blocks above fall through to here, so the wab.properties stream is closed
		    // whether or not loading succeeded.
		    try
		    {
		    	if( wabPropIn != null )
		    		wabPropIn.close();
		    }
		    catch (IOException ioe)
		    {
		    	logger.warning("IOException while attempting to close wab.properties input stream: " + ioe.toString());
		    }
		}
		else
		{
		    if( logger.isLoggable( Level.FINE ) )
		    	logger.logp( Level.FINE, CLASS_NAME, methodName, "No wab.properties found" );
		}
		// An opened web.xml stream is closed also when wab.properties is missing.
		try
		{
			// This close runs on every path, including when web.xml was opened but wab.properties
			// was not found.
			if( webXMLIn != null )
				webXMLIn.close();
		}
		catch (IOException ioe)
		{
			logger.warning("IOException while attempting to close web.xml input stream: " + ioe.toString());
		}
    	if( logger.isLoggable( Level.FINER ) )
    		logger.exiting( CLASS_NAME, methodName );
        
	}

    /**
     * Removes a module's portlet data by looking up the registry service, mapping the context root
     * to a portlet application id, and passing that id with the display name to
     * cleanPortletRegistry.
     */
    private void removeModuleFromPortletRegistry(String webapp, String contextRoot)
    {
    	String methodName = "removeModuleFromPortletRegistry( String webAppId, String contextRoot )";
    	if( logger.isLoggable( Level.FINER ) )
    		logger.entering( CLASS_NAME, methodName, new Object[] { webapp, contextRoot } );
        
        PortletRegistryService pr = null;
        try
        {
            // If the service lookup throws CoreException, the method returns without cleanup, and
            // the failure is logged only at FINE level.
            pr = (PortletRegistryService)ServiceManager.getService( Constants.PORTLET_REGISTRY_SERVICE );
        }
        catch( CoreException e )
        {
            logger.logp(Level.FINE, CLASS_NAME, methodName, "Exception retrieving the portlet registry service: " + e.getMessage() );
        	logger.exiting( CLASS_NAME, methodName );
        	
            return;
        }
        
        if( pr != null )
        {
            try
            {
                // A NullPointerException from this lookup or from the cleanup call is swallowed,
                // so cleanup is best effort and never stops event handling.
                String portletapp = pr.getPortletApplicationIDByContextRt( contextRoot );
                if( logger.isLoggable( Level.FINE ) )
                	logger.logp( Level.FINE, CLASS_NAME, methodName, "webapp: " + webapp + ", portletApp: " + portletapp );
        
                pr.cleanPortletRegistry( webapp, portletapp );
            }
            catch( NullPointerException e )
            {}
        }
    	if( logger.isLoggable( Level.FINER ) )
    		logger.exiting( CLASS_NAME, methodName );
    }
}
