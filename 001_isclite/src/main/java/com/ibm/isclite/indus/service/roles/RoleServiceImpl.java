package com.ibm.isclite.indus.service.roles;

import com.ibm.isclite.platform.ProductInfoImpl;
import com.ibm.lwi.security.interfaces.IRoleMapRepository;
import com.ibm.lwi.security.rolemap.RoleMapRepository;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.portlet.PortletRequest;
import javax.servlet.http.HttpServletRequest;

public class RoleServiceImpl implements RoleService {

	private static final long serialVersionUID = -5750891264901771006L;
	private static String CLASSNAME = "RoleServiceImpl"; 
	private static Logger logger = Logger.getLogger(RoleServiceImpl.class.getName());
	/**
	 * Holds the user per thread, so each request thread must set its own through setCurrentUser.
	 * Nothing here clears it, so a value stays on a reused thread until it is set again.
	 */
	private static ThreadLocal currUser = new ThreadLocal();
	private static Object lock = null;
	private static RoleRepositoryImpl roleRepository;
	private static final String ISC_HOME = System.getProperty("com.ibm.isclite.home");
	private static final String ISC_Application = "com.ibm.isclite";
	
	
	private static IRoleMapRepository rolerep = null;
	
	private static String adminUser = "";
	private static String adminRole = "administrator";
	
	/**
	 * init runs on every construction, but rolerep is static, so checkForNewAdminUser runs only
	 * once per JVM, when rolerep is still null. Any failure while getting the repository or
	 * mapping the admin is rethrown as RoleRepositoryNotLoadedException "301".
	 */
	public RoleServiceImpl() throws RoleRepositoryNotLoadedException 
	{
		logger.entering(CLASSNAME, "RoleServiceImpl"); 
		init(new HashMap()); 
		try {
			if (rolerep == null ) {			
				if(logger.isLoggable(Level.FINER)) {
					logger.log(Level.FINER,"Current LWI Role Repository -> " +rolerep);
				}
				rolerep = RoleMapRepository.getDefaultImpl();
				if(logger.isLoggable(Level.FINER)) {
					logger.log(Level.FINER,"LWI Role Repository after getDefaultImpl -> " +rolerep);
				}		

				checkForNewAdminUser();
			}	
		}
		catch (Exception e) {
			logger.log(Level.FINE, "Error creating role repository object. Please check logs for more details.");
			logger.log(Level.FINE, "Exception stack: " + e);
			throw new RoleRepositoryNotLoadedException("301", e);
		}
		logger.exiting(CLASSNAME, "RoleServiceImpl");
	}
	/*
	 * Map the user to the roles in the passed in role list, removing any roles
	 * the user has that are not in the list. If the role list is null, all roles
	 * are removed from the user.
	 * Always returns true.
	 */
	public boolean setUsrRoleMap(String userName, Set roleList)
	{
		String methodSig = "setUsrRoleMap( String uName, Set roleList )";
		if(logger.isLoggable(Level.FINER)) {
			logger.entering(CLASSNAME, methodSig,new Object[] {userName,roleList});
		}

		boolean result = true;

		// The roles must be associated with the application before users are mapped to them.
		this.addRoles(roleList);
		
		/*
		 * Remove roles that the user is no longer in - must be done before mapping the users to the roles, the way this works is to 
		 *   - compare the roles specified for the user with the existing roles
		 *   - any roles not specified will be removed from the user via the removeUsersFromRole(String users[], String role) method.
		 */
		try {
			String usr[] = null;
			if (roleList != null) {
				usr = new String[1];
				usr[0] = userName;			
				String oldRoles[] = rolerep.getRolesByUser(userName);
				// If old roles array is null, no roles to check
				if (oldRoles != null) {
					for (int x = 0; x < oldRoles.length; x++) {
						// If role list does not contain the old role, we need to remove the mapping
						String curRole = oldRoles[x];
						if (!roleList.contains(curRole)) {
							rolerep.removeUsersFromRole(usr, curRole);
						}
					}
				}			
			}		
		} 
		catch (Exception e) {
			logger.log(Level.FINE, "Error removing roles to repository. Please check logs for more details.");
			logger.log(Level.FINE, "Exception stack: " + e);
		}
		
		// Add user to roles
		try {
			String usr[] = null;
			if (roleList != null) {
				usr = new String[1];
				usr[0] = userName;			
				Iterator rs = roleList.iterator();
				// For each role in roleList we need to make sure the user has the given role
				while (rs.hasNext()) {
					// Role names are trimmed before mapping, so " admin " maps the user to
					// "admin".
					String curRole = ((String)rs.next()).trim();
					rolerep.mapUsersToRole(usr, curRole);
					if(logger.isLoggable(Level.FINER)) {
						logger.log(Level.FINER,"Added user to role " +curRole+ " in role -> user registry");
					}
				}
			}		
		} 
		catch (Exception e) {
			logger.log(Level.FINE, "Error adding roles to repository. Please check logs for more details.");
			logger.log(Level.FINE, "Exception stack: " + e);
		}

		// Remove all roles from the user if the role list is null
		try {
			String usr[] = null;
			if (roleList == null) {
				usr = new String[1];
				usr[0] = userName;			
				String oldRoles[] = rolerep.getRolesByUser(userName);
				// If old roles array is null, no roles to check
				if (oldRoles != null) {
					for (int x = 0; x < oldRoles.length; x++) {	
						String curRole = oldRoles[x];
						rolerep.removeUsersFromRole(usr, curRole);
					}
				}			
			}		
		} 
		catch (Exception e) {
			logger.log(Level.FINE, "Error removing roles to repository. Please check logs for more details.");
			logger.log(Level.FINE, "Exception stack: " + e);
		}
		logger.exiting(CLASSNAME, methodSig, result);
		return result;
	}
	
