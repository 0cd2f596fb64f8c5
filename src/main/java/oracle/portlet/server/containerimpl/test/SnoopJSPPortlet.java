/*
 * View mode includes /snoop.jsp with a fixed query string, p3 given twice so it arrives with two
 * values. Any exception from the dispatcher lookup or the include is caught, and its stack trace
 * is written into the portlet's own output instead of propagating.
 */
package oracle.portlet.server.containerimpl.test;

import java.io.IOException;
import java.io.PrintWriter;

import javax.portlet.PortletContext;
import javax.portlet.PortletException;
import javax.portlet.PortletRequestDispatcher;
import javax.portlet.RenderRequest;
import javax.portlet.RenderResponse;

import oracle.portlet.server.wsrpsample.CustomizablePortlet;

/**
 * In this portlet the doView dispatches to the JSP servlet /snoop.jsp
 */
public class SnoopJSPPortlet extends CustomizablePortlet {

    public void doView(RenderRequest request, RenderResponse response)
            throws PortletException, IOException {

        // Dispatch Request with parameters to JSP servlet
        try {
            PortletContext ctxt = getPortletContext();
            PortletRequestDispatcher disp = ctxt
                    .getRequestDispatcher("/snoop.jsp?p1=10&p2=20&p3=var1&p3=var2");
            disp.include(request, response);

        } catch (Exception e) {
            // The writer is fetched here even if the include already wrote part of the output.
            PrintWriter out = response.getWriter();
            out.println("Snoop JSP threw an exception:");
            e.printStackTrace(out);
        }
    }

}
