/*
 * Always empty: hasMoreElements returns false and nextElement throws NoSuchElementException, as
 * Enumeration requires past the end.
 */
package com.ibm.isclite.service.titleservice;

import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * The keys of no bundle.
 */
public class TitleServiceEmptyEnumeration implements Enumeration {

	public boolean hasMoreElements() {
		return false;
	}

	public Object nextElement() {
		throw new NoSuchElementException();
	}
}
