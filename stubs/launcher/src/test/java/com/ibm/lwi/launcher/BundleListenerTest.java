package com.ibm.lwi.launcher;

import static com.ibm.lwi.launcher.TestBundles.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.ibm.isclite.indus.service.portletregistry.mbr.MBRContextRegistry;
import com.ibm.isclite.indus.service.portletregistry.mbr.osgi.listeners.Messages;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;

import org.eclipse.core.runtime.Platform;
import org.junit.Test;
import org.osgi.framework.Bundle;

public class BundleListenerTest {

	@Test
	public void tracksWebApplicationBundles() throws Exception {
		Console console = new Console();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream stdout = System.out;
		System.setOut(new PrintStream(new OutputStream() {
			public void write(int b) {
				out.write(b);
				stdout.write(b);
			}
		}, true));

		TestBundles.install(console, TestBundles.write("noWab", null, "webNoWab"));
		File dir = TestBundles.write("compA", "/a", "webA");
		Bundle a = TestBundles.install(console, dir);
		await(() -> MBRContextRegistry.getLocation("/a") != null);
		assertEquals(dir.getPath() + "/", MBRContextRegistry.getLocation("/a"));
		assertArrayEquals(new String[] { "/a" }, MBRContextRegistry.getContextRoots("webA"));
		assertEquals("compA", MBRContextRegistry.getBundleSymbolicName("/a"));
		assertEquals(0, MBRContextRegistry.getContextRoots("webNoWab").length);

		TestBundles.webXml(dir, "webA2");
		a.update();
		await(() -> MBRContextRegistry.getContextRoots("webA2").length == 1);
		assertEquals(0, MBRContextRegistry.getContextRoots("webA").length);

		a.uninstall();
		await(() -> MBRContextRegistry.getLocation("/a") == null);
		assertEquals(0, MBRContextRegistry.getContextRoots("webA2").length);
		assertEquals(null, MBRContextRegistry.getBundleSymbolicName("/a"));

		String started = Messages.getString("ISC_SERVICE_STARTED");
		assertFalse(started.startsWith("!"));
		assertFalse(out.toString().contains(started));
		Bundle adminPortlets = Platform.getBundle("com.ibm.isclite.ISCAdminPortlets");
		adminPortlets.stop();
		adminPortlets.start();
		await(() -> out.toString().contains(started));
		System.setOut(stdout);
	}
}
