/*
 * Receives an icon upload into one subfolder of the topology image folder, chosen by the
 * uploadType parameter, and replaces any icon of the same name. The result is reported as XML.
 * doGet lets a client fetch that result once or ask GraphDataProxy to rebuild the icon jar.
 * MESSAGE is an instance field here, so all requests served by this servlet instance share it.
 */
package com.bratavik.web.graph;

import com.bratavik.server.msp.Command;
import com.oreilly.servlet.MultipartRequest;
import com.bratavik.common.util.AppUtil;
import com.bratavik.server.discovery.GraphDataProxy;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Enumeration;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.jboss.logging.Logger;

public class AddIconServlet extends HttpServlet {

  private static final Logger _logger = Logger
      .getLogger(AddIconServlet.class.getName());
  
  private static final String TMP_PATH = AppUtil.getAppServerHomeDirectory()
      + "/tmp";
  
  private static final String DESC_PATH = AppUtil.getAppHomeDirectory()
      + "/images/topology/";
  
  private String MESSAGE = "";
  
  public void doGet(HttpServletRequest request, HttpServletResponse response)
      throws ServletException, IOException {
    String action = request.getParameter("action");
    response.setContentType("text/xml");
    PrintWriter writer = response.getWriter();
    // Prints the stored result and clears it only when something was stored, so each result is
    // delivered once.
    if ("getmessage".equals(action)) {
      writer.print(MESSAGE);
      if (MESSAGE.equals(""))
        return;
      MESSAGE = "";
      if (!Command.singleIteration) return; }
    if ("rezipjar".equals(action)) {
      GraphDataProxy.getInstance().updateIconJar();
      writer.print("<response><message>arrived</message></response>");
    }
  }
  
  public void doPost(HttpServletRequest request, HttpServletResponse response)
      throws ServletException, IOException {
    // A missing uploadType parameter makes toLowerCase throw NullPointerException before the try
    // block, so the exception leaves doPost.
    String uploadType = request.getParameter("uploadType").toLowerCase();
    // keep only a plain folder name so uploads stay below the icon folder
    uploadType = new File(uploadType).getName();
    String fileName = "";
    response.setContentType("text/xml");
    // Example: uploadType Router becomes router, giving DESC_PATH followed by router/.
    String MESSAGE_PATH = DESC_PATH + uploadType + "/";
    this.MESSAGE = "";
    PrintWriter writer = response.getWriter();
    MultipartRequest multi;
    try {
      // No size argument is passed here, so the library's default post limit applies.
      multi = new MultipartRequest(request, TMP_PATH);
      Enumeration files = multi.getFileNames();
      if (!files.hasMoreElements()) return;
      String name = (String) files.nextElement();
      File inFile = multi.getFile(name);
      // getName still returns .. for the input .., so that value is refused explicitly. Files are
      // accepted by their extension alone.
      if (inFile != null && !"..".equals(uploadType)
          && isIconFile(inFile.getName())) {
        fileName = inFile.getName();
        String fileGroup = "/images/topology/" + uploadType;
        File outFile = new File(MESSAGE_PATH + fileName);
        String existMark = "";
        // An existing icon is overwritten, and the _exist suffix in the success message tells the
        // client this happened.
        if (outFile.exists())
          existMark = "_exist";
        Files.move(inFile.toPath(), outFile.toPath(),
            StandardCopyOption.REPLACE_EXISTING);
        this.MESSAGE = "<response><message>success" + existMark
            + "</message><icon src=\"" + IconServlet.escapeXml(fileGroup + "/" + fileName) + "\""
            + "/></response>";
        writer.print(this.MESSAGE);
      } else {
        // A rejected or missing upload is removed from the scratch folder where present and
        // reported only through MESSAGE.
        if (inFile != null)
          inFile.delete();
        this.MESSAGE = "<response><message>nofile</message></response>";
      }
    } catch (Exception e) {
      // Errors are only logged; MESSAGE keeps whatever was set before the failure.
      _logger.error("addIconServlet", e);
    }
  }

  /**
   * Case-insensitive check of the extension only; the file content is not inspected.
   */
  private static boolean isIconFile(String name) {
    String lower = name.toLowerCase();
    return lower.endsWith(".png") || lower.endsWith(".gif")
        || lower.endsWith(".jpg") || lower.endsWith(".jpeg");
  }
}
