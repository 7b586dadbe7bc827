/*
 * Serves deployment requests that have already passed the inherited Basic authentication. GET
 * returns a fixed greeting as plain text or HTML, chosen by client type. POST runs
 * determineAction, which parses the multipart form through RequestManager, copies the field values
 * into request attributes and maps the button and Check flag to an action code. callAction then
 * reads those attributes, along with the credentials stored by authentication, and deploys or
 * removes through ISCComponentManager. Results are lists of "key:code" strings, which
 * returnResponse writes as plain text for the command line client or as an HTML fragment for any
 * other client.
 */
package com.ibm.isclite.indus.deployruntime.servlet;

import com.ibm.isclite.indus.deployruntime.ISCComponentManager;
import com.ibm.ws.console.core.FileHelper;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.Servlet;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Servlet implementation class ISCComponentManagerServlet
 */
public class ISCComponentManagerServlet extends BasicAuthServlet implements Servlet {
    
    private static String CLASSNAME = ISCComponentManagerServlet.class.getSimpleName();
    private static Logger logger = Logger.getLogger(ISCComponentManagerServlet.class.getName()); 

    /**
     * Determine the client type.
     */
    public int determineClientType(HttpServletRequest request) {
        int clientType;
        logger.entering(CLASSNAME, "determineClientType");
        String userAgent = request.getHeader("User-Agent");
        // An exact match on the command line User-Agent gives 60; any other value, or a missing
        // header, gives 61. Callers branch only on these two codes.
        if ("ISC Command Line Interface".equals(userAgent)) {
            clientType = 60;
        } else {
            clientType = 61;
        }
        logger.exiting(CLASSNAME, "determineClientType:"+ clientType);
        return clientType;
    }

    protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException,
                                                                          IOException {
        logger.entering(CLASSNAME, "doGet");
        int ctype = 0;

        ctype = determineClientType(req);

        if (ctype == 60) {
            resp.setContentType("text/plain");
            PrintWriter out = resp.getWriter();
            out.println("SUCCESS");
            out.println("Server response to the client request");
        }

        if (ctype == 61) {
            resp.setContentType("text/html");
            PrintWriter out = resp.getWriter();
            out.println("<HTML>");
            out.println("<HEAD><TITLE>Hello</TITLE></HEAD>");
            out.println("<BODY><BIG>This is the IscDeploy servlet !</BIG></BODY>");
            out.println("</HTML>");
        }
        logger.exiting(CLASSNAME, "doGet");
    }

    /**
     * Implement doPost method
     */

    public void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException,
                                                                        IOException {
        logger.entering(CLASSNAME, "doPost");
        int action = 0;
        ArrayList message = new ArrayList();

        action = determineAction(req);
        // 300 is determineAction's default when no known button value was posted; it is reported
        // as "Error:300" without calling callAction.
        if (action == 300) {
            message.add("Error:300");
            logger.warning(Messages.getString("ISCComponentManagerServlet.errordopost") + message);
            // send the error code to the client
            returnResponse(req, resp, message);
        } else {
            // Perform the requested action
            message = callAction(action, req);
            if (logger.isLoggable(Level.FINE))
                logger.fine("do Post returning with code " + message);
            // send the list of return code and description for each bundle to the client
            returnResponse(req, resp, message);
        }
    }

    /**
     * Send response to the client.
     */
    public void returnResponse(HttpServletRequest req, HttpServletResponse resp,
                               ArrayList message) throws ServletException, IOException {
        logger.entering(CLASSNAME, "returnResponse");
        int clientType = 0;
        clientType = determineClientType(req);

        if (clientType == 60) {
            resp.setContentType("text/plain");
            PrintWriter out = resp.getWriter();
            for (int j = 0; j < message.size(); j++) {
                String errormsg = (String) message.get(j);
                // For the command line client only the text after the first colon is printed, so
                // "compA:0" prints "0" and "AuthnFailed:104" prints "104"; an entry with no colon
                // is printed whole.
                int index = errormsg.indexOf(':');
                if (index != -1)
                    out.println(errormsg.substring(index + 1));
                else
                    out.println(errormsg);
            }
        }

        if (clientType == 61) {
            resp.setContentType("text/html");
            // Any client that is not the command line client gets the HTML results built by
            // browserResponse.
            browserResponse(req, resp, message);
        }
        logger.exiting(CLASSNAME, "returnResponse");
    }

    /**
     * Determine the appropriate action to be performed based on the user input
     */
    public int determineAction(HttpServletRequest request) throws ServletException, IOException {
        logger.entering(CLASSNAME, "determineAction");
        RequestManager requestMgr = new RequestManager(request);
        // The value stays 300 unless the posted button is "deploy", "replace" or "remove".
        int action = 300;
        String button = null;
        String check = null;
        String componentUID = null;
        String updateSiteUrl = null;
        // RequestManager has already read the whole request body in its constructor, and lists a
        // field name only after that field's value line was read.
        Enumeration<?> data = requestMgr.getParameterNames();
        while (data.hasMoreElements()) {
            String key = (String) data.nextElement();

            if (key.equals("myButton"))
                button = requestMgr.getParameter(key);

            if (key.equals("Check"))
                check = requestMgr.getParameter(key);

            if (key.equals("componentUID")) {
                componentUID = requestMgr.getParameter(key);
                componentUID = componentUID.trim();
            }

            if (key.equals("updateSiteUrl")) {
                updateSiteUrl = requestMgr.getParameter(key);
                updateSiteUrl = updateSiteUrl.trim();
            }

        }
        // These attributes are how the form values reach callAction; a field that was not posted
        // is stored as null.
        request.setAttribute("Check", check);
        request.setAttribute("componentUID", componentUID);
        request.setAttribute("updateSiteUrl", updateSiteUrl);

        // For "deploy", Check "on" gives 51 and anything else gives 50. For "remove", Check "on"
        // gives 53 and anything else gives 52. For example, "remove" without Check gives 52.
        if ("deploy".equals(button)) {
            if (check != null && check.equals("on"))
                action = 51;
            else
                action = 50;
        }

        if ("replace".equals(button)) {
            action = 54;
        }

        if ("remove".equals(button)) {
            if (check != null && check.equals("on"))
                action = 53;
            else
                action = 52;
        }

        logger.exiting(CLASSNAME, "determineAction" + action);
        return action;
    }

