/*
 * Answers JAAS name and password callbacks from the user id and password it was built with.
 */
package com.ibm.isclite.indus.deployruntime.servlet;

import java.io.IOException;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.UnsupportedCallbackException;

/**
 * Hands the user id and password of a request to a JAAS login module.
 */
class ServletCallbackHandler implements CallbackHandler {
	private final String userId;
	private final String password;

	ServletCallbackHandler(String userId, String password) {
		this.userId = userId;
		this.password = password;
	}

	public void handle(Callback[] callbacks) throws IOException, UnsupportedCallbackException {
		// Each callback is filled in turn: a name callback gets the user id and a password
		// callback a new char array of the password, while any other kind ends the whole call with
		// UnsupportedCallbackException.
		for (Callback cb : callbacks) {
			if (cb instanceof NameCallback) {
				((NameCallback) cb).setName(userId);
			} else if (cb instanceof PasswordCallback) {
				((PasswordCallback) cb).setPassword(password.toCharArray());
			} else {
				throw new UnsupportedCallbackException(cb);
			}
		}
	}
}
