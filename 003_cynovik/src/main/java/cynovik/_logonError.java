/*
 * Renders the HTML page shown after a failed console logon. The page has a localized title, a
 * banner, the login-failure message with an error icon, an OK button that submits back to
 * logon.jsp, and an optional branding message read from a resource bundle in a configurable
 * directory. _jspService writes the fixed markup fragments held in the TEXT constants, interleaved
 * with localized strings and request values. The two private helpers run custom tags and report
 * whether a tag asked for the rest of the page to be skipped. The bidi layout tag's body decides
 * rightToLeft and tableDirection, and these later choose mirrored banner, icon and alignment
 * markup.
 */
package cynovik;

import com.ibm.isclite.common.util.ComponentPackUtil;
import com.ibm.isclite.common.util.ConsoleIdUtil;
import com.ibm.isclite.runtime.Constants;
import com.ibm.isclite.runtime.CoreException;
import com.ibm.isclite.runtime.aggregation.tags.BidiLayoutTag;
import com.ibm.isclite.runtime.navigation.tags.BuildPathToCSS;
import com.ibm.isclite.service.ServiceManager;
import com.ibm.isclite.service.datastore.consoleproperties.ConsolePropertiesService;
import com.ibm.isclite.service.datastore.consoleproperties.ConsolePropertiesServiceImpl;
import com.ibm.ws.console.taglib.common.DetectLocaleWithoutStrutsTag;
import com.ibm.ws.jsp.runtime.HttpJspBase;
import com.ibm.ws.jsp.runtime.JspClassInformation;
import com.ibm.ws.jsp.runtime.WsSkipPageException;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.SkipPageException;
import javax.servlet.jsp.tagext.BodyTag;
import javax.servlet.jsp.tagext.Tag;

import org.apache.jasper.runtime.ProtectedFunctionMapper;

public final class _logonError extends HttpJspBase implements JspClassInformation{

	public String[] getDependants() {
		return _jspx_dependants;
	}

	public String getVersionInformation() {
		return classVersion;
	}
	
	public boolean isDebugClassFile() {
		return debugClassFile;
	}
	
	private static String[] _jspx_dependants;
	/** This will store the version information about the class files. */
	private static String classVersion = new String("unknown");
	/** This will store the debug flag. */
	private static boolean debugClassFile = false;
	private static ProtectedFunctionMapper _jspx_fnmap = null;

