package com.ibm.isclite.runtime.servlet;

import com.ibm.isc.api.xlaunch.LaunchPropertiesHelper;
import com.ibm.isclite.platform.ProductInfoImpl;
import com.ibm.isclite.servlet.HttpRequestDecoder;
import com.ibm.ws.console.core.User;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.PropertyResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.util.ResponseUtils;

/**
 * This servlet handles authenticated launch requests: it decodes the encoded launch parameters,
 * takes the user name and password out of them and either redirects directly to the launch URL
 * or logs in through j_security_check first.
 */
public class xLaunchAuthServlet extends HttpServlet {
    private static String CLASSNAME = "xLaunchAuthServlet";
    private static Logger logger = Logger.getLogger(xLaunchAuthServlet.class.getName());
    // JAAS configuration name
    private static final String LWI_JAAS_MODULE = "JaasLogin";

    /**
     * The init method only traces the entry and delegates to the superclass.
     */

    public void init() throws ServletException {
        String methodName = "init";
        if (logger.isLoggable(Level.FINE))
            logger.entering(CLASSNAME, methodName);
        super.init();
    }

    /**
     * Handles a launch: it takes the credentials out of the encoded launch data, then either
     * redirects to xLaunch.do or sends an auto-submitting login form to j_security_check.
     */
    protected void doGet(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
        String methodName = "doGet";
        if (logger.isLoggable(Level.FINE))
            logger.entering(CLASSNAME, methodName);

        //decode the request parms first
        HttpRequestDecoder decoder = new HttpRequestDecoder(req, false);
        // This table is changed on the way: the encoded entry is replaced or dropped here, and
        // buildNewURL removes pageID from it.
        Hashtable parms = decoder.getKeyValues();
        StringBuffer encKey = new StringBuffer();
        // The credentials count only when they sit inside the decoded ENCCONTEXT data; plain
        // request parameters of the same name are not looked at. If there is no ENCCONTEXT key,
        // the result is empty and the request is refused with 400.
        Hashtable encParms = decodeParms(parms, encKey);

        //get username and password parms and remove from the encoded parms
        if (!encParms.containsKey("com.ibm.isc.xlaunch.username") || !encParms.containsKey("com.ibm.isc.xlaunch.password")) {
            res.sendError(HttpServletResponse.SC_BAD_REQUEST); //nothing to log in with
            return;
        }
        String username = ((String) encParms.get("com.ibm.isc.xlaunch.username")).trim();
        String password = ((String) encParms.get("com.ibm.isc.xlaunch.password")).trim();
        if (logger.isLoggable(Level.FINE))
            logger.logp(Level.FINE, CLASSNAME, methodName, "username:" + username);

        // A session is created here if none exists. A session created by this call reports isNew()
        // as true, which rules out the direct redirect below. The session also stores the redirect
        // URL for the login path.
        HttpSession sess = req.getSession(true);

        //now remove username and password from the encoded parms
        encParms.remove("com.ibm.isc.xlaunch.username");
        encParms.remove("com.ibm.isc.xlaunch.password");

        //check if any more and if more then re-add
        if (encParms.isEmpty()) {
            // encKey holds the key exactly as sent (case and surrounding blanks), so this removes
            // the very entry the decoder returned.
            parms.remove(encKey.toString()); //nothing left, drop the encoded data
            if (logger.isLoggable(Level.FINE))
                logger.logp(Level.FINE, CLASSNAME, methodName, "encoded parms empty now, removing");
        } else { //update the parms hashtable with new set of updated encoded parms
            // The remaining launch properties are encoded again under the same key, so xLaunch.do
            // still gets them without the user name and password.
            String newEncParms = LaunchPropertiesHelper.encodeProperties(encParms);
            parms.remove(encKey.toString()); //remove old parms first
            parms.put(encKey.toString(), newEncParms); //add in the new set of encoded parms
            if (logger.isLoggable(Level.FINE))
                logger.logp(Level.FINE, CLASSNAME, methodName, "adding remaining encoded parms:" + newEncParms);
        }

        //if we are auth'd as the caller then just do the redirect directly
        String newURL = buildNewURL(req, parms);
        if (newURL == null) {
            if (logger.isLoggable(Level.SEVERE))
                logger.logp(Level.SEVERE, CLASSNAME, methodName, "Error while building the new URL, exiting without redirect.");
        } else {
            User user = (User) sess.getAttribute("user");
            String authUserId = (user == null) ? "" : user.getUserID();
            if (logger.isLoggable(Level.FINE))
                logger.logp(Level.FINE, CLASSNAME, methodName, "Session for Userid: " + authUserId + " and Session.isNew: : "
                        + sess.isNew());

            // The direct redirect needs three things at once: the session's user matches the
            // launch user name ignoring case, the session existed before this request, and the
            // platform is LWI. In every other case the browser logs in through j_security_check.
            if ((username.equalsIgnoreCase(authUserId)) && (!sess.isNew())
                    && (new ProductInfoImpl().getPlatform() == ProductInfoImpl.PLATFORM_LWI)) {
                res.sendRedirect(newURL);
            } else {
                //otherwise remember the target URL and log in through j_security_check
                sess.setAttribute("com.ibm.isc.xlaunch.redirect.url", newURL);

                // Both values go into a script literal in the page below, so they must go through
                // buildEscapeString first and never be written raw.
                String encUserName = buildEscapeString(username);
                String encPassword = buildEscapeString(password);

                String protocol = "https://";
                String serverName = req.getServerName();

                //build the URL based on who's calling - WAS or LWI
                StringBuffer jSecURL = new StringBuffer();
                String port = getSSLPort();
                if (port != null)
                    jSecURL.append(protocol).append(serverName).append(":").append(port);
                jSecURL.append("/ibm/console").append("/").append("j_security_check");

                //a page that posts the credentials at once, so that no URL holds them
                res.setContentType("text/html; charset=UTF-8");
                // The page carries the credentials, so it must not be cached by the browser or any
                // proxy.
                res.setHeader("Cache-Control", "no-store");
                res.getWriter().print("<html><body><form method=\"post\" action=\"" + ResponseUtils.filter(jSecURL.toString())
                        + "\"><input type=\"hidden\" name=\"j_username\"><input type=\"hidden\" name=\"j_password\"></form>"
                        + "<script>var f = document.forms[0]; f.j_username.value = decodeURIComponent('" + encUserName
                        + "'); f.j_password.value = decodeURIComponent('" + encPassword + "'); f.submit();</script></body></html>");
            }
        }
        if (logger.isLoggable(Level.FINE))
            logger.exiting(CLASSNAME, methodName);
    }

