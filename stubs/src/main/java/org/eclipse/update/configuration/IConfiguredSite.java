package org.eclipse.update.configuration;

import org.eclipse.update.core.ISite;

/**
 * Stand-in for the Eclipse update manager's configured site: a site the platform installs features into.
 */
public interface IConfiguredSite {
	ISite getSite();
}
