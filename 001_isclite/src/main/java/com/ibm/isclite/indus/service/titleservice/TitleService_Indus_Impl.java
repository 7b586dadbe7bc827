package com.ibm.isclite.indus.service.titleservice;

import com.ibm.isclite.common.Properties;
import com.ibm.isclite.runtime.Constants;
import com.ibm.isclite.runtime.CoreException;
import com.ibm.isclite.service.ServiceManager;
import com.ibm.isclite.service.datastore.component.ComponentService;
import com.ibm.isclite.service.titleservice.TitleService;
import com.ibm.isclite.service.titleservice.TitleServiceEmptyEnumeration;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.net.URLConnection;
import java.text.MessageFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletContext;

// The TitleService provides configuration setting and resource service for the
// isclite applications deployed against isclite.ear.
//
public class TitleService_Indus_Impl implements TitleService {
	private static final String CLASSNAME = "TitleService_Indus_Impl";

	private static final String STRING_NOTFOUND = "--NOTFOUND--";
    
	private static final String STRING_RESOURCEMISSING = "RESOURCEMISSING: ";

	private static final String STRING_ISCLITEEAR = "isclite.ear";
	private static final String STRING_RESOURCEBUNDLEERROR = "RESOURCEBUNDLEERROR: ";
	private static final String STRING_FILE = "file:////";

	private static final String STRING_WEB_INF = File.separator +	"WEB-INF" + File.separator;
	private static final String STRING_CLASSES = File.separator + "classes" + File.separator;
	private static final String STRING_INSTALLEDAPPS = File.separator + "installedApps" + File.separator;
	private static final String STRING_PROFILES = File.separator + "profiles" + File.separator;
	private static final String STRING_ISCLITE_EARWAR = File.separator + 
	"isclite.ear" + File.separator + "isclite.war";
	private static final String STRING_SYSTEMAPPS_ISCEAR = File.separator + 
	"systemApps" + File.separator + "isclite.ear";
	private static final String STRING_APPLICATION_DELIMITER = File.separator + 
	"applications" + File.separator;
	private static final String STRING_EAR_DELIMITER = ".ear" + File.separator;
	private static final String STRING_WAR_DELIMITER = ".war" + File.separator;
	private static final String STRING_ISCLITE_DELIMITER = File.separator + 
	"isclite" + File.separator;
	
	private static final String STRING_PROFILE = "profiles";
	private static final String STRING_WEBINF = "WEB-INF" + File.separator;

	private static final String titleServiceConfigFile = File.separator + STRING_WEBINF + 
		"config" + File.separator + "services"+ File.separator + 
	    "TitleService.properties";

	// Entry for TitleService.properties
	private static final String titleServiceDefaultBundle = "ISC.DefaultBundleName";
	
	private static final String STRING_PROPERTIES_EXT = ".properties";

	private static Logger logger = Logger.getLogger(TitleService_Indus_Impl.class.getName());

	// Title Resource Bundle Support
	private String m_defaultBundleName = null;
	private String m_baseName;
	private ResourceBundle m_bundle;
	
    // Service Init
    private ServletContext m_servletContext = null;
    
    // Component Service for context path routines.
    private ComponentService m_componentService = null;
    private Integer SYNC_OBJECT = new Integer(1);
    
    // Cache of application resource properties
    private static Hashtable appDefResourceTable = null;

