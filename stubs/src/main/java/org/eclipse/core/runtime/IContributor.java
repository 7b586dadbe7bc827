package org.eclipse.core.runtime;

/**
 * Stand-in for the contributor of an Eclipse extension.
 */
public interface IContributor {
	/** The contributing bundle's symbolic name. */
	String getName();
}
