/*
 * Answers every topology query by parsing navigation.xml again and walking module, page and window
 * elements, using only direct children at each level. windows applies optional module and page
 * filters and builds each window's name. It serves both getWindows and the ObjectID lookup; the
 * page queries build NavigationNode objects from page elements and their titles.
 */
package com.ibm.isclite.service.datastore.topology;

import com.ibm.isclite.common.ObjectID;
import com.ibm.isclite.common.Properties;
import com.ibm.isclite.datastore.runtime.NavigationNode;
import com.ibm.isclite.runtime.CoreException;
import com.ibm.isclite.runtime.topology.Window;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The topology service over the profile's navigation data, ${com.ibm.isclite.home}/navigation.xml (the file
 * tells its format at its top). The file is read on each call, so the deploy runtime's changes show at once.
 */
public class TopologyServiceImpl implements TopologyService {
	public static final String NAVIGATION_FILE = "navigation.xml";

	public void init(ServletContext context, Properties properties) throws CoreException {
	}

	public void destroy() {
	}

	public String getModNavPgWinNamefromPIIToModuleNavLayoutWindowName(String pii) throws CoreException {
		// Both filters are null, so every window of every module is compared; the first match in
		// document order wins.
		for (Window window : windows(null, null)) {
			if (window.getObjectID().toString().equals(pii)) {
				return window.getName();
			}
		}
		return null;
	}

	public List getWindows(String moduleRef, String pageId) throws CoreException {
		return windows(moduleRef, pageId);
	}

	public NavigationNode getNavigationNode(String pageId) throws CoreException {
		for (Element module : children(navigation(), "module")) {
			for (Element page : children(module, "page")) {
				// Page ids are not required to be unique. The first module holding a page with
				// this id supplies the node.
				if (page.getAttribute("id").equals(pageId)) {
					return node(module, page);
				}
			}
		}
		return null;
	}

	public Map getNavigation() throws CoreException {
		Map<String, List<NavigationNode>> navigation = new LinkedHashMap<String, List<NavigationNode>>();
		for (Element module : children(navigation(), "module")) {
			for (Element page : children(module, "page")) {
				// A module gets a key only when its first page is added, so modules without pages
				// are absent from the map.
				navigation.computeIfAbsent(module.getAttribute("id"), id -> new ArrayList<NavigationNode>()).add(node(module, page));
			}
		}
		return navigation;
	}

	private static NavigationNode node(Element module, Element page) {
		// DOM getAttribute gives an empty string when lang is missing, so such a title is keyed by
		// "". A later title with the same lang replaces an earlier one.
		Map<String, String> titles = new HashMap<String, String>();
		for (Element title : children(page, "title")) {
			titles.put(title.getAttribute("lang"), title.getTextContent().trim());
		}
		return new NavigationNode(page.getAttribute("id"), module.getAttribute("id"), titles);
	}

	/** The windows on the pages of the modules; a null module or page matches any. */
	private static List<Window> windows(String moduleRef, String pageId) throws CoreException {
		List<Window> result = new ArrayList<Window>();
		for (Element module : children(navigation(), "module")) {
			String moduleId = module.getAttribute("id");
			for (Element page : children(module, "page")) {
				String id = page.getAttribute("id");
				// For example, windows("m", null) returns the windows of every page of module m,
				// and windows(null, null) returns all windows.
				if ((moduleRef == null || moduleRef.equals(moduleId)) && (pageId == null || pageId.equals(id))) {
					for (Element window : children(page, "window")) {
						String windowId = window.getAttribute("id");
						// For module "m", page "p" and window "w", the name is
						// "m-SPSVS-p-SPSVS-w".
						result.add(new Window(new ObjectID(windowId), moduleId + "-SPSVS-" + id + "-SPSVS-" + windowId,
								window.getAttribute("content")));
					}
				}
			}
		}
		return result;
	}

	private static Element navigation() throws CoreException {
		// The property is not checked here. With it unset, the File gets a null parent and
		// resolves navigation.xml against the working directory.
		File file = new File(System.getProperty("com.ibm.isclite.home"), NAVIGATION_FILE);
		try {
			// Any I/O or parse failure, including a missing file, becomes a CoreException naming
			// the file.
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement();
		} catch (Exception e) {
			throw new CoreException("Cannot read the navigation data " + file, e);
		}
	}

	private static List<Element> children(Element parent, String tag) {
		List<Element> result = new ArrayList<Element>();
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			// Only direct child elements with the exact tag are matched; deeper descendants are
			// skipped.
			if (n instanceof Element && tag.equals(((Element) n).getTagName())) {
				result.add((Element) n);
			}
		}
		return result;
	}
}
