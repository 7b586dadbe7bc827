package com.ibm.isclite.service.credentialstore.datastore;

import com.ibm.isc.portlet.service.credentialstore.CredentialData;
import com.ibm.isc.portlet.service.credentialstore.CredentialDataStoreException;
import com.ibm.isclite.runtime.Constants;
import com.ibm.isclite.runtime.CoreException;
import com.ibm.isclite.service.ServiceManager;
import com.ibm.isclite.service.datastore.navigation.NavigationServiceImpl;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpSession;

/**
 *   The CredentialDataStore class provides interface functions to the cred store  
 */
public class CredentialDataStore implements Serializable
{
	private static final long serialVersionUID = 7035862752750367601L;

    private static String CLASSNAME = "CredentialDataStore" ;

    private static Logger logger = Logger
            .getLogger(CredentialDataStore.class.getName());

    /**
	 * Creates an instance of this class.
	 */
	public CredentialDataStore ()
    {

        String methodName = "CredentialDataStore";
        logger.entering(CLASSNAME, methodName);

        // Doing absolutely nothing ..
        logger.exiting(CLASSNAME, methodName);
    }
	
	
	/**
	 * Get the userdir from session
	 * 
	 * @param sessionID sessionID
	 * @return userdir
	 * @throws CredentialDataStoreException
	 */
	private String getUserDir(String sessionID) throws CredentialDataStoreException
	{
	    String methodName = "getUserDir";
	    
	    NavigationServiceImpl navService = null;
	    
	    // Get the Navigation Service
        try
        {
        // The navigation service is the only route from a session ID to its HttpSession; failure
        // to get it is turned into a CredentialDataStoreException.
        navService = (NavigationServiceImpl) ServiceManager.getService(Constants.NAVIGATION_SERVICE);
        }
        catch (CoreException e)
        {
        	logger.logp(Level.FINE, CLASSNAME, methodName,
                "Error getting NavigationService:" + e.getMessage());
        	logger.exiting(CLASSNAME, methodName);
        	throw new CredentialDataStoreException("Could not obtain user dir from session as navigation service failed",e);
		}
        
       
		// Get the Http Session
		HttpSession s = navService.getSession(sessionID);
		
		if (s == null)
		{
			logger.logp(Level.SEVERE, CLASSNAME, methodName,
	                "Session is null for session id:" + sessionID);
			logger.exiting(CLASSNAME, methodName);
			throw new CredentialDataStoreException("Session is null for session id:" + sessionID);
		}
		
		// The user directory is read from the session attribute "userID", and the store file is
		// placed inside it.
		return (String) s.getAttribute("userID");
	}
	
	
	/**
	 * Add/replace the user data in Credential Store.
	 * 
	 * @param key unique key for the user/credential
	 * @param cd CredentialData
	 * @param userID
	 * @param sessionID sessionID
	 * @return true if the user data was added to the data store
	 * @throws CredentialDataStoreException
	 */
	public boolean insertUserData(String key, CredentialData cd, String userID, String sessionID) 
				throws  CredentialDataStoreException
    {
		
		String methodName = "insertUserData";
		
		logger.entering(CLASSNAME, methodName +" , user : "+userID+ " , cd : "+cd);
		
		/*
		 * validate input
		 */
		if(key == null||key.trim().length()==0){
			if(logger.isLoggable(Level.SEVERE)){
				logger.logp(Level.SEVERE, CLASSNAME, methodName, "id is null or an empty string"+key);
			}
			throw new CredentialDataStoreException("id can not be null or an empty string ");
		}
		
		// Get the map of all the user data for the user
		LinkedHashMap userTable = getUserDataMap(userID, sessionID);
		
		// Add the new user attribute or replace existing one
		if (userTable.containsKey(key))
		{
			if (logger.isLoggable(Level.FINE)) 
			{
				logger.logp(Level.FINE, CLASSNAME, methodName, "Removing existing entry" +
						" for " + key);
			}
			userTable.remove(key);
		}

		//Insert the entry
		if (logger.isLoggable(Level.FINE)) 
		{
			logger.logp(Level.FINE, CLASSNAME, methodName, "Adding  entry" +
					" for " + key);
		}
		// This mutates the session-cached map, and saveUserDataMap writes that same session
		// attribute, so the new entry reaches disk.
		userTable.put(key, cd);
		
		// Persist the map to the data store
		saveUserDataMap(userID, sessionID);
		
		logger.exiting(CLASSNAME, methodName+true);
		return true;

	}
	
