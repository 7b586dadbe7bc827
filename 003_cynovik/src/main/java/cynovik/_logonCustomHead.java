/*
 * Writes a head fragment. It loads the brand message bundle for the request's locale and prints
 * its "brand.isclite.title" entry inside a title element, followed by a space and a console
 * identifier. It then writes fixed markup that ends with the literal text "<isc:buildCSSPath/>",
 * sent as plain characters. Line breaks in the output are CRLF.
 */
package cynovik;

import java.io.IOException;
import java.util.Locale;
import java.util.ResourceBundle;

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

public final class _logonCustomHead extends com.ibm.ws.jsp.runtime.HttpJspBase implements com.ibm.ws.jsp.runtime.JspClassInformation
{
  /**
   * Never assigned, so getDependants always returns null for this class.
   */
  private static String[] _jspx_dependants;
  public String[] getDependants()
  {
    return _jspx_dependants;
  }
  private static String _jspx_classVersion = new String("unknown");
  private static boolean _jspx_isDebugClassFile = false;
  public String getVersionInformation()
  {
    return _jspx_classVersion;
  }
  public boolean isDebugClassFile()
  {
    return _jspx_isDebugClassFile;
  }  
  public _logonCustomHead()
  {
	super();
  }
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
      // Sets no charset, unlike the content type used by the other pages.
      response.setContentType("text/html");
      pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);
      ServletContext application = pageContext.getServletContext();
      ServletConfig config = pageContext.getServletConfig();
      session = pageContext.getSession();
      javax.servlet.jsp.JspWriter out = pageContext.getOut();
      _jspx_out = out;
      
      
      
      out.write(_jsp_string1);
      out.write(_jsp_string1);
      // Under the servlet API, getLocale falls back to the server's default locale when the
      // request sends no Accept-Language header. The bundle lookup throws MissingResourceException
      // if no bundle exists for that name and locale.
      Locale brLocale = request.getLocale();
			ResourceBundle bundle = ResourceBundle.getBundle(com.ibm.isclite.runtime.Constants.BRAND_MESSAGES, brLocale);
			
      out.write(_jsp_string2);
      // getString throws MissingResourceException for a missing key. Since no error page URL is
      // set, that exception goes to the catch block and the page context's default handling.
      out.print( bundle.getString("brand.isclite.title"));
      out.write(_jsp_string3);
      out.print( com.ibm.isclite.common.util.ConsoleIdUtil.getConsoleId(true, true) );
      out.write(_jsp_string4);
      
	
    } catch (Throwable t) {
      // After SkipPageException is ruled out, the buffer is cleared so that a partly written title
      // is not sent before the error is handled.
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
  private static final char _jsp_string1[] = "\r\n".toCharArray();
  private static final char _jsp_string2[] = "\r\n \r\n\t<title>\r\n\t\t".toCharArray();
  private static final char _jsp_string3[] = " ".toCharArray();
  private static final char _jsp_string4[] = "\r\n\t</title>        \r\n\r\n  <isc:buildCSSPath/>".toCharArray();
  private static ProtectedFunctionMapper _jspx_fnmap = null;
}
