/*
 * Keeps in-memory registries of portlet descriptors, portlet application descriptors and portlet
 * window identifiers, filled on demand from MBean data by queryMbeans. init obtains the component
 * service and creates empty maps. getPortletByName and getPortletInstance look a fully qualified
 * name up and, on a miss, regenerate the portlet applications, map the application ID to a war
 * name and call queryMbeans, which builds and stores descriptors for the requested portlet.
 * cleanPortletRegistry removes one war's entries, and the cached identifiers of a component's
 * windows, from all four maps. The maps are static, so every instance shares them, and init must
 * run before any lookup.
 */
package com.ibm.isclite.indus.service.portletregistry;

import com.ibm.isclite.common.ObjectID;
import com.ibm.isclite.common.Properties;
import com.ibm.isclite.container.definition.PortletApplicationDescriptor;
import com.ibm.isclite.container.definition.PortletApplicationDescriptorImpl;
import com.ibm.isclite.container.definition.PortletDescriptor;
import com.ibm.isclite.container.definition.PortletDescriptorImpl;
import com.ibm.isclite.indus.service.portletregistry.mbr.MBRRegistry;
import com.ibm.isclite.runtime.Constants;
import com.ibm.isclite.runtime.CoreException;
import com.ibm.isclite.runtime.topology.Window;
import com.ibm.isclite.service.ServiceManager;
import com.ibm.isclite.service.datastore.component.ComponentService;
import com.ibm.isclite.service.datastore.topology.TopologyService;
import com.ibm.isclite.service.portletregistry.PortletRegistryService;
import com.ibm.wsspi.portletcontainer.PortletWindowIdentifier;
import com.ibm.wsspi.portletcontainer.PortletWindowIdentifierAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletContext;

/**
 *	Portlet registry service implementation that builds its registry from the portlet MBeans.
 */
public class PortletRegistryService_Indus_Impl implements PortletRegistryService {
	/**
	 * Keyed by the fully qualified name "appID-SPSVS-portletName" that queryMbeans builds; values
	 * are PortletDescriptor objects.
	 */
	private static Map portletRegistry    = null;
	private static Map portletApplicationRegistry = null;  // keyed by contextRoot
	private static Map portletAppRegistry         = null;  // keyed by warName + '_portletapplication'

	/**
	 * Cache of PortletWindowIdentifier objects keyed by the window's ObjectID. getPortletInstance
	 * fills it, and the two clean methods empty it.
	 */
	private static Map portletInstance = null;
	private static String CLASSNAME = "com.ibm.isclite.service.portletregistry.PortletRegistryService_Indus_Impl";
	private static Logger logger = Logger.getLogger(CLASSNAME);
	/**
	 * Set only by init. The regeneration paths in getPortletByName and getPortletInstance depend
	 * on it, so init must have succeeded before those paths run.
	 */
	private ComponentService moduleService=null;
	
  public void init(ServletContext context, Properties properties) throws CoreException {
    String mname = "init(ServletContext context, Properties prop)";

    logger.entering(CLASSNAME,mname, new Object[]{context,properties}); 
    try {
    	// If the component service cannot be obtained, init fails, and the next lookup of this
    	// service starts it again.
    	moduleService = (ComponentService)ServiceManager.getService( Constants.MODULES_SERVICE );
    } catch (CoreException e) {
    	if (logger.isLoggable(Level.FINE)) { 
			logger.logp(Level.FINE,CLASSNAME,mname,"Exception while getting ComponentService");
		}
    	// The exception is rethrown, so initRegistry below is skipped and the static maps keep
    	// whatever they held before.
    	e.printStackTrace();
    	throw e;
    }
    // This replaces every static map with a new empty one. A later init on any instance therefore
    // drops all registered portlets and cached window identifiers for every instance.
    initRegistry();

    logger.exiting(CLASSNAME,mname);
  }

  /**
   * Nothing is released here; the registries stay in the static fields until the next init
   * replaces them.
   */
  public void destroy() throws CoreException {
    
  }

