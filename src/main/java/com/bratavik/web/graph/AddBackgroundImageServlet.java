/*
 * Manages topology background images. doPost takes one multipart upload into a scratch folder and
 * keeps it only if ImageIO can decode it. It then moves the file into the background folder under
 * a name that clashes with no existing file. doGet delivers the stored upload result once, deletes
 * a named image, or asks GraphDataProxy to rebuild the icon jar. The upload outcome lives in the
 * static MESSAGE, so it always holds the latest result of any request to this class.
 */
package com.bratavik.web.graph;

import com.bratavik.server.msp.Command;
import com.oreilly.servlet.MultipartRequest;
import com.bratavik.common.util.AppUtil;
import com.bratavik.server.discovery.GraphDataProxy;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Locale;

import javax.imageio.ImageIO;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.jboss.logging.Logger;

public class AddBackgroundImageServlet extends HttpServlet {
  /**
   * Scratch folder below the application server home. MultipartRequest writes the uploaded file
   * here before it is checked and moved.
   */
  private static final String TMP_PATH = AppUtil.getAppServerHomeDirectory()
  + "/tmp";
  
  /**
   * Final folder for background images, relative to the application home. BackImageServlet lists
   * this same folder.
   */
  private static final String DESC_PATH = AppUtil.getAppHomeDirectory()
  + "/images/topology/background";
  
  /**
   * Last upload outcome as an XML fragment, where empty means nothing to report. doPost resets it
   * at the start of every upload, and getmessage clears it after printing.
   */
  private static String MESSAGE = "";
  private static final Logger _logger = Logger
  .getLogger(AddBackgroundImageServlet.class.getName());
  
  public void doGet(HttpServletRequest request, HttpServletResponse response)
      throws ServletException, IOException {
	  boolean singleIteration = Command.singleIteration;
    String action = request.getParameter("action");
    
    response.setContentType("text/xml");
    PrintWriter writer = response.getWriter();
    // An empty result returns at once. Otherwise the result is printed and then cleared, so each
    // result reaches the client only once.
    if ("getmessage".equals(action)) {
      writer.print(MESSAGE);
      if (MESSAGE.equals(""))
        return;
      MESSAGE = "";
      if (!singleIteration) return; }
    // A missing file reports notexist and a failed delete reports failed. A successful delete also
    // rebuilds the icon jar so the removed image drops out of it.
    if ("deleteimage".equals(action)) {
      String file = request.getParameter("file");
      // keep only the plain file name so nothing outside the background folder is touched
      if (file != null)
        file = new File(file).getName();
      
      // When the file parameter is absent, concatenation gives a path whose last part is the text
      // null.
      File f = new File(DESC_PATH + '/' + file);
      deleteBlock: {
        if (!f.exists()) {
          writer
              .print("<response><message>notexist</message></response>");
          if (!singleIteration) break deleteBlock;
        }
        if (f.delete()) {
          writer
              .print("<response><message>success</message></response>");
          GraphDataProxy.getInstance().updateIconJar();
          if (singleIteration)
            writer.print("<response><message>failed</message></response>");
        } else {
          writer.print("<response><message>failed</message></response>");
        }
      }
      if (!singleIteration) return;
    }
    // doPost never rebuilds the jar itself. A newly uploaded image reaches the jar only through
    // this action or a later successful delete.
    if ("rezipjar".equals(action)) {
      GraphDataProxy.getInstance().updateIconJar();
      writer.print("<response><message>arrived</message></response>"); }
  }
  
  /**
   * Generate a new filename, which is constructed by the original filename
   * (without a trailing "_xxx" part) combined with the last four digits of
   * the current time in milliseconds with a "_" between them 
   * and the original postfix(".xxx") unchanged.
   */
  public static String generateFileName(String fileName){
  	// The name must contain a dot, which doPost guarantees because isImageFile rejects names
  	// without one. Example: a_b_c.png at a clock value ending in 56789 gives name a_b, suffix 6789
  	// and result a_b_6789.png. A leading underscore, as in _x.png, is kept because indexOf must
  	// exceed 0.
  	String milliseconds = String.valueOf(System.currentTimeMillis());
  	String name = fileName.substring(0, fileName.lastIndexOf("."));
  	String post = fileName.substring(fileName.lastIndexOf("."), fileName.length());
  	if(name.indexOf("_")>0)
  		name = name.substring(0, name.lastIndexOf("_"));
  	return name + "_" + milliseconds.substring(milliseconds.length()-4) + post;
  }
  
  /**
   * Accepts a file only when ImageIO has a reader for its lower-cased suffix and can actually
   * decode the content. ImageIO.read returns null for unrecognised content, and a read error also
   * counts as not an image.
   */
  private static boolean isImageFile(File file) {
    String fileName = file.getName();
    int dot = fileName.lastIndexOf('.');
    if (dot < 0)
      return false;
    try {
      return ImageIO.getImageReadersBySuffix(
          fileName.substring(dot + 1).toLowerCase(Locale.ENGLISH)).hasNext()
          && ImageIO.read(file) != null;
    } catch (IOException e) {
      return false;
    }
  }
  
  public void doPost(HttpServletRequest request, HttpServletResponse response)
      throws ServletException, IOException {
    
	boolean singleIteration = Command.singleIteration;
    response.setContentType("text/xml");
    MESSAGE = "";
    PrintWriter writer = response.getWriter();
    MultipartRequest multi;
    try {
	    // 10240000 bytes is the maximum request size given to MultipartRequest. A larger post
	    // makes the constructor throw, and the catch below records it as an error.
	    multi = new MultipartRequest(request, TMP_PATH, 10240000);
	    Enumeration files = multi.getFileNames();
	    // Only the first uploaded file is handled. A request with none returns with MESSAGE still
	    // empty.
	    if (!files.hasMoreElements()) return; 
    	String name = (String) files.nextElement();
	    File inFile = multi.getFile(name);
	    // A rejected upload is deleted from the scratch folder and recorded only in MESSAGE, so
	    // the POST body stays empty and the client learns the result through getmessage.
	    if (inFile != null && !isImageFile(inFile)) {
	      inFile.delete();
	      MESSAGE = "<response><message>error</message></response>";
	      return;
	    }
	    if (inFile != null) {
	      String fileName = inFile.getName();
	      String fileGroup = "/images/topology/background";
	      File outFile = new File(DESC_PATH + '/' + fileName);
	      // Renaming repeats until the name is free. The suffix comes from the clock, so tries
	      // within one millisecond yield the same name again.
	      while (outFile.exists()) {
	        fileName = generateFileName(fileName);
	        outFile = new File(DESC_PATH + '/' + fileName);
	        if (singleIteration) break;
	      }
	      // If the move fails, MESSAGE stays empty and an empty body is written.
	      if (inFile.renameTo(outFile))
	        MESSAGE = "<response>" + "<message>success</message>"
	            + "<image src=\"" + fileGroup + "/" + fileName + "\""
	            + "/>" + "</response>";
	      writer.print(MESSAGE);
	      
	    } else {
	      // A null file for the first field name records nofile without writing to the response.
	      MESSAGE = "<response><message>nofile</message></response>";
	    }
    } catch (Exception e) {
    	// Any failure, including an oversized post, is logged and reported only through MESSAGE.
    	_logger.error("Exception in do post",e);
    	MESSAGE = "<response><message>error</message></response>";
    }
  }
  
}
