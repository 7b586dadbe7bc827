package com.ibm.isclite.indus.service.portletregistry.mbr;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

public class MBRContextRegistry {

  private static final String CLASSNAME = MBRContextRegistry.class.getName();

  private static Logger logger = Logger.getLogger(CLASSNAME);

  /**
   * A map of application context root (key) to location (value).
   */
  private static HashMap contextRegistry = new HashMap();
  /**
   * This maps each context root to its web application name.
   */
  private static HashMap webAppRegistry = new HashMap();
  /**
   * This maps each context root to its bundle symbolic name.
   */
  private static HashMap bundleSymbolicNameRegistry = new HashMap();

  /**
   * Replaces all three maps with empty ones, dropping every entry registered so far.
   */
  public static void init() {
    contextRegistry = new HashMap();
    webAppRegistry = new HashMap();
    bundleSymbolicNameRegistry = new HashMap();
  }

  /**
   * Add a context root location (path).
   */
  public static void addContextRoot(String appContextRootKey, String appPathValue) {
    String signature = "addContextRoot( '" + appContextRootKey + "', '" + appPathValue + "' )";
    if (logger.isLoggable(java.util.logging.Level.FINER)) {
      String[] subs = {appContextRootKey, appPathValue};
      logger.entering(CLASSNAME, signature, subs);
    }
    // The null check only guards the put; a null map causes the entry to be dropped without
    // notice.
    if (contextRegistry != null) {
      contextRegistry.put(appContextRootKey, appPathValue);
    }
  }

  /**
   * Add a context root (key) to web application name (value) mapping.
   */
  public static void addWebAppName(String appContextRootKey, String appWebNameValue) {
    String signature = "addWebAppName( '" + appContextRootKey + "', '" + appWebNameValue + "' )";
    if (logger.isLoggable(java.util.logging.Level.FINER)) {
      String[] subs = {appContextRootKey, appWebNameValue};
      logger.entering(CLASSNAME, signature, subs);
    }
    if (webAppRegistry != null) {
      webAppRegistry.put(appContextRootKey, appWebNameValue);
    }
  }

  /**
   * Remove a context root entry.
   */
  public static void removeContextRoot(String appContextRootKey) {
    // All three maps share the context root as key, so removal clears the entry from each.
    if (contextRegistry != null) {
      contextRegistry.remove(appContextRootKey);
    }
    if (webAppRegistry != null) {
      webAppRegistry.remove(appContextRootKey);
    }
    if (bundleSymbolicNameRegistry != null) {
      bundleSymbolicNameRegistry.remove(appContextRootKey);
    }
  }

  /**
   * Get an iterator on all context roots available.
   */
  public static Iterator getContextRootIterator() {
    // Callers must handle a null return when the registry map is null.
    if (contextRegistry != null) return contextRegistry.keySet().iterator();
    return null;
  }

  /**
   * Get the context root's location (i.e. path) from the registry.
   */
  public static String getLocation(String key) {
    // Unlike the add and remove methods, this has no null check on the map; it returns null for an
    // unknown key.
    return (String) contextRegistry.get(key);
  }

  public static String getBundleSymbolicName(String key) {
    return (String) bundleSymbolicNameRegistry.get(key);
  }

  public static void setBundleSymbolicName(String key, String bundleSymbolicName) {
    // This overwrites any earlier symbolic name for the same key.
    bundleSymbolicNameRegistry.put(key, bundleSymbolicName);
  }

  /**
   * Get all context roots that match the given webAppName.
   */
  public static String[] getContextRoots(String webAppName) {
    String sig = "getContextRoots( String webAppName = '" + webAppName + "' )";
    if (logger.isLoggable(java.util.logging.Level.FINER)) {
      logger.entering(CLASSNAME, sig, webAppName);
    }
    Vector roots = new Vector();
    // Iterate thru the web application registry, looking
    // for key mappings that match the given webName parm.
    Iterator iterator = webAppRegistry.keySet().iterator();
    while (iterator.hasNext()) {
      String contextRoot = (String) iterator.next();
      String appName = (String) webAppRegistry.get(contextRoot);
      if (appName != null) {
        // Each match is compared with equals, so a null webAppName matches nothing and an empty
        // array is returned.
        if (appName.equals(webAppName)) {
          roots.add(contextRoot);
          if (logger.isLoggable(java.util.logging.Level.FINE)) {
            logger.logp(Level.FINE, CLASSNAME, sig, "ContextRoot found: " + contextRoot);
          }
        }
      }
    }
    if (logger.isLoggable(java.util.logging.Level.FINER)) {
      logger.exiting(CLASSNAME, sig, "Returning " + roots.size() + " context roots.");
    }
    // The result array has no set order, because HashMap key order is unspecified.
    return (String[]) roots.toArray(new String[] {});
  }

}
