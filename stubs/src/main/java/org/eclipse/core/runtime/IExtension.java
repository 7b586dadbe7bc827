package org.eclipse.core.runtime;

/**
 * Stand-in for an Eclipse extension: one &lt;extension&gt; element of a bundle's plugin.xml.
 */
public interface IExtension {
	/** The bundle that contributes this extension. */
	IContributor getContributor();

	/** The top-level elements of the extension. */
	IConfigurationElement[] getConfigurationElements();
}
