/*
 * View mode always throws java.lang.Error, which is neither of the declared PortletException or
 * IOException, so a render never produces markup.
 */
package oracle.portlet.server.containerimpl.test;

import java.io.IOException;

import javax.portlet.GenericPortlet;
import javax.portlet.PortletException;
import javax.portlet.RenderRequest;
import javax.portlet.RenderResponse;

public class RenderErrorPortlet extends GenericPortlet {

  /**
   * Override doView()
   */
  public void doView(RenderRequest request, RenderResponse response)
      throws PortletException, IOException {

    // throw an Error for testing 
    throw new Error("Error Portlet throws an Error!");
  }
}
