<%@ page contentType="text/html" %>
<p>Hello from the simple JSP portlet!</p>
