package com.ibm.lwi.launcher;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Test helper: the example update site (src/test/resources/example-site, its feature and plugin as folders)
 * built with jars into a new folder, and requests to the component manager servlet.
 */
public class ExampleSite {
	public static final String ID = "com.example.hello";

	/** The update site folder: site.xml, features/*.jar and plugins/*.jar. */
	public static File build() throws IOException {
		Path from = Paths.get("stubs/launcher/src/test/resources/example-site");
		Path to = Files.createTempDirectory("example-site");
		Files.copy(from.resolve("site.xml"), to.resolve("site.xml"));
		for (String kind : new String[] { "features", "plugins" }) {
			Files.createDirectories(to.resolve(kind));
			try (Stream<Path> dirs = Files.list(from.resolve(kind))) {
				for (Path dir : (Iterable<Path>) dirs::iterator) {
					jar(dir, to.resolve(kind).resolve(dir.getFileName() + ".jar").toFile());
				}
			}
		}
		return to.toFile();
	}

	private static void jar(Path dir, File jar) throws IOException {
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(jar)); Stream<Path> files = Files.walk(dir)) {
			for (Path f : files.filter(Files::isRegularFile).collect(Collectors.toList())) {
				out.putNextEntry(new ZipEntry(dir.relativize(f).toString().replace(File.separatorChar, '/')));
				out.write(Files.readAllBytes(f));
			}
		}
	}

	/** A multipart/form-data POST of the name/value pairs to the servlet, with Basic credentials unless null. */
	public static HttpURLConnection post(Console console, String credentials, boolean cli, String... fields) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL(console.url("/ISCComponentManager")).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "multipart/form-data; boundary=XbX");
		c.setRequestProperty("User-Agent", cli ? "ISC Command Line Interface" : "Mozilla/5.0");
		if (credentials != null) {
			c.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.UTF_8)));
		}
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < fields.length; i += 2) {
			body.append("--XbX\r\nContent-Disposition: form-data; name=\"").append(fields[i]).append("\"\r\n\r\n").append(fields[i + 1]).append("\r\n");
		}
		c.getOutputStream().write((body + "--XbX--\r\n").getBytes(StandardCharsets.UTF_8));
		return c;
	}
}
