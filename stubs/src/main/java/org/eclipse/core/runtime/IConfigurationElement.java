package org.eclipse.core.runtime;

/**
 * Stand-in for an element of an Eclipse extension.
 */
public interface IConfigurationElement {
	/** The tag name. */
	String getName();

	/** The trimmed text of the element, or null when it has none. */
	String getValue();
}
