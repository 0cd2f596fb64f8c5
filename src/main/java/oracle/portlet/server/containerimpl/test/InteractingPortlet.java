/*
 * Renders a test page that counts renders in a portlet-scoped session attribute. The page has
 * action links that invalidate or recreate the session, render links for navigational states 1 and
 * 2, and a hand-built WSRP rewrite link to the bottom anchor. Authenticated users also get links
 * that step a counter kept in portlet preferences. processAction handles session actions first,
 * then counter adjustments through adjustCounter, and falls through to the inherited action
 * handling only when neither applies. Every action copies nav_state back as a render parameter, so
 * the next doView sees the same navigational state.
 */
package oracle.portlet.server.containerimpl.test;

import java.io.IOException;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.util.Date;

import javax.portlet.ActionRequest;
import javax.portlet.ActionResponse;
import javax.portlet.PortletException;
import javax.portlet.PortletMode;
import javax.portlet.PortletPreferences;
import javax.portlet.PortletRequest;
import javax.portlet.PortletSession;
import javax.portlet.PortletURL;
import javax.portlet.RenderRequest;
import javax.portlet.RenderResponse;
import javax.portlet.WindowState;

import oracle.portlet.server.wsrpsample.CustomizablePortlet;

/**
 * Test portlet that interacts with the consumer: it counts renders in the
 * portlet session, offers links to create or invalidate the session, switches
 * between navigational states 1 and 2, and lets an authenticated user adjust
 * a counter stored in the portlet preferences.
 */
public class InteractingPortlet extends CustomizablePortlet {

    /**
     * Preference key holding the counter as a decimal string; a missing preference is read as "0".
     */
    private static final String COUNTER_PREF = "counter";
    /**
     * Action parameter read by adjustCounter; the value INCREMENT or DECREMENT picks the step.
     */
    private static final String ADJUST_VALUE = "adjust_value";
    private static final String INCREMENT    = "inc";
    private static final String DECREMENT    = "dec";
    /**
     * Parameter holding the navigational state; doView labels only "1" and "2", but processAction
     * copies any value forward.
     */
    private static final String NAV_STATE    = "nav_state";
    /**
     * Carries the window state name from view mode into edit mode and back to processAction, where
     * OK_ACTION restores it.
     */
    private static final String VIEW_STATE   = "view_state";
    /**
     * Session attribute, kept in portlet scope, that counts renders of this portlet.
     */
    private static final String COUNT_ATTRIBUTE = "count";

    /**
     * Any value of this action parameter makes processAction invalidate the current session;
     * ACTION_NEW_SESSION then also opens a new one.
     */
    private static final String SESSION_ACTION = "session_action";
    private static final String ACTION_NEW_SESSION = "1";
    private static final String ACTION_INVALIDATE  = "2";

