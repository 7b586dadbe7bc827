package com.ibm.lwi.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.isc.api.xlaunch.LaunchPropertiesHelper;
import com.ibm.isclite.service.datastore.navigation.NavigationServiceImpl;
import com.ibm.ws.console.core.User;

import java.net.HttpURLConnection;
import java.util.Hashtable;

import javax.servlet.http.HttpSession;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class XLaunchTest {
	private static Console console;

	@BeforeClass
	public static void start() throws Exception {
		console = new Console();
	}

	@AfterClass
	public static void stop() {
		console.launcher.stop();
	}

	@Test
	public void postsToLoginWithoutCredentialsInUrlsThenRedirectsStraightWhenLoggedIn() throws Exception {
		Hashtable<String, String> props = new Hashtable<String, String>();
		props.put("com.ibm.isc.xlaunch.username", "admin");
		props.put("com.ibm.isc.xlaunch.password", "pä ss&");
		props.put("com.ibm.isc.xlaunch.theme", "dark");
		String enc = LaunchPropertiesHelper.encodeProperties(props);

		HttpURLConnection c = console.get("/xLaunchAuth?other=1&ENCCONTEXT=" + enc + "&pageID=p1", null);
		assertEquals(200, c.getResponseCode());
		String secure = "https://127.0.0.1:" + console.launcher.getHttpsPort() + "/ibm/console/";
		String page = Console.body(c);
		assertTrue(page, page.contains("<form method=\"post\" action=\"" + secure + "j_security_check\">"));
		assertTrue(page, page.contains("('%61%64%6d%69%6e')") && page.contains("('%70%c3%a4%20%73%73%26')"));

		String cookie = c.getHeaderField("Set-Cookie").split(";")[0];
		HttpSession session = new NavigationServiceImpl().getSession(cookie.substring(cookie.indexOf('=') + 1).split("\\.")[0]);
		String stored = (String) session.getAttribute("com.ibm.isc.xlaunch.redirect.url");
		assertTrue(stored, stored.startsWith(secure + "xLaunch.do?pageID=p1&"));
		assertTrue(stored, stored.contains("other=1"));
		String rest = stored.substring(stored.indexOf("ENCCONTEXT=") + "ENCCONTEXT=".length()).split("&")[0];
		Hashtable<String, String> left = new Hashtable<String, String>();
		left.put("com.ibm.isc.xlaunch.theme", "dark");
		assertEquals(left, LaunchPropertiesHelper.decodeProperties(rest));
		assertFalse(stored.contains("admin"));

		session.setAttribute("user", new User("Admin"));
		c = console.get("/xLaunchAuth?ENCCONTEXT=" + enc + "&pageID=p1", cookie);
		assertEquals(302, c.getResponseCode());
		assertTrue(c.getHeaderField("Location").startsWith(secure + "xLaunch.do?pageID=p1&ENCCONTEXT="));
	}

	@Test
	public void postsToThisServerWhenNoSecurePortIsKnown() throws Exception {
		Hashtable<String, String> props = new Hashtable<String, String>();
		props.put("com.ibm.isc.xlaunch.username", "admin");
		props.put("com.ibm.isc.xlaunch.password", "admin");
		String ports = System.setProperty("com.ibm.pvc.webcontainer.port.secure", "[]");
		try {
			String page = Console.body(console.get("/xLaunchAuth?ENCCONTEXT=" + LaunchPropertiesHelper.encodeProperties(props), null));
			assertTrue(page, page.contains("action=\"/ibm/console/j_security_check\""));
		} finally {
			System.setProperty("com.ibm.pvc.webcontainer.port.secure", ports);
		}
	}

	@Test
	public void refusesRequestWithoutEncodedContext() throws Exception {
		assertEquals(400, console.get("/xLaunchAuth?pageID=p1", null).getResponseCode());
	}
}