	/*
	 * return a Map which contains all the users defined in the user
	 * role repository registry with their associated set of roles
	 * if ther are no user/role maps defined return an empty map
	 */ 
	public Map getAllUsrRoleMaps(){
		logger.entering(CLASSNAME,"getAllUsrRoleMaps" ); 

		Map uMap = new HashMap();

		// Users are gathered only from this application's roles. Each user's set holds whatever
		// getRolesByUser returns for that user. A user whose role array is null gets no entry. On
		// an exception, the map built so far is returned.
		try {
			// Get all the roles from the LWI for com.ibm.isclite
			String roles[] = rolerep.getRolesByApplication(ISC_Application);
			
			// Using this so I do not duplicate a user
			Set userSet = new HashSet();

			// for each role, get all the users and add them to the userSet if they are not already in the set
			// this will result in a set of unique users for the roles defined for the application com.ibm.isclite
			if (roles != null) {
				for (int x = 0; x < roles.length; x++) {				
					String role = roles[x];
					String users[] = rolerep.getUsersByRole(role);		
					if (users != null) {
						for (int y = 0; y < users.length; y++) {
							String user = users[y];
							if (!userSet.contains(user)) {
								userSet.add(user);
							}						
						}
					}
				}
			}
	
			// Now for each user we found on the roles, get all the roles that the user is associated with
			// and create a map of users to roles, mapped with an entry of {user} -> Set {roles associated with the user}
			if (!userSet.isEmpty()) {
				Iterator userList = userSet.iterator();
				while (userList.hasNext()) {
					String user = (String) userList.next();
					roles = rolerep.getRolesByUser(user);
					if (roles != null) {
						Set roleSet = new HashSet();
						for (int x = 0; x < roles.length; x++) {			
							roleSet.add(roles[x]);
						}
						uMap.put(user, roleSet);						
					}				
				}
			}
		}
		catch (Exception e) {
			logger.log(Level.FINE, "Error in getAllUsrRoleMaps. Please check logs for more details.");
			logger.log(Level.FINE, "Exception stack: " + e);
		} 
		logger.exiting(CLASSNAME, "getAllUsrRoleMaps" + uMap);
		return uMap;
	}
	
