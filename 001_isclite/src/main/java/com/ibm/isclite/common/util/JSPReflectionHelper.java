package com.ibm.isclite.common.util;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import javax.servlet.http.HttpServletRequest;

/**
 * The console page a request shows and the URL of a console page.
 */
public class JSPReflectionHelper {
	public static final String WELCOME_PAGE = "com.ibm.isclite.welcomeportlet.layoutElement.A";

	private JSPReflectionHelper() {
	}

	/** The page id of the request's pageID parameter, else the welcome page's. */
	public static String getCurrentPage(HttpServletRequest request) {
		String page = request.getParameter("pageID");
		// An empty pageID counts the same as a missing one.
		return page == null || page.length() == 0 ? WELCOME_PAGE : page;
	}

	/** The context-absolute URL that shows the page; never null. */
	public static String getPageURL(HttpServletRequest request, String page) {
		// The page id is URL-encoded in UTF-8, so "a b&c" becomes "wpageid=a+b%26c".
		return request.getContextPath() + "/navigation.do?wpageid=" + URLEncoder.encode(page, StandardCharsets.UTF_8);
	}
}
