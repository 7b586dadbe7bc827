package com.ibm.isclite.runtime;

/**
 * Names shared across the console: service names for ServiceManager, bundle base names and folders.
 */
public interface Constants {
	/**
	 * Names for ServiceManager.getService; they must match the keys in services.properties.
	 */
	String MODULES_SERVICE = "com.ibm.isclite.service.datastore.component.ComponentService";
	String TOPOLOGY_SERVICE = "com.ibm.isclite.service.datastore.topology.TopologyService";
	String PORTLET_REGISTRY_SERVICE = "com.ibm.isclite.service.portletregistry.PortletRegistryService";
	String NAVIGATION_SERVICE = "com.ibm.isclite.service.datastore.navigation.NavigationService";
	/**
	 * Base names for ResourceBundle.getBundle.
	 */
	String SECURITY_MESSAGES = "com.ibm.isclite.runtime.nls.securityMessages";
	String BRAND_MESSAGES = "com.ibm.isclite.runtime.nls.brandMessages";
	String IMAGES_DIR = "images";
}
