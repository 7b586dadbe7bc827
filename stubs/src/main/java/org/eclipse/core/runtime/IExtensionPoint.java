package org.eclipse.core.runtime;

/**
 * Stand-in for an Eclipse extension point.
 */
public interface IExtensionPoint {
	/** The extensions contributed to this point; never null. */
	IExtension[] getExtensions();
}
