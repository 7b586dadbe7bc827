package com.ibm.lwi.launcher;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ibm.isclite.service.ServiceManager;
import com.ibm.isclite.service.security.SecurityService;
import com.ibm.lwi.security.interfaces.IRoleMapRepository;
import com.ibm.lwi.security.rolemap.RoleMapRepository;

import org.junit.Test;

public class SecurityServiceTest {

	@Test
	public void securityIsOnAndCleaningDropsOnlyTheComponentsRoles() throws Exception {
		new Console();
		SecurityService security = (SecurityService) ServiceManager.getService("com.ibm.isclite.service.security.SecurityService");
		assertTrue(security.isSecurityEnabled());

		IRoleMapRepository rolemap = RoleMapRepository.getDefaultImpl();
		rolemap.associateRolesToApplication(new String[] { "auditor", "operator" }, "comp1");
		rolemap.associateRolesToApplication(new String[] { "operator", "administrator" }, "com.ibm.isclite");
		rolemap.mapUsersToRole(new String[] { "bob" }, "auditor");
		rolemap.mapUsersToRole(new String[] { "bob" }, "administrator");

		security.cleanSecurityRegistry(null, "comp1");
		assertNull(rolemap.getRolesByApplication("comp1"));
		assertArrayEquals(new String[] { "administrator" }, rolemap.getRolesByApplication("com.ibm.isclite"));
		assertArrayEquals(new String[] { "administrator" }, rolemap.getRolesByUser("bob"));
		security.cleanSecurityRegistry(null, "unknown");
		assertArrayEquals(new String[] { "administrator" }, RoleMapRepository.getDefaultImpl().getRolesByUser("bob"));
	}
}