    /**
     * Override doView()
     */
    public void doView(RenderRequest request, RenderResponse response)
            throws PortletException, IOException {
        // Set the MIME type for the render response
        response.setContentType("text/html");
        // Get the writer and the portlet session
        PrintWriter out = response.getWriter();
        // Passing true creates a session when none exists, so the count always has a place to be
        // stored.
        PortletSession session = request.getPortletSession(true);
        Integer counter = (Integer)  session.getAttribute(COUNT_ATTRIBUTE,
                PortletSession.PORTLET_SCOPE);
        // The first render in a fresh or invalidated session finds no attribute and shows 1; a
        // stored 3 becomes 4 and is written back.
        if (counter == null) {
            counter = new Integer(1);
        } else {
            counter = new Integer(counter.intValue() + 1);
        }

        session.setAttribute(COUNT_ATTRIBUTE, counter,
                PortletSession.PORTLET_SCOPE);

        out.print("This portlet has been rendered ");
        out.print(counter);
        out.println(" times!");

        // make a couple of URLs for doing session actions.
        PortletURL newSessionURL = response.createActionURL();
        // Both session links are action URLs, so the session change happens in processAction
        // before the next render.
        newSessionURL.setParameter(SESSION_ACTION, ACTION_NEW_SESSION);

        PortletURL invalidateSessionURL = response.createActionURL();
        invalidateSessionURL.setParameter(SESSION_ACTION, ACTION_INVALIDATE);

        // Link to create a new portlet session
        out.print("<p class=\"portlet-font\"><a href=\"");
        out.print(newSessionURL.toString());
        out.println("\">Create new session</a></p>");

        // Link to invalidate current session
        out.print("<p class=\"portlet-font\"><a href=\"");
        out.print(invalidateSessionURL.toString());
        out.println("\">Invalidate session</a></p>");

        // Get render URL with navigation state = 1
        PortletURL navStateURL1 = response.createRenderURL();
        navStateURL1.setParameter(NAV_STATE, "1");

        // Get render URL with navigation state = 2
        PortletURL navStateURL2 = response.createRenderURL();
        navStateURL2.setParameter(NAV_STATE, "2");

        // Link to get to a fragment of the portlet.
        // The rewritten URL must be created manually.
        out.print("<p class=\"portlet-font\">Go to <a href=\"");
        // Read once here because the fragment link, the state label and the edit link all depend
        // on it.
        String navState = request.getParameter(NAV_STATE);
        // The WSRP consumer replaces the whole token between wsrp_rewrite? and /wsrp_rewrite with
        // a real URL. With nav state 2 the token is
        // wsrp_rewrite?wsrp-urlType=render&amp;wsrp-fragmentID=bottom&amp;wsrp-navigationalState=nav_state=2/wsrp_rewrite.
        // The ampersands are written as &amp; because the token sits inside an href attribute.
        out.print("wsrp_rewrite?");
        out.print("wsrp-urlType=render");
        out.print("&amp;");
        out.print("wsrp-fragmentID");
        // Points at the named anchor written near the end of doView.
        out.print("=bottom");
        if (navState != null) {
            out.print("&amp;");
            out.print("wsrp-navigationalState");
            out.print("=nav_state=");
            // Escaped because the value comes straight from the request and lands inside the href
            // attribute.
            out.print(escapeHtml(navState));
        }

        out.print("/wsrp_rewrite");

        out.println("\">the bottom</a> of this portlet.</p>");

        // The preference counter and its +/- links appear only when the request has a user
        // principal.
        if (request.getUserPrincipal() != null) {
          String currentCount =
                request.getPreferences().getValue(COUNTER_PREF, "0");

          // Each link is an action URL carrying ADJUST_VALUE, which adjustCounter applies and
          // stores.
          PortletURL    blockingActionIncURL = response.createActionURL();
          blockingActionIncURL.setParameter(ADJUST_VALUE, INCREMENT);
          PortletURL    blockingActionDecURL = response.createActionURL();
          blockingActionDecURL.setParameter(ADJUST_VALUE, DECREMENT);

          out
              .print("<p class=\"portlet-msg-status\">Current count = ");
          out.print(currentCount);
          out.println(" - adjust counter: <a href=\"");
          out.print(blockingActionIncURL.toString());
          out.print("\">+</a> <a href=\"");
          out.print(blockingActionDecURL.toString());
          out.println("\">-</a></p>");
        }


        // Shows the _ACTION_ID render parameter that processAction sets on every action.
        out.print(escapeHtml(request.getParameter("_ACTION_ID")));

        // Incoming navigation state
        out.print("<p class=\"portlet-msg-status\">");
        // Any value other than null, "1" or "2" prints no label, leaving only the change-state
        // links.
        if (navState == null) {
            out.print("No navigational state");
        }
        else if ( navState.equals("1") ) {
            out.print("In navigational state 1");
        }
        else if ( navState.equals("2") ) {
            out.print("In navigational state 2");
        }
        out.println(" - change state: [ <a href=\"");
        out.print(navStateURL1);
        out.print("\">State 1</a> | <a href=\"");
        out.print(navStateURL2);
        out.println("\">State 2</a> ]</p>");

        String authType = request.getAuthType();
        out.print("<p class=\"portlet-msg-status\">");
        if (authType == null) {
            out.print("The user is not authenticated.");
        } else {
            out.print("User authentication type is: ");
            out.print(authType);
        }
        out.println("</p>");

        // see if edit mode is supported
        if (request.isPortletModeAllowed(PortletMode.EDIT)) {
            // The edit link records the current window state in VIEW_STATE and keeps nav_state, so
            // both survive the trip through edit mode.
            PortletURL customizeInline = response.createRenderURL();
            customizeInline.setPortletMode(PortletMode.EDIT);
            customizeInline
                    .setParameter(VIEW_STATE, request.getWindowState()
                            .toString());
            if (navState != null) {
                customizeInline.setParameter(NAV_STATE, navState);
            }

            out.print("<p class=\"portlet-font\"><a href=\"");
            out.print(customizeInline);
            out.println("\">Customize in current window state</a></p>");
        }

        out.print("<p class=\"portlet-font\">A namespaced variable: ");
        // Prefixing with the response namespace keeps the variable name distinct for each portlet
        // window on the page.
        out.print(response.getNamespace());
        out.print("var1");
        out.println("</p>");

        // create a named anchor.
        out.println("<a name=\"bottom\"/>");

        // Uses LONG date and time styles in the request locale and is regenerated on every render.
        out.print("<p class=\"portlet-msg-status\">Last generated: ");
        out.print(
                DateFormat.getDateTimeInstance(DateFormat.LONG,
                        DateFormat.LONG,
                        request.getLocale()).format(new Date()));
        out.println("</p>");
    }

