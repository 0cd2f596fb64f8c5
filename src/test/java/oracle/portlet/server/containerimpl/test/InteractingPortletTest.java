/*
 * Drives InteractingPortlet through its view, preview, edit and action paths, with every request
 * sharing one preferences object and one session. That sharing lets a render counter, a stored
 * count and a stored title carry over between calls inside one test. JUnit builds a new instance
 * for each test, so each test starts with empty preferences and a new session. request and act
 * fill in the shared state and the parameters, and view is shorthand for a logged-in view render.
 */
package oracle.portlet.server.containerimpl.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.portlet.PortletMode;
import javax.portlet.WindowState;

import oracle.portlet.server.Mocks;

import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.portlet.MockActionRequest;
import org.springframework.mock.web.portlet.MockActionResponse;
import org.springframework.mock.web.portlet.MockPortletPreferences;
import org.springframework.mock.web.portlet.MockPortletSession;
import org.springframework.mock.web.portlet.MockRenderRequest;
import org.springframework.mock.web.portlet.MockRenderResponse;

public class InteractingPortletTest {

  /**
   * Shared by every render and action in a test, so preference writes made by actions are visible
   * to later renders.
   */
  private final MockPortletPreferences prefs = new MockPortletPreferences();
  /**
   * The same session object is attached to every request, and that is what lets the render count
   * grow from one view to the next.
   */
  private final MockPortletSession session = new MockPortletSession();
  private InteractingPortlet portlet;

  @Before
  public void setUp() throws Exception {
    portlet = Mocks.init(new InteractingPortlet(), "InteractingPortlet");
  }

  /**
   * parameters are read as name/value pairs, so an odd count fails with an index error. loggedIn
   * adds a principal named pluto and FORM auth, which the portlet reports back.
   */
  private MockRenderRequest request(String mode, boolean loggedIn, String... parameters) {
    MockRenderRequest request = new MockRenderRequest(new PortletMode(mode), WindowState.NORMAL);
    request.setPreferences(prefs);
    request.setSession(session);
    if (loggedIn) {
      // Principal declares only getName as abstract, so a lambda can serve as one.
      request.setUserPrincipal(() -> "pluto");
      request.setAuthType("FORM");
    }
    for (int i = 0; i < parameters.length; i += 2) {
      request.setParameter(parameters[i], parameters[i + 1]);
    }
    return request;
  }

  private String view(String... parameters) throws Exception {
    return Mocks.render(portlet, request("view", true, parameters)).getContentAsString();
  }

  /**
   * Joins the action to the shared preferences and session, so its effects show up in the renders
   * that follow.
   */
  private MockActionResponse act(MockActionRequest request, String... parameters) throws Exception {
    request.setPreferences(prefs);
    request.setSession(session);
    for (int i = 0; i < parameters.length; i += 2) {
      request.setParameter(parameters[i], parameters[i + 1]);
    }
    MockActionResponse response = new MockActionResponse();
    portlet.processAction(request, response);
    return response;
  }

  @Test
  public void viewCountsRendersAndShowsItsLinksAndState() throws Exception {
    MockRenderRequest request = request("view", true);
    MockRenderResponse response = new MockRenderResponse();
    // The namespace is set so that the namespaced variable can be checked as ns_var1.
    response.setNamespace("ns_");
    portlet.render(request, response);
    String out = response.getContentAsString();
    assertTrue(out, out.startsWith("This portlet has been rendered 1 times!"));
    assertTrue(out, out.contains("param_session_action=1\">Create new session</a>"));
    assertTrue(out, out.contains("param_session_action=2\">Invalidate session</a>"));
    assertTrue(out, out.contains("No navigational state"));
    assertTrue(out, out.contains("param_nav_state=1\">State 1</a>"));
    assertTrue(out, out.contains("param_nav_state=2\">State 2</a>"));
    assertTrue(out, out.contains("User authentication type is: FORM"));
    assertTrue(out, out.contains("A namespaced variable: ns_var1"));
    assertTrue(out, out.contains("Last generated: "));
    // The second render shares the session, so the count has reached 2.
    assertTrue(view().startsWith("This portlet has been rendered 2 times!"));
  }

