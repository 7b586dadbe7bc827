package com.ibm.lwi.launcher;

import static org.junit.Assert.assertEquals;

import com.ibm.isclite.indus.service.portletregistry.mbr.MBRRegistry;

import java.util.Arrays;
import java.util.Collections;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;
import org.osgi.framework.Bundle;
import org.osgi.framework.wiring.FrameworkWiring;

public class MBRRegistryTest {

	@Test
	public void findsDefinitionsOfActiveBundlesAndStartsLazyOnes() throws Exception {
		Console console = new Console();
		TestBundles.install(console, TestBundles.write("compA", "/a", "webA")).start();
		Bundle b = TestBundles.install(console, TestBundles.write("compB", "/b", "webB"));
		console.launcher.getFramework().adapt(FrameworkWiring.class).resolveBundles(Collections.singleton(b));

		Object[] webA = MBRRegistry.getWebApplicationDefinitions("webA");
		assertEquals(1, webA.length);
		assertEquals("/a", MBRRegistry.getValue(webA[0], "getContextRoot"));
		assertEquals(Set.of("webA", "isclite"), values(MBRRegistry.getWebApplicationDefinitions(null), "getName"));

		Object[] appA = MBRRegistry.getPortletApplicationDefinitions("compA");
		assertEquals(1, appA.length);
		assertEquals("webA", MBRRegistry.getValue(MBRRegistry.getValue(appA[0], "getWebApplicationDefinition"), "getName"));
		assertEquals(Set.of("compA", "com.ibm.isclite.ISCAdminPortlets"),
				values(MBRRegistry.getPortletApplicationDefinitions(null), "getAppId"));

		assertEquals(1, MBRRegistry.getPortletDefinitions("p2").length);
		assertEquals(Set.of("p1", "p2", "StartupPages", "AddStartupPage"), values(MBRRegistry.getPortletDefinitions(null), "getName"));

		// nothing active is named webB: the second pass starts compB and then finds it
		assertEquals(Bundle.RESOLVED, b.getState());
		Object[] webB = MBRRegistry.getWebApplicationDefinitions("webB");
		assertEquals(Bundle.ACTIVE, b.getState());
		assertEquals(1, webB.length);
		assertEquals("/b", MBRRegistry.getValue(webB[0], "getContextRoot"));
	}

	private static Set<Object> values(Object[] objects, String method) {
		Set<Object> result = new TreeSet<Object>();
		for (Object o : Arrays.asList(objects)) {
			result.add(MBRRegistry.getValue(o, method));
		}
		return result;
	}
}