	public void init(ServletContext servletContext, Properties bootconfig) throws CoreException {
			logger.entering(CLASSNAME, "init");
			
			
			// The table is static, so all instances share it. It is created only by the first
			// init, or by the first init after destroy has set it to null.
			if(appDefResourceTable == null){
				appDefResourceTable = new Hashtable(89);
				logger.logp(Level.FINE, CLASSNAME, "init", " Application Definition Resource Table created= " + appDefResourceTable);
			}

			Properties titleServiceConfiguration = new Properties();
			
			m_servletContext = servletContext;
	   		 	
			// Load configuration file
			try {
	   			// The configuration is read from the web module's own WEB-INF/config/services
	   			// directory through the servlet context, not from the file system.
	   			try (InputStream tsProp = servletContext.getResourceAsStream(titleServiceConfigFile)) {
		   			titleServiceConfiguration.load(tsProp);
		   		}
		   		
		   		// Get the default bundle name from the title service configuration file
		   		m_defaultBundleName = titleServiceConfiguration.getString(titleServiceDefaultBundle, STRING_NOTFOUND);
		   		
		   		// The NOTFOUND sentinel is the default passed to getString, so an absent entry
		   		// ends up as null here. The two-argument getMessage then answers with
		   		// RESOURCEBUNDLEERROR plus the key.
		   		if (m_defaultBundleName == null || m_defaultBundleName.equalsIgnoreCase(STRING_NOTFOUND)) {
		   			if (logger.isLoggable(Level.FINE))
						logger.logp(Level.FINE, CLASSNAME, "init", "ISC TitleService DefaultBundle is not defined.");
		   			m_defaultBundleName = null;
		   		} else {
		   			if (logger.isLoggable(Level.FINE))
						logger.logp(Level.FINE, CLASSNAME, "init", "ISC TitleService DefaultBundle=\"" + m_defaultBundleName + "\" is defined.");
		   		}
			} catch (IOException ioe) {
				if (logger.isLoggable(Level.FINE))
					logger.logp(Level.FINE, CLASSNAME, "init", "File \"" + titleServiceConfigFile + "\" cannot be found or read.");
				// A configuration file that cannot be read stops initialisation; the service
				// cannot start without it.
				throw new CoreException("TitleService.init(): File \"" + titleServiceConfigFile + "\" cannot be found or read.");
			}
		
		// The component service is looked up once and kept. A null lookup result is handled the
		// same way as a lookup failure.
		if (m_componentService == null) {
		    try {
			 m_componentService = (ComponentService) 
				      ServiceManager.getService("com.ibm.isclite.service.datastore.component.ComponentService");
			if (m_componentService == null) {
				throw new CoreException("TitleService.init(): " +
				"ComponentService is not available.");
			}
			
		    } catch (CoreException e) {
			logger.logp(Level.WARNING, CLASSNAME, "init", e.toString());
			
			logger.exiting(CLASSNAME, "init");
			// The original exception is replaced by a new CoreException that carries only its
			// message.
			throw new CoreException(e.getMessage());
		    }
		}

		logger.exiting(CLASSNAME, "init");
		}
		
		private void resourceLoader(String baseName, Locale myLocale) {

			// Save Information about the resource
			m_baseName = baseName;

			// Get the bundle...
			try {
				// When the bundle is missing, m_bundle keeps whatever bundle was loaded before,
				// while m_baseName already names the new base.
				m_bundle = ResourceBundle.getBundle(baseName, myLocale);
			} catch (MissingResourceException mre) {
				logger.logp(Level.FINE, CLASSNAME, ".resourceLoader", "RESOURCEBUNDLEERROR for " + baseName + ", Error Message= " + mre.getMessage());
			}
		}
		
		private void resourceLoader(String baseName) {

			// Save Information about the resource
			m_baseName = baseName;

			// Get the bundle...
			try {
				m_bundle = ResourceBundle.getBundle(baseName);
			} catch (MissingResourceException mre) {
				logger.logp(Level.FINE, CLASSNAME, ".resourceLoader", "RESOURCEBUNDLEERROR for " + baseName + ", Error Message= " + mre.getMessage());
			}
		}

