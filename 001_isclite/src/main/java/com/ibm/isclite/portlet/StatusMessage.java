package com.ibm.isclite.portlet;

import java.io.Serializable;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * A message a portlet view shows above its content: its text, read from a bundle for the locale (the key itself
 * when the bundle lacks it), and its type.
 */
public class StatusMessage implements Serializable {
	private static final long serialVersionUID = 1L;
	public static final int INFO = 0;
	public static final int WARNING = 1;
	public static final int ERROR = 2;

	private final String text;
	private final int type;

	public StatusMessage(String bundleBaseName, Locale locale, String key, int type) {
		String value;
		try {
			// The bundle is looked up on every construction. A missing bundle and a missing key
			// both raise MissingResourceException, so either falls back to the key.
			value = ResourceBundle.getBundle(bundleBaseName, locale).getString(key);
		} catch (MissingResourceException e) {
			value = key;
		}
		this.text = value;
		this.type = type;
	}

	public String getText() {
		return text;
	}

	public int getType() {
		return type;
	}
}
