/*
 * Lets a user review and edit their startup pages, the default page and, optionally, the default
 * view. Each render and each action rebuilds a StartupPreferences object from the portlet
 * preferences and puts it in the application-scope session attribute "attrStartupPreferences".
 * processAction handles the OK, Apply, Remove and Cancel buttons and writes changes back through
 * savePreferences. Pagination passes between requests through the session attributes
 * "portletMasterBean" and "pagingPageDestNumber": createMasterBean builds a bean holding the
 * visible slice of pages, and doView records that bean's current page before dropping it. The
 * static showDefaultView flag is shared by every instance and decides whether the default view is
 * loaded, saved and shown.
 */
package com.ibm.isclite.portlet.startuppages;

import com.ibm.isclite.common.StartupPreferences;
import com.ibm.isclite.common.StartupPreferencesTransformer;
import com.ibm.isclite.common.util.StartupUtil;
import com.ibm.isclite.datastore.runtime.NavigationNode;
import com.ibm.isclite.portlet.StatusMessage;
import com.ibm.isclite.portlet.util.PortletUtils;
import com.ibm.isclite.runtime.Constants;
import com.ibm.isclite.runtime.ConstantsExt;
import com.ibm.isclite.runtime.CoreException;
import com.ibm.isclite.service.ServiceManager;
import com.ibm.isclite.service.datastore.component.ComponentService;
import com.ibm.portal.help.EclipseHelp;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.portlet.ActionRequest;
import javax.portlet.ActionResponse;
import javax.portlet.GenericPortlet;
import javax.portlet.PortletConfig;
import javax.portlet.PortletException;
import javax.portlet.PortletMode;
import javax.portlet.PortletPreferences;
import javax.portlet.PortletRequest;
import javax.portlet.PortletSession;
import javax.portlet.RenderRequest;
import javax.portlet.RenderResponse;

public class StartupPagesPortlet extends GenericPortlet {


	private static Logger logger = Logger.getLogger(StartupPagesPortlet.class.getName());

	/**
	 * Indicates whether or not the default view should be displayed for the
	 * 'Startup Pages' portlet.
	 */
	public static boolean showDefaultView = true;

	private static final String CLASSNAME="StartupPagesPortlet";