		/**
		 * Get the resource bundle
		 * @param bundleName
		 * @param locale
		 * @return the bundle, or null if it cannot be loaded
		 */
		private ResourceBundle getResourceBundle(String bundleName, Locale locale) {
			// Any exception, including a null name or locale, is logged, and the method then
			// returns null.
			ResourceBundle rbIsClite = null;
			
			try {
				
				rbIsClite = ResourceBundle.getBundle(bundleName, locale);
					
			} catch (MissingResourceException mre) {
				logger.logp(Level.FINE, CLASSNAME, "getResourceBundle", "RESOURCEBUNDLEERROR for " + bundleName + ", Error Message= " + mre.getMessage());
			} catch (java.lang.NullPointerException npe) {
				logger.logp(Level.FINE, CLASSNAME, "getResourceBundle", "RESOURCEBUNDLEERROR for " + bundleName + ", Error Message= " + npe.getMessage());
			} catch (Exception e2) {
				logger.logp(Level.FINE, CLASSNAME, "getResourceBundle", "RESOURCEBUNDLEERROR for " + bundleName + ", Error Message= " + e2.getMessage());
			}
			
			return rbIsClite;

		}

		
private String getTextFromResource(StringBuffer appName, String bundleName, String key, Locale locale) {
	java.util.Properties p = null;
	java.io.InputStream is = null;
	URL resBundleURL = null;
	StringBuffer text = null;
	URLClassLoader uloader = null;
	Locale defaultLocale = Locale.getDefault();
	StringBuffer baseNameBuff = new StringBuffer(bundleName);
	StringBuffer baseNameBuffLang = new StringBuffer(bundleName);
	StringBuffer baseNameBuffDftLocale = new StringBuffer(bundleName);
	StringBuffer baseNameBuffDftLang = new StringBuffer(bundleName);
	StringBuffer baseNameBuffDefault = new StringBuffer(bundleName);

	try{
		
		// Locale suffixes are added only when the name does not already contain ".properties"
		// after its first character; a name that does is used exactly as given for every lookup.
		// Example: "msgs" with locale fr_CA and default locale en_US gives msgs_fr_CA.properties,
		// msgs_fr.properties, msgs_en_US.properties, msgs_en.properties and msgs.properties.
		if ((bundleName.indexOf(STRING_PROPERTIES_EXT)) <= 0)
		{
			// Locale suffixes are only added when a locale is given
			if (null != locale)
			{
				
				baseNameBuff.append("_");
				baseNameBuff.append(locale.toString());
				baseNameBuffLang.append("_");
				baseNameBuffLang.append(locale.getLanguage());
				baseNameBuffDftLocale.append("_");
				baseNameBuffDftLocale.append(defaultLocale);
				baseNameBuffDftLang.append("_");
				baseNameBuffDftLang.append(defaultLocale.getLanguage());
			}
			baseNameBuff.append(STRING_PROPERTIES_EXT);
			baseNameBuffLang.append(STRING_PROPERTIES_EXT);
			baseNameBuffDftLocale.append(STRING_PROPERTIES_EXT);
			baseNameBuffDftLang.append(STRING_PROPERTIES_EXT);
			baseNameBuffDefault.append(STRING_PROPERTIES_EXT);
		}
			
		
		if (logger.isLoggable(Level.FINEST))
		      logger.logp(Level.FINEST, CLASSNAME, "getTextFromResource", "Check Cache for the bundle= " + appName + bundleName
				  + ", baseNameBuff= " + baseNameBuff
				  + ", baseNameBuffLang= " + baseNameBuffLang
				  + ", baseNameBuffDftLocale= " + baseNameBuffDftLocale
				  + ", baseNameBuffDftLang= " + baseNameBuffDftLang
				  + ", baseNameBuffDefault= " + baseNameBuffDefault);
		
	
	// The cache key is the whole URL-list text followed by the bundle name, so the same bundle
	// under two different module paths is kept as two separate entries.
	if(appDefResourceTable.containsKey(appName + bundleName)){
		
		// Hashtable methods already lock on the table itself; this block takes the same monitor
		// the clear and remove calls use.
		synchronized(appDefResourceTable){
		
		p = (java.util.Properties)appDefResourceTable.get(appName + bundleName);
		
		}
		
		logger.logp(Level.FINE, CLASSNAME, "getTextFromResource", "PropertyResourceBundle retrived from cache= " + p);
	} else{
		
		// The application name holds a list of URLs, one per line
		String urlList = appName.toString();
		
		// Each line of appName must be a well-formed URL; a single bad line makes the URL
		// constructor throw, and the method then returns the key unchanged.
		StringTokenizer st = new StringTokenizer(urlList, System.getProperty("line.separator"));
		// The array is sized from the token count before any token is consumed, so counter never
		// runs past its end.
		URL[] urls = new URL[st.countTokens()];
		
		int counter=0;
		
		try
		{
			while(st.hasMoreElements())
				urls[counter++]=new URL((String)st.nextElement());
			
			uloader = new URLClassLoader(urls);
		}
		catch (Throwable t)
		{
			logger.logp(Level.FINE, CLASSNAME, "getTextFromResource", "RESOURCEBUNDLEERROR for \"" + bundleName + "\",  Error Message: " + t.getMessage());
			t.printStackTrace();
			return key;
		}
		
		
		// Try the bundle for the requested locale.
		try {
			
			// getResource returns null for a missing file rather than throwing, so each following
			// step is guarded by a null test on resBundleURL. The order is: exact locale, then its
			// language, then the default locale, then the default language, then the bare file.
			resBundleURL = uloader.getResource(baseNameBuff.toString());	  
			if (logger.isLoggable(Level.FINE))
				logger.logp(Level.FINE, CLASSNAME, "getTextFromResource", "resBundleURL found= " + resBundleURL.toString());
		} catch (Exception e) {
			logger.logp(Level.FINE, CLASSNAME, "getTextFromResource", "Property Resource bundle \"" +
				baseNameBuff.toString() + "\" not found.  Attempting to locate the language bundle \"" +
				baseNameBuffLang.toString() + "\".");	
		}
			
		// Try to get the language file if this fails.
		if (resBundleURL == null) {
			try {
				resBundleURL = uloader.getResource(baseNameBuffLang.toString());
				if (logger.isLoggable(Level.FINE))
				logger.logp(Level.FINE, CLASSNAME, "getTextFromResource", "resBundleURL found= " + resBundleURL.toString());
			} catch (Exception e) {
				logger.logp(Level.FINE, CLASSNAME, "getTextFromResource", "Property Resource bundle \"" +
						baseNameBuffLang.toString() + "\" not found.  Attempting to locate the default locale bundle \"" +
					baseNameBuffDftLocale.toString() + "\".");	
			}
		}

		// Try to get the file for the default locale if this fails.
		if (resBundleURL == null) {
			try {
				resBundleURL = uloader.getResource(baseNameBuffDftLocale.toString());
				if (logger.isLoggable(Level.FINE))
					logger.logp(Level.FINE, CLASSNAME, "getTextFromResource", "resBundleURL found= " + resBundleURL.toString());
			} catch (Exception e) {
				logger.logp(Level.FINE, CLASSNAME, "getTextFromResource", "Property Resource bundle \""
					+ baseNameBuffDftLocale.toString() + "\" not found."
					+ "  Attempting to locate the default language \"" + baseNameBuffDftLang.toString() + "\".");	
			}
		}

		// Try to get the file for the default language if this fails.
		if (resBundleURL == null) {
			try {
				resBundleURL = uloader.getResource(baseNameBuffDftLang.toString());
				if (logger.isLoggable(Level.FINE))
					logger.logp(Level.FINE, CLASSNAME, "getTextFromResource", "resBundleURL found= " + resBundleURL.toString());
			} catch (Exception e) {
				logger.logp(Level.FINE, CLASSNAME, "getTextFromResource", "Property Resource bundle \"" + baseNameBuffDftLang.toString()
					 + "\" not found.  Attempting to locate the default bundle \"" + baseNameBuffDefault + "\".");	
			}
		}

		// Try to get the default file if this fails.
		if (resBundleURL == null) {
			try {
				resBundleURL = uloader.getResource(baseNameBuffDefault.toString());
				if (logger.isLoggable(Level.FINE))
					logger.logp(Level.FINE, CLASSNAME, "getTextFromResource", "resBundleURL found= " + baseNameBuffDefault.toString());
			} catch (Exception e) {
				logger.logp(Level.WARNING, CLASSNAME, "getTextFromResource", "RESOURCEBUNDLEERROR for " + bundleName);
				return key;
			}

			// Determine if anything was found...return as appropriate
			if (resBundleURL == null) {
				logger.logp(Level.FINE, CLASSNAME, "getTextFromResource", "RESOURCEBUNDLEERROR for " + bundleName);
				return key;
			}
		}
		
	}
		
	}catch (Exception ioe) {
		// Any failure while building names or resolving URLs ends the lookup with the key as the
		// result.
		logger.logp(Level.FINE, CLASSNAME, "getTextFromResource", "Can not connect to the resource " + bundleName
			 + ", " + " Message: " + ioe.getMessage());
		
		return key;
	} finally {
		// The loader only finds the file; the file is read through its URL below.
		if (uloader != null) {
			try {
				uloader.close();
			} catch (IOException ie) {
			}
		}
	}
				
	// Now that the properties file name has been found, load the values.
	try {
		// Get the URL to the file.  start streaming the vaules.
		URLConnection resCon = null;

		// p is still null when no cached entry was found, so the file is read from the URL
		// resolved above; a cached Properties is used as it is.
		if(null == p){
			resCon = resBundleURL.openConnection();

			resCon.connect();
			
			is = resCon.getInputStream();
			p = new java.util.Properties();
			p.load(is);
		}

		
			// Grab the value denoted by the key.
			String value = p.getProperty(key);
			// A missing key and an empty value are treated alike. Both produce RESOURCEBUNDLEERROR
			// plus the key, which getMessage turns back into the bare key.
			text = new StringBuffer(value != null ? value : "");
			if (text.length() <= 0) {
				text.append(STRING_RESOURCEBUNDLEERROR + key);
			}
		
	} catch (java.io.IOException ioe) {
		logger.logp(Level.WARNING, CLASSNAME, "getTextFromResource", "Can not connect to the resource " + bundleName
			 + ", " + " Error Message: " + ioe.getMessage());
	} finally {
		// The stream is closed on every path, including a failed load; a failure to close is only
		// logged.
		if (is != null) {
			try {
				is.close();
			} catch (IOException ie) {
				logger.logp(Level.WARNING, CLASSNAME, "getTextFromResource", "Can not close the input stream, Error Message: "
					 + ie.getMessage());
			}
		}
	}
	// text stays null only when the load threw an IOException, and in that case the key is
	// returned.
	if (text == null) {
		return key;
	}
	// Surrounding whitespace from the properties value is removed before the text is returned.
	return text.toString().trim();
}
		/**
		 * Get the actual locale of the resource retrieved.
		 * @return the locale, or null if no bundle is loaded
		 */
		private Locale getActualLocale() {
			if (m_bundle != null) {
				return m_bundle.getLocale();
			} else
				return null;
		}
		
