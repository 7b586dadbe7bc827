package com.ibm.ws.console.taglib.common;

import javax.servlet.http.HttpSession;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Stand-in for the application server console's locale tag that runs without Struts: it keeps the request's
 * locale in the session under Struts' locale key, when the session has none yet. It prints nothing.
 */
public class DetectLocaleWithoutStrutsTag extends TagSupport {
	private static final long serialVersionUID = 1L;
	/** Struts' session key of the user's locale (org.apache.struts.Globals.LOCALE_KEY). */
	public static final String LOCALE_KEY = "org.apache.struts.action.LOCALE";

	public int doStartTag() {
		HttpSession session = pageContext.getSession();
		if (session != null && session.getAttribute(LOCALE_KEY) == null) {
			session.setAttribute(LOCALE_KEY, pageContext.getRequest().getLocale());
		}
		return SKIP_BODY;
	}
}
