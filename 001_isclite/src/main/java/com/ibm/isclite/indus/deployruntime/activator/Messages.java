/*
 * Looks up localized strings for the deploy runtime activator in one resource bundle, loaded when
 * the class initializes; a missing key returns the key between exclamation marks, "!foo!" for
 * "foo", instead of throwing.
 */
package com.ibm.isclite.indus.deployruntime.activator;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages {
	private static final String BUNDLE_NAME = "com.ibm.isclite.indus.deployruntime.activator.messages"; //$NON-NLS-1$

	private static final ResourceBundle RESOURCE_BUNDLE = 
		ResourceBundle.getBundle(BUNDLE_NAME);

	private Messages() {
	}

	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			return '!' + key + '!';
		}
	}
}