		/**
		 * Get the actual locale of the resource retrieved.
		 * @return the locale, or null if the bundle is null
		 */
		private Locale getActualLocale(ResourceBundle rbIsClite) {
			if (rbIsClite != null) {
				return rbIsClite.getLocale();
			} else 
				return null;
		}
		
		/**
		 * Retrieve the bundle keys which are currently in place.  This is primarily a support
		 * routine.
		 * @return the keys, or an empty enumeration if no bundle is loaded
		 */
		private Enumeration getKeys() {
			if (m_bundle != null) {
				return m_bundle.getKeys();
			} else {
				return (new TitleServiceEmptyEnumeration());
			}
		}

		/**
		 * This allows for getting the resource keys.
		 * @param rbIsClite
		 * @return the keys, or an empty enumeration if the bundle is null
		 */
		private Enumeration getKeys(ResourceBundle rbIsClite) {
			if (rbIsClite != null) {
				return rbIsClite.getKeys();
			} else {
				return (new TitleServiceEmptyEnumeration());
			}
		}

		private Object getObject(String key) {
			return serviceGetObject(key);
		}


/**
	 * Retrieve a message of the module using the given message key and
	 * the default locale.
	 * This module uses the default bundle defined in the TitleService properties file.
	 * @param consoleModuleRef The console module reference string.
     * @param key      The message key.
     * @return The message value string.
     */
	public String getMessage(String consoleModuleRef, String key) {		
        String message;
        
        if (null != m_defaultBundleName) {
        
        	// The default bundle is resolved with the JVM default locale, not with a caller
        	// locale.
        	message =  getMessage(consoleModuleRef, m_defaultBundleName, key, Locale.getDefault());
        } else {
        	
        	message =  STRING_RESOURCEBUNDLEERROR + key;
        }
		return message;
	}

