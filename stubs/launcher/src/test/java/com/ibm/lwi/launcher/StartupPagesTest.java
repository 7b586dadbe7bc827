package com.ibm.lwi.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ibm.isclite.service.datastore.navigation.NavigationServiceImpl;

import java.io.File;
import java.net.CookieManager;
import java.net.HttpCookie;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The Startup Pages and Add Startup Page portlets through the portlet container of the started console. */
public class StartupPagesTest {
	private static final String MODULE = "com.ibm.isclite.ISCAdminPortlets";
	private static final String LIST = "/navigation.do?wpageid=com.ibm.isclite.portlet.startuppages.page&moduleRef=" + MODULE
			+ "&window=com.ibm.isclite.portlet.startuppages.window";
	private static final String ADD = "/navigation.do?wpageid=com.ibm.isclite.portlet.addstartuppage.page&moduleRef=" + MODULE
			+ "&window=com.ibm.isclite.portlet.addstartuppage.window";
	private static final String WELCOME = "/navigation.do?wpageid=com.ibm.isclite.welcomeportlet.layoutElement.A&moduleRef=com.ibm.isclite.ISCAdminPortlet";
	/** The first four (Page A to Page D) are written into the console's navigation data by this test. */
	private static final String[] PAGES = { "test.page.a", "test.page.b", "test.page.c", "test.page.d",
			"com.ibm.isclite.portlet.startuppages.page", "com.ibm.isclite.portlet.addstartuppage.page" };
	private static Console console;
	private HttpClient client;

	@BeforeClass
	public static void start() throws Exception {
		console = new Console();
		Path navigation = new File(System.getProperty("com.ibm.isclite.home"), "navigation.xml").toPath();
		StringBuilder pages = new StringBuilder();
		for (int i = 0; i < 4; i++) {
			pages.append("<page id=\"").append(PAGES[i]).append("\"><title>Page ").append((char) ('A' + i)).append("</title></page>");
		}
		Files.writeString(navigation, Files.readString(navigation).replace("</module>", pages + "</module>"));
	}

	@AfterClass
	public static void stop() {
		console.launcher.stop();
	}

	/** Logs in as admin, as a browser does, and starts from an empty list. */
	@Before
	public void login() throws Exception {
		client = login(console);
		StringBuilder all = new StringBuilder("iscAdminPortletsRemoveRow=Remove");
		for (String page : PAGES) {
			all.append("&spRemovePage=").append(page);
		}
		act(LIST, all.toString());
		view(LIST);
	}

	static HttpClient login(Console console) throws Exception {
		HttpClient c = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();
		send(c, console, "/login.do?action=secure", null);
		send(c, console, "/j_security_check", "j_username=admin&j_password=admin");
		assertEquals(200, send(c, console, "/login.do?action=secure", null).statusCode());
		return c;
	}

	static HttpResponse<String> send(HttpClient c, Console console, String path, String form) throws Exception {
		HttpRequest.Builder b = HttpRequest.newBuilder(URI.create(path.startsWith("http") ? path : console.url(path)));
		if (form != null) {
			b.header("Content-Type", "application/x-www-form-urlencoded").POST(HttpRequest.BodyPublishers.ofString(form));
		}
		return c.send(b.build(), HttpResponse.BodyHandlers.ofString());
	}

	/** Runs the window's action; answers where it redirects. */
	private String act(String window, String form) throws Exception {
		HttpResponse<String> r = send(client, console, window + "&action", form);
		assertEquals(302, r.statusCode());
		return r.headers().firstValue("Location").get();
	}

	private String view(String window) throws Exception {
		HttpResponse<String> r = send(client, console, window, null);
		assertEquals(200, r.statusCode());
		return r.body();
	}

	/** The portal action of the navigation menu that names a page to add. */
	private String portalAction(String page) throws Exception {
		String url = "navigation.do?wpageid=" + page + "&moduleRef=" + MODULE;
		return act(ADD, "com.ibm.portal.action.name=addToStartupPages&ISC.addToStartupPages=" + URLEncoder.encode(url, StandardCharsets.UTF_8));
	}

	private void add(String page) throws Exception {
		portalAction(page);
		assertEquals(console.url(WELCOME), act(ADD, "spAddButtonOK=OK"));
	}

	private static String row(String page, boolean isDefault) {
		return "name=\"spDefaultPage\" value=\"" + page + "\"" + (isDefault ? " checked" : ">");
	}