    /**
     * POST only traces entry and exit and writes nothing to the response.
     */
    protected void doPost(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
        String methodName = "doPost";
        if (logger.isLoggable(Level.FINE)) {
            logger.entering(CLASSNAME, methodName);
        }

        if (logger.isLoggable(Level.FINE))
            logger.exiting(CLASSNAME, methodName);
    }

    /*------------------------------------------------------------------------
     * 
     * Procedure: buildNewURL
     * 
     * Description: Creates the URL wich will be used to redirect the new window
     * 
     * Parameters: - HttpServletRequest req - Hashtable params: the request parameters
     * 
     * Returns: - String newURL, or null on error
     * 
     *----------------------------------------------------------------------*/
    protected String buildNewURL(HttpServletRequest req, Hashtable params) {
        String methodName = "buildURL";
        if (logger.isLoggable(Level.FINE)) {
            logger.entering(CLASSNAME, methodName);
        }

        String newURL = null;
        String requestURI = null;
        try {
            requestURI = req.getRequestURI();

            if (logger.isLoggable(Level.FINE)) {
                logger.logp(Level.FINE, CLASSNAME, methodName, "request Method:" + req.getMethod());
            }
            if (logger.isLoggable(Level.FINE)) {
                logger.logp(Level.FINE, CLASSNAME, methodName, "request URI:" + requestURI);
            }
            if (requestURI == null || requestURI.length() < 1) {
                if (logger.isLoggable(Level.SEVERE)) {
                    logger.logp(Level.SEVERE, CLASSNAME, methodName, "Null or Empty request URI");
                    logger.logp(Level.SEVERE, CLASSNAME, methodName, "Request URI:" + requestURI);
                }
                return newURL;
            }

            if (logger.isLoggable(Level.FINE)) {
                logger.logp(Level.FINE, CLASSNAME, methodName, "request Parameters:" + params.toString());
            }

            //build the URL based on who's calling - WAS or LWI
            String port = getSSLPort();
            // Without a known SSL port the URL stays relative and keeps the caller's host and
            // scheme.
            if (port == null) {
                newURL = "/ibm/console/" + "xLaunch.do";
            } else {
                newURL = "https://" + req.getServerName() + ":" + port + "/ibm/console" + "/" + "xLaunch.do";
            }
            //if there are parms then add them to the redir url
            if (!params.isEmpty()) {
                newURL += "?";
                boolean appended = false;
                //first check if pageID is specified and move this to the front
                if (params.containsKey("pageID")) {
                    // pageID is removed from the table so the loop below does not append it a
                    // second time. For {pageID=p1, a=b} the result is
                    // ".../xLaunch.do?pageID=p1&a=b".
                    newURL += "pageID" + "=" + (String) params.remove("pageID");
                    appended = true;
                }
                Enumeration enParms = params.keys();
                while (enParms.hasMoreElements()) {
                    String name = (String) enParms.nextElement();
                    String value = (String) params.get(name);

                    // Parameters with an empty value are left out of the query string.
                    if (value == null || value.length() < 1)
                        continue;

                    if (appended) {
                        newURL += "&" + name + "=" + value;
                    } else {
                        newURL += name + "=" + value;
                        appended = true;
                    }
                }
            }

            if (logger.isLoggable(Level.FINE)) {
                logger.logp(Level.FINE, CLASSNAME, methodName, "redirect URL:" + newURL);
            }
        } catch (Exception e) {
            if (logger.isLoggable(Level.SEVERE)) {
                logger.logp(Level.SEVERE, CLASSNAME, methodName, "Exception while parsing the Servlet Request:" + e);
                logger.logp(Level.SEVERE, CLASSNAME, methodName, "Request URI:" + requestURI);
            }
        }

        if (logger.isLoggable(Level.FINE))
            logger.exiting(CLASSNAME, methodName);
        return newURL;
    }

