package com.ibm.wsspi.portletcontainer.services.persistence;

import java.util.List;

/**
 * Stand-in for the portlet container's persistence SPI: one portlet preference (name, String values, read-only
 * flag) as the container hands it to the preference store.
 */
public interface Preference {
	String getName();

	boolean isReadOnly();

	List getValues();
}
