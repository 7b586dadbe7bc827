package com.ibm.isclite.servlet;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;

/**
 * The parameters of a request as a table of name to (first) value. Without decoding, the names and values
 * of the query string are kept as they were sent, URL-encoded, so they can be put back into a URL.
 */
public class HttpRequestDecoder {
	private final Hashtable<String, String> keyValues = new Hashtable<String, String>();

	public HttpRequestDecoder(HttpServletRequest request, boolean decode) {
		String query = request.getQueryString();
		// With no query string, even an undecoded decoder falls through to the decoded parameters,
		// which include any form body values.
		if (!decode && query != null) {
			// For example, "a=1&a=2&b" gives a="1" and b="". Pairs with an empty name, as in "=x"
			// or "&&", are skipped.
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				String name = eq < 0 ? pair : pair.substring(0, eq);
				if (name.length() > 0 && !keyValues.containsKey(name)) {
					keyValues.put(name, eq < 0 ? "" : pair.substring(eq + 1));
				}
			}
			return;
		}
		for (Enumeration<String> names = request.getParameterNames(); names.hasMoreElements();) {
			String name = names.nextElement();
			// getParameter returns the first value of a parameter that has several.
			String value = request.getParameter(name);
			keyValues.put(name, value == null ? "" : value);
		}
	}

	public Hashtable getKeyValues() {
		return keyValues;
	}
}
