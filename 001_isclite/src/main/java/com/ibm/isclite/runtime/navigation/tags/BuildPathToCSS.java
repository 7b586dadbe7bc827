/*
 * JSP tag that writes a stylesheet link to the ISCTheme styles under the web application's context
 * path, ignoring any body.
 */
package com.ibm.isclite.runtime.navigation.tags;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Prints the link to the console theme's stylesheet.
 */
public class BuildPathToCSS extends TagSupport {
	private static final long serialVersionUID = 1L;

	public int doStartTag() throws JspException {
		String ctx = ((HttpServletRequest) pageContext.getRequest()).getContextPath();
		try {
			// For context path "/ibm" the link's href is "/ibm/css/ISCTheme/Styles.css".
			pageContext.getOut().print("<link rel=\"stylesheet\" type=\"text/css\" href=\"" + ctx + "/css/ISCTheme/Styles.css\">");
		} catch (IOException e) {
			throw new JspException(e);
		}
		return SKIP_BODY;
	}
}
