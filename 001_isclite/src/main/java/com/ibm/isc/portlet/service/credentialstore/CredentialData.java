package com.ibm.isc.portlet.service.credentialstore;

import java.io.Serializable;

/**
 * One credential of a user: its name, its value (the secret) and a description.
 */
public class CredentialData implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String name;
	private final String value;
	private final String description;

	/**
	 * All three fields are final, so an instance never changes. Nothing checks them, and any of
	 * them may be null.
	 */
	public CredentialData(String name, String value, String description) {
		this.name = name;
		this.value = value;
		this.description = description;
	}

	public String getCredentialName() {
		return name;
	}

	public String getCredentialValue() {
		return value;
	}

	public String getCredentialDescription() {
		return description;
	}
}
