package com.ibm.ws.portletcontainer.registry.webapplicationdefinitionregistry;

import com.ibm.ws.portletcontainer.om.servlet.WebApplicationDefinition;

import java.io.InputStream;
import java.net.URL;
import java.util.Properties;

import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;
import org.osgi.framework.launch.Framework;

/**
 * Stand-in for the portlet container's registry of web application definitions. A web application runs
 * while its bundle is active in the framework the launcher started (the console web module is such a bundle
 * too); it is keyed by the webapp.context of the bundle's WEB-INF/wab.properties.
 */
public class WebApplicationDefinitionRegistry {
	private static final WebApplicationDefinitionRegistry INSTANCE = new WebApplicationDefinitionRegistry();

	public static WebApplicationDefinitionRegistry getInstance() {
		return INSTANCE;
	}

	/** The definition of the running web application at that context root, or null. */
	public WebApplicationDefinition getWebApplicationDefinition(String contextRoot) throws Exception {
		Framework framework = Platform.getFramework();
		if (contextRoot == null || framework == null || framework.getBundleContext() == null) {
			return null;
		}
		for (Bundle bundle : framework.getBundleContext().getBundles()) {
			URL wab = bundle.getEntry("WEB-INF/wab.properties");
			if (bundle.getState() == Bundle.ACTIVE && wab != null) {
				Properties props = new Properties();
				try (InputStream in = wab.openStream()) {
					props.load(in);
				}
				if (contextRoot.equals(props.getProperty("webapp.context"))) {
					return new WebApplicationDefinition(bundle, contextRoot);
				}
			}
		}
		return null;
	}
}
