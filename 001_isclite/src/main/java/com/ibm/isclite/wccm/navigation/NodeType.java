package com.ibm.isclite.wccm.navigation;

import org.eclipse.emf.common.util.Enumerator;

/**
 * The kind of a navigation node: a page of the console (0, the default), or a page of a module, keyed by the
 * module as well.
 */
public enum NodeType implements Enumerator {
	/**
	 * The literals are the stored form, and createFromString matches them exactly. Renaming one
	 * makes existing files unreadable.
	 */
	PAGE(0, "page"), MODULE_PAGE(1, "modulePage");

	private final int value;
	private final String literal;

	NodeType(int value, String literal) {
		this.value = value;
		this.literal = literal;
	}

	/** The node type of the value, or null. */
	public static NodeType get(int value) {
		for (NodeType type : values()) {
			if (type.value == value) {
				return type;
			}
		}
		return null;
	}

	public int getValue() {
		return value;
	}

	/**
	 * This is the literal, so the EEnum literals are named "page" and "modulePage".
	 */
	public String getName() {
		return literal;
	}

	public String getLiteral() {
		return literal;
	}

	public String toString() {
		return literal;
	}
}
