package com.ibm.isclite.service.titleservice;

import com.ibm.isclite.common.Properties;
import com.ibm.isclite.runtime.CoreException;

import java.util.Locale;

import javax.servlet.ServletContext;

/**
 * Messages of the console modules, read from the resource bundles under each module's URL roots.
 */
public interface TitleService {

	void init(ServletContext context, Properties prop) throws CoreException;

	void destroy() throws CoreException;

	/** The message of the key in the default bundle of TitleService.properties, in the default locale. */
	String getMessage(String consoleModuleRef, String key);

	String getMessage(String consoleModuleRef, String bundleName, String key);

	String getMessage(String consoleModuleRef, String bundleName, String key, Locale locale);

	/** The message as a MessageFormat pattern formatted with the values. */
	String getMessage(String consoleModuleRef, String bundleName, String key, Locale locale, Object[] values);

	void emptyAppGlobalResourceCache();

	void removeAppGlobalResourceCacheEntry(String bundleName);
}
