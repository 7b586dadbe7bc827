/*
 * Renders a fixed HTML error page. The service method writes a run of literal text chunks around a
 * locale-detection tag and then stops. The only per-request work is setting up and releasing the
 * page context and running that tag. The page context is created without an error page URL, so a
 * failure while rendering this page is passed to the page context's own exception handling rather
 * than forwarded to another page.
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

import org.apache.jasper.runtime.JspRuntimeLibrary;
import org.apache.jasper.runtime.ProtectedFunctionMapper;

public final class _error extends com.ibm.ws.jsp.runtime.HttpJspBase implements com.ibm.ws.jsp.runtime.JspClassInformation
{
  /**
   * Three entries, each a tag library descriptor path followed by '^'-separated timestamp fields.
   * The static block below fills them once.
   */
  private static String _jspx_dependants[] = new String[3];
  private static String _jspx_classVersion = new String("unknown");
  private static boolean _jspx_isDebugClassFile = false;

  /**
   * Returns the shared static array itself rather than a copy, so a caller that changes an element
   * changes it for every instance.
   */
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
  /**
   * Runs once when the class loads, before any request can call getDependants.
   */
  static
  {
_jspx_dependants[0] = "/WEB-INF/tld/struts-bean.tld^1297357080000^Thu Feb 10 11:58:00 EST 2011";
    _jspx_dependants[1] = "/WEB-INF/tld/struts-html.tld^1297357080000^Thu Feb 10 11:58:00 EST 2011";
    _jspx_dependants[2] = "/WEB-INF/tld/struts-logic.tld^1297357080000^Thu Feb 10 11:58:00 EST 2011";
  }

  /**
   * Simple constructor.
   */
  public _error()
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
    // Reads the throwable that the request carries for an error page. Nothing below reads it
    // again.
    Throwable pageException = JspRuntimeLibrary.getThrowable(request);
    Object page = this;
    javax.servlet.jsp.JspWriter _jspx_out = null;
    

    try {
      _jspxFactory = JspFactory.getDefaultFactory();
      response.setContentType("text/html; charset=UTF-8");
      
      // Arguments in order: no error page URL, a session is required, an 8192-character buffer,
      // and autoflush on.
      pageContext = _jspxFactory.getPageContext(this, request, response,
      			/*errorPageURL*/null, true, 8192, true);
      ServletContext application = pageContext.getServletContext();
      ServletConfig config = pageContext.getServletConfig();
      session = pageContext.getSession();
      javax.servlet.jsp.JspWriter out = pageContext.getOut();
      // Kept in a variable declared outside the try block so that the catch block can still reach
      // the writer and clear its buffer.
      _jspx_out = out;

      

      out.write(_jsp_string1);
      out.write(_jsp_string1);
      out.write(_jsp_string1);
      out.write(_jsp_string1);
      out.write(_jsp_string1);
      out.write(_jsp_string2);
      out.write(_jsp_string3);
      out.write(_jsp_string1);
      out.write(_jsp_string2);
      out.write(_jsp_string4);
      out.write(_jsp_string1);
      out.write(_jsp_string1);
      out.write(_jsp_string1);
      out.write(_jsp_string1);
      out.write(_jsp_string5);
      out.write(_jsp_string6);
      out.write(_jsp_string1);
      // A true result means the tag ended with SKIP_PAGE, so the rest of the page is dropped. The
      // finally block still releases the page context.
      if (_jspx_meth_isc_detectLocale_0(pageContext))
        return;
      out.write(_jsp_string1);
      out.write(_jsp_string1);
    } catch (Throwable t) {
      // SkipPageException is a deliberate stop, not an error. Any other throwable first has its
      // unsent buffered output discarded, so half-written HTML is not sent ahead of the error
      // handling.
      if (!(t instanceof SkipPageException)){
        JspWriter out = _jspx_out;
        // A buffer size of 0 means the writer is unbuffered and there is nothing to clear.
        if (out != null && out.getBufferSize() != 0)
          out.clearBuffer();
        if (pageContext != null) pageContext.handlePageException(t);
      }
      else if (t instanceof com.ibm.ws.jsp.runtime.WsSkipPageException) {
        ((com.ibm.ws.jsp.runtime.WsSkipPageException)t).printStackTraceIfTraceEnabled();
      }
      
    } finally {
      // Runs on normal completion, on the early return and after an exception, so the page context
      // is always given back to the factory.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }
  private static final char _jsp_string1[] = "\n".toCharArray();
  private static final char _jsp_string2[] = "<!-- Indus ".toCharArray();
  private static final char _jsp_string3[] = " -->\n<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\">\n\n".toCharArray();
  private static final char _jsp_string4[] = " -->\n\n".toCharArray();
  private static final char _jsp_string5[] = "\n\n".toCharArray();
  /**
   * Written between the locale tag and the surrounding newlines. The text is an HTML comment, so
   * the browser shows none of it.
   */
  private static final char _jsp_string6[] = "<!--\n   Simple error page for reporting application errors.\n   This error page is called when a servlet throws an Exception, or by calling\n   response.sendError().  Error pages can use the request-scoped bean named\n   \"ErrorReport\" to get more information about the error.\n--->".toCharArray();
  private static ProtectedFunctionMapper _jspx_fnmap = null;

  /**
   * Runs one tag through its lifecycle: page context, no parent, doStartTag, doEndTag, release.
   * Both branches ignore the body and differ only by structure. The method returns true only when
   * doEndTag answers SKIP_PAGE, and it calls release on every path before returning.
   */
  private boolean _jspx_meth_isc_detectLocale_0(PageContext _jspx_page_context)
          throws Throwable
        {
          PageContext pageContext = _jspx_page_context;
          JspWriter out = _jspx_page_context.getOut();
          //  isc:detectLocale
          com.ibm.ws.console.taglib.common.DetectLocaleTag _jspx_th_isc_detectLocale_0 = new com.ibm.ws.console.taglib.common.DetectLocaleTag();
          _jspx_th_isc_detectLocale_0.setPageContext(_jspx_page_context);
          _jspx_th_isc_detectLocale_0.setParent(null);
          int  _jspx_eval_isc_detectLocale_0 = _jspx_th_isc_detectLocale_0.doStartTag();
          if (_jspx_eval_isc_detectLocale_0 != javax.servlet.jsp.tagext.Tag.SKIP_BODY) {
            if (_jspx_th_isc_detectLocale_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
              _jspx_th_isc_detectLocale_0.release();
                      return true;
            }
            _jspx_th_isc_detectLocale_0.release();
            return false;
          }
          if (_jspx_th_isc_detectLocale_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
            _jspx_th_isc_detectLocale_0.release();
            return true;
          }
          _jspx_th_isc_detectLocale_0.release();
          return false;
        }
}
