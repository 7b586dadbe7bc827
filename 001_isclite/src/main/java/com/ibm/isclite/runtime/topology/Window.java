package com.ibm.isclite.runtime.topology;

import com.ibm.isclite.common.ObjectID;

/**
 * A window of a console page: its identity, its name "<module>-SPSVS-<page>-SPSVS-<window>" and the portlet
 * it shows, "<portlet application id>-SPSVS-<portlet name>".
 */
public class Window {
	private final ObjectID objectID;
	private final String name;
	private final String contentReference;

	public Window(ObjectID objectID, String name, String contentReference) {
		this.objectID = objectID;
		this.name = name;
		this.contentReference = contentReference;
	}

	public ObjectID getObjectID() {
		return objectID;
	}

	public String getName() {
		return name;
	}

	public String getContentReference() {
		return contentReference;
	}

	/**
	 * Prints the name, so a window reads as module-SPSVS-page-SPSVS-window.
	 */
	public String toString() {
		return name;
	}
}