    public void init(PortletConfig config) throws PortletException {
	    super.init(config);
	}
	/**
	 *  Uses RequestDispatcher to forward the renderRequest
	 *  to the appropriate view-mode jsp page
	 */
	public void doView(RenderRequest request, RenderResponse response) throws PortletException, IOException {
		String methodName="doView()";
		logger.entering(CLASSNAME, methodName);
		
		Locale locale= request.getLocale();

		// Set the MIME type for the render response
		response.setContentType(request.getResponseContentType());

		PortletSession	session  = request.getPortletSession();
		// The Apply action sets this render parameter to "true"; only that exact, case-sensitive
		// value sets clearPrefs.
		String attrClearPrefs = request.getParameter("attrClearPrefs");
		boolean clearPrefs = (attrClearPrefs !=null) && (attrClearPrefs.equals("true"));
		
		// Load the preferences from the portlet preferences
		StartupPreferences startupPrefs = null;
		// startupPrefs was just set to null, so this branch is taken on every render and the
		// preferences are always reloaded from the portlet preferences.
		if (startupPrefs == null) {
			startupPrefs = new StartupPreferences();
			loadPreferences(request, startupPrefs);
			// Dropping the previous master bean makes the check below find no bean, so the
			// pagination bean is rebuilt from the freshly loaded page list.
			session.removeAttribute("portletMasterBean");
			session.setAttribute("attrStartupPreferences", startupPrefs, PortletSession.APPLICATION_SCOPE);
		} else if (clearPrefs) {
			session.removeAttribute("attrStartupPreferences", PortletSession.APPLICATION_SCOPE);
		}

        if (session.getAttribute("portletMasterBean") == null) {
        	createMasterBean(request, startupPrefs.getStartupPages());
        } 
	
		// Set attributes for the jsp that will be rendered
		request.setAttribute("attrDefaultStartupPages", startupPrefs.getDefaultPage());
		// The component map from getComponents always starts with the two fixed filter entries,
		// followed by whatever lead modules could be read.
		request.setAttribute("attrComponentsMap", getComponents(locale));
		// showDefaultView is static, so changing it affects every instance of this portlet and
		// also changes what loadPreferences and savePreferences handle.
		if (showDefaultView) {
			request.setAttribute("attrDefaultView", startupPrefs.getDefaultView());
			request.setAttribute("iscShowDefaultView", "true");			
		} else {
			request.setAttribute("iscShowDefaultView", "false");			
		}   
        request.setAttribute("imgRoot", "/ibm/console/" + com.ibm.isclite.runtime.Constants.IMAGES_DIR + "/" + ConstantsExt.ISCLITE_DIR);      
		// With an empty list the Remove button is rendered disabled and the JSP is flagged to show
		// the no-pages state; otherwise both attributes are set to empty strings.
		if (startupPrefs.getStartupPagesCount() == 0) {
			request.setAttribute("attrRemoveActive", "disabled");
			request.setAttribute("attrNoStartupPages", "true");
		} else {
			request.setAttribute("attrRemoveActive", "");
			request.setAttribute("attrNoStartupPages", "");
		}
		String jspPath = "StartupPagesList.jsp";
		
		// Saves the current page number of the bean built above, so the next createMasterBean call
		// restores the same page instead of returning to the first one.
		if ( session.getAttribute("portletMasterBean") != null ) {
			StartupPagesBean masterBean = (StartupPagesBean)session.getAttribute("portletMasterBean");
			int desiredPage = masterBean.getPaging().getCurrPage();
			session.setAttribute("pagingPageDestNumber", new Integer(desiredPage));
		}
		
		
		PortletUtils.loadViewPrerequisites(request);
		// The bean is removed from the session after the view prerequisites are loaded but before
		// the JSP is included.
		session.removeAttribute("portletMasterBean");
		getPortletContext().getRequestDispatcher("/jsp/startupages/" + jspPath).include(request, response);

		logger.exiting(CLASSNAME, methodName);
	}	
	
