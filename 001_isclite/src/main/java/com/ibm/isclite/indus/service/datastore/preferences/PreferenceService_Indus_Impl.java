/*
 * Stores each user's favorites and portlet preferences in a prefs.xml file under that user's
 * directory, read and written as an EMF model through the ResourceSet inherited from
 * DatastoreServiceImpl. init must run first, since it sets the resource set and the two model
 * factories that the other methods use. createTemplate writes an empty model; createFavorites,
 * deleteFavorites and renameFavorites edit NavElements in the favorites tree, keyed by page ID;
 * getPortletPreferences and storePortletPreferences convert PII entries, keyed by "_" plus the
 * portlet instance identifier, to and from the portlet container's Preference types. Delete and
 * rename unload the resource after saving, while storePortletPreferences leaves it loaded.
 */
package com.ibm.isclite.indus.service.datastore.preferences;

import com.ibm.isclite.common.Properties;
import com.ibm.isclite.datastore.DatastoreException;
import com.ibm.isclite.datastore.DatastoreUtil;
import com.ibm.isclite.runtime.CoreException;
import com.ibm.isclite.runtime.navigation.Favorites;
import com.ibm.isclite.service.datastore.DatastoreServiceImpl;
import com.ibm.isclite.service.datastore.preferences.PreferenceService;
import com.ibm.isclite.wccm.navigation.NavElement;
import com.ibm.isclite.wccm.navigation.NavigationFactory;
import com.ibm.isclite.wccm.navigation.NavigationPackage;
import com.ibm.isclite.wccm.navigation.NodeType;
import com.ibm.isclite.wccm.preferences.DocumentRoot;
import com.ibm.isclite.wccm.preferences.PII;
import com.ibm.isclite.wccm.preferences.PortletPreference;
import com.ibm.isclite.wccm.preferences.Preferences;
import com.ibm.isclite.wccm.preferences.PreferencesFactory;
import com.ibm.isclite.wccm.preferences.PreferencesPackage;
import com.ibm.wsspi.portletcontainer.services.persistence.Preference;
import com.ibm.wsspi.portletcontainer.services.persistence.PreferenceAdapter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletContext;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.util.EcoreUtil;

/**
 * Every file read or write of a user's prefs.xml, and every edit of its cached model, holds dblock.
 */
