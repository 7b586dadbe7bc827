package com.ibm.lwi.security.rolemap;

import com.ibm.lwi.security.interfaces.IRoleMapRepository;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Stand-in for the runtime platform's role map repository. The map lives in rolemap.properties of the
 * profile (${com.ibm.isclite.home}), one line per application (application.<name>=<role>,...) and per role
 * (role.<name>=<user>,...), and is written again on every change, so it survives a restart.
 */
public class RoleMapRepository implements IRoleMapRepository {
	public static final String FILE = "rolemap.properties";
	private static final String APPLICATION = "application.";
	private static final String ROLE = "role.";
	private static RoleMapRepository defaultImpl;

	private final File file;
	private final Map<String, Set<String>> applicationRoles = new TreeMap<String, Set<String>>();
	private final Map<String, Set<String>> roleUsers = new TreeMap<String, Set<String>>();

	/** The role map of the profile named by com.ibm.isclite.home. */
	public static synchronized IRoleMapRepository getDefaultImpl() throws IOException {
		String home = System.getProperty("com.ibm.isclite.home");
		if (home == null) {
			throw new IOException("com.ibm.isclite.home is not set");
		}
		File file = new File(home, FILE).getAbsoluteFile();
		if (defaultImpl == null || !defaultImpl.file.equals(file)) {
			defaultImpl = new RoleMapRepository(file);
		}
		return defaultImpl;
	}

	private RoleMapRepository(File file) throws IOException {
		this.file = file;
		if (file.isFile()) {
			Properties p = new Properties();
			try (InputStream in = new FileInputStream(file)) {
				p.load(in);
			}
			for (String key : p.stringPropertyNames()) {
				Set<String> values = new TreeSet<String>(Arrays.asList(p.getProperty(key).split(",")));
				values.remove("");
				if (key.startsWith(APPLICATION)) {
					applicationRoles.put(key.substring(APPLICATION.length()), values);
				} else if (key.startsWith(ROLE)) {
					roleUsers.put(key.substring(ROLE.length()), values);
				}
			}
		}
	}

	public synchronized String[] getRolesByUser(String user) {
		Set<String> roles = new TreeSet<String>();
		for (Map.Entry<String, Set<String>> e : roleUsers.entrySet()) {
			if (e.getValue().contains(user)) {
				roles.add(e.getKey());
			}
		}
		return array(roles);
	}

	public synchronized String[] getRolesByApplication(String application) {
		return array(applicationRoles.get(application));
	}

	public synchronized String[] getUsersByRole(String role) {
		return array(roleUsers.get(role));
	}

	public synchronized boolean associateRolesToApplication(String[] roles, String application) throws IOException {
		applicationRoles.computeIfAbsent(application, k -> new TreeSet<String>()).addAll(Arrays.asList(roles));
		save();
		return true;
	}

	public synchronized boolean mapUsersToRole(String[] users, String role) throws IOException {
		roleUsers.computeIfAbsent(role, k -> new TreeSet<String>()).addAll(Arrays.asList(users));
		save();
		return true;
	}

	public synchronized boolean removeUsersFromRole(String[] users, String role) throws IOException {
		Set<String> mapped = roleUsers.get(role);
		if (mapped != null) {
			mapped.removeAll(Arrays.asList(users));
			if (mapped.isEmpty()) {
				roleUsers.remove(role);
			}
			save();
		}
		return true;
	}

	public synchronized boolean removeRoleMap(String role) throws IOException {
		applicationRoles.values().forEach(roles -> roles.remove(role));
		applicationRoles.values().removeIf(Set::isEmpty);
		roleUsers.remove(role);
		save();
		return true;
	}

	private void save() throws IOException {
		Properties p = new Properties();
		for (Map.Entry<String, Set<String>> e : applicationRoles.entrySet()) {
			p.setProperty(APPLICATION + e.getKey(), String.join(",", e.getValue()));
		}
		for (Map.Entry<String, Set<String>> e : roleUsers.entrySet()) {
			p.setProperty(ROLE + e.getKey(), String.join(",", e.getValue()));
		}
		try (OutputStream out = new FileOutputStream(file)) {
			p.store(out, "Role map: application.<name>=<roles>, role.<name>=<users>");
		}
	}

	private static String[] array(Set<String> values) {
		return values == null || values.isEmpty() ? null : values.toArray(new String[0]);
	}
}
