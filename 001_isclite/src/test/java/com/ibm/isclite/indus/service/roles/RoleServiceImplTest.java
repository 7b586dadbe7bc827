/*
 * Tests RoleServiceImpl and RoleRepositoryImpl against copies of the profile under
 * installArea/runtime/isc, both in this JVM and in child JVMs that run RoleServiceImpl.main. The
 * class-wide profile is named by the com.ibm.isclite.home system property, set before any test.
 * One test points the property at another copy and restores it, and the last test both saves
 * through that shared profile and reads back from it, so it relies on the property pointing there.
 */
package com.ibm.isclite.indus.service.roles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import org.junit.BeforeClass;
import org.junit.Test;

public class RoleServiceImplTest {
	private static File home;

	/** A copy of the shipped profile, as the launcher makes one. */
	private static File profile() throws Exception {
		Path dir = Files.createTempDirectory("isc-home");
		// Only the directory's direct entries are walked; a subdirectory is copied as an empty
		// directory, and the relative path means the tests must run from the module's directory.
		for (File f : new File("installArea/runtime/isc").listFiles()) {
			Files.copy(f.toPath(), dir.resolve(f.getName()), StandardCopyOption.REPLACE_EXISTING);
		}
		return dir.toFile();
	}

	@BeforeClass
	public static void setHome() throws Exception {
		home = profile();
		System.setProperty("com.ibm.isclite.home", home.getPath());
	}

	/** Runs RoleServiceImpl.main in a new JVM, as a user would. */
	private static String main(File profile, String... settings) throws Exception {
		List<String> cmd = new ArrayList<String>(Arrays.asList(
				new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-cp", System.getProperty("java.class.path"), "-Dcom.ibm.isclite.home=" + profile));
		cmd.addAll(Arrays.asList(settings));
		// The -D settings go before the class name, where the java launcher takes them as JVM
		// options rather than program arguments.
		cmd.add(RoleServiceImpl.class.getName());
		Process p = new ProcessBuilder(cmd).redirectError(ProcessBuilder.Redirect.DISCARD).start();
		// Standard output is read fully before waitFor, so the child cannot stall on a full pipe;
		// a non-zero exit fails the test.
		String out = new String(p.getInputStream().readAllBytes());
		assertEquals(0, p.waitFor());
		return out;
	}

	private static Set<String> set(String... values) {
		return new HashSet<String>(Arrays.asList(values));
	}

	private static HttpServletRequest request(String user) {
		return (HttpServletRequest) Proxy.newProxyInstance(RoleServiceImplTest.class.getClassLoader(),
				new Class[] { HttpServletRequest.class },
				(proxy, method, args) -> method.getName().equals("getRemoteUser") ? user : null);
	}

	@Test
	public void mainPrintsTheAdminOfTheProfileOrOfTheSystemProperties() throws Exception {
		String out = main(profile());
		assertTrue(out, out.contains("role:administrator") && out.contains("User:admin") && out.contains("Roles:[administrator]"));

		out = main(profile(), "-Dcom.ibm.lwi.isc.admin.user=root", "-Dcom.ibm.lwi.isc.admin.role=superuser");
		assertTrue(out, out.contains("User:root") && out.contains("Roles:[superuser]"));
		assertFalse(out, out.contains("User:admin"));

		// Windows user names are looked up in lowercase
		out = main(profile(), "-Dos.name=Windows 11", "-Dcom.ibm.lwi.isc.admin.user=Root");
		assertTrue(out, out.contains("User:root"));
	}

	@Test
	public void aRepositoryNewAtLoadIsSavedThroughTheWorkspace() throws Exception {
		File fresh = profile();
		new File(fresh, "RoleRepository.dat").delete();
		System.setProperty("com.ibm.isclite.home", fresh.getPath());
		try {
			RoleRepositoryImpl rep = new RoleRepositoryImpl("RoleRepository.dat");
			assertTrue(rep.loadRoleRepository());
			assertTrue(rep.saveRoleRepository());
		} finally {
			// Restores the shared profile even when an assertion fails, so later tests do not run
			// against the fresh copy.
			System.setProperty("com.ibm.isclite.home", home.getPath());
		}
		assertTrue(new File(fresh, "RoleRepository.dat").isFile());
	}

	@Test
	public void setUsrRoleMapKeepsOnlyTheGivenRoles() throws Exception {
		RoleServiceImpl rs = new RoleServiceImpl();
		// The leading space of " operator" is trimmed away, and the second call replaces the
		// user's roles rather than adding to them.
		assertTrue(rs.setUsrRoleMap("bob", set("auditor", " operator")));
		assertEquals(set("auditor", "operator"), rs.getAllUsrRoleMaps().get("bob"));
		assertTrue(rs.setUsrRoleMap("bob", set("auditor")));
		assertEquals(set("auditor"), rs.getAllUsrRoleMaps().get("bob"));
		// A null set removes the user from the map altogether.
		assertTrue(rs.setUsrRoleMap("bob", null));
		assertFalse(rs.getAllUsrRoleMaps().containsKey("bob"));

		assertTrue(rs.addRoles(set("viewer")));
		assertTrue(rs.roleExists("viewer") && rs.getRoleList().containsAll(set("administrator", "viewer")));
		// Clearing the list that getRoleList returned leaves administrator defined, as the last
		// assertion shows.
		rs.getRoleList().clear();
		assertTrue(rs.removeRoles(set("viewer")));
		assertFalse(rs.roleExists("viewer"));
		assertTrue(rs.roleExists("administrator"));
	}

	@Test
	public void isUserInRoleAsksTheRoleMapForTheRequestsOrTheCurrentUser() throws Exception {
		RoleServiceImpl rs = new RoleServiceImpl();
		assertTrue(rs.isUserInRole(request("admin"), "administrator"));
		assertFalse(rs.isUserInRole(request("guest"), "administrator"));
		rs.setCurrentUser("admin");
		// With no request, the service falls back to the user given to setCurrentUser.
		assertTrue(rs.isUserInRole(null, "administrator"));
		rs.setCurrentUser(null);
		assertFalse(rs.isUserInRole(null, "administrator"));
	}

	@Test
	public void destroySavesThroughTheWorkspaceAndANewJvmSeesTheMappings() throws Exception {
		RoleServiceImpl rs = new RoleServiceImpl();
		rs.setUsrRoleMap("carol", set("deployer"));
		rs.destroy();
		// The file holds a serialized RoleDataStore; its registry still maps admin to
		// administrator after the save.
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(new File(home, "RoleRepository.dat")))) {
			Map saved = ((RoleDataStore) in.readObject()).getUsrRoleRegistry();
			assertEquals(set("administrator"), saved.get("admin"));
		}
		String out = main(home);
		assertTrue(out, out.contains("User:carol") && out.contains("Roles:[deployer]"));
	}
}