	/**
	 * Gets a page context and writer, writes the page in order, and on any Throwable other than a
	 * skip either discards unflushed output or hands the error to the page context; the page
	 * context is released in finally on every path.
	 */
	public void _jspService(HttpServletRequest request, HttpServletResponse response)
		  throws IOException, ServletException {

		JspFactory _jspxFactory = null;
		javax.servlet.jsp.PageContext pageContext = null;
		javax.servlet.jsp.JspWriter out = null;
		JspWriter _jspx_out = null;
		javax.servlet.jsp.PageContext _jspx_page_context = null;

			// true when the bidi layout tag switches the page to right-to-left
			boolean rightToLeft = false;

		try {
			_jspxFactory = javax.servlet.jsp.JspFactory.getDefaultFactory();
			// Set before the page context and writer are obtained, so the UTF-8 charset applies to
			// everything written afterwards.
			response.setContentType("text/html; charset=UTF-8");
			// No error page URL, a session is required, an 8192-character buffer and autoflush;
			// output still in that buffer is what clearBuffer discards in the catch block.
			pageContext = _jspxFactory.getPageContext(this, request, response,
			null, true, 8192, true);
			_jspx_page_context = pageContext;
			pageContext.getServletContext();
			pageContext.getServletConfig();
			pageContext.getSession();
			out = pageContext.getOut();
			_jspx_out = out;
		
			// These writes only emit line breaks around the doctype held in TEXT2; they change
			// whitespace, not structure.
			out.write(TEXT1);
			out.write(TEXT1);
			out.write(TEXT1);
			out.write(TEXT1);
			out.write(TEXT2);
			out.write(TEXT1);
			out.write(TEXT1);
			out.write(TEXT1);
			out.write(TEXT1);
			out.write(TEXT3);
			out.write(TEXT3);
			out.write(TEXT1);
			out.write(TEXT1);
			out.write(TEXT1);
			out.write(TEXT1);
			out.write(TEXT1);
			out.write(TEXT1);
			out.write(TEXT1);
			out.write(TEXT1);
			out.write(TEXT1);
			out.write(TEXT1);
			out.write(TEXT1);
			out.write(TEXT3);
		
			java.util.Locale locale = request.getLocale();
			// A missing security messages bundle throws MissingResourceException here, before any
			// dynamic markup is written, and the outer catch passes it to handlePageException.
			ResourceBundle resourceBundle = ResourceBundle.getBundle(Constants.SECURITY_MESSAGES,locale);
		
			out.write(TEXT4);
			// Printed through Locale.toString into the html lang attribute, so a request for en-US
			// yields lang="en_US".
			out.print( locale);
			out.write(TEXT5);
			out.print( resourceBundle.getString("msg.isclite.title"));
			out.write(TEXT6);
			// The title reads as the localized title, a space from TEXT6, then the console id.
			out.print( ConsoleIdUtil.getConsoleId(true, true));
			out.write(TEXT7);
			
			// A true result means the CSS tag returned SKIP_PAGE; nothing after the title is then
			// written, and the head is never closed. The two nested ifs opened here end just
			// before the catch block.
			if(!buildCssPath(pageContext)){		
			out.write(TEXT8);
			// Runs after the body has opened; a true result likewise stops the page at this point.
			if(!detectLocaleWithoutStruts(pageContext)){		
			out.write(TEXT3);
			
		
		// Defaults for a left-to-right page, kept unless the bidi tag evaluates its body.
		rightToLeft = false;
		String tableDirection = "left";
		
			out.write(TEXT3);
			
			BidiLayoutTag _jspx_th_isc_bidiLayout_0 = new BidiLayoutTag();
      _jspx_th_isc_bidiLayout_0.setPageContext(_jspx_page_context);
      _jspx_th_isc_bidiLayout_0.setParent(null);
      int _jspx_eval_isc_bidiLayout_0 = _jspx_th_isc_bidiLayout_0.doStartTag();
      // The body runs only when the tag evaluates it. Running it is the only place that sets
      // rightToLeft and tableDirection, so a left-to-right page keeps "left" and the first
      // banner layout.
      if (_jspx_eval_isc_bidiLayout_0 != Tag.SKIP_BODY) {
        do {
          out.write(TEXT1);
					rightToLeft = true;
					tableDirection = "right";
					out.write(TEXT1);
          int evalDoAfterBody = _jspx_th_isc_bidiLayout_0.doAfterBody();
          if (evalDoAfterBody != BodyTag.EVAL_BODY_AGAIN)
            break;
        } while (true);
      }
      // SKIP_PAGE from the tag ends the response at the banner; the finally block still releases
      // the page context.
      if (_jspx_th_isc_bidiLayout_0.doEndTag() == Tag.SKIP_PAGE) {
        _jspx_th_isc_bidiLayout_0.release();
        return;
      }
      _jspx_th_isc_bidiLayout_0.release();
  		out.write(TEXT9);
		
			// Right-to-left puts the mosaic image on the left, the title in the centre and the
			// title image on the right; the else branch mirrors that order.
			if(rightToLeft){
		
				out.write(TEXT10);
				out.print( request.getContextPath());
				out.write(TEXT11);
				out.print( ConsoleIdUtil.getConsoleId(true, true));
				out.write(TEXT12);
				out.print( resourceBundle.getString("msg.isclite.title"));
				out.write(TEXT13);
				out.print( resourceBundle.getString("msg.isclite.title"));
				out.write(TEXT14);
				out.print( request.getContextPath());
				out.write(TEXT15);
		
			}else{
		
				out.write(TEXT16);
				out.print( resourceBundle.getString("msg.isclite.title"));
				out.write(TEXT13);
				out.print( resourceBundle.getString("msg.isclite.title"));
				out.write(TEXT14);
				out.print( request.getContextPath());
				out.write(TEXT17);
				out.print( ConsoleIdUtil.getConsoleId(true, true));
				out.write(TEXT18);
				out.print(  request.getContextPath());
				out.write(TEXT19);
		
			}
		
			out.write(TEXT20);
			// The form submits by GET to the context path plus /logon.jsp, for example "/console"
			// gives "/console/logon.jsp".
			out.print( request.getContextPath());
			out.write(TEXT21);
			// The align attribute is added only when a component pack is installed; otherwise the
			// table carries no alignment attribute.
			if(ComponentPackUtil.isComponentPackInstalled()){
			out.write(TEXT22);
			out.print(tableDirection);
			out.write(TEXT23);
			}
			out.write(TEXT24);
			out.print(tableDirection);
			out.write(TEXT25);
   
		 // Right-to-left writes the failure text before the error icon, left-to-right writes the
		 // icon first; both use the same message for the icon's alt and title.
		 if(rightToLeft){ 
		
			out.write(TEXT26);
			out.print ( resourceBundle.getString("error.login.failure"));
			out.write(TEXT27);
			out.print( resourceBundle.getString("error.login.failure"));
			out.write(TEXT13);
			out.print( resourceBundle.getString("error.login.failure"));
			out.write(TEXT28);
			// The slash is written separately because TEXT29 and TEXT30 begin with "images/".
			out.print(request.getContextPath());
			out.write("/");
			out.write(TEXT29);
		   }else { 
	
			out.write(TEXT27);
			out.print( resourceBundle.getString("error.login.failure"));
			out.write(TEXT13);
			out.print( resourceBundle.getString("error.login.failure"));
			out.write(TEXT28);
			out.print(request.getContextPath());
			out.write("/");
			out.write(TEXT30);
			out.print ( resourceBundle.getString("error.login.failure"));
			out.write(TEXT1);
	
		   } 
	
			// OK button row; the button's id "other" is the element the closing script focuses.
			out.write(TEXT31);
			out.print(tableDirection);
			out.write(TEXT32);
			out.print( resourceBundle.getString("button.ok"));
			out.write(TEXT33);
			out.print( resourceBundle.getString("button.ok"));
			out.write(TEXT34);
			out.print( resourceBundle.getString("button.ok"));
			out.write(TEXT35);
			out.write(TEXT36);
			out.write(TEXT37);
			   
		// Empty defaults, so a failed property read leads to an empty login message rather than an
		// error.
		String bundleDirectory = "";
		String bundleFile = "";
		String bundleKey = "";
		
		ConsolePropertiesService consolePropertiesService = null;
		// If the service registry cannot supply the properties service, a directly built
		// implementation is initialised with null arguments; an init failure is ignored and
		// properties are still read from that instance.
		try {
			consolePropertiesService = 
			(ConsolePropertiesService)ServiceManager.getService("com.ibm.isclite.service.datastore.consoleproperties.ConsolePropertiesService");
		}
		catch (CoreException e1) {
			consolePropertiesService = new ConsolePropertiesServiceImpl();
			try {
				consolePropertiesService.init(null, null);
			}
			catch (CoreException e2) {
			}
		}
		
	
		// Any exception while reading the three properties resets all three to empty strings, so a
		// partial configuration is never used.
		try {
			//Get the consoleproperties	
			bundleDirectory = 
				consolePropertiesService.getConsoleProperty("ISC.CONSOLE.LOGIN.BRANDING.MESSAGE.DIR");
		    bundleFile = 
		    	consolePropertiesService.getConsoleProperty("ISC.CONSOLE.LOGIN.BRANDING.MESSAGE.FILE");
		    bundleKey =  
		    	consolePropertiesService.getConsoleProperty("ISC.CONSOLE.LOGIN.BRANDING.MESSAGE.KEY");
		//End the consoleproperties	   
		} catch (Exception e) {
			 bundleDirectory = "";
				bundleFile = "";
				bundleKey =  "";
		}
			 		String installRoot = System.getProperty("com.ibm.isclite.home");
			 		// The bundle directory is resolved under the install root taken from a system
			 		// property, for example "/opt/isc" and "branding" give "/opt/isc//branding".
			 		String fullPath = installRoot + "//" + bundleDirectory;
			 		ResourceBundle rb = null;
					ClassLoader   loginClassLoader = null;
					String loginMessage = "";
					try{
						File bundleDir = new File(fullPath);
						URL[] bundleDirUrls = new URL[]{ bundleDir.toURI().toURL() };
						// File.toURI ends the URL with a slash only for an existing directory,
						// which URLClassLoader needs in order to search it as a directory;
						// otherwise the lookup below finds nothing and the message stays empty.
						loginClassLoader = new URLClassLoader(bundleDirUrls);
						// Bundle lookup uses the request locale with the standard fallback through
						// less specific locales, the default locale and the base bundle; a missing
						// key also throws MissingResourceException.
						rb = ResourceBundle.getBundle(bundleFile,request.getLocale(),loginClassLoader);
						loginMessage = rb.getString(bundleKey);	
					}
					/* No login message bundle for the requested locale: look up the English one */
					catch (MissingResourceException re){
						try{
							// Retries with English unless the request locale is the Locale.ENGLISH
							// constant itself; a failure in the retry leaves loginMessage empty.
							if (request.getLocale() != Locale.ENGLISH){
								rb = ResourceBundle.getBundle(bundleFile,Locale.ENGLISH,loginClassLoader);
								loginMessage = rb.getString(bundleKey);
							}
						}catch (MissingResourceException ree){
							// eat the exception
						}
					} catch (MalformedURLException me){
						
					}
			
			out.write(TEXT38);
			// The message row is written only for a non-empty message, which is printed into a
			// read-only textarea aligned by tableDirection.
			if(loginMessage!=null && loginMessage.length()>0){    
			out.write(TEXT39);
			out.print(tableDirection);
			out.write(TEXT40);
			out.print(loginMessage);
			out.write(TEXT41);
			}
			out.write(TEXT42);
			out.write(TEXT43);
			// Closes the form and both tables, then adds a script that focuses the OK button once
			// the page loads.
			out.write(TEXT44);
			out.write(TEXT45);
			out.write(TEXT46);
			}
			}
			
		}catch (Throwable t) {
	
			// A skip needs no error handling; the WebSphere variant only prints its stack trace
			// when tracing is enabled.
			if (t instanceof SkipPageException){
				if (t instanceof WsSkipPageException)
				{
					WsSkipPageException wspe = (WsSkipPageException) t;
					wspe.printStackTraceIfTraceEnabled();
				}
		  	} else{
		  		javax.servlet.jsp.JspWriter out2 = _jspx_out;
		  		// Only output still buffered can be discarded; whatever autoflush has already sent
		  		// stays in the response.
		  		if (out2 != null && out2.getBufferSize() != 0){
		  			out2.clearBuffer();
		  		}
		  		if (pageContext != null){
		  			pageContext.handlePageException(t);
		  		}
		  	}
		} finally {
			// Runs after normal completion, after the early return on SKIP_PAGE and after handled
			// errors alike.
			if (_jspxFactory != null){
				_jspxFactory.releasePageContext(_jspx_page_context);
			}
		}
	}
	

