package com.ibm.wsspi.portletcontainer;

/**
 * Stand-in for the portlet container's identifier of a portlet window.
 */
public interface PortletWindowIdentifier {
	/** The window's identity in that namespace; its toString() is the key of the window's data. */
	Object getId(IdentifierNamespace namespace);
}
