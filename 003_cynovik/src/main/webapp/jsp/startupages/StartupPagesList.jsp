<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"
	import="java.util.*,java.text.MessageFormat,javax.portlet.*,com.ibm.ws.console.core.FileHelper,com.ibm.isclite.portlet.StatusMessage,com.ibm.isclite.portlet.util.*,com.ibm.isclite.portlet.startuppages.*"
%><%-- The Startup Pages list (StartupPagesPortlet view) --%><%
RenderResponse portletResponse = (RenderResponse) request.getAttribute("javax.portlet.response");
ResourceBundle nl = ResourceBundle.getBundle("com.ibm.isclite.portlet.nl.StartupPages", request.getLocale());
ResourceBundle common = ResourceBundle.getBundle("com.ibm.isclite.portlet.nl.ISCAdminPortlets", request.getLocale());
StartupPagesBean bean = (StartupPagesBean) request.getAttribute(PortletUtils.MASTER_BEAN);
Paging paging = bean.getPaging();
String defaultPage = (String) request.getAttribute("attrDefaultStartupPages");
String[] types = { "info", "warning", "error" };
for (Object o : (List) request.getAttribute(PortletUtils.STATUS_MESSAGES)) {
	StatusMessage m = (StatusMessage) o; %>
<p class="<%= types[m.getType()] %>"><%= FileHelper.sanitize(m.getText()) %></p>
<% } %>
<form method="post" action="<%= FileHelper.sanitize(portletResponse.createActionURL().toString()) %>">
<% if ("true".equals(request.getAttribute("attrNoStartupPages"))) { %>
<p><%= FileHelper.sanitize(nl.getString("jsp.label.none")) %></p>
<% } else { %>
<table>
<tr><th></th><th><%= FileHelper.sanitize(nl.getString("jsp.column.default")) %></th><th><%= FileHelper.sanitize(nl.getString("jsp.column.title")) %></th><th><%= FileHelper.sanitize(nl.getString("jsp.column.url")) %></th></tr>
<% for (Object o : bean.getStartupPages()) {
	StartupPageVO row = (StartupPageVO) o;
	String id = FileHelper.sanitize(row.getPageId()); %>
<tr><td><input type="checkbox" name="spRemovePage" value="<%= id %>"></td><td><input type="radio" name="spDefaultPage" value="<%= id %>"<%= row.getPageId().equals(defaultPage) ? " checked" : "" %>></td><td><%= FileHelper.sanitize(row.getTitle()) %></td><td><a href="<%= FileHelper.sanitize(row.getUrl()) %>"><%= FileHelper.sanitize(row.getUrl()) %></a></td></tr>
<% } %>
</table>
<p>
<% if (paging.getCurrPage() > 1) {
	PortletURL previous = portletResponse.createRenderURL();
	previous.setParameter(PortletUtils.PAGING_PAGE, String.valueOf(paging.getCurrPage() - 1)); %>
<a href="<%= FileHelper.sanitize(previous.toString()) %>"><%= FileHelper.sanitize(common.getString("jsp.paging.previous")) %></a>
<% } %>
<%= FileHelper.sanitize(MessageFormat.format(common.getString("jsp.paging.page"), paging.getCurrPage(), paging.getPageCount())) %>
<% if (paging.getCurrPage() < paging.getPageCount()) {
	PortletURL next = portletResponse.createRenderURL();
	next.setParameter(PortletUtils.PAGING_PAGE, String.valueOf(paging.getCurrPage() + 1)); %>
<a href="<%= FileHelper.sanitize(next.toString()) %>"><%= FileHelper.sanitize(common.getString("jsp.paging.next")) %></a>
<% } %>
</p>
<% } %>
<% if ("true".equals(request.getAttribute("iscShowDefaultView"))) { %>
<p><label><%= FileHelper.sanitize(nl.getString("jsp.label.defaultView")) %>
<select name="spNavFilter">
<% for (Map.Entry<?, ?> view : ((Map<?, ?>) request.getAttribute("attrComponentsMap")).entrySet()) { %>
<option value="<%= FileHelper.sanitize((String) view.getKey()) %>"<%= view.getKey().equals(request.getAttribute("attrDefaultView")) ? " selected" : "" %>><%= FileHelper.sanitize((String) view.getValue()) %></option>
<% } %>
</select></label></p>
<% } %>
<p>
<input type="submit" name="iscAdminPortletsRemoveRow" value="<%= FileHelper.sanitize(common.getString("jsp.button.remove")) %>" <%= request.getAttribute("attrRemoveActive") %>>
<input type="submit" name="ButtonOK" value="<%= FileHelper.sanitize(common.getString("jsp.button.ok")) %>">
<input type="submit" name="ButtonApply" value="<%= FileHelper.sanitize(common.getString("jsp.button.apply")) %>">
<input type="submit" name="ButtonCancel" value="<%= FileHelper.sanitize(common.getString("jsp.button.cancel")) %>">
</p>
</form>