    private String getSSLPort() {
        String methodName = "getSSLPort";
        if (logger.isLoggable(Level.FINE))
            logger.entering(CLASSNAME, methodName);

        String port = null;
        // The port is looked up per platform. LWI uses the webcontainer's secure ports, platform 0
        // or 2 uses portdef.props, and any other platform gets the empty string. Null means no
        // port could be found, and callers then build relative URLs.
        if (new ProductInfoImpl().getPlatform() == ProductInfoImpl.PLATFORM_LWI) {
            // This context root must stay the same as the "/ibm/console" used in the launch and
            // login URLs.
            final Integer result = getSecurePort("/ibm/console");
            if (logger.isLoggable(Level.FINE))
                logger.logp(
                        Level.FINE,
                        CLASSNAME,
                        methodName,
                        "getSecurePort( '/ibm/console' ) returns " + ((result == null) ? null : result.toString()));

            if (result != null)
                port = result.toString();

        } else if ((new ProductInfoImpl().getPlatform() == 0)
                || (new ProductInfoImpl().getPlatform() == 2)) {
            // The ports are read from <install root>/properties/portdef.props, under the key
            // WC_adminhost_secure.
            String installRoot = System.getProperty("user.install.root");

            if (installRoot == null) {
                if (logger.isLoggable(Level.SEVERE)) {
                    logger.logp(Level.SEVERE, CLASSNAME, methodName,
                            "Cannot read SSL port from portdef.props since user.install.root is null");
                }
                return port;
            }

            try {
                //find the port from portdef.props file
                StringBuffer portDef = new StringBuffer();
                portDef.append(installRoot).append(File.separator).append("properties").append(File.separator).append("portdef.props");

                if (logger.isLoggable(Level.FINE))
                    logger.logp(Level.FINE, CLASSNAME, methodName, "reading SSL Port from: " + portDef.toString());

                try (FileInputStream fis = new FileInputStream(portDef.toString())) {
                    PropertyResourceBundle prb = new PropertyResourceBundle(fis);
                    // This is null when the key is absent from the file, and that null is
                    // returned.
                    port = (String) prb.handleGetObject("WC_adminhost_secure");

                    if (port == null && logger.isLoggable(Level.SEVERE)) {
                        logger.logp(Level.SEVERE, CLASSNAME, methodName, "Cannot read SSL port from portdef.props.");
                    }
                }
            } catch (FileNotFoundException e) {
                if (logger.isLoggable(Level.SEVERE)) {
                    logger.logp(Level.SEVERE, CLASSNAME, methodName, "Error reading SSL port from portdef.props, file not found. "
                            + e);
                }
            } catch (IOException e) {
                if (logger.isLoggable(Level.SEVERE)) {
                    logger.logp(Level.SEVERE, CLASSNAME, methodName,
                            "Error reading SSL port from portdef.props, IO exception. " + e);
                }
            }
        } else {
            // all other platforms use an empty port
            port = "";
        }

        if ((port == null) && logger.isLoggable(Level.SEVERE)) {
            logger.logp(Level.SEVERE, CLASSNAME, methodName, "Cannot read SSL port from system properties.");
        }

        if (logger.isLoggable(Level.FINE))
            logger.logp(Level.FINE, CLASSNAME, methodName, "SSL Port is: " + port);

        if (logger.isLoggable(Level.FINE))
            logger.exiting(CLASSNAME, methodName);
        return port;
    }

