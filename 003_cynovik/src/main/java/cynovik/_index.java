/*
 * Serves the console entry page. After writing whitespace and running a locale-detection tag, it
 * makes up to two redirect decisions. If a component pack is installed and the session holds a
 * pending redirect URL, that URL is removed from the session and the client is redirected there,
 * ending the request. Otherwise, if security is enabled, the client is redirected to the login
 * action. The page then inserts the Tiles definition "console.login". Uncaught errors are sent to
 * /error.jsp.
 */
package cynovik;

import java.io.IOException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.SkipPageException;

import org.apache.jasper.runtime.ProtectedFunctionMapper;

public final class _index extends com.ibm.ws.jsp.runtime.HttpJspBase implements com.ibm.ws.jsp.runtime.JspClassInformation
{
  /**
   * One entry: the Tiles tag library descriptor path with '^'-separated timestamp fields, set in
   * the static block below.
   */
  private static String _jspx_dependants[] = new String[1];
  private static String _jspx_classVersion = new String("unknown");
  private static boolean _jspx_isDebugClassFile = false;

  public String[] getDependants()
  {
    return _jspx_dependants;
  }
  
  public String getVersionInformation()
  {
    return _jspx_classVersion;
  }
  
  public boolean isDebugClassFile()
  {
    return _jspx_isDebugClassFile;
  }  
  static
  {
_jspx_dependants[0] = "/WEB-INF/tld/tiles.tld^1297357080000^Thu Feb 10 11:58:00 EST 2011";
  }

  /**
   * Simple constructor.
   */
  public _index()
  {
	super();
  }

