package com.ibm.lwi.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.isclite.common.Properties;
import com.ibm.isclite.datastore.DatastoreException;
import com.ibm.isclite.indus.service.datastore.preferences.PreferenceService_Indus_Impl;
import com.ibm.isclite.runtime.navigation.Favorites;
import com.ibm.isclite.service.ServiceManager;
import com.ibm.isclite.service.datastore.preferences.PreferenceService;
import com.ibm.isclite.wccm.navigation.NavElement;
import com.ibm.isclite.wccm.navigation.NodeType;
import com.ibm.isclite.wccm.preferences.PII;
import com.ibm.wsspi.portletcontainer.services.persistence.Preference;
import com.ibm.wsspi.portletcontainer.services.persistence.PreferenceAdapter;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

public class PreferenceServiceTest {
	private static PreferenceService ps;

	@BeforeClass
	public static void start() throws Exception {
		new Console();
		ps = (PreferenceService) ServiceManager.getService("com.ibm.isclite.service.datastore.preferences.PreferenceService");
	}

	private static String favorites(PreferenceService service, String dir) throws Exception {
		StringBuilder s = new StringBuilder();
		for (Object o : service.getFavoritesForNavigation(dir)) {
			NavElement e = (NavElement) o;
			s.append(e.getUniqueName()).append('|').append(e.getModuleID()).append('|').append(e.getNodeType()).append('|')
					.append(e.getTitle().getValue()).append(';');
		}
		return s.toString();
	}

	private static PreferenceService fresh() throws Exception {
		PreferenceService_Indus_Impl service = new PreferenceService_Indus_Impl();
		service.init(null, new Properties());
		return service;
	}

	@Test
	public void keepsFavoritesInPrefsXml() throws Exception {
		String dir = Files.createTempDirectory("user").toString();
		Path file = Path.of(dir, "prefs.xml");
		assertTrue(ps.createTemplate(dir));
		assertTrue(Files.readString(file).contains("<preferences:preferences"));
		assertEquals("", favorites(ps, dir));

		assertTrue(ps.createFavorites(new Favorites(dir, "p1", 0, "m1", "Page one")));
		assertTrue(ps.createFavorites(new Favorites(dir, "p2", 1, "m1", "Page two")));
		assertFalse(ps.createFavorites(new Favorites(dir, "p2", 1, "m1", "Again")));
		assertTrue(ps.renameFavorites(new Favorites(dir, "p2", 1, "m1", "Renamed")));
		assertFalse(ps.renameFavorites(new Favorites(dir, "p2", 0, "m1", "Renamed")));
		String both = "p1|m1|page|Page one;m1-SPSVS-p2|m1|modulePage|Renamed;";
		assertEquals(both, favorites(ps, dir));
		assertEquals(both, favorites(fresh(), dir));
		assertTrue(Files.readString(file).contains("<title>Renamed</title>"));
		assertEquals(NodeType.MODULE_PAGE, ((NavElement) ps.loadUserPrefs(dir).getFavoritesTree().getFavorites().get(1)).getNodeType());

		assertTrue(ps.deleteFavorites(new Favorites(dir, "p1", 0, null, null)));
		assertFalse(ps.deleteFavorites(new Favorites(dir, "p1", 0, null, null)));
		assertEquals("m1-SPSVS-p2|m1|modulePage|Renamed;", favorites(fresh(), dir));
		assertTrue(ps.createFavorites(new Favorites(dir, "p3", 0, "m1", "Three")));
		assertEquals("m1-SPSVS-p2|m1|modulePage|Renamed;p3|m1|page|Three;", favorites(fresh(), dir));

		// a new template replaces what was read before
		ps.createTemplate(dir);
		assertEquals("", favorites(ps, dir));
	}

	@Test
	public void aFailedLoadIsReadAgain() throws Exception {
		String dir = Files.createTempDirectory("user").toString();
		try {
			ps.loadUserPrefs(dir);
			fail();
		} catch (DatastoreException expected) {
		}
		fresh().createTemplate(dir);
		assertTrue(ps.createFavorites(new Favorites(dir, "p1", 0, "m1", "One")));
		assertEquals("p1|m1|page|One;", favorites(fresh(), dir));
	}

	private static String prefs(Collection c) {
		if (c == null) {
			return null;
		}
		StringBuilder s = new StringBuilder();
		for (Object o : c) {
			Preference p = (Preference) o;
			s.append(p.getName()).append(p.getValues()).append(p.isReadOnly() ? "ro" : "").append(';');
		}
		return s.toString();
	}

	private static PreferenceAdapter pref(String name, boolean readOnly, String... values) {
		PreferenceAdapter p = new PreferenceAdapter(name);
		p.setValues(Arrays.asList(values));
		p.setReadOnly(readOnly);
		return p;
	}

	@Test
	public void keepsPortletPreferencesPerWindow() throws Exception {
		String dir = Files.createTempDirectory("user").toString();
		ps.createTemplate(dir);
		ps.storePortletPreferences(dir, "123", Arrays.asList(pref("color", true, "red", "red", "blue"), pref("size", false)));
		ps.storePortletPreferences(dir, "w2", Arrays.asList(pref("a", false, "1")));
		assertEquals("color[red, red, blue]ro;size[];", prefs(ps.getPortletPreferences(dir, "123")));
		assertEquals("color[red, red, blue]ro;size[];", prefs(fresh().getPortletPreferences(dir, "123")));
		assertNull(ps.getPortletPreferences(dir, "unknown"));

		ps.storePortletPreferences(dir, "123", Arrays.asList(pref("color", false, "green")));
		assertEquals("color[green];", prefs(fresh().getPortletPreferences(dir, "123")));

		List<PII> piis = new ArrayList<PII>(ps.loadUserPrefs(dir).getPortlets().getPii());
		assertEquals("_123", piis.get(0).getId());
		ps.deleteUserPortletPreferences(dir, Arrays.asList(piis.get(0), null));
		assertNull(fresh().getPortletPreferences(dir, "123"));
		assertEquals("a[1];", prefs(fresh().getPortletPreferences(dir, "w2")));
	}
}
