package com.ibm.isclite.service.credentialstore;

import com.ibm.isc.portlet.service.ISCCredentialPortletService;
import com.ibm.isc.portlet.service.credentialstore.CredentialData;
import com.ibm.isc.portlet.service.credentialstore.CredentialDataStoreException;
import com.ibm.isc.portlet.service.credentialstore.EncryptionException;
import com.ibm.isc.portlet.service.credentialstore.NoSuchUserException;
import com.ibm.isc.portlet.service.credentialstore.PasswordInvalidException;
import com.ibm.isclite.platform.ProductInfoImpl;
import com.ibm.isclite.runtime.CoreException;
import com.ibm.isclite.service.ServiceManager;
import com.ibm.isclite.service.security.SecurityService;
import com.ibm.ws.console.core.User;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.portlet.PortletRequest;
import javax.portlet.PortletResponse;
import javax.servlet.http.HttpSession;

/**
 *   Credential store service for portlets. 
 */
public class ISCCredentialPortletServiceImpl implements ISCCredentialPortletService {

    private static final long serialVersionUID = -6548731123981400605L;
    
	// Reference to the credential store manager class
	private CredentialStoreManager cStoreMgr_ = null;
	
	// Reference to the SecurityService
	private static SecurityService secService = null;
	
	// Flag used to determine whether the SecurityService has been init
	private static boolean secServiceAvailable = false;
	
	// The classname for the logger
	private static String CLASSNAME = "ISCCredentialPortletServiceImpl";
	
	// Reference to the CredentialService class
	CredentialService cs = null;
	
    // Logger for message logging
    private static Logger logger = Logger.getLogger(ISCCredentialPortletServiceImpl.class.getName());       

	
	/**
	 * Creates an instance of this class.
	 */
	public ISCCredentialPortletServiceImpl() {

		
		logger.entering(CLASSNAME, "ISCCredentialPortletServiceImpl()");
		// init runs before cStoreMgr_ is assigned, so its null check fails and it creates nothing;
		// the constructor then creates the only manager for a new instance.
		HashMap props = new HashMap();
		init (props);
		
		cStoreMgr_ = new CredentialStoreManager();

		logger.exiting(CLASSNAME, "ISCCredentialPortletServiceImpl()");

	}
	


	/**
	 * Destroys any resources used by this service instance
	 */
	public void destroy() {
		
		logger.entering(CLASSNAME, "destroy()");
		
		try {
			cStoreMgr_.destroy();
		} catch (CredentialDataStoreException e) {
			logger.warning(e.toString());
		}
		logger.exiting(CLASSNAME, "destroy()");

	}
	
	
    private void loadSecurityService() {
    	
        String methodName = "loadSecurityService";
        
        try {
            // Looked up by fully qualified name; on success the static flag below stops any
            // further lookups for every instance of this class.
            secService = (SecurityService)ServiceManager.getService("com.ibm.isclite.service.security.SecurityService");
            
            if (logger.isLoggable(Level.FINE)) 
            {
            	logger.logp(Level.FINE, CLASSNAME, methodName, "got security service");
            }
            
            // Static and shared by all instances; once true, loadSecurityService is never called
            // again.
            secServiceAvailable = true;
        
        } catch (CoreException e) {
        	
        	// The flag stays false here, so the next isSecurityEnabled call retries the lookup.
        	logger.logp(Level.SEVERE, CLASSNAME, methodName, "securityservice not available");
            logger.exiting(CLASSNAME, methodName);
        
        }
    }

	/**
	 * Recreates the credential store manager if one already exists.
	 * 
	 * @param cfgProps configuration properties (not used)
	 */
	public void init (HashMap cfgProps) {
		
		logger.entering(CLASSNAME, "init()");
		
		/* We don't check if the Security Service is available
		 * necessarily here. Instead, we will continue to test
		 * for a valid secService reference at runtime and also
		 * run a check for admin security
		 */
		
		 
		
		if (cStoreMgr_ != null) {
			// Replaces the manager only when one already exists, so calling init again swaps in a
			// fresh manager and drops the old one without calling its destroy.
			cStoreMgr_ = new CredentialStoreManager();
		}
				
		logger.exiting(CLASSNAME, "init()");

	}
	
	
	
