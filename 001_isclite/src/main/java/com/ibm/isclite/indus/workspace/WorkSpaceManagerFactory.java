package com.ibm.isclite.indus.workspace;

/**
 * Gives the one workspace manager of the console.
 */
public class WorkSpaceManagerFactory {
	/**
	 * Created when the class loads; every caller shares its workspaces and change lists.
	 */
	private static final WorkSpaceManager MANAGER = new WorkSpaceManager();

	private WorkSpaceManagerFactory() {
	}

	public static WorkSpaceManager getManager() {
		return MANAGER;
	}
}
