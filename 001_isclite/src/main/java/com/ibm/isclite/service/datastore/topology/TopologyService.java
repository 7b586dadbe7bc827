package com.ibm.isclite.service.datastore.topology;

import com.ibm.isclite.datastore.runtime.NavigationNode;
import com.ibm.isclite.runtime.CoreException;

import java.util.List;
import java.util.Map;

/**
 * The console's topology: its modules, their pages and the windows on each page, from the profile's
 * navigation data.
 */
public interface TopologyService {

	/** The name "<module>-SPSVS-<page>-SPSVS-<window>" of the window with that ObjectID string, or null. */
	String getModNavPgWinNamefromPIIToModuleNavLayoutWindowName(String pii) throws CoreException;

	/** The windows (Window) on a page of a module, in their order; empty when there are none. */
	List getWindows(String moduleRef, String pageId) throws CoreException;

	/** The page of that id, in whichever module holds it, or null. */
	NavigationNode getNavigationNode(String pageId) throws CoreException;

	/** The pages (NavigationNode) of each module, by module id, in their order. */
	Map getNavigation() throws CoreException;
}
