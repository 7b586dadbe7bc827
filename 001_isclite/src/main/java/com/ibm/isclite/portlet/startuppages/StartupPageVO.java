package com.ibm.isclite.portlet.startuppages;

import java.io.Serializable;

/**
 * A row of the Startup Pages list: a page's id, title and URL.
 */
public class StartupPageVO implements Serializable {
	/**
	 * Serializable because the rows live in the master bean, which the portlet session keeps.
	 */
	private static final long serialVersionUID = 1L;
	private final String pageId;
	private final String title;
	private final String url;

	public StartupPageVO(String pageId, String title, String url) {
		this.pageId = pageId;
		this.title = title;
		this.url = url;
	}

	public String getPageId() {
		return pageId;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}
}
