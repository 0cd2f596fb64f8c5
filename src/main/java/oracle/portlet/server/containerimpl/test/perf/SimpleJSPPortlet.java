/*
 * Renders the view by including /perf/hello.jsp through the portlet context's request dispatcher,
 * with no output of its own.
 */
package oracle.portlet.server.containerimpl.test.perf;

import java.io.IOException;

import javax.portlet.GenericPortlet;
import javax.portlet.PortletException;
import javax.portlet.RenderRequest;
import javax.portlet.RenderResponse;

public class SimpleJSPPortlet extends GenericPortlet {
  public void doView(RenderRequest request, RenderResponse response) throws PortletException, IOException {
    getPortletContext().getRequestDispatcher("/perf/hello.jsp").include(request, response);
  }
}