    /**
     * Answers PREVIEW_MODE itself with fixed text, but only when the window is not minimized;
     * minimized windows and all other modes go to the inherited dispatch.
     */
    public void doDispatch(RenderRequest request, RenderResponse response)
            throws PortletException, IOException {
        WindowState state = request.getWindowState();

        if (!state.equals(WindowState.MINIMIZED)) {
            PortletMode mode = request.getPortletMode();

            if (mode.equals(PREVIEW_MODE)) {
                // return simple preview text
                response.setContentType("text/html");
                PrintWriter out = response.getWriter();
                out
                        .print("Interacting portlet preview.");
            } else {
                super.doDispatch(request, response);
            }
        } else {
            super.doDispatch(request, response);
        }
    }

    /**
     * Override processAction().
     * @throws IOException
     * @throws PortletException
     */
    public void processAction(ActionRequest request, ActionResponse actionResponse) throws PortletException, IOException {
		// Session actions run first. An existing session is invalidated, with false avoiding the
		// creation of one just to discard it, and ACTION_NEW_SESSION then opens a fresh one.
		// Either way the render count restarts at 1.
		String sessionAction = request.getParameter(SESSION_ACTION);
		if ( sessionAction != null ) {
			PortletSession session = request.getPortletSession( false );
			if ( session != null ) {
				session.invalidate();
			}
			if ( sessionAction.equals(ACTION_NEW_SESSION) ) {
				request.getPortletSession( true );
			}
		}

        // adjustCounter runs even after a session action; it returns false when no ADJUST_VALUE is
        // present.
        boolean handledAction = adjustCounter(request);

        if ( handledAction == false ) {
        	// The inherited action handling runs only when neither a counter adjustment nor a
        	// session action was requested.
        	if ( sessionAction == null ) {
	            super.processAction(request, actionResponse);
	            // check the view_state. If the action was "apply_action" then store a render parameter.
	            // if the action was "ok_action" then use the window state to move to the required state.
	            String viewState = request.getParameter(VIEW_STATE);
	            // APPLY_ACTION keeps view_state as a render parameter. OK_ACTION instead switches
	            // the window to the named state, so "maximized" becomes new
	            // WindowState("maximized").
	            if (viewState != null) {
	                if (request.getParameter(APPLY_ACTION) != null) {
	                    actionResponse.setRenderParameter(VIEW_STATE, viewState);
	                } else if (request.getParameter(OK_ACTION) != null) {
	                    actionResponse.setWindowState(new WindowState(
	                            viewState));
	                }
	            }
        	}
        }
        // Copied back as a render parameter on every action, so no action drops the navigational
        // state.
        String navState = request.getParameter(NAV_STATE);

        if (navState != null) {
            actionResponse.setRenderParameter(NAV_STATE, navState);
        }

        // Set unconditionally; doView prints it escaped.
        actionResponse.setRenderParameter("_ACTION_ID", "/componentDemos.jspx");
    }

    /**
     * Returns an action URL that carries the incoming view_state, so the value set by the edit
     * link reaches processAction's view_state handling.
     */
    protected String getEditFormSubmitURL(RenderRequest request, RenderResponse response) {
        PortletURL url = response.createActionURL();
        String viewState = request.getParameter(VIEW_STATE);
        if (viewState != null) {
            url.setParameter(VIEW_STATE, viewState);
        }
        return url.toString();
    }

    /**
     *
     * @param request
     * @return boolean - false if this is not a count-adjustment request.
     * @throws PortletException
     * @throws IOException
     */
    private boolean adjustCounter(PortletRequest request)
            throws PortletException, IOException {
        // Returns false without touching preferences when ADJUST_VALUE is absent. Any other value,
        // even one that is neither inc nor dec, stores the counter unchanged and returns true.
        String adjustValue = request.getParameter(ADJUST_VALUE);

        if (adjustValue == null)
            return false;

        PortletPreferences prefs = request.getPreferences();

        // A stored "4" with inc becomes "5"; a missing preference counts as 0, so dec stores "-1".
        int value = Integer
                .parseInt(prefs.getValue(COUNTER_PREF, "0"));

        if (adjustValue.equals(INCREMENT))
            value++;
        else if (adjustValue.equals(DECREMENT))
            value--;

        prefs.setValue(COUNTER_PREF, Integer
                .toString(value));
        // store() persists the new value; in this class it is reached only from processAction.
        prefs.store();
        return true;
    }

    /**
     * Escapes HTML special characters; null stays null.
     */
    private static String escapeHtml(String value) {
        // Null passes through unchanged. Otherwise &, <, >, " and ' are replaced with entities, so
        // "a<b" becomes "a&lt;b".
        if (value == null)
            return null;
        // The initial capacity is the input length; each entity makes the result longer and the
        // buffer grows as needed.
        StringBuffer escaped = new StringBuffer(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '&': escaped.append("&amp;"); break;
                case '<': escaped.append("&lt;"); break;
                case '>': escaped.append("&gt;"); break;
                case '"': escaped.append("&quot;"); break;
                case '\'': escaped.append("&#39;"); break;
                default: escaped.append(c);
            }
        }
        return escaped.toString();
    }


}
