package com.ibm.ws.console.core;

/**
 * Stand-in for the application server console's file helper: escapes text printed into an HTML attribute.
 */
public class FileHelper {
	private FileHelper() {
	}

	/** The text with &amp; &lt; &gt; &quot; and ' escaped; "" for null. */
	public static String sanitize(String text) {
		if (text == null) {
			return "";
		}
		StringBuilder out = new StringBuilder(text.length());
		for (char c : text.toCharArray()) {
			switch (c) {
			case '&': out.append("&amp;"); break;
			case '<': out.append("&lt;"); break;
			case '>': out.append("&gt;"); break;
			case '"': out.append("&quot;"); break;
			case '\'': out.append("&#39;"); break;
			default: out.append(c);
			}
		}
		return out.toString();
	}
}
