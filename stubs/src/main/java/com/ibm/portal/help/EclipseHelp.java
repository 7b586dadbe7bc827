package com.ibm.portal.help;

import com.ibm.ws.console.core.FileHelper;

import java.io.IOException;

import javax.portlet.PortletException;
import javax.portlet.RenderRequest;
import javax.portlet.RenderResponse;

/**
 * Stand-in for the portal server's Eclipse help bridge: a portlet's help mode shows a link that opens the help
 * topic "&lt;plugin&gt;/&lt;file&gt;" in the Eclipse help system of the server (/help/index.jsp?topic=/&lt;plugin&gt;/&lt;file&gt;).
 */
public class EclipseHelp {
	private EclipseHelp() {
	}

	public static void portletHelp(RenderRequest request, RenderResponse response, String topic) throws PortletException, IOException {
		response.setContentType(request.getResponseContentType());
		String url = "/help/index.jsp?topic=/" + topic;
		response.getWriter().print("<a class=\"help\" target=\"_blank\" href=\"" + FileHelper.sanitize(url) + "\">"
				+ FileHelper.sanitize(topic) + "</a>\n");
	}
}
