package com.ibm.isclite.runtime.action;

import com.ibm.isclite.common.StartupPreferences;
import com.ibm.isclite.common.util.JSPReflectionHelper;
import com.ibm.isclite.common.util.StartupUtil;
import com.ibm.isclite.datastore.runtime.NavigationNode;
import com.ibm.isclite.indus.workspace.WorkSpaceManagerFactory;
import com.ibm.isclite.runtime.Constants;
import com.ibm.isclite.runtime.ConstantsExt;
import com.ibm.isclite.service.ServiceManager;
import com.ibm.isclite.service.datastore.navigation.NavigationServiceImpl;
import com.ibm.isclite.service.datastore.preferences.PreferenceService;
import com.ibm.ws.console.core.User;
import com.ibm.wsspi.portletcontainer.IdentifierNamespace;
import com.ibm.wsspi.portletcontainer.PortletWindowIdentifier;

import java.io.File;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * The console's login action (login.do?action=secure, and xLaunch.do): for the logged-in user it keeps the
 * User under "user" and the user's workspace folder under "userID" in the session (with the user's preference
 * store, prefs.xml, made there at the first login), records the session in NavigationServiceImpl and forwards
 * to the console frameset; the page of a pageID parameter goes to the frameset's work frame as xLaunch.url, else
 * the URL of the user's default Startup Page, if the navigation holds it, as the session's default view.
 */
public class LoginAction extends Action {

	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		// The container's authenticated user; it names both the User and the workspace folder.
		String userID = request.getRemoteUser();
		HttpSession session = request.getSession();
		session.setAttribute("user", new User(userID));
		// Makes the workspace folder on the first login, so prefs.xml can be created in it below.
		String userDir = WorkSpaceManagerFactory.getManager().getWorkSpace(userID).getUserPath();
		// The userID attribute holds the workspace folder path, not the user's name.
		session.setAttribute("userID", userDir);
		// The template is made only when prefs.xml is absent, so an existing user's preferences
		// are kept.
		if (!new File(userDir, "prefs.xml").exists()) {
			((PreferenceService) ServiceManager.getService(PreferenceService.class.getName())).createTemplate(userDir);
		}
		((NavigationServiceImpl) ServiceManager.getService(Constants.NAVIGATION_SERVICE)).addSession(session);
		// Any step here may find nothing: no Startup Pages portlet, no preferences, or a default
		// page the navigation lacks. Each of these leaves the default view null.
		PortletWindowIdentifier startupPages = StartupUtil.getPortletInstanceId("com.ibm.isclite.ISCAdminPortlets", session.getId(),
				"com.ibm.isclite.portlet.startuppages.page");
		StartupPreferences prefs = startupPages == null ? null
				: StartupUtil.getStartupPreferences(userDir, startupPages.getId(IdentifierNamespace.SESSION).toString());
		NavigationNode defaultPage = prefs == null ? null : StartupUtil.getNavigationNode(null, prefs.getDefaultPage());
		// Set on every login, so a default view left by an earlier login in this session is
		// cleared when none is found.
		session.setAttribute(ConstantsExt.DEFAULT_VIEW, defaultPage == null ? null : defaultPage.getUrl());
		// A pageID parameter sends the frameset's work frame to that page.
		if (request.getParameter("pageID") != null) {
			request.setAttribute("xLaunch.url",
					JSPReflectionHelper.getPageURL(request, JSPReflectionHelper.getCurrentPage(request)));
		}
		return mapping.findForward("console");
	}
}