	/**
	 * Validate user data. 
	 * 
	 * @param cd CredentialData object with user's information
	 * @return Returns true if data is valid. 
	 * @throws CredentialDataStoreException
	 */
	private boolean validateUserDataForPersist (CredentialData cd) 
			throws CredentialDataStoreException 
	{
		String methodName = "validateUserDataForPersist";
		
		logger.entering(CLASSNAME, methodName+", cd : "+cd);
		
		if (cd == null) {
			logger.logp(Level.WARNING, CLASSNAME, methodName,
					"CredentialData object passed is null.");
			throw new CredentialDataStoreException(
					"CredentialData object passed is null."); 
		}

		// A whitespace-only name is rejected too: "  " trims to "".
		if (cd.getCredentialName() == null || cd.getCredentialName().trim().equals(
				"")) {
			logger.logp(Level.WARNING, CLASSNAME, methodName,
					"Name is invalid(either null or empty).");
			throw new CredentialDataStoreException(
					"Name is invalid(either null or empty)."); 
		}

		if (cd.getCredentialValue() == null || cd.getCredentialValue().trim().equals(
				"")) {
			logger.logp(Level.WARNING, CLASSNAME, methodName,
					"String to be encrypted is invalid(either null or empty).");
			throw new CredentialDataStoreException(
					"String to be encrypted is invalid(either null or empty)."); 
		}

		logger.exiting(CLASSNAME, methodName);
		
		return true;
		
	}
	
	
	/**
	 * Return true if security is enabled. If the security Service is
	 * not available or security is not enabled, an exception is thrown
	 * 
	 * @return  boolean Returns true if security is enabled and secService
	 *          is available
	 * @throws  CredentialDataStoreException
	 */
	private boolean isSecurityEnabled() throws CredentialDataStoreException 
	{
		String methodName = "isSecurityEnabled";
		logger.entering(CLASSNAME, methodName);
		
		if (logger.isLoggable(Level.FINE)) {
		    logger.logp(Level.FINE, CLASSNAME, methodName, "secServiceAvailable?" + secServiceAvailable);
		    
			if (secService != null) {
				logger.logp(Level.FINE, CLASSNAME, methodName, 
						"secService.isSecurityEnabled()" + secService.isSecurityEnabled());
			}
		}
		
		// Lazy lookup: repeated on each call until the service has been obtained once.
		if(!secServiceAvailable) {
			loadSecurityService();
		}
		
		// This method never returns false; it returns true or throws. Callers therefore reach the
		// store only when security is enabled and otherwise see an exception, not a false result.
		if((secServiceAvailable == true)&&(secService.isSecurityEnabled())) 
		{
			logger.exiting(CLASSNAME, methodName);
			
			return true;
		} 
		else 
		{
			String s = "You must enable administrative security to use " +
						"credential store";
		
			throw new CredentialDataStoreException(s);
		}
	}
	

	/**
	 * Save user data to credential store. 
	 * 
	 * @param userID User's ID
	 * @param cd CredentialData object with user's information
	 * @return boolean Returns true if the data was persisted successfully. 
	 * @throws PasswordInvalidException
	 * @throws EncryptionException
	 * @throws NoSuchUserException
	 * @throws CredentialDataStoreException
	 */
	public boolean insertUserData(PortletRequest myRequest, PortletResponse myResponse, String userID,
			CredentialData cd) throws PasswordInvalidException,
			EncryptionException, 
			NoSuchUserException, 
			CredentialDataStoreException { 
		
		String methodName = "prepareForPersist";
		
		logger.entering(CLASSNAME, methodName +" , userID : "+userID+ " , cd : "+cd);
		
		boolean result = false;
		
		// The security check runs before cd is inspected, so with security off a null cd produces
		// the security exception, not the validation one. Validation also returns true or throws,
		// so result is true whenever no exception occurs.
		if(isSecurityEnabled() && validateUserDataForPersist(cd)) {
			
			cStoreMgr_.insertUserData(myRequest, myResponse, userID, cd);
			
			result = true;
		}
		
		logger.exiting(CLASSNAME, methodName);
		
		return result;

	}
	
	
	/**
	 * Update user data to credential store. 
	 * 
	 * @param userID User's ID
	 * @param cd CredentialData object with user's information
	 * @return boolean Returns true if the data was persisted successfully. 
	 * @throws PasswordInvalidException
	 * @throws EncryptionException
	 * @throws NoSuchUserException
	 * @throws CredentialDataStoreException
	 */
	public boolean updateUserData(PortletRequest myRequest, PortletResponse myResponse, String userID,
			CredentialData cd) throws PasswordInvalidException,
			EncryptionException, 
			NoSuchUserException, 
			CredentialDataStoreException {

		String methodName = "prepareForPersist";
		
		logger.entering(CLASSNAME, methodName +" , userID : "+userID+ " , cd : "+cd);
		
		boolean result = false;
		
		// Same order as insertUserData: security first, then validation, then the store.
		if (isSecurityEnabled() && validateUserDataForPersist(cd)) {
			
			cStoreMgr_.updateUserData(myRequest, myResponse, userID, cd);
			
			result = true;
		}
		logger.exiting(CLASSNAME, methodName);
		
		return result;
	}


