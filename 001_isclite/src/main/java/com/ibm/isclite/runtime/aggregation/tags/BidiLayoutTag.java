package com.ibm.isclite.runtime.aggregation.tags;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import javax.servlet.http.HttpSession;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Evaluates its body only for right-to-left locales: the Struts locale of the session, else the request's.
 * It prints nothing itself.
 */
public class BidiLayoutTag extends TagSupport {
	private static final long serialVersionUID = 1L;
	private static final List<String> RTL_LANGUAGES = Arrays.asList("ar", "he", "iw", "fa", "ur");

	public int doStartTag() {
		HttpSession session = pageContext.getSession();
		// The Struts locale chosen in the session wins over the browser's.
		Locale locale = session == null ? null : (Locale) session.getAttribute("org.apache.struts.action.LOCALE");
		if (locale == null) {
			locale = pageContext.getRequest().getLocale();
		}
		// Java may report Hebrew as "iw" instead of "he", so both codes are listed.
		return RTL_LANGUAGES.contains(locale.getLanguage()) ? EVAL_BODY_INCLUDE : SKIP_BODY;
	}
}
