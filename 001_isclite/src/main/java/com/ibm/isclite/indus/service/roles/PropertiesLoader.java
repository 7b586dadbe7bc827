/*
 * Reads isc.properties from the directory named by the com.ibm.isclite.home system property, once,
 * when the class is first initialized, into one static Properties that getProperties hands out. A
 * missing or unreadable file is only logged, so callers then get an empty Properties.
 */
package com.ibm.isclite.indus.service.roles;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

public class PropertiesLoader {
	private static String CLASSNAME = "PropertiesLoader";
	private static Logger logger = Logger
			.getLogger(PropertiesLoader.class.getName());
	private static Properties props = null;
	/**
	 * If the system property is unset this is null, and the concatenation below yields a path
	 * starting with "null", so the open fails and is logged as file not found.
	 */
	private static final String ISC_HOME = System.getProperty("com.ibm.isclite.home");
	private static String PROPERTIES_FILE = "isc.properties";


	static {

		logger.entering(CLASSNAME, "PropertiesLoader static block");

		// Created before the try so getProperties never returns null, even when loading fails.
		props = new Properties();
		try {
			if (logger.isLoggable(Level.FINE)) {
				logger.fine("Trying to Load " + ISC_HOME + File.separator + PROPERTIES_FILE);
			}
			
			File propFile = new File(ISC_HOME + File.separator
					+ PROPERTIES_FILE);
			FileInputStream fis = new FileInputStream(propFile);
			props.load(fis);
			if (logger.isLoggable(Level.FINE)) {
				logger.fine("Loaded " + ISC_HOME + File.separator + PROPERTIES_FILE);
			}
			fis.close();
		} catch (FileNotFoundException e) {
			logger.severe("File not found "+ISC_HOME + File.separator + PROPERTIES_FILE);
		} catch (IOException e) {
			logger.severe("IO Exception loading "+ISC_HOME + File.separator + PROPERTIES_FILE);
		}
	}

	/**
	 * Returns the shared instance itself, so a change made by one caller is seen by all.
	 */
	public static Properties getProperties() {
		return props;
	}

	public static void main(String[] args) {
	}

}
