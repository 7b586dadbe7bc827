package com.ibm.isclite.common;

/**
 * Properties with a typed getter; also the boot configuration handed to the services' init.
 */
public class Properties extends java.util.Properties {
	private static final long serialVersionUID = 1L;

	/**
	 * Behaves like getProperty: the default applies when the key has no String value.
	 */
	public String getString(String key, String defaultValue) {
		return getProperty(key, defaultValue);
	}
}
