package com.ibm.isclite.indus.service.portletregistry.mbr.osgi.listeners;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Simple message bundle access class.
 */
public class Messages
{
    private static final String BUNDLE_NAME = "com.ibm.isclite.indus.service.portletregistry.mbr.osgi.listeners.messages"; //$NON-NLS-1$

	/**
	 * This is loaded once at class init. A missing bundle makes the class fail to load instead of
	 * reaching the fallback below.
	 */
	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

	private Messages()
	{
	}

    /**
     * Retrieve the specified string.
     * 
     * @param key  The messages key.
     * 
     * @return The string, or a warning string if it cannot be found.
     */
	public static String getString( String key )
	{
		try
		{
			return RESOURCE_BUNDLE.getString(key);
		}
		catch (MissingResourceException e)
		{
			// Example: the key ISC_SERVICE_STARTED with no entry yields "!ISC_SERVICE_STARTED!".
			return '!' + key + '!';
		}
	}
}
