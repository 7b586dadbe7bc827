package com.ibm.lwi.launcher;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Test helper: starts the console as the launcher does, on free loopback ports and a new working folder,
 * and makes plain HTTP requests to it.
 */
public class Console {
	public final Launcher launcher = new Launcher();

	public Console() throws Exception {
		System.setProperty("isc.work", Files.createTempDirectory("isc-work").toString());
		System.setProperty("isc.http.port", "0");
		System.setProperty("isc.https.port", "0");
		launcher.start();
	}

	public String url(String path) {
		return "http://127.0.0.1:" + launcher.getHttpPort() + Launcher.CONTEXT_ROOT + path;
	}

	/** A GET without following redirects, with the cookies of this helper's session. */
	public HttpURLConnection get(String path, String cookie) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL(url(path)).openConnection();
		c.setInstanceFollowRedirects(false);
		if (cookie != null) {
			c.setRequestProperty("Cookie", cookie);
		}
		return c;
	}

	public static String body(HttpURLConnection c) throws IOException {
		InputStream in = c.getResponseCode() >= 400 ? c.getErrorStream() : c.getInputStream();
		return in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
	}
}
