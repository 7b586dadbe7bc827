/*
 * Packs a table of string keys and values into one Base64url string and back. Each key and value
 * is URL-encoded in UTF-8, the pairs are joined as key=value with '&', and the UTF-8 bytes of that
 * text are Base64url-encoded without padding. Decoding undoes these steps in reverse.
 */
package com.ibm.isc.api.xlaunch;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Packs a table of launch properties into one URL-safe string (characters A-Z a-z 0-9 - _ only) and back.
 */
public class LaunchPropertiesHelper {

	private LaunchPropertiesHelper() {
	}

	/**
	 * Keys and values must be Strings, or the casts throw ClassCastException; pairs come out in
	 * the table's enumeration order, and an empty table gives "".
	 */
	public static String encodeProperties(Hashtable props) throws UnsupportedEncodingException {
		StringBuilder text = new StringBuilder();
		for (Enumeration e = props.keys(); e.hasMoreElements();) {
			String key = (String) e.nextElement();
			if (text.length() > 0) {
				text.append('&');
			}
			// URL-encoding turns any '&' or '=' inside a key or value into %26 or %3D, so it
			// cannot split a pair when decoded.
			text.append(URLEncoder.encode(key, "UTF-8")).append('=')
					.append(URLEncoder.encode((String) props.get(key), "UTF-8"));
		}
		return Base64.getUrlEncoder().withoutPadding().encodeToString(text.toString().getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * @return the decoded table; empty when the text is not an encoded table
	 */
	public static Hashtable decodeProperties(String encoded) {
		Hashtable<String, String> props = new Hashtable<String, String>();
		try {
			String text = new String(Base64.getUrlDecoder().decode(encoded.trim()), StandardCharsets.UTF_8);
			for (String pair : text.split("&")) {
				int eq = pair.indexOf('=');
				// A piece with no '=' or with an empty key is skipped, and a repeated key keeps
				// its last value.
				if (eq > 0) {
					props.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		} catch (RuntimeException | UnsupportedEncodingException e) {
			// Bad Base64, a null argument or a bad percent escape gives an empty table, never a
			// partly filled one.
			props.clear();
		}
		return props;
	}
}
