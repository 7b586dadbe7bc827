package org.eclipse.update.configuration;

/**
 * Stand-in for the Eclipse update manager's local site: the platform's install configuration.
 */
public interface ILocalSite {
	IInstallConfiguration getCurrentConfiguration();
}
