package com.ibm.ws.console.core;

import java.io.Serializable;

/**
 * Stand-in for the application server console's logged-in user, kept in the session under "user".
 */
public class User implements Serializable {
	private static final long serialVersionUID = 1L;
	private final String userID;

	public User(String userID) {
		this.userID = userID;
	}

	public String getUserID() {
		return userID;
	}

	public String getUsername() {
		return userID;
	}
}
