/*
 * Renders the console logon page as an HTTP response: it writes fixed markup fragments mixed with
 * localized strings, and the form posts the user name and password to the container's
 * j_security_check endpoint. _jspService does all the work in one pass. Bidi layout tags pick
 * left-to-right or right-to-left layout, and three small helpers run a locale-detection tag and
 * report whether the rest of the page must be skipped. Two session attributes carry state between
 * requests: a launched-task flag that switches the form name and re-posts request parameters, and
 * an invalid-session flag that this page sets and later reads to show a session-expired message.
 */
package cynovik;

import com.ibm.isclite.runtime.Constants;
import com.ibm.isclite.runtime.aggregation.tags.BidiLayoutTag;
import com.ibm.isclite.service.datastore.consoleproperties.ConsolePropertiesHelper;
import com.ibm.ws.console.core.FileHelper;
import com.ibm.ws.console.taglib.common.DetectLocaleWithoutStrutsTag;
import com.ibm.ws.jsp.runtime.HttpJspBase;
import com.ibm.ws.jsp.runtime.JspClassInformation;
import com.ibm.ws.jsp.runtime.WsSkipPageException;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Enumeration;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.SkipPageException;
import javax.servlet.jsp.tagext.BodyTag;
import javax.servlet.jsp.tagext.Tag;

import org.apache.jasper.runtime.ProtectedFunctionMapper;

/**
 * Servlet for the logon page, run through the JSP runtime base class; the JspClassInformation
 * methods below expose the static fields that follow.
 */
public final class _logonCustom extends HttpJspBase implements JspClassInformation {

	/**
	 * Returned by getDependants; each entry names the included session-check page followed by
	 * caret-separated fields, and both slots hold the same value.
	 */
	private static java.lang.String _jspx_dependants[] = new java.lang.String[2];
	static {
		_jspx_dependants[0] = "/unsecure/invalidSessionCheck.jsp^1302023393656^Tue Apr 05 13:09:53 EDT 2011";
		_jspx_dependants[1] = "/unsecure/invalidSessionCheck.jsp^1302023393656^Tue Apr 05 13:09:53 EDT 2011";
	}
	/**
	 * Returned as-is by getVersionInformation.
	 */
	private static java.lang.String _jspx_versionInfo = new java.lang.String("unknown");
	/**
	 * Returned by isDebugClassFile; nothing in this class changes it.
	 */
	private static boolean _jspx_debugClassFile = false;
	
	/**
	 * Hands out the shared static array itself, so a caller that writes into it changes what every
	 * later call sees.
	 */
	public java.lang.String[] getDependants() {
		return _jspx_dependants;
	}
	
	public java.lang.String getVersionInformation() {
		return _jspx_versionInfo;
	}
	
	public boolean isDebugClassFile() {
		return _jspx_debugClassFile;
	}
	
