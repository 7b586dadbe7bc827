package com.ibm.lwi.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;
import org.osgi.framework.Bundle;

public class LauncherTest {

	@Test
	public void startsOnLoopbackAndStopsFrameworkAndWebContainer() throws Exception {
		Console console = new Console();
		assertEquals(302, console.get("/", null).getResponseCode());
		assertTrue(new File(System.getProperty("com.ibm.isclite.home"), "isc.properties").isFile());
		assertEquals(Bundle.ACTIVE, console.launcher.getFramework().getState());

		console.launcher.stop();
		assertTrue(console.launcher.getServer().isStopped());
		assertFalse(console.launcher.getFramework().getState() == Bundle.ACTIVE);
	}
}
