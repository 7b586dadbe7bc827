package com.ibm.isclite.indus.workspace;

/**
 * A user's working copy of the repository kept in the com.ibm.isclite.home folder.
 */
public interface WorkSpace {
	/**
	 * The context of the repository's top folder, for passing to extract, notifyChanged and synch.
	 */
	RepositoryContext getRootContext();

	/** Copies a repository file into the user path. */
	void extract(RepositoryContext context, String file, boolean overwrite) throws WorkSpaceException;

	/** The folder of the working copy, without a trailing separator. */
	String getUserPath();

	/** Copies the files marked changed back into the repository. */
	void synch(RepositoryContext context) throws WorkSpaceException;
}
