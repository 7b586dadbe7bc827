package com.ibm.lwi.launcher;

import com.ibm.isclite.indus.deployruntime.activator.DeployRuntimeActivator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.stream.Stream;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jetty.apache.jsp.JettyJasperInitializer;
import org.eclipse.jetty.jaas.JAASLoginService;
import org.eclipse.jetty.server.HttpConfiguration;
import org.eclipse.jetty.server.HttpConnectionFactory;
import org.eclipse.jetty.server.SecureRequestCustomizer;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.SslConnectionFactory;
import org.eclipse.jetty.servlet.listener.ContainerInitializer;
import org.eclipse.jetty.util.ssl.SslContextFactory;
import org.eclipse.jetty.webapp.WebAppContext;
import org.eclipse.update.operations.OperationsManager;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.launch.Framework;
import org.osgi.framework.launch.FrameworkFactory;
import org.osgi.framework.wiring.FrameworkWiring;

/**
 * Stand-in for the console's runtime platform: sets the platform's system properties, lays out the working
 * install area, starts the embedded OSGi framework with the bundles of the profile's Eclipse site
 * (runtime/<profile>/eclipse), the console runtime's bundle activator (which sets com.ibm.isclite.home) and the
 * console web module as a bundle (handing the framework to the Eclipse platform stand-in), and runs the web
 * container on loopback with the console web module at /ibm/console (its JSP files compiled by Jasper), its FORM
 * login checked through JAAS (com.ibm.lwi.security.jaas.jaasindex names the entry of the profile's jaas.config).
 *
 * Settings (system properties, with defaults): isc.http.port (9080), isc.https.port (9443), isc.work (work),
 * isc.profile (isc), isc.installArea.source (001_isclite/installArea), isc.webapp (003_cynovik/src/main/webapp).
 * A port of 0 takes a free one.
 */
public class Launcher {
	public static final String CONTEXT_ROOT = "/ibm/console";

	private Framework framework;
	private BundleActivator activator;
	private Server server;
	private ServerConnector http;
	private ServerConnector https;

	public static void main(String[] args) throws Exception {
		final Launcher launcher = new Launcher();
		launcher.start();
		Runtime.getRuntime().addShutdownHook(new Thread(launcher::stop));
		System.out.println("Console started: http://127.0.0.1:" + launcher.getHttpPort() + CONTEXT_ROOT + "/ and https://127.0.0.1:"
				+ launcher.getHttpsPort() + CONTEXT_ROOT + "/");
		launcher.server.join();
	}

	private static String setting(String name, String def) {
		return System.getProperty(name, def);
	}

	public synchronized void start() throws Exception {
		File work = new File(setting("isc.work", "work")).getAbsoluteFile();
		String profile = setting("isc.profile", "isc");
		File profileDir = new File(work, "runtime" + File.separator + profile);
		if (!profileDir.isDirectory()) {
			copyTree(new File(setting("isc.installArea.source", "001_isclite/installArea")).toPath(), work.toPath());
		}
		int httpsPort = Integer.parseInt(setting("isc.https.port", "9443"));
		int httpPort = Integer.parseInt(setting("isc.http.port", "9080"));

		System.setProperty("com.ibm.lwi.installArea", work.getPath() + File.separator);
		System.setProperty("com.ibm.lwi.profile", "profile." + profile);
		System.setProperty("profile." + profile, profile);
		// the platform's login: the entry of the profile's JAAS configuration that checks its users file
		System.setProperty("com.ibm.lwi.security.jaas.jaasindex", "ISCLogin");
		System.setProperty("java.security.auth.login.config", new File(profileDir, "jaas.config").getPath());

		server = new Server();
		http = new ServerConnector(server);
		http.setHost("127.0.0.1");
		http.setPort(httpPort);
		HttpConfiguration httpsConfig = new HttpConfiguration();
		httpsConfig.addCustomizer(new SecureRequestCustomizer());
		SslContextFactory.Server ssl = new SslContextFactory.Server();
		ssl.setKeyStorePath(keyStore(work).getPath());
		ssl.setKeyStorePassword("changeit");
		https = new ServerConnector(server, new SslConnectionFactory(ssl, "http/1.1"), new HttpConnectionFactory(httpsConfig));
		https.setHost("127.0.0.1");
		https.setPort(httpsPort);
		server.addConnector(http);
		server.addConnector(https);
		https.open();
		System.setProperty("com.ibm.pvc.webcontainer.port.secure", "[" + https.getLocalPort() + "]");
		File vhost = new File(work, "virtualhost.properties");
		try (OutputStream out = new FileOutputStream(vhost)) {
			out.write(("/ibm/console=*:" + https.getLocalPort() + "\n").getBytes("ISO-8859-1"));
		}
		System.setProperty("com.ibm.pvc.webcontainer.vhost.configfile", vhost.getPath());

		File webModule = new File(setting("isc.webapp", "003_cynovik/src/main/webapp")).getAbsoluteFile();
		startFramework(work, webModule);

		WebAppContext webapp = new WebAppContext();
		webapp.setContextPath(CONTEXT_ROOT);
		webapp.setResourceBase(webModule.getPath());
		webapp.setParentLoaderPriority(true);
		webapp.setThrowUnavailableOnStartupException(true);
		// Jasper for the web module's JSP files (the JSP servlet of Jetty's webdefault.xml serves *.jsp)
		webapp.addEventListener(ContainerInitializer.asContextListener(new JettyJasperInitializer()));
		JAASLoginService login = new JAASLoginService("ISC");
		login.setLoginModuleName(System.getProperty("com.ibm.lwi.security.jaas.jaasindex"));
		login.setRoleClassNames(new String[] { "com.ibm.lwi.security.jaas.UserRegistryLoginModule$Role" });
		webapp.getSecurityHandler().setLoginService(login);
		server.setHandler(webapp);
		server.setStopAtShutdown(false);
		server.start();
	}