	/**
	 * Update user data to the credential
	 * 
	 * @param key Unique key for the user and credential
	 * @param cd Credential data
	 * @param userID userID
	 * @param sessionID session id
	 * @return true if an existing entry was updated
	 * @throws CredentialDataStoreException
	 */
	public boolean updateUserData(String key, CredentialData cd, String userID,String sessionID) 
		throws  CredentialDataStoreException
	{
		
	    String methodName = "updateUserData";
	
	    logger.entering(CLASSNAME, methodName +" , user : "+userID+ " , cd : "+cd);

		if(key == null||key.trim().length()==0){
			if(logger.isLoggable(Level.SEVERE)){
				logger.logp(Level.SEVERE, CLASSNAME, methodName, "id is null or an empty string"+key);
			}
			throw new CredentialDataStoreException("id can not be null or an empty string ");
		}
		
		boolean result  = false ;
		
		//get the user data map
		LinkedHashMap userTable = getUserDataMap(userID, sessionID);
		
		// Only replace an existing entry
		if (!userTable.containsKey(key))
		{
			if (logger.isLoggable(Level.FINE)) 
			{
				logger.logp(Level.FINE, CLASSNAME, methodName, "No existing entry" +
						" for " + key);
			}
			return result;
		}
    	//insert
		if (logger.isLoggable(Level.FINE)) 
		{
			logger.logp(Level.FINE, CLASSNAME, methodName, "Adding  entry" +
					" for " + key);
		}
		// A put on an existing key keeps its position in the insertion order.
		userTable.put(key, cd);
		
		// Persist the table 
		saveUserDataMap(userID, sessionID);
		
		result = true;
		
		logger.exiting(CLASSNAME, methodName+result);
		
		return result;
	}
	
	
	/**
	 * Load the credential data for this user into a map
	 * 
	 * @param userId userID
	 * @param sessionID SessionID
     * @throws CredentialDataStoreException
     */
    private void loadUserDataMap (String userId, String sessionID) throws  CredentialDataStoreException
    {
    	logger.entering(CLASSNAME, "loadUserDataMap():"+userId);
    	
    	String methodName = "loadUserDataMap";
    	String repositoryLocation = "";
    	LinkedHashMap cred = null;
    	
    	// Get the userdir from session
        String userDir = getUserDir(sessionID);
                
        if (logger.isLoggable(Level.FINE)) 
        {
            logger.logp(Level.FINE, CLASSNAME,methodName,
            	"Repository Location " + userDir);
           
        }
        
    	// One store file per user directory, always named cred.dat.
    	repositoryLocation =  userDir + File.separator+"cred.dat";
    			
    	// check if the credential store exits .. if not create one
    	File f = new File(repositoryLocation);
    	
    	if(f.exists())
    	{
				
			if (logger.isLoggable(Level.FINE)) 
            {
                logger.logp(Level.FINE, CLASSNAME,methodName,
                	"Repository Location exists");
               
            }
			
			try
			{
		    	try (FileInputStream fis = new FileInputStream(repositoryLocation);
		    			ObjectInputStream in = new ObjectInputStream(new BufferedInputStream(fis))) {
		    		// The file must hold a serialized LinkedHashMap; any other type fails with
		    		// ClassCastException, and a failed read leaves the session cache unchanged.
		    		cred = (LinkedHashMap)in.readObject();
		    	}
                
             
			}
			catch(FileNotFoundException fnfe){
					throw new CredentialDataStoreException(fnfe);
			}
			catch(IOException ioe){
				throw new CredentialDataStoreException(ioe);
			}
			
			catch(ClassNotFoundException cnfe){
				throw new CredentialDataStoreException(cnfe);
			}
    	}
		else 
	    {	
			if (logger.isLoggable(Level.FINE)) 
            {
                logger.logp(Level.FINE, CLASSNAME, methodName,
                "Repository Location does not exists Creating one");
               
            }
	    	
			
			try
			{
			    // create the file for the user
				saveUserDataMap(userId, sessionID);
				
				if (logger.isLoggable(Level.FINE)) 
	            {
	                logger.logp(Level.FINE, CLASSNAME,methodName,
	                	"Loading newly created Repository ");
	                
	            }
				
	            FileInputStream fis = new FileInputStream(repositoryLocation);
			    ObjectInputStream in = new ObjectInputStream(new BufferedInputStream(fis));
			    cred = (LinkedHashMap)in.readObject();
			    in.close();
	            fis.close();
			}
			catch(CredentialDataStoreException cdse){
				throw new CredentialDataStoreException(cdse);
			}
			catch(FileNotFoundException fnfe){
				throw new CredentialDataStoreException(fnfe);
			}
			catch(IOException ioe){
				throw new CredentialDataStoreException(ioe);
			}
			catch(ClassNotFoundException cnfe){
				throw new CredentialDataStoreException(cnfe);
			}
	    }
    	
    	if (logger.isLoggable(Level.FINE)) 
        {
            logger.logp(Level.FINE, CLASSNAME, methodName,
                "Inserting the newly created repository in the memory cache");
           
        }
    	
    	// reset the cache of memory credential for the logged in user
    	getSession(sessionID).setAttribute("com.ibm.isclite.credentalstore.userdatamap.key", cred);
    	
    	logger.exiting(CLASSNAME, "loadUserDataMap()");
    }
    
    
    /**
     * Saves the user data to the credential data store
     * 
     * @param userId userID
     * @param sessionID sessionID
     * @throws CredentialDataStoreException
     */
    private void saveUserDataMap (String userId, String sessionID) throws  CredentialDataStoreException
    {
    	logger.entering(CLASSNAME, "saveUserDataMap()");
    	
    	String methodName = "saveUserDataMap";
    	String repositoryLocation = "";
    	
    	
    	// Get the userdir from session
        String userDir = getUserDir(sessionID);
        repositoryLocation =  userDir + File.separator+"cred.dat";
    	
        if (logger.isLoggable(Level.FINE)) 
        {
            logger.logp(Level.FINE, CLASSNAME, methodName,
            	"Repository Location " + repositoryLocation);
           
        }
        
    	LinkedHashMap cred;
    	
    	HttpSession s = getSession(sessionID);
    	
    	// With no cached map, an empty map is written, which creates the file or empties an
    	// existing one.
    	if(s.getAttribute("com.ibm.isclite.credentalstore.userdatamap.key") == null){
    	    
    	    if (logger.isLoggable(Level.FINE)) 
            {
                logger.logp(Level.FINE, CLASSNAME, methodName,
                    "Creating empty hashtable for user");
               
            }
			cred =  new LinkedHashMap();
		} 
		else
		{
			cred = (LinkedHashMap)s.getAttribute("com.ibm.isclite.credentalstore.userdatamap.key");    	    
    	    if (logger.isLoggable(Level.FINE)) 
            {
                logger.logp(Level.FINE, CLASSNAME, methodName,
                    "Get the user Hashtable");
               
            }
    	}

    	if (logger.isLoggable(Level.FINE)) 
        {
            logger.logp(Level.FINE, CLASSNAME,  methodName,
            	"Persisting user Hashtable");
           
        }
    	
        //Create the file or rewrite it
        try
        {
            // FileOutputStream truncates the file, so each save rewrites the whole map rather than
            // appending.
            try (FileOutputStream fos = new FileOutputStream(repositoryLocation);
    				ObjectOutputStream out = new ObjectOutputStream(new BufferedOutputStream(fos))) {
    			out.writeObject(cred);
           		out.flush();
            }
        }
        catch(FileNotFoundException fnfe){
            logger.logp(Level.SEVERE, CLASSNAME, methodName, "File not found: "+fnfe);
            throw new CredentialDataStoreException(fnfe.toString());
        }
        catch(IOException ioe){
            logger.logp(Level.SEVERE, CLASSNAME, methodName, "IO Exception: "+ioe);
            throw new CredentialDataStoreException(ioe.toString());
        }
       

    	logger.exiting(CLASSNAME, "saveUserDataMap()");

    }
    
