<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"
	import="java.util.*,javax.portlet.*,com.ibm.ws.console.core.FileHelper,com.ibm.isclite.portlet.StatusMessage,com.ibm.isclite.portlet.util.PortletUtils"
%><%-- Add a page to the Startup Pages (AddStartupPagePortlet view) --%><%
RenderResponse portletResponse = (RenderResponse) request.getAttribute("javax.portlet.response");
ResourceBundle nl = ResourceBundle.getBundle("com.ibm.isclite.portlet.nl.StartupPages", request.getLocale());
ResourceBundle common = ResourceBundle.getBundle("com.ibm.isclite.portlet.nl.ISCAdminPortlets", request.getLocale());
String[] types = { "info", "warning", "error" };
for (Object o : (List) request.getAttribute(PortletUtils.STATUS_MESSAGES)) {
	StatusMessage m = (StatusMessage) o; %>
<p class="<%= types[m.getType()] %>"><%= FileHelper.sanitize(m.getText()) %></p>
<% } %>
<form method="post" action="<%= FileHelper.sanitize(portletResponse.createActionURL().toString()) %>">
<p><%= FileHelper.sanitize(nl.getString("jsp.label.add")) %> <b><%= FileHelper.sanitize((String) request.getAttribute("attrNewPageName")) %></b></p>
<p>
<input type="submit" name="spAddButtonOK" value="<%= FileHelper.sanitize(common.getString("jsp.button.ok")) %>"<%= "disabled".equals(request.getAttribute("attrOkActive")) ? " disabled" : "" %>>
<input type="submit" name="ButtonCancel" value="<%= FileHelper.sanitize(common.getString("jsp.button.cancel")) %>">
</p>
</form>
