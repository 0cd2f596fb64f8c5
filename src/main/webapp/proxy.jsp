<%-- Shows the HTTP proxy settings of the JVM that runs ProxyTestPortlet. --%>
<%!
  private static String property(String name) {
    String value = System.getProperty(name);
    if (value == null || value.length() == 0)
      return "<i>(not set)</i>";
    return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
  }
%>
<table border="1">
<tr><td>http.proxyHost</td><td><%= property("http.proxyHost") %></td></tr>
<tr><td>http.proxyPort</td><td><%= property("http.proxyPort") %></td></tr>
<tr><td>http.nonProxyHosts</td><td><%= property("http.nonProxyHosts") %></td></tr>
</table>
