package com.ibm.lwi.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ibm.isc.api.xlaunch.LaunchPropertiesHelper;
import com.ibm.isclite.service.datastore.navigation.NavigationServiceImpl;
import com.ibm.ws.console.core.User;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Hashtable;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import javax.servlet.http.HttpSession;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class ConsoleLoginTest {
	private static Console console;

	@BeforeClass
	public static void start() throws Exception {
		console = new Console();
		// trust the console's own key store for the secure port
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(new File(System.getProperty("isc.work"), "console.p12"))) {
			ks.load(in, "changeit".toCharArray());
		}
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init(ks);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(null, tmf.getTrustManagers(), null);
		HttpsURLConnection.setDefaultSSLSocketFactory(ssl.getSocketFactory());
		HttpsURLConnection.setDefaultHostnameVerifier((host, s) -> "127.0.0.1".equals(host));
	}

	@AfterClass
	public static void stop() {
		console.launcher.stop();
	}

	private static HttpURLConnection open(String url, String cookie, String post) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url.startsWith("http") ? url : console.url(url)).openConnection();
		c.setInstanceFollowRedirects(false);
		if (cookie != null) {
			c.setRequestProperty("Cookie", cookie);
		}
		if (post != null) {
			c.setDoOutput(true);
			try (OutputStream out = c.getOutputStream()) {
				out.write(post.getBytes(StandardCharsets.UTF_8));
			}
		}
		return c;
	}

	private static String cookie(HttpURLConnection c, String old) {
		String set = c.getHeaderField("Set-Cookie");
		return set == null ? old : set.split(";")[0];
	}

	private static String id(String cookie) {
		return cookie.substring(cookie.indexOf('=') + 1).split("\\.")[0];
	}

	@Test
	public void logsInFromWelcomePageToFrameset() throws Exception {
		HttpURLConnection c = open("/", null, null);
		assertEquals(302, c.getResponseCode());
		assertEquals(console.url("/login.do?action=secure"), c.getHeaderField("Location"));
		String cookie = cookie(c, null);
		c = open("/login.do?action=secure", cookie, null);
		assertTrue(c.getHeaderField("Location").endsWith("/ibm/console/logon.jsp"));
		String page = Console.body(open("/logon.jsp", cookie, null));
		String id = "localhost:" + console.launcher.getHttpsPort();
		assertTrue(page, page.contains("Administrative console " + id) && page.contains("name=\"j_password\""));
		assertTrue(page, page.contains("for authorized administrators only") && !page.contains("not correct"));

		for (String wrong : new String[] { "j_username=admin&j_password=nimda", "j_username=&j_password=admin" }) {
			c = open("/j_security_check", cookie, wrong);
			assertTrue(c.getHeaderField("Location").endsWith("/ibm/console/logonError.jsp"));
		}
		page = Console.body(open("/logonError.jsp", cookie, null));
		assertTrue(page, page.contains("password is not correct") && page.contains("for authorized administrators only"));

		c = open("/j_security_check", cookie, "j_username=admin&j_password=admin");
		assertEquals(console.url("/login.do?action=secure"), c.getHeaderField("Location"));
		String oldId = id(cookie);
		cookie = cookie(c, cookie);
		page = Console.body(open("/login.do?action=secure", cookie, null));
		assertTrue(page, page.contains("name=\"header\"") && page.contains("name=\"navigation\"") && page.contains("id=\"ISCWork\""));

		HttpSession session = new NavigationServiceImpl().getSession(id(cookie));
		assertEquals("admin", ((User) session.getAttribute("user")).getUserID());
		assertEquals(new File(System.getProperty("com.ibm.isclite.home"), "workspace/admin").getAbsolutePath(),
				session.getAttribute("userID"));
		assertNull(new NavigationServiceImpl().getSession(oldId));
	}

	@Test
	public void rendersLoginVariantsAndErrorPages() throws Exception {
		assertTrue(Console.body(open("/logon.jsp?error=wrongPassword", null, null)).contains("password is not correct"));
		HttpURLConnection c = open("/logon.jsp?error=wrongPassword", null, null);
		c.setRequestProperty("Accept-Language", "he");
		String page = Console.body(c);
		assertTrue(page, page.contains("direction:rtl") && page.contains("align=\"right\" class=\"validation-error\""));
		page = Console.body(open("/logonCustom.jsp", null, null));
		assertTrue(page, page.contains("j_security_check") && page.contains("for authorized administrators only"));
		assertTrue(Console.body(open("/logonCustomHead.jsp", null, null)).contains("<title>"));
		assertTrue(Console.body(open("/error.jsp", null, null)).contains("Simple error page"));

		// a logon page reached from a console action marks the session; later checks tell the session ended
		c = open("/unsecure/invalidSessionCheck.jsp", null, null);
		String cookie = cookie(c, null);
		assertFalse(Console.body(c).contains("no longer valid"));
		c = open("/logon.jsp", cookie, null);
		c.setRequestProperty("Referer", console.url("/nsc.do"));
		assertEquals(200, c.getResponseCode());
		assertTrue(Console.body(open("/unsecure/invalidSessionCheck.jsp", cookie, null)).contains("no longer valid"));
		c = open("/logon.jsp", null, null);
		c.setRequestProperty("Referer", "http://127.0.0.1");
		assertEquals(200, c.getResponseCode());

		// a launched task's parameters are posted with the login form
		new NavigationServiceImpl().getSession(id(cookie)).setAttribute("WscIscLaunchedTask", true);
		for (String logon : new String[] { "/logon.jsp", "/logonCustom.jsp" }) {
			page = Console.body(open(logon + "?task=t1", cookie, null));
			assertTrue(page, page.indexOf("name=\"task\" value=\"t1\"") > 0 && page.indexOf("name=\"task\"") < page.indexOf("</form>"));
		}
	}

	@Test
	public void xLaunchLogsInAndLandsOnStoredUrl() throws Exception {
		Hashtable<String, String> props = new Hashtable<String, String>();
		props.put("com.ibm.isc.xlaunch.username", "admin");
		props.put("com.ibm.isc.xlaunch.password", "admin");
		HttpURLConnection c = open("/xLaunchAuth?ENCCONTEXT=" + LaunchPropertiesHelper.encodeProperties(props) + "&pageID=p1", null, null);
		String cookie = cookie(c, null);
		String stored = (String) new NavigationServiceImpl().getSession(id(cookie)).getAttribute("com.ibm.isc.xlaunch.redirect.url");
		c = open(Console.body(c).split("action=\"")[1].split("\"")[0], cookie, "j_username=admin&j_password=admin");
		cookie = cookie(c, cookie);
		String url = c.getHeaderField("Location");
		for (int i = 0; i < 5 && !url.equals(stored); i++) {
			c = open(url, cookie, null);
			assertTrue(c.getResponseCode() / 100 == 3);
			cookie = cookie(c, cookie);
			url = c.getHeaderField("Location");
		}
		assertEquals(stored, url);
		String page = Console.body(open(url, cookie, null));
		assertTrue(page, page.contains("src=\"/ibm/console/navigation.do?wpageid=p1\" name=\"detail\""));
		assertEquals("admin", ((User) new NavigationServiceImpl().getSession(id(cookie)).getAttribute("user")).getUserID());
	}
}