  /**
   * getPortletByName
   * @see com.ibm.isclite.service.portletregistry.PortletRegistryService#getPortletByName(String)
   * @param portletName String the portlet name of the portlet whose descriptor is to be returned.
   * @return PortletDefinition containing details of the requested portlet.
   * @return null if no portlet with this name exists.
   */
  public PortletDescriptor getPortletByName(String portletName) {
     String mname = "getPortletByName( String portletName )";

     logger.entering(CLASSNAME,mname,portletName); 

		 PortletDescriptor pd = null;
     // On a hit the method returns here, without touching the component service.
     pd = (PortletDescriptor) portletRegistry.get( portletName );
		
     if (pd != null) {
         if ( logger.isLoggable( Level.FINE ) ) { 
             logger.logp(Level.FINE,CLASSNAME,mname,"portlet with name=" + pd + " found."); 
         }
         logger.exiting(CLASSNAME,mname,pd);
         return pd;
     } else if (logger.isLoggable(Level.FINE)) { 
         logger.logp(Level.FINE,CLASSNAME,mname,"Couldn't find PortletDefinition " +
                                                "in registry with name :" + portletName);
     }
	 
	 try {	 	
		 // if we couldnt find it, we try to regenerate portlet apps and check it again
		 if ( logger.isLoggable( Level.FINE ) ) { 
			 logger.logp(Level.FINE,CLASSNAME,mname,"Regenerating portlet applications..."); 
		 } 
	   	
		 // Every miss leads to a regeneration of the portlet applications before the MBeans are
		 // queried.
		 moduleService.regeneratePortletApplications();
		 
		 if (logger.isLoggable(Level.FINE)) { 
		 	logger.logp(Level.FINE,CLASSNAME,mname,"Getting portlet applications..."); 
		 }
		 // The table maps portlet application IDs to war names; the lookup below reads it that
		 // way.
		 Hashtable portletApplications = moduleService.getPortletApplications();
		 
		 if (logger.isLoggable(Level.FINE)) { 
		 	logger.logp(Level.FINE,CLASSNAME,mname,"portletApplications contains " + portletApplications.size() + " elements."); 
		 }
		 
		 String warName = null;
		 String actualPortletName = null;
		 String portletAppID = null;
		 int indexOFsPSVS = 0;
		 int lengthOFsPSVS = "-SPSVS-".length();	 

		 // The name is expected in the form appID-SPSVS-portletName. For example,
		 // "app1-SPSVS-clock" has the marker at index 4; the marker is 7 characters long, so
		 // portletAppID is "app1" and actualPortletName is the text from index 11, "clock".
		 indexOFsPSVS = portletName.indexOf("-SPSVS-");
		 portletAppID = portletName.substring(0,indexOFsPSVS);
		 actualPortletName = portletName.substring(indexOFsPSVS + lengthOFsPSVS,portletName.length());
		 
		 if (logger.isLoggable(Level.FINE))
			 logger.logp(Level.FINE,CLASSNAME,mname,"Parsing the fully qualified portlet name, actualPortletName=" + actualPortletName
					 					   + " portletAppID=" + portletAppID);
		 
		 // An application ID that is not in the table yields null. The else branch then only logs
		 // the table's contents, and pd stays null.
		 warName = (String)portletApplications.get(portletAppID);
		 
		 if (logger.isLoggable(Level.FINE))
			 logger.logp(Level.FINE,CLASSNAME,mname,"warName=" + warName);

		 if (warName != null) {
			 if (logger.isLoggable(Level.FINE)) { 
			 	logger.logp(Level.FINE,CLASSNAME,mname,"querying PortletApplications and Portlets again"); 
			 }
			 // Only the requested portlet of this war is registered, under the same fully
			 // qualified key, so the second lookup below can find it.
			 queryMbeans(warName,portletAppID,actualPortletName);
			
			 pd = (PortletDescriptor) portletRegistry.get( portletName );
			
			 if (pd == null) {
				 if (logger.isLoggable(Level.FINE))
					 logger.logp(Level.FINE,CLASSNAME,mname,"Portlet with name " + portletName + " is not installed");
			 } else {
				 if (logger.isLoggable(Level.FINE))
					 logger.logp(Level.FINE,CLASSNAME,mname,"Portlet found after registry is re-built");			 
			 }
		 } else {
			 // This branch is diagnostic only: it logs every application ID and value so an
			 // unknown ID can be compared against them.
			 Set keys = portletApplications.keySet();
			 
			 if (logger.isLoggable(Level.FINE))
				 logger.logp(Level.FINE,CLASSNAME,mname,"portletApplications contains " + keys.size() + " keys.");
			 
			 String thisKey;
			 Object thisPA;
			 
			 for (Iterator i=keys.iterator(); i.hasNext(); ) {
				 thisKey = (String)i.next();
				 thisPA = portletApplications.get(thisKey);
				 
				 if (logger.isLoggable(Level.FINE))
					 logger.logp(Level.FINE,CLASSNAME,mname,"PortletApplication '" + thisKey + "'=" + thisPA);
			 }
		 }
	 } catch (CoreException e) {
		 // A CoreException from regeneration or queryMbeans is logged rather than thrown, and the
		 // caller gets null.
		 if (logger.isLoggable(Level.WARNING))
			 logger.logp(Level.WARNING,CLASSNAME,mname,"Exception occured during portlet registry reload: " + e.toString());
	 }
	
     logger.exiting(CLASSNAME,mname,pd);
	 // Returns null when the portlet is still absent after the rebuild, or when the application ID
	 // had no war name.
	 return pd;
  }

