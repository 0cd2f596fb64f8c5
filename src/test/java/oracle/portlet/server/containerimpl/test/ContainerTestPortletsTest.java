/*
 * Each test builds one of the container's test portlets with Mocks, drives it through render or
 * processAction, and matches fragments of the output. Some tests swap in a context or a response
 * subclass to force a failure path, such as a failing include or a refused buffer change. The
 * expected strings fix the exact markup that the portlets emit, so any edit to that markup must
 * update them here.
 */
package oracle.portlet.server.containerimpl.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;

import javax.portlet.PortletMode;
import javax.portlet.PortletRequestDispatcher;
import javax.portlet.RenderRequest;
import javax.portlet.RenderResponse;

import oracle.portlet.server.Mocks;

import org.junit.Test;
import org.springframework.mock.web.portlet.MockActionRequest;
import org.springframework.mock.web.portlet.MockActionResponse;
import org.springframework.mock.web.portlet.MockPortletContext;
import org.springframework.mock.web.portlet.MockPortletRequestDispatcher;
import org.springframework.mock.web.portlet.MockRenderRequest;
import org.springframework.mock.web.portlet.MockRenderResponse;

/** The view jobs of the test portlets that have no class of tests of their own. */
public class ContainerTestPortletsTest {

  @Test
  public void noContentRendersAnEmptyBody() throws Exception {
    // The portlet writes nothing, so the body is exactly the empty string.
    assertEquals("", Mocks.render(Mocks.init(new NoContentPortlet(), "NoContentPortlet"), new MockRenderRequest())
        .getContentAsString());
  }

  @Test
  public void proxyTestIncludesProxyJsp() throws Exception {
    // Only the included path is checked, because the mock dispatcher records the URL instead of
    // running the JSP.
    assertEquals("/proxy.jsp", Mocks.render(Mocks.init(new ProxyTestPortlet(), "ProxyTestPortlet"),
        new MockRenderRequest()).getIncludedUrl());
  }

  @Test
  public void redirectSendsTheBrowserToTheUrlTypedOrFallsBackToCustomization() throws Exception {
    RedirectPortlet portlet = Mocks.init(new RedirectPortlet(), "RedirectPortlet");
    String form = Mocks.render(portlet, new MockRenderRequest()).getContentAsString();
    // The form must post to an action URL, and spring's mock response renders action URLs with
    // this prefix.
    assertTrue(form, form.startsWith("<form method=\"POST\" action=\"http://localhost/mockportlet?urlType=action"));
    assertTrue(form, form.contains("name=\"url\""));

    MockActionRequest submit = new MockActionRequest();
    submit.setParameter("url", "http://localhost/elsewhere");
    MockActionResponse redirected = new MockActionResponse();
    // A plain action that carries a url parameter must send a redirect to exactly that URL.
    portlet.processAction(submit, redirected);
    assertEquals("http://localhost/elsewhere", redirected.getRedirectedUrl());

    // An EDIT-mode action with ok_action goes down the customization path instead: it makes no
    // redirect, stores the title preference and returns to VIEW.
    MockActionRequest customize = new MockActionRequest(PortletMode.EDIT);
    customize.setParameter("title", "Redirector");
    customize.setParameter("ok_action", "OK");
    MockActionResponse customized = new MockActionResponse();
    portlet.processAction(customize, customized);
    assertNull(customized.getRedirectedUrl());
    assertEquals("Redirector", customize.getPreferences().getValue("title", null));
    assertEquals(PortletMode.VIEW, customized.getPortletMode());
  }

  @Test
  public void renderErrorThrowsAnError() throws Exception {
    try {
      Mocks.render(Mocks.init(new RenderErrorPortlet(), "RenderErrorPortlet"), new MockRenderRequest());
      // Reaching this line means render returned normally, and that fails the test.
      fail();
    } catch (Error e) {
      // The Error has to propagate out of render unwrapped, with its message intact.
      assertEquals("Error Portlet throws an Error!", e.getMessage());
    }
  }