    /**
     * @param contextRoot
     *            the context root, e.g. "/ibm/console"
     * @return an Integer holding the https port for this contextRoot.
     */
    private Integer getSecurePort(final String contextRoot) {
        final String methodName = "getSecurePort";

        if (logger.isLoggable(Level.FINER))
            logger.entering(CLASSNAME, methodName, contextRoot);

        final String securePorts = System.getProperty("com.ibm.pvc.webcontainer.port.secure");
        if (logger.isLoggable(Level.FINE))
            logger.logp(Level.FINE, CLASSNAME, methodName, "Defined webcontainer secure ports: " + securePorts);

        final Vector v = new Vector();
        // The property may be bracketed and comma separated, so "[9443,9444]" yields 9443 and
        // 9444. A token that is not a number throws NumberFormatException, which this method does
        // not catch.
        final StringTokenizer st = new StringTokenizer(securePorts == null ? "" : securePorts, ",[]");
        while (st.hasMoreTokens()) {
            final String s = st.nextToken();
            if (s != null & s.length() > 0)
                v.add(new Integer(s.trim()));
        }

        // The parsed port list
        Integer[] result = (Integer[]) v.toArray(new Integer[0]);

        if (logger.isLoggable(Level.FINE))
            logger.logp(Level.FINE, CLASSNAME, methodName, "Parsed port count: " + result.length);

        // If no secure port is specified no port could be accessible.
        if (result.length == 0) {
            if (logger.isLoggable(Level.WARNING)) {
                logger.logp(Level.WARNING, CLASSNAME, methodName, "Webcontainer specifies no secure ports.");
            }

            if (logger.isLoggable(Level.FINER))
                logger.exiting(CLASSNAME, methodName, null);

            return null;
        }

        // Parse the virtualhost.properties file
        final String vhFile = System.getProperty("com.ibm.pvc.webcontainer.vhost.configfile");
        if (logger.isLoggable(Level.FINE))
            logger.logp(Level.FINE, CLASSNAME, methodName, "vhfile: " + vhFile);

        Properties virtualhostProperties = new Properties();
        if (vhFile != null) {
            try (FileInputStream in = new FileInputStream(vhFile)) {
                virtualhostProperties.load(in);
            } catch (IOException e) {
                logger.logp(Level.WARNING, CLASSNAME, "getSecurePort", "IOException loading vhost properties: " + e.getMessage());
            }
        }

        // The vhost file maps a context root to an entry such as "default_host:[9443]". A missing
        // or unreadable file is treated like a missing entry.
        final String rootVirtualhost = (String) virtualhostProperties.get(contextRoot);
        if (logger.isLoggable(Level.FINE))
            logger.logp(Level.FINE, CLASSNAME, methodName, "Virtualhost mapping for CR '" + contextRoot + "': " + rootVirtualhost);

        // If no virtualhost has been declared the first secure port is used
        if (rootVirtualhost == null) {
            if (logger.isLoggable(Level.FINER))
                logger.exiting(CLASSNAME, methodName, result[0].toString());

            return result[0];
        }

        // The port list allowed for access
        String allowedPorts = null;
        // Parse the allowed ports from the host name
        if (rootVirtualhost.indexOf(':') != -1) {
            // Only the text between the first and second colon is used as the port list. For
            // example "host:[9443,9444]" gives "[9443,9444]". An entry without a colon is taken
            // whole as the port list.
            StringTokenizer stok = new StringTokenizer(rootVirtualhost, ":");
            stok.nextToken();
            allowedPorts = stok.nextToken();
        }
        else
            allowedPorts = rootVirtualhost;

        if (logger.isLoggable(Level.FINE))
            logger.logp(Level.FINE, CLASSNAME, methodName, "allowedPorts for CR '" + contextRoot + "': " + allowedPorts);

        // Check which one of the ports is allowed for access.
        for (int i = 0; i < result.length; ++i) {
            if (checkPortAccessibility(result[i].toString(), allowedPorts)) {
                if (logger.isLoggable(Level.FINER))
                    logger.exiting(CLASSNAME, methodName, result[i].toString());
                return result[i];
            }
        }

        if (logger.isLoggable(Level.WARNING))
            logger.logp(
                    Level.WARNING,
                    CLASSNAME,
                    methodName,
                    "None of the webcontainer's secure ports ('" + securePorts
                            + "') is allowed by the virtualhost.properties entry for this context root ('" + rootVirtualhost + "').");

        if (logger.isLoggable(Level.FINER))
            logger.exiting(CLASSNAME, methodName, null);

        // Null here means none of the secure ports is allowed, so getSSLPort also returns null.
        return null;
    }