  /**  
   * getAllPortlets 
   * @see com.ibm.isclite.service.portletregistry.PortletRegistryService#getAllPortlets()
   * @return Collection of PortletDefinitions
   */
  public Collection getAllPortlets() {
      
    String mname = "getAllPortlets() ";
    logger.entering(CLASSNAME,mname);

    logger.exiting(CLASSNAME,mname);
    // This returns a live view of the static map, not a copy. It reflects later additions, and
    // may be iterated while another thread changes the registry.
    return portletRegistry.values();
  }

  /**
   * Creates the empty portlet, portlet application and portlet instance registries.
   */
  private void initRegistry() {
  
    String mname = "initRegistry()";
    logger.entering(CLASSNAME,mname);

    // ConcurrentHashMap rejects null keys and values, so every later put needs a non-null key and
    // value.
    portletRegistry    = new ConcurrentHashMap();  
    portletApplicationRegistry = new ConcurrentHashMap();
    portletAppRegistry         = new ConcurrentHashMap();

    portletInstance = new ConcurrentHashMap();

    logger.exiting(CLASSNAME,mname);
  }
  
  /**
   * Queries the MBeans for the web application definitions matching the given
   * war name and creates portletApplicationDescriptors and portletDescriptors
   * for the matching portlets.  Adds entries into portletApplicationRegistry,
   * portletAppRegistry and portletRegistry.
   */
  public void queryMbeans(String warName, String PortletAppID, String actualPortletName) throws CoreException {
	  String mname = "queryMbeans( String webApplicationName, String PortletAppID, String actualPortletName )";
	  logger.entering(CLASSNAME,mname,new Object[]{warName,PortletAppID,actualPortletName});
	  
	  final String portletAppMapKeyPostfix = "_portletapplication"; 
	  // For example, warName "myApp" gives "myApp_portletapplication", the same key that
	  // cleanPortletRegistry rebuilds to find this application again.
	  String portletAppMapKey = warName + portletAppMapKeyPostfix;
	  
	  try {		 
		 if ( logger.isLoggable( Level.FINE ) ) { logger.logp(Level.FINE,CLASSNAME,mname,"Getting WebAppDefs matching webApplicationName " + warName + "."); } 
		 // Returns the web application definitions matching the war name; the length check below
		 // shows an empty array means no match.
		 Object[] webApplications = MBRRegistry.getWebApplicationDefinitions(warName);
		 if ( logger.isLoggable( Level.FINE ) ) { logger.logp(Level.FINE,CLASSNAME,mname,": " + webApplications.length + " WebAppDefs matching " + warName + " retrieved."); } 
		 
		 // With no match, the names of all web applications (those returned for a null filter) are
		 // listed in one warning. The loop below then runs zero times and nothing is registered.
		 if (webApplications.length == 0) {
			 String webAppName;
			 
			 Object[] allWebApplications = MBRRegistry.getWebApplicationDefinitions(null);
			 
			 StringBuffer sb = new StringBuffer();
			 sb.append("Web Application '").append(warName).append("' not found in ").append(allWebApplications.length).append(" total Web Applications:");
			 
			 for (int j=0; j<allWebApplications.length; j++) {
				 webAppName = (String)MBRRegistry.getValue(allWebApplications[j],"getName");
				 sb.append("\n  ").append(webAppName);
			 }
			 
			 sb.append("\nThe Web Application or Portlet Application or Portlet may be defined incorrectly in the xml files.");
			 
			 if (logger.isLoggable(Level.WARNING))
				 logger.logp(Level.WARNING,CLASSNAME,mname,sb.toString());
		 }
		 
		 // Each matching web application gets its own descriptor, but all of them share the
		 // caller's PortletAppID and portletAppMapKey, so a later match overwrites an earlier one
		 // under the war-name key.
		 for (int i=0; i<webApplications.length; i++) {
			 PortletApplicationDescriptorImpl portletApplicationDescriptor = new PortletApplicationDescriptorImpl();
			 
			 Object webApplication = webApplications[i];
			 Object portletApplication = MBRRegistry.getValue( webApplication, "getPortletApplicationDefinition" );
			 Object portletDefinitionList = MBRRegistry.getValue( portletApplication, "getPortletDefinitionList" );
			 
			 portletApplicationDescriptor.setName( (String)MBRRegistry.getValue( webApplication, "getName" ));
			 
			 String contextRoot = (String)MBRRegistry.getValue( webApplication, "getContextRoot" );
			 portletApplicationDescriptor.setContextRoot (contextRoot);
			 portletApplicationDescriptor.setVersion( (String)MBRRegistry.getValue( portletApplication, "getVersion" ));
			 portletApplicationDescriptor.setCustomPortletModes( (Collection)MBRRegistry.getValue( portletApplication, "getCustomPortletModes" ));
			 portletApplicationDescriptor.setCustomWindowStates( (Collection)MBRRegistry.getValue( portletApplication, "getCustomWindowStates" ));

			 // The ID comes from the caller rather than from the MBean. It is the prefix that the
			 // fully qualified portlet keys below use.
			 portletApplicationDescriptor.setId (PortletAppID);

			 portletApplicationDescriptor.setUserAttributes( (Collection)MBRRegistry.getValue( portletApplication, "getUserAttributes" ));
			 
			 // This pass collects every portlet name in the application, even those the filter
			 // below skips, because cleanPortletRegistry later derives registry keys from this
			 // list.
			 Vector portlets = new Vector();
			 Object iter = MBRRegistry.getValue(portletDefinitionList,"iterator");
			 Object o;
			 
			 while (((Iterator)iter).hasNext()) {
				 o = ((Iterator)iter).next();
				 portlets.add(MBRRegistry.getValue(o,"getName"));
			 }
			 portletApplicationDescriptor.setPortletsinThisPortletApp(portlets);
			 
			 // The application is registered before its portlets are built. A null context root
			 // makes this put throw, and the exception is wrapped in the CoreException at the end.
			 portletApplicationRegistry.put( contextRoot, portletApplicationDescriptor);
			 portletAppRegistry.put( portletAppMapKey, portletApplicationDescriptor);
			 
			 String portletName = null;
			 StringBuffer sb = new StringBuffer();
			 // The warning text is built up front. Each skipped portlet name is appended to it,
			 // and it is logged only when no portlet matched.
			 sb.append("Portlet '").append(actualPortletName).append("' not found in ").append(portlets.size()).append(" total portlets for Web Application '").append(warName).append("':");
			 boolean portletFound = false;
			 
			 for ( Iterator portletDefinitions = (Iterator) MBRRegistry.getValue( portletDefinitionList, "iterator"); portletDefinitions.hasNext(); ) {
				Object next_portletDefinition = portletDefinitions.next();
				
				portletName = (String)MBRRegistry.getValue( next_portletDefinition, "getName" );
				// A null actualPortletName registers every portlet of the application. Otherwise
				// only the portlet whose name equals it exactly is built; all others are skipped.
				if ((actualPortletName != null) && (!actualPortletName.equals(portletName))) {
					sb.append("\n  ").append(portletName);
					continue;
				}
				PortletDescriptorImpl portletDescriptor = new PortletDescriptorImpl();
				portletDescriptor.setPortletApplicationDescriptor(portletApplicationDescriptor);
				portletDescriptor.setName(portletName);
				
				if ( logger.isLoggable( Level.FINE ) ) { logger.logp(Level.FINE,CLASSNAME,mname,"next_portletName: " + portletName + "."); } 

				Object supportedLanguageSet = MBRRegistry.getValue( next_portletDefinition, "getLanguageSet" );
				// The default locale comes from the portlet's language set; the same set supplies
				// the supported locales below.
				Locale locale = (Locale)MBRRegistry.getValue( supportedLanguageSet, "getDefaultLocale" );
				portletDescriptor.setDefaultLocale(locale);

				Object initParamSet = MBRRegistry.getValue( next_portletDefinition, "getInitParameterSet" );
				HashMap initparams = new HashMap();
				Object paramIter = MBRRegistry.getValue( initParamSet, "iterator" );
				Object param;
				
				while (((Iterator)paramIter).hasNext()) {
					param = ((Iterator)paramIter).next();
					// Parameters go into a HashMap, so a repeated parameter name keeps only its
					// last value.
					initparams.put((String)MBRRegistry.getValue(param,"getName"),(String)MBRRegistry.getValue(param,"getValue"));
				}
				
				portletDescriptor.setInitParameters(initparams);

				Vector languages = new Vector();  
				Iterator localeIter = (Iterator)MBRRegistry.getValue(supportedLanguageSet,"getLocales");
				
				while (localeIter.hasNext()) {
					languages.add(localeIter.next());
				}

				portletDescriptor.setSupportedLanguages(languages);
			
				Object preferences = MBRRegistry.getValue( next_portletDefinition, "getPreferenceSet" );
				HashMap preferenceset = new HashMap();
				Object prefIter = MBRRegistry.getValue( preferences, "iterator" );
				Object pref;
				
				while (((Iterator)prefIter).hasNext()) {
					pref = ((Iterator)prefIter).next();
					// Each preference name maps to its list of values; a repeated name keeps the
					// last list.
					preferenceset.put( (String)MBRRegistry.getValue( pref, "getName" ), (List)MBRRegistry.getValue( pref, "getValues" ));
				}
				
				portletDescriptor.setPreferences(preferenceset);
			
				Object contentTypeSet = MBRRegistry.getValue( next_portletDefinition, "getContentTypeSet" );
				HashMap contents = new HashMap();
				Object contentTypeIter = MBRRegistry.getValue( contentTypeSet, "iterator" );
				Object next;
				
				// Builds a map from MIME type to its portlet modes as strings. A MIME type that
				// appears twice keeps only the modes of its last entry.
				while (((Iterator)contentTypeIter).hasNext()) {
					String mimeType;
					Vector modes;
					Iterator modeIter;
					next = ((Iterator)contentTypeIter).next();
					mimeType = (String)MBRRegistry.getValue(next,"getContentType");

					modes = new Vector();
					modeIter = (Iterator)MBRRegistry.getValue(next,"getPortletModes");
					while (modeIter.hasNext()) {
					   modes.add(modeIter.next().toString());
					}
					contents.put(mimeType,modes);
				}

				portletDescriptor.setContentTypes(contents);
				// The context root is stored on the portlet as well. getPortletInstance reads it
				// from here in one path and from the application descriptor in the other, and both
				// hold the same value.
				portletDescriptor.setCtxroot(contextRoot);
				
				// For example, PortletAppID "app1" and portlet "clock" give "app1-SPSVS-clock",
				// the form that getPortletByName splits apart.
				String fullyQualPortletName = PortletAppID + "-SPSVS-" + portletDescriptor.getName();
				if (logger.isLoggable(Level.FINE)) logger.logp(Level.FINE,CLASSNAME,mname,"Adding portlet to registry with fullyQualPortletName " + fullyQualPortletName + ".");
				portletRegistry.put( fullyQualPortletName, portletDescriptor);
				
				portletFound = true;
			} // for loop
			
			if (!portletFound) if (logger.isLoggable(Level.WARNING)) logger.logp(Level.WARNING,CLASSNAME,mname,sb.toString());
			
			// The same descriptor object is put again under both keys after its portlets are
			// built.
			portletApplicationRegistry.put( contextRoot, portletApplicationDescriptor);
			portletAppRegistry.put( portletAppMapKey, portletApplicationDescriptor);
		}
	} catch ( Exception e ) {
		// Any failure, including a ClassCastException from the casts on MBean values, aborts the
		// whole query. Descriptors already put stay in the maps.
		throw new CoreException( CLASSNAME + mname + ">> Exception while building registry",e);
	}
    
    logger.exiting(CLASSNAME,mname);
  }
  
