package com.ibm.ws.console.taglib.common;

/**
 * Stand-in for the application server console's locale tag: as DetectLocaleWithoutStrutsTag, the request's
 * locale is kept under Struts' session key.
 */
public class DetectLocaleTag extends DetectLocaleWithoutStrutsTag {
	private static final long serialVersionUID = 1L;
}
