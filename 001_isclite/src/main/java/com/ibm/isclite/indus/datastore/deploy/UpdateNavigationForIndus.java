package com.ibm.isclite.indus.datastore.deploy;

import com.ibm.isclite.deploy.helper.IscDeployCoreException;

import java.util.Set;

import org.w3c.dom.Element;

/**
 * The console's four registry files of one folder (navigation.xml, components.xml, idmap.xml,
 * portletEntities.xml), held in memory, with the entries each deployed component brought.
 */
public interface UpdateNavigationForIndus {

	/** True if navigation.xml holds an entry of the component. */
	boolean componentExists(String componentId);

	/** The ids of the components that have entries in navigation.xml. */
	Set<String> getComponents();

	/**
	 * Replaces the component's entries with those of its IndusComponent contribution: the children of its
	 * child element named after a registry file (navigation, components, idmap, portletEntities) go into
	 * that file.
	 */
	void addComponent(String componentId, Element contribution);

	/** Drops the component's entries. */
	void removeComponent(String componentId);

	/** Writes the registry files back to their folder. */
	void save() throws IscDeployCoreException;

	/** Lets go of the registry files; safe to repeat. */
	void destroy();
}
