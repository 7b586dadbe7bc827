package org.eclipse.update.configuration;

/**
 * Stand-in for the Eclipse update manager's install configuration: the sites the platform runs from.
 */
public interface IInstallConfiguration {
	IConfiguredSite[] getConfiguredSites();
}
