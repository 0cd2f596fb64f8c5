/*
 * Renders view mode entirely by including /proxy.jsp from the portlet context, so the JSP produces
 * all markup. A failing include propagates as PortletException or IOException.
 */
package oracle.portlet.server.containerimpl.test;

import java.io.IOException;

import javax.portlet.PortletContext;
import javax.portlet.PortletException;
import javax.portlet.PortletRequestDispatcher;
import javax.portlet.RenderRequest;
import javax.portlet.RenderResponse;

import oracle.portlet.server.wsrpsample.CustomizablePortlet;

public class ProxyTestPortlet extends CustomizablePortlet {

    /**
     * Process the render request -- just includes 'proxy.jsp'
     */
	public void doView(RenderRequest req, RenderResponse resp)
			throws PortletException, IOException {
		PortletContext ctxt = getPortletContext();
		// The path is resolved against the portlet application's context root.
		PortletRequestDispatcher disp = ctxt.getRequestDispatcher("/proxy.jsp");
		disp.include(req,resp);
	}
}
