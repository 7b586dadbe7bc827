/*
 * Keeps role data (users to roles, roles to users, and the set of role names) in a RoleDataStore
 * that is Java-serialized to a file inside the "Administrator" workspace. loadRoleRepository must
 * succeed before the getters or saveRoleRepository are used, since they read rDataStore. Loading
 * extracts the file from the workspace and deserializes it, or starts an empty store when no file
 * exists under ISC_HOME, then seeds an admin role and admin user mapping where the store is empty.
 * Saving writes the store to the workspace user path and then synchs the workspace to commit it.
 */
package com.ibm.isclite.indus.service.roles;

import com.ibm.isclite.deploy.helper.IscDeployCoreException;
import com.ibm.isclite.indus.workspace.RepositoryContext;
import com.ibm.isclite.indus.workspace.WorkSpace;
import com.ibm.isclite.indus.workspace.WorkSpaceException;
import com.ibm.isclite.indus.workspace.WorkSpaceManagerFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

/*
 * This class provides the basic read and write functions for the role repository data
 * The save option uses workspace API to update the repository
 */
public class RoleRepositoryImpl {

	private static String CLASSNAME = "RoleRepositoryImpl";
	private static Logger logger = Logger.getLogger(RoleRepositoryImpl.class
			.getName());

	/**
	 * Static, so each constructed instance overwrites these for all instances. The last
	 * constructor call wins.
	 */
	private static String adminUser = "";
	private static String adminRole = "administrator";

	private String repositoryLocation = ""; // This refers to the location
	// inside the workspace - not
	// filesystem
	private WorkSpace ws = null;
	/**
	 * Null until loadRoleRepository runs, and null again if loading fails. The getters use it
	 * without a check.
	 */
	private RoleDataStore rDataStore; // read from disk
	/**
	 * Used only to test whether the repository file exists on disk. Reading and writing go through
	 * the workspace user path instead.
	 */
	String ISC_HOME = System.getProperty("com.ibm.isclite.home");

	public RoleRepositoryImpl(String repLocation) {
		logger.entering(CLASSNAME, "RoleRepositoryImpl" + repLocation);

		setRepositoryLocation(repLocation);

		// Never null, because PropertiesLoader creates its Properties before attempting the load.
		Properties iscProps = PropertiesLoader.getProperties();

		String user = (String) iscProps.get("admin.user");
		String role = (String) iscProps.get("admin.role");
		if (user == null || user.equals("")) {
			if (logger.isLoggable(Level.FINE)) {
				logger.fine(Messages.getString("RoleRepositoryImpl.adminusernotset"));
			}
		} else {
			// if on zOS then convert userid to lowercase
			String osName = System.getProperty("os.name");
			// Substring match on the OS name. For example, on z/OS an admin.user of "ADMIN"
			// becomes "admin" before it is trimmed.
			if (osName.indexOf("z/OS") != -1) {
				user = user.toLowerCase();
			}
		}
		// A present but empty admin.user still replaces adminUser. Only a missing key keeps the
		// earlier value.
		if (user != null) {
			adminUser = user.trim();
		}

		// Unlike the user, a blank or missing role keeps the previous value, initially
		// "administrator".
		if (role == null || role.equals("")) {
			if (logger.isLoggable(Level.FINE)) {
				logger.fine(Messages.getString("RoleRepositoryImpl.adminrolenotset"));
			}
		} else {
			adminRole = role.trim();
		}

		logger.exiting(CLASSNAME, "RoleRepositoryImpl");
	}

	private void setRepositoryLocation(String repLocation) {
		logger.entering(CLASSNAME, "setRepositoryLocation" + repLocation);

		repositoryLocation = repLocation;

		logger.entering(CLASSNAME, "setRepositoryLocation" + repLocation);

	}

	/**
	 * Converts the workspace failure into IscDeployCoreException so loadRepository handles it with
	 * its other deploy errors.
	 */
	private void extractWorkSpace(WorkSpace ws, RepositoryContext context, String file) throws IscDeployCoreException {
		logger.entering(CLASSNAME, "extractWorkSpace");
		try {
			ws.extract(context, file, true);
		} catch (WorkSpaceException e) {
			logger.log(Level.SEVERE, e.getMessage());
			logger.exiting(CLASSNAME, "extractWorkSpace");
			throw new IscDeployCoreException(Messages.getString("RoleRepositoryImpl.extractwserror"), e);
		}
		logger.exiting(CLASSNAME, "extractWorkSpace");
	}

