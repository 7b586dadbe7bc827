/*
 * Keeps one working-copy folder per user under workspace in the com.ibm.isclite.home folder,
 * created and cached on first request. Each workspace is its own root context: extract copies
 * repository files in, notifyChanged records modified paths, and synch copies those back and
 * forgets them, so edits reach the repository only after both calls.
 */
package com.ibm.isclite.indus.workspace;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Keeps one working copy per user of the repository in ${com.ibm.isclite.home}, under
 * ${com.ibm.isclite.home}/workspace/<user>.
 */
public class WorkSpaceManager {
	private final Map<String, WorkSpace> workSpaces = new HashMap<String, WorkSpace>();

	public synchronized WorkSpace getWorkSpace(String user) throws WorkSpaceException {
		String home = System.getProperty("com.ibm.isclite.home");
		if (home == null) {
			throw new WorkSpaceException("com.ibm.isclite.home is not set");
		}
		File repository = new File(home);
		File userDir = new File(new File(repository, "workspace"), user);
		String key = userDir.getAbsolutePath();
		WorkSpace ws = workSpaces.get(key);
		if (ws == null) {
			// An existing folder is reused; if mkdirs fails otherwise, the call aborts without
			// caching anything.
			if (!userDir.isDirectory() && !userDir.mkdirs()) {
				throw new WorkSpaceException("Cannot create the workspace " + userDir);
			}
			ws = new FolderWorkSpace(repository, userDir);
			workSpaces.put(key, ws);
		}
		return ws;
	}

	private static class FolderWorkSpace implements WorkSpace, RepositoryContext {
		private final File repository;
		private final File userDir;
		/**
		 * Insertion-ordered set: a path marked twice is copied once, in first-marked order.
		 */
		private final Set<String> changed = new LinkedHashSet<String>();

		FolderWorkSpace(File repository, File userDir) {
			this.repository = repository;
			this.userDir = userDir;
		}

		public RepositoryContext getRootContext() {
			return this;
		}

		public void extract(RepositoryContext context, String file, boolean overwrite) throws WorkSpaceException {
			File target = new File(userDir, file);
			// Without overwrite an existing working file is kept, so local edits survive.
			if (target.exists() && !overwrite) {
				return;
			}
			copy(new File(repository, file), target);
		}

		public String getUserPath() {
			return userDir.getAbsolutePath();
		}

		public synchronized void notifyChanged(int type, String path) throws WorkSpaceException {
			if (type != MODIFIED) {
				throw new WorkSpaceException("Unsupported change type " + type + " for " + path);
			}
			changed.add(path);
		}

		public synchronized void synch(RepositoryContext context) throws WorkSpaceException {
			for (String path : changed) {
				copy(new File(userDir, path), new File(repository, path));
			}
			// Cleared only after all copies succeed; a failed copy leaves the set intact for a
			// retry.
			changed.clear();
		}

		private static void copy(File from, File to) throws WorkSpaceException {
			try {
				// Creates the target's parent folders so nested paths such as "a/b.xml" can be
				// copied.
				to.getParentFile().mkdirs();
				Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
			} catch (IOException e) {
				throw new WorkSpaceException("Cannot copy " + from + " to " + to, e);
			}
		}
	}
}
