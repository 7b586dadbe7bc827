package org.eclipse.core.runtime;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilderFactory;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.launch.Framework;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Stand-in for the Eclipse core runtime's Platform over the OSGi framework that the launcher started: the
 * framework's resolved bundles by symbolic name, and the extension registry read from their plugin.xml
 * (&lt;extension point="..."&gt; elements under &lt;plugin&gt;). As in Eclipse, bundles that are only installed
 * (not resolved) are left out. An extension point is known as soon as a bundle contributes to it: the
 * plug-ins that declare the console's points are not bundles here.
 */
public final class Platform {
	private static final Logger logger = Logger.getLogger(Platform.class.getName());
	private static volatile Framework framework;

	private Platform() {
	}

	/** Hands over the framework the launcher started (the launcher's wiring, not an Eclipse member). */
	public static void setFramework(Framework started) {
		framework = started;
	}

	/** The framework the launcher started, or null (for the other stand-ins; not an Eclipse member). */
	public static Framework getFramework() {
		return framework;
	}

	/** The resolved bundle with that symbolic name, or null. */
	public static Bundle getBundle(String symbolicName) {
		// Eclipse returns the highest version among the resolved bundles with that name; this stub
		// returns whichever one the framework lists first.
		for (Bundle bundle : resolvedBundles()) {
			if (bundle.getSymbolicName() != null && bundle.getSymbolicName().equals(symbolicName)) {
				return bundle;
			}
		}
		return null;
	}

	/** The extension registry as the resolved bundles' plugin.xml files declare it now. */
	public static IExtensionRegistry getExtensionRegistry() {
		// Eclipse hands out one shared registry that it keeps current as bundles change; this stub
		// builds a new one on every call and rereads each plugin.xml.
		return new Registry();
	}

	public static IPluginRegistry getPluginRegistry() {
		return new Registry();
	}

	private static List<Bundle> resolvedBundles() {
		List<Bundle> result = new ArrayList<Bundle>();
		Framework started = framework;
		BundleContext context = started == null ? null : started.getBundleContext();
		if (context != null) {
			for (Bundle bundle : context.getBundles()) {
				if ((bundle.getState() & (Bundle.INSTALLED | Bundle.UNINSTALLED)) == 0) {
					result.add(bundle);
				}
			}
		}
		return result;
	}

	private static List<Element> elements(Node parent) {
		List<Element> result = new ArrayList<Element>();
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				result.add((Element) n);
			}
		}
		return result;
	}

	private static class Registry implements IExtensionRegistry, IPluginRegistry {
		private final Map<String, List<IExtension>> points = new HashMap<String, List<IExtension>>();

		Registry() {
			for (Bundle bundle : resolvedBundles()) {
				URL pluginXml = bundle.getEntry("plugin.xml");
				if (pluginXml == null) {
					continue;
				}
				String contributor = bundle.getSymbolicName();
				try (InputStream in = pluginXml.openStream()) {
					DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
					factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
					for (Element extension : elements(factory.newDocumentBuilder().parse(in).getDocumentElement())) {
						if ("extension".equals(extension.getTagName())) {
							points.computeIfAbsent(extension.getAttribute("point"), k -> new ArrayList<IExtension>())
									.add(new Extension(contributor, extension));
						}
					}
				} catch (Exception e) {
					logger.log(Level.WARNING, "Cannot read the plugin.xml of bundle " + contributor, e);
				}
			}
		}

		public IExtensionPoint getExtensionPoint(String namespace, String simpleId) {
			return getExtensionPoint(namespace + "." + simpleId);
		}

		public IExtensionPoint getExtensionPoint(String id) {
			List<IExtension> extensions = points.get(id);
			return extensions == null ? null : () -> extensions.toArray(new IExtension[0]);
		}
	}

	private static class Extension implements IExtension {
		private final String contributor;
		private final Element extension;

		Extension(String contributor, Element extension) {
			this.contributor = contributor;
			this.extension = extension;
		}

		public IContributor getContributor() {
			return () -> contributor;
		}

		public IConfigurationElement[] getConfigurationElements() {
			List<IConfigurationElement> result = new ArrayList<IConfigurationElement>();
			for (Element element : elements(extension)) {
				String text = element.getTextContent().trim();
				result.add(new IConfigurationElement() {
					public String getName() {
						return element.getTagName();
					}

					public String getValue() {
						return text.isEmpty() ? null : text;
					}
				});
			}
			return result.toArray(new IConfigurationElement[0]);
		}
	}
}
