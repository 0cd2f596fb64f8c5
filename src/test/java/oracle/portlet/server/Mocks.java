/*
 * Sets portlets up on spring-test mocks the way a container would before any request. init must
 * run first, so that the portlet holds its config and its title bundle. render then drives one
 * render call and hands back the response for the test to inspect.
 */
package oracle.portlet.server;

import java.util.ListResourceBundle;
import java.util.Locale;

import javax.portlet.GenericPortlet;
import javax.portlet.PortletContext;
import javax.portlet.PortletException;

import org.springframework.mock.web.portlet.MockPortletConfig;
import org.springframework.mock.web.portlet.MockPortletContext;
import org.springframework.mock.web.portlet.MockRenderRequest;
import org.springframework.mock.web.portlet.MockRenderResponse;

/**
 * Initialises a portlet as the container does, with the title of its portlet.xml in its resource
 * bundle ("<name> title"), and renders it on spring-test's portlet mocks.
 */
public final class Mocks {

  public static <T extends GenericPortlet> T init(T portlet, String name) throws PortletException {
    // A fresh mock context gives every include and dispatcher spring-test's default behaviour.
    return init(portlet, name, new MockPortletContext());
  }

  public static <T extends GenericPortlet> T init(T portlet, final String name, PortletContext context)
      throws PortletException {
    MockPortletConfig config = new MockPortletConfig(context, name);
    // The bundle is registered for Locale.ENGLISH only, and tests expect the title to read as the
    // name followed by " title".
    config.setResourceBundle(Locale.ENGLISH, new ListResourceBundle() {
      protected Object[][] getContents() {
        return new Object[][] {{"javax.portlet.title", name + " title"}};
      }
    });
    portlet.init(config);
    return portlet;
  }

  public static MockRenderResponse render(GenericPortlet portlet, MockRenderRequest request) throws Exception {
    // A new response is made for each call, so content never carries over from one render to the
    // next.
    MockRenderResponse response = new MockRenderResponse();
    portlet.render(request, response);
    return response;
  }
}
