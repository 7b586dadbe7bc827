/*
 * Guards servlet requests with HTTP Basic authentication, checked by a JAAS login. service calls
 * the public authenticate, which reads the Authorization header and decodes its Base-64 part. It
 * passes the resulting "user:password" text to the private authenticate, which splits it, stores
 * the user id in the session and the password as a request attribute, then runs
 * validateCredentials. Only a request that passes reaches HttpServlet.service and so a subclass's
 * doGet or doPost; any other request gets a 401 response. Subclasses read the stored session and
 * request attributes later in the same request.
 */
package com.ibm.isclite.indus.deployruntime.servlet;

import java.io.IOException;
import java.util.logging.Logger;

import javax.security.auth.login.CredentialExpiredException;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;
import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Servlet which extends HttpServlet Class
 * 
 * 
 */
public class BasicAuthServlet extends HttpServlet {
    private static String CLASSNAME = BasicAuthServlet.class.getSimpleName();
    private static Logger logger = Logger.getLogger(BasicAuthServlet.class.getName());
    /**
     * Read once when the class loads, and used as the configuration name for every LoginContext
     * built in validateCredentials.
     */
    private static final String LWI_JAAS_MODULE = System.getProperty("com.ibm.lwi.security.jaas.jaasindex");

    /*
     * Constructor
     */
    public BasicAuthServlet() {
    }

    public void init(ServletConfig config) throws ServletException {
        super.init(config);
    }

    public void destroy() {
        super.destroy();
    }

    /**
     * Authenticate user prior to calling superclass's service method.
     * 
     * If user is successfully authenticated, the normal processing will continue uninterrupted;
     * otherwise, a request to rerun with a WWW-Authenticate header is sent.
     */
    protected void service(HttpServletRequest req, HttpServletResponse resp)
                                                                            throws ServletException,
                                                                            IOException {
        logger.entering(CLASSNAME, "service");
        // When this is false, authenticate has already sent the 401 error, so the request must not
        // be dispatched further.
        boolean authenticated = authenticate(req, resp);
        if (authenticated) {
            super.service(req, resp);
        }
        logger.exiting(CLASSNAME, "service");
    }

    /**
     * Authenticate using the HTTP authentication protocol, which supports simple "basic"
     * authentication by sending the userId and password encoded with Base-64 and unencrypted.
     * 
     * @param req
     *            the HttpServletRequest
     * @param resp
     *            the HttpServletResponse
     * @return boolean true if the user was authenticated
     */
    public boolean authenticate(HttpServletRequest req, HttpServletResponse resp)
                                                                                 throws IOException {
        boolean authenticated = false;
        logger.entering(CLASSNAME, "authenticate");

        // Get the Authorization header
        String authHeader = req.getHeader("Authorization");
        if (authHeader == null) {
            authenticated = false;
        } else {
            authHeader = authHeader.trim();

            // For "Basic dXNlcjpwdw==" the space is at index 5, so the encoded part starts at
            // index 6; a header with no space leaves authenticated false.
            int p = authHeader.indexOf(" ");
            if (p > 0) {
                String encodedAuth = authHeader.substring(p + 1);
                byte[] keyBytes = Base64.decode(encodedAuth.getBytes());
                // Bytes are turned into text with the platform default charset.
                String decoded = new String(keyBytes);

                try {
                    // Any exception from the private overload becomes a plain "not authenticated"
                    // result instead of propagating: a null string, a missing colon or a failed
                    // login.
                    authenticate(decoded, req);
                    authenticated = true;
                } catch (Exception ex) {
                    authenticated = false;
                }
            }
        }

        // Required header not found, initiate the Basic Authentication process
        if (!authenticated) {
            String userAgent = req.getHeader("User-Agent");
            // The command line client gets a bare 401 with no WWW-Authenticate challenge, while
            // every other client gets the Basic challenge for realm "isc".
            if ("ISC Command Line Interface".equals(userAgent)) {
                resp.setContentType("text/plain");
                resp.sendError(HttpServletResponse.SC_UNAUTHORIZED);
            } else {
                resp.setContentType("text/html");
                resp.setHeader("WWW-Authenticate", "Basic realm=\"isc\"");
                resp.sendError(HttpServletResponse.SC_UNAUTHORIZED);
            }
        }
        // The flag is appended to the method name, so the log shows for example
        // "authenticatetrue".
        logger.exiting(CLASSNAME, "authenticate" + authenticated);
        return authenticated;
    }

    private void authenticate(String credentials, HttpServletRequest req) throws Exception {
        logger.entering(CLASSNAME, "authenticate");
        if (credentials == null) {
            throw new Exception();
        }

        // The split is at the first colon, so "admin:pa:ss" gives user "admin" and password
        // "pa:ss"; both parts are then trimmed of surrounding spaces.
        int split = credentials.indexOf(':');
        String userId = "";
        String password = "";

        if (split < 0) {
            System.err.println(Messages.getString("BasicAuthServlet.invalidcreds"));
            throw new Exception();
        }

        userId = credentials.substring(0, split).trim();
        password = credentials.substring(split + 1).trim();

        // Creates the session if needed, and stores both values before the login is attempted;
        // callAction in the subclass reads them back from the session and request.
        HttpSession session = req.getSession(true);
        session.setAttribute("userid", userId);
        req.setAttribute("password", password);

        boolean isHostValidated = false;
        isHostValidated = validateCredentials(userId, password);
        if (!isHostValidated) {
            throw new Exception();
        }
        logger.exiting(CLASSNAME, "authenticate");
    }

    private boolean validateCredentials(String userId, String password) {
        logger.entering(CLASSNAME, "validateCredentials" + userId);

        // Starts true, and only a login exception turns it false, so a login() call that returns
        // normally counts as valid.
        boolean isHostValidated = true;

        ServletCallbackHandler handler = new ServletCallbackHandler(userId, password);
        LoginContext loginContext;
        try {
            loginContext = new LoginContext(LWI_JAAS_MODULE, handler);

            try {
                // CredentialExpiredException is a subclass of LoginException, so this inner catch
                // only separates expired credentials to log their own message; every other login
                // failure is caught by the outer handler.
                loginContext.login();
            } catch (CredentialExpiredException e) {
                logger.severe(Messages.getString("BasicAuthServlet.credexpired") + e);
                isHostValidated = false;
            }
        } catch (LoginException e) {
            logger.severe("CLWAA10526E : Login Exception:" + e);
            isHostValidated = false;
        }
        logger.exiting(CLASSNAME, "validateCredentials" + isHostValidated);
        return isHostValidated;
    }
}