	/**
	 * Requires ws to be set, which a successful workspace load in loadRepository or a save does.
	 */
	void synchRepository() throws WorkSpaceException {
		logger.entering(CLASSNAME, "synchRepository");

		// Flags repositoryLocation as modified on the root context, then synchs that same context
		// so the written file is included.
		RepositoryContext rootContext = ws.getRootContext();
		rootContext.notifyChanged(RepositoryContext.MODIFIED,
				repositoryLocation);
		ws.synch(rootContext);

		if (logger.isLoggable(Level.INFO)) {
			logger.log(Level.INFO,
					Messages.getString("RoleRepositoryImpl.committedtorep"));
		}

		logger.exiting(CLASSNAME, "synchRepository");
	}

	/**
	 * Returns the deserialized object, a new empty RoleDataStore when the file is absent under
	 * ISC_HOME, or null after any workspace, I/O or class error. The caller treats null as a
	 * failed load.
	 */
	private Object loadRepository() {
		logger.entering(CLASSNAME, "loadRepository");

		Object retVal = null;
		File f = new File(ISC_HOME + File.separator + repositoryLocation);

		try {
			if (f.exists()) {
				// workspace code here
				try {
					ws = WorkSpaceManagerFactory.getManager().getWorkSpace("Administrator");

					if (logger.isLoggable(Level.FINER)) {
						logger.log(Level.FINER, "Got workspace");
					}

					RepositoryContext repositoryContext = ws.getRootContext();
					// The extract must come first so the file exists under ws.getUserPath() before
					// it is read below.
					extractWorkSpace(ws, repositoryContext, repositoryLocation);

					if (logger.isLoggable(Level.INFO)) {
						logger.log(Level.INFO,
								Messages.getString("RoleRepositoryImpl.exws"));
					}

					String path = ws.getUserPath() + File.separator + repositoryLocation;
					if (logger.isLoggable(Level.FINER)) {
						logger.fine("Path from workspace" + path);
					}

					// Try-with-resources closes both streams even when readObject throws.
					try (FileInputStream fis = new FileInputStream(path);
							ObjectInputStream ois = new ObjectInputStream(fis)) {
						retVal = ois.readObject();
					}

				} catch (WorkSpaceException e) {
					logger.severe("Workspace Exception " + e);
					e.printStackTrace();
				} catch (IscDeployCoreException e) {
					logger.severe("DeployCore Exception "+e);
					e.printStackTrace();
				}
			} else {
				logger.warning(Messages.getString("RoleRepositoryImpl.repnotexist"));
				// ws stays null on this path. saveRepository fetches the workspace itself in that
				// case.
				retVal = new RoleDataStore();
			}
		} catch (FileNotFoundException e) {
			logger.severe(Messages.getString("RoleRepositoryImpl.filenotfound") + e);
			e.printStackTrace();
		} catch (StreamCorruptedException e) {
			logger.severe(Messages.getString("RoleRepositoryImpl.31") + e);
			e.printStackTrace();
		} catch (IOException e) {
			logger.severe(Messages.getString("RoleRepositoryImpl.ioex") + e);
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			logger.severe(Messages.getString("RoleRepositoryImpl.classnotfound") + e);
			e.printStackTrace();
		}

		logger.exiting(CLASSNAME, "loadRepository" + retVal);

		return retVal;
	}

	/**
	 * Returns false if the workspace lookup, file open, write or synch fails. A failed write skips
	 * the synch, so nothing is committed.
	 */
	private boolean saveRepository() {
		logger.entering(CLASSNAME, "saveRepository");

		boolean retVal = true;

		try {

			// A repository that was new at load has no workspace yet.
			if (ws == null) {
				ws = WorkSpaceManagerFactory.getManager().getWorkSpace("Administrator");
			}
			// The same path that loadRepository reads after extraction, so a save followed by a
			// load round-trips through one file.
			String path = ws.getUserPath() + File.separator
					+ repositoryLocation;
			try (FileOutputStream fos = new FileOutputStream(path);
					ObjectOutputStream oos = new ObjectOutputStream(fos)) {

				Map usrRoles = rDataStore.getUsrRoleRegistry();
				Set roleNames = rDataStore.getRoleRegistry();

				// check for empty map or roleset
				if (usrRoles.isEmpty()) {
				}

				if (roleNames.isEmpty()) {
				}

				// Writes the whole store with all three registries. Opening the FileOutputStream
				// above has already truncated any earlier file.
				oos.writeObject(rDataStore);
				oos.flush();
			}

		} catch (WorkSpaceException e) {
			logger.severe(Messages.getString("RoleRepositoryImpl.wsex") + e);
			retVal = false;
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			logger.severe(Messages.getString("RoleRepositoryImpl.filentfound") + e);
			retVal = false;
			e.printStackTrace();
		} catch (IOException e) {
			logger.severe(Messages.getString("RoleRepositoryImpl.ioex2") + e);
			retVal = false;
			e.printStackTrace();
		}

		if (retVal) {
			try {
				synchRepository();
			} catch (WorkSpaceException e) {
				logger.severe(Messages.getString("RoleRepositoryImpl.wsex") + e);
				retVal = false;
				e.printStackTrace();
			}
		}

		logger.exiting(CLASSNAME, "saveRepository" + retVal);
		return retVal;
	}

