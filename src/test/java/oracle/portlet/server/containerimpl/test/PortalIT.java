/*
 * An integration test: it logs in over HTTP, keeping cookies, and checks that the Portlets page
 * shows every deployed portlet's output together. It then follows each entry of
 * InteractingPortlet's mode menu. fetch performs every request and asserts status 200. Login must
 * come before the page checks, because the session cookie set by j_security_check is what
 * authorises the later fetches.
 */
package oracle.portlet.server.containerimpl.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/**
 * Runs against the Pluto portal that the build starts with Cargo, through portlet.xml, web.xml and
 * the portal's configuration: logs in, opens the Portlets page and uses InteractingPortlet's mode menu.
 */
public class PortalIT {

  /**
   * The portal.url system property can point the test at another portal. The default is used when
   * it is unset.
   */
  private static final String PORTAL = System.getProperty("portal.url", "http://localhost:8080/pluto");

  private static String fetch(String url, String form) throws Exception {
    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
    // Writing a body turns the request into a POST; when form is null the request stays a GET.
    if (form != null) {
      connection.setDoOutput(true);
      try (OutputStream out = connection.getOutputStream()) {
        out.write(form.getBytes("UTF-8"));
      }
    }
    assertEquals(url, 200, connection.getResponseCode());
    ByteArrayOutputStream body = new ByteArrayOutputStream();
    try (InputStream in = connection.getInputStream()) {
      byte[] buffer = new byte[8192];
      // read returns -1 at the end of the stream, which ends the loop. With a non-empty buffer it
      // never returns 0.
      for (int n; (n = in.read(buffer)) > 0;) {
        body.write(buffer, 0, n);
      }
    }
    return body.toString("UTF-8");
  }

  private static void assertShows(String page, String... texts) {
    for (String text : texts) {
      assertTrue(text, page.contains(text));
    }
  }

  @Test
  public void portletsPageShowsEachPortletAndItsModes() throws Exception {
    // This has to be installed before the first fetch, so that the login's session cookie is
    // stored and sent with every request after it.
    CookieHandler.setDefault(new CookieManager(null, CookiePolicy.ACCEPT_ALL));
    // Before login, the portal answers with its login form, which is recognised by the form's
    // action.
    assertShows(fetch(PORTAL + "/portal", null), "j_security_check");
    String page = fetch(PORTAL + "/j_security_check", "j_username=pluto&j_password=pluto");

    assertShows(page,
        "Interacting Portlet", "Current count = 0", "User authentication type is: FORM", "Last generated: ",
        "No Content Portlet",
        "<td>http.proxyHost</td>",
        "This portlet shows how to redirect to an external URL.",
        "Error rendering portlet RenderErrorPortlet.", "Error Portlet throws an Error!",
        "<td>p1</td><td>10</td>", "<td>p3</td><td>var1, var2</td>",
        "Display Navigation Parameters set on the URL",
        "Current customizations:", "<tr><td>99</td><td>&nbsp;</td></tr>",
        "Hello from the simple JSP portlet!");
    // Splitting with limit -1 keeps trailing empty pieces, so the match count is the piece count
    // minus one: "aXbX" split on X gives three pieces, which means two matches.
    assertEquals(page, 2, page.split("This portlet has been rendered 1 times!", -1).length - 1);
    assertEquals(page, 1, page.split("Error rendering portlet", -1).length - 1);

    // Each pair names a mode suffix and a text that the page reached through that mode must show.
    String[][] modes = {{"edit", "NAME=\"title\""}, {"edit_defaults", "NAME=\"title\""},
        {"help", "Help for <i><b>Interacting Portlet</b></i>."}, {"preview", "Interacting portlet preview."},
        {"about", "keeps a counter in the"}};
    for (String[] mode : modes) {
      // Finds the option value that names InteractingPortlet and ends in _ plus the mode, then
      // resolves it against PORTAL, since the value may be a relative URL.
      Matcher option = Pattern.compile("<option value=\"([^\"]*InteractingPortlet[^\"]*_" + mode[0] + ")\"").matcher(page);
      assertTrue(mode[0], option.find());
      assertShows(fetch(new URL(new URL(PORTAL), option.group(1)).toString(), null), mode[1]);
    }
  }
}
