package com.ibm.isclite.portlet.startuppages;

import com.ibm.isclite.common.util.JSPReflectionHelper;

import java.io.IOException;

import javax.portlet.ActionRequest;
import javax.portlet.ActionResponse;
import javax.portlet.PortletException;

/**
 * Helpers of the Startup Pages portlets.
 */
public class StartupPagesUtilities {
	/** The console's welcome page, which the work area shows when a portlet page closes. */
	public static final String WELCOME_URL = "/navigation.do?wpageid=" + JSPReflectionHelper.WELCOME_PAGE
			+ "&moduleRef=com.ibm.isclite.ISCAdminPortlet";

	private StartupPagesUtilities() {
	}

	/** Closes the portlet's page: the action answers a redirect to the welcome page. */
	public static void closePortletPage(ActionRequest request, ActionResponse response) throws PortletException, IOException {
		// sendRedirect needs a path from the server root, so the web module's context path goes
		// before WELCOME_URL.
		response.sendRedirect(request.getContextPath() + WELCOME_URL);
	}
}
