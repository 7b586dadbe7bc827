/*
 * Answers whether the component pack is installed, from a console property, and keeps the first
 * successful read.
 */
package com.ibm.isclite.common.util;

import com.ibm.isclite.runtime.CoreException;
import com.ibm.isclite.service.datastore.consoleproperties.ConsolePropertiesHelper;

/**
 * Whether the console's component pack is installed: the console property ISC.COMPONENT.PACK.INSTALLED,
 * read once.
 */
public class ComponentPackUtil {
	public static final String INSTALLED_PROPERTY = "ISC.COMPONENT.PACK.INSTALLED";
	/**
	 * Stays null after a CoreException, so that call answers false and a later call reads again;
	 * only "true", in any case, gives true.
	 */
	private static Boolean installed;

	private ComponentPackUtil() {
	}

	public static boolean isComponentPackInstalled() {
		if (installed == null) {
			try {
				installed = Boolean.valueOf(ConsolePropertiesHelper.getProperty(INSTALLED_PROPERTY).trim());
			} catch (CoreException e) {
				return false;
			}
		}
		return installed.booleanValue();
	}
}
