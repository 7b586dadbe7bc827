package com.ibm.wsspi.portletcontainer.services.persistence;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the portlet container's persistence SPI: a Preference the store fills in; it keeps the value
 * list it is given.
 */
public class PreferenceAdapter implements Preference {
	private String name;
	private List values = new ArrayList();
	private boolean readOnly;

	public PreferenceAdapter(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List getValues() {
		return values;
	}

	public void setValues(List values) {
		this.values = values;
	}

	public boolean isReadOnly() {
		return readOnly;
	}

	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}
}
