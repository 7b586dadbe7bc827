package com.ibm.wsspi.portletcontainer;

/**
 * Stand-in for the portlet container's identifier namespaces: the scopes a portlet window identifier answers for.
 */
public enum IdentifierNamespace {
	/** The identifier under which a window's session-scoped data (such as its preferences) is kept. */
	SESSION
}
