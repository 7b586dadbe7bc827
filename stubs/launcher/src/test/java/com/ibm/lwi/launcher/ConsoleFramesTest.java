package com.ibm.lwi.launcher;

import static com.ibm.lwi.launcher.ExampleSite.ID;
import static com.ibm.lwi.launcher.ExampleSite.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The frameset's banner, navigation and task bar frames of the started console. */
public class ConsoleFramesTest {
	private static final String[] FRAMES = { "/secure/isclite/tiles/bannerframe.jsp", "/nsc.do", "/secure/isclite/tiles/taskbar.jsp" };
	private static Console console;

	@BeforeClass
	public static void start() throws Exception {
		console = new Console();
	}

	@AfterClass
	public static void stop() {
		console.launcher.stop();
	}

	private static HttpResponse<String> send(HttpClient client, String path, String form) throws Exception {
		return StartupPagesTest.send(client, console, path, form);
	}

	private static String find(String regex, String html) {
		Matcher m = Pattern.compile(regex).matcher(html);
		assertTrue(html, m.find());
		return m.group(1).replace("&amp;", "&");
	}

	/** The work frame's URL of the frameset. */
	private static String workFrame(HttpClient client) throws Exception {
		return find("src=\"([^\"]*)\" name=\"detail\"", send(client, "/login.do?action=secure", null).body());
	}

	@Test
	public void framesShowTitleUserNavigationAndAddTheWorkPageToStartupPages() throws Exception {
		for (String frame : FRAMES) {
			HttpResponse<String> r = send(HttpClient.newHttpClient(), frame, null);
			assertEquals(303, r.statusCode());
			assertTrue(r.headers().firstValue("Location").get().startsWith(console.url("/logon.jsp")));
		}
		HttpClient client = StartupPagesTest.login(console);
		String welcome = workFrame(client);
		assertEquals("/ibm/console/navigation.do?wpageid=com.ibm.isclite.welcomeportlet.layoutElement.A&moduleRef=com.ibm.isclite.ISCAdminPortlet", welcome);
		String banner = send(client, FRAMES[0], null).body();
		assertTrue(banner, banner.contains("Administrative console") && banner.contains(">admin<"));

		String navigation = send(client, FRAMES[1], null).body();
		String page = find("<a href=\"([^\"]*)\" target=\"detail\">Startup Pages</a>", navigation);
		assertTrue(navigation.contains("target=\"detail\">Welcome</a>") && !navigation.contains("addstartuppage"));
		assertTrue(send(client, "/" + page, null).body().contains("There are no startup pages."));

		// the task bar's form, as its script fills it in with the work frame's page; the first page added is the default
		String taskbar = send(client, FRAMES[2], null).body();
		String action = find("<form method=\"post\" target=\"detail\" action=\"([^\"]*)\"", taskbar);
		String name = find("name=\"com.ibm.portal.action.name\" value=\"([^\"]*)\"", taskbar);
		assertTrue(taskbar.contains("name=\"ISC.addToStartupPages\""));
		String[][] added = { { page, "Startup Pages" }, { welcome.substring(welcome.lastIndexOf('/') + 1), "Welcome" } };
		for (String[] workPage : added) {
			HttpResponse<String> r = send(client, "http://127.0.0.1:" + console.launcher.getHttpPort() + action,
					"com.ibm.portal.action.name=" + name + "&ISC.addToStartupPages=" + URLEncoder.encode(workPage[0], StandardCharsets.UTF_8));
			String add = r.headers().firstValue("Location").get();
			assertTrue(send(client, add, null).body().contains("<b>" + workPage[1] + "</b>"));
			send(client, add + "&action", "spAddButtonOK=OK");
			assertTrue(send(client, "/" + page, null).body().contains("<td>" + workPage[1] + "</td>"));
		}
		// a new login opens the default Startup Page in the work frame, also after Apply made another one the default
		assertEquals("/ibm/console/" + page, workFrame(StartupPagesTest.login(console)));
		send(client, "/" + page + "&action", "ButtonApply=Apply&spDefaultPage=com.ibm.isclite.welcomeportlet.layoutElement.A&spNavFilter=allTasks");
		assertEquals("/ibm/console/" + page.replace("portlet.startuppages.page", "welcomeportlet.layoutElement.A"),
				workFrame(StartupPagesTest.login(console)));

		String site = ExampleSite.build().getPath();
		assertEquals("0", Console.body(post(console, "admin:admin", true, "myButton", "deploy", "updateSiteUrl", site)).trim());
		assertTrue(send(client, FRAMES[1], null).body().contains("wpageid=" + ID + ".page&amp;moduleRef=" + ID + "\" target=\"detail\">Hello</a>"));
		assertEquals("0", Console.body(post(console, "admin:admin", true, "myButton", "remove", "componentUID", ID)).trim());
		assertFalse(send(client, FRAMES[1], null).body().contains(ID));
	}
}