	/*
	 * create a deep copy of the passed map
	 * this method will create a new Map which has the same user/roles mappings
	 * and then return it. 
	 * return an empty map if there are no users and roles defined on
	 * the passed map
	 */
	private Map createDeepCopy(Map uMap)
	{
		Map cuMap = new HashMap();
		Iterator users = uMap.keySet().iterator(); 
		while (users.hasNext()) {
			String currUsr = (String)users.next();
			Set s = (HashSet) uMap.get(currUsr);
			Set ts = new HashSet();
			Iterator roles = s.iterator();
			while(roles.hasNext()) {
				String role = (String)roles.next();
				ts.add(role);
			}
			cuMap.put(currUsr, ts);
		}
		return cuMap;
	}
	
	public boolean addRoles(Set roles)
	{
		String methodSig = "addRoles( Set roles )";
		logger.entering(CLASSNAME, methodSig, roles); 
		boolean result = true;		
		
		// A null or empty set returns true without contacting the repository. Only a thrown
		// exception makes the result false.
		if (roles != null && roles.size() > 0 ) {
			try {
				String[] s = new String[roles.size()];
				roles.toArray(s);
				result = rolerep.associateRolesToApplication(s, ISC_Application);
				if(logger.isLoggable(Level.FINER)) {
					logger.logp(Level.FINER,CLASSNAME,methodSig,"Added Roles to role Registry -> " +roles);
				}
			}
			catch (Exception e) {
				logger.log(Level.FINE, "Error adding roles to repository. Please check logs for more details.");
				logger.log(Level.FINE, "Exception stack: " + e);
				result = false;
			}
			if(logger.isLoggable(Level.FINER)) {
				logger.logp(Level.FINER,CLASSNAME,methodSig,"Added Roles to role Registry");
			}
		}
		logger.exiting(CLASSNAME, methodSig, result);
		return result;
	}
	
	public boolean removeRoles(Set roles)
	{
		logger.entering(CLASSNAME,"removeRoles" +roles );	
		boolean result = true;

		// Removal stops at the first role that throws, leaving later roles in place. The method
		// still returns true.
		try {
			if(roles != null){
				Iterator r = roles.iterator();
				while (r.hasNext()) {
					String currRole = (String)r.next();
					rolerep.removeRoleMap(currRole);
				}
			}
		}
		
		catch (Exception e) {
			logger.log(Level.FINE, "Error removing roles from repository. Please check logs for more details.");
			logger.log(Level.FINE, "Exception stack: " + e);
		} 
		logger.exiting(CLASSNAME, "removeRoles" + result);
		return result;

	}
	
	/*
	 * check to see if a specific role is defined in the role repository
	 * return true if the role is defined else false.
	 */
	public boolean roleExists(String roleName)
	{
		logger.entering(CLASSNAME, "roleExists" ); 

		boolean found = false;
		// Returns false both when the role is absent and when the repository lookup failed or
		// returned null.
		Set roleList = getRoleSetFromLWI();
		found = roleList != null && roleList.contains(roleName);
		logger.exiting(CLASSNAME, "roleExists" + found);
		return found;
	}

	/*
	 * get a list of all the roles defined in the role repository
	 * return a Set of all the specified roles
	 * return an empty set if there are no roles defined
	 */
	public Set getRoleList()
	{
		logger.entering(CLASSNAME, "getRoleList" ); 
		Set roleList = null;
		Set lwiRoles = getRoleSetFromLWI();
		// Always a new set, so callers can change it without touching repository data.
		roleList = lwiRoles == null ? new HashSet() : new HashSet(lwiRoles);
		
		logger.exiting(CLASSNAME, "getRoleList" + roleList);
		return roleList;

	}

