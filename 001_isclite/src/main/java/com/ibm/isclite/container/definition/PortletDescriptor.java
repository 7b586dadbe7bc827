package com.ibm.isclite.container.definition;

import com.ibm.isclite.common.ObjectID;

/**
 * A portlet of an installed portlet application, as the portlet registry keeps it.
 */
public interface PortletDescriptor {
	/** The portlet's name in its application. */
	String getName();

	/** The context root of the portlet's web application. */
	String getCtxroot();

	/**
	 * Its id is the first part of getObjectID(), so it must be set before that is called.
	 */
	PortletApplicationDescriptor getPortletApplicationDescriptor();

	/** The portlet's identity: "<portlet application id>-SPSVS-<portlet name>". */
	ObjectID getObjectID();
}