	private void startFramework(File work, File webModule) throws Exception {
		Map<String, String> config = new HashMap<String, String>();
		config.put("org.osgi.framework.storage", new File(work, "osgi").getPath());
		config.put("org.osgi.framework.storage.clean", "onFirstInit");
		framework = ServiceLoader.load(FrameworkFactory.class).iterator().next().newFramework(config);
		framework.start();
		Platform.setFramework(framework);
		// The console web module is also the console's own web application bundle: installed and resolved
		// before the runtime starts, so the runtime finds it, and started after, so the runtime sees it start.
		Bundle console = framework.getBundleContext().installBundle("reference:" + webModule.toURI());
		framework.adapt(FrameworkWiring.class).resolveBundles(Collections.singleton(console));
		// As the platform does at start, its install configuration is applied: the configured site's bundles.
		try {
			OperationsManager.applyChangesNow();
		} catch (CoreException e) {
			e.printStackTrace();
		}
		activator = new DeployRuntimeActivator();
		activator.start(framework.getBundleContext());
		console.start();
	}

	/** Stops the web container, the console runtime and the framework. */
	public synchronized void stop() {
		try {
			if (server != null) {
				server.stop();
			}
			if (activator != null) {
				activator.stop(framework.getBundleContext());
			}
			if (framework != null) {
				framework.stop();
				framework.waitForStop(10000);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public Server getServer() {
		return server;
	}

	public Framework getFramework() {
		return framework;
	}

	public int getHttpPort() {
		return http.getLocalPort();
	}

	public int getHttpsPort() {
		return https.getLocalPort();
	}

	/** The key store of the secure port, made with the JDK's keytool at first start. */
	private static File keyStore(File work) throws IOException, InterruptedException {
		File ks = new File(work, "console.p12");
		if (!ks.exists()) {
			String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
			Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "console", "-keyalg", "RSA", "-keysize", "2048",
					"-dname", "CN=localhost", "-validity", "3650", "-storetype", "PKCS12", "-keystore", ks.getPath(),
					"-storepass", "changeit", "-keypass", "changeit").inheritIO().start();
			if (p.waitFor() != 0) {
				throw new IOException("keytool failed to make " + ks);
			}
		}
		return ks;
	}

	private static void copyTree(Path from, Path to) throws IOException {
		try (Stream<Path> paths = Files.walk(from)) {
			for (Path p : (Iterable<Path>) paths::iterator) {
				Path target = to.resolve(from.relativize(p).toString());
				if (Files.isDirectory(p)) {
					Files.createDirectories(target);
				} else {
					Files.copy(p, target, StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
	}
}