	/*
	 * Get the roles from LWI, this method is used by the getRolesList and
	 * roleExists methods. Since the methods both do different things, this was
	 * made a separate method.
	 * return null if there are no entries in LWI.
	 */
	private Set getRoleSetFromLWI(){
		logger.entering(CLASSNAME, "getRoleSetFromLWI");
		Set roleSet = null;
		// Returns null on a null array or on an exception, and an empty set for an empty array, so
		// callers must handle null.
		try {
			String[] roles = rolerep.getRolesByApplication(ISC_Application);
			if(roles != null){
				roleSet = new HashSet();
				for(int i = 0; i < roles.length; i++){
					roleSet.add(roles[i]);
				}
			}
		}
		catch (Exception e) {
			logger.log(Level.FINE, "Error retrieving roles from repository. Please check logs for more details.");
			logger.log(Level.FINE, "Exception stack: " + e);
		} 
		logger.exiting(CLASSNAME, "getRoleSetFromLWI" + roleSet);
		return roleSet;	
	}	
	
	/*
	 * Add the default role and user from the properties file to the role repository
	 */
	private void addDefaultUserRoles() {
		logger.entering(CLASSNAME, "addDefaultUserRoles");
		String usr[] = null;
		String user = null;
		String role = null;

		Properties props = PropertiesLoader.getProperties();
		
		user = (String) props.get("admin.user");
		role = (String) props.get("admin.role");

		if ((user == null) || (user.equals(""))) {
			logger.fine(Messages.getString("RoleRepositoryImpl.adminusernotset")); //$NON-NLS-1$
		} else {
			if (System.getProperty("os.name").indexOf("Windows") != -1 || System.getProperty("os.name").indexOf("z/OS") != -1) {
				user = user.toLowerCase(); 
			}

		}
		adminUser = user.trim();

		if ((role == null) || (role.equals(""))) {
			logger.fine(Messages.getString("RoleRepositoryImpl.adminrolenotset")); //$NON-NLS-1$
		} else {	
			adminRole = role.trim();
		}
		
		// add the role, then associate the user to the role
		Set roleSet = new HashSet();
		roleSet.add(adminRole);
		boolean added = addRoles(roleSet);
		if(!added)
			logger.fine(Messages.getString("RoleRepositoryImpl.adminrolenotset"));
			
		try {
			usr = new String[1];
			usr[0] = adminUser;
			rolerep.mapUsersToRole(usr, adminRole);		
		} 
		catch (Exception e) {
			logger.log(Level.FINE, "Error adding roles to repository. Please check logs for more details.");
			logger.log(Level.FINE, "Exception stack: " + e);
		}

		// Admin user set, now set back to blank
		adminUser = "";
		logger.exiting(CLASSNAME, "addDefaultUserRoles");
	}
	
