package com.ibm.isclite.service.datastore;

import com.ibm.isclite.common.Properties;
import com.ibm.isclite.runtime.CoreException;

import java.io.IOException;

import javax.servlet.ServletContext;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.ecore.xmi.XMLResource;
import org.eclipse.emf.ecore.xmi.impl.XMLResourceFactoryImpl;
import org.eclipse.emf.ecore.xmi.impl.XMLResourceImpl;

/**
 * Base of the services that keep EMF models in XML files: one resource set per service, whose *.xml
 * resources are read and written as plain XML (UTF-8, with the models' extended metadata), and the lock
 * (dblock) that guards the files. The set keeps one Resource per file: creating a Resource drops the cached
 * one of the same URI, and a Resource that fails to load is dropped, so the next read loads the file again.
 */
public class DatastoreServiceImpl {
	/**
	 * Subclasses synchronize on this around reads and writes of the files.
	 */
	protected final Object dblock = new Object();
	private ResourceSet resourceSet;

	public void init(ServletContext context, Properties prop) throws CoreException {
		ResourceSet set = new ResourceSetImpl() {
			public Resource createResource(URI uri, String contentType) {
				// getResource(uri, false) looks the URI up without loading it. Dropping the cached
				// one leaves only the new Resource for that URI, so a later lookup cannot return
				// stale contents.
				Resource cached = getResource(uri, false);
				if (cached != null) {
					getResources().remove(cached);
				}
				return super.createResource(uri, contentType);
			}

			protected void handleDemandLoadException(Resource resource, IOException exception) {
				// This must come before super: the default handling rethrows the load failure, and
				// code after it would not run.
				getResources().remove(resource);
				super.handleDemandLoadException(resource, exception);
			}
		};
		set.getResourceFactoryRegistry().getExtensionToFactoryMap().put("xml", new XMLResourceFactoryImpl() {
			public Resource createResource(URI uri) {
				XMLResourceImpl resource = new XMLResourceImpl(uri);
				resource.setEncoding("UTF-8");
				resource.getDefaultLoadOptions().put(XMLResource.OPTION_EXTENDED_META_DATA, Boolean.TRUE);
				resource.getDefaultSaveOptions().put(XMLResource.OPTION_EXTENDED_META_DATA, Boolean.TRUE);
				return resource;
			}
		});
		resourceSet = set;
	}

	protected ResourceSet getResourceSet() {
		return resourceSet;
	}

	public void destroy() throws CoreException {
	}
}