  @Test
  public void sessionActionsDropTheSession() throws Exception {
    view();
    MockActionRequest invalidate = new MockActionRequest();
    act(invalidate, "session_action", "2");
    // After session_action 2, the request holds no session until one is asked for.
    assertNull(invalidate.getPortletSession(false));
    // The next render starts counting from 1 again.
    assertTrue(view().startsWith("This portlet has been rendered 1 times!"));

    MockActionRequest create = new MockActionRequest();
    act(create, "session_action", "1");
    assertNotNull(create.getPortletSession(false));
    // session_action 1 leaves the request with a new session, distinct from the shared one.
    assertNotSame(session, create.getPortletSession(false));
  }

  @Test
  public void navigationalStateIsShownAndPassedOnByAnAction() throws Exception {
    assertTrue(view("nav_state", "1").contains("In navigational state 1"));
    assertTrue(view("nav_state", "2").contains("In navigational state 2"));
    // nav_state is passed on from the action as a render parameter, alongside the session action.
    MockActionResponse response = act(new MockActionRequest(), "session_action", "1", "nav_state", "2");
    assertEquals("2", response.getRenderParameter("nav_state"));
  }

  @Test
  public void plusAndMinusStoreTheCounterForALoggedInUser() throws Exception {
    assertTrue(view().contains("Current count = 0"));
    act(new MockActionRequest(), "adjust_value", "inc");
    act(new MockActionRequest(), "adjust_value", "inc");
    act(new MockActionRequest(), "adjust_value", "dec");
    // Two increments and one decrement leave 1 in the counter preference, and they do not touch
    // title.
    assertEquals("1", prefs.getValue("counter", null));
    assertNull(prefs.getValue("title", null));
    assertTrue(view().contains("Current count = 1"));

    // Without a principal, the count block is left out and a not-authenticated notice appears
    // instead.
    String anonymous = Mocks.render(portlet, request("view", false)).getContentAsString();
    assertFalse(anonymous.contains("Current count"));
    assertTrue(anonymous.contains("The user is not authenticated."));
  }

  @Test
  public void previewShowsItsOwnText() throws Exception {
    assertEquals("Interacting portlet preview.", Mocks.render(portlet, request("preview", true)).getContentAsString());
  }

  @Test
  public void customizationKeepsTheViewState() throws Exception {
    String view = view("nav_state", "1");
    // The Customize link carries the current window state and navigational state into edit mode,
    // so they can be restored later.
    assertTrue(view, view.contains("portletMode=edit;param_view_state=normal;param_nav_state=1\">Customize"));
    String form = Mocks.render(portlet, request("edit", true, "view_state", "maximized")).getContentAsString();
    // The edit form posts back with the view_state it was rendered with.
    assertTrue(form, form.contains("param_view_state=maximized\" METHOD=\"POST\">"));

    // Apply keeps view_state as a render parameter and leaves the portlet mode unset, so the
    // portlet stays in edit.
    MockActionResponse apply = act(new MockActionRequest(), "apply_action", "Apply", "title", "T", "view_state", "maximized");
    assertEquals("maximized", apply.getRenderParameter("view_state"));
    assertNull(apply.getPortletMode());
    // OK turns the saved view_state back into the window state, returns to VIEW and stores the
    // title.
    MockActionResponse ok = act(new MockActionRequest(), "ok_action", "OK", "title", "T", "view_state", "maximized");
    assertEquals(WindowState.MAXIMIZED, ok.getWindowState());
    assertEquals(PortletMode.VIEW, ok.getPortletMode());
    assertEquals("T", prefs.getValue("title", null));
  }

  @Test
  public void parametersComeBackEscaped() throws Exception {
    // Both values are echoed into the page, and neither may appear as raw tags there.
    String out = view("nav_state", "<b>", "_ACTION_ID", "<i>");
    assertTrue(out, out.contains("wsrp-navigationalState=nav_state=&lt;b&gt;/wsrp_rewrite"));
    assertTrue(out, out.contains("&lt;i&gt;"));
    assertFalse(out, out.contains("<b>") || out.contains("<i>"));
  }
}
