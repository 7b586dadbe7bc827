package com.ibm.lwi.launcher;

import static org.junit.Assert.assertEquals;

import com.ibm.isclite.service.ServiceManager;
import com.ibm.isclite.service.titleservice.TitleService;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;

import org.junit.Test;

public class TitleServiceTest {

	private static void write(Path dir, String name, String text) throws Exception {
		Files.createDirectories(dir.resolve(name).getParent());
		Files.writeString(dir.resolve(name), text);
	}

	@Test
	public void readsModuleBundlesWithLocaleFallback() throws Exception {
		Locale.setDefault(Locale.US);
		new Console();
		Path dir = Files.createTempDirectory("module");
		write(dir, "msgs_fr_CA.properties", "k=exact");
		write(dir, "msgs_fr.properties", "k=language");
		write(dir, "msgs_en_US.properties", "k=default locale\nfmt={0} costs {1,number} or {1}\nempty=");
		write(dir, "b2_en.properties", "k=default language");
		write(dir, "b3.properties", "k=base");
		write(dir, "com/ibm/isclite/nls/messages.properties", "d=default bundle");
		Path registry = new File(System.getProperty("com.ibm.isclite.home"), "components.xml").toPath();
		Files.writeString(registry, Files.readString(registry).replace("</components>",
				"<module id='m'><root>" + dir.toUri() + "</root></module></components>"));

		TitleService ts = (TitleService) ServiceManager.getService("com.ibm.isclite.service.titleservice.TitleService");
		Locale fr = Locale.CANADA_FRENCH;
		assertEquals("exact", ts.getMessage("m", "msgs", "k", fr));
		assertEquals("language", ts.getMessage("m", "msgs", "k", new Locale("fr", "BE")));
		assertEquals("default locale", ts.getMessage("m", "msgs", "k", Locale.GERMANY));
		assertEquals("default language", ts.getMessage("m", "b2", "k", Locale.GERMANY));
		assertEquals("base", ts.getMessage("m", "b3", "k", Locale.GERMANY));
		assertEquals("base", ts.getMessage("m", "b3", "k"));
		assertEquals("x costs 1.234,5 or 1.234,5",
				ts.getMessage("m", "msgs", "fmt", Locale.GERMANY, new Object[] { "x", 1234.5 }));
		assertEquals("default bundle", ts.getMessage("m", "d"));
		// missing key, empty value, missing bundle, unknown module: the key
		assertEquals("nokey", ts.getMessage("m", "msgs", "nokey", Locale.GERMANY));
		assertEquals("empty", ts.getMessage("m", "msgs", "empty", Locale.GERMANY));
		assertEquals("k", ts.getMessage("m", "nobundle", "k", fr));
		assertEquals("k", ts.getMessage("unknown", "msgs", "k", fr));

		ts.removeAppGlobalResourceCacheEntry(dir.toUri() + "b3");
		ts.emptyAppGlobalResourceCache();
		write(dir, "b3.properties", "k=changed");
		assertEquals("changed", ts.getMessage("m", "b3", "k", Locale.GERMANY));
	}
}
