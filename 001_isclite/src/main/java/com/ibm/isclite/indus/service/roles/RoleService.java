/*
 * Portlet service contract for creating, removing and querying role names and user-to-role
 * assignments, and for tracking a current user. Its life cycle runs through init with a properties
 * map and through destroy and sync, which can fail with repository load or save exceptions.
 */
package com.ibm.isclite.indus.service.roles;

import com.ibm.portal.portlet.service.PortletService;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public interface RoleService extends PortletService {

    // Methods for managing roles.
    // Create
    boolean setUsrRoleMap(String uName, Set roleNames);

    Map getAllUsrRoleMaps();

    boolean addRoles(Set roleNames);

    // Delete
    boolean removeRoles(Set roleNames);

    // Query
    boolean roleExists(String role);

    Set getRoleList();

    void setCurrentUser(String userNames);

    String getCurrentUser();

	/**
	 * The user is typed as Object, unlike the String user names used elsewhere in this interface.
	 */
	boolean isUserInRole(Object user, String role);
	
    // Life cycle management
    void init(HashMap props) throws RoleRepositoryNotLoadedException;

    void destroy() throws RoleRepositorySaveException;

    void sync() throws RoleRepositorySaveException;
}
