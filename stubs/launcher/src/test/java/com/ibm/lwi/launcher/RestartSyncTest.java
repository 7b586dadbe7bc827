package com.ibm.lwi.launcher;

import static com.ibm.lwi.launcher.ExampleSite.ID;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.eclipse.core.runtime.Platform;
import org.junit.Test;
import org.osgi.framework.Bundle;

public class RestartSyncTest {

	@Test
	public void restartRegistersTheComponentLeftInTheTargetSite() throws Exception {
		Console console = new Console();
		// a deploy that waits for a restart copies the component into the target site only
		assertEquals("0", Console.body(ExampleSite.post(console, "admin:admin", true, "myButton", "deploy", "Check", "true",
				"updateSiteUrl", ExampleSite.build().getPath())).trim());
		File nav = new File(System.getProperty("com.ibm.isclite.home"), "navigation.xml");
		assertFalse(new String(Files.readAllBytes(nav.toPath()), "UTF-8").contains(ID));
		assertNull(Platform.getBundle(ID));
		console.launcher.stop();

		Launcher again = new Launcher();
		again.start();
		try {
			assertTrue(new String(Files.readAllBytes(nav.toPath()), "UTF-8").contains("component=\"" + ID + "\""));
			assertEquals(Bundle.ACTIVE, Platform.getBundle(ID).getState());
		} finally {
			again.stop();
		}
	}
}