 /**
  * Each fragment is turned into a char array once at class load, so a request writes it without
  * building a new String; several fragments (elem1, elem8, elem27, elem34, elem44, elem48) are
  * written at more than one point in the page.
  */
 private static final char[] _jspx_html_elem1 = "\r\n".toCharArray();
 private static final char[] _jspx_html_elem2 = "<!-- WSC Console Federation-->".toCharArray();
 private static final char[] _jspx_html_elem3 = "   \r\n".toCharArray();
 private static final char[] _jspx_html_elem4 = "<!-- ".toCharArray();
 private static final char[] _jspx_html_elem5 = " -->\r\n".toCharArray();
 private static final char[] _jspx_html_elem6 = "\r\n\r\n<LINK rel=\"stylesheet\" type=\"text/css\"\r\n\t  href='".toCharArray();
 private static final char[] _jspx_html_elem7 = "'\r\n      title=\"Style\">\r\n\r\n".toCharArray();
 private static final char[] _jspx_html_elem8 = "\r\n\r\n".toCharArray();
 private static final char[] _jspx_html_elem9 = "<!--WSC Console Federation-->".toCharArray();
 /**
  * The text written between this fragment and elem11 becomes the form name, which the closing
  * focus script must also use.
  */
 private static final char[] _jspx_html_elem10 = " \r\n\r\n<div>\r\n  <form name=\"".toCharArray();
 private static final char[] _jspx_html_elem11 = "\" action=\"".toCharArray();
 /**
  * The action is the context path plus /j_security_check, the Servlet form-login endpoint that
  * reads the j_username and j_password fields.
  */
 private static final char[] _jspx_html_elem12 = "/j_security_check\" method=\"post\">\r\n\t  <table class=\"main_tbl\" cellpadding=\"0\" cellspacing=\"5\">\r\n\t    <tr>\r\n\t      ".toCharArray();
 private static final char[] _jspx_html_elem13 = "\r\n\t      <td align=\"left\">&nbsp;</td>\r\n\t      <td align=\"right\">\r\n\t        <img src=\"images/ibm-logo-white.gif\" border=\"0\" alt='".toCharArray();
 private static final char[] _jspx_html_elem14 = "'\">\r\n\t      </td>\r\n\t      ".toCharArray();
 private static final char[] _jspx_html_elem15 = "\r\n\t          <td align=\"right\">&nbsp;</td>\r\n\t\t      <td align=\"left\">\r\n\t\t        <img src=\"images/ibm-logo-white.gif\" border=\"0\" alt='".toCharArray();
 private static final char[] _jspx_html_elem16 = "'>\r\n\t\t      </td>\r\n\t      ".toCharArray();
 private static final char[] _jspx_html_elem17 = "\t      \r\n\t    </tr>\r\n\t    <tr>\r\n\t      <td class=\"dialog\" colspan=\"2\">\r\n\t        <table cellpadding=\"0\" cellspacing=\"0\">\r\n\t          <tr>\r\n\t            <td colspan=\"2\" class=\"prod_name\"><img src=\"images/ISD_title.png\" alt='".toCharArray();
 private static final char[] _jspx_html_elem18 = "' /></td>\r\n\t          </tr>\r\n\t          \r\n\t        ".toCharArray();
 private static final char[] _jspx_html_elem19 = "<!-- jdoe add in invalidSession / wrongPassword message here -->".toCharArray();
 private static final char[] _jspx_html_elem20 = "\r\n\t        ".toCharArray();
 private static final char[] _jspx_html_elem21 = "\t\t\t\r\n\t\t\t\t\t<tr>\r\n\t\t\t\t\t\t<td colspan=\"2\" align=\"".toCharArray();
 private static final char[] _jspx_html_elem22 = "\" class=\"validation-error\">\r\n\t\t\t\t\t\t\t".toCharArray();
 private static final char[] _jspx_html_elem23 = "\r\n\t\t\t\t\t\t\t<img alt='".toCharArray();
 /**
  * This fragment is shared by both error-row layouts: the context path and a slash are written
  * after it so the error icon URL resolves under the application.
  */
 private static final char[] _jspx_html_elem24 = "'align=\"baseline\" height=\"16\" width=\"16\" src=\"".toCharArray();
 private static final char[] _jspx_html_elem25 = "images/Error.gif\"/>\r\n\t\t\t\t\t\t</td>\r\n\t\t\t\t\t</tr>\r\n\t\t\t\t\t<tr>\r\n\t\t\t\t\t\t<td colspan=\"2\">\r\n\t\t\t\t\t\t\t&nbsp;\r\n\t\t\t\t\t\t</td>\r\n\t\t\t\t\t</tr>\r\n\t\t\t\t".toCharArray();
 private static final char[] _jspx_html_elem26 = "\r\n\t\t\t\t\r\n\t\t\t\t\t\t\t\t\r\n\t\t\t\t".toCharArray();
 private static final char[] _jspx_html_elem27 = " \r\n".toCharArray();
 private static final char[] _jspx_html_elem28 = "\r\n\t\t<tr>\r\n\t\t\t<td colspan=\"2\" align=\"".toCharArray();
 private static final char[] _jspx_html_elem29 = "\" class=\"validation-error\">\r\n\t\t\t\t<b>".toCharArray();
 private static final char[] _jspx_html_elem30 = "</b>\r\n\t\t\t</td>\r\n\t\t</tr>\r\n\t\t<tr>\r\n\t\t\t<td colspan=\"2\" align=\"".toCharArray();
 private static final char[] _jspx_html_elem31 = "\" class=\"validation-error\">\r\n\t\t\t\t".toCharArray();
 private static final char[] _jspx_html_elem32 = "\r\n\t\t\t</td>\r\n\t\t</tr>\r\n\t\t<tr>\r\n\t\t\t<td colspan=\"2\">\r\n\t\t\t\t&nbsp;\r\n\t\t\t</td>\r\n\t\t</tr>\r\n\r\n".toCharArray();
 private static final char[] _jspx_html_elem33 = "\r\n\r\n\r\n\r\n\t\r\n\r\n\r\n\r\n\r\n\r\n".toCharArray();
 private static final char[] _jspx_html_elem34 = "\r\n\t\t\t".toCharArray();
 private static final char[] _jspx_html_elem35 = "\" class=\"validation-error\">\r\n\t\t\t\t\t\t    <img alt='".toCharArray();
 private static final char[] _jspx_html_elem36 = "images/Error.gif\"/>\r\n\t\t\t\t\t\t\t".toCharArray();
 private static final char[] _jspx_html_elem37 = "\r\n\t\t\t\t\t\t</td>\r\n\t\t\t\t\t</tr>\r\n\t\t\t\t\t<tr>\r\n\t\t\t\t\t\t<td colspan=\"2\">\r\n\t\t\t\t\t\t\t&nbsp;\r\n\t\t\t\t\t\t</td>\r\n\t\t\t\t\t</tr>\r\n\t\t\t\t".toCharArray();
 private static final char[] _jspx_html_elem38 = "\t\r\n\t\t\t\t\t\t\t\t\t\t\t\t\r\n\t\t\t\t".toCharArray();
 private static final char[] _jspx_html_elem39 = "\r\n\t\t".toCharArray();
 private static final char[] _jspx_html_elem40 = "\r\n\t\t\t\r\n\t        ".toCharArray();
 private static final char[] _jspx_html_elem41 = "<!-- end jdoe -->".toCharArray();
 private static final char[] _jspx_html_elem42 = "\t\t\t\t          \r\n\t          \r\n\t          <tr>\r\n\t            <td rowspan=\"3\" valign=\"top\">\r\n\t              <img src=\"images/systemsDirector.png\" border=\"0\" alt='".toCharArray();
 private static final char[] _jspx_html_elem43 = "'>\r\n\t            </td>\r\n\t            <td class=\"input_pad\">\r\n\t              <label for=\"j_username\">".toCharArray();
 private static final char[] _jspx_html_elem44 = "</label>\r\n\t              <br />\r\n\t              <input size=\"40\" DIR=\"".toCharArray();
 /**
  * The password label comes next, then elem44 again, so the password input receives the same DIR
  * value as the user name input.
  */
 private static final char[] _jspx_html_elem45 = "\" TYPE=\"text\"  name=\"j_username\" id=\"j_username\"/>\r\n\t            </td>\r\n\t          </tr>\r\n\t          <tr>\r\n\t            <td class=\"input_pad\">\r\n\t              <label for=\"j_password\">".toCharArray();
 private static final char[] _jspx_html_elem46 = "\" TYPE=\"password\" name=\"j_password\" id=\"j_password\"/>\r\n\t            </td>\r\n\t          </tr>\r\n\t          <tr>\r\n\t            ".toCharArray();
 private static final char[] _jspx_html_elem47 = "\r\n\t              <td class=\"button_pad\" align=\"right\">\r\n\t                <input TYPE=\"submit\" name=\"action\" id=\"other\" class=\"tiv_btn\" alt='".toCharArray();
 private static final char[] _jspx_html_elem48 = "' VALUE=\"".toCharArray();
 private static final char[] _jspx_html_elem49 = "\">\r\n\t              </td>\r\n\t            ".toCharArray();
 private static final char[] _jspx_html_elem50 = "\r\n\t              <td class=\"button_pad\" align=\"left\">\r\n\t                <input TYPE=\"submit\" name=\"action\" id=\"other\" class=\"tiv_btn\" alt='".toCharArray();
 private static final char[] _jspx_html_elem51 = "\">\r\n\t              </td> \r\n\t            ".toCharArray();
 private static final char[] _jspx_html_elem52 = "\r\n\t          </tr>\r\n\t        </table>\r\n\t        \r\n\t        ".toCharArray();
 private static final char[] _jspx_html_elem53 = "<!-- (jdoe): Add Login Message to the login screen -->".toCharArray();
 private static final char[] _jspx_html_elem54 = "\r\n\t\t\t   ".toCharArray();
 private static final char[] _jspx_html_elem55 = "\r\n\t\t\t  <div id=\"loginMessage\">\r\n\t\t\t\t  <table>\r\n\t\t\t\t    <tr>\r\n\t\t\t\t  \t  <td valign=\"top\">\r\n\t\t\t\t  \t \t".toCharArray();
 private static final char[] _jspx_html_elem56 = "\r\n\t\t\t\t  \t   </td>\r\n\t\t\t\t  \t </tr>\r\n\t\t\t\t   </table>\r\n\t\t\t  </div>\t\t\t\t\t\t\r\n\t\r\n\t\t\t".toCharArray();
 private static final char[] _jspx_html_elem57 = "<!-- End (jdoe -->".toCharArray();
 private static final char[] _jspx_html_elem58 = "\r\n\t      </td>\r\n\t    </tr>\r\n\t    <tr>\r\n\t      <td colspan=\"2\">\r\n\t        <p>".toCharArray();
 private static final char[] _jspx_html_elem59 = "</p>\r\n\t      </td>\r\n\t    </tr>\r\n\t  </table>\r\n".toCharArray();
 private static final char[] _jspx_html_elem60 = "\t\r\n\t\t<input type=\"hidden\" name=\"".toCharArray();
 private static final char[] _jspx_html_elem61 = "\" value=\"".toCharArray();
 private static final char[] _jspx_html_elem62 = "\" />\r\n\r\n\t".toCharArray();
 private static final char[] _jspx_html_elem63 = "\r\n<script language=\"JavaScript\" type=\"text/javascript\">\r\n  ".toCharArray();
 private static final char[] _jspx_html_elem64 = "<!--\r\n    document.".toCharArray();
 private static final char[] _jspx_html_elem65 = ".j_username.focus()\r\n  // -->\r\n</script>\r\n".toCharArray();
 private static final char[] _jspx_html_elem66 = "  </form>\r\n</div>\r\n\r\n\r\n\r\n\r\n\r\n\r\n\r\n  ".toCharArray();
 
