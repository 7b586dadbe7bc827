package com.ibm.isclite.common;

import java.io.Serializable;

/**
 * Identity of a console object such as a window; equal ids give equal keys. toString() answers the id.
 */
public class ObjectID implements Serializable {
	private static final long serialVersionUID = 1L;
	private final String id;

	public ObjectID(String id) {
		this.id = id;
	}

	/**
	 * A null id makes equals and hashCode throw NullPointerException, so ids must be non-null.
	 */
	public boolean equals(Object o) {
		return o instanceof ObjectID && id.equals(((ObjectID) o).id);
	}

	public int hashCode() {
		return id.hashCode();
	}

	public String toString() {
		return id;
	}
}
