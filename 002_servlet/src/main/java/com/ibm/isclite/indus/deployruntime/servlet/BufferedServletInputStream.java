package com.ibm.isclite.indus.deployruntime.servlet;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.servlet.ReadListener;
import javax.servlet.ServletInputStream;

/**
 * Reads a request body line by line.
 */
class BufferedServletInputStream extends ServletInputStream {
	private final ServletInputStream in;

	BufferedServletInputStream(ServletInputStream in) {
		this.in = in;
	}

	/** The next line without its CR/LF (UTF-8), or null at the end of the stream. */
	String readLine() throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		int b = in.read();
		if (b < 0) {
			return null;
		}
		while (b >= 0 && b != '\n') {
			line.write(b);
			b = in.read();
		}
		String s = line.toString("UTF-8");
		// Only one trailing CR is removed. The line is decoded as a whole, so multi-byte
		// characters stay intact.
		return s.endsWith("\r") ? s.substring(0, s.length() - 1) : s;
	}

	public int read() throws IOException {
		return in.read();
	}

	public boolean isFinished() {
		return in.isFinished();
	}

	public boolean isReady() {
		return in.isReady();
	}

	public void setReadListener(ReadListener listener) {
		in.setReadListener(listener);
	}
}