    /**
	 * Get the user data from the Credential Store.
	 * 
	 * @param userID
	 * @param key unique key for the user
	 * @param sessionID 
	 * @return CredentialData credential data
	 * @throws CredentialDataStoreException
	 */
	public CredentialData getUserData(String userID, String key, String sessionID) 
		throws  CredentialDataStoreException{
		
		logger.entering(CLASSNAME, "getUserData()"+userID + " : "+ key);

		String methodName = "getUserData";
		CredentialData cd = null ;
		
		// Get user data table for the current user
		LinkedHashMap userTable  = getUserDataMap(userID,sessionID);
		
		if (logger.isLoggable(Level.FINE)) {
            logger.logp(Level.FINE, CLASSNAME,methodName,"Got User Table ");
        }
		
		// A missing key raises "invalid key" instead of returning null.
		if(userTable.containsKey(key))
		{
			// found 
			cd = (CredentialData)userTable.get(key);
			logger.exiting(CLASSNAME, "getUserData()"+cd);
			
			return cd;
		} 
		else
		{
			// no entry for the key
			throw new CredentialDataStoreException("invalid key");
		}
		

	}
	
	
	
	/**
	 * Delete the user data key entry from the Credential Store.
	 * 
	 * @param userID
	 * @param key unique key for the user
	 * @param sessionID
	 * @return boolean True if the entry was found and deleted
	 * 
	 * @throws CredentialDataStoreException
	 */
	public boolean deleteUserDataEntry(String userID, String key, String sessionID)
		throws CredentialDataStoreException 
	{

		logger.entering(CLASSNAME, "deleteUserDataEntry()"+userID+key);

		String methodName = "deleteUserDataEntry";
		
		boolean result = false;

		// Get the user data
		LinkedHashMap userTable  = getUserDataMap(userID, sessionID);

		if (logger.isLoggable(Level.FINE)) 
		{
			logger.logp(Level.FINE, CLASSNAME, methodName,"Got User Table ");
		}
		
		// If the key exists, remove the entry
		if (userTable.containsKey(key))
		{
			userTable.remove(key);
			result = true;
		}
		
		// Save the change
		saveUserDataMap(userID, sessionID);

		logger.exiting(CLASSNAME, "deleteUserDataEntry()"+result);
		
		return result;
	
	}

	
	/**
	 * Returns all credential data of the user.
	 * 
	 * @param userID
	 * @param sessionID
	 * @return the user data map
	 * @throws CredentialDataStoreException
	 */
	public Map getAllUserData(String userID, String sessionID) throws CredentialDataStoreException
	{

		logger.entering(CLASSNAME, "getAllUserData()"+userID);

		String methodName = "getAllUserData";


		LinkedHashMap userTable  = getUserDataMap(userID, sessionID);

		if (logger.isLoggable(Level.FINE)) 
		{
			logger.logp(Level.FINE, CLASSNAME, methodName,"Got User Table ");
		}


		logger.exiting(CLASSNAME, "getAllUserData()"+userTable);

		// This is the session-cached map itself, freshly loaded from disk; changes made to it are
		// written out at the next save by any method.
		return userTable;
	
	}

	
	
