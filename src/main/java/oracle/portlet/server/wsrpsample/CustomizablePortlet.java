package oracle.portlet.server.wsrpsample;

import java.io.IOException;
import java.io.PrintWriter;

import javax.portlet.ActionRequest;
import javax.portlet.ActionResponse;
import javax.portlet.GenericPortlet;
import javax.portlet.PortletException;
import javax.portlet.PortletMode;
import javax.portlet.PortletPreferences;
import javax.portlet.PortletRequestDispatcher;
import javax.portlet.RenderRequest;
import javax.portlet.RenderResponse;
import javax.portlet.WindowState;

import oracle.portlet.utils.SimpleStringBuffer;

public class CustomizablePortlet extends GenericPortlet {
  protected static final String TITLE_KEY="title";//The key under which the title is stored in the portlet preferences.
  protected static final String OK_ACTION="ok_action";//The name of the parameter used as the OK button in the customization form.
  protected static final String APPLY_ACTION="apply_action";//The name of the parameter used as the Apply button in the customization form.
  protected static final String CANCEL_ACTION="cancel_action";//The name of the parameter used as the Cancel button in the customization form.
  
  /**
   * These names are the parameters processAction checks. A browser sends only the name of the
   * submit button that was pressed.
   */
  protected static final String ACTION_BUTTONS="<INPUT CLASS=\"portlet-form-button\" TYPE=\"SUBMIT\" NAME=\""
                                                   + OK_ACTION
                                                   + "\" VALUE=\"OK\">"
                                                   + "<INPUT CLASS=\"portlet-form-button\" TYPE=\"SUBMIT\" NAME=\""
                                                   + APPLY_ACTION
                                                   + "\" VALUE=\"Apply\">"
                                                   + "<INPUT CLASS=\"portlet-form-button\" TYPE=\"SUBMIT\" NAME=\""
                                                   + CANCEL_ACTION
                                                   + "\" VALUE=\"Cancel\">";

  protected static final PortletMode PREVIEW_MODE=new PortletMode("preview");
  protected static final PortletMode EDIT_DEFAULTS_MODE=new PortletMode("EDIT_DEFAULTS");
  protected static final PortletMode ABOUT_MODE=new PortletMode("ABOUT");
  
  /**
   * Returns the portlet's title. Returns the value stored in the portlet preferences under
   * the key specified by key <code>TITLE_KEY</code> or if no such value is set, it returns
   * the portlet's default title, as defined in portlet.xml.
   * @param request The render request.
   * @return The portlet's title.
   */
  public String getTitle(RenderRequest request) {
    // The default title is looked up even when a stored title exists. The bundle must therefore
    // contain "javax.portlet.title", or getString throws MissingResourceException.
    return request.getPreferences().getValue(TITLE_KEY, getPortletConfig().getResourceBundle(request.getLocale())
                                                         .getString("javax.portlet.title"));
  }
  
  /**
   * Implements the edit portlet mode by rendering a customization form.
   * @param request The render request.
   * @param response The render response.
   */
  public void doEdit(RenderRequest request, RenderResponse response) throws PortletException, IOException {
    response.setContentType("text/html; charset=UTF-8");
    PrintWriter out=response.getWriter();
    out.print("<FORM ACTION=\"");
    // This is a protected hook so subclasses can post the form elsewhere. By default it posts to
    // this portlet's action URL.
    out.print(getEditFormSubmitURL(request, response));
    out.println("\" METHOD=\"POST\">");
    out.println("<TABLE BORDER=\"0\">");
    out.println("<TR>");
    out.println("<TD WIDTH=\"20%\">");
    out.println("<P CLASS=\"portlet-form-field\" ALIGN=\"RIGHT\">Title:");
    out.println("</TD>");
    out.println("<TD WIDTH=\"80%\">");
    out.print("<INPUT CLASS=\"portlet-form-input-field\" TYPE=\"TEXT\" NAME=\"");
    out.print(TITLE_KEY);
    out.print("\" VALUE=\"");
    // The title is escaped because processAction stores whatever the user typed.
    out.print(escapeHtml(getTitle(request)));
    out.println("\" SIZE=\"20\">");
    out.println("</TD>");
    out.println("</TR>");
    out.println("<TR>");
    out.println("<TD COLSPAN=\"2\" ALIGN=\"CENTER\">");
    out.println(ACTION_BUTTONS);
    out.println("</TD>");
    out.println("</TR>");
    out.println("</TABLE>");
    out.println("</FORM>");
  }
  
  protected String getEditFormSubmitURL(RenderRequest request, RenderResponse response) {
    return response.createActionURL().toString();
  }
  
  /**
   * Implements the help portlet mode by rendering help information.
   * @param request The render request.
   * @param response The render response.
   */
  public void doHelp(RenderRequest request, RenderResponse response) throws PortletException, IOException {
    response.setContentType("text/html; charset=UTF-8");
    PrintWriter out=response.getWriter();
    out.print("Help for <i><b>");
    out.print(escapeHtml(getTitle(request)));
    out.println("</b></i>.");
  }
  
