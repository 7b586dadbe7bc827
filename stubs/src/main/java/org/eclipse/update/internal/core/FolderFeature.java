package org.eclipse.update.internal.core;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.update.core.IFeature;
import org.eclipse.update.core.VersionedIdentifier;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Stand-in for the Eclipse update manager's feature: a features/*.jar of a site whose feature.xml
 * (&lt;feature id label version&gt;&lt;plugin id version/&gt;...) names the plugins, each the site's
 * plugins/<id>_<version>.jar.
 */
public class FolderFeature implements IFeature {
	private final FolderSite site;
	private final File jar;
	private final String label;
	private final VersionedIdentifier id;
	private final List<String> plugins = new ArrayList<String>();

	private FolderFeature(FolderSite site, File jar, Element feature) {
		this.site = site;
		this.jar = jar;
		String fid = feature.getAttribute("id");
		// Without a label attribute this stub falls back to the feature id, whereas the Eclipse
		// update manager's feature model answers null for a missing label.
		this.label = feature.hasAttribute("label") ? feature.getAttribute("label") : fid;
		this.id = new VersionedIdentifier(fid, feature.getAttribute("version"));
		NodeList list = feature.getElementsByTagName("plugin");
		for (int i = 0; i < list.getLength(); i++) {
			Element p = (Element) list.item(i);
			plugins.add(p.getAttribute("id") + "_" + p.getAttribute("version") + ".jar");
		}
	}

	static FolderFeature read(FolderSite site, File jar) throws CoreException {
		try (JarFile jf = new JarFile(jar)) {
			ZipEntry entry = jf.getEntry("feature.xml");
			if (entry == null) {
				throw new IOException("no feature.xml");
			}
			return new FolderFeature(site, jar, FolderSite.parse(jf.getInputStream(entry)));
		} catch (IOException e) {
			throw new CoreException("Cannot read the feature " + jar + ": " + e.getMessage(), e);
		}
	}

	public String getLabel() {
		return label;
	}

	public VersionedIdentifier getVersionedIdentifier() {
		return id;
	}

	public File getJar() {
		return jar;
	}

	/** The feature's plugin jars in its site. */
	public List<File> getPluginJars() {
		List<File> jars = new ArrayList<File>();
		for (String p : plugins) {
			jars.add(new File(site.getFolder(), "plugins" + File.separator + p));
		}
		return jars;
	}
}
