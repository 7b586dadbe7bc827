package org.eclipse.core.runtime;

/**
 * Stand-in for the Eclipse 2.x plug-in registry view of the extension registry.
 */
public interface IPluginRegistry {
	/** The extension point with that full id, or null when no bundle contributes to it. */
	IExtensionPoint getExtensionPoint(String id);
}
