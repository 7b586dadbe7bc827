package com.ibm.lwi.security.jaas;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.Principal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.login.FailedLoginException;
import javax.security.auth.login.LoginException;
import javax.security.auth.spi.LoginModule;

/**
 * Stand-in for the runtime platform's user registry login: checks a user name and password against the users
 * file named by the option "file" (lines of user = password, role, role ...) and gives the user's roles to the
 * subject as {@link Role} principals.
 */
public class UserRegistryLoginModule implements LoginModule {
	private Subject subject;
	private CallbackHandler handler;
	private String file;
	private final List<Role> roles = new ArrayList<Role>();

	/** A role of the logged-in user. */
	public static class Role implements Principal, java.io.Serializable {
		private static final long serialVersionUID = 1L;
		private final String name;

		public Role(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}

		public boolean equals(Object o) {
			return o instanceof Role && ((Role) o).name.equals(name);
		}

		public int hashCode() {
			return name.hashCode();
		}
	}

	public void initialize(Subject subject, CallbackHandler handler, Map<String, ?> sharedState, Map<String, ?> options) {
		this.subject = subject;
		this.handler = handler;
		this.file = (String) options.get("file");
	}

	public boolean login() throws LoginException {
		NameCallback name = new NameCallback("user");
		PasswordCallback password = new PasswordCallback("password", false);
		try {
			handler.handle(new Callback[] { name, password });
		} catch (Exception e) {
			throw (LoginException) new LoginException("Cannot read the credentials").initCause(e);
		}
		Properties users = new Properties();
		try (InputStream in = new FileInputStream(file)) {
			users.load(in);
		} catch (IOException e) {
			throw (LoginException) new LoginException("Cannot read the users file " + file).initCause(e);
		}
		String entry = users.getProperty(String.valueOf(name.getName()));
		char[] given = password.getPassword();
		String[] fields = entry == null ? null : entry.split(",");
		if (fields == null || given == null || !fields[0].trim().equals(new String(given))) {
			throw new FailedLoginException("Wrong user name or password");
		}
		for (int i = 1; i < fields.length; i++) {
			roles.add(new Role(fields[i].trim()));
		}
		return true;
	}

	public boolean commit() {
		subject.getPrincipals().addAll(roles);
		return true;
	}

	public boolean abort() {
		roles.clear();
		return true;
	}

	public boolean logout() {
		subject.getPrincipals().removeAll(roles);
		roles.clear();
		return true;
	}
}
