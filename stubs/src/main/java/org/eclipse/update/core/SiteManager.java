package org.eclipse.update.core;

import java.io.File;
import java.net.URL;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.update.configuration.IConfiguredSite;
import org.eclipse.update.configuration.ILocalSite;
import org.eclipse.update.internal.core.FolderSite;

/**
 * Stand-in for the Eclipse update manager's SiteManager: the local site, whose current configuration has one
 * configured site (the profile's eclipse folder of the working install area), and update sites read from
 * a folder.
 */
public class SiteManager {

	private SiteManager() {
	}

	public static ILocalSite getLocalSite() {
		return () -> () -> new IConfiguredSite[] { FolderSite.configured() };
	}

	/** The update site in the folder of a file: URL; CoreException when it holds no readable site.xml. */
	public static ISite getSite(URL url, IProgressMonitor monitor) throws CoreException {
		// Only the URL's path is read, as a local folder; Eclipse also reads remote update sites.
		return FolderSite.read(new File(url.getPath()));
	}
}
