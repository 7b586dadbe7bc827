package com.ibm.isclite.common.util;

import java.net.InetAddress;

/**
 * The console's id as shown after its title: the host it answers on and its first secure port.
 */
public class ConsoleIdUtil {
	private ConsoleIdUtil() {
	}

	/** host:port, host or port alone, or ""; never null. */
	public static String getConsoleId(boolean withHost, boolean withPort) {
		// Uses the loopback address's host name, not the machine's network name.
		String host = withHost ? InetAddress.getLoopbackAddress().getHostName() : "";
		String port = "";
		if (withPort) {
			// The property may list ports separated by commas, brackets or spaces; for example,
			// "[9443, 9444]" gives 9443.
			for (String p : System.getProperty("com.ibm.pvc.webcontainer.port.secure", "").split("[,\\[\\]\\s]+")) {
				if (p.length() > 0) {
					port = p;
					break;
				}
			}
		}
		return host.length() > 0 && port.length() > 0 ? host + ":" + port : host + port;
	}
}
