package com.ibm.isclite.indus.workspace;

/**
 * A folder of the repository; files in it are named by paths relative to it.
 */
public interface RepositoryContext {
	/** Change type: the file was modified. */
	int MODIFIED = 2;

	/**
	 * Marks the file at the path, relative to this folder, as changed.
	 */
	void notifyChanged(int type, String path) throws WorkSpaceException;
}
