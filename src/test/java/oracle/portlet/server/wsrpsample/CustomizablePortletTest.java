/*
 * Tests the title customization that CustomizablePortlet provides, through URLParameterPortlet.
 * Most helpers create a fresh portlet for each call, so the title survives between a submit and a
 * render only through the shared preferences. submit presses one of the edit form's buttons in
 * EDIT mode, and the tests then check the stored title, the next mode and window state, and how
 * the title is rendered or escaped.
 */
package oracle.portlet.server.wsrpsample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.portlet.PortletMode;
import javax.portlet.PortletRequestDispatcher;
import javax.portlet.WindowState;

import oracle.portlet.server.Mocks;
import oracle.portlet.server.containerimpl.test.URLParameterPortlet;

import org.junit.Test;
import org.springframework.mock.web.portlet.MockActionRequest;
import org.springframework.mock.web.portlet.MockActionResponse;
import org.springframework.mock.web.portlet.MockPortletContext;
import org.springframework.mock.web.portlet.MockPortletPreferences;
import org.springframework.mock.web.portlet.MockRenderRequest;
import org.springframework.mock.web.portlet.MockRenderResponse;

/** The customization jobs of CustomizablePortlet, run through one of its deployed subclasses. */
public class CustomizablePortletTest {

  /**
   * This is the only state shared between the separately created portlets within one test.
   */
  private final MockPortletPreferences prefs = new MockPortletPreferences();

  /**
   * Lets a test pass in a portlet built on its own context, while still rendering against the
   * shared preferences.
   */
  private MockRenderResponse render(CustomizablePortlet portlet, String mode, WindowState state) throws Exception {
    MockRenderRequest request = new MockRenderRequest(new PortletMode(mode), state);
    request.setPreferences(prefs);
    return Mocks.render(portlet, request);
  }

  private MockRenderResponse render(String mode) throws Exception {
    return render(Mocks.init(new URLParameterPortlet(), "URLParameterPortlet"), mode, WindowState.NORMAL);
  }

  private MockActionResponse submit(String button, String title) throws Exception {
    MockActionRequest request = new MockActionRequest(PortletMode.EDIT);
    request.setPreferences(prefs);
    // The pressed button is sent as a parameter carrying that button's name.
    request.setParameter(button, "pressed");
    request.setParameter("title", title);
    MockActionResponse response = new MockActionResponse();
    Mocks.init(new URLParameterPortlet(), "URLParameterPortlet").processAction(request, response);
    return response;
  }

  @Test
  public void editAndEditDefaultsShowTheFormWithTheCurrentTitle() throws Exception {
    for (String mode : new String[] {"edit", "edit_defaults"}) {
      String form = render(mode).getContentAsString();
      assertTrue(form, form.startsWith("<FORM ACTION=\"http://localhost/mockportlet?urlType=action"));
      // With nothing stored yet, the form is filled with the title from the config bundle.
      assertTrue(form, form.contains("NAME=\"title\" VALUE=\"URLParameterPortlet title\""));
      assertTrue(form, form.contains("NAME=\"ok_action\"") && form.contains("NAME=\"apply_action\"")
          && form.contains("NAME=\"cancel_action\""));
    }
  }

  @Test
  public void okStoresTheTitleAndReturnsToViewInNormalState() throws Exception {
    // Quotes and angle brackets check that the title is stored as typed and escaped only when it
    // is written into the form.
    MockActionResponse response = submit("ok_action", "My <\"Title\">");
    assertEquals("My <\"Title\">", prefs.getValue("title", null));
    assertEquals(PortletMode.VIEW, response.getPortletMode());
    assertEquals(WindowState.NORMAL, response.getWindowState());
    MockRenderResponse edit = render("edit");
    // The stored title replaces the bundle's title as the response title.
    assertEquals("My <\"Title\">", edit.getTitle());
    assertTrue(edit.getContentAsString().contains("VALUE=\"My &lt;&quot;Title&quot;&gt;\""));
  }

  @Test
  public void applyStoresTheTitleAndKeepsModeAndState() throws Exception {
    MockActionResponse response = submit("apply_action", "Applied");
    assertEquals("Applied", prefs.getValue("title", null));
    // Apply sets neither mode nor window state, so the portlet stays where it was.
    assertNull(response.getPortletMode());
    assertNull(response.getWindowState());
  }

  @Test
  public void cancelStoresNothingAndReturnsToView() throws Exception {
    MockActionResponse response = submit("cancel_action", "Ignored");
    // Cancel writes no preference, and the bundle title is still the one shown.
    assertNull(prefs.getValue("title", null));
    assertEquals(PortletMode.VIEW, response.getPortletMode());
    assertEquals(WindowState.NORMAL, response.getWindowState());
    assertEquals("URLParameterPortlet title", render("view").getTitle());
  }

  @Test
  public void helpNamesTheTitle() throws Exception {
    // The help text names the current title, here the bundle's.
    assertEquals("Help for <i><b>URLParameterPortlet title</b></i>.\n", render("help").getContentAsString());
  }

  @Test
  public void aboutIncludesThePortletsAboutPageOrWritesTheBuiltInText() throws Exception {
    // The about page is looked up under about_ plus the portlet name with an .html extension.
    assertEquals("/about_URLParameterPortlet.html", render("about").getIncludedUrl());

    // A context that returns no dispatcher forces the built-in about text, which tells the reader
    // which file to create.
    MockPortletContext noDispatcher = new MockPortletContext() {
      public PortletRequestDispatcher getRequestDispatcher(String path) {
        return null;
      }
    };
    CustomizablePortlet portlet = Mocks.init(new URLParameterPortlet(), "URLParameterPortlet", noDispatcher);
    String about = render(portlet, "about", WindowState.NORMAL).getContentAsString();
    assertTrue(about, about.startsWith("<p class=\"portlet-font\">This is the about page for URLParameterPortlet title."));
    assertTrue(about, about.contains("create a file named 'about_URLParameterPortlet.html'"));
  }

  @Test
  public void previewRendersTheViewAndMinimizedRendersNothing() throws Exception {
    // Preview and view produce identical content for the same preferences.
    assertEquals(render("view").getContentAsString(), render("preview").getContentAsString());
    CustomizablePortlet portlet = Mocks.init(new URLParameterPortlet(), "URLParameterPortlet");
    // In the minimized state, preview writes nothing at all.
    assertEquals("", render(portlet, "preview", WindowState.MINIMIZED).getContentAsString());
  }
}