  /**
   * Implements the about portlet mode.
   * @param request The render request.
   * @param response The render response.
   * @see javax.portlet.GenericPortlet#doDispatch(javax.portlet.RenderRequest, javax.portlet.RenderResponse)
   */
  public void doAbout(RenderRequest request, RenderResponse response) throws PortletException, IOException {
    // A portlet named "Stock" gives "/about_Stock.html", a path relative to the web application
    // root.
    String aboutHTML=new SimpleStringBuffer(30).append("/about_")
                                               .append(getPortletName())
                                               .append(".html")
                                               .toString();
    PortletRequestDispatcher rd=getPortletContext().getRequestDispatcher(aboutHTML);
    response.setContentType("text/html; charset=UTF-8");
    // When no dispatcher is returned, built-in text is written instead.
    if (rd!=null) {
      rd.include(request, response);
    } else {
      PrintWriter out=response.getWriter();
      out.print("<p class=\"portlet-font\">This is the about page for ");
      out.print(escapeHtml(getTitle(request)));
      out.print(".</p><p class=\"portlet-font\">");
      out.print("To customize the contents of this page, create a file named '");
      // substring(1) drops the leading slash to show the plain file name, e.g. "about_Stock.html".
      out.print(aboutHTML.substring(1));
      out.print("' in the Portlet web application's root directory containing HTML ");
      out.print("to appear here. ");
      out.print("Alternatively, override the <code>CustomizablePortlet</code> ");
      out.println("class's <code>doAbout()</code> method.</p>");
    }
  }
  
  /**
   * Continues to dispatch the render request based on the request's portlet mode.
   * By default, if the portlet is in preview mode, this method calls the {@link #doView(RenderRequest, RenderResponse)}
   * method; if the portlet is in edit defaults mode it calls the {@link #doEdit(RenderRequest, RenderResponse)} method;
   * if the portlet is in the about mode the {@link #doAbout(RenderRequest, RenderResponse)} method 
   * is called; in any other case, it calls
   * the {@link javax.portlet.GenericPortlet#doDispatch(javax.portlet.RenderRequest, javax.portlet.RenderResponse)} 
   * method.
   * @param request The render request.
   * @param response The render response.
   * @see javax.portlet.GenericPortlet#doDispatch(javax.portlet.RenderRequest, javax.portlet.RenderResponse)
   */
  public void doDispatch(RenderRequest request, RenderResponse response) throws PortletException, IOException {
    WindowState state=request.getWindowState();
    // Minimized requests skip the custom modes entirely, and the base class handles that state.
    if (!state.equals(WindowState.MINIMIZED)) {
      PortletMode mode=request.getPortletMode();
      // PREVIEW_MODE renders exactly like view, and EDIT_DEFAULTS_MODE reuses the edit form.
      if (mode.equals(PREVIEW_MODE)) {
        doView(request, response);
      } else if (mode.equals(EDIT_DEFAULTS_MODE)) {
        doEdit(request, response);
      } else if (mode.equals(ABOUT_MODE)) {
        doAbout(request, response);
      } else {
        // View, edit, help and any other mode go to the base class. The base class routes the
        // standard ones to doView, doEdit and doHelp.
        super.doDispatch(request, response);
      }
    } else {
      super.doDispatch(request, response);
    }
  }

  /**
   * Implements the action for the customization form.
   * @param request The action request.
   * @param actionResponse The action response.
   */
  public void processAction(ActionRequest request, ActionResponse actionResponse) throws PortletException, IOException {
    // OK and Apply both save the title. Only Cancel leaves the preferences untouched.
    if (request.getParameter(CANCEL_ACTION)==null) {//Cancel button not pressed
      String newTitle=request.getParameter(TITLE_KEY);//User entered a new title
      PortletPreferences prefs=request.getPreferences();
      prefs.setValue(TITLE_KEY, newTitle);
      prefs.store();
    }
    // Apply keeps the current mode and window state, so the form renders again with the saved
    // title.
    if ((request.getParameter(OK_ACTION)!=null)||(request.getParameter(CANCEL_ACTION)!=null)) {
      //User applied their customizations or canceled, switch back to the normal portlet mode in normal window state.
      actionResponse.setPortletMode(PortletMode.VIEW);
      actionResponse.setWindowState(WindowState.NORMAL);
    }
  }

  /**
   * Escapes the HTML special characters of a user supplied value; null stays null.
   */
  private static String escapeHtml(String value) {
    if (value==null) {
      return null;
    }
    // "&" must be replaced first, or the ampersands added by the later replacements would be
    // escaped again. In this order "<" becomes "&lt;", not "&amp;lt;".
    return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&#39;");
  }
}