	/**
	 * Runs the CSS path tag with no attributes and no body, releases it on both paths, and returns
	 * true only when doEndTag asks to skip the rest of the page.
	 */
	private boolean buildCssPath(PageContext pageContext) throws Throwable {
	
		pageContext.getOut();
	
		BuildPathToCSS _jspx_th_isc_buildPathToCSS_0 = new BuildPathToCSS();
		_jspx_th_isc_buildPathToCSS_0.setPageContext(pageContext);
		_jspx_th_isc_buildPathToCSS_0.setParent(null);
		_jspx_th_isc_buildPathToCSS_0.doStartTag();
		if (_jspx_th_isc_buildPathToCSS_0.doEndTag() == Tag.SKIP_PAGE)  
		{
		  _jspx_th_isc_buildPathToCSS_0.release();
		  return true;
		}
		_jspx_th_isc_buildPathToCSS_0.release();
		return false;
		}

/**
 * Same pattern as buildCssPath for the locale detection tag: a true result means the tag returned
 * SKIP_PAGE.
 */
private boolean detectLocaleWithoutStruts(PageContext pageContext) throws Throwable {

	pageContext.getOut();

	DetectLocaleWithoutStrutsTag _jspx_th_isclite_detectLocaleWithoutStruts_0 = new DetectLocaleWithoutStrutsTag();
	_jspx_th_isclite_detectLocaleWithoutStruts_0.setPageContext(pageContext);
	_jspx_th_isclite_detectLocaleWithoutStruts_0.setParent(null);
	_jspx_th_isclite_detectLocaleWithoutStruts_0.doStartTag();
	if (_jspx_th_isclite_detectLocaleWithoutStruts_0.doEndTag() == Tag.SKIP_PAGE)  
	{
	  _jspx_th_isclite_detectLocaleWithoutStruts_0.release();
	  return true;
	}
	_jspx_th_isclite_detectLocaleWithoutStruts_0.release();
	return false;
}

/**
 * Fixed markup fragments written between dynamic values; fragments such as TEXT13 and TEXT14 join
 * the alt, title and src values inside single quotes, so their order in the write sequence
 * matters.
 */
private static final char[] TEXT1 = "\n".toCharArray();
private static final char[] TEXT2 = "\n\n<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\">\n ".toCharArray();
private static final char[] TEXT3 = "\n\n".toCharArray();
private static final char[] TEXT4 = "\n\n \n\n<html lang=\"".toCharArray();
private static final char[] TEXT5 = "\">\n<head>\n    <META HTTP-EQUIV=\"Content-Type\" CONTENT=\"text/html; charset=UTF-8\">\n    <META HTTP-EQUIV=\"Expires\" CONTENT=\"0\">\n    \n    <title>".toCharArray();
private static final char[] TEXT6 = " ".toCharArray();
private static final char[] TEXT7 = "</title>\n\n     ".toCharArray();
private static final char[] TEXT8 = "\n\n\n</head>\n\n    <body>\n".toCharArray();
private static final char[] TEXT9 = "\n\n        <table width=\"100%\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\" class=\"wpsBannerEnclosure\">\n\n        <tr>\n".toCharArray();
private static final char[] TEXT10 = "\n         <td height=\"35\" align=\"left\"  bgcolor=\"#F5F5F5\"><img alt='IBM' title='IBM' src='".toCharArray();
private static final char[] TEXT11 = "/images/iscbanner-mosaic.gif'/></td>\n         <td height=\"35\" align=\"center\" bgcolor=\"#F5F5F5\">".toCharArray();
private static final char[] TEXT12 = "</td>\n         <td height=\"35\" align=\"right\" bgcolor=\"#F5F5F5\"><img alt='".toCharArray();
private static final char[] TEXT13 = "' title='".toCharArray();
private static final char[] TEXT14 = "' src='".toCharArray();
private static final char[] TEXT15 = "/images/iscbannerLeft-.gif'/></td>\n".toCharArray();
private static final char[] TEXT16 = "\n    <td height=\"35\" align=\"left\" bgcolor=\"#F5F5F5\"><img alt='".toCharArray();
private static final char[] TEXT17 = "/images/iscbannerLeft-.gif'/></td>\n    <td height=\"35\" align=\"center\" bgcolor=\"#F5F5F5\">".toCharArray();
private static final char[] TEXT18 = "</td>\n    <td height=\"35\" align=\"right\"  bgcolor=\"#F5F5F5\"><img alt='IBM' title='IBM' src='".toCharArray();
private static final char[] TEXT19 = "/images/iscbanner-mosaic.gif'/></td>\n".toCharArray();
private static final char[] TEXT20 = "\n\n        </tr>\n    </table>\n\n\n\n\n\n    <table bgcolor=\"#E8E8E8\" border=\"0\" cellpadding=\"5\" cellspacing=\"0\" width=\"100%\" height=\"100%\">\n        <tr>\n            <td VALIGN=\"top\" WIDTH=\"100%\" class=\"login-background\" ><BR>\n                <BR>\n                <BR>\n                <BR>\n                <form name=\"logonForm\" action=\"".toCharArray();
private static final char[] TEXT21 = "/logon.jsp\" method=\"get\">\n                    <table ".toCharArray();
/**
 * Written between "<table " and tableDirection, giving align="left" or align="right" only in the
 * component pack case.
 */
private static final char[] TEXT22 = " align=\"".toCharArray();
private static final char[] TEXT23 = "\" ".toCharArray();
private static final char[] TEXT24 = " border=\"0\" cellpadding=\"0\" cellspacing=\"0\" >\n                        <tr>\n                            <td align=\"".toCharArray();
private static final char[] TEXT25 = "\" valign=\"top\" width=\"33%\" class=\"wpsLoginText\" nowrap >\n                                <span class='validation-error'>\n".toCharArray();
private static final char[] TEXT26 = "\n                ".toCharArray();
private static final char[] TEXT27 = "\n                <img alt='".toCharArray();
private static final char[] TEXT28 = "' align=\"baseline\" height=\"16\" width=\"16\" src=\"".toCharArray();
private static final char[] TEXT29 = "images/Error.gif\"/>\n".toCharArray();
private static final char[] TEXT30 = "images/Error.gif\"/>\n                ".toCharArray();
/**
 * Closes the error message cell and opens the button cell, whose align value follows next.
 */
private static final char[] TEXT31 = "\n                                </span>\n                            </td>\n                        </tr>\n\n                        <tr>\n                            <td align=\"".toCharArray();
private static final char[] TEXT32 = "\" valign=\"top\" class=\"wpsLoginText\" nowrap ><BR>\n                                <BR>\n                                <input type=\"submit\" name=\"action\" class=\"buttons\" id=\"other\" alt=\"".toCharArray();
private static final char[] TEXT33 = "\" title=\"".toCharArray();
private static final char[] TEXT34 = "\" value=\"".toCharArray();
private static final char[] TEXT35 = "\">\n                            </td>\n                        </tr>\n\n\t           ".toCharArray();
private static final char[] TEXT36 = "<!-- (jdoe): Add Login Message to the login screen -->".toCharArray();
private static final char[] TEXT37 = "\n\t\t   ".toCharArray();
private static final char[] TEXT38 = "\n\t        ".toCharArray();
private static final char[] TEXT39 = "\n\t\t  <tr>\n\t\t\t<td align=\"".toCharArray();
/**
 * Opens the read-only textarea; the login message is printed straight after this fragment and
 * TEXT41 closes it.
 */
private static final char[] TEXT40 = "\" CLASS=\"wpsLoginText\">\n\t\t\t   <br>\n\t\t\t   <p>\n\n\t\t\t  <textarea rows=\"13\" cols=\"75%\" readonly=\"true\">".toCharArray();
private static final char[] TEXT41 = "\n\t\t\t  </textarea>\n\n\t\t\t</td>\n\n    \t\t  </tr>\n\t        ".toCharArray();
private static final char[] TEXT42 = "\n\t\t  ".toCharArray();
private static final char[] TEXT43 = "<!-- End (jdoe -->".toCharArray();
private static final char[] TEXT44 = "\n                    </table>\n                </FORM>\n            </td>\n        </tr>\n    </table>\n\n\t\t  <script language=\"JavaScript\" type=\"text/javascript\">\n\t\t    ".toCharArray();
private static final char[] TEXT45 = "<!--\n\t\t      document.logonForm.other.focus();\n\t\t    // -->".toCharArray();
private static final char[] TEXT46 = "\n\t\t  </script>\n\t\t  \n    </body>\n</html>\n".toCharArray();
}