  /**
   * Builds one line per registered portlet, giving its name and its application's name and ID, and
   * logs the result at FINE.
   */
  public void pPrintRegistry() {
  	
    String mname = "pPrintRegistry()";
    logger.entering(CLASSNAME,mname);
  	Collection pDefList = portletRegistry.values();
  	Iterator i = pDefList.iterator();
  	PortletDescriptor pDef = null;
  	StringBuffer sb = new StringBuffer();
  	
  	while( i.hasNext() ) {
  		pDef = (PortletDescriptor) i.next();
  		PortletApplicationDescriptor pApp = pDef.getPortletApplicationDescriptor();
  		sb.append("\n     Portlet:" + pDef.getName() + ", PortletApp:" + pApp.getName()
  		          + "/" + pApp.getId() + "\n");
  	}
  	if ( logger.isLoggable( Level.FINE ) ) {logger.logp(Level.FINE,CLASSNAME,mname,sb.toString()); }
  	return;
  }
  
  /**
   * Logs each registered descriptor's text twice, framed by separator lines, at FINE.
   */
  private void printRegistry() {
    String mname = "printRegistry()";
    logger.entering(CLASSNAME,mname);
    Iterator i = portletRegistry.values().iterator();
    while ( i.hasNext() ) {
      PortletDescriptor def = (PortletDescriptor) i.next();
      
      if ( logger.isLoggable( Level.FINE ) ) { logger.logp(Level.FINE,CLASSNAME,mname,def.toString()); }
      if ( logger.isLoggable( Level.FINE ) ) {logger.logp(Level.FINE,CLASSNAME,mname,"##############################################################"); }
      if ( logger.isLoggable( Level.FINE ) ) {logger.logp(Level.FINE,CLASSNAME,mname,def.toString()); }
      if ( logger.isLoggable( Level.FINE ) ) {logger.logp(Level.FINE,CLASSNAME,mname,"##############################################################"); }
    }
  }