  @Test
  public void snoopIncludesSnoopJspWithItsQueryOrShowsTheException() throws Exception {
    // The parameters are part of the included path, and p3's two values appear in order as
    // repeated keys.
    assertEquals("/snoop.jsp?p1=10&p2=20&p3=var1&p3=var2", Mocks.render(
        Mocks.init(new SnoopJSPPortlet(), "SnoopJSPPortlet"), new MockRenderRequest()).getIncludedUrl());

    // Every dispatcher from this context throws on include, so the second render must take the
    // portlet's exception branch and write the exception into the page.
    MockPortletContext failing = new MockPortletContext() {
      public PortletRequestDispatcher getRequestDispatcher(String path) {
        return new MockPortletRequestDispatcher(path) {
          public void include(RenderRequest request, RenderResponse response) throws IOException {
            throw new IOException("include failed");
          }
        };
      }
    };
    String out = Mocks.render(Mocks.init(new SnoopJSPPortlet(), "SnoopJSPPortlet", failing), new MockRenderRequest())
        .getContentAsString();
    assertTrue(out, out.startsWith("Snoop JSP threw an exception:"));
    assertTrue(out, out.contains("java.io.IOException: include failed"));
  }

  @Test
  public void testBufferReportsOnTheBufferMethods() throws Exception {
    // As a container does, the response refuses a new buffer size once it is committed.
    MockRenderResponse response = new MockRenderResponse() {
      public void setBufferSize(int size) {
        if (isCommitted()) {
          throw new IllegalStateException("committed");
        }
        super.setBufferSize(size);
      }
    };
    Mocks.init(new TestBuffer(), "TestBuffer").render(new MockRenderRequest(), response);
    String out = response.getContentAsString();
    // These figures are the portlet's own report as seen through the mock response, and they are
    // matched literally.
    assertTrue(out, out.contains("Default Buffer Size=4096\nCurrent Buffer Size=1029\n"));
    assertTrue(out, out.contains("Calling isCommitted() before flushing Buffer.</u>\nBuffer has NOT been committed"));
    // The filled buffer must match stars(1050) exactly, including the break tags inserted along
    // the way.
    assertTrue(out, out.contains("<u>Buffer is being filled beyond 1050</u>\n" + stars(1050)));
    assertTrue(out, out.contains("Calling isCommitted() after flushing Buffer.</u>\nBuffer has been committed"));
    assertTrue(out, out.contains("IllegalStateException: while trying to setBufferSize(int) after flushing buffer"));
    assertTrue(out, out.contains("IllegalStateException: while trying to resetBuffer() after flushing buffer"));
  }

  /**
   * Builds count stars and puts "<br>" after every 130th one: for 1050 stars that gives breaks
   * after stars 130 through 1040, eight in all, followed by ten plain stars.
   */
  private static String stars(int count) {
    StringBuilder stars = new StringBuilder();
    for (int i = 1; i <= count; i++) {
      stars.append(i % 130 == 0 ? "*<br>" : "*");
    }
    return stars.toString();
  }

  @Test
  public void urlParameterLinksToItsParametersAndShowsThemEscaped() throws Exception {
    URLParameterPortlet portlet = Mocks.init(new URLParameterPortlet(), "URLParameterPortlet");
    String link = Mocks.render(portlet, new MockRenderRequest()).getContentAsString();
    // The first render has no parameters, so it shows the link that sets them and an empty table.
    assertTrue(link, link.contains("param_Param1=Value1;param_Param2=Value2;param_nav_state=VAL1\">"
        + "Display Navigation Parameters set on the URL</a>"));
    assertTrue(link, link.contains("<center><table></table></center>"));

    MockRenderRequest followed = new MockRenderRequest();
    followed.setParameter("Param1", "Value1");
    // The angle brackets here check that the value comes back HTML-escaped and not as raw markup.
    followed.setParameter("Param2", "<Value2>");
    String out = Mocks.render(portlet, followed).getContentAsString();
    assertTrue(out, out.contains("Parameter 1 : </td><td>Value1</td>"));
    assertTrue(out, out.contains("Parameter 2 :</td><td>&lt;Value2&gt;</td>"));
  }
}
