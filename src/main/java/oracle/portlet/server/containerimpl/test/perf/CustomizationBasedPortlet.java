/*
 * Renders a table of 100 numbered preference values and a link that overwrites all of them with
 * random integers. doView reads each value under the key that getPreferenceName builds, and the
 * action link it emits carries the rand_values parameter. processAction checks for that parameter
 * and calls randomizeValues, which sets every key and stores the preferences, so the next render
 * shows the new values.
 */
package oracle.portlet.server.containerimpl.test.perf;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Random;

import javax.portlet.ActionRequest;
import javax.portlet.ActionResponse;
import javax.portlet.GenericPortlet;
import javax.portlet.PortletException;
import javax.portlet.PortletPreferences;
import javax.portlet.PortletURL;
import javax.portlet.RenderRequest;
import javax.portlet.RenderResponse;

import oracle.portlet.utils.SimpleStringBuffer;

public class CustomizationBasedPortlet extends GenericPortlet {
  private static final String PREF_NAME_BASE = "pref_";
  private static final String RANDOMIZE_VALUES = "rand_values";

  /**
   * The render loop and randomizeValues both count up to this, so the keys run from pref_0 to
   * pref_99.
   */
  private static final int NO_PREFS = 100;

  public void doView(RenderRequest request, RenderResponse response) throws PortletException, IOException {
    response.setContentType("text/html");
    PrintWriter out = response.getWriter();
    PortletPreferences prefs = request.getPreferences();
    out.println("Current customizations:");
    out.println("<table border=\"1\"><tbody>");
    for (int i = 0; i < NO_PREFS; i++) {
      out.print("<tr><td>");
      out.print(i);
      out.print("</td><td>");
      // For an unset preference the cell gets "&nbsp;" rather than nothing, so it is never empty.
      out.print(prefs.getValue(getPreferenceName(i), "&nbsp;"));
      out.println("</td></tr>");
    }
    out.println("</tbody></table>");
    PortletURL randomizeAction = response.createActionURL();
    // Any value works, because processAction only checks whether the parameter is present.
    randomizeAction.setParameter(RANDOMIZE_VALUES, "1");
    out.print("<p>Click <a href=\"");
    out.print(randomizeAction.toString());
    out.println("\">here</a> to randomize values.</p>");
  }

  public void processAction(ActionRequest request, ActionResponse actionResponse) throws PortletException, IOException {
     if (request.getParameter(RANDOMIZE_VALUES) != null) {//User chose to randomize the values
       randomizeValues(request.getPreferences());
     }
  }

  private void randomizeValues(PortletPreferences prefs) throws PortletException, IOException {
    Random rand = new Random();
    for (int i = 0; i < NO_PREFS; i++) {
      // nextInt covers the whole int range, so a stored value may be negative, such as "-42".
      prefs.setValue(getPreferenceName(i), Integer.toString(rand.nextInt()));
    }
    // store() saves all hundred changes at once; without it the values set above would not be kept
    // for later renders.
    prefs.store();
  }

  private String getPreferenceName(int i) {
    // For example, i = 7 gives the key "pref_7".
    return new SimpleStringBuffer(10).append(PREF_NAME_BASE).append(i).toString();
  }
}
