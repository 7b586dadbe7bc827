/*
 * Renders an HTML 4.0 frameset page with a banner row above a two-column split of navigation and
 * content, plus, when a component pack is installed, a nested taskbar-and-work frameset.
 * _jspService builds the page in one pass. It writes the fixed character fragments from the static
 * arrays in order and splices in computed values: context-path URLs, frame sizes, and titles from
 * Struts bean:message tags run by small helper methods. ComponentPackUtil and several session
 * attributes pick the content URL, sizes and scrolling, and a bidi layout tag decides whether
 * navigation sits left or right of the content. Every helper returns true when its tag asks to
 * skip the page, and the caller then returns at once, leaving the finally block to release the
 * page context.
 */
package cynovik.secure.isclite.tiles;

import com.ibm.isclite.common.util.ComponentPackUtil;
import com.ibm.isclite.common.util.JSPReflectionHelper;
import com.ibm.isclite.runtime.ConstantsExt;
import com.ibm.isclite.runtime.aggregation.tags.BidiLayoutTag;
import com.ibm.ws.console.taglib.common.DetectLocaleTag;
import com.ibm.ws.jsp.runtime.HttpJspBase;
import com.ibm.ws.jsp.runtime.JspClassInformation;
import com.ibm.ws.jsp.runtime.WsSkipPageException;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.SkipPageException;
import javax.servlet.jsp.tagext.JspTag;
import javax.servlet.jsp.tagext.Tag;

import org.apache.jasper.runtime.ProtectedFunctionMapper;
import org.apache.struts.taglib.bean.MessageTag;
import org.apache.struts.taglib.html.HtmlTag;
import org.apache.struts.taglib.tiles.InsertTag;
import org.apache.struts.util.ResponseUtils;

/**
 * Servlet form of the frameset page. The container calls _jspService for each request, while the
 * three small accessors report static data fixed when the class loads.
 */
