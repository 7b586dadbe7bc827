<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"
	import="java.util.*,com.ibm.ws.console.core.FileHelper,com.ibm.isclite.runtime.Constants,com.ibm.isclite.service.ServiceManager,com.ibm.isclite.service.datastore.component.ComponentService,com.ibm.isclite.service.datastore.topology.TopologyService,com.ibm.isclite.datastore.runtime.NavigationNode"
%><%-- The frameset's navigation frame (nsc.do): the pages of the navigation data that have a title, by module, each opening in the work frame --%><%
Map names = new HashMap();
for (Object info : ((ComponentService) ServiceManager.getService(Constants.MODULES_SERVICE)).getLeadModuleInfo(request.getLocale())) {
	String[] parts = ((String) info).split("-SPSVS-");
	names.put(parts[parts.length - 1], parts[0]);
}
Map navigation = ((TopologyService) ServiceManager.getService(Constants.TOPOLOGY_SERVICE)).getNavigation();
%><!DOCTYPE html>
<html><head><meta charset="UTF-8"></head><body>
<% for (Object module : navigation.keySet()) { %>
<h4><%= FileHelper.sanitize((String) names.getOrDefault(module, module)) %></h4>
<ul>
<% for (Object p : (List) navigation.get(module)) {
	NavigationNode node = (NavigationNode) p;
	String title = node.getStringTitle(request.getLocale());
	if (node.getUrl().startsWith("navigation.do?wpageid=" + java.net.URLEncoder.encode(title, "UTF-8") + "&")) continue; // a page without a title shows its id: not listed %>
<li><a href="<%= FileHelper.sanitize(node.getUrl()) %>" target="detail"><%= FileHelper.sanitize(title) %></a></li>
<% } %>
</ul>
<% } %>
</body></html>
