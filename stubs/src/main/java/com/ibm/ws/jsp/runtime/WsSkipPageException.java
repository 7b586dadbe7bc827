package com.ibm.ws.jsp.runtime;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.jsp.SkipPageException;

/**
 * Stand-in for the application server's SkipPageException, whose stack trace is logged only when tracing is on.
 */
public class WsSkipPageException extends SkipPageException {
	private static final long serialVersionUID = 1L;
	private static final Logger logger = Logger.getLogger(WsSkipPageException.class.getName());

	public void printStackTraceIfTraceEnabled() {
		logger.log(Level.FINE, "Page skipped", this);
	}
}
