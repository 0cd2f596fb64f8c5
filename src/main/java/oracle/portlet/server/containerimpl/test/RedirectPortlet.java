/*
 * Shows a form whose POST goes to this portlet's action URL and whose text field holds a URL.
 * processAction redirects the browser to whatever the url parameter holds. Without that parameter
 * the action goes to the inherited handling, so the form's field name and processAction's lookup
 * must stay in step through URL_FIELD.
 */
package oracle.portlet.server.containerimpl.test;

import java.io.IOException;
import java.io.PrintWriter;

import javax.portlet.ActionRequest;
import javax.portlet.ActionResponse;
import javax.portlet.PortletException;
import javax.portlet.PortletURL;
import javax.portlet.RenderRequest;
import javax.portlet.RenderResponse;

import oracle.portlet.server.wsrpsample.CustomizablePortlet;

public class RedirectPortlet extends CustomizablePortlet {

	/**
	 * Shared by the form input and processAction's lookup; renaming it on one side only would stop
	 * redirects.
	 */
	private static final String URL_FIELD    = "url";
	private static final String SUBMIT_FIELD = "submit";

  public void doView(RenderRequest request, RenderResponse response)
      throws PortletException, IOException {

    response.setContentType("text/html");

    PrintWriter out = response.getWriter();
    // An action URL, so submitting the form reaches processAction before any render.
    PortletURL  formURL = response.createActionURL();

    out.print("<form method=\"POST\" action=\"");
    out.print(formURL.toString());
    out.println("\">");
    out.print("<center><table><tr>");
    out.print("<td class=\"portlet-section-header\" colspan=\"2\">");
    out.print("This portlet shows how to redirect to an external URL.");
    out.print("</td></tr>");
    
    out.print("<tr><td class=\"portlet-form-field\">");
    out.print("URL:");
    out.print("</td><td>");
    out.print("<input class=\"portlet-form-input-field\" type=\"text\" ");
    out.print("size=\"50\" name=\"");
    out.print(URL_FIELD);
    out.print("\" value=\"http://www.bbc.co.uk\">");
    out.print("</td></tr>");

    out.print("<tr><td colspan=\"2\" align=\"center\">");
    out.print("<input type=\"submit\" class=\"portlet-form-button\" ");
    out.print("name=\"");
    out.print(SUBMIT_FIELD);
    out.print("\" value=\"Submit\">");
    out.print("</td></tr></table></form>");
    out.println("</center>");
  }

  /**
   * Redirects or calls super
   */
  public void processAction(ActionRequest request, ActionResponse response)
          throws PortletException, IOException {

      String urlString = request.getParameter(URL_FIELD);

      // Any non-null value goes to sendRedirect as is, and the submit button's value is ignored.
      if (urlString != null) {
          response.sendRedirect(urlString);
      } else {
          super.processAction(request, response);
      }
  }

}
