/*
 * Counts how many times the portlet has been rendered in the current portlet session and prints
 * that count.
 */
package oracle.portlet.server.containerimpl.test.perf;

import java.io.IOException;
import java.io.PrintWriter;

import javax.portlet.GenericPortlet;
import javax.portlet.PortletException;
import javax.portlet.PortletSession;
import javax.portlet.RenderRequest;
import javax.portlet.RenderResponse;

public class SessionPortlet extends GenericPortlet {
  private static final String COUNT_ATTRIBUTE = "count";

  public void doView(RenderRequest request, RenderResponse response) throws PortletException, IOException {
    // Passing true creates a session if none exists, so session is never null here.
    PortletSession session = request.getPortletSession(true);
    response.setContentType("text/html");
    PrintWriter out = response.getWriter();

    int[] counter = (int[])session.getAttribute(COUNT_ATTRIBUTE, PortletSession.PORTLET_SCOPE);

    if (counter == null) {
      // On the first render a new array holding 0 is stored, and the pre-increment below turns it
      // into 1 before printing.
      counter = new int[1];
      session.setAttribute(COUNT_ATTRIBUTE, counter, PortletSession.PORTLET_SCOPE);
    }

    out.print("This portlet has been rendered ");
    out.print(++counter[0]);
    out.println(" times!");
  }
}
