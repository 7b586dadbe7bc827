package com.ibm.isclite.common.util;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

/**
 * Helpers of the console's task bar.
 */
public class TaskbarUtil {
	private TaskbarUtil() {
	}

	/** The page (task) id of a console page URL: its wpageid parameter, or the URL itself when it has none. */
	public static String getBaseTid(String pageURL) {
		// With no '?', indexOf gives -1 and the whole URL is searched. For example,
		// "x?a=1&wpageid=p%2Fq" gives "p/q".
		for (String pair : pageURL.substring(pageURL.indexOf('?') + 1).split("&")) {
			if (pair.startsWith("wpageid=")) {
				return URLDecoder.decode(pair.substring("wpageid=".length()), StandardCharsets.UTF_8);
			}
		}
		return pageURL;
	}
}