	/**
	 * Retrieve an resource string using the given key and bundle name using the default locale.
     * @param consoleModuleRef The module reference string.
     * @param bundleName Name of the resource bundle containing the message.
     * @param key        The message key.
     * @return The String that matches the given key.
     */
	public String getMessage(String consoleModuleRef, String bundleName, String key) {
		// Passing a null locale restricts the lookup to the bundle's base properties file.
		return getMessage(consoleModuleRef, bundleName, key, null, null);
	}
	
/**
	 * Retrieve an resource string using the given key, bundle name and locale.
     * @param consoleModuleRef The module reference string.
     * @param bundleName Name of the resource bundle containing the message.
     * @param key        The message key.
     * @param locale     The Locale to use.
     * @return The String that matches the given key.
     */
	public String getMessage(String consoleModuleRef, String bundleName, String key, Locale locale) {
		return getMessage(consoleModuleRef, bundleName, key, locale, null);
    }


	/**
	 * Retrieve an resource string using the given key, bundle name and locale,
	 * formatted with the given values.
     * @param consoleModuleRef The module reference string.
     * @param bundleName Name of the resource bundle containing the message.
     * @param key        The message key.
     * @param locale	 The locale to use.
     * @param values     The values to format into the message.
     * @return The String that matches the given key.
     */
	public String getMessage(String consoleModuleRef, String bundleName, String key, Locale locale, Object values[]) {
		
        if (logger.isLoggable(Level.FINE))
            logger.logp(Level.FINEST, CLASSNAME, "getMessage", "ConsoleModuleRef= " + consoleModuleRef
                  + ", bundleName= " + bundleName
                  + ", key= " + key
                  + ", locale= " + locale);
        
        // Without a bundle name or module reference there is nothing to resolve, so the key is
        // returned as the message.
        if (bundleName == null || consoleModuleRef == null)
        {
        	logger.logp(Level.FINE, CLASSNAME, "getMessage", "RESOURCEBUNDLEERROR, bundle name is null.");
            return key;
        }
        
        StringBuffer prefixPath = null;
        ComponentService cs = null;
        
        try {
        String contextPath = m_componentService.getContextPath(consoleModuleRef);

        if (logger.isLoggable(Level.FINE))
            logger.logp(Level.FINE, CLASSNAME, "getMessage",
                "ConsoleModuleContextPath= " + contextPath);
        
        // With no registered context path, the prefix falls back to the file URL of
        // isclite.ear/isclite.war/WEB-INF/classes.
        if (contextPath == null) {
            prefixPath = new StringBuffer(STRING_FILE + STRING_ISCLITE_EARWAR);
            prefixPath =
                prefixPath.append(STRING_WEB_INF);
            prefixPath =
                prefixPath.append(STRING_CLASSES);
        } else {
            int startIndex = 0;
            // When the isclite delimiter is present, the prefix starts just after it.
            int isCliteIndex = contextPath.indexOf(STRING_ISCLITE_DELIMITER);
            
            if (isCliteIndex >= 0)
                startIndex = isCliteIndex + STRING_ISCLITE_DELIMITER.length();
                        
            prefixPath = new StringBuffer(
            		contextPath.substring(startIndex));
            
            int endIndex = prefixPath.indexOf(STRING_WAR_DELIMITER) + STRING_WAR_DELIMITER.length();

            prefixPath = new StringBuffer(prefixPath.substring(0, endIndex));
        }      
        } catch (Exception e) {
            logger.logp(Level.FINE, CLASSNAME, "getMessage",
            		"Exception caught creating context path to the resource " + bundleName
                + ", Error message: " + e.getMessage());
        }

            try {
            	// Get the context path from component service.
                cs = (ComponentService) ServiceManager.getService(Constants.MODULES_SERVICE);
                
            } catch (com.ibm.isclite.runtime.CoreException e) {

                logger.severe("TitleService_Indus_ImplgetMessage Exception while getting ComponentService"+e);
                return key;
            }

            
            // The context path is fetched again from the modules service; its text is what
            // getTextFromResource splits into URLs.
            String contextPath = cs.getContextPath(consoleModuleRef);

            logger.fine("TitleService_Indus_ImplgetMessage:  contextPath = "+contextPath);
            
            StringBuffer appNameBuff = null;

            try{
            	
            	// A null context path makes this constructor throw, which selects the prefix path
            	// built above instead.
            	appNameBuff = new StringBuffer(contextPath);
            	
            }catch(java.lang.Exception ex){

            	// Fall back to the prefix path built above
            	appNameBuff = prefixPath;
            }
            
            ResourceBundle bd = null;
            String messageText = getTextFromResource(appNameBuff, bundleName, key,locale);

            // Both a missing key and a missing bundle come back as the error prefix, and callers
            // then receive the bare key.
            if (messageText == null || messageText.startsWith(STRING_RESOURCEBUNDLEERROR)) {
                return key;
            }
            String formatted = null;
            MessageFormat mf = null;

            if (null != values) {
                Object output[] = new Object[values.length];
                for (int i = 0; i < values.length; i++) {
                	
                	 // Numbers and dates are passed through as objects, so MessageFormat can
                	 // format them with the rules of the caller's locale, also in a {0,number} or {0,date} pattern.
                	 if (values[i] instanceof Number) {
                    	 
                         output[i] = values[i];
                    	 
                     }
                    else if (values[i] instanceof Date) {
                    	
                    	output[i] = values[i];
                    } else {
                    
                    	// Every other value is turned into its string form, and a null value is
                    	// written as the text "null" rather than left empty.
                    	if (null != values[i])
                    		output[i] = values[i].toString();

                    	// Check to ensure output has a value.  If not, set it to a string
                        if (null == output[i])
                        	output[i] = "null";
                    }                    
                }

                if ((null != bd) && (null == messageText)) {
                	messageText = serviceGetString(bd, key);
                }
 
                // The stored text is used as a MessageFormat pattern, so single quotes and braces
                // in the properties value follow MessageFormat quoting rules.
                // The bundle's locale, or the caller's when there is no bundle, also for the subformats
                mf = new MessageFormat(messageText, bd == null ? locale : getActualLocale(bd));
                
                // Format the string with the values.
                formatted = mf.format(output);
                mf = null;
                if (logger.isLoggable(Level.FINEST)) {
                    logger.logp(Level.FINEST, CLASSNAME, "getMessage", "formattedMsg= "
                        + formatted);
                }

                return formatted;
            } 
            else
            {
            	if ((null != bd) && (null == messageText)) {
            		messageText = serviceGetString(bd, key);
                }
    
            if (logger.isLoggable(Level.FINEST)) {
    	        logger.logp(Level.FINEST, CLASSNAME, "getMessage", "messageText= " + messageText);
    	    }
            return messageText;
            
            }
	}
	