	@Test
	public void addsPageAndWarnsOfDuplicate() throws Exception {
		assertEquals(console.url(ADD), portalAction(PAGES[0]));
		String view = view(ADD);
		assertTrue(view.contains("<b>Page A</b>"));
		assertFalse(view.contains("disabled"));
		assertEquals(console.url(WELCOME), act(ADD, "spAddButtonOK=OK"));
		add(PAGES[1]);
		String list = view(LIST);
		assertTrue(list.contains(row(PAGES[0], true)));
		assertTrue(list.contains(row(PAGES[1], false)));

		portalAction(PAGES[0]);
		view = view(ADD);
		assertTrue(view.contains("This page is already in the Startup Pages list."));
		assertTrue(view.contains("name=\"spAddButtonOK\" value=\"OK\" disabled"));
		String id = null;
		for (HttpCookie c : ((CookieManager) client.cookieHandler().get()).getCookieStore().getCookies()) {
			id = c.getValue().split("\\.")[0];
		}
		String pending = "javax.portlet.p.com.ibm.isclite.portlet.addstartuppage.window?attrNewPageID";
		assertNotNull(new NavigationServiceImpl().getSession(id).getAttribute(pending));
		assertEquals(console.url(WELCOME), act(ADD, "ButtonCancel=Cancel"));
		assertNull(new NavigationServiceImpl().getSession(id).getAttribute(pending));
	}

	@Test
	public void listIsPagedSavedAndRemoves() throws Exception {
		for (String page : PAGES) {
			add(page);
		}
		String list = view(LIST);
		assertEquals(6, list.split("name=\"spRemovePage\"").length);
		assertTrue(list.contains("<td>Page C</td><td><a href=\"navigation.do?wpageid=test.page.c&amp;moduleRef="
				+ MODULE + "\">"));
		assertTrue(list.contains("Page 1 of 2"));
		assertTrue(list.contains("<option value=\"PF+" + MODULE + "\">Console</option>"));
		list = view(LIST + "&pagingPage=2");
		assertEquals(2, list.split("name=\"spRemovePage\"").length);
		assertTrue(list.contains(row(PAGES[5], false)) && list.contains("Page 2 of 2"));
		assertTrue(view(LIST).contains("Page 2 of 2"));
		view(LIST + "&pagingPage=1");

		assertEquals(console.url(LIST + "&attrClearPrefs=true"),
				act(LIST, "ButtonApply=Apply&spDefaultPage=" + PAGES[2] + "&spNavFilter=com.ibm.isclite.MyTaskFilter"));
		list = view(LIST);
		assertTrue(list.contains(row(PAGES[2], true)) && list.contains("\"com.ibm.isclite.MyTaskFilter\" selected"));
		assertEquals(console.url(WELCOME), act(LIST, "ButtonOK=OK&spDefaultPage=" + PAGES[0] + "&spNavFilter=allTasks"));
		list = view(LIST);
		assertTrue(list.contains(row(PAGES[0], true)) && list.contains("\"allTasks\" selected"));

		act(LIST, "iscAdminPortletsRemoveRow=Remove&spDefaultPage=" + PAGES[0]);
		assertTrue(view(LIST).contains("<p class=\"warning\">Select one or more items first.</p>"));
		act(LIST, "iscAdminPortletsRemoveRow=Remove&spDefaultPage=" + PAGES[0] + "&spRemovePage=" + PAGES[0]
				+ "&spRemovePage=" + PAGES[3]);
		list = view(LIST);
		assertTrue(list.contains("<p class=\"warning\">The default page was removed."));
		assertTrue(list.contains(row(PAGES[1], true)) && !list.contains(PAGES[3]));
		act(LIST, "iscAdminPortletsRemoveRow=Remove&spDefaultPage=" + PAGES[1] + "&spRemovePage=" + PAGES[1] + "&spRemovePage="
				+ PAGES[2] + "&spRemovePage=" + PAGES[4] + "&spRemovePage=" + PAGES[5]);
		list = view(LIST);
		assertTrue(list.contains("<p class=\"info\">All startup pages were removed.</p>"));
		assertTrue(list.contains("There are no startup pages.") && list.contains("value=\"Remove\" disabled"));

		assertTrue(view(LIST + "&mode=help").contains("href=\"/help/index.jsp?topic=/com.ibm.isclite.cp.help/startup.html\""));
	}

	@Test
	public void addedPageShowsInListOfNewLogin() throws Exception {
		add(PAGES[3]);
		client = login(console);
		assertTrue(view(LIST).contains("<td>Page D</td>"));
	}
}