	/**
	 * @return PortletDefinition with given ObjectID
	 * @param oid of the portlet definition
	 */
	public PortletDescriptor getPortletByObjectID(ObjectID oid) {
	    String mname = "getPortletByObjectID(ObjectID oid)";
	    logger.entering(CLASSNAME,mname,oid);
		// Scans the live registry values in order and returns the first descriptor whose ObjectID
		// equals oid, or null. Unlike getPortletByName, this lookup never regenerates anything.
		Collection c = getAllPortlets();
		PortletDescriptor retPd = null;
		for (Iterator iterator = c.iterator(); iterator.hasNext();) {
			PortletDescriptor pd = (PortletDescriptor) iterator.next();
			if (pd.getObjectID().equals(oid)) {
			    if (logger.isLoggable(Level.FINEST)) {
			        logger.logp(Level.FINEST,CLASSNAME,mname,"Found portlet " + pd.getName()); 
			    }
				retPd = pd;
				break;
			}
		}
		
		logger.exiting(CLASSNAME,mname,retPd);
		return retPd;
	}
  /**
   * Always returns null; identifiers are built only by the Window overload.
   */
  public PortletWindowIdentifier getPortletInstance(String str) {
    return null;
  }
/**
 * Returns the cached portlet window identifier for the window, creating one if needed.
 * If the portlet is not in the registry, the portlet applications are regenerated and
 * the PortletApplication and Portlet MBeans are queried again.
 */
	public PortletWindowIdentifier getPortletInstance(Window window) {
		String mname = "PortletWindowIdentifier getPortletInstance(Window w)";	 
		logger.entering(CLASSNAME,mname,window);

		// portletInstance is the registry
		PortletWindowIdentifier pii = (PortletWindowIdentifier) portletInstance.get(window.getObjectID());
		// A cache hit returns the stored identifier, so repeated calls for one window return the
		// same object.
		if( (pii== null) && (window!=null) ){
			if (logger.isLoggable(Level.FINE)) { logger.logp(Level.FINE,CLASSNAME,mname,"No instance for window " + window.getObjectID() + " found in instance registry"); }
			// create one
			if (logger.isLoggable(Level.FINE)) { logger.logp(Level.FINE,CLASSNAME,mname,"We are going to create one"); }
		
			// The window's content reference serves as the fully qualified portlet name, in the
			// appID-SPSVS-portletName form.
			String portletName = window.getContentReference();
			// getPortletByName already regenerates and queries on a miss. When it still returns
			// null, the else branch below regenerates and queries a second time.
			PortletDescriptor pd = getPortletByName(portletName);
			if (pd != null){
				if (logger.isLoggable(Level.FINE)) { logger.logp(Level.FINE,CLASSNAME,mname,"Portlet Name="+pd.getName()+ " AND contextRoot="+pd.getCtxroot()); }
				// The identifier ties the portlet's context root and name to the window's
				// ObjectID.
				pii  = new PortletWindowIdentifierAdapter( pd.getCtxroot(), pd.getName(), window.getObjectID() );
				// Writes to portletInstance lock on the CLASSNAME string constant, as the cleanup
				// does; the map is shared across all instances because it is static.
				synchronized(CLASSNAME){
					portletInstance.put(window.getObjectID(), pii);
				}
			}else {
				if (logger.isLoggable(Level.FINE)) { logger.logp(Level.FINE,CLASSNAME,mname,"Couldn't find PortletDefinition in registry with name :" + portletName); }
				
				try {	 	
					if (logger.isLoggable(Level.FINE)) { logger.logp(Level.FINE,CLASSNAME,mname,"We rebuild the registry und try to find the portlet instance again"); }
					moduleService.regeneratePortletApplications();
					Hashtable portletApplications = moduleService.getPortletApplications();
					 
					String actualPortletName = null;
					String portletAppID = null;
					int indexOFsPSVS = 0;
					int lengthOFsPSVS = "-SPSVS-".length();	 
				 
					// The name is split the same way as in getPortletByName; "app1-SPSVS-clock"
					// gives application ID "app1" and portlet "clock".
					indexOFsPSVS = portletName.indexOf("-SPSVS-");
					portletAppID = portletName.substring(0,indexOFsPSVS);
					actualPortletName = portletName.substring(indexOFsPSVS + lengthOFsPSVS,portletName.length());
					if (logger.isLoggable(Level.FINE)) { logger.logp(Level.FINE,CLASSNAME,mname,"Parsing the fully qualified portlet name, actualPortletName=" + actualPortletName + " portletAppID=" + portletAppID); }
				 
					String warName = (String)portletApplications.get(portletAppID);
				 
					if (logger.isLoggable(Level.FINE)) { logger.logp(Level.FINE,CLASSNAME,mname,"warName=" + warName); }
					if (warName != null) {
						if (logger.isLoggable(Level.FINE)) { logger.logp(Level.FINE,CLASSNAME,mname,"querying PortletApplications and Portlets again"); }
						// After the query, getPortletByName can find the portlet on its first
						// lookup, without another regeneration.
						queryMbeans(warName,portletAppID,actualPortletName);
						pd = getPortletByName(portletName);
						if (pd != null){
							// The context root is taken from the application descriptor here.
							// queryMbeans sets it from the same MBean value as the portlet's
							// ctxroot used above.
							pii  = new PortletWindowIdentifierAdapter( pd.getPortletApplicationDescriptor().getContextRoot(), pd.getName(), window.getObjectID() );
							
							synchronized(CLASSNAME){
								portletInstance.put(window.getObjectID(), pii);
							}
							if (logger.isLoggable(Level.FINE))
								logger.logp(Level.FINE,CLASSNAME,mname,"Portlet found when registry is re-built");
						} else {
							if (logger.isLoggable(Level.WARNING))
								logger.logp(Level.WARNING,CLASSNAME,mname,"Portlet with name " + portletName + " is not installed");
						}						
					}
				} catch (Exception e) {
					// Any exception in the rebuild is logged without detail and swallowed, and pii
					// stays null.
					if (logger.isLoggable(Level.WARNING))
					logger.logp(Level.WARNING,CLASSNAME,mname,"Exception occured during portlet registry reload!");
				}
			}
		}
		logger.exiting(CLASSNAME,mname);
        // Returns null when the portlet cannot be found even after the rebuild.
        return pii;
	}

  
  public String getPortletApplicationIDByContextRt(String contextRt){
	  String mname = "getPortletApplicationIDByContextRt(String contextRt)";
	    logger.entering(CLASSNAME,mname, contextRt);

    // The context root must already be registered by queryMbeans. For an unknown one, get returns
    // null and the getId call throws NullPointerException.
    String pid = (((PortletApplicationDescriptor)portletApplicationRegistry.get(contextRt)).getId());
    if (logger.isLoggable(Level.FINE))
    	logger.logp(Level.FINE,CLASSNAME,mname,"portletAppplicationID=" + pid);
 
    logger.exiting(CLASSNAME,mname);
    
    return pid; 
  }

