package com.ibm.isclite.runtime.navigation;

/**
 * A favorite of a user: the page (with its module when the node type is not 0) and its title, kept in the
 * prefs.xml of the user's folder.
 */
public class Favorites {
	/**
	 * The workspace folder whose prefs.xml holds this favorite.
	 */
	private final String userDir;
	private final String pageID;
	private final int nodeType;
	private final String moduleID;
	private final String title;

	public Favorites(String userDir, String pageID, int nodeType, String moduleID, String title) {
		this.userDir = userDir;
		this.pageID = pageID;
		// moduleID matters only when nodeType is not 0.
		this.nodeType = nodeType;
		this.moduleID = moduleID;
		this.title = title;
	}

	public String getUserDir() {
		return userDir;
	}

	public String getPageID() {
		return pageID;
	}

	public int getNodeType() {
		return nodeType;
	}

	public String getModuleID() {
		return moduleID;
	}

	public String getTitle() {
		return title;
	}
}
