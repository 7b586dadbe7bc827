package org.eclipse.update.core;

import java.net.URL;

/**
 * Stand-in for the Eclipse update manager's site: a folder of features and plugins.
 */
public interface ISite {
	URL getURL();

	ISiteFeatureReference[] getFeatureReferences();
}
