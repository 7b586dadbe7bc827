package com.ibm.lwi.launcher;

import static com.ibm.lwi.launcher.ExampleSite.ID;
import static com.ibm.lwi.launcher.ExampleSite.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ibm.isclite.indus.service.portletregistry.mbr.MBRContextRegistry;
import com.ibm.isclite.runtime.Constants;
import com.ibm.isclite.service.ServiceManager;
import com.ibm.isclite.service.datastore.component.ComponentService;
import com.ibm.isclite.service.portletregistry.PortletRegistryService;
import com.ibm.lwi.security.rolemap.RoleMapRepository;

import java.io.File;
import java.net.HttpURLConnection;
import java.nio.file.Files;

import org.eclipse.core.runtime.Platform;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.osgi.framework.Bundle;

public class ComponentManagerTest {
	private static final String[] FILES = { "navigation.xml", "components.xml", "idmap.xml", "portletEntities.xml" };
	private static Console console;

	@BeforeClass
	public static void start() throws Exception {
		console = new Console();
	}

	@AfterClass
	public static void stop() {
		console.launcher.stop();
	}

	private static String registry(String file) throws Exception {
		return new String(Files.readAllBytes(new File(System.getProperty("com.ibm.isclite.home"), file).toPath()), "UTF-8");
	}

	@Test
	public void deploysThenRemovesTheExampleComponent() throws Exception {
		String site = ExampleSite.build().getPath();
		assertEquals("0", Console.body(post(console, "admin:admin", true, "myButton", "deploy", "updateSiteUrl", site)).trim());
		assertEquals(Bundle.ACTIVE, Platform.getBundle(ID).getState());
		for (String f : FILES) {
			assertTrue(f, registry(f).contains("component=\"" + ID + "\""));
		}
		ComponentService components = (ComponentService) ServiceManager.getService(Constants.MODULES_SERVICE);
		components.regeneratePortletApplications();
		assertEquals("HelloWeb", components.getPortletApplications().get(ID));
		PortletRegistryService portlets = (PortletRegistryService) ServiceManager.getService(Constants.PORTLET_REGISTRY_SERVICE);
		assertNotNull(portlets.getPortletByName(ID + "-SPSVS-Hello"));

		String html = Console.body(post(console, "admin:admin", false, "myButton", "deploy", "updateSiteUrl", site));
		assertTrue(html, html.contains(ID + ":100"));
		assertEquals("3", Console.body(post(console, "admin:admin", true, "myButton", "deploy", "updateSiteUrl",
				System.getProperty("com.ibm.isclite.home"))).trim());

		assertTrue(RoleMapRepository.getDefaultImpl().associateRolesToApplication(new String[] { "helloRole" }, ID));
		assertEquals("0", Console.body(post(console, "admin:admin", true, "myButton", "remove", "componentUID", ID)).trim());
		for (Bundle b : console.launcher.getFramework().getBundleContext().getBundles()) {
			assertFalse(ID.equals(b.getSymbolicName()));
		}
		for (String f : FILES) {
			assertFalse(f, registry(f).contains(ID));
		}
		assertNull(portlets.getPortletByName(ID + "-SPSVS-Hello"));
		assertNull(RoleMapRepository.getDefaultImpl().getRolesByApplication(ID));
		assertNull(MBRContextRegistry.getLocation("/hello"));
		assertEquals(0, MBRContextRegistry.getContextRoots("HelloWeb").length);
		assertEquals("200", Console.body(post(console, "admin:admin", true, "myButton", "remove", "componentUID", ID)).trim());
		html = Console.body(post(console, "admin:admin", false, "myButton", "remove", "componentUID", "a&b"));
		assertTrue(html, html.contains("a&amp;b:200"));
		assertEquals("0", Console.body(post(console, "admin:admin", true, "myButton", "deploy", "updateSiteUrl", site)).trim());
	}

	@Test
	public void refusesChecksUnknownButtonsAndBadCredentialsAndAnswersGet() throws Exception {
		assertEquals("300", Console.body(post(console, "admin:admin", true, "componentUID", ID)).trim());
		assertEquals("301", Console.body(post(console, "admin:admin", true, "myButton", "deploy", "Check", "on")).trim());
		assertEquals("300", Console.body(post(console, "admin:admin", true, "myButton", "replace2")).trim());

		HttpURLConnection c = post(console, "admin:wrong", false, "myButton", "deploy");
		assertEquals(401, c.getResponseCode());
		assertEquals("Basic realm=\"isc\"", c.getHeaderField("WWW-Authenticate"));
		assertEquals(401, post(console, null, true, "myButton", "deploy").getResponseCode());

		String auth = "Basic " + java.util.Base64.getEncoder().encodeToString("admin:admin".getBytes("UTF-8"));
		c = console.get("/ISCComponentManager", null);
		c.setRequestProperty("Authorization", auth);
		c.setRequestProperty("User-Agent", "ISC Command Line Interface");
		assertTrue(Console.body(c).startsWith("SUCCESS"));
		c = console.get("/ISCComponentManager", null);
		c.setRequestProperty("Authorization", auth);
		assertTrue(Console.body(c).contains("IscDeploy servlet"));
	}
}
