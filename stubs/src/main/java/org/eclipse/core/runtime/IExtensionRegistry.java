package org.eclipse.core.runtime;

/**
 * Stand-in for the Eclipse extension registry: the extension points that the platform's bundles contribute to.
 */
public interface IExtensionRegistry {
	/** The extension point namespace + "." + simpleId, or null when no bundle contributes to it. */
	IExtensionPoint getExtensionPoint(String namespace, String simpleId);
}
