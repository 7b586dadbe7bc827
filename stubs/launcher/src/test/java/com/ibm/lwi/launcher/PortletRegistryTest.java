package com.ibm.lwi.launcher;

import static com.ibm.lwi.launcher.TestBundles.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.ibm.isclite.container.definition.PortletDescriptor;
import com.ibm.isclite.indus.service.portletregistry.PortletRegistryService_Indus_Impl;
import com.ibm.isclite.runtime.Constants;
import com.ibm.isclite.runtime.topology.Window;
import com.ibm.isclite.service.ServiceManager;
import com.ibm.isclite.service.datastore.topology.TopologyService;
import com.ibm.isclite.service.portletregistry.PortletRegistryService;
import com.ibm.wsspi.portletcontainer.IdentifierNamespace;
import com.ibm.wsspi.portletcontainer.PortletWindowIdentifierAdapter;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import org.junit.Test;
import org.osgi.framework.Bundle;

public class PortletRegistryTest {

	@Test
	public void buildsEntriesOnAMissAndCleansThem() throws Exception {
		Console started = new Console();
		// the registry entries the deploy runtime makes for the component compA
		insert("components.xml", "</components>", "<module id=\"compA\"><portletApp id=\"compA\" webApp=\"webA\"/></module>");
		insert("navigation.xml", "</navigation>", "<module id=\"compA\"><page id=\"pageA\"><window id=\"winA\" content=\"compA-SPSVS-p1\"/></page></module>");
		Bundle a = TestBundles.install(started, TestBundles.write("compA", "/a", "webA"));
		a.start();
		PortletRegistryService registry = (PortletRegistryService) ServiceManager.getService(Constants.PORTLET_REGISTRY_SERVICE);
		TopologyService topology = (TopologyService) ServiceManager.getService(Constants.TOPOLOGY_SERVICE);

		// the console's own Startup Pages window, as shipped
		Window startupPages = (Window) topology.getWindows("com.ibm.isclite.ISCAdminPortlets", "com.ibm.isclite.portlet.startuppages.page").get(0);
		PortletWindowIdentifierAdapter console = (PortletWindowIdentifierAdapter) registry.getPortletInstance(startupPages);
		assertEquals("/ibm/console StartupPages", console.getContextRoot() + " " + console.getPortletName());

		PortletDescriptor p1 = registry.getPortletByName("compA-SPSVS-p1");
		assertEquals("/a", p1.getCtxroot());
		assertEquals("webA", p1.getPortletApplicationDescriptor().getName());
		assertEquals(List.of("p1", "p2"), p1.getPortletApplicationDescriptor().getPortletsinThisPortletApp());
		assertNull(registry.getPortletByName("compA-SPSVS-p3"));
		assertEquals(2, registry.getAllPortlets().size());
		assertTrue(registry.getAllPortlets().contains(p1));
		assertEquals("compA", registry.getPortletApplicationIDByContextRt("/a"));

		Window window = (Window) topology.getWindows("compA", "pageA").get(0);
		assertEquals("compA-SPSVS-pageA-SPSVS-winA", topology.getModNavPgWinNamefromPIIToModuleNavLayoutWindowName("winA"));
		PortletWindowIdentifierAdapter id = (PortletWindowIdentifierAdapter) registry.getPortletInstance(window);
		assertEquals("/a", id.getContextRoot());
		assertEquals("p1", id.getPortletName());
		assertEquals("winA", id.getId(IdentifierNamespace.SESSION).toString());
		assertSame(id, registry.getPortletInstance(window));
		((PortletRegistryService_Indus_Impl) registry).cleanPortletInstance("winA");
		assertNotSame(id, registry.getPortletInstance(window));

		registry.cleanPortletRegistry("webA", "compA");
		assertEquals(1, registry.getAllPortlets().size());
		assertThrows(NullPointerException.class, () -> registry.getPortletApplicationIDByContextRt("/a"));
		id = (PortletWindowIdentifierAdapter) registry.getPortletInstance(window);

		// the listener cleans up when the bundle stops; a miss then starts it again
		a.stop();
		await(() -> registry.getAllPortlets().size() == 1);
		assertNotSame(id, registry.getPortletInstance(window));
		assertEquals(Bundle.ACTIVE, a.getState());
		a.uninstall();
		await(() -> registry.getAllPortlets().size() == 1);
		assertNull(registry.getPortletInstance(window));
	}

	private static void insert(String file, String before, String text) throws Exception {
		Path path = Paths.get(System.getProperty("com.ibm.isclite.home"), file);
		String xml = new String(Files.readAllBytes(path), StandardCharsets.UTF_8);
		Files.write(path, xml.replace(before, text + before).getBytes(StandardCharsets.UTF_8));
	}
}
