package com.ibm.isclite.portlet.util;

import java.io.Serializable;

/**
 * The bean of a portlet's list view, kept in its portlet session as "portletMasterBean": the rows it shows and
 * their paging.
 */
public class MasterBean implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * The paging object stays the same for the bean's life; only its fields change.
	 */
	private final Paging paging = new Paging();

	public Paging getPaging() {
		return paging;
	}
}
