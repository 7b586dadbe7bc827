/*
 * Parses components.xml into modules keyed by id and keeps that parse until the file's
 * modification time or length changes. getContextPath and getLeadModuleInfo read through this
 * cache. The portlet application table is rebuilt only by regeneratePortletApplications, which
 * init also calls; it forces a fresh parse by clearing the stored time. init fails when
 * com.ibm.isclite.home is unset.
 */
package com.ibm.isclite.service.datastore.component;

import com.ibm.isclite.common.Properties;
import com.ibm.isclite.runtime.CoreException;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletContext;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The console modules of the profile's components registry, components.xml in com.ibm.isclite.home (the
 * repository the deploy runtime synchs its Administrator working copy back to). The file is read again
 * whenever it has changed; the portlet application table only by regeneratePortletApplications.
 */
public class ComponentServiceImpl implements ComponentService {
	private static final String CLASSNAME = "ComponentServiceImpl";
	private static final Logger logger = Logger.getLogger(ComponentServiceImpl.class.getName());
	public static final String COMPONENTS_FILE = "components.xml";
	private static final String SEP = "-SPSVS-";

	private ServletContext context;
	private File file;
	/**
	 * A value of -1 never matches File.lastModified or File.length, both of which give 0 for a
	 * missing file. So the first call always parses, and fails if the file is absent.
	 */
	private long modified = -1;
	private long length = -1;
	/**
	 * Document order is kept. If two modules share an id, the later one's data replaces the
	 * earlier but keeps the earlier's position.
	 */
	private Map<String, Module> modules = new LinkedHashMap<String, Module>();
	private Hashtable portletApplications = new Hashtable();

	/** One module of the registry, as read. */
	private static class Module {
		final List<String> roots = new ArrayList<String>();
		final Map<String, String> portletApps = new LinkedHashMap<String, String>();
		final Map<String, String> titles = new LinkedHashMap<String, String>();
	}

	public void init(ServletContext context, Properties prop) throws CoreException {
		this.context = context;
		String home = System.getProperty("com.ibm.isclite.home");
		if (home == null) {
			throw new CoreException("com.ibm.isclite.home is not set");
		}
		file = new File(home, COMPONENTS_FILE);
		regeneratePortletApplications();
	}

	public void destroy() {
	}

	/** The modules by id, read again when the file has changed since the last read. */
	private synchronized Map<String, Module> modules() throws CoreException {
		if (file.lastModified() != modified || file.length() != length) {
			Map<String, Module> read = new LinkedHashMap<String, Module>();
			// The stamps are taken before parsing. If the file is written during the parse, the
			// next call sees a different stamp and reads it again.
			long m = file.lastModified();
			long l = file.length();
			try {
				NodeList list = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file)
						.getElementsByTagName("module");
				for (int i = 0; i < list.getLength(); i++) {
					Element element = (Element) list.item(i);
					Module module = new Module();
					// children uses getElementsByTagName, which matches descendants at any depth,
					// not only direct children.
					for (Element e : children(element, "root")) {
						module.roots.add(e.getTextContent().trim());
					}
					for (Element e : children(element, "portletApp")) {
						module.portletApps.put(e.getAttribute("id"), e.getAttribute("webApp"));
					}
					for (Element e : children(element, "title")) {
						module.titles.put(e.getAttribute("lang"), e.getTextContent().trim());
					}
					read.put(element.getAttribute("id"), module);
				}
			} catch (Exception e) {
				throw new CoreException("Cannot read the components registry " + file, e);
			}
			// The map and stamps are replaced only after a full parse. After a failure the old map
			// stays and the next call retries.
			modules = read;
			modified = m;
			length = l;
		}
		return modules;
	}

	private static List<Element> children(Element parent, String name) {
		List<Element> result = new ArrayList<Element>();
		NodeList list = parent.getElementsByTagName(name);
		for (int i = 0; i < list.getLength(); i++) {
			result.add((Element) list.item(i));
		}
		return result;
	}

	public String getContextPath(String consoleModuleRef) {
		StringBuilder path = new StringBuilder();
		try {
			Module module = modules().get(consoleModuleRef);
			if (module == null) {
				return null;
			}
			// relative roots are resolved against the console web module
			URL base = context == null ? null : context.getResource("/");
			for (String root : module.roots) {
				if (path.length() > 0) {
					// Several roots are joined by the platform line separator, one URL per line.
					path.append(System.getProperty("line.separator"));
				}
				path.append(new URL(base, root));
			}
		} catch (Exception e) {
			logger.logp(Level.WARNING, CLASSNAME, "getContextPath", "No context path for " + consoleModuleRef, e);
			return null;
		}
		return path.toString();
	}

	public Hashtable getPortletApplications() {
		return portletApplications;
	}

	public void regeneratePortletApplications() throws CoreException {
		Hashtable table = new Hashtable();
		synchronized (this) {
			// This takes the same lock as modules(), so the forced re-read cannot interleave with
			// a parse in progress.
			modified = -1;
		}
		for (Module module : modules().values()) {
			// Ids are merged across modules; a later module's entry for the same portlet
			// application id overwrites an earlier one.
			table.putAll(module.portletApps);
		}
		// The whole table is swapped at once. Callers still holding the previous table keep it
		// unchanged.
		portletApplications = table;
	}

	public List getLeadModuleInfo(Locale locale) throws CoreException {
		List<String> info = new ArrayList<String>();
		for (Map.Entry<String, Module> entry : modules().entrySet()) {
			Module module = entry.getValue();
			// Title lookup order: the full locale such as "fr_CA", then its language "fr", then a
			// title with no lang attribute, then the module id.
			String title = module.titles.get(locale.toString());
			if (title == null) {
				title = module.titles.get(locale.getLanguage());
			}
			if (title == null) {
				title = module.titles.getOrDefault("", entry.getKey());
			}
			// Only the first portlet application in document order is reported; a module without
			// one yields two empty fields.
			Map.Entry<String, String> app = module.portletApps.isEmpty() ? Map.entry("", "")
					: module.portletApps.entrySet().iterator().next();
			// For example, title "Admin", application "a" with web app "b", and module "m" give
			// "Admin-SPSVS-a-SPSVS-b-SPSVS-m".
			info.add(title + SEP + app.getKey() + SEP + app.getValue() + SEP + entry.getKey());
		}
		return info;
	}
}
