package org.eclipse.update.core;

/**
 * Stand-in for the Eclipse update manager's verification listener; the console only ever passes null.
 */
public interface IVerificationListener {
}
