package com.ibm.isclite.portlet.startuppages;

import com.ibm.isclite.common.StartupPreferences;
import com.ibm.isclite.common.util.StartupUtil;
import com.ibm.isclite.common.util.TaskbarUtil;
import com.ibm.isclite.datastore.runtime.NavigationNode;
import com.ibm.isclite.portlet.StatusMessage;
import com.ibm.isclite.portlet.util.PortletUtils;
import com.ibm.portal.help.EclipseHelp;
import com.ibm.wsspi.portletcontainer.IdentifierNamespace;
import com.ibm.wsspi.portletcontainer.PortletWindowIdentifier;

import java.io.IOException;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.portlet.ActionRequest;
import javax.portlet.ActionResponse;
import javax.portlet.GenericPortlet;
import javax.portlet.PortletConfig;
import javax.portlet.PortletException;
import javax.portlet.PortletMode;
import javax.portlet.PortletSession;
import javax.portlet.RenderRequest;
import javax.portlet.RenderResponse;

/** 
 *  Allows a user to choose the page(s) which will be added to 'Startup Pages' list
 */
public class AddStartupPagePortlet extends GenericPortlet {

	private static final String CLASSNAME = "AddStartupPagePortlet";
	private static final String STARTUP_PAGES_ID = "com.ibm.isclite.portlet.startuppages.page";
	private static final String MODULE_REF = "com.ibm.isclite.ISCAdminPortlets";

	private static Logger logger = Logger.getLogger(AddStartupPagePortlet.class.getName());
        
	
        public void init(PortletConfig config) throws PortletException {
	    super.init(config);
	}
 
	/**
	 * Dispatches the renderResponse to the appropriate method based on the portlet mode
	 * @param request The RenderRequest
	 * @param response The RenderResponse
	 * @throws PortletException
	 * @throws IOException
	 */
	protected void doDispatch(RenderRequest request, RenderResponse response) throws PortletException, IOException {
		// check the portlet mode.
		if (request.getPortletMode().equals(PortletMode.HELP)) {
			doHelp(request, response);
		} else {
			// go back to the super doDispatch().
			super.doDispatch(request, response);
		}
	}        
        
	protected void doHelp(RenderRequest request, RenderResponse response) throws PortletException, IOException {
		String methodName = "doHelp(RenderRequest,RenderResponse)";
		logger.entering(CLASSNAME, methodName);
		EclipseHelp.portletHelp (request, response, "com.ibm.isclite.cp.help/" + "addstartuppage.html");
		logger.exiting(CLASSNAME, methodName);
	}
	
	/**
	 *  Uses RequestDispatcher to forward the renderRequest
	 *  to the appropriate view-mode jsp page
	 */
	public void doView(RenderRequest request, RenderResponse response) throws PortletException, IOException {
		String methodName= "doView(RenderRequest,RenderResponse)";
		logger.entering(CLASSNAME,methodName);

		// Set the MIME type for the render response
		response.setContentType(request.getResponseContentType());

		Locale locale = request.getLocale();
		PortletSession	portletSession  = request.getPortletSession();
		
		// Get the saved startup preferences
		StartupPreferences startupPrefs = null;
			// startupPrefs is always null at this point, so the preferences are always read again
			// from the stored copy of the Startup Pages portlet window.
			if (startupPrefs == null) {
			startupPrefs = getStartupPreferences(portletSession);
		} 
		
		// Null when no Startup Pages portlet instance is found for this session; the page then
		// renders with no page name and the OK button left enabled.
		if (startupPrefs != null) {
			// populate page name to be added 
			String newPageID = (String) portletSession.getAttribute("attrNewPageID");
			// if Page is already added - disable "Ok" button and show warning message
			if(startupPrefs.containsPage(newPageID))  {
				// A duplicate only triggers a warning here; processAddStartupPage checks
				// containsPage again, so pressing OK on a duplicate does not add it twice.
				PortletUtils.addStatusMessage(request,
						new StatusMessage("com.ibm.isclite.portlet.nl.StartupPages", request.getLocale(), "jsp.message.warning.page.already.added", StatusMessage.WARNING));			
				request.setAttribute("attrOkActive", "disabled");
			}
			// The navigation node is looked up even for a duplicate, because the title is shown
			// either way.
			NavigationNode node =  StartupUtil.getNavigationNode(request, newPageID);
			// This line assumes getNavigationNode found a node for newPageID; unlike
			// createMasterBean, it does not check for null.
			String displayTitle = node.getStringTitle(locale);
			request.setAttribute("attrNewPageName", displayTitle);
		}

		PortletUtils.loadViewPrerequisites(request);
		
		// Included after loadViewPrerequisites and the status message, so the JSP sees every
		// request attribute set above.
		getPortletContext().getRequestDispatcher("/jsp/startupages/" + "AddToStartupPages.jsp").include(request, response);

		logger.exiting(CLASSNAME,methodName);
	}
	
