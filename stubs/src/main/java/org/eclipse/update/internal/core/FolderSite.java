package org.eclipse.update.internal.core;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Platform;
import org.eclipse.update.configuration.IConfiguredSite;
import org.eclipse.update.core.ISite;
import org.eclipse.update.core.ISiteFeatureReference;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Stand-in for the Eclipse update manager's sites. A site is a folder with features/*.jar (each holding a
 * feature.xml) and plugins/<id>_<version>.jar. An update site lists its features in site.xml
 * (&lt;site&gt;&lt;feature url="features/x_1.0.0.jar"/&gt;...); the platform's one configured site is the folder
 * runtime/<profile>/eclipse/ of the working install area and holds every feature jar in its features/.
 */
public class FolderSite implements ISite, IConfiguredSite {
	private final File dir;
	private final List<String> featureUrls;

	private FolderSite(File dir, List<String> featureUrls) {
		this.dir = dir;
		this.featureUrls = featureUrls;
	}

	/** The configured site: com.ibm.lwi.installArea + runtime/<profile>/eclipse/, com.ibm.lwi.profile being "profile.<profile>". */
	public static FolderSite configured() {
		String profile = System.getProperty("com.ibm.lwi.profile").substring("profile.".length());
		File dir = new File(System.getProperty("com.ibm.lwi.installArea"), "runtime" + File.separator + profile + File.separator + "eclipse");
		new File(dir, "features").mkdirs();
		new File(dir, "plugins").mkdirs();
		return new FolderSite(dir.getAbsoluteFile(), null);
	}

	/** An update site: the folder must hold a readable site.xml. */
	public static FolderSite read(File dir) throws CoreException {
		List<String> urls = new ArrayList<String>();
		try (InputStream in = new java.io.FileInputStream(new File(dir, "site.xml"))) {
			NodeList features = parse(in).getElementsByTagName("feature");
			for (int i = 0; i < features.getLength(); i++) {
				urls.add(((Element) features.item(i)).getAttribute("url"));
			}
		} catch (IOException e) {
			throw new CoreException("No update site at " + dir, e);
		}
		return new FolderSite(dir.getAbsoluteFile(), urls);
	}

	static Element parse(InputStream in) throws IOException {
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
		} catch (Exception e) {
			throw new IOException(e.getMessage(), e);
		}
	}

	/** The running framework, as the platform reaches it. */
	public static BundleContext context() {
		return Platform.getFramework().getBundleContext();
	}

	/** The bundle installed from a plugin jar, or null. */
	public static Bundle bundle(File jar) {
		return context().getBundle(jar.toURI().toString());
	}

	public File getFolder() {
		return dir;
	}

	public ISite getSite() {
		return this;
	}

	public URL getURL() {
		try {
			return dir.toURI().toURL();
		} catch (MalformedURLException e) {
			throw new IllegalStateException(e);
		}
	}

	public ISiteFeatureReference[] getFeatureReferences() {
		List<File> jars = new ArrayList<File>();
		if (featureUrls != null) {
			for (String url : featureUrls) {
				jars.add(new File(dir, url));
			}
		} else {
			File[] files = new File(dir, "features").listFiles((d, name) -> name.endsWith(".jar"));
			for (int i = 0; files != null && i < files.length; i++) {
				jars.add(files[i]);
			}
		}
		ISiteFeatureReference[] refs = new ISiteFeatureReference[jars.size()];
		for (int i = 0; i < refs.length; i++) {
			File jar = jars.get(i);
			refs[i] = monitor -> FolderFeature.read(this, jar);
		}
		return refs;
	}
}
