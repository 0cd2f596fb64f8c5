<%-- Shows the request that SnoopJSPPortlet includes this page with. --%>
<%@ page import="java.util.Enumeration" %>
<%!
  private static String escape(Object value) {
    if (value == null)
      return "(none)";
    return value.toString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&#39;");
  }
%>
<h3>Snoop JSP</h3>
<table border="1">
<tr><td>Method</td><td><%= escape(request.getMethod()) %></td></tr>
<tr><td>Request URI</td><td><%= escape(request.getRequestURI()) %></td></tr>
<tr><td>Context path</td><td><%= escape(request.getContextPath()) %></td></tr>
<tr><td>Query string</td><td><%= escape(request.getQueryString()) %></td></tr>
<tr><td>Locale</td><td><%= escape(request.getLocale()) %></td></tr>
<tr><td>Remote user</td><td><%= escape(request.getRemoteUser()) %></td></tr>
</table>
<h3>Parameters</h3>
<table border="1">
<%
  for (Enumeration names = request.getParameterNames(); names.hasMoreElements();) {
    String name = (String) names.nextElement();
%>
<tr><td><%= escape(name) %></td><td><%= escape(String.join(", ", request.getParameterValues(name))) %></td></tr>
<%
  }
%>
</table>