	/**
	 * Get user data from credential store. 
	 * 
	 * @param userID key of the user data
	 * @return CredentialData object with user's information
	 * @throws PasswordInvalidException
	 * @throws EncryptionException
	 * @throws NoSuchUserException
	 * @throws CredentialDataStoreException
	 */
	public CredentialData getUserData(PortletRequest myRequest, PortletResponse myResponse, String userID) 
			throws PasswordInvalidException,EncryptionException, NoSuchUserException, CredentialDataStoreException{
		
		logger.entering(CLASSNAME, "getUserData()"+userID);

		CredentialData cd = null;
				
		// See if we have a valid secService
		if (isSecurityEnabled()) 
		{

			// Returns null only if the security check is skipped; otherwise it holds whatever the
			// manager returns.
			cd = cStoreMgr_.getUserData(myRequest, myResponse, userID);
		
		}
		
		logger.exiting(CLASSNAME, "getUserData()"+ cd);

		return cd;

	}

	/**
	 * Delete user data from credential store. 
	 * 
	 * @param userID key of the user data
	 * @return boolean Returns true if the delete was successful. 
	 * @throws NoSuchUserException
	 * @throws CredentialDataStoreException
	 */
	public boolean deleteUserData(PortletRequest myRequest, PortletResponse myResponse, String userID) 
			throws CredentialDataStoreException, NoSuchUserException {
		
		logger.entering(CLASSNAME, "deleteUserData()"+userID);

		boolean result = false;
		
		// See if we have a valid secService
		if (isSecurityEnabled()) 
		{
			result = cStoreMgr_.deleteUserData(myRequest, myResponse, userID);
		}

		logger.exiting(CLASSNAME, "deleteUserData()"+result);
	
		return result;

	}

	/**
	 * Delete all user data from credential store. 
	 *  
	 * @return boolean Returns true if all the delete is successful. 
	 * @throws CredentialDataStoreException
	 * @throws NoSuchUserException
	 */
	public boolean deleteAllUserData(PortletRequest myRequest, PortletResponse myResponse) 
		throws CredentialDataStoreException, NoSuchUserException{
	
		logger.entering(CLASSNAME, "deleteAllUserData()");

		boolean result = false;
		
		if (isSecurityEnabled()) {
			
			result = cStoreMgr_.deleteAllUserData(myRequest, myResponse);
			
		}
	
		logger.exiting(CLASSNAME, "deleteAllUserData()"+ result);

		return result;
	
	}

	/**
	 * Delete all user data from credential store. This will only clear
	 * the cache
	 *  
	 * @return boolean Returns true if all the delete is successful. 
	 * @throws CredentialDataStoreException
	 * @throws NoSuchUserException
	 */
	public boolean cleanupAllUserData(HttpSession httpSession) 
			throws CredentialDataStoreException, NoSuchUserException{
		
			logger.entering(CLASSNAME, "deleteAllUserData()");
	
			boolean result = false;
			
			if (isSecurityEnabled()) {
				
				// Only clears cached data tied to the session; it still requires security to be
				// enabled.
				result = cStoreMgr_.cleanupAllUserData(httpSession);
			}
		
			logger.exiting(CLASSNAME, "deleteAllUserData()"+result);

			return result;
		
	}

	
	/**
	 * Get all of the users data from the credential store. A deep copy
	 * of the data is made for logging; the Map from the credential store
	 * itself is returned.
	 * 
	 * @param myRequest The portlet request 
	 * @param myResponse The portlet response
	 * @return All credential information in the credential store for a
	 * 	       particular user, or null if security is not enabled.
	 */
    public Map getAllUserData(PortletRequest myRequest, PortletResponse myResponse) 
    	throws PasswordInvalidException,EncryptionException, NoSuchUserException, CredentialDataStoreException
    {
    	
		logger.entering(CLASSNAME, "getAllUserData()");

    	Map userData = null;
    	Map settings = null;
		
		// See if we have a valid secService
		if (isSecurityEnabled()) 
		{
			// Get all of the settings
			userData = cStoreMgr_.getAllUserData(myRequest, myResponse);
			
			// Create deep copy
			settings = createDeepCopy(userData);
			
		}

		// The copy exists only for this log line. The caller receives the manager's own map, not
		// the copy.
		logger.exiting(CLASSNAME, "getAllUserData()" + settings);


		// With security disabled, isSecurityEnabled throws, so this does not return null in that
		// case.
		return userData;
    }
    
    
	/**
	 * Make a deep copy of the Map that is passed in
	 * 
	 * @param source Source Map
	 * @return Deep copy of source Map
	 */
	private Map createDeepCopy(Map source) 
	{
		// LinkedHashMap keeps the source's iteration order in the copy.
		Map copy = new LinkedHashMap();
		
		// Go through Map and make a copy of CredentialData
		Set keys = source.keySet();
		Iterator attrNameIter = keys.iterator();
		while (attrNameIter.hasNext()) 
		{
			// Keys must be Strings and values CredentialData; a null value would fail at the
			// getter calls below.
			String attrName = (String)attrNameIter.next();
			CredentialData cd = (CredentialData)source.get(attrName);
			
			// Add the settings
			copy.put(attrName, new CredentialData(cd.getCredentialName(),
				cd.getCredentialValue(), cd.getCredentialDescription()) );				
		}
		
		return copy;
	}

	
    
