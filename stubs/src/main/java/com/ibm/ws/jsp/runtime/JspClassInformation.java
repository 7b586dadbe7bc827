package com.ibm.ws.jsp.runtime;

/**
 * Stand-in for the application server's metadata interface of compiled JSP pages.
 */
public interface JspClassInformation {
	String[] getDependants();

	String getVersionInformation();

	boolean isDebugClassFile();
}