	/**
	 * Keeps the two maps mirrored: adminUser maps to {adminRole} and adminRole maps to
	 * {adminUser}. put replaces any existing entries for those keys. The role-name set is filled
	 * separately by addDefaultRoles.
	 */
	private void addDefaultUserRoles() {
		logger.entering(CLASSNAME, "addDefaultUserRoles");

		// Initialise our map of users and roles
		Set adRole = new HashSet();
		adRole.add(adminRole);
		rDataStore.getUsrRoleRegistry().put(adminUser, adRole);

		// Initialise our map of roles and users
		Set adName = new HashSet();
		adName.add(adminUser);
		rDataStore.getRoleUsrRegistry().put(adminRole, adName);

		logger.exiting(CLASSNAME, "addDefaultUserRoles");
	}

	private void addDefaultRoles() {
		logger.entering(CLASSNAME, "addDefaultRoles");

		// Add the admin role to the role name set
		rDataStore.getRoleRegistry().add(adminRole);

		logger.exiting(CLASSNAME, "addDefaultRoles");
	}

	/**
	 * Returns false only when loadRepository gave null. The two emptiness checks are independent,
	 * so a store with roles but no users gets only the user maps. For example, a fresh store with
	 * admin.user=wasadmin and no admin.role ends with roles {administrator}, wasadmin mapped to
	 * {administrator}, and administrator mapped to {wasadmin}. These defaults stay in memory until
	 * saveRoleRepository is called.
	 */
	public boolean loadRoleRepository() {
		logger.entering(CLASSNAME, "loadRoleRepository");

		boolean success = false;
		rDataStore = (RoleDataStore) loadRepository();

		if (rDataStore != null) {

			if (logger.isLoggable(Level.INFO)) {
				logger.log(Level.INFO, rDataStore.getRoleRegistry().toString());
			}

			Map usrRoleMap = rDataStore.getUsrRoleRegistry();

			// check for empty map or roleset
			if (rDataStore.getRoleRegistry().isEmpty()) {
				addDefaultRoles();
			}

			if (usrRoleMap.isEmpty()) {

				addDefaultUserRoles();

			}

			success = true;
		}
		logger.exiting(CLASSNAME, "loadRoleRepository" + rDataStore);

		return success;
	}

	public boolean saveRoleRepository() {
		logger.entering(CLASSNAME, "saveRoleRepository");

		boolean ok = saveRepository();

		logger.exiting(CLASSNAME, "saveRoleRepository" + ok);

		return ok;
	}

	/**
	 * Returns the store's own map, so a caller's edits are written by the next save.
	 */
	public Map getUsrRoleMap(){
		logger.entering(CLASSNAME, "getUsrRoleMap");
		logger.exiting(CLASSNAME, "getUsrRoleMap"
		+ rDataStore.getUsrRoleRegistry());
		return rDataStore.getUsrRoleRegistry();
	}
	
	public Map getRoleUsrMap(){
		logger.entering(CLASSNAME, "getRoleUsrMap");
		logger.exiting(CLASSNAME, "getRoleUsrMap"
		+ rDataStore.getRoleUsrRegistry());
		return rDataStore.getRoleUsrRegistry();
	}
	
	public Set getRoleList() {
		logger.entering(CLASSNAME, "getRoleList");
		logger.exiting(CLASSNAME, "getRoleList"
				+ rDataStore.getRoleRegistry());
		return rDataStore.getRoleRegistry();
	}
}
