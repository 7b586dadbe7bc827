package com.ibm.isclite.runtime;

/**
 * Further names shared across the console.
 */
public interface ConstantsExt {
	String ISCLITE_DIR = "isclite";
	/** Name of the session attribute holding the context-relative URL of the default view. */
	String DEFAULT_VIEW = "com.ibm.isclite.defaultView";
}
