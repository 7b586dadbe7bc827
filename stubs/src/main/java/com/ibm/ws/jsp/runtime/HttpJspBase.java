package com.ibm.ws.jsp.runtime;

import javax.servlet.jsp.JspFactory;

import org.apache.jasper.runtime.JspFactoryImpl;

/**
 * Stand-in for the application server's base class of compiled JSP pages: Jasper's HttpJspBase, with Jasper's
 * JspFactory installed as the default factory when none is set yet.
 */
public abstract class HttpJspBase extends org.apache.jasper.runtime.HttpJspBase {
	private static final long serialVersionUID = 1L;

	static {
		if (JspFactory.getDefaultFactory() == null) {
			JspFactory.setDefaultFactory(new JspFactoryImpl());
		}
	}
}