    /*------------------------------------------------------------------------
     * 
     * Procedure: checkPortAccessibility
     * 
     * Description: Method checks whether the port is allowed by the virtualhost port list
     * 
     * Parameters: - String port: The port No. - String virtualhostPortList: The virtualhost port list
     * 
     * Returns: - boolean
     * 
     *----------------------------------------------------------------------*/
    private boolean checkPortAccessibility(String port, String virtualhostPortList) {
        // A list with no tokens, for example "[]" or "", allows every port.
        if (new StringTokenizer(virtualhostPortList, ",[]").hasMoreTokens() == false)
            return true;

        StringTokenizer st = new StringTokenizer(virtualhostPortList, ",[]");
        while (st.hasMoreTokens()) {
            final String p = st.nextToken();
            // If "*" is declared all ports are allowed to access
            if (p.equalsIgnoreCase("*"))
                return true;

            // Ports are compared as text, so "9443" matches the token in "[9443]" but "09443" does
            // not.
            if (p.equalsIgnoreCase(port))
                return true;
        }

        return false;
    }

    /*----------------------------------------------------------------------
     * 
     * Procedure: decodeParms
     * 
     * Description: Methode decodes the encrypted content if necessary
     * 
     * Parameters: - Hashtable encParms: Keys and values from servlet parameters which should be parsed up
     * 
     * Returns: - Hashtable newparms: Keys and values from servlet parameters which are decoded
     * 
     *---------------------------------------------------------------------*/
    private Hashtable decodeParms(Hashtable encParms, StringBuffer encKey) {
        String methodName = "decodeParms";
        if (logger.isLoggable(Level.FINE)) {
            logger.entering(CLASSNAME, methodName);
        }

        Hashtable newparms = new Hashtable();
        Enumeration e = encParms.keys();
        while (e.hasMoreElements()) {
            String key = (String) e.nextElement();
            // The key is matched after trimming and ignoring case, so " encContext" also counts.
            // Every matching key is decoded and merged, and a later one overwrites names an
            // earlier one set.
            if (key.trim().toUpperCase().equals("ENCCONTEXT")) {
                encKey.append(key);
                // To decode the encrypted content
                Hashtable decodedParms = LaunchPropertiesHelper.decodeProperties((String) encParms.get(key));
                newparms.putAll(decodedParms);
            }
        }

        if (logger.isLoggable(Level.FINE)) {
            logger.exiting(CLASSNAME, methodName);
        }

        return newparms;
    }

    /*----------------------------------------------------------------------
     * 
     * Procedure: buildEscapeString
     * 
     * Description: Methode builds the escape string for input value
     * 
     * Parameters: - String origString: the value to escape
     * 
     * Returns: - String: every UTF-8 byte of the value as %xx, or an empty string on error
     * 
     *---------------------------------------------------------------------*/
    private String buildEscapeString(String origString) {
        String methodName = "buildEscapeString";
        if (logger.isLoggable(Level.FINE)) {
            logger.entering(CLASSNAME, methodName);
        }

        String escaped = "";
        try {
            StringBuffer escapedBuf = new StringBuffer();
            byte bytes[] = origString.getBytes("UTF-8");
            for (int i = 0; i < bytes.length; i++) {
                // Masking with 0xff turns negative bytes into 0..255, so every byte prints as
                // exactly two hex digits. For example "a" becomes "%61" and "é" (UTF-8 bytes c3
                // a9) becomes "%c3%a9". Because every byte is escaped, including plain ASCII, the
                // result holds only '%' and hex digits. That lets it sit inside the single-quoted
                // script string, and decodeURIComponent in the page turns it back into the
                // original text.
                escapedBuf.append(String.format("%%%02x", bytes[i] & 0x00ff));
            }
            escaped = escapedBuf.toString();
        } catch (Exception ex) {
            // Any failure leaves the result as the empty string.
            ;
        }

        if (logger.isLoggable(Level.FINE)) {
            logger.exiting(CLASSNAME, methodName);
        }

        return escaped;
    }
}