	/**
	 * Picks the admin user and role. The system properties com.ibm.lwi.isc.admin.user and
	 * com.ibm.lwi.isc.admin.role take precedence over admin.user and admin.role from the
	 * properties file. If no user comes from either source, nothing is mapped and adminRole keeps
	 * its last value, "administrator" by default.
	 */
	private void checkForNewAdminUser() {
		logger.entering(CLASSNAME, "checkForNewAdminUser");
		String usr[] = null;
		String user = null;
		String role = null;
		String isc_user = null;
		String isc_role = null;

		Properties props = PropertiesLoader.getProperties();
		
		user = (String) props.get("admin.user");
		role = (String) props.get("admin.role");
		
		isc_user = System.getProperty("com.ibm.lwi.isc.admin.user");
		isc_role = System.getProperty("com.ibm.lwi.isc.admin.role");
		
		if ((isc_user == null) || (isc_user.equals(""))) { 
		}
		else {
			// User names are lowercased on Windows and z/OS, as isUserInRole does, so the stored
			// name matches the name looked up later.
			if(System.getProperty("os.name").indexOf("Windows") != -1 || System.getProperty("os.name").indexOf("z/OS") != -1) { 
				isc_user = isc_user.toLowerCase();
			}
			adminUser = isc_user.trim();
		}


		if ((isc_role == null) || (isc_role.equals(""))) { 
		}
		else {
			adminRole = isc_role.trim();
		}
		
		// adminUser is empty here unless the ISC system property supplied it, because every
		// mapping path resets it to "" afterwards.
		if ((adminUser == null) || (adminUser.equals(""))) { 
			if ((user == null) || (user.equals(""))) {
			} else {
				if(System.getProperty("os.name").indexOf("Windows") != -1 || System.getProperty("os.name").indexOf("z/OS") != -1)
					user = user.toLowerCase();
				adminUser = user.trim();
			}

			if ((role == null) || (role.equals(""))) {
			} else {
				adminRole = role.trim();
			}


			if ((adminUser == null) || (adminUser.equals(""))) {
			} else {
				Set roleSet = new HashSet();
				roleSet.add(adminRole);
				boolean added = addRoles(roleSet);
				if(!added){
					logger.severe(Messages.getString("RoleRepositoryImpl.adminrolenotset"));
				}
					
				// Add user to the admin role
				try {
					usr = new String[1];
					usr[0] = adminUser;
					rolerep.mapUsersToRole(usr, adminRole);		
				} 
				catch (Exception e) {
					logger.log(Level.FINE, "Error adding roles to repository. Please check logs for more details.");
					logger.log(Level.FINE, "Exception stack: " + e);
				}
				// Admin user set, now set back to blank
				adminUser = "";
			}
			
		}
		else {
			Set roleSet = new HashSet();
			roleSet.add(adminRole);
			boolean added = addRoles(roleSet);
			if(!added){
				logger.severe(Messages.getString("RoleRepositoryImpl.adminrolenotset"));
			}
				
			// Add user to the admin role
			try {
				usr = new String[1];
				usr[0] = adminUser;
				rolerep.mapUsersToRole(usr, adminRole);		
			} 
			catch (Exception e) {
				logger.log(Level.FINE, "Error adding roles to repository. Please check logs for more details.");
				logger.log(Level.FINE, "Exception stack: " + e);
			}
			// Admin user set, now set back to blank
			adminUser = "";
		}
		
		// Only report when the ISC role system property was given
		if ((isc_role == null) || (isc_role.equals(""))) { 
		}
		else {
			if ((role == null) || (role.equals(""))) {
				logger.fine("ISC properties for user and role were not specified");
			}
			else {
				logger.warning("Both ISC and LWI properties for user and role have been specified");
			}
		}
		logger.exiting(CLASSNAME, "checkForNewAdminUser");
	}
	
	/*
	 * Can be set with your currently logged in user. It is used by the
	 * isUserInRole method when no request is passed in.
	 */
	public void setCurrentUser(String currentUser) {
		logger.entering(CLASSNAME, "setCurrentUser" + currentUser); 
		currUser.set(currentUser); 
		logger.exiting(CLASSNAME, "setCurrentUser"); 
	}
	public String getCurrentUser() {
		logger.entering(CLASSNAME, "getCurrentUser"); 
		logger.entering(CLASSNAME, "getCurrentUser" + currUser.get()); 
		return (String) currUser.get(); 
	}

