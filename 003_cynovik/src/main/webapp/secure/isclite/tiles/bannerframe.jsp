<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"
	import="java.util.ResourceBundle,com.ibm.ws.console.core.FileHelper,com.ibm.isclite.runtime.Constants"
%><%-- The frameset's banner frame: the console's title and the logged-in user --%><!DOCTYPE html>
<html><head><meta charset="UTF-8"></head><body>
<b><%= FileHelper.sanitize(ResourceBundle.getBundle(Constants.BRAND_MESSAGES, request.getLocale()).getString("brand.isclite.title")) %></b>
<span id="user"><%= FileHelper.sanitize(request.getRemoteUser()) %></span>
</body></html>
