/*
 * Exercises the perf test portlets through Mocks. CustomizationBasedPortlet reads and randomises
 * preferences pref_0 to pref_99 through the preferences object shared by its render and its
 * actions. SessionPortlet counts renders in a session that both calls reuse. SimpleJSPPortlet
 * leaves all of its output to an included JSP.
 */
package oracle.portlet.server.containerimpl.test.perf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import oracle.portlet.server.Mocks;

import org.junit.Test;
import org.springframework.mock.web.portlet.MockActionRequest;
import org.springframework.mock.web.portlet.MockActionResponse;
import org.springframework.mock.web.portlet.MockPortletPreferences;
import org.springframework.mock.web.portlet.MockPortletSession;
import org.springframework.mock.web.portlet.MockRenderRequest;
import org.springframework.mock.web.portlet.MockRenderResponse;

public class PerfPortletsTest {

  @Test
  public void customizationBasedShowsAndRandomizesOneHundredPreferences() throws Exception {
    CustomizationBasedPortlet portlet = Mocks.init(new CustomizationBasedPortlet(), "CustomizationBasedPortlet");
    MockPortletPreferences prefs = new MockPortletPreferences();
    MockRenderRequest render = new MockRenderRequest();
    render.setPreferences(prefs);
    String before = Mocks.render(portlet, render).getContentAsString();
    // An unset preference is shown as a non-breaking space, and both ends of the range 0 to 99 are
    // checked.
    assertTrue(before, before.contains("<tr><td>0</td><td>&nbsp;</td></tr>"));
    assertTrue(before, before.contains("<tr><td>99</td><td>&nbsp;</td></tr>"));
    assertTrue(before, before.contains("param_rand_values=1\">here</a>"));

    MockActionRequest other = new MockActionRequest();
    other.setPreferences(prefs);
    // An action without rand_values must leave the preferences untouched.
    portlet.processAction(other, new MockActionResponse());
    assertNull(prefs.getValue("pref_0", null));

    MockActionRequest randomize = new MockActionRequest();
    randomize.setPreferences(prefs);
    randomize.setParameter("rand_values", "1");
    portlet.processAction(randomize, new MockActionResponse());
    String after = Mocks.render(portlet, render).getContentAsString();
    for (int i = 0; i < 100; i++) {
      String value = prefs.getValue("pref_" + i, null);
      // Throws NumberFormatException, failing the test, if any preference is missing or is not an
      // integer.
      Integer.parseInt(value);
      assertTrue(after, after.contains("<tr><td>" + i + "</td><td>" + value + "</td></tr>"));
    }
    // After randomising, every one of the hundred rows has a value, so no placeholder is left.
    assertFalse(after, after.contains("&nbsp;"));
    // Only indexes 0 to 99 are written.
    assertNull(prefs.getValue("pref_100", null));
  }

  @Test
  public void sessionCountsRendersInItsSession() throws Exception {
    SessionPortlet portlet = Mocks.init(new SessionPortlet(), "SessionPortlet");
    MockRenderRequest request = new MockRenderRequest();
    // Both renders use this same session, which is why the second one reports 2.
    request.setSession(new MockPortletSession());
    assertEquals("This portlet has been rendered 1 times!\n", Mocks.render(portlet, request).getContentAsString());
    assertEquals("This portlet has been rendered 2 times!\n", Mocks.render(portlet, request).getContentAsString());
  }

  @Test
  public void simpleJspLeavesAllOutputToHelloJsp() throws Exception {
    MockRenderResponse response = Mocks.render(Mocks.init(new SimpleJSPPortlet(), "SimpleJSPPortlet"),
        new MockRenderRequest());
    assertEquals("/perf/hello.jsp", response.getIncludedUrl());
    // The portlet sets no content type of its own, and the included JSP is left to produce the
    // output.
    assertNull(response.getContentType());
  }
}