    /**
     * Perform the actual deployment tasks. Retrieve the user id from HttpSession and the password
     * from the request, and instantiate env. depending on the action requested.
     */
    public ArrayList callAction(int action, HttpServletRequest request) {
        logger.entering(CLASSNAME, "callAction" + action);
        String userId = null;
        String password = null;
        ArrayList status = new ArrayList();
        // Does not create a session; it expects the one that authenticate created or reused for
        // this request.
        HttpSession session = request.getSession();
        if (session != null) {
            userId = (String) session.getAttribute("userid");
            // The password exists only as an attribute of the current request, because
            // authenticate sets it there and not in the session.
            password = (String) request.getAttribute("password");
            if (userId == null || password == null) {
                System.err.println("Invalid credentials - UserID or password is null.");
                logger.severe(Messages.getString("ISCComponentManagerServlet.invalidcreds"));
                status.add("AuthnFailed:104");
                return status;
            }
        } else {
            logger.severe(Messages.getString("ISCComponentManagerServlet.invalidcreds"));
            status.add("AuthnFailed:104");
            return status;
        }

        // Only codes 50 and 52 call the component manager. Codes 51 and 53 answer "Error:301",
        // code 54 answers "Error:300", and any other code returns an empty list.
        if (action == 50) {
            status = doDeploy(userId, password, (String) request.getAttribute("Check"),
                              (String) request.getAttribute("updateSiteUrl"));
        }

        if (action == 51) {
            status.add("Error:301");
        }

        if (action == 52) {
            status = doRemove(userId, password, (String) request.getAttribute("componentUID"));
        }

        if (action == 53) {
            status.add("Error:301");
        }

        if (action == 54) {
            status.add("Error:300");
        }

        logger.exiting(CLASSNAME, "callAction" + status);
        return status;
    }

    public ArrayList doDeploy(String userId, String password, String check, String updateSiteUrl) {
        logger.entering(CLASSNAME, "doDeploy");
        ArrayList status = new ArrayList();
        ISCComponentManager componentDepManager = new ISCComponentManager();
        // The raw Check value is passed through, whether that is null or the posted text.
        componentDepManager.setRestartRequired(check);
        HashMap resultMap = componentDepManager.deployISCComponent(updateSiteUrl);
        if (logger.isLoggable(Level.FINE))
            logger.fine("Result from deployISCComponent"+ resultMap);
        status = consolidateResults(resultMap);
        logger.exiting(CLASSNAME, "doDeploy" + status);
        return status;
    }

    /**
     * Returns one "componentUID:result" entry per component, or "empty:6" if there are no results.
     */
    private ArrayList consolidateResults(HashMap resultMap) {
        ArrayList status = new ArrayList();

		// An empty result map is reported as "empty:6", so the client still receives a line.
		if (resultMap.isEmpty()) {
            status.add("empty:6");
            return status;
       }

		Set<String> keys = resultMap.keySet();
		for (String uid : keys) {
			// Each value is cast to Integer, so {"compA"=0} becomes "compA:0". Entries come in
			// HashMap iteration order, which is not specified.
			Integer res = (Integer) resultMap.get(uid);
			status.add(uid + ":" + res.intValue());
		}
		return status;
    }

    public int doPreReqChk(String userId, String password) {
        int status = 0;
        return status;
    }

    /* The doRemove uninstalls a component */
    public ArrayList doRemove(String userId, String password, String componentUID) {
        logger.entering(CLASSNAME, "doRemove");
        ArrayList status = new ArrayList();
        int retcode = 108;
        ISCComponentManager componentDepManager = new ISCComponentManager();
		retcode = componentDepManager.undeployISCComponent(componentUID);
        if (logger.isLoggable(Level.FINE))
            logger.fine("Result from deployISCComponent"+ retcode);
        // Gives a single entry, for example "myComp:0"; a null UID is written as "null".
        status.add(componentUID + ":" + retcode);
        logger.exiting(CLASSNAME, "doRemove" + retcode);
        return status;
    }

    public int doDependChk(String userId, String password) {
        int status = 0;
        return status;
    }

    public void browserResponse(HttpServletRequest req, HttpServletResponse resp, ArrayList message)
                                                                                             throws ServletException,
                                                                                             IOException {
        String checkCode = null;
        // Writes a results block that opens with a closing PRE tag and ends with closing BODY and
        // HTML tags. Each entry passes through FileHelper.sanitize before it is written.
        PrintWriter out = resp.getWriter();
        try {

            out.println("</PRE>");

            out.println("<H3>Deployment Results</H3>");
            out.println("<PRE>");

            for (int i = 0; i < message.size(); i++) {
                out.println(FileHelper.sanitize((String) message.get(i)));
            }

            out.println("</PRE>");
            out.println();
        } catch (Exception ex) {
            out.println("<PRE>");
            ex.printStackTrace(out);
            out.println("</PRE>");
        }
        out.println("</BODY></HTML>");
    }
}