	/**
	 * Empty the TitleService resource cache as a result of having new resources.
	 *
	 * The TitleService removes all the entries in the cache but not the cache itself.
	 * The cache is still available for future use.
	 */
	public void emptyAppGlobalResourceCache() {
		logger.entering(CLASSNAME, "emptyAppGlobalResourceCache");
		// Only the entries are removed; the table object stays in place for later lookups.
		if(appDefResourceTable != null){
			synchronized(appDefResourceTable){
				appDefResourceTable.clear();
			}
		}	
		logger.exiting(CLASSNAME, "emptyAppGlobalResourceCache");

	}

	/**
	 * Remove a resource bundle cache from the TitleService cache.
	 *
	 */
	public void removeAppGlobalResourceCacheEntry(String bundleName) {
		logger.entering(CLASSNAME, "removeAppGlobalResourceCacheEntry");
		// The name must match the cache key form, which is the URL-list text followed by the
		// bundle name; any other string leaves the cache unchanged.
		if(bundleName != null){
			if(appDefResourceTable != null){
				synchronized(appDefResourceTable){
					appDefResourceTable.remove(bundleName);
				}
			}	
		}
		logger.exiting(CLASSNAME, "removeAppGlobalResourceCacheEntry");

	}
	
	public void destroy() throws CoreException {
		logger.entering(CLASSNAME, "destroy");
		
		// Setting the static table to null affects every instance, and it stays null until the
		// next init recreates it.
		if(appDefResourceTable != null){
			appDefResourceTable.clear();
			appDefResourceTable = null;
		}

		m_defaultBundleName = null;

		m_baseName = null;
		m_bundle = null;

		logger.exiting(CLASSNAME, "destroy");

	}
	
