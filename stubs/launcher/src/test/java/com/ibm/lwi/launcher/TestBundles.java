package com.ibm.lwi.launcher;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.BundleException;

/**
 * Test helper: small console web application bundles written as folders in the console's working folder,
 * installed in the console's framework, and waiting for the framework's asynchronous events.
 */
public class TestBundles {

	/**
	 * A bundle folder: a manifest; plugin.xml contributing a console component and the web application at the
	 * context root; WEB-INF/wab.properties (none for a null context root); web.xml with the display name; and
	 * portlet.xml with the portlets p1 and p2.
	 */
	public static File write(String symbolicName, String contextRoot, String displayName) throws IOException {
		Path dir = Files.createTempDirectory(Paths.get(System.getProperty("isc.work")), symbolicName);
		put(dir, "META-INF/MANIFEST.MF", "Manifest-Version: 1.0\nBundle-ManifestVersion: 2\nBundle-SymbolicName: " + symbolicName + "\n");
		put(dir, "plugin.xml", "<plugin><extension point=\"com.ibm.isclite.datastore.deploy.DeployRuntime.IndusComponent\"/>"
				+ "<extension point=\"com.ibm.pvc.webcontainer.application\"><contextRoot> " + contextRoot + " </contextRoot></extension></plugin>");
		if (contextRoot != null) {
			put(dir, "WEB-INF/wab.properties", "webapp.context=" + contextRoot + "\n");
		}
		webXml(dir.toFile(), displayName);
		put(dir, "WEB-INF/portlet.xml", "<portlet-app version=\"1.0\"><portlet><portlet-name>p1</portlet-name><supports><mime-type>text/html</mime-type>"
				+ "<portlet-mode>view</portlet-mode></supports><supported-locale>de</supported-locale></portlet>"
				+ "<portlet><portlet-name>p2</portlet-name><init-param><name>k</name><value>v</value></init-param></portlet></portlet-app>");
		return dir.toFile();
	}

	public static void webXml(File dir, String displayName) throws IOException {
		put(dir.toPath(), "WEB-INF/web.xml", "<web-app><display-name>" + displayName + "</display-name></web-app>");
	}

	public static Bundle install(Console console, File dir) throws BundleException {
		return context(console).installBundle("reference:" + dir.toURI());
	}

	public static BundleContext context(Console console) {
		return console.launcher.getFramework().getBundleContext();
	}

	/** Waits up to ten seconds for the condition, then asserts it. */
	public static void await(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
		}
		assertTrue(condition.getAsBoolean());
	}

	private static void put(Path dir, String name, String text) throws IOException {
		Path file = dir.resolve(name);
		Files.createDirectories(file.getParent());
		Files.write(file, text.getBytes(StandardCharsets.UTF_8));
	}
}
