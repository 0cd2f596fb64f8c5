/*
 * Walks the RenderResponse buffer API in a fixed order and reports each outcome as HTML. It reads
 * the default size, sets 1029 before any content and tries 1050 after writing. Then it checks
 * isCommitted, overfills the buffer, flushes and checks isCommitted again. Finally it tries
 * setBufferSize and resetBuffer on the flushed response. Each attempt has its own try with
 * IllegalStateException caught first, so one failure never stops later steps, and reordering the
 * steps changes which calls are expected to fail.
 */
package oracle.portlet.server.containerimpl.test;

import java.io.IOException;
import java.io.PrintWriter;

import javax.portlet.GenericPortlet;
import javax.portlet.PortletException;
import javax.portlet.RenderRequest;
import javax.portlet.RenderResponse;

import oracle.portlet.utils.SimpleStringBuffer;

/**
 * This portlet is used to test the buffer methods of the RenderResponse
 * in a GenericPortlet.
 */
public class TestBuffer extends GenericPortlet {

  /**
  * Test the buffer methods on the PortletResponse object.
  */
  public void doView(RenderRequest request, RenderResponse response) 
                   throws PortletException, IOException {

    // Captured before setContentType and setBufferSize so the report can compare it with the size
    // in effect afterwards.
    int defBufferSize;
    // Remember the default buffer size.
    defBufferSize = response.getBufferSize();
    // Set the MIME type for the render response
    // Note: you must set the content type before flushing content or
    // the response will be automatically committed
    response.setContentType("text/html");
    PrintWriter out = response.getWriter();
    
      // Getting the writer writes no content, so resizing here is still allowed; any exception is
      // reported in the output rather than thrown.
      try {
        // Set the new buffer size to 1029 ... this should work
        response.setBufferSize(1029);
      }
      catch (java.lang.IllegalStateException e) {
      out.print("<b>Caught exception:IllegalStateException: " +
          "while trying to setBufferSize(int) before generating content.</b>");
      out.print("toString=");
      out.println(e.toString());
      out.print("getMessage=");
      out.println(e.getMessage());
      }
      catch (Exception e) {
      out.print("<b>Caught exception:");
      out.print(e.toString());
      out.println(": while setBufferSize(int) before generating content.</b>");
      out.print("getMessage=");
      out.println(e.getMessage());
      } 
    out.println("<pre>");
    out.println("<u>This portlet is used to test the Buffer methods</u>");
    out.println("<u>Before generating any content, we tried to set a new buffer size:</u>");
    out.print("Default Buffer Size=");
    out.println(defBufferSize);
    out.print("Current Buffer Size=");
    out.println(response.getBufferSize());
      // The report lines printed above count as written content, which is what the second resize
      // is meant to run into.
      try {
        // generate some content then try to change the buffer size ....
      // should get a IllegalStateException
      out.println("<u>Try to set the buffer size after we have have generated some content.");
      out.println("We should get an IllegalStateException here.</u>");
        response.setBufferSize(1050);
      }
      catch (java.lang.IllegalStateException e) {
      out.println("<b>" +
        "Caught exception:IllegalStateException: while trying to setBufferSize(int) " +
        "after generating content" + "</b>");
      out.print("toString=");
      out.println(e.toString());
      out.print("getMessage=");
      out.println(e.getMessage());
      }
      catch (Exception e) {
      out.print("<b>Caught exception:");
      out.print(e.toString());
      out.println(": while trying to setBufferSize(int) after generating content</b>");
      out.print("getMessage=");
      out.println(e.getMessage());
      } 
    // Checked before the overfill, when only the short report text has been written.
    out.println("<u>Calling isCommitted() before flushing Buffer.</u>");
    if (response.isCommitted())
      out.println("Buffer has been committed");
    else
      out.println("Buffer has NOT been committed");
      // Fill the buffer beyond the current buffer size
      // and don't flush the buffer
    int curBufferSize = response.getBufferSize();
    out.print("<u>Buffer is being filled beyond ");
    out.print(curBufferSize);
    out.println("</u>");
    // Filler of curBufferSize stars plus a <br> after every 130th. With a size of 1029 that is
    // 1029 stars and 7 breaks, 1057 characters, so the output alone exceeds the buffer.
    SimpleStringBuffer fillBuffer = 
          new SimpleStringBuffer(curBufferSize+1);
    for (int i=1; i<=curBufferSize; i++) {
      fillBuffer.append('*');
      // put some line breaks in so we don't have one 
      // incredibly long line. 
      if ((i % 130) == 0)
        fillBuffer.append("<br>");
    }
    out.println(fillBuffer.toString());
    out.print("Current Buffer Size=");
    out.println(response.getBufferSize());
      // Flush the Buffer 
      response.flushBuffer();
    out.println("<u>Calling isCommitted() after flushing Buffer.</u>");
    // flushBuffer has committed the response, so this check and both attempts below run against
    // committed output.
    if (response.isCommitted())
      out.println("Buffer has been committed");
    else
      out.println("Buffer has NOT been committed");
      try {
        // Try to change the buffer size now that the buffer has been flushed
      // should get a IllegalStateException
      out.println("<u>Try to set the buffer size after we have have flushed the buffer.");
      out.println("We should get an IllegalStateException here.</u>");
        response.setBufferSize(1050);
      }
      catch (java.lang.IllegalStateException e) {
      out.println("<b>" + 
        "Caught exception:IllegalStateException: while trying to setBufferSize(int) " +
        "after flushing buffer" + "</b>");
      out.print("toString=");
      out.println(e.toString());
      out.print("getMessage=");
      out.println(e.getMessage());
      }
      catch (Exception e) {
      out.print("<b>Caught exception:");
      out.print(e.toString());
      out.println(": while trying to setBufferSize(int) after flushing buffer</b>");
      out.print("getMessage=");
      out.println(e.getMessage());
      } 
      try {
        // Try to reset the buffer now that the buffer has been flushed
      // should get a IllegalStateException
      out.println("<u>Try to reset the buffer after we have have flushed the buffer.");
      out.println("We should get an IllegalStateException here.</u>");
        response.resetBuffer();
      }
      catch (java.lang.IllegalStateException e) {
      out.println("<b>" + 
        "Caught exception:IllegalStateException: while trying to resetBuffer() " +
        "after flushing buffer" + "</b>");
      out.print("toString=");
      out.println(e.toString());
      out.print("getMessage=");
      out.println(e.getMessage());
      }
      catch (Exception e) {
      out.print("<b>Caught exception:");
      out.print(e.toString());
      out.println(": while trying to resetBuffer() after flushing buffer</b>");
      out.print("getMessage=");
      out.println(e.getMessage());
      }  
    // Closes the <pre> block opened before the first report lines.
    out.println("</pre>");  
  }
} // TestBuffer