	public void cleanPortletInstance(String pii) {
		String mname = "cleanPortletInstance(String pii)";
		// The null check covers calls made before init has created the map. Removing a key that is
		// not present leaves the map unchanged.
		if (portletInstance != null){
			if ( logger.isLoggable( Level.FINE ) ) { logger.logp(Level.FINE,CLASSNAME,mname,"Clean portletInstance map for pii: " + pii); }
			// The portletInstance map is keyed by the window's ObjectID.
			portletInstance.remove(new ObjectID(pii));
		}
	}
	
  /**
   * Removes all portlet instances/descriptors for a particular module deployment
   * for a component definition from the portlet instance and portlet registry.
   * 
   * @param warName the name of the war file for this portlet application
   */
  public void cleanPortletRegistry( String warName, String compDefName ){
	  String mname = "cleanPortletRegistry( String porteltAppMbeanName, String compName )";
	  logger.entering(CLASSNAME,mname,new Object[]{warName,compDefName});
	  
	  // The key must be built exactly as queryMbeans builds it, or the application is not found.
	  String portletAppMapKey = warName + "_portletapplication";  // '_portletapplication' is a postfix marker
	  PortletApplicationDescriptor pappdesc = (PortletApplicationDescriptor) portletAppRegistry.get( portletAppMapKey );
	  // For an unknown war the method returns here, and nothing is removed, not even cached window
	  // identifiers.
	  if (pappdesc==null) {
		  if (logger.isLoggable(Level.FINER))
			  logger.exiting(CLASSNAME,mname);
		  return;
	  }
	  if (logger.isLoggable(Level.FINE)) { logger.logp(Level.FINE,CLASSNAME,mname,"pappdesc=" + pappdesc.toString()); }
	  
	  // The context root and ID are read before any removal, because they are needed to build the
	  // keys deleted below.
	  final String ctxRoot = pappdesc.getContextRoot();
	  final String pappID  = pappdesc.getId();
	  
	  List piisToDelete    = new ArrayList();
	  
	  // find the pii entries for windows belonging to the component
	  if (portletInstance!=null) {
		  // Locks on the same CLASSNAME constant as the puts in getPortletInstance, so no
		  // identifier is added while the keys are scanned.
		  synchronized(CLASSNAME){
			  Set keys = portletInstance.keySet();
			  ObjectID thisKey;
			  String cnpName;
			  
			  for (Iterator i=keys.iterator(); i.hasNext(); ) {
				  thisKey = (ObjectID) i.next();
				  // The topology service turns the identifier's ObjectID string into a name whose
				  // part before "-SPSVS-" is the component definition name. For example, a name
				  // "compA-SPSVS-x" gives "compA", which is then compared with compDefName.
				  try { cnpName = ((TopologyService)ServiceManager.getService( Constants.TOPOLOGY_SERVICE )).getModNavPgWinNamefromPIIToModuleNavLayoutWindowName(thisKey.toString());
				  		
				  		// Identifiers that the topology service cannot resolve are left in the
				  		// map.
				  		if (cnpName==null) continue;
				  		int loc = cnpName.indexOf("-SPSVS-");
				  	  String cAppName = cnpName.substring(0,loc);
				  	  
				  	  if ((cAppName!=null) && cAppName.equals(compDefName)) {
				  		  if (logger.isLoggable(Level.FINE)) logger.logp(Level.FINE,CLASSNAME,mname,"window " + thisKey.toString() + " belongs to component " + cAppName);
				  		  piisToDelete.add(thisKey);
				  	  }
				  	} catch (CoreException e) {
						// When the topology service cannot be obtained, only that key is skipped;
						// the scan goes on with the next key.
						if (logger.isLoggable(Level.SEVERE)) logger.logp(Level.SEVERE,CLASSNAME,"Execute","Exception while getting Topology Service",e);
				  	}
			  }
		  }
	  }
	  // Matches are removed in a second locked pass. The containsKey check skips entries that
	  // another caller, such as cleanPortletInstance (which takes no lock), removed in the
	  // meantime.
	  synchronized(CLASSNAME){
		  for (Iterator j=piisToDelete.iterator(); j.hasNext();) {
			  ObjectID thisPII = (ObjectID) j.next();
			  if (portletInstance.containsKey(thisPII)) {
				  if (logger.isLoggable(Level.FINE)) logger.logp(Level.FINE,CLASSNAME,mname,"removing " + thisPII.toString() + " from portletInstance");
				  portletInstance.remove(thisPII);
			  }
		  }
	  }
	  
	  String portletName       = null;
	  String actlPortletName   = null;
	  String portletRegistryID = null;
	  int cutInd = 0;
	  
	  for ( Iterator portlets = pappdesc.getPortletsinThisPortletApp().iterator(); portlets.hasNext(); ) {
		portletName = (String) portlets.next();
		if (logger.isLoggable(Level.FINE)) { logger.logp(Level.FINE,CLASSNAME,mname,"portletNme = " + portletName); }
		
		// cutInd ends at 0, so actlPortletName is the whole stored name. For example, "clock" in
		// application "app1" gives the key "app1-SPSVS-clock", the same form queryMbeans used.
		cutInd = -1;
		cutInd++;
		actlPortletName   = portletName.substring(cutInd,portletName.length());
		portletRegistryID = pappID + "-SPSVS-" + actlPortletName;
	    if (logger.isLoggable(Level.FINE))  logger.logp(Level.FINE,CLASSNAME,mname,"fullyQualPortletName to be deleted for portletRegistry=" + portletRegistryID);

		// queryMbeans registers only the portlets that were requested, so other names in the
		// application's list may have no entry; they are only logged.
		if (portletRegistry.containsKey(portletRegistryID)) {
			if (logger.isLoggable(Level.FINE)) logger.logp(Level.FINE,CLASSNAME,mname,"removing " + portletRegistryID + " from portletRegistry");
			portletRegistry.remove(portletRegistryID);
		} else {
			if (logger.isLoggable(Level.FINE)) logger.logp(Level.FINE,CLASSNAME,mname,portletRegistryID + " not found in portletRegistry");
		}
	  }

	  // The application entry is removed by the context root captured above, whichever web
	  // application put it there last.
	  if (portletApplicationRegistry.containsKey(ctxRoot)) {
		  if (logger.isLoggable(Level.FINE)) logger.logp(Level.FINE,CLASSNAME,mname,"removing " + ctxRoot + " from portletApplicationRegistry");
		  portletApplicationRegistry.remove(ctxRoot);
	  } else {
		  if (logger.isLoggable(Level.FINE)) logger.logp(Level.FINE,CLASSNAME,mname,ctxRoot + " not found in portletApplicationRegistry");
	  }
	  
	  // Removing this key last means a repeated call for the same war finds no descriptor and
	  // returns early.
	  if (portletAppRegistry.containsKey(portletAppMapKey)) {
		  if (logger.isLoggable(Level.FINE)) logger.logp(Level.FINE,CLASSNAME,mname,"removing " + portletAppMapKey + " from portletAppRegistry");
		  portletAppRegistry.remove(portletAppMapKey);
	  } else {
		  if (logger.isLoggable(Level.FINE)) logger.logp(Level.FINE,CLASSNAME,mname,portletAppMapKey + " not found in portletAppRegistry");
	  }
	  
	  logger.exiting(CLASSNAME,mname);
  }
}
