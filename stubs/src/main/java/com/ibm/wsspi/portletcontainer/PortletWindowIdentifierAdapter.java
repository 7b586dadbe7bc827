package com.ibm.wsspi.portletcontainer;

/**
 * Stand-in for the portlet container's window identifier: the portlet (context root of its web
 * application and portlet name) shown in a console window, and the window's identity.
 */
public class PortletWindowIdentifierAdapter implements PortletWindowIdentifier {
	private final String contextRoot;
	private final String portletName;
	private final Object windowId;

	public PortletWindowIdentifierAdapter(String contextRoot, String portletName, Object windowId) {
		this.contextRoot = contextRoot;
		this.portletName = portletName;
		this.windowId = windowId;
	}

	public Object getId(IdentifierNamespace namespace) {
		return windowId;
	}

	public String getContextRoot() {
		return contextRoot;
	}

	public String getPortletName() {
		return portletName;
	}
}