	/**
	 * Renders the help topic startup.html through EclipseHelp; doDispatch routes every HELP-mode
	 * request here.
	 */
	protected void doHelp(RenderRequest request, RenderResponse response) throws PortletException, IOException {
		String methodName = "doHelp(RenderRequest,RenderResponse)";
		logger.entering(CLASSNAME, methodName);
		EclipseHelp.portletHelp (request, response, "com.ibm.isclite.cp.help/" + "startup.html");
		logger.exiting(CLASSNAME, methodName);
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
	
	/**
	 * Process actions for this portlet
	 * @param request The ActionRequest.
	 * @param response The ActionResponse.
	 * @throws PortletException Exception with the portlet request
	 * @throws IOException Exception writing to the output
	 */
    public void processAction(ActionRequest request, ActionResponse response) throws PortletException, IOException {
        String methodName = "processAction()";
        logger.entering(CLASSNAME, methodName);
		// Button parameters are tested in independent if statements, so each button parameter
		// present in the request is handled in order: OK, Apply, Remove, Cancel.
		PortletSession session  = request.getPortletSession();
	
	
		// Load the preferences from the portlet preferences
		StartupPreferences startupPrefs = null;
		// Always taken, so each action starts from the stored portlet preferences and not from an
		// earlier session copy.
		if (startupPrefs == null) {
			startupPrefs = new StartupPreferences();
			loadPreferences(request, startupPrefs);
			session.setAttribute("attrStartupPreferences", startupPrefs, PortletSession.APPLICATION_SCOPE);				
		} 
		
		// Set only by the Remove branch; decides which status message is added at the end of this
		// method.
		boolean deletedDefaultPage = false;
			
		// Handle OK Button
		if (request.getParameter("ButtonOK") != null) {
			// savePreferences merges spNavFilter and spDefaultPage from the request and stores the
			// result; a PortletException from a failed store propagates, and the page is not
			// closed.
			savePreferences(request, startupPrefs);
			if (logger.isLoggable(Level.FINE)) {
				logger.logp(Level.FINE, CLASSNAME, methodName, "Changes are saved (OK button is clicked)");
			}
			session.removeAttribute("attrStartupPreferences", PortletSession.APPLICATION_SCOPE);
			StartupPagesUtilities.closePortletPage(request, response);
		}
		
		// Handle Apply Button
		if (request.getParameter("ButtonApply") != null) {
			savePreferences(request, startupPrefs);
			if (logger.isLoggable(Level.FINE)) {
				logger.logp(Level.FINE, CLASSNAME, methodName, "Changes are saved (Apply button is clicked)");
			}
			// Apply keeps the portlet open and passes attrClearPrefs to the next render.
			response.setRenderParameter("attrClearPrefs", "true");
		}
			
		// Handle Remove Button
		if (request.getParameter("iscAdminPortletsRemoveRow") != null) {
			// Each spRemovePage value is a page ID; a null or empty array triggers the
			// no-selection warning instead.
			String[] selectedPages = request.getParameterValues("spRemovePage");
			if ( selectedPages != null && selectedPages.length > 0) {
				for (int i = 0; i < selectedPages.length; i++) {
					// Each page is removed before it is compared with the default page. Example:
					// pages [A,B,C] with default B, removing B sets the default to "" and the
					// flag; after the loop two pages remain, so A becomes the default and is
					// saved.
					startupPrefs.removeStartupPage(selectedPages[i]);
					// if default page has been removed - set default page value to ""
					if (selectedPages[i].equals(startupPrefs.getDefaultPage())) {
						deletedDefaultPage = true;
						startupPrefs.setDefaultPage("");						
					}
					if (logger.isLoggable(Level.FINE)) {
						logger.logp(
								Level.FINE,
								CLASSNAME,
								methodName,
								"Removing " + selectedPages[i]);
					}
				}
				// set Default page to the first available page
				if (deletedDefaultPage && (startupPrefs.getStartupPagesCount() > 0)) {
					startupPrefs.setDefaultPage((String)startupPrefs.getStartupPages().get(0));
				}
				// save preferences to the portlet preferences
				savePreferences(request, startupPrefs);
			} else { // remove button is clicked but no selection made
				// Nothing is removed or saved when no row was selected.
				PortletUtils.addStatusMessage(request,
						new StatusMessage("com.ibm.isclite.portlet.nl.ISCAdminPortlets", request.getLocale(), "jsp.message.warning.noselection", StatusMessage.WARNING));
			}
			
		}
		
		// Handle Cancel Button
		if (request.getParameter("ButtonCancel") != null) {
					// Cancel discards the session copy and closes the page without calling
					// savePreferences.
					if (logger.isLoggable(Level.FINE)) {
						logger.logp(Level.FINE, CLASSNAME, methodName, "Cancel is clicked portlet page is closing");
					}
					session.removeAttribute("attrStartupPreferences", PortletSession.APPLICATION_SCOPE);
					StartupPagesUtilities.closePortletPage(request, response);
		}
		
		// A warning is added when the default page was removed and a replacement was picked; the
		// info message below is added only when the list ended up empty.
		if (deletedDefaultPage && (startupPrefs.getStartupPagesCount() > 0)) {
			PortletUtils.addStatusMessage(request, new StatusMessage("com.ibm.isclite.portlet.nl.StartupPages", request
					.getLocale(), "jsp.message.warning.default.page.removed", StatusMessage.WARNING));			
		}
		if (deletedDefaultPage && (startupPrefs.getStartupPagesCount() == 0)) {
			PortletUtils.addStatusMessage(request, new StatusMessage("com.ibm.isclite.portlet.nl.StartupPages", request
					.getLocale(), "jsp.message.info.all.removed", StatusMessage.INFO));
			
		}
		// Rebuilds the pagination bean from the updated list so the next render reflects removals;
		// this runs even after OK or Cancel have closed the page.
		createMasterBean(request, startupPrefs.getStartupPages());
		logger.exiting(CLASSNAME, methodName);
	}

	/**
	 * 
	 * Returns the title for this portlet specified in the nl.properties file.
	 * @param request
	 * @return String Title for this Portlet.
	 */
	protected String getTitle(RenderRequest request) {
		String methodName = "getTitle()";
		logger.entering(CLASSNAME, methodName);
		String title = "";
        Locale locale= request.getLocale();
        ResourceBundle rb = null;
        
		// getBundle and getString both throw MissingResourceException, so a missing bundle or a
		// missing key is logged and an empty title is returned.
		try {
	        rb = ResourceBundle.getBundle("com.ibm.isclite.portlet.nl.StartupPages",
                    locale);
            title= rb.getString("isc.window.title");
        } catch (MissingResourceException e) {
            if (logger.isLoggable(Level.SEVERE)) {
                logger.logp(Level.SEVERE, CLASSNAME, methodName,
                        "unable to find com.ibm.isclite.portlet.nl.StartupPages resource for lang : " + locale + " : " +e.getMessage());
            }
        }
        
        logger.exiting(CLASSNAME, methodName);
        return (title);
	}
	
    /**
	 * 
	 * Populate startupPrefs from Portlet Preferences
	 * @param request
	 * @param startupPrefs to be initialized.
	 */
	private void loadPreferences(PortletRequest request, StartupPreferences startupPrefs) {
		String methodName="loadPreferences()";
		 logger.entering(CLASSNAME,methodName);

		 // Passes the static showDefaultView flag together with the request's portlet preferences,
		 // filling the supplied startupPrefs object.
		 StartupPreferencesTransformer.loadStartupPreferences(
				request.getPreferences(),
				showDefaultView,
				request,
				startupPrefs);
		 logger.exiting(CLASSNAME,methodName);		 
	}
    
	private void savePreferences(ActionRequest request, StartupPreferences startupPrefs) throws PortletException {
		String methodName="savePreferences()";
		logger.entering(CLASSNAME,methodName);
		
		// get HTTP parameters	
		if (showDefaultView && (request.getParameter("spNavFilter") != null)) {
			startupPrefs.setDefaultView(request.getParameter("spNavFilter"));
		}
		// A requested default page is accepted only if it is already in the startup list. Example:
		// list [X] with spDefaultPage "Y" ignores Y, and the single-page rule below then makes X
		// the default.
		if (startupPrefs.containsPage(request.getParameter("spDefaultPage"))) {
			startupPrefs.setDefaultPage(request.getParameter("spDefaultPage"));
		}	
		// if only one page is available - set it as default
		if (startupPrefs.getStartupPagesCount() == 1) {
			startupPrefs.setDefaultPage((String)startupPrefs.getStartupPages().get(0));
		}
		// save preferences to the portlet preferences
		PortletPreferences prefs = request.getPreferences();
		try {
			// Any exception from filling or storing the preferences is logged at SEVERE and
			// rethrown as a PortletException, which makes processAction fail for that request.
			StartupPreferencesTransformer.fillPreferences(startupPrefs, showDefaultView, prefs);		
			prefs.store();
		} catch(Exception e) {	
			if (logger.isLoggable(Level.SEVERE)) {
				logger.logp(Level.SEVERE, CLASSNAME, methodName,
						"Preferences cannot be saved " +e.getMessage());
			}
			throw new PortletException("Preferences cannot be saved", e);
		}	
		logger.exiting(CLASSNAME,methodName);
	}
    
    /**
     * Get Map of components 
     * @param locale 
     * @return Map of components where key=internal code, value component name
     */
    private Map getComponents(Locale locale) {
            String methodName = "getComponents()";
            logger.entering(CLASSNAME,methodName);
            
            ResourceBundle rb = null;
            try {
                rb = ResourceBundle.getBundle("com.ibm.isclite.portlet.nl.ISCAdminPortlets", locale);
            } catch (MissingResourceException e) {
                if (logger.isLoggable(Level.SEVERE)){
                    logger.logp(Level.SEVERE, CLASSNAME, methodName,
                            "unabled to find com.ibm.isclite.portlet.nl.ISCAdminPortlets resource for lang" +locale + ":" + e.getMessage());
                }
            }
            
            // LinkedHashMap keeps insertion order: "allTasks" and the task filter come first, then
            // the modules in the order the component service returns them.
            Map componentsMap = new LinkedHashMap();
            componentsMap.put("allTasks", rb.getString("jsp.nav.dropdown.alltasks"));     
            componentsMap.put("com.ibm.isclite.MyTaskFilter", rb.getString("jsp.nav.dropdown.mytasks"));
            ComponentService compService;
            try {
                compService = (ComponentService)ServiceManager.getService(Constants.MODULES_SERVICE);
                List moduleInfo = compService.getLeadModuleInfo(locale);
                Iterator it = moduleInfo.iterator();
                    while (it.hasNext()) {

                        String displayName = null; 
                        String internalName = null; 	

                        // Each module entry is split on "-SPSVS-"; entries with fewer than four
                        // parts are skipped. Example: "Name-SPSVS-a-SPSVS-b-SPSVS-id" adds key
                        // "PF+id" with value "Name".
                        String[] moduleInfoParts = ((String)it.next()).split("-SPSVS-");
                        if (moduleInfoParts.length > 3) {
                            displayName = moduleInfoParts[0];
                            internalName = moduleInfoParts[3];

                            componentsMap.put("PF+" +internalName, displayName);
                        }

                    }
                
            } catch (CoreException e) {
                if (logger.isLoggable(Level.SEVERE))
                    logger.logp(Level.SEVERE, CLASSNAME, methodName,
                        "Unable to retrive components list " + e.getMessage());
            }  
            logger.exiting(CLASSNAME,methodName);
            return componentsMap;
    }
    
	/**
     * Create PortletMasterBean for storing the startup pages pagination data.
     * 
     * @param request
     * @param startupPagesFullList List of startup pages
     */    
    private void createMasterBean(PortletRequest request, List startupPagesFullList) {
            String methodName = "createMasterBean(RenderRequest request, List startupPagesFullList,Locale locale)";
            logger.entering(CLASSNAME,methodName);
            PortletSession session = request.getPortletSession();
            Locale locale= request.getLocale();
            
            StartupPagesBean bean = new StartupPagesBean();
            // The bean is put in the session before the paging settings are updated, and its
            // paging object is read only after that call.
            session.setAttribute("portletMasterBean", bean);

            // account for pages that were added, so as to not lose the pagination state
            if (session.getAttribute("pagingPageDestNumber") != null) {
                // Copies the page number saved by the previous doView into a request attribute, so
                // the restored position is visible to updatePagingSettings.
                request.setAttribute("pagingPageDestNumber",session.getAttribute("pagingPageDestNumber"));
            }
            PortletUtils.updatePagingSettings(request, startupPagesFullList.size());

            List startupPages = new ArrayList();
            NavigationNode node = null;
            String pid = "";
            String url = "";
            String title = "";
            StartupPageVO page = null;
            // Walks rows from startRow up to, but not including, endRow of the full list; for
            // example, start 10 and end 20 covers indices 10 to 19. Pages with no navigation node
            // are skipped, so the slice can hold fewer entries than the row range.
            for (int i = bean.getPaging().getStartRow(); i < bean.getPaging().getEndRow(); i++) {
                pid = (String)startupPagesFullList.get(i);
                // get title of the page
                node=StartupUtil.getNavigationNode(request, pid);
                if (node != null) {
                    url = node.getUrl();
                    title =  node.getStringTitle(locale);
                    page = new StartupPageVO(pid, title, url);
                    startupPages.add(page);
                }
            }

            bean.setStartupPages(startupPages);
            // Stores the bean again now that it holds the filled slice of startup pages.
            session.setAttribute("portletMasterBean",bean);
            logger.exiting(CLASSNAME,methodName);
    }
}
