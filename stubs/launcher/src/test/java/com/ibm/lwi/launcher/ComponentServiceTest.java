package com.ibm.lwi.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ibm.isclite.runtime.Constants;
import com.ibm.isclite.service.ServiceManager;
import com.ibm.isclite.service.datastore.component.ComponentService;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Locale;
import java.util.Map;

import org.junit.Test;

public class ComponentServiceTest {

	@Test
	public void readsTheProfilesComponentsRegistry() throws Exception {
		new Console();
		ComponentService cs = (ComponentService) ServiceManager.getService(Constants.MODULES_SERVICE);
		String console = "com.ibm.isclite.ISCAdminPortlets";
		assertTrue(cs.getContextPath(console), cs.getContextPath(console).matches("file:/.*/webapp/WEB-INF/classes/"));
		assertNull(cs.getContextPath("unknown"));
		assertEquals(Map.of(console, "isclite"), cs.getPortletApplications());
		assertEquals(Arrays.asList("Console-SPSVS-" + console + "-SPSVS-isclite-SPSVS-" + console),
				cs.getLeadModuleInfo(Locale.GERMANY));

		// the deploy runtime adds a module to the registry
		Path file = new File(System.getProperty("com.ibm.isclite.home"), "components.xml").toPath();
		Files.writeString(file, Files.readString(file).replace("</components>", "<module id='m2'><title>Two</title>"
				+ "<title lang='de'>Zwei</title><root>file:/a/</root><root>jar:file:/b.jar!/</root>"
				+ "<portletApp id='app2' webApp='web2'/></module></components>"));
		assertEquals("file:/a/" + System.lineSeparator() + "jar:file:/b.jar!/", cs.getContextPath("m2"));
		assertEquals(1, cs.getPortletApplications().size());
		cs.regeneratePortletApplications();
		assertEquals(Map.of(console, "isclite", "app2", "web2"), cs.getPortletApplications());
		assertEquals("Zwei-SPSVS-app2-SPSVS-web2-SPSVS-m2", cs.getLeadModuleInfo(Locale.GERMANY).get(1));
		assertEquals("Two-SPSVS-app2-SPSVS-web2-SPSVS-m2", cs.getLeadModuleInfo(Locale.FRENCH).get(1));
	}
}