	/**
	 * Retrieve an object from the resource bundle using the given key.
	 * @param key        The message key.
	 * @return The object that matches the given key.
	 */
	private Object serviceGetObject(String key) {
		Object obj;
		
		if (m_bundle != null) {
			try {
				// A missing key does not throw here; it yields RESOURCEMISSING plus the key.
				obj = m_bundle.getObject(key);
			} catch (MissingResourceException mre) {
				if (logger.isLoggable(Level.FINE))
				    logger.logp(Level.FINE, CLASSNAME, "serviceGetObject", STRING_RESOURCEMISSING + key);
				obj = STRING_RESOURCEMISSING + key;
			}
			return obj;
		} else {
			// With no bundle loaded, the error text names the base name rather than the key.
			return STRING_RESOURCEBUNDLEERROR + m_baseName;
		}
	}


/**
	 * Retrieve an resource string using the given key. 
     * @param key        The message key.
     * @return The String that matches the given key.
     */
	private String serviceGetString(String key) {
		String message;
		
		if (m_bundle != null) {
			try {
				// A missing key yields RESOURCEMISSING plus the key instead of a
				// MissingResourceException.
				message =  m_bundle.getString(key);
			} catch (MissingResourceException mre) {
				if (logger.isLoggable(Level.FINE))
				    logger.logp(Level.FINE, CLASSNAME, "serviceGetString", STRING_RESOURCEMISSING + key);
				message =  STRING_RESOURCEMISSING + key;
			}
			return message;
		} else {
			return STRING_RESOURCEBUNDLEERROR + m_baseName;
		}
	}

	/**
	 * Retrieve an resource string using the given key from the given Resource bundle. 
	 * @param bd The resource bundle to use.
     * @param key        The message key.
     * @return The String that matches the given key.
     */
		private String serviceGetString(ResourceBundle bd, String key) {
			String message;
			
			if (bd != null) {
				try {
					message =  bd.getString(key);
				} catch (MissingResourceException mre) {
					if (logger.isLoggable(Level.FINE))
					    logger.logp(Level.FINE, CLASSNAME, "serviceGetString", STRING_RESOURCEMISSING + key);
					message =  STRING_RESOURCEMISSING + key;
				}
				return message;
			} else {
				// With no bundle supplied, the error text carries the key, which is the form
				// getMessage checks for.
				return STRING_RESOURCEBUNDLEERROR + key;
			}
		}
		
} // End of TitleService_Indus_Impl Class
