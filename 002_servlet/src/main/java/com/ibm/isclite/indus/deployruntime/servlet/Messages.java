/*
 * Looks up message text in the messages resource bundle, which is loaded once when the class
 * initializes.
 */
package com.ibm.isclite.indus.deployruntime.servlet;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * This class reflects properties of messages
 */
public class Messages {
    private static final String BUNDLE_NAME = "com.ibm.isclite.indus.deployruntime.servlet.messages"; //$NON-NLS-1$

    private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

    private Messages() {
    }

    /*
     *  get value from messages.properties file
     */
    public static String getString(String key) {
        try {
            return RESOURCE_BUNDLE.getString(key);
        } catch (MissingResourceException e) {
            // A char plus a String concatenates, so a missing key "x" comes back as "!x!".
            return '!' + key + '!';
        }
    }
}
