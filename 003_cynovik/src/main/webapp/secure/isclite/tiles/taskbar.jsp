<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"
	import="java.util.ResourceBundle,com.ibm.ws.console.core.FileHelper"
%><%-- The frameset's task bar: Add to Startup Pages for the page shown in the work frame, the portal action of the
Add Startup Page window with that page's console URL --%><!DOCTYPE html>
<html><head><meta charset="UTF-8"></head><body>
<form method="post" target="detail" action="<%= FileHelper.sanitize(request.getContextPath()) %>/navigation.do?wpageid=com.ibm.isclite.portlet.addstartuppage.page&amp;moduleRef=com.ibm.isclite.ISCAdminPortlets&amp;action"
	onsubmit="var l = parent.detail.location; this.elements['ISC.addToStartupPages'].value = l.pathname.substring(l.pathname.lastIndexOf('/') + 1) + l.search;">
<input type="hidden" name="com.ibm.portal.action.name" value="addToStartupPages">
<input type="hidden" name="ISC.addToStartupPages" value="">
<input type="submit" value="<%= FileHelper.sanitize(ResourceBundle.getBundle("com.ibm.isclite.runtime.nls.ISCMessagesExt", request.getLocale()).getString("msg.isclite.taskbar.addToStartupPages")) %>">
</form>
</body></html>
