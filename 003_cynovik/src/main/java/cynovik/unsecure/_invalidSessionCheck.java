/*
 * Serves an HTML fragment for the console logon page that reports an invalid session. A session
 * attribute, LOGON_JSP_INVALID_SESSION_FLAG, carries state between requests. A request to
 * /ibm/console/logon.jsp whose referer is one of the listed console actions sets it. A later
 * request that finds it set writes two message rows. Message texts come from a resource bundle
 * chosen by the request locale, and fixed markup is written from char arrays around the dynamic
 * values.
 */
package cynovik.unsecure;

import com.ibm.isclite.runtime.Constants;
import com.ibm.ws.jsp.runtime.HttpJspBase;
import com.ibm.ws.jsp.runtime.JspClassInformation;
import com.ibm.ws.jsp.runtime.WsSkipPageException;

import java.io.IOException;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.SkipPageException;

import org.apache.jasper.runtime.ProtectedFunctionMapper;

public final class _invalidSessionCheck
extends HttpJspBase
implements JspClassInformation
{
  private static String dependants[];
  
  public String[] getDependants() {
    return dependants;
  }
  private static String classVersion = new String("unknown");
  private static boolean debugClassFile = false;
  
  public String getVersionInformation() {
    return classVersion;
  }
  
  public boolean isDebugClassFile() {
    return debugClassFile;
  }
  
  /**
   * Fixed markup pieces. chunk1 to chunk4 are written first, chunk5 to chunk9 enclose the
   * alignment and message values printed between them, and chunk10 ends every response.
   */
  private static final char[] chunk1 = " \r\n".toCharArray();
  private static final char[] chunk2 = "\r\n\r\n".toCharArray();
  private static final char[] chunk3 = "\r\n<isc:bidiLayout>\r\n".toCharArray();
  private static final char[] chunk4 = "\r\n</isc:bidiLayout>\r\n<isc:detectLocaleWithoutStruts/>\r\n\r\n".toCharArray();
  private static final char[] chunk5 = "\r\n\t\t<tr>\r\n\t\t\t<td colspan=\"2\" align=\"".toCharArray();
  private static final char[] chunk6 = "\" class=\"validation-error\">\r\n\t\t\t\t<b>".toCharArray();
  private static final char[] chunk7 = "</b>\r\n\t\t\t</td>\r\n\t\t</tr>\r\n\t\t<tr>\r\n\t\t\t<td colspan=\"2\" align=\"".toCharArray();
  private static final char[] chunk8 = "\" class=\"validation-error\">\r\n\t\t\t\t".toCharArray();
  private static final char[] chunk9 = "\r\n\t\t\t</td>\r\n\t\t</tr>\r\n\t\t<tr>\r\n\t\t\t<td colspan=\"2\">\r\n\t\t\t\t&nbsp;\r\n\t\t\t</td>\r\n\t\t</tr>\r\n\r\n".toCharArray();
  private static final char[] chunk10 = "\r\n\r\n\r\n\r\n\t\r\n\r\n\r\n\r\n\r\n\r\n".toCharArray();
  
  private static ProtectedFunctionMapper functionMapper = null;
  
  public void _jspService(HttpServletRequest request, HttpServletResponse response)
    throws IOException, ServletException
  {
    JspFactory _jspxFactory = null;
    PageContext pageContext = null;
    Object page = null;
    JspWriter _jspx_out = null;
    try
    {
      _jspxFactory = JspFactory.getDefaultFactory();
      response.setContentType("text/html");
      // Asks for a session, an 8192-character buffer and auto-flush; the null error page URL means
      // no error page is set here.
      pageContext = _jspxFactory.getPageContext(this, request, response, null, true, 8192, true);
      
      pageContext.getServletContext();
      pageContext.getServletConfig();
      HttpSession session = pageContext.getSession();
      JspWriter out = pageContext.getOut();
      _jspx_out = out;
      
      out.write(chunk1);
      
      out.write(chunk2);
      
      String BIDI_LAYOUT_VALUE = "left";
      

      Locale LOCALE = request.getLocale();
      String BUNDLE_NAME = Constants.SECURITY_MESSAGES;
      // getBundle throws MissingResourceException when no bundle matches, which the catch below
      // passes to handlePageException.
      ResourceBundle RB = ResourceBundle.getBundle(BUNDLE_NAME, LOCALE);
      





      out.write(chunk3);
      
      // This unconditionally replaces "left", so both align attributes written below are "right".
      BIDI_LAYOUT_VALUE = "right";
      

      out.write(chunk4);
      

      String LOGON_JSP_U_PATH = "/logon.jsp";
      String WORKSPACE_CONTEXT_ROOT = "/ibm/console";
      String EXPECTED_REFERERS[] = { 
      
        "/pa.do", 
        "/nsc.do", 
        "/navigation.do", 
        "/home.do", 
        "/preference.do", 
        "/mfav.do", 
        "/cws.do", 
        "/cwm.do", 
        "/contentframe.do", 
        "/syncworkspace.do", 
        "/filterNav.do", 
        "/login.do" };
      // Showing the message needs both flags true, which only happens when the session flag was
      // already stored by an earlier request.
      boolean isDisplayInvalidSessionErrMsg = false;
      boolean isInvalidSession = false;
      
      HttpServletRequest req = request;
      
      String uri = req.getRequestURI();
      String referer = req.getHeader("referer");
      // getSession(true) creates a session when none exists.
      session = req.getSession(true);
      
      if (session == null) {
        System.err.println("logon.jsp error: HttpSession is null.");
      } else {
        Boolean isInvalidSessionAttr = (Boolean)session.getAttribute("LOGON_JSP_INVALID_SESSION_FLAG");
        
        // Boolean.TRUE read from the session means an earlier request marked it, so this request
        // displays the message.
        if ((isInvalidSessionAttr != null) && (isInvalidSessionAttr.booleanValue() == true))
        {

          isDisplayInvalidSessionErrMsg = true;
          isInvalidSession = true;
        }
        else if ((uri != null) && (referer != null) && (uri.startsWith(new StringBuffer(String.valueOf(WORKSPACE_CONTEXT_ROOT)).append(LOGON_JSP_U_PATH).toString())))
        {
          // Logon page reached from a console page: mark the session so the message shows on the next request
          String urlNoSchema = referer.substring(referer.indexOf("://") + "://".length());
          String refererFullPath = urlNoSchema.indexOf("/") < 0 ? "" : urlNoSchema.substring(urlNoSchema.indexOf("/"));
          if (refererFullPath.startsWith(WORKSPACE_CONTEXT_ROOT)) {
            String refererRelativePath = refererFullPath.substring(WORKSPACE_CONTEXT_ROOT.length());
            for (int i = 0; i < EXPECTED_REFERERS.length; i++) {
              if (refererRelativePath.startsWith(EXPECTED_REFERERS[i])) {
                isDisplayInvalidSessionErrMsg = true;
                // isInvalidSession stays false, so this request writes no message; the stored flag
                // makes the next request show it.
                session.setAttribute("LOGON_JSP_INVALID_SESSION_FLAG", new Boolean(true));
                break;
              }
            }
          }
        }
      }
      if ((isDisplayInvalidSessionErrMsg == true) && (isInvalidSession == true))
      {
        out.write(chunk5);
        out.print(BIDI_LAYOUT_VALUE);
        out.write(chunk6);
        out.print(RB.getString("desc.session.invalid.text"));
        out.write(chunk7);
        out.print(BIDI_LAYOUT_VALUE);
        out.write(chunk8);
        out.print(RB.getString("msg.invalid.session.text"));
        out.write(chunk9);
      }
      out.write(chunk10);
      
    }
    catch (Throwable t)
    {
      // Other errors discard buffered output so a partial page is not sent before the page
      // context's error handling runs. A plain SkipPageException ends the page silently.
      if (!(t instanceof SkipPageException)) {
        JspWriter out = _jspx_out;
        if ((out != null) && (out.getBufferSize() != 0))
          out.clearBuffer();
        if (pageContext != null) pageContext.handlePageException(t);
      } else if ((t instanceof WsSkipPageException)) {
        ((WsSkipPageException)t).printStackTraceIfTraceEnabled();
      }
    } finally {
      // Runs on success and failure so the page context is handed back to the factory.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(pageContext);
    }
  }
}