    /**
     * Delete all entries of the user.
     * 
     * @param userID the user ID
     * @param sessionID session id
     * @return true when the entries were cleared and saved
     * @throws CredentialDataStoreException
     */
	public boolean deleteAllUserData(String userID, String sessionID) throws CredentialDataStoreException
    {
		logger.entering(CLASSNAME, "deleteAllUserData()"+userID);
		boolean val = false ;
	
		// clear the cache in memory
		getUserDataMap(userID, sessionID).clear();
		val = true ;
		// persist the cleared map
		saveUserDataMap(userID, sessionID);
		logger.exiting(CLASSNAME, "deleteAllUserData()"+val);

		return val;
    }

	
	/**
	 * Removes the cached user data map from the session
	 * 
	 * @param sessionID session id
	 * @return always true
	 * @throws CredentialDataStoreException
	 */
	public boolean cleanupAllUserData(String sessionID) 
			throws CredentialDataStoreException
    {
	    logger.entering(CLASSNAME, "deleteAllUserData()"+sessionID);
		
		
		boolean val = false ;
	
		// Get the session
		HttpSession pSession = getSession(sessionID);
		
		// Remove the attribute
		if (pSession != null) pSession.removeAttribute("com.ibm.isclite.credentalstore.userdatamap.key");
		
		val = true ;	
		
		logger.exiting(CLASSNAME, "deleteAllUserData()"+val);

		return val;
    }	
    
	
	/**
	 * Destroys any resources used by this service instance
	 */
	public void destroy() throws CredentialDataStoreException
	{
		logger.entering(CLASSNAME, "destroy()");
		logger.exiting(CLASSNAME, "destroy()");


	}

	
	/**
	 * Returns null when the navigation service is unavailable or the ID is not in its session map.
	 */
	private HttpSession getSession(String sessionID) 
	{
		NavigationServiceImpl navService = null;
		
		// Get the Navigation Service
		try {
			navService = (NavigationServiceImpl) ServiceManager
					.getService(Constants.NAVIGATION_SERVICE);
		} catch (CoreException e) {
			logger
					.logp(Level.FINE, CLASSNAME, "getPageList",
							"no navservice:" + e.getMessage());

			return null;
		}
		
		// This uses the navigation service's session map directly, whereas getUserDir goes through
		// getSession(sessionID).
		return (HttpSession) navService.getsessionmap().get(sessionID);
	}
	
	
	/**
	 * Returns the user data map for the user
	 * 
	 * @param userID User
	 * @param sessionID session id
	 * @return LinkedHashMap user data
	 * @throws CredentialDataStoreException
	 */
	private LinkedHashMap getUserDataMap(String userID, String sessionID) throws CredentialDataStoreException 
	{
		// Get the session
    	HttpSession pSession = getSession(sessionID);
    	
    	// refresh the data map ..
    	loadUserDataMap(userID, sessionID);
    	return (LinkedHashMap)pSession.getAttribute("com.ibm.isclite.credentalstore.userdatamap.key");
	}
    
}