public class PreferenceService_Indus_Impl extends DatastoreServiceImpl
		implements PreferenceService {

	private static String CLASSNAME = "PreferenceService_Indus_Impl";
	private static Logger logger = Logger.getLogger(PreferenceService_Indus_Impl.class.getName());
	
	/**
	 * navFactory builds the NavElements of favorites; prefsFactory builds the document root,
	 * Preferences, PII and PortletPreference objects.
	 */
	private NavigationFactory navFactory = null;
	private PreferencesFactory prefsFactory = null;
	/**
	 * Keeps one Resource per file URI once loaded, so repeated calls for the same user reuse the
	 * in-memory model until something unloads it.
	 */
	private ResourceSet resSet = null;
	
	/* 
	 * Public methods
	 ******************************************************************/
	
	public void init(ServletContext context, Properties prop) throws CoreException {
		final String METHOD = "init(ServletContext context, Properties prop)";
		logger.entering(CLASSNAME, METHOD);
		
		super.init(context, prop);
		
        this.resSet = this.getResourceSet();
        
		navFactory = NavigationPackage.eINSTANCE.getNavigationFactory();
		prefsFactory = PreferencesPackage.eINSTANCE.getPreferencesFactory();
		 
		logger.exiting(CLASSNAME, METHOD);
	}
	
	/**
	 * Resolves prefs.xml through the resource set, loading it on first use; load on an already
	 * loaded resource does nothing, so a cached model comes back as is. The Preferences come from
	 * the first root object, which must be a DocumentRoot; a missing file, empty contents or
	 * another root type all end in DatastoreException.
	 */
	private Preferences loadResource(String userDir) throws DatastoreException {
		final String METHOD = "loadResource(String userDir='" + userDir + "')";
		logger.entering(CLASSNAME, METHOD);
		Preferences result = null;
		Resource res = null;
		
		String prefsXMI = userDir + File.separator + "prefs.xml";
		// Java monitors are re-entrant, so callers that already hold dblock can call this method
		// without blocking.
		synchronized (this.dblock) {
			try {
				URI uri = URI.createFileURI(prefsXMI);
				res = this.resSet.getResource(uri, true);
				res.load(null);
				DocumentRoot prefsRoot = 
					(DocumentRoot) res.getContents().get(0);
				
				result = prefsRoot.getPreferences();
			
			} catch (Exception e) {
				if (logger.isLoggable(Level.FINE)) { logger.logp(Level.FINE, CLASSNAME, "loadResource", e.toString()); }
				throw new DatastoreException(CLASSNAME + "." + METHOD + " >> Exception while loading resource",e);
			}
		}

		logger.exiting(CLASSNAME, METHOD);
		return result;
	}
	
	/**
	 * Returns the loaded, cached Resource; callers edit and save it while they hold dblock.
	 */
	private Resource getResource(String userDir) throws DatastoreException {
		final String METHOD = "getResource(String userDir='" + userDir + "')";
		logger.entering(CLASSNAME, METHOD);
		
		Resource res = null;
		String prefsXMI = userDir + File.separator + "prefs.xml";
		if (logger.isLoggable(Level.FINEST)) { logger.logp(Level.FINEST, CLASSNAME, METHOD, "prefsXMI = " + prefsXMI); }
		synchronized (this.dblock) {
			try {
				URI uri = URI.createFileURI(prefsXMI);
				if (logger.isLoggable(Level.FINEST)) { logger.logp(Level.FINEST, CLASSNAME, METHOD, "prefsURI = " + uri); }
				res = this.resSet.getResource(uri, true);
				if (logger.isLoggable(Level.FINEST)) { logger.logp(Level.FINEST, CLASSNAME, METHOD, "prefsRes retrieved"); }
				res.load(null);
				if (logger.isLoggable(Level.FINEST)) { logger.logp(Level.FINEST, CLASSNAME, METHOD, "prefsRes loaded"); }
				// Exit is logged only on success; failures leave through the throw below.
				logger.exiting(CLASSNAME, METHOD);
			} catch (Exception e) {
				// The whole stack trace is written into the WARNING text by hand, because this
				// logp call carries only a message.
				StringBuffer buf = new StringBuffer(e.toString() + "\n");
				StackTraceElement[] stacks = e.getStackTrace();
				for(int i = 0; i < stacks.length; i++)
		        	buf.append("at "+stacks[i].toString()+"\n");
		        if (logger.isLoggable(Level.WARNING)) { logger.logp(Level.WARNING, CLASSNAME, METHOD, buf.toString()); }
				throw new DatastoreException(CLASSNAME + "." + METHOD + " >> Exception while loading resource",e);
			}
		}

		return res;
	}

	/**
	 * Builds a fresh model, a DocumentRoot holding Preferences with an empty favorites tree and an
	 * empty portlets list, and saves it to prefs.xml, replacing any file already there. Returns
	 * true whenever it does not throw.
	 */
	public boolean createTemplate(String userDir) throws DatastoreException {
		final String METHOD = "createTemplate(String userDir='" + userDir + "')";
		logger.entering(CLASSNAME, METHOD);
		boolean status = true;

		String prefFile = userDir + File.separator + "prefs.xml";
		synchronized (this.dblock) {
			try {
				Resource res = this.resSet.createResource(URI.createFileURI(prefFile));
				// UTF-8 is set only when the created resource is an XMLResourceImpl; other
				// resource types save with their own default encoding.
				if(res instanceof org.eclipse.emf.ecore.xmi.impl.XMLResourceImpl){
					((org.eclipse.emf.ecore.xmi.impl.XMLResourceImpl)res).setEncoding("UTF-8");
				}
				DocumentRoot root = prefsFactory.createDocumentRoot();
				res.getContents().add(root);
				Preferences prefs = prefsFactory.createPreferences();
				root.setPreferences(prefs);
				prefs.setFavoritesTree(prefsFactory.createFavoritesTree());
				prefs.setPortlets(prefsFactory.createPortlets());
				res.save(new HashMap());
				
			} catch (Exception e) {
				e.printStackTrace();
				if (logger.isLoggable(Level.FINE)) { logger.logp(Level.FINE, CLASSNAME, "createTemplate", e.toString()); }
				throw new DatastoreException(CLASSNAME + "." + METHOD + " >> Exception while creating favorite template",e);
			}
		}
		logger.exiting(CLASSNAME, METHOD);
		return status;
	}
	
	/**
	 * Adds one favorite unless an object with the computed page ID already exists, in which case
	 * it returns false and writes nothing. For a non-zero node type the module ID is prefixed:
	 * module "m1", page "p1" and type 1 give "m1-SPSVS-p1", while type 0 keeps "p1".
	 */
	public boolean createFavorites(Favorites fav) throws DatastoreException {
		final String METHOD = "createFavorites(Favorites fav)";
		logger.entering(CLASSNAME, METHOD);
		
		boolean status = true;
		String userDir = fav.getUserDir();

		synchronized (this.dblock) {
			try {
				// Get the resource
				String prefsXMI = userDir + File.separator + "prefs.xml";
				// createResource replaces the cached Resource of the file, so loadResource below
				// returns this one: the favorite is added to the model that is saved.
				Resource res = this.resSet.createResource(URI.createFileURI(prefsXMI));
				// Reads the current file into the new resource; prefs.xml must already exist, as
				// createTemplate writes it, or the load fails and is rethrown as
				// DatastoreException.
				res.load(null);

				Preferences prefs = this.loadResource(userDir);
				String pageID = fav.getPageID();
				if (fav.getNodeType() != 0) {
					pageID = fav.getModuleID() + "-SPSVS-" + pageID;
				}

				// pageID is resolved as a fragment within this resource's contents, so the
				// duplicate check sees favorites saved earlier.
				if (res.getEObject(pageID) == null) {

				EList fl = prefs.getFavoritesTree().getFavorites();

				NavElement elem = navFactory.createNavElement();
				elem.setUniqueName(pageID);
				elem.setModuleID(fav.getModuleID());
				elem.setNodeType(NodeType.get(fav.getNodeType()));
				String favTitle = fav.getTitle();
				
				elem.setTitle(DatastoreUtil.createTitle(favTitle));
				
				fl.add(elem);
					res.save(new HashMap());
				} else {
					if (logger.isLoggable(Level.FINE)) { 
						logger.logp(Level.FINE, CLASSNAME, "createFavorites", pageID + " already exists");
					}
					logger.exiting(CLASSNAME, METHOD);
					return false;
				}
			} catch (Exception e) {
				if (logger.isLoggable(Level.FINEST)) { logger.logp(Level.FINE, CLASSNAME, "createFavorites", e.toString()); }
				throw new DatastoreException("PreferenceServiceImpl.createFavorites>>Exception while creating favorites", e);
			}
		}

		logger.exiting(CLASSNAME, METHOD);
		return status;
	}

	/**
	 * Removes the favorite with the computed page ID, using the same prefix rule as
	 * createFavorites, saves, then unloads so the next read of this user's file comes from disk. A
	 * missing ID returns false with nothing saved or unloaded; an ID that resolves to something
	 * other than a NavElement fails the cast and surfaces as DatastoreException.
	 */
	public boolean deleteFavorites(Favorites fav) throws DatastoreException {
		final String METHOD = "deleteFavorites(Favorites fav)";
		logger.entering(CLASSNAME, METHOD);
		
		boolean status = true;
		String userDir = fav.getUserDir();
		String pageID  = fav.getPageID();
		Resource res   = null;
		
		if (fav.getNodeType() != 0) {
			pageID = fav.getModuleID() + "-SPSVS-" + pageID;
		}

		synchronized (this.dblock) {
			try {
				res = this.getResource(userDir);
			
				NavElement elem = (NavElement) res.getEObject(pageID);
			
				if (elem == null) {
					if (logger.isLoggable(Level.FINE)) { 
						logger.logp(Level.FINE, CLASSNAME, "deleteFavorites", pageID + " does not exist in the favorites");
					}
					logger.exiting(CLASSNAME, METHOD);
					return false;
				} else {
					// EcoreUtil.remove detaches the element from the list in the favorites tree
					// that contains it.
					EcoreUtil.remove(elem);
				}
			
				res.save(new HashMap());
				res.unload();
			
			} catch (Exception e) {
				if (logger.isLoggable(Level.FINE)) { logger.logp(Level.FINE, CLASSNAME, "deleteFavorites", e.toString()); }
				throw new DatastoreException("PreferenceServiceImpl.deleteFavorites>>Exception while deleting favorites", e);
			}
		}

		logger.exiting(CLASSNAME, METHOD);
		return status;
	}
	


	/**
	 * This method deletes the given portlet instances from the user preferences
	 * stored in the given user directory.
	 * @param userDir the user directory holding the preferences file.
	 * @param piiList the portlet instances whose preferences should be deleted.
	 * @throws DatastoreException Base exception for all preferences relevant exceptions.
	 */
	
	public boolean deleteUserPortletPreferences(String userDir, List piiList) throws DatastoreException {
		final String METHOD = "deleteUserPortletPreferences(String userDir='" + userDir + "', List piiList)";
		logger.entering(CLASSNAME, METHOD);
		
		boolean status = true;
		Resource res   = null;
		PII pii = null;
		// Holds the non-null PIIs from piiList; removal waits until iteration has finished, so the
		// list being walked is not changed under its iterator even when piiList is itself a model
		// list.
		Vector<PII> pvector =  new Vector<PII>();
		
		synchronized (this.dblock) {
			try {
				res = this.getResource(userDir);			
				Iterator iterator = piiList.iterator();
			
				while (iterator.hasNext()) {
					// Each element must be a PII; anything else fails the cast and is rethrown as
					// DatastoreException.
					pii = (PII) iterator.next();
					if (pii == null) {
						if (logger.isLoggable(Level.FINE)) { 
							logger.logp(Level.FINE, CLASSNAME, "deleteUserPortletPreferences", pii + " does not exist in the preference.xml");
						}	
						continue;
					}
					if (logger.isLoggable(Level.FINE)) { 
						logger.logp(Level.FINE, CLASSNAME, "deleteUserPortletPreferences", "removing pii: " + pii.getId());
					}
					pvector.add(pii);					
				}
			
				int size = pvector.size();
				for (int i=0; i < size; i++) {
					PII tpii = pvector.elementAt(i);
					// Each PII is detached from whatever contains it; an empty or all-null piiList
					// still saves and unloads, and the method returns true.
					EcoreUtil.remove(tpii);
				}
			
				res.save(new HashMap());
				res.unload();
			 
			} catch (Exception e) {
				if (logger.isLoggable(Level.WARNING)) { logger.logp(Level.WARNING, CLASSNAME, "deleteUserPortletPreferences", e.toString()); }
				throw new DatastoreException("PreferenceServiceImpl.deleteUserPortletPreferences>>Exception while deleting preferences", e);
			}
		}

		logger.exiting(CLASSNAME, METHOD);
		return status;
	}
	

	/**
	 * Changes only the title of an existing favorite, found by the same page ID rule as
	 * createFavorites; it never creates one and returns false without saving when the ID is
	 * absent. After saving, the resource is unloaded as in deleteFavorites.
	 */
	public boolean renameFavorites(Favorites fav) throws DatastoreException {
		final String METHOD = "renameFavorites(Favorites fav)";
		logger.entering(CLASSNAME, METHOD);
		
		boolean status = true;
		String userDir = fav.getUserDir();
		String pageID  = fav.getPageID();
		Resource res   = null;

		if (fav.getNodeType() != 0) {
			pageID = fav.getModuleID() + "-SPSVS-" + pageID;
		}

		synchronized (this.dblock) {
			try {
				res = this.getResource(userDir);

				// Get the NavElement from the model
				NavElement elem = (NavElement) res.getEObject(pageID);

				if (elem == null) {
					if (logger.isLoggable(Level.FINE)) { 
						logger.logp(Level.FINE, CLASSNAME, "renameFavorites", "PreferenceService.renameFavorites(): " + pageID + " does not exist in the favorites");
					}
					logger.exiting(CLASSNAME, METHOD);
					return false;

				} else {
					// Update the title of the existing element. We only support renames.
					String favTitle = fav.getTitle();
				
					elem.setTitle(DatastoreUtil.createTitle(favTitle));
				}

				res.save(new HashMap());
				res.unload();
			
			} catch (Exception e) {
				if (logger.isLoggable(Level.WARNING)) { logger.logp(Level.WARNING, CLASSNAME, "renameFavorites", e.toString()); }
				throw new DatastoreException("PreferenceServiceImpl.renameFavorites(Favorites fav)>>Exception while renaming favorite", e);
			}
		}
				
		logger.exiting(CLASSNAME, METHOD);
		return status;
	}
	
	public Collection getFavorites(String userDir) throws DatastoreException {
		final String METHOD = "getFavorites(String userDir='" + userDir + "')";
		logger.entering(CLASSNAME, METHOD);
		
		List<Favorites> l = new ArrayList<Favorites>();
		
		logger.exiting(CLASSNAME, METHOD);
		return l;
	}

	public void destroy() throws CoreException {
		final String METHOD = "destroy()";
		logger.entering(CLASSNAME, METHOD);
		
		logger.exiting(CLASSNAME, METHOD);
	}

	public void unload(String userDir) throws DatastoreException {
		final String METHOD = "unload(String userDir='" + userDir + "')";
		logger.entering(CLASSNAME, METHOD);
		
		logger.exiting(CLASSNAME, METHOD);
	}
	
	/*
	 * PreferenceService methods
	 ******************************************************************/
	
	public Preferences loadUserPrefs(String userDir) throws DatastoreException {
		final String METHOD = "loadUserPrefs(String userDir='" + userDir + "')";
		// Exit is logged before the load, so the trace records it even when loadResource then
		// throws.
		logger.entering(CLASSNAME, METHOD);
		
		logger.exiting(CLASSNAME, METHOD);
		return this.loadResource(userDir);
	}

	/**
	 * Returns the favorites list of the cached model inside a synchronized wrapper, not a copy, so
	 * it changes when the model does; the wrapper locks on itself rather than on dblock, and this
	 * lookup runs after loadResource has released dblock.
	 */
	public Collection getFavoritesForNavigation(String userDir) throws DatastoreException {
		final String METHOD = "getFavoritesForNavigation(String userDir='" + userDir + "')";
		logger.entering(CLASSNAME, METHOD);
		Preferences prefs = null;
		
		prefs = this.loadResource(userDir);
		
		EList favs = prefs.getFavoritesTree().getFavorites();
		
		logger.exiting(CLASSNAME, METHOD);
		return java.util.Collections.synchronizedCollection(favs);
		
	}

	/**
	 * Converts each stored PortletPreference of the PII "_" plus identifier into a
	 * PreferenceAdapter; identifier "abc" looks up "_abc". Returns null, not an empty list, when
	 * no such PII exists, and an empty list when the PII has no preferences.
	 */
	public Collection getPortletPreferences(String userDir, String portletInstanceIdentifier) throws DatastoreException {
		final String METHOD = "getPortletPreferences(String userDir='" + userDir + "', String portletInstanceIdentifier='" + portletInstanceIdentifier + "')";
		logger.entering(CLASSNAME, METHOD);
		
		List<PreferenceAdapter> list = new ArrayList<PreferenceAdapter>();
		synchronized (this.dblock) {
			Resource res = this.getResource(userDir);
			if (logger.isLoggable(Level.FINEST)) { logger.logp(Level.FINEST, CLASSNAME, METHOD, "prefsRes retrieved"); }
		
			PII pii = (PII)res.getEObject("_" + portletInstanceIdentifier);
			if(null == pii){
				if (logger.isLoggable(Level.FINE)) { logger.logp(Level.FINE, CLASSNAME, METHOD, "No such PII exists"); }
				logger.exiting(CLASSNAME, METHOD);
				return null;
			}
			EList preferences = pii.getPortletPreference();
			Iterator it = preferences.iterator();
			while (it.hasNext()) {
				PortletPreference preference = 
					(PortletPreference)it.next();
			
				// The window name serves both as the adapter's constructor argument and as its
				// name.
				PreferenceAdapter pfs = new PreferenceAdapter(preference.getWindowName());
				boolean isReadOnly = preference.isReadOnly();
				EList values = preference.getValue();
				pfs.setName(preference.getWindowName());
				pfs.setValues(values);
				pfs.setReadOnly(isReadOnly);
			
				list.add(pfs);
			}
		}
		
		logger.exiting(CLASSNAME, METHOD);
		return java.util.Collections.synchronizedList(list);
	}

	/**
	 * Replaces the whole preference set of one portlet instance: an existing PII "_" plus
	 * identifier is emptied, otherwise a new PII with that ID is appended under the root's
	 * portlets, and then one PortletPreference is built per given Preference. The resource is
	 * saved but not unloaded, so the edited model stays cached for the next call.
	 */
	public void storePortletPreferences(String userDir, String portletInstanceIdentifier, Collection preferences) throws DatastoreException {
		final String METHOD = "storePortletPreferences(" + 
				"String userDir='" + userDir + "',"+
				"String portletInstanceIdentifier='" + portletInstanceIdentifier + "', " +
				"Collection preferences)";
		logger.entering(CLASSNAME, METHOD);
				
	    PII pii = null;
	    Preferences prefs = null;
	    
		synchronized (this.dblock) {
		    Resource res = this.getResource(userDir);
			if (logger.isLoggable(Level.FINEST)) { logger.logp(Level.FINEST, CLASSNAME, METHOD, "prefsRes retrieved"); }
	    
			// retrieve PII
		
			pii = (PII)res.getEObject("_" + portletInstanceIdentifier);
			if (logger.isLoggable(Level.FINEST)) { logger.logp(Level.FINEST, CLASSNAME, METHOD, "pii = " + pii); }
			if (pii != null) {
				if (logger.isLoggable(Level.FINEST)) { logger.logp(Level.FINEST, CLASSNAME, METHOD, "pii is not null"); }
				// Clearing rather than merging means any name absent from preferences is dropped
				// from the stored set.
				pii.getPortletPreference().clear();
			} else {
				// get root preference
				if (logger.isLoggable(Level.FINEST)) { logger.logp(Level.FINEST, CLASSNAME, METHOD, "pii is null, trying to get root"); }
				// Relies on the first root being a DocumentRoot whose Preferences has a portlets
				// element, as createTemplate writes it.
				prefs = ((DocumentRoot)res.getContents().get(0)).getPreferences();

				// create PII
				pii = prefsFactory.createPII();
				pii.setId("_" + portletInstanceIdentifier);
				if (logger.isLoggable(Level.FINEST)) { logger.logp(Level.FINEST, CLASSNAME, METHOD, "rootPreference found, pii created"); }
				prefs.getPortlets().getPii().add(pii);
				if (logger.isLoggable(Level.FINEST)) { logger.logp(Level.FINEST, CLASSNAME, METHOD, "pii added to rootPreference"); }
			}
			
			/*
			 * create list of preferences
			 */
			Iterator iterator = preferences.iterator();
		    PortletPreference innerPreference;
		    String value;
	    
		    if (logger.isLoggable(Level.FINEST)) { logger.logp(Level.FINEST, CLASSNAME, METHOD, "iterating through preferences, " + preferences.size() + " elements"); }
		    while(iterator.hasNext()){
	    	
		    	Preference current = 
		    		(Preference)iterator.next();
	    	
		    	innerPreference = prefsFactory.createPortletPreference();
		    	innerPreference.setWindowName(current.getName());
		    	if (logger.isLoggable(Level.FINEST)) { logger.logp(Level.FINEST, CLASSNAME, METHOD, "preference name: " + current.getName()); }
	    	
		    	innerPreference.setReadOnly(current.isReadOnly());
	    	
		    	List ve = current.getValues();
		    	for(Iterator vi = ve.iterator(); vi.hasNext(); ) {
		    		// Each value must be a String; any other type throws ClassCastException, which
		    		// is not wrapped and leaves the cached model changed but unsaved.
		    		value = (String) vi.next();
			    	innerPreference.getValue().add(value);
		    	}
		    	// add PortletPreference to PII
		    	if (logger.isLoggable(Level.FINEST)) { logger.logp(Level.FINEST, CLASSNAME, METHOD, "adding portletPreference to pii"); }
		    	pii.getPortletPreference().add(innerPreference);
		    }
		    if (logger.isLoggable(Level.FINEST)) { logger.logp(Level.FINEST, CLASSNAME, METHOD, "Trying normal exit without unloading."); }
			// Only an IOException from save is wrapped in DatastoreException; null options mean
			// the resource's default save settings apply.
			try {
				if (logger.isLoggable(Level.FINEST)) { logger.logp(Level.FINEST, CLASSNAME, METHOD, "Saving..."); }
				res.save(null);
				if (logger.isLoggable(Level.FINEST)) { logger.logp(Level.FINEST, CLASSNAME, METHOD, "Saved successfully"); }
			} catch (IOException e) {
				if (logger.isLoggable(Level.FINE)) { logger.logp(Level.FINE, CLASSNAME, "storePortletPreferences", e.toString()); }
				throw new DatastoreException("PreferenceServiceImpl.storePortletPreferences() >> Exception while storing preferences", e);
			}
		}
		
		logger.exiting(CLASSNAME, METHOD);
	}
}
