/*
 * View mode writes a render URL carrying Param1=Value1, Param2=Value2 and nav_state=VAL1, then
 * lists Param1 and Param2 from the current request in a table. On a first render the table is
 * empty. After the link is followed, both rows show their values HTML-escaped. nav_state travels
 * on the URL but is never read here.
 */
package oracle.portlet.server.containerimpl.test;

import java.io.IOException;
import java.io.PrintWriter;

import javax.portlet.PortletException;
import javax.portlet.PortletURL;
import javax.portlet.RenderRequest;
import javax.portlet.RenderResponse;

import oracle.portlet.server.wsrpsample.CustomizablePortlet;

public class URLParameterPortlet extends CustomizablePortlet {
	
	/**
	 * Parameter names and fixed values put on the link by doView and read back on the following
	 * render.
	 */
	public static final String NAV_PARAM1 = "Param1";
	public static final String NAV_PARAM2 = "Param2";
	public static final String PARAM_VAL1 = "Value1";
	public static final String PARAM_VAL2 = "Value2";
	public static final String NAV_STATE  = "nav_state";
    public static final String NAV_STATE_VAL = "VAL1";
	

	/**
	 * Renders a link carrying navigation parameters and displays the ones received.
	 */
	public void doView(RenderRequest request, RenderResponse response)
			throws PortletException, IOException {
        response.setContentType("text/html; charset=UTF-8");
        PrintWriter out = response.getWriter();
		
		// A render URL, so following it skips processAction and the parameters arrive directly in
		// doView.
		PortletURL renderURL = response.createRenderURL();
		renderURL.setParameter(NAV_PARAM1, PARAM_VAL1 );
		renderURL.setParameter(NAV_PARAM2, PARAM_VAL2 );
        renderURL.setParameter(NAV_STATE,  NAV_STATE_VAL );

		out.print("<p class=\"portlet-font\"><a href=\"");
		out.print(renderURL.toString());
		out.println("\">Display Navigation Parameters set on the URL</a></p>");

		String param1 = request.getParameter(NAV_PARAM1);
		String param2 = request.getParameter(NAV_PARAM2);
		
		out.print("<center><table>");

		// Each row is written only when its parameter is present, so a request carrying just one
		// of them shows one row.
		if ( param1 != null ) {
	        out.print("<tr><td class=\"portlet-form-field\">");
	        out.print("Parameter 1 : ");
	        out.print("</td><td>");
	        out.print(escapeHtml(param1));
	        out.print("</td></tr>");
		}
		if ( param2 != null ) {
	        out.print("<tr><td class=\"portlet-form-field\">");
	        out.print("Parameter 2 :");
	        out.print("</td><td>");
	        out.print(escapeHtml(param2));
	        out.print("</td></tr>");
		}
		out.println("</table></center>");
	}

	/**
	 * Escapes HTML special characters; null stays null.
	 */
	private static String escapeHtml(String value) {
		// Null returns null, though doView calls this only after a null check; "x&y" becomes
		// "x&amp;y".
		if (value == null)
			return null;
		// Sized to the input; each replaced character adds 3 to 5 more, and the buffer grows as
		// needed.
		StringBuffer escaped = new StringBuffer(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
				case '&': escaped.append("&amp;"); break;
				case '<': escaped.append("&lt;"); break;
				case '>': escaped.append("&gt;"); break;
				case '"': escaped.append("&quot;"); break;
				case '\'': escaped.append("&#39;"); break;
				default: escaped.append(c);
			}
		}
		return escaped.toString();
	}
}
