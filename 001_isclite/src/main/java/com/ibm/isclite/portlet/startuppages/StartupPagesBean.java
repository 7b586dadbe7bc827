package com.ibm.isclite.portlet.startuppages;

import com.ibm.isclite.portlet.util.MasterBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The master bean of the Startup Pages list: the rows (StartupPageVO) of the page the list shows.
 */
public class StartupPagesBean extends MasterBean {
	private static final long serialVersionUID = 1L;
	/**
	 * A raw List of StartupPageVO. It starts empty, and the setter stores the given list without
	 * copying it.
	 */
	private List startupPages = new ArrayList();

	public List getStartupPages() {
		return startupPages;
	}

	public void setStartupPages(List startupPages) {
		this.startupPages = startupPages;
	}
}