  /**
   * Service entry point for JSP/Servlet pages.
   * @param request the HttpServletRequest.
   * @param response the HttpServletResponse.
   * @exception IOException if an error occurs writing the response in a primitive way.
   * @exception ServletException if an error occurs otherwise.
   */
  public void _jspService(HttpServletRequest request, HttpServletResponse response)
	throws IOException, ServletException
  {
    JspFactory _jspxFactory = null;
    PageContext pageContext = null;
    HttpSession session = null;
    Throwable pageException = null;
    Object page = this;
    javax.servlet.jsp.JspWriter _jspx_out = null;
    

    try {
      _jspxFactory = JspFactory.getDefaultFactory();
      response.setContentType("text/html; charset=UTF-8");
      
      // Names /error.jsp as the error page. handlePageException in the catch block forwards
      // uncaught exceptions there.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			"/error.jsp", true, 8192, true);
      ServletContext application = pageContext.getServletContext();
      ServletConfig config = pageContext.getServletConfig();
      // Sessions are requested in the getPageContext call above. This session is read and changed
      // by the redirect logic further down.
      session = pageContext.getSession();
      javax.servlet.jsp.JspWriter out = pageContext.getOut();
      _jspx_out = out;

      

      out.write(_jsp_string1);
      out.write(_jsp_string1);
      out.write(_jsp_string1);
      out.write(_jsp_string1);
      out.write(_jsp_string2);
      out.write(_jsp_string1);
      out.write(_jsp_string1);
      out.write(_jsp_string3);
      out.write(_jsp_string1);
      out.write(_jsp_string1);
      out.write(_jsp_string1);
      // Returns immediately if the locale tag ends the page with SKIP_PAGE, before any redirect
      // check runs.
      if (_jspx_meth_isc_detectLocaleWithoutStruts_0(pageContext))
        return;
      out.write(_jsp_string1);
       	if(com.ibm.isclite.common.util.ComponentPackUtil.isComponentPackInstalled()){
       				// The session attribute carries a one-time redirect target. It is removed
       				// before sendRedirect, so only the first request after it is set is
       				// redirected. A later request finds null and goes on to the security check.
       				String redirectTo = (String) session.getAttribute("com.ibm.isc.xlaunch.redirect.url");
       				
       				if (redirectTo != null) {
           		    	session.removeAttribute("com.ibm.isc.xlaunch.redirect.url");
           				((HttpServletResponse) pageContext.getResponse()).sendRedirect(redirectTo);
           				// Ends the service method right after the redirect, so neither the
           				// security redirect nor the login tile runs on this path.
           				return;
       			    }
       	}
       	// Builds the target from the context path. For example, a context path of "/app" gives
       	// "/app/login.do?action=secure". No return follows this redirect, so execution continues
       	// to the login tile insert below.
       	if(com.ibm.isclite.indus.security.SecurityContext.isSecurityEnabled()){
       		((HttpServletResponse) pageContext.getResponse()).sendRedirect(request.getContextPath() + "/login.do?action=secure");
       	}
    
  
      out.write(_jsp_string3);
      // As with the locale tag, a true result means SKIP_PAGE, and the remaining newline is not
      // written.
      if (_jspx_meth_tiles_insert_0(pageContext))
        return;
      out.write(_jsp_string1);
    } catch (Throwable t) {
      // Non-skip errors have their buffered output cleared and are then handed to the page
      // context, which uses the /error.jsp setting given above.
      if (!(t instanceof SkipPageException)){
        JspWriter out = _jspx_out;
        if (out != null && out.getBufferSize() != 0)
          out.clearBuffer();
        if (pageContext != null) pageContext.handlePageException(t);
      }
      else if (t instanceof com.ibm.ws.jsp.runtime.WsSkipPageException) {
        ((com.ibm.ws.jsp.runtime.WsSkipPageException)t).printStackTraceIfTraceEnabled();
      }
      
    } finally {
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }
  private static final char _jsp_string1[] = "\n".toCharArray();
  private static final char _jsp_string2[] = "   ".toCharArray();
  private static final char _jsp_string3[] = "\n\n".toCharArray();
  private static ProtectedFunctionMapper _jspx_fnmap = null;

  /**
   * Runs the locale tag through doStartTag, doEndTag and release, with no parent and no body. The
   * method returns true only when doEndTag answers SKIP_PAGE, and it releases the tag on every
   * path.
   */
  private boolean _jspx_meth_isc_detectLocaleWithoutStruts_0(PageContext _jspx_page_context)
          throws Throwable
        {
          PageContext pageContext = _jspx_page_context;
          JspWriter out = _jspx_page_context.getOut();
          //  isc:detectLocaleWithoutStruts
          com.ibm.ws.console.taglib.common.DetectLocaleWithoutStrutsTag _jspx_th_isc_detectLocaleWithoutStruts_0 = new com.ibm.ws.console.taglib.common.DetectLocaleWithoutStrutsTag();
          _jspx_th_isc_detectLocaleWithoutStruts_0.setPageContext(_jspx_page_context);
          _jspx_th_isc_detectLocaleWithoutStruts_0.setParent(null);
          int  _jspx_eval_isc_detectLocaleWithoutStruts_0 = _jspx_th_isc_detectLocaleWithoutStruts_0.doStartTag();
          if (_jspx_eval_isc_detectLocaleWithoutStruts_0 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
            if (_jspx_th_isc_detectLocaleWithoutStruts_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
              _jspx_th_isc_detectLocaleWithoutStruts_0.release();
                      return true;
            }
            _jspx_th_isc_detectLocaleWithoutStruts_0.release();
            return false;
              }
          if (_jspx_th_isc_detectLocaleWithoutStruts_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
            _jspx_th_isc_detectLocaleWithoutStruts_0.release();
            return true;
          }
          _jspx_th_isc_detectLocaleWithoutStruts_0.release();
          return false;
        }

/**
 * Same lifecycle as the locale tag, but the tag is first configured with a definition name and
 * flushing. It returns true only if doEndTag answers SKIP_PAGE.
 */
private boolean _jspx_meth_tiles_insert_0(PageContext _jspx_page_context)
          throws Throwable
        {
          PageContext pageContext = _jspx_page_context;
          JspWriter out = _jspx_page_context.getOut();
          //  tiles:insert
          org.apache.struts.taglib.tiles.InsertTag _jspx_th_tiles_insert_0 = new org.apache.struts.taglib.tiles.InsertTag();
          _jspx_th_tiles_insert_0.setPageContext(_jspx_page_context);
          _jspx_th_tiles_insert_0.setParent(null);
          // Selects the Tiles definition named "console.login". setFlush(true) has the Struts
          // insert tag flush the output already written before it inserts the definition.
          _jspx_th_tiles_insert_0.setDefinition("console.login");
          _jspx_th_tiles_insert_0.setFlush(true);
          int  _jspx_eval_tiles_insert_0 = _jspx_th_tiles_insert_0.doStartTag();
          if (_jspx_eval_tiles_insert_0 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
            if (_jspx_th_tiles_insert_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
              _jspx_th_tiles_insert_0.release();
                      return true;
            }
            _jspx_th_tiles_insert_0.release();
            return false;
              }
          if (_jspx_th_tiles_insert_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
            _jspx_th_tiles_insert_0.release();
            return true;
          }
          _jspx_th_tiles_insert_0.release();
          return false;
        }
}
