package com.ibm.isclite.common;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A user's Startup Pages: the page ids in their order, the default page ("" for none) and the default view of
 * the navigation (an spNavFilter value).
 */
public class StartupPreferences implements Serializable {
	private static final long serialVersionUID = 1L;
	private final List<String> startupPages = new ArrayList<String>();
	private String defaultPage = "";
	private String defaultView = "";

	/**
	 * Returns the live list, not a copy. Changes made through it change these preferences.
	 */
	public List getStartupPages() {
		return startupPages;
	}

	public int getStartupPagesCount() {
		return startupPages.size();
	}

	/**
	 * index must be between 0 and the count, or IndexOutOfBoundsException is thrown. Duplicate
	 * page ids are not refused.
	 */
	public void addStartupPage(int index, String pageId) {
		startupPages.add(index, pageId);
	}

	/**
	 * Removes only the first occurrence of the id.
	 */
	public void removeStartupPage(String pageId) {
		startupPages.remove(pageId);
	}

	/**
	 * A null id gives false.
	 */
	public boolean containsPage(String pageId) {
		return pageId != null && startupPages.contains(pageId);
	}

	public String getDefaultPage() {
		return defaultPage;
	}

	public void setDefaultPage(String defaultPage) {
		this.defaultPage = defaultPage;
	}

	public String getDefaultView() {
		return defaultView;
	}

	public void setDefaultView(String defaultView) {
		this.defaultView = defaultView;
	}
}
