package com.ibm.isclite.datastore.runtime;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Map;

/**
 * A page of the console's navigation: its id, its module and its titles by locale ("" for the default title).
 */
public class NavigationNode {
	private final String pageId;
	private final String moduleRef;
	private final Map<String, String> titles;

	public NavigationNode(String pageId, String moduleRef, Map<String, String> titles) {
		this.pageId = pageId;
		this.moduleRef = moduleRef;
		this.titles = titles;
	}

	/** The console URL of the page, relative to the console's context root. */
	public String getUrl() {
		return "navigation.do?wpageid=" + URLEncoder.encode(pageId, StandardCharsets.UTF_8) + "&moduleRef="
				+ URLEncoder.encode(moduleRef, StandardCharsets.UTF_8);
	}

	/** The title for the locale, else for its language, else the default title, else the page id. */
	public String getStringTitle(Locale locale) {
		String title = titles.get(locale.toString());
		if (title == null) {
			title = titles.get(locale.getLanguage());
		}
		return title != null ? title : titles.getOrDefault("", pageId);
	}
}
