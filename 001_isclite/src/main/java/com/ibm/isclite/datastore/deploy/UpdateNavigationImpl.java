/*
 * Loads the four registry files of a folder into DOM documents, lets a component's entries be
 * listed, replaced and dropped in memory, and writes the files back on save. Every public method
 * locks the instance, so edits to the shared documents do not interleave, and addComponent can
 * call removeComponent under the same lock. Nothing reaches disk until save. After destroy,
 * getComponents is empty and add, remove and save do nothing.
 */
package com.ibm.isclite.datastore.deploy;

import com.ibm.isclite.deploy.helper.IscDeployCoreException;
import com.ibm.isclite.indus.datastore.deploy.UpdateNavigationForIndus;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The four registry files of a folder. An entry is a child element of a file's root element; it belongs to the
 * component its component attribute names, or else the one its id attribute names (navigation.xml's
 * &lt;module id="component id"&gt;). A component is in the registry when navigation.xml holds an entry of it.
 * Entries added for a component get its component attribute.
 */
public class UpdateNavigationImpl implements UpdateNavigationForIndus {
	private static Logger logger = Logger.getLogger(UpdateNavigationImpl.class.getName());
	private static String CLASSNAME = "UpdateNavigationImpl";
	/**
	 * The order matters: FILES[0] is the file that getComponents reads, and the LinkedHashMap
	 * keeps this order for addComponent and save.
	 */
	public static final String[] FILES = { "navigation.xml", "components.xml", "idmap.xml", "portletEntities.xml" };
	public static final String COMPONENT = "component";

	private final File dir;
	private final Map<String, Document> docs = new LinkedHashMap<String, Document>();

	public UpdateNavigationImpl(String configDir) throws IscDeployCoreException {
		logger.entering(CLASSNAME, "UpdateNavigationImpl", configDir);
		dir = new File(configDir);
		for (String f : FILES) {
			try {
				// A missing or unparsable file fails the whole constructor, and the exception
				// names the file and the folder.
				docs.put(f, DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(dir, f)));
			} catch (Exception e) {
				throw new IscDeployCoreException("Cannot load " + f + " from " + dir, e);
			}
		}
	}

	public synchronized boolean componentExists(String componentId) {
		return getComponents().contains(componentId);
	}

	/** The components of navigation.xml. */
	public synchronized Set<String> getComponents() {
		Set<String> ids = new LinkedHashSet<String>();
		Document nav = docs.get(FILES[0]);
		for (Node n = nav == null ? null : nav.getDocumentElement().getFirstChild(); n != null; n = n.getNextSibling()) {
			// Only direct children of the root count; an entry with neither attribute gives "" and
			// is skipped, and duplicates collapse in first-seen order.
			if (n instanceof Element && owner((Element) n).length() > 0) {
				ids.add(owner((Element) n));
			}
		}
		return ids;
	}

	/** The component an entry belongs to: its component attribute, or else its id attribute. */
	private static String owner(Element entry) {
		return entry.hasAttribute(COMPONENT) ? entry.getAttribute(COMPONENT) : entry.getAttribute("id");
	}

	public synchronized void addComponent(String componentId, Element contribution) {
		// Dropping the entries first makes a repeated add replace the component's entries instead
		// of doubling them.
		removeComponent(componentId);
		for (Map.Entry<String, Document> file : docs.entrySet()) {
			// Cuts the ".xml" ending, so "portletEntities.xml" matches the contribution child
			// named portletEntities.
			String section = file.getKey().substring(0, file.getKey().length() - 4);
			Element root = file.getValue().getDocumentElement();
			// New entries go before the root's trailing text node (the whitespace before the
			// closing tag) when there is one; when it is null, insertBefore appends.
			Node end = root.getLastChild() != null && root.getLastChild().getNodeType() == Node.TEXT_NODE ? root.getLastChild() : null;
			for (Node s = contribution.getFirstChild(); s != null; s = s.getNextSibling()) {
				if (!(s instanceof Element) || !s.getNodeName().equals(section)) {
					continue;
				}
				for (Node n = s.getFirstChild(); n != null; n = n.getNextSibling()) {
					if (n instanceof Element) {
						// A deep import copies the entry into this document, because nodes from
						// the plugin.xml document cannot be inserted as they are. The component
						// attribute then lets owner find the entry even when its id differs.
						Element entry = (Element) file.getValue().importNode(n, true);
						entry.setAttribute(COMPONENT, componentId);
						root.insertBefore(file.getValue().createTextNode("\n\t"), end);
						root.insertBefore(entry, end);
					}
				}
			}
		}
	}

	public synchronized void removeComponent(String componentId) {
		for (Document d : docs.values()) {
			Node n = d.getDocumentElement().getFirstChild();
			while (n != null) {
				// The next sibling is taken before removal, because a removed node no longer has
				// one.
				Node next = n.getNextSibling();
				if (n instanceof Element && componentId.equals(owner((Element) n))) {
					Node before = n.getPreviousSibling();
					// Also drops the whitespace just before the entry, such as the "\n\t" that
					// addComponent inserts.
					if (before != null && before.getNodeType() == Node.TEXT_NODE && before.getNodeValue().trim().isEmpty()) {
						n.getParentNode().removeChild(before);
					}
					n.getParentNode().removeChild(n);
				}
				n = next;
			}
		}
	}

	/**
	 * Writes the files in FILES order; the first failure stops the loop, and files already written
	 * keep their new content.
	 */
	public synchronized void save() throws IscDeployCoreException {
		for (Map.Entry<String, Document> file : docs.entrySet()) {
			try {
				TransformerFactory.newInstance().newTransformer().transform(new DOMSource(file.getValue()),
						new StreamResult(new File(dir, file.getKey())));
			} catch (Exception e) {
				throw new IscDeployCoreException("Cannot write " + file.getKey() + " to " + dir, e);
			}
		}
	}

	public synchronized void destroy() {
		docs.clear();
	}
}