 private static ProtectedFunctionMapper _jspx_fnmap = null;

	/**
	 * Builds the page top to bottom in a fixed order. First the stylesheet link, then layout
	 * direction, the form header, the error and invalid-session rows, the input fields, the
	 * optional branding message, the hidden parameters and the focus script. Any Throwable other
	 * than a skip-page exception goes to the page context's error handling.
	 */
	public void _jspService(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
		JspFactory _jspxFactory = null;
		PageContext pageContext = null;
		JspWriter out = null;
		try {
			_jspxFactory = JspFactory.getDefaultFactory();
			response.setContentType("text/html");
			// The arguments are: no error page URL, a session is needed, an 8192-character buffer
			// and auto-flush on; the buffer is what lets the catch block clear partial output
			// before error handling.
			pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);
			pageContext.getServletContext();
			pageContext.getServletConfig();
			pageContext.getSession();
			out = pageContext.getOut();
			out.write(_jspx_html_elem1);
			out.write(_jspx_html_elem1);
			out.write(_jspx_html_elem2);
			out.write(_jspx_html_elem1);
			out.write(_jspx_html_elem3);
			out.write(_jspx_html_elem1);
			out.write(_jspx_html_elem1);
			out.write(_jspx_html_elem1);
			out.write(_jspx_html_elem1);
			out.write(_jspx_html_elem1);
			out.write(_jspx_html_elem1);
			out.write(_jspx_html_elem1);
			out.write(_jspx_html_elem4);
			out.write(_jspx_html_elem5);
			out.write(_jspx_html_elem6);
			// encodeURL may add the session id to the stylesheet URL when the client does not use
			// cookies.
			out.print(response.encodeURL(request.getContextPath() + "/css/login.css"));
			out.write(_jspx_html_elem7);

			//-- Set a few page scoped variable(s)/constants
			String textDirection = "ltr";
			// Used as a 0/1 switch. It and the two strings hold left-to-right defaults until the
			// bidi tag body below overwrites all three.
			int rightToLeft = 0;
			String alignment = "left";
			java.util.Locale locale = request.getLocale();
			// getBundle throws MissingResourceException if a bundle is absent; nothing catches it
			// locally, so it reaches the outer catch and the page's error handling.
			ResourceBundle integratedMessages = ResourceBundle.getBundle(Constants.SECURITY_MESSAGES, locale);
			ResourceBundle brandMessages = ResourceBundle.getBundle(Constants.BRAND_MESSAGES, locale);
			ResourceBundle portletResources = ResourceBundle.getBundle("PortletResources", locale);
			ResourceBundle patchMessages = ResourceBundle.getBundle("loginiscpatch", locale);
			out.write(_jspx_html_elem8);

			// The bidi layout tag evaluates its body only for right-to-left locales.
			BidiLayoutTag _tag = new BidiLayoutTag();
			_tag.setPageContext(pageContext);
			_tag.setParent(null);
			// Standard tag protocol: the body runs only when doStartTag does not return SKIP_BODY,
			// and it repeats while doAfterBody asks for another pass. The assignments are
			// idempotent, so repeated passes leave the same right-to-left values.
			if (_tag.doStartTag() != Tag.SKIP_BODY) {
				do {
					out.write(_jspx_html_elem1);
					textDirection = "rtl";
					rightToLeft = 1;
					alignment = "right";
					out.write(_jspx_html_elem1);
				} while (_tag.doAfterBody() == BodyTag.EVAL_BODY_AGAIN);
			}
			// SKIP_PAGE stops rendering at once; the tag is released before returning, and the
			// finally block still releases the page context.
			if (_tag.doEndTag() == Tag.SKIP_PAGE) {
				_tag.release();
				return;
			}
			_tag.release();
			out.write(_jspx_html_elem1);
			// True means the locale tag asked to skip the rest of the page.
			if (_jspx_meth_isc_detectLocaleWithoutStruts_0(pageContext)) {
				return;
			}
			out.write(_jspx_html_elem8);

			// request.getSession() creates a session when none exists. A missing attribute counts
			// as false, and a value that is not a Boolean makes the cast throw into the outer
			// catch.
			Boolean launchedTaskByTrigger = (Boolean) request.getSession().getAttribute("WscIscLaunchedTask");
			if (launchedTaskByTrigger == null) {
				launchedTaskByTrigger = new Boolean(false);
			}
			// logonForm is the normal name and pageLaunch is used for a launched task; the same
			// name is printed again in the focus script, so both must stay in step.
			String formName = "logonForm";
			if (launchedTaskByTrigger) {
				formName = "pageLaunch";
			}
			out.write(_jspx_html_elem1);
			out.write(_jspx_html_elem9);
			out.write(_jspx_html_elem10);
			out.print(formName);
			out.write(_jspx_html_elem11);
			out.print(request.getContextPath());
			out.write(_jspx_html_elem12);
			// Right-to-left layout swaps which cell gets the blank space and which gets the logo,
			// mirroring the header row.
			if (rightToLeft == 0) {
				out.write(_jspx_html_elem13);
				out.print(patchMessages.getString("IBM_LOGO_LABEL"));
				out.write(_jspx_html_elem14);
			} else {
				out.write(_jspx_html_elem15);
				out.print(patchMessages.getString("IBM_LOGO_LABEL"));
				out.write(_jspx_html_elem16);
			}
			out.write(_jspx_html_elem17);
			out.print(patchMessages.getString("IBM_SYSTEMS_DIRECTOR_LABEL"));
			out.write(_jspx_html_elem18);
			out.write(_jspx_html_elem19);
			out.write(_jspx_html_elem20);

			// Only the value wrongPassword produces a failure row here. Any error parameter,
			// whatever its value, still suppresses the focus script at the end of the page.
			String errorCode = request.getParameter("error");
			// Both branches run the same checks. The right-to-left branch writes the message text
			// before the error icon, the left-to-right branch writes the icon first, and the two
			// end with different trailing fragments, so a change to one usually belongs in both.
			if (rightToLeft != 0) {
				if ("wrongPassword".equals(errorCode)) {
					out.write(_jspx_html_elem21);
					out.print(alignment);
					out.write(_jspx_html_elem22);
					out.print(integratedMessages.getString("error.login.failure"));
					out.write(_jspx_html_elem23);
					out.print(integratedMessages.getString("error.login.failure"));
					out.write(_jspx_html_elem24);
					out.print(request.getContextPath());
					out.write("/");
					out.write(_jspx_html_elem25);
				}
				out.write(_jspx_html_elem26);
				out.write(_jspx_html_elem27);
				out.write(_jspx_html_elem8);

				// Included from /unsecure/invalidSessionCheck.jsp
				String sessionMessageAlign = "left";
				Locale sessionCheckLocale = request.getLocale();
				// Same bundle name as integratedMessages, loaded again for the session-check
				// block.
				ResourceBundle loginMessages = ResourceBundle.getBundle(Constants.SECURITY_MESSAGES, sessionCheckLocale);
				out.write(_jspx_html_elem1);
				BidiLayoutTag _tag1 = new BidiLayoutTag();
				_tag1.setPageContext(pageContext);
				_tag1.setParent(null);
				if (_tag1.doStartTag() != Tag.SKIP_BODY) {
					do {
						out.write(_jspx_html_elem1);
						sessionMessageAlign = "right";
						out.write(_jspx_html_elem1);
					} while (_tag1.doAfterBody() == BodyTag.EVAL_BODY_AGAIN);
				}
				if (_tag1.doEndTag() == Tag.SKIP_PAGE) {
					_tag1.release();
					return;
				}
				_tag1.release();
				out.write(_jspx_html_elem1);
				// Second locale-detection pass, used only in the right-to-left branch.
				if (_jspx_meth_isc_detectLocaleWithoutStruts_1(pageContext)) {
					return;
				}
				out.write(_jspx_html_elem8);
				String logonPage = "/logon.jsp";
				// consoleRoot plus logonPage gives /ibm/console/logon.jsp; the referer is
				// consulted only when the request URI starts with that path.
				String consoleRoot = "/ibm/console";
				// A referer whose path after the console root starts with any of these actions
				// marks the session as invalid.
				String[] sessionActions = {"/pa.do", "/nsc.do", "/navigation.do", "/home.do", "/preference.do", "/mfav.do",
						"/cws.do", "/cwm.do", "/contentframe.do", "/syncworkspace.do", "/filterNav.do",
						"/login.do"};
				int invalidSession = 0;
				int showInvalidSession = 0;
				String requestURI = request.getRequestURI();
				String referer = request.getHeader("referer");
				// With true, getSession returns the current session or creates a new one.
				HttpSession httpSession = request.getSession(true);
				if (httpSession == null) {
					System.err.println("logon.jsp error: HttpSession is null.");
				} else {
					Boolean invalidSessionFlag = (Boolean) httpSession.getAttribute("LOGON_JSP_INVALID_SESSION_FLAG");
					// A flag stored by an earlier request turns on both the detection and the
					// display. Detection in this request stores the flag but leaves
					// showInvalidSession at 0, so the message appears on the next logon render,
					// and the shown code never removes the flag.
					if (invalidSessionFlag != null && invalidSessionFlag) {
						invalidSession = 1;
						showInvalidSession = 1;
					} else if (requestURI != null && referer != null
							&& requestURI.startsWith(consoleRoot + logonPage)) {
						// Flag the session when the logon page was reached from a console action
						String refererHostAndPath = referer.substring(referer.indexOf("://") + "://".length());
						String refererPath = refererHostAndPath.indexOf("/") < 0 ? "" : refererHostAndPath.substring(refererHostAndPath.indexOf("/"));
						if (refererPath.startsWith(consoleRoot)) {
							// Continuing the example, the action is /navigation.do?x. It matches
							// the /navigation.do prefix, the loop stores the flag and stops at
							// that first match.
							String refererAction = refererPath.substring(consoleRoot.length());
							for (int index = 0; index < sessionActions.length; index++) {
								if (refererAction.startsWith(sessionActions[index])) {
									invalidSession = 1;
									httpSession.setAttribute("LOGON_JSP_INVALID_SESSION_FLAG", new Boolean(true));
									break;
								}
							}
						}
					}
				}
				// The message rows are written only when the flag came from an earlier request,
				// since showInvalidSession is set nowhere else.
				if (invalidSession != 0 && showInvalidSession != 0) {
					out.write(_jspx_html_elem28);
					out.print(sessionMessageAlign);
					out.write(_jspx_html_elem29);
					out.print(loginMessages.getString("desc.session.invalid.text"));
					out.write(_jspx_html_elem30);
					out.print(sessionMessageAlign);
					out.write(_jspx_html_elem31);
					out.print(loginMessages.getString("msg.invalid.session.text"));
					out.write(_jspx_html_elem32);
				}
				out.write(_jspx_html_elem33);
				out.write(_jspx_html_elem34);
			} else {
				// Left-to-right variant of the failure row: elem35 opens the icon tag, so the icon
				// comes before the message text.
				if ("wrongPassword".equals(errorCode)) {
					out.write(_jspx_html_elem21);
					out.print(alignment);
					out.write(_jspx_html_elem35);
					out.print(integratedMessages.getString("error.login.failure"));
					out.write(_jspx_html_elem24);
					out.print(request.getContextPath());
					out.write("/");
					out.write(_jspx_html_elem36);
					out.print(integratedMessages.getString("error.login.failure"));
					out.write(_jspx_html_elem37);
				}
				out.write(_jspx_html_elem38);
				out.write(_jspx_html_elem27);
				out.write(_jspx_html_elem8);

				// Included from /unsecure/invalidSessionCheck.jsp
				String sessionMessageAlign = "left";
				Locale sessionCheckLocale = request.getLocale();
				ResourceBundle loginMessages = ResourceBundle.getBundle(Constants.SECURITY_MESSAGES, sessionCheckLocale);
				out.write(_jspx_html_elem1);
				BidiLayoutTag _tag1 = new BidiLayoutTag();
				_tag1.setPageContext(pageContext);
				_tag1.setParent(null);
				if (_tag1.doStartTag() != Tag.SKIP_BODY) {
					do {
						out.write(_jspx_html_elem1);
						sessionMessageAlign = "right";
						out.write(_jspx_html_elem1);
					} while (_tag1.doAfterBody() == BodyTag.EVAL_BODY_AGAIN);
				}
				if (_tag1.doEndTag() == Tag.SKIP_PAGE) {
					_tag1.release();
					return;
				}
				_tag1.release();
				out.write(_jspx_html_elem1);
				// Third locale-detection pass, used only in the left-to-right branch.
				if (_jspx_meth_isc_detectLocaleWithoutStruts_2(pageContext)) {
					return;
				}
				out.write(_jspx_html_elem8);
				String logonPage = "/logon.jsp";
				String consoleRoot = "/ibm/console";
				String[] sessionActions = {"/pa.do", "/nsc.do", "/navigation.do", "/home.do", "/preference.do", "/mfav.do",
						"/cws.do", "/cwm.do", "/contentframe.do", "/syncworkspace.do", "/filterNav.do",
						"/login.do"};
				int invalidSession = 0;
				int showInvalidSession = 0;
				String requestURI = request.getRequestURI();
				String referer = request.getHeader("referer");
				HttpSession httpSession = request.getSession(true);
				if (httpSession == null) {
					System.err.println("logon.jsp error: HttpSession is null.");
				} else {
					Boolean invalidSessionFlag = (Boolean) httpSession.getAttribute("LOGON_JSP_INVALID_SESSION_FLAG");
					if (invalidSessionFlag != null && invalidSessionFlag) {
						invalidSession = 1;
						showInvalidSession = 1;
					} else if (requestURI != null && referer != null
							&& requestURI.startsWith(consoleRoot + logonPage)) {
						// Flag the session when the logon page was reached from a console action
						String refererHostAndPath = referer.substring(referer.indexOf("://") + "://".length());
						String refererPath = refererHostAndPath.indexOf("/") < 0 ? "" : refererHostAndPath.substring(refererHostAndPath.indexOf("/"));
						if (refererPath.startsWith(consoleRoot)) {
							String refererAction = refererPath.substring(consoleRoot.length());
							for (int index = 0; index < sessionActions.length; index++) {
								if (refererAction.startsWith(sessionActions[index])) {
									invalidSession = 1;
									// Stored as a Boolean so the cast and unboxing in the check
									// above succeed on the next request.
									httpSession.setAttribute("LOGON_JSP_INVALID_SESSION_FLAG", new Boolean(true));
									break;
								}
							}
						}
					}
				}
				if (invalidSession != 0 && showInvalidSession != 0) {
					out.write(_jspx_html_elem28);
					out.print(sessionMessageAlign);
					out.write(_jspx_html_elem29);
					out.print(loginMessages.getString("desc.session.invalid.text"));
					out.write(_jspx_html_elem30);
					out.print(sessionMessageAlign);
					out.write(_jspx_html_elem31);
					out.print(loginMessages.getString("msg.invalid.session.text"));
					out.write(_jspx_html_elem32);
				}
				out.write(_jspx_html_elem33);
				out.write(_jspx_html_elem39);
			}
			out.write(_jspx_html_elem40);
			out.write(_jspx_html_elem41);
			// From here on, both branches share the same markup: a product image, then the user
			// name and password fields, whose DIR attribute comes from textDirection so input
			// direction follows the detected layout.
			out.write(_jspx_html_elem42);
			out.print(patchMessages.getString("IBM_SYSTEMS_DIRECTOR_IMAGE"));
			out.write(_jspx_html_elem43);
			out.print(integratedMessages.getString("msg.login.userid"));
			out.write(_jspx_html_elem44);
			out.print(textDirection);
			out.write(_jspx_html_elem45);
			out.print(integratedMessages.getString("msg.login.pwd"));
			out.write(_jspx_html_elem44);
			out.print(textDirection);
			out.write(_jspx_html_elem46);
			// Mirrors the submit button cell: right-aligned for left-to-right pages, left-aligned
			// for right-to-left pages.
			if (rightToLeft == 0) {
				out.write(_jspx_html_elem47);
				out.print(integratedMessages.getString("msg.login.submit"));
				out.write(_jspx_html_elem48);
				out.print(integratedMessages.getString("msg.login.submit"));
				out.write(_jspx_html_elem49);
			} else {
				out.write(_jspx_html_elem50);
				out.print(integratedMessages.getString("msg.login.submit"));
				out.write(_jspx_html_elem48);
				out.print(integratedMessages.getString("msg.login.submit"));
				out.write(_jspx_html_elem51);
			}
			out.write(_jspx_html_elem52);
			out.write(_jspx_html_elem53);
			out.write(_jspx_html_elem54);

			// Optional login message from a branding bundle configured in the console properties
			String loginMessage = "";
			// The three console properties name a directory, a bundle base name and a key;
			// together they select one optional message shown under the form.
			String propertiesDir;
			String propertiesFile;
			String propertiesKey;
			try {
				propertiesDir = ConsolePropertiesHelper.getProperty("ISC.CONSOLE.LOGIN.BRANDING.MESSAGE.DIR");
				propertiesFile = ConsolePropertiesHelper.getProperty("ISC.CONSOLE.LOGIN.BRANDING.MESSAGE.FILE");
				propertiesKey = ConsolePropertiesHelper.getProperty("ISC.CONSOLE.LOGIN.BRANDING.MESSAGE.KEY");
			} catch (Exception ex) {
				propertiesDir = "";
				propertiesFile = "";
				propertiesKey = "";
			}

			String isclHome = System.getProperty("com.ibm.isclite.home");
			// The bundle directory is the system property value, a double slash, then the
			// configured directory; for example /opt/isc and branding give /opt/isc//branding.
			String loginPropPath = isclHome + "//" + propertiesDir;

			ResourceBundle rb = null;
			ClassLoader loader = null;

			try {
				File file1 = new File(loginPropPath);
				URL[] urls = {file1.toURI().toURL()};
				// A class loader over that single directory lets ResourceBundle.getBundle find
				// properties files placed there, without putting them on the application class
				// path.
				loader = new URLClassLoader(urls);

				// getBundle searches candidate locales from most to least specific, then the
				// default locale, before throwing MissingResourceException; rb.getString throws
				// the same exception for an absent key.
				rb = ResourceBundle.getBundle(propertiesFile, request.getLocale(), loader);
				loginMessage = rb.getString(propertiesKey);

			} catch (MalformedURLException e1) {

			} catch (MissingResourceException e1) {
				// Retries with English when the request locale object is not Locale.ENGLISH; if
				// that also fails, the message stays empty and no box is written.
				try {
					if (request.getLocale() != Locale.ENGLISH) {
						rb = ResourceBundle.getBundle(propertiesFile, Locale.ENGLISH, loader);
						loginMessage = rb.getString(propertiesKey);
					}
				} catch (MissingResourceException exp1) {

				}
			}

			out.write(_jspx_html_elem34);
			// Printed as it appears in the bundle, so the bundle text may contain markup that the
			// browser renders.
			if (loginMessage != null && loginMessage.length() > 0) {
				out.write(_jspx_html_elem55);
				out.print(loginMessage);
				out.write(_jspx_html_elem56);
			}
			out.write(_jspx_html_elem8);
			out.write(_jspx_html_elem57);
			out.write(_jspx_html_elem58);
			out.print(patchMessages.getString("COPY_RIGHT"));
			out.write(_jspx_html_elem59);

			// Carry the launched task's request parameters through the logon form
			if (launchedTaskByTrigger) {
				Enumeration paramNames = request.getParameterNames();
				while (paramNames.hasMoreElements()) {
					String paramName = (String) paramNames.nextElement();
					String paramValue = FileHelper.sanitize(request.getParameter(paramName));
					out.write(_jspx_html_elem60);
					out.print(FileHelper.sanitize(paramName));
					out.write(_jspx_html_elem61);
					out.print(paramValue);
					out.write(_jspx_html_elem62);
				}
			}
			out.write(_jspx_html_elem66);

			// Only the presence of a parameter named error matters here. For example
			// ?error=wrongPassword or ?error=anything both set hasErrorParam to 1.
			Enumeration formParamNames = request.getParameterNames();
			int hasErrorParam = 0;
			while (formParamNames.hasMoreElements()) {
				String paramName = (String) formParamNames.nextElement();
				FileHelper.sanitize(request.getParameter(paramName));
				if (paramName.equals("error")) {
					hasErrorParam = 1;
				}
			}
			// Without an error parameter, a script focuses the user name field through
			// document.<formName>, so it depends on formName matching the form's name attribute.
			if (hasErrorParam == 0) {
				out.write(_jspx_html_elem63);
				out.write(_jspx_html_elem64);
				out.print(formName);
				out.write(_jspx_html_elem65);
			}
		} catch (Throwable t) {
			// Other throwables discard any buffered, unsent output before the page context's error
			// handling runs, so a half-written form is not sent ahead of the error page.
			if (!(t instanceof SkipPageException)) {
				if (out != null && out.getBufferSize() != 0) {
					out.clearBuffer();
				}
				if (pageContext != null) {
					pageContext.handlePageException(t);
				}
				return;
			}
			// SkipPageException ends the page quietly; the container-specific subclass only prints
			// its stack trace when tracing is on.
			if (t instanceof WsSkipPageException) {
				((WsSkipPageException) t).printStackTraceIfTraceEnabled();
			}
		} finally {
			// Runs on every exit, including the early returns on SKIP_PAGE, so the page context
			// taken at the start is always handed back.
			if (_jspxFactory != null)
				_jspxFactory.releasePageContext(pageContext);
		}
	}

	/**
	 * Runs the locale-detection tag, which has no body, with this request's page context and no
	 * parent tag. It returns true when the tag's end asks to skip the page, so the caller must
	 * return at once. The tag is released on both paths.
	 */
	private boolean _jspx_meth_isc_detectLocaleWithoutStruts_0(PageContext pageContext) throws Throwable {
		pageContext.getOut();
		DetectLocaleWithoutStrutsTag _tag = new DetectLocaleWithoutStrutsTag();
		_tag.setPageContext(pageContext);
		_tag.setParent(null);
		_tag.doStartTag();
		if (_tag.doEndTag() == Tag.SKIP_PAGE) {
			_tag.release();
			return true;
		}
		_tag.release();
		return false;
	}

	/**
	 * Same as the first helper; called only inside the right-to-left error block.
	 */
	private boolean _jspx_meth_isc_detectLocaleWithoutStruts_1(PageContext pageContext) throws Throwable {
		pageContext.getOut();
		DetectLocaleWithoutStrutsTag _tag = new DetectLocaleWithoutStrutsTag();
		_tag.setPageContext(pageContext);
		_tag.setParent(null);
		_tag.doStartTag();
		if (_tag.doEndTag() == Tag.SKIP_PAGE) {
			_tag.release();
			return true;
		}
		_tag.release();
		return false;
	}

	/**
	 * Same as the first helper; called only inside the left-to-right error block.
	 */
	private boolean _jspx_meth_isc_detectLocaleWithoutStruts_2(PageContext pageContext) throws Throwable {
		pageContext.getOut();
		DetectLocaleWithoutStrutsTag _tag = new DetectLocaleWithoutStrutsTag();
		_tag.setPageContext(pageContext);
		_tag.setParent(null);
		_tag.doStartTag();
		if (_tag.doEndTag() == Tag.SKIP_PAGE) {
			_tag.release();
			return true;
		}
		_tag.release();
		return false;
	}
}