	/*
	 * This method will return true if the current user is in the specified
	 * role, otherwise return false
	 */
	public boolean isUserInRole(Object request, String roleID){
		String methodSig = "isUserInRole( Object req, String roleID )";
		logger.entering(CLASSNAME, methodSig,new Object[]{request,roleID});
		boolean result = false;
		// A PortletRequest or HttpServletRequest replaces the thread's current user with its
		// remote user. Any other non-null object is logged, and the thread's user is kept.
		String user = (String) currUser.get();
		
		if (request != null) {
			if (request instanceof PortletRequest) {
				user = ((PortletRequest)request).getRemoteUser();
			} else if (request instanceof HttpServletRequest) {
				user = ((HttpServletRequest)request).getRemoteUser();
			} else {
				logger.severe("Invalid request object");
				result = false;
			}
		}
	
		// check to see if we are in LWI platform
		if(new ProductInfoImpl().getPlatform()==ProductInfoImpl.PLATFORM_LWI){
			if(logger.isLoggable(Level.FINER)) {		
				logger.finer("LWI Platform");
			}
			// check to see if there is a user set
			if(user != null){
				// Need to lowercase the passed in user for windows and z/os user registries
				if(System.getProperty("os.name").indexOf("Windows") != -1 || System.getProperty("os.name").indexOf("z/OS") != -1)
					user = user.toLowerCase();				
				logger.logp(Level.FINE, CLASSNAME, methodSig,
						"User = '"+user+"'");
				try {
					String[] roles = rolerep.getRolesByUser(user);
					if (roles != null) {
						Set roleSet = new HashSet();
						for (int x = 0; x < roles.length; x++) {			
							roleSet.add(roles[x]);
						}

						// False when the repository returns no role array for the user or throws.
						result = roleSet.contains(roleID);
					}
				} 
				catch (Exception e) { 
					logger.log(Level.FINE, "Error retrieving roles from repository. Please check logs for more details.");
					logger.log(Level.FINE, "Exception stack: " + e);
				}
			} else {
				logger.severe(Messages.getString("RoleServiceImpl.usernotset"));
				result = false;
			}
		} else  { // not lwi.
					
			if(request != null){
				if (request instanceof PortletRequest) 
					result = ((PortletRequest)request).isUserInRole(roleID);
				else if (request instanceof HttpServletRequest) 
					result = ((HttpServletRequest)request).isUserInRole(roleID);
				else {
					logger.severe("Invalid object");
				}
			}
		}
					
		logger.exiting(CLASSNAME, methodSig, result); 
		return result;
	}
	

	/**
	 * roleRepository is static, so RoleRepository.dat is loaded only once for all instances. A
	 * load that reports failure throws "301".
	 */
	public void init(HashMap config) throws RoleRepositoryNotLoadedException{
		logger.entering(CLASSNAME, "init"); 
		
		// determine if repository is loaded
		if(roleRepository==null){
			String fileName = "RoleRepository.dat";		
			roleRepository = new RoleRepositoryImpl(fileName);
		if(!roleRepository.loadRoleRepository()){
				logger.severe(Messages.getString("RoleServiceImpl.roleregnotloaded"));
				throw new RoleRepositoryNotLoadedException("301");
			}		
		} else if (logger.isLoggable(Level.FINE)) {
			logger.fine("Repository already loaded skipping");
			}	
		logger.exiting(CLASSNAME, "init");
	}

	/**
	 * The lock is the shared static repository, so saves from different instances run one at a
	 * time. A failed save throws "302".
	 */
	public void sync() throws RoleRepositorySaveException{
		//lock role repository
		synchronized(roleRepository) {
			// save role repository
			boolean success = roleRepository.saveRoleRepository();
			if(!success){
	throw new RoleRepositorySaveException("302");
			} 
		} // end synch block
	}
	
	/**
	 * Destroying the service saves the repository. The same RoleRepositorySaveException
	 * propagates.
	 */
	public void destroy() throws RoleRepositorySaveException {
		// call sync to save repository
		sync();
	}
	
	public void displayRoles(){
		Iterator itr = getRoleList().iterator();
		while(itr.hasNext()){
			System.out.println("role:"+itr.next());			
		}		
	}
	
	public void displayUsrRoleMap(){
		Map uMap = getAllUsrRoleMaps();
		Iterator itr = uMap.keySet().iterator();
		while(itr.hasNext()){
			Object o = itr.next();
			System.out.println("User:"+ o);
			System.out.println(uMap.get(o).getClass());			
			// The cast holds because getAllUsrRoleMaps stores every role set as a HashSet.
			HashSet roles = (HashSet)uMap.get(o);
			System.out.println("Roles:"+roles);		
		}
		
	}
	
	public static void main(String[]args) {
		RoleServiceImpl rs = null;
		try{
			rs = new RoleServiceImpl();	
		}catch(RoleRepositoryNotLoadedException rrnlex){
			rrnlex.printStackTrace();
			System.exit(1);
		}
		// Sets the user only for the main thread, through the ThreadLocal.
		rs.setCurrentUser("Administrator");
		rs.displayRoles();
		rs.displayUsrRoleMap();
	}
	
}