	/** 
 	 * Returns a connection object of the given connection type for the
 	 * remote user of the request, using the given connection parameters.
 	 * Only supported on platform 1; otherwise null is returned.
     *  
     * @param request The portlet request
     * @param connType A text string that defines a connection type. 
     * @param connectionParam1 The first connection parameter
     * @param connectionParam2 The second connection parameter
     * @return Object Object for specified connection type. 
     */
	public Object getConnectionObject(PortletRequest request,
    		String connType, String connectionParam1, String connectionParam2) 
	{
		String ctx = "getConnectionObject";
        ProductInfoImpl info = new ProductInfoImpl();
        Object connObj;
        
        // Let's check product
        if (info.getPlatform() == ProductInfoImpl.PLATFORM_LWI)
        {
            logger.entering(CLASSNAME, "getConnectionObject connType="+connType);

            // The user comes from the request's remote user, which is null for an unauthenticated
            // request.
            connObj = CredentialService.getConnectionObject(request.getRemoteUser(), connType,connectionParam1, connectionParam2);
            
            logger.exiting(CLASSNAME, "getConnectionObject connObj");

            return connObj;
        }
        
        logger.logp(Level.SEVERE,CLASSNAME,ctx,"getConnectionObject NOT SUPPORTED");
        
        return null;
    }

	
	/** 
 	 * Returns a connection object of the given connection type for the
 	 * remote user of the request. Only supported on platform 1;
 	 * otherwise null is returned.
     *  
     * @param request The portlet request information
     * @param connType A text string that defines a connection type. 
	 * 
     * @return Object Object for specified connection type. 
     */
	public Object getConnectionObject(PortletRequest request, String connType) 
	{
		String ctx = "getConnectionObject";
        ProductInfoImpl info = new ProductInfoImpl();
        Object connObj;
        
        // Let's check product
        if (info.getPlatform() == ProductInfoImpl.PLATFORM_LWI)
        {
            logger.entering(CLASSNAME, "getConnectionObject connType="+connType);

            connObj = CredentialService.getConnectionObject(request.getRemoteUser(), connType);
            
            logger.exiting(CLASSNAME, "getConnectionObject connObj");

            return connObj;
        }
        
        logger.logp(Level.SEVERE,CLASSNAME,ctx," METHOD NOT SUPPORTED");
        
        return null;
    }
	
	
	/** 
	 * Clears the cached connections of the remote user of the request.
	 * Only supported on platform 1.
	 * 
	 * @param myRequest Portlet Request
	 * @return boolean Whether connections were cleared
	 */
	public boolean cleanupUserConnections(PortletRequest myRequest)
	{
        ProductInfoImpl info = new ProductInfoImpl();
        
        // Let's check product
        if (info.getPlatform() == ProductInfoImpl.PLATFORM_LWI)
        {
            logger.entering(CLASSNAME, "cleanupUserConnections");
            // The result reports whether connections were cleared; false is also returned on
            // unsupported platforms, so callers cannot tell the two cases apart.
            boolean cleared = CredentialService.clearUserConnections(myRequest.getRemoteUser());
            logger.exiting(CLASSNAME, "cleanupUserConnections");
            return cleared;
        }
        
        logger.logp(Level.SEVERE,CLASSNAME,"cleanupUserConnections"," METHOD NOT SUPPORTED");
        return false;
    }

	
	/** 
	 * Clears the cached connections of the user stored in the session.
	 * Only supported on platform 1.
	 * 
	 * @param httpSession the user's session
	 * @return boolean Whether connections were cleared
	 */
	public boolean cleanupUserConnections(HttpSession httpSession) 
	{
        ProductInfoImpl info = new ProductInfoImpl();
        
        // Let's check product
        if (info.getPlatform() == ProductInfoImpl.PLATFORM_LWI)
        {
            logger.entering(CLASSNAME, "cleanupUserConnections");
            
            // Get User
            User user = (User)httpSession.getAttribute("user");
            // The session must hold a User under "user"; if the attribute is missing this line
            // throws NullPointerException.
            String userName = user.getUsername();
            boolean cleared = CredentialService.clearUserConnections(userName);
            logger.exiting(CLASSNAME, "cleanupUserConnections");
            return cleared;
        }
        
        logger.logp(Level.SEVERE,CLASSNAME,"cleanupUserConnections"," METHOD NOT SUPPORTED");
        // False here means the platform is unsupported, not that nothing was cleared.
        return false;
    }


    public static void main(String[] args) {
        

    }

}