public final class _frameset
  extends HttpJspBase
  implements JspClassInformation
{
  
  /**
   * Four tag library descriptor entries, each a path followed by two caret-separated fields;
   * filled by the static block below.
   */
  private static String dependants[] = new String[4];
  private static String classVersion = "unknown";

  private static boolean debugClassFile = false;
  
  /**
   * Returns the static array itself rather than a copy, so anything written into it is seen by
   * every later caller.
   */
  public String[] getDependants() {
    return dependants;
  }

  public String getVersionInformation() {
    return classVersion;
  }
  
  static {
    // One entry per tag library the page uses: struts-bean, struts-html, isc and tiles.
    dependants[0]="/WEB-INF/tld/struts-bean.tld^1297357080000^Thu Feb 10 11:58:00 EST 2011";
    dependants[1]="/WEB-INF/tld/struts-html.tld^1297357080000^Thu Feb 10 11:58:00 EST 2011";
    dependants[2]="/WEB-INF/tld/isc.tld^1297357080000^Thu Feb 10 11:58:00 EST 2011";
    dependants[3]="/WEB-INF/tld/tiles.tld^1297357080000^Thu Feb 10 11:58:00 EST 2011";
  }
  
  public boolean isDebugClassFile() {
    return debugClassFile;
  }

public void _jspService(HttpServletRequest request, HttpServletResponse response)
		throws IOException, ServletException {

	JspFactory factory = null;
	PageContext pageContext = null;
	HttpSession session = null;

	JspWriter out = null;

	try {
		factory = JspFactory.getDefaultFactory();
		response.setContentType("text/html; charset=UTF-8");
		// The page context is requested with a session and an 8192-character auto-flushing buffer;
		// the buffer is what lets the catch block discard unsent output before error handling.
		pageContext = factory.getPageContext(this, request, response, null, true, 8192, true);
		// The servlet context and config are fetched and their results dropped; nothing below
		// reads them.
		pageContext.getServletContext();
		pageContext.getServletConfig();
		// The session is read directly below for the default view and the ISC.* layout flags.
		session = pageContext.getSession();
		out = pageContext.getOut();
		// Page prologue: a frameset doctype, a fixed HTML comment and blank lines, all written
		// before any tag runs.
		out.write(newline);
		out.write(doctypeHeader);
		out.write(newline);
		out.write(addNextLineComment);
		out.write(newline);
		out.write(newline);
		out.write(newline);
		out.write(newline);
		out.write(newline);
		out.write(newline);
		out.write(doubleNewline);
		//  html:html
		HtmlTag _jspx_th_html_html_0 = new HtmlTag();
		_jspx_th_html_html_0.setPageContext(pageContext);
		_jspx_th_html_html_0.setParent(null);
		_jspx_th_html_html_0.setLocale(true);
		if (_jspx_th_html_html_0.doStartTag() != Tag.SKIP_BODY) {
		do {
		out.write(headStart);
		// The head content comes from the tile.head Tiles definition. A true result means
		// SKIP_PAGE, so the method returns and only the finally block runs.
		if (_jspx_meth_tiles_insert_0(_jspx_th_html_html_0, pageContext))
			return;
		out.write(headEnd);
		if (_jspx_meth_isc_detectLocale_0(_jspx_th_html_html_0, pageContext))
			return;
		out.write(newline);
		// Defaults for both branches. taskRow is the navigation column width used in frameCols,
		// not a row. bannerRow and taskbarRow are row heights in pixels, and naviScroll is the
		// navigation frame's scrolling value.
		String tUrl=request.getContextPath()+"/secure/isclite/tiles/bannerframe.jsp";
		String naUrl=request.getContextPath()+"/nsc.do";
		String taUrl = request.getContextPath() + "/secure/isclite/tiles/taskbar.jsp";
		String taskRow = "25%";
		String bannerRow = "35";
		String taskbarRow = "43";
		String naviScroll = "auto";
		String cUrl = null;

		/* Check Component Pack Enablement*/
		if (ComponentPackUtil.isComponentPackInstalled()) {
		    // The content URL is chosen in this order: the xLaunch.url request attribute, then the
		    // DEFAULT_VIEW session attribute, then the welcome page.
		    String url = (String)request.getAttribute("xLaunch.url");
		    /*Use the url passed in the xLaunch.url request attribute, if any.*/
		    if (url!=null) {
		    	cUrl = url;
		    }
		    /*Otherwise, check if a default view has been specified.*/
		    else {
		    	String dv = (String)session.getAttribute(ConstantsExt.DEFAULT_VIEW);
			    if (!(dv!=null && !dv.equals(""))) { //default view has not been specified.
		    		cUrl = request.getContextPath() + "/navigation.do?" 
				    + "wpageid=com.ibm.isclite.welcomeportlet.layoutElement.A"
				    + "&moduleRef=com.ibm.isclite.ISCAdminPortlet";
		    	}
			    else {
			    	cUrl = request.getContextPath()+"/"+(String)session.getAttribute(ConstantsExt.DEFAULT_VIEW);
			    }
		    }
			/*If xLaunch.url was not present and the navigation area attribute is set, use the current page's url.*/
			if ((url==null) && ((String)session.getAttribute("ISC.showNavArea"))!=null) {
		    	HttpServletRequest req = (HttpServletRequest) pageContext.getRequest();
		    	cUrl = JSPReflectionHelper.getPageURL(req, JSPReflectionHelper.getCurrentPage(req));
		    }
			// A value of "false" narrows the navigation column from "25%" to 15 pixels and stops
			// it scrolling.
			if (((String)session.getAttribute("ISC.showNavArea"))!=null && ((String)session.getAttribute("ISC.showNavArea")).equals("false")) {
				taskRow="15";
				naviScroll="no";
			}
			if (((String)session.getAttribute("ISC.disableNavArea"))!=null && ((String)session.getAttribute("ISC.disableNavArea")).equals("true")) {
				taskRow="0";
				naviScroll="no";
			}
			// Hiding the taskbar sets its row to 0, so the nested frameset's rows become "0,*".
			if (((String)session.getAttribute("ISC.hideTaskbarArea"))!=null && ((String)session.getAttribute("ISC.hideTaskbarArea")).equals("true")) {
				taskbarRow="0";
			}
			// Hiding the banner sets its row to 0, so the outer frameset's rows become "0,*".
			if (((String)session.getAttribute("ISC.hideBannerArea"))!=null && ((String)session.getAttribute("ISC.hideBannerArea")).equals("true")) {
				bannerRow="0";
			}
		}
		else {
		    // Without a component pack the content is always the welcome page, and the session
		    // layout flags are never read, so all sizes keep their defaults.
		    cUrl = request.getContextPath() + "/navigation.do?" 
				    + "wpageid=com.ibm.isclite.welcomeportlet.layoutElement.A"
				    + "&moduleRef=com.ibm.isclite.ISCAdminPortlet";
		}
		// set when the bidi layout tag evaluates its body (right-to-left layout)
		boolean rtl=false;
		// Left-to-right layout puts navigation first, e.g. "25%,*".
		String frameCols = taskRow+",*";
		out.write(doubleNewline);
		//  bidi:layout
		BidiLayoutTag _jspx_th_bidi_layout_0 = new BidiLayoutTag();
		_jspx_th_bidi_layout_0.setPageContext(pageContext);
		_jspx_th_bidi_layout_0.setParent(_jspx_th_html_html_0);
		// If the bidi tag evaluates its body, the columns swap, e.g. "*,25%", putting content
		// first. Repeating the body leaves the same result.
		if (_jspx_th_bidi_layout_0.doStartTag() != Tag.SKIP_BODY) {
			do {
				out.write(newline);
				rtl=true;
				frameCols = "*,"+taskRow;
				out.write(newline);
			} while (_jspx_th_bidi_layout_0.doAfterBody() == javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN);
		}
		// A SKIP_PAGE from the bidi end tag stops the page before any frameset is written.
		if (_jspx_th_bidi_layout_0.doEndTag() == Tag.SKIP_PAGE) {
			_jspx_th_bidi_layout_0.release();
			return;
		}
		_jspx_th_bidi_layout_0.release();
		
			// The outer frameset's rows are the banner height followed by the rest, e.g.
			// rows="35,*".
			out.write(mainFramesetStart);
			out.print(bannerRow);
			out.write(mainFramesetRowsEnd);
			// ComponentPackUtil is asked again at several points. The markup stays well-formed
			// only if every call gives the same answer as the one that chose cUrl.
			if(ComponentPackUtil.isComponentPackInstalled()){
				out.write(mainFramesetIdAttrs);
			}
			else{
				out.write(mainFrameBorderAttrs);
				// The outer frameset is resizable only while the banner row is visible.
				out.print(bannerRow.equals("0")?"no":"yes");
				out.write(quoteSpace);
			}
			// The banner frame's title comes from a message tag written between the title quote
			// opened by bannerFrameStart and the one closed by srcAttrStart.
			out.write(bannerFrameStart);		
			if (_jspx_meth_contentMessage_bannerMessage(_jspx_th_html_html_0, pageContext))
				return;
			out.write(srcAttrStart);
			out.print(tUrl);
			out.write(bannerFrameEnd);
			
			if(!ComponentPackUtil.isComponentPackInstalled())
				out.write(bannerMarginAttrs);
			else 
				out.write(bannerIdAttr);

			out.write(contentFramesetStart);
					
				// Column widths computed above: navigation and content, in whichever order the
				// bidi tag chose.
				out.print(frameCols);
				out.write(quoteSpace);
			if(ComponentPackUtil.isComponentPackInstalled()){
				out.write(naviFramesetAttrs);
			}
			else{
				out.write(resizeAttrStart);
				out.print((taskRow.equals("0"))?"no":"yes");
				out.write(quoteSpace);
			}
				// This fragment closes the inner frameset's open tag on both branches, so it must
				// stay outside the if/else above.
				out.write(naviFrameOpen);
			
			// In left-to-right layout the navigation frame is written here, before the content.
			// The block at 268 writes the same frame after the content for right-to-left, so a
			// change to one must be copied to the other.
			if(rtl==false)
			  {
				out.write(naviFrameStart);
				if (_jspx_meth_navigationMessage(_jspx_th_html_html_0, pageContext))
					return;
				out.write(titleQuoteEnd);
				// Adds noresize only when the navigation column has zero width, otherwise prints
				// nothing.
				out.print((taskRow.equals("0"))?"noresize":"");
				out.write(naviSrcStart);
				out.print(naUrl);
				out.write(navigationNameAttrs);
				
				if(!ComponentPackUtil.isComponentPackInstalled()){
					out.write(navigationStyleResize);
					out.print((taskRow.equals("0"))?"no":"yes");
					out.write(navigationMarginAttrs);
				}
				else{
					out.write(navigationIdScrolling);
					out.print(naviScroll);
					out.write(navigationFrameBorder);
				}
				out.write(navigationFrameClose);
			  }
			out.write(betweenFramesNewline);
			// With a component pack the content column becomes a nested frameset whose rows are
			// the taskbar height and the work area.
			if (ComponentPackUtil.isComponentPackInstalled()) {
				/*
				 * 2nd frameset. Contains taskbar and work area.
				 */
				out.write(taskbarFramesetStart);
				out.print(taskbarRow);
				out.write(taskbarFrameStart);
				out.print(taUrl);
				out.write(taskbarNameTitle);						
				if (_jspx_meth_taskbarMessage(_jspx_th_html_html_0, pageContext))
					return;
				out.write(workFrameStart);
				// The work frame's onload handler sets the taskbar frame's location to taUrl, so
				// each content load reloads the taskbar.
				out.print(taUrl);
				out.write(workFrameSrc);
				// cUrl can come from a request attribute, the session or the current page URL, so
				// ResponseUtils.filter escapes HTML-special characters before it goes into the src
				// attribute.
				out.print(ResponseUtils.filter(cUrl));
				out.write(detailNameTitle);
				if (_jspx_meth_contentMessageAlt(_jspx_th_html_html_0, pageContext))
					return;
				out.write(taskbarFramesetEnd);
			}else {
				// Without a component pack the content column is a single resizable detail frame.
				out.write(noTaskbarFrameStart);
				if (_jspx_meth_contentMessageAlt2(_jspx_th_html_html_0, pageContext))
				return;
				out.write(srcAttrStart);
				out.print(ResponseUtils.filter(cUrl));
				out.write(detailFrameEnd);
			}
			out.write(trailingWhitespace);

			// Right-to-left counterpart of the block at 215, written after the content so
			// navigation appears on the right.
			if(rtl)
			  {
				out.write(naviFrameStart);
				if (_jspx_meth_navigationMessageAlt(_jspx_th_html_html_0, pageContext))
					return;
				out.write(titleQuoteEnd);
				out.print((taskRow.equals("0"))?"noresize":"");
				out.write(naviSrcStart);
				out.print(naUrl);
				out.write(navigationNameAttrs);
				
				if(!ComponentPackUtil.isComponentPackInstalled()){
					out.write(navigationStyleResize);
					out.print((taskRow.equals("0"))?"no":"yes");
					out.write(navigationMarginAttrs);
				}
				else{
					out.write(navigationIdScrolling);
					out.print(naviScroll);
					out.write(navigationFrameBorder);
				}
				out.write(navigationFrameClose);
			  }
			
			  
			  // Closes both the inner and the outer frameset, then opens the noframes fallback,
			  // whose text is a localized message.
			  out.write(mainFramesetClose);
				if (_jspx_meth_noframesMessage(_jspx_th_html_html_0, pageContext))
					return;
				out.write(noframesEnd);
		} while (_jspx_th_html_html_0.doAfterBody() == javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN);
		}

		// A SKIP_PAGE from the html end tag also ends the page, after the tag is released.
		if (_jspx_th_html_html_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
			_jspx_th_html_html_0.release();
			return;
		}
		_jspx_th_html_html_0.release();
		out.write(doubleNewline);
	} catch (Throwable t) {
		// A SkipPageException ends the request quietly; the container-specific subtype prints its
		// stack trace only when tracing is on.
		if (t instanceof SkipPageException) {
			if (t instanceof WsSkipPageException)
				((WsSkipPageException)t).printStackTraceIfTraceEnabled();
			return;
		} else {
			// Any other failure first discards buffered output that has not been sent, when there
			// is a buffer, and then goes to the page's error handling.
			if (out != null && out.getBufferSize() != 0)
				out.clearBuffer();
			if (pageContext != null)  pageContext.handlePageException(t);
		}
	} finally {
		// Runs on every exit, including early returns from the tag helpers, so the page context is
		// always released.
		if (factory != null) factory.releasePageContext(pageContext);
	}
}	private boolean _jspx_meth_tiles_insert_0(JspTag _jspx_th_html_html_0, PageContext _jspx_page_context)
		throws Throwable
	{
		PageContext pageContext = _jspx_page_context;
		pageContext.getOut();
		//  tiles:insert
		InsertTag _jspx_th_tiles_insert_0 = new InsertTag();
		_jspx_th_tiles_insert_0.setPageContext(_jspx_page_context);
		_jspx_th_tiles_insert_0.setParent((javax.servlet.jsp.tagext.Tag)_jspx_th_html_html_0);
		// Inserts the tile.head Tiles definition inside the head element. The helper returns true
		// only when the end tag returns SKIP_PAGE.
		_jspx_th_tiles_insert_0.setDefinition("tile.head");
		_jspx_th_tiles_insert_0.doStartTag();
		if (_jspx_th_tiles_insert_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
			_jspx_th_tiles_insert_0.release();
			return true;
		}
		_jspx_th_tiles_insert_0.release();
		return false;
	}
	/**
	 * Runs isc:detectLocale, which takes no attributes, as a child of the html tag; a true result
	 * tells the caller to stop.
	 */
	private boolean _jspx_meth_isc_detectLocale_0(JspTag _jspx_th_html_html_0, PageContext _jspx_page_context)
		throws Throwable
	{
		PageContext pageContext = _jspx_page_context;
		pageContext.getOut();
		//  isc:detectLocale
		DetectLocaleTag _jspx_th_isc_detectLocale_0 = new DetectLocaleTag();
		_jspx_th_isc_detectLocale_0.setPageContext(_jspx_page_context);
		_jspx_th_isc_detectLocale_0.setParent((javax.servlet.jsp.tagext.Tag)_jspx_th_html_html_0);
		_jspx_th_isc_detectLocale_0.doStartTag();
		if (_jspx_th_isc_detectLocale_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
			_jspx_th_isc_detectLocale_0.release();
			return true;
		}
		_jspx_th_isc_detectLocale_0.release();
		return false;
	}
	/**
	 * Writes the banner frame's title from key msg.isclite.frame.banner in the ISCMessages bundle.
	 */
	private boolean _jspx_meth_contentMessage_bannerMessage(JspTag _jspx_th_html_html_0, PageContext _jspx_page_context)
		throws Throwable
	{
		PageContext pageContext = _jspx_page_context;
		pageContext.getOut();
		//  bean:message
		MessageTag _jspx_th_contentMessage_bannerMessage_0 = new MessageTag();
		_jspx_th_contentMessage_bannerMessage_0.setPageContext(_jspx_page_context);
		_jspx_th_contentMessage_bannerMessage_0.setParent((javax.servlet.jsp.tagext.Tag)_jspx_th_html_html_0);
		_jspx_th_contentMessage_bannerMessage_0.setBundle("ISCMessages");
		_jspx_th_contentMessage_bannerMessage_0.setKey("msg.isclite.frame.banner");
		_jspx_th_contentMessage_bannerMessage_0.doStartTag();
		if (_jspx_th_contentMessage_bannerMessage_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
			_jspx_th_contentMessage_bannerMessage_0.release();
			return true;
		}
		_jspx_th_contentMessage_bannerMessage_0.release();
		return false;
	}
	/**
	 * Writes the navigation frame's title for left-to-right layout; the same key is used by the
	 * right-to-left helper at 449.
	 */
	private boolean _jspx_meth_navigationMessage(JspTag _jspx_th_html_html_0, PageContext _jspx_page_context)
		throws Throwable
	{
		PageContext pageContext = _jspx_page_context;
		pageContext.getOut();
		//  bean:message
		MessageTag _jspx_th_navigationMessage_0 = new MessageTag();
		_jspx_th_navigationMessage_0.setPageContext(_jspx_page_context);
		_jspx_th_navigationMessage_0.setParent((javax.servlet.jsp.tagext.Tag)_jspx_th_html_html_0);
		_jspx_th_navigationMessage_0.setBundle("ISCMessages");
		_jspx_th_navigationMessage_0.setKey("msg.isclite.frame.navigation");
		_jspx_th_navigationMessage_0.doStartTag();
		if (_jspx_th_navigationMessage_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
			_jspx_th_navigationMessage_0.release();
			return true;
		}
		_jspx_th_navigationMessage_0.release();
		return false;
	}
	/**
	 * Writes the taskbar frame's title. It is the only helper that reads the ISCMessagesExt
	 * bundle, and it is called only when a component pack is installed.
	 */
	private boolean _jspx_meth_taskbarMessage(JspTag _jspx_th_html_html_0, PageContext _jspx_page_context)
		throws Throwable
	{
		PageContext pageContext = _jspx_page_context;
		pageContext.getOut();
		//  bean:message
		MessageTag _jspx_th_taskbarMessage_0 = new MessageTag();
		_jspx_th_taskbarMessage_0.setPageContext(_jspx_page_context);
		_jspx_th_taskbarMessage_0.setParent((javax.servlet.jsp.tagext.Tag)_jspx_th_html_html_0);
		_jspx_th_taskbarMessage_0.setBundle("ISCMessagesExt");
		_jspx_th_taskbarMessage_0.setKey("msg.isclite.frame.taskbar");
		_jspx_th_taskbarMessage_0.doStartTag();
		if (_jspx_th_taskbarMessage_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
			_jspx_th_taskbarMessage_0.release();
			return true;
		}
		_jspx_th_taskbarMessage_0.release();
		return false;
	}
	/**
	 * Writes the work frame's title in the component-pack branch, using the content message key.
	 */
	private boolean _jspx_meth_contentMessageAlt(JspTag _jspx_th_html_html_0, PageContext _jspx_page_context)
		throws Throwable
	{
		PageContext pageContext = _jspx_page_context;
		pageContext.getOut();
		//  bean:message
		MessageTag _jspx_th_contentMessageAlt_0 = new MessageTag();
		_jspx_th_contentMessageAlt_0.setPageContext(_jspx_page_context);
		_jspx_th_contentMessageAlt_0.setParent((javax.servlet.jsp.tagext.Tag)_jspx_th_html_html_0);
		_jspx_th_contentMessageAlt_0.setBundle("ISCMessages");
		_jspx_th_contentMessageAlt_0.setKey("msg.isclite.frame.content");
		_jspx_th_contentMessageAlt_0.doStartTag();
		if (_jspx_th_contentMessageAlt_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
			_jspx_th_contentMessageAlt_0.release();
			return true;
		}
		_jspx_th_contentMessageAlt_0.release();
		return false;
	}
	/**
	 * Writes the detail frame's title in the branch without a component pack, with the same bundle
	 * and key as the helper above.
	 */
	private boolean _jspx_meth_contentMessageAlt2(JspTag _jspx_th_html_html_0, PageContext _jspx_page_context)
		throws Throwable
	{
		PageContext pageContext = _jspx_page_context;
		pageContext.getOut();
		//  bean:message
		MessageTag _jspx_th_contentMessageAlt2_0 = new MessageTag();
		_jspx_th_contentMessageAlt2_0.setPageContext(_jspx_page_context);
		_jspx_th_contentMessageAlt2_0.setParent((javax.servlet.jsp.tagext.Tag)_jspx_th_html_html_0);
		_jspx_th_contentMessageAlt2_0.setBundle("ISCMessages");
		_jspx_th_contentMessageAlt2_0.setKey("msg.isclite.frame.content");
		_jspx_th_contentMessageAlt2_0.doStartTag();
		if (_jspx_th_contentMessageAlt2_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
			_jspx_th_contentMessageAlt2_0.release();
			return true;
		}
		_jspx_th_contentMessageAlt2_0.release();
		return false;
	}
	/**
	 * Writes the navigation frame's title when the right-to-left layout places that frame after
	 * the content.
	 */
	private boolean _jspx_meth_navigationMessageAlt(JspTag _jspx_th_html_html_0, PageContext _jspx_page_context)
		throws Throwable
	{
		PageContext pageContext = _jspx_page_context;
		pageContext.getOut();
		//  bean:message
		MessageTag _jspx_th_navigationMessageAlt_0 = new MessageTag();
		_jspx_th_navigationMessageAlt_0.setPageContext(_jspx_page_context);
		_jspx_th_navigationMessageAlt_0.setParent((javax.servlet.jsp.tagext.Tag)_jspx_th_html_html_0);
		_jspx_th_navigationMessageAlt_0.setBundle("ISCMessages");
		_jspx_th_navigationMessageAlt_0.setKey("msg.isclite.frame.navigation");
		_jspx_th_navigationMessageAlt_0.doStartTag();
		if (_jspx_th_navigationMessageAlt_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
			_jspx_th_navigationMessageAlt_0.release();
			return true;
		}
		_jspx_th_navigationMessageAlt_0.release();
		return false;
	}
	/**
	 * Fills the noframes element with the msg.isclite.noframe text.
	 */
	private boolean _jspx_meth_noframesMessage(JspTag _jspx_th_html_html_0, PageContext _jspx_page_context)
		throws Throwable
	{
		PageContext pageContext = _jspx_page_context;
		pageContext.getOut();
		//  bean:message
		MessageTag _jspx_th_noframesMessage_0 = new MessageTag();
		_jspx_th_noframesMessage_0.setPageContext(_jspx_page_context);
		_jspx_th_noframesMessage_0.setParent((javax.servlet.jsp.tagext.Tag)_jspx_th_html_html_0);
		_jspx_th_noframesMessage_0.setBundle("ISCMessages");
		_jspx_th_noframesMessage_0.setKey("msg.isclite.noframe");
		_jspx_th_noframesMessage_0.doStartTag();
		if (_jspx_th_noframesMessage_0.doEndTag() == javax.servlet.jsp.tagext.Tag.SKIP_PAGE) {
			_jspx_th_noframesMessage_0.release();
			return true;
		}
		_jspx_th_noframesMessage_0.release();
		return false;
	}

	/**
	 * Fixed markup pieces written in the exact order _jspService uses. Many of them end or begin
	 * in the middle of an attribute value, so reordering or editing one can break the tag next to
	 * it.
	 */
	private static final char[] newline,
			doctypeHeader, addNextLineComment,
			doubleNewline, headStart,
			headEnd, mainFramesetStart, mainFramesetRowsEnd,
			mainFramesetIdAttrs, mainFrameBorderAttrs,
			quoteSpace, bannerFrameStart, srcAttrStart,
			bannerFrameEnd, bannerMarginAttrs, bannerIdAttr,
			contentFramesetStart,
			naviFramesetAttrs, resizeAttrStart,

			naviFrameStart, naviFrameOpen,
			titleQuoteEnd, naviSrcStart,
			navigationNameAttrs, navigationStyleResize,
			navigationMarginAttrs,
			navigationIdScrolling,
			navigationFrameBorder, navigationFrameClose,
			betweenFramesNewline, taskbarFramesetStart,
			taskbarFrameStart, taskbarNameTitle,
			workFrameStart, workFrameSrc, detailNameTitle,
			taskbarFramesetEnd, noTaskbarFrameStart, detailFrameEnd, trailingWhitespace,
			mainFramesetClose, noframesEnd;

	static {
		newline = "\n".toCharArray();

		doctypeHeader = "\n<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.0 Frameset//EN\">\n   \n"
				.toCharArray();

		addNextLineComment = "<!-- 3193 add next line -->".toCharArray();
		doubleNewline = "\n\n".toCharArray();
		headStart = " \n<head>\n".toCharArray();
		headEnd = "\n</head>\n ".toCharArray();
		mainFramesetStart = "\n\n<frameset name=\"ISCmain\" rows=\"".toCharArray();
		// Completes the rows value opened by mainFramesetStart: with a bannerRow of "35" the
		// output is rows="35,*".
		mainFramesetRowsEnd = ",*\"  ".toCharArray();
      	mainFramesetIdAttrs = " id=\"ISCmain\" border=\"0\" ".toCharArray();
        mainFrameBorderAttrs = " frameborder=\"1\" border=\"1\" resize=\"".toCharArray(); 
		quoteSpace = "\" ".toCharArray();
		// The leading ">" closes the outer frameset's open tag, and the text ends by opening the
		// banner frame's single-quoted title.
		bannerFrameStart = ">\n   \n   <FRAME title='".toCharArray();
		srcAttrStart = "' src=\"".toCharArray();
		bannerFrameEnd = "\" name=\"header\" noresize scrolling=\"no\" ".toCharArray();
		bannerMarginAttrs = " marginwidth=\"0\" marginheight=\"0\" ".toCharArray();
		bannerIdAttr = " id=\"ISCBanner\" ".toCharArray();                                                                                                 

		contentFramesetStart = ">\n\n   <frameset cols=\"".toCharArray();
		naviFramesetAttrs = " id=\"navi-content\" border=\"4\" framespacing=\"4\" frameborder=\"1\" bordercolor=\"#f5f5f5\" ".toCharArray();
		resizeAttrStart = " resize=\"".toCharArray();

		naviFrameOpen = ">\n      ".toCharArray();
		naviFrameStart = "\n       <FRAME title='".toCharArray();
		titleQuoteEnd = "' ".toCharArray();
		naviSrcStart = " src=\"".toCharArray();
		
		navigationNameAttrs = "\" name=\"navigation\" ".toCharArray();
		navigationStyleResize = " style=\"border-right: 1px solid #d7d7d7;\" resize=\"".toCharArray();
		navigationMarginAttrs = "\" marginwidth=\"10\" marginheight=\"10\" ".toCharArray();
		
		navigationIdScrolling = " id=\"ISCNavigation\" scrolling=\"".toCharArray();
		navigationFrameBorder = "\" frameborder=\"1\" ".toCharArray();
		
		navigationFrameClose = " >\n      ".toCharArray();
		betweenFramesNewline = "\n      ".toCharArray();
		taskbarFramesetStart = "\n       <frameset rows=\"".toCharArray();
		// Continues the rows value: with a taskbarRow of "43" the output is rows="43,*", followed
		// by the taskbar frame's opening tag up to its src value.
		taskbarFrameStart = ",*\" frameborder=\"0\">\n            <FRAME id=\"ISCTaskbar\" src=\"".toCharArray();
		taskbarNameTitle = "\" name=\"taskbar\" scrolling=\"no\"  title='".toCharArray();
		// Opens the work frame with an onload script whose double-quoted location value is taUrl;
		// workFrameSrc then closes that value and the single-quoted handler.
		workFrameStart = "'>\n            <FRAME id=\"ISCWork\" onload='parent.taskbar.location=\"".toCharArray();
		workFrameSrc = "\"' src=\"".toCharArray();
		detailNameTitle = "\" name=\"detail\" title='".toCharArray();
		taskbarFramesetEnd = "'>\n       </frameset>\n     ".toCharArray();
	

		noTaskbarFrameStart = "  \n          <FRAME title='".toCharArray();
		detailFrameEnd = "\" name=\"detail\" resize=\"yes\" marginwidth=\"0\" marginheight=\"0\">\n     ".toCharArray();
	 
		trailingWhitespace = "\n       ".toCharArray();
		// Shared by both branches: closes the inner and outer framesets and starts the noframes
		// element.
		mainFramesetClose = "\n\n   </frameset>\n\n</frameset>\n\n<noframes>\n".toCharArray();
		noframesEnd = "\n</noframes> \n\n".toCharArray();
}
  
  
	private static ProtectedFunctionMapper functionMapper;

	static {
		functionMapper = null;
	}

}
