package com.ibm.lwi.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.isc.api.xlaunch.LaunchPropertiesHelper;
import com.ibm.isc.portlet.service.credentialstore.CredentialData;
import com.ibm.isc.portlet.service.credentialstore.CredentialDataStoreException;
import com.ibm.isc.portlet.service.credentialstore.NoSuchUserException;
import com.ibm.isclite.service.credentialstore.ISCCredentialPortletServiceImpl;
import com.ibm.isclite.service.datastore.navigation.NavigationServiceImpl;
import com.ibm.ws.console.core.User;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import javax.management.MBeanServerConnection;
import javax.management.remote.JMXConnector;
import javax.portlet.PortletRequest;
import javax.portlet.PortletSession;
import javax.servlet.http.HttpSession;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class CredentialStoreTest {
	private static final String KEY = "com.ibm.isclite.credentalstore.userdatamap.key";
	private static Console console;
	private static HttpSession session;
	private static File userDir;

	@BeforeClass
	public static void start() throws Exception {
		console = new Console();
		Hashtable<String, String> props = new Hashtable<String, String>();
		props.put("com.ibm.isc.xlaunch.username", "admin");
		props.put("com.ibm.isc.xlaunch.password", "admin");
		String cookie = console.get("/xLaunchAuth?ENCCONTEXT=" + LaunchPropertiesHelper.encodeProperties(props) + "&pageID=p1", null)
				.getHeaderField("Set-Cookie").split(";")[0];
		session = new NavigationServiceImpl().getSession(cookie.substring(cookie.indexOf('=') + 1).split("\\.")[0]);
		userDir = Files.createTempDirectory("user").toFile();
		session.setAttribute("userID", userDir.getPath());
		session.setAttribute("user", new User("admin"));
	}

	@AfterClass
	public static void stop() {
		console.launcher.stop();
	}

	/** A portlet request of the remote user over the console session. */
	private static PortletRequest request(String user) {
		return request(user, session.getId());
	}

	private static PortletRequest request(String user, String sessionId) {
		PortletSession ps = (PortletSession) Proxy.newProxyInstance(CredentialStoreTest.class.getClassLoader(),
				new Class[] { PortletSession.class }, (p, m, a) -> sessionId);
		return (PortletRequest) Proxy.newProxyInstance(CredentialStoreTest.class.getClassLoader(),
				new Class[] { PortletRequest.class }, (p, m, a) -> m.getName().equals("getRemoteUser") ? user : ps);
	}

	private static ISCCredentialPortletServiceImpl service() {
		ISCCredentialPortletServiceImpl s = new ISCCredentialPortletServiceImpl();
		s.init(new HashMap());
		return s;
	}

	private static void assertData(String name, String value, String description, CredentialData cd) {
		assertEquals(name, cd.getCredentialName());
		assertEquals(value, cd.getCredentialValue());
		assertEquals(description, cd.getCredentialDescription());
	}

	@Test
	public void storesUpdatesReadsAndDeletesTheUsersCredentialsInCredDat() throws Exception {
		ISCCredentialPortletServiceImpl s = service();
		PortletRequest r = request("admin");
		assertTrue(s.insertUserData(r, null, "db", new CredentialData("dbuser", "secret", "the database")));
		assertTrue(s.insertUserData(r, null, "ldap", new CredentialData("cn=admin", "pw", null)));
		assertData("dbuser", "secret", "the database", s.getUserData(r, null, "db"));

		s.updateUserData(r, null, "db", new CredentialData("dbuser", "secret2", "changed"));
		s.updateUserData(r, null, "ftp", new CredentialData("ftpuser", "x", "unknown key"));
		try {
			s.getUserData(r, null, "ftp");
			fail("an unknown key must be refused");
		} catch (CredentialDataStoreException expected) {
		}
		Map all = s.getAllUserData(r, null);
		assertEquals("[db, ldap]", all.keySet().toString());
		assertData("dbuser", "secret2", "changed", (CredentialData) all.get("db"));

		assertTrue(new File(userDir, "cred.dat").isFile());
		assertTrue(s.cleanupAllUserData(session));
		assertNull(session.getAttribute(KEY));
		ISCCredentialPortletServiceImpl other = service();
		assertData("cn=admin", "pw", null, other.getUserData(r, null, "ldap"));

		assertTrue(s.deleteUserData(r, null, "ldap"));
		assertFalse(s.deleteUserData(r, null, "ldap"));
		assertEquals("[db]", other.getAllUserData(r, null).keySet().toString());
		assertTrue(s.deleteAllUserData(r, null));
		assertTrue(service().getAllUserData(r, null).isEmpty());
	}

	@Test
	public void refusesBlankNameOrValueAndARequestWithoutUser() throws Exception {
		ISCCredentialPortletServiceImpl s = service();
		PortletRequest r = request("admin");
		CredentialData[] bad = { new CredentialData("", "v", "d"), new CredentialData(" ", "v", "d"),
				new CredentialData("n", "", "d"), new CredentialData("n", "\t", "d") };
		for (CredentialData cd : bad) {
			try {
				s.insertUserData(r, null, "k", cd);
				fail("must refuse " + cd.getCredentialName() + "/" + cd.getCredentialValue());
			} catch (CredentialDataStoreException expected) {
			}
		}
		try {
			s.getUserData(request(null), null, "k");
			fail("a request without user must be refused");
		} catch (NoSuchUserException expected) {
		}
		try {
			s.getAllUserData(request("admin", "unknown"), null);
			fail("a session the console does not know must be refused");
		} catch (CredentialDataStoreException expected) {
		}
		assertTrue(s.getAllUserData(r, null).isEmpty());
	}

	@Test
	public void cachesConnectionsPerUserUntilClearedByRequestOrSessionUser() throws Exception {
		ISCCredentialPortletServiceImpl s = service();
		PortletRequest r = request("admin");
		Object local = s.getConnectionObject(r, "JMX");
		assertTrue(local instanceof MBeanServerConnection);
		assertSame(local, s.getConnectionObject(r, "JMX"));
		Object remote = s.getConnectionObject(r, "JMX", "127.0.0.1", "9999");
		assertTrue(remote instanceof JMXConnector);
		assertSame(remote, s.getConnectionObject(r, "JMX", "127.0.0.1", "9999"));
		assertNull(s.getConnectionObject(r, "FTP"));

		assertTrue(s.cleanupUserConnections(r));
		assertFalse(s.cleanupUserConnections(r));
		assertTrue(remote != s.getConnectionObject(r, "JMX", "127.0.0.1", "9999"));
		assertTrue(s.cleanupUserConnections(session));
		assertFalse(s.cleanupUserConnections(r));
	}
}