	/**
	 * Process the action requests.
	 *
	 * @param request
	 * @param response
	 * @throws PortletException
	 * @throws IOException
	 */
	public void processAction(ActionRequest request, ActionResponse response) throws PortletException, IOException {

		String methodName = "processAction(ActionRequest,ActionResponse)";
		logger.entering(CLASSNAME, methodName);

		// A request that carries the portal action name always takes this branch, even if a button
		// parameter is also present.
		if (request.getParameter("com.ibm.portal.action.name") != null) {

			// process URL action from nav tree drop-down menu
			processPortalAction(request, response);

		} else {
			// process action from buttons
			// OK button
			if (request.getParameter("spAddButtonOK") != null) {
				processAddStartupPage(request, response);
				// The portlet page closes after OK whether or not the page was added.
				StartupPagesUtilities.closePortletPage(request, response);
			}

			// Cancel button
			else if (request.getParameter("ButtonCancel") != null) {
				if (logger.isLoggable(Level.FINE)) {
					logger.logp(Level.FINE, CLASSNAME, methodName, "Cancel is clicked. Portlet page is closing");
				}
				// The pending page id is dropped on Cancel so that a later render does not show a
				// stale page.
				request.getPortletSession().removeAttribute("attrNewPageID");
				StartupPagesUtilities.closePortletPage(request, response);
			}
		}
		logger.exiting(CLASSNAME, methodName);

	}

	/**
	 * Process URL action from taskbar
	 * Store the id of the page to be added in the session
	 * @param request  ActionRequest
	 * @param response ActionResponse
	 */
	private void processPortalAction(ActionRequest request, ActionResponse response) {
		PortletSession portletSession = request.getPortletSession();		
		String pageURL = request.getParameter("ISC.addToStartupPages");
		if (pageURL != null) {
			// Only the part before the first ';' is stored. For example, a base tid of "pageA;x=1"
			// stores "pageA". The caller stores nothing when the parameter is missing, so a
			// previous id stays in place.
			portletSession.setAttribute("attrNewPageID", TaskbarUtil.getBaseTid(pageURL).split(";")[0]);
		}
	}
	
	/**
	 * add page to startup page list and update portlet session*/
	private void processAddStartupPage(ActionRequest request, ActionResponse response)  {
		String methodName = "processAction()";

		PortletSession portletSession = request.getPortletSession();
		String user = request.getRemoteUser();
		if (user == null) {
			// An anonymous user is mapped to an empty string rather than null.
			user = "";
		}
		// populate page name to be added 
		String newPageID = (String) portletSession.getAttribute("attrNewPageID");
		StartupPreferences startupPrefs = getStartupPreferences(portletSession);
		if (startupPrefs != null) {
			// if page is not already added to startup pages - add it
			if(!startupPrefs.containsPage(newPageID)) {
				// Appends at the end: the index passed is the current count, so with 3 pages the
				// new one goes to position 3.
				startupPrefs.addStartupPage(startupPrefs.getStartupPagesCount(), newPageID);
				saveStartupPreferences(startupPrefs, portletSession);
			}
			// set defaut page if it is not yet set
			if ("".equals(startupPrefs.getDefaultPage()) || (startupPrefs.getDefaultPage() == null)) {					
				// Runs only when the default is empty or null. The list cannot be empty here,
				// because either a page was just appended or it was already present.
				startupPrefs.setDefaultPage((String)startupPrefs.getStartupPages().get(0));
			}
			// save the preferences
			saveStartupPreferences(startupPrefs, portletSession);
			
			if (logger.isLoggable(Level.FINE)) {
				logger.logp(Level.FINE, CLASSNAME, methodName,
						"Adding Page: " + newPageID + " to Startup Pages");
			}
		}

		// remove the attribute from the session
		portletSession.removeAttribute("attrNewPageID");
	}
	
	/**
	 * Return startup preferences to be saved
	 * @param portletSession
	 * @return StartupPreferences startup preferences that have been saved
	 */
	private StartupPreferences getStartupPreferences(PortletSession portletSession) {
		StartupPreferences startupPrefs = null;
		
		// Preferences are stored per Startup Pages portlet window in the session's user directory,
		// not per this portlet's window.
		PortletWindowIdentifier startupPagesPortletInstanceId = StartupUtil.getPortletInstanceId(MODULE_REF,
				portletSession.getId(), STARTUP_PAGES_ID);
		// Returns null when that window cannot be found; callers must handle this.
		if (startupPagesPortletInstanceId != null) {
			String portletWindowId = startupPagesPortletInstanceId.getId(IdentifierNamespace.SESSION).toString();
			 startupPrefs = StartupUtil.getStartupPreferences(StartupUtil.getUserDir(portletSession.getId()), portletWindowId);
		}
		return startupPrefs;
	}
	
	
	/**
	 *  Store startup preferences per specified portlet instance
	 * @param startupPrefs - startup preferences to be saved
	 * @param portletSession
	 */
	private void saveStartupPreferences(StartupPreferences startupPrefs, PortletSession portletSession) {
		PortletWindowIdentifier startupPagesPortletInstanceId = StartupUtil.getPortletInstanceId(MODULE_REF,
				portletSession.getId(), STARTUP_PAGES_ID);
		// Nothing is saved, and nothing is reported, when the Startup Pages window cannot be
		// found.
		if (startupPagesPortletInstanceId != null) {
			String portletWindowId = startupPagesPortletInstanceId.getId(IdentifierNamespace.SESSION).toString();
			StartupUtil.saveStartupPreferences(StartupUtil.getUserDir(portletSession.getId()), portletWindowId, startupPrefs);
		 }
	}
}
