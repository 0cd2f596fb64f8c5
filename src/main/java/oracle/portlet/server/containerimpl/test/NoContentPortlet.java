/*
 * View mode writes nothing at all, not even a content type, and every other request goes to the
 * inherited behaviour.
 */
package oracle.portlet.server.containerimpl.test;

import java.io.IOException;

import javax.portlet.PortletException;
import javax.portlet.RenderRequest;
import javax.portlet.RenderResponse;

import oracle.portlet.server.wsrpsample.CustomizablePortlet;

public class NoContentPortlet extends CustomizablePortlet {

    /**
     * Process the render request (produces no content)
     */
    public void doView(RenderRequest req, RenderResponse resp)
            throws PortletException, IOException {
    }
}
