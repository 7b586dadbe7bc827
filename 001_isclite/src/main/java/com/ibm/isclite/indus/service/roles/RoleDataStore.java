package com.ibm.isclite.indus.service.roles;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Serialized whole to the repository file; keeping serialVersionUID unchanged lets files written
 * earlier still deserialize.
 */
public class RoleDataStore implements Serializable {
	/**
	 * Maps a user name to a Set of role names; roleUsrRegistry holds the reverse, role name to a
	 * Set of user names.
	 */
	private Map usrRoleRegistry = Collections.synchronizedMap( new HashMap());
	private Set roleRegistry =  Collections.synchronizedSet( new HashSet());
    private Map roleUsrRegistry =  Collections.synchronizedMap( new HashMap());
    
    private static final long serialVersionUID = -7190920171416816774L;

	public static void main(String[] args) {
	}

	/**
	 * @return the roleRegistry
	 */
	public Set getRoleRegistry() {
		return roleRegistry;
	}

	/**
	 * @param roleRegistry the roleRegistry to set
	 */
	public void setRoleRegistry(Set roleRegistry) {
		// Replaces the set without wrapping it, so a set passed in here is not made synchronized.
		this.roleRegistry = roleRegistry;
	}

	/**
	 * @return the roleUsrRegistry
	 */
	public Map getRoleUsrRegistry() {
		return roleUsrRegistry;
	}

	/**
	 * @param roleUsrRegistry the roleUsrRegistry to set
	 */
	public void setRoleUsrRegistry(Map roleUsrRegistry) {
		this.roleUsrRegistry = roleUsrRegistry;
	}

	/**
	 * @return the usrRoleRegistry
	 */
	public Map getUsrRoleRegistry() {
		return usrRoleRegistry;
	}

	/**
	 * @param usrRoleRegistry the usrRoleRegistry to set
	 */
	public void setUsrRoleRegistry(Map usrRoleRegistry) {
		this.usrRoleRegistry = usrRoleRegistry;
	}   
}
