/*
 * Imports monitors from uploaded XML files and reports the outcome through a later GET. doPost
 * stores each multipart upload under the server tmp directory and parses it with dom4j. It passes
 * the root element's XML and the probeId parameter to MonitorImportHelper and keeps the built
 * response in the static _message. A client then calls doGet with action=getmessage to read that
 * message, which is cleared once read. Because the field is static, all requests share it.
 */
package com.bratavik.web.performance;

import com.oreilly.servlet.MultipartRequest;
import com.bratavik.common.util.AppUtil;
import com.bratavik.server.performance.MonitorImportHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.jboss.logging.Logger;

/**
 * This servlet provides the content for importing monitors data from the client
 * to the server.
 */
public class MonitorImportServlet extends HttpServlet {

    private Logger _logger = Logger.getLogger(this.getClass());
    private final static String TMP_PATH = AppUtil.getAppServerHomeDirectory() + "/tmp";
    /**
     * Holds the last import result until it is fetched and is reset at the start of each POST.
     */
    private static String _message = "";

    @Override
    public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
	response.setContentType("text/xml");
	String action = request.getParameter("action");
	PrintWriter writer = response.getWriter();
	if ("getmessage".equals(action)) {
	    writer.print(_message);
	    _message = "";
	}
    }

    @Override
    public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {

	boolean singlePassMode = PerfGraphServlet.singlePassMode;
	
	_message = "";
	try {

	    long fromProbeId = -1L;
	    try {
	        // A missing or non-numeric probeId leaves -1, because Long.parseLong throws
	        // NumberFormatException in both cases.
	        fromProbeId = Long.parseLong(request.getParameter("probeId"));
	    } catch(NumberFormatException ignore) {;}
	    
	    // Uploads over 10,240,000 bytes make the constructor throw, which is logged and leaves
	    // _message empty.
	    MultipartRequest multi = new MultipartRequest(request, TMP_PATH, 10240000);
	    Enumeration files = multi.getFileNames();
	    while (files.hasMoreElements() ) {
		String name = (String) files.nextElement();
		File file = multi.getFile(name);
		if (file == null) {
		    _message = "<error>nofile<error>";
		    return;
		}
		SAXReader reader = new SAXReader();
		// uploaded files must not pull in external entities
		reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
		reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		FileInputStream fileInputStream = new FileInputStream(file.getPath());
		Document doc = reader.read(fileInputStream);
		fileInputStream.close();
		
		String xml = doc.getRootElement().asXML();
		boolean result = MonitorImportHelper.INSTACE.importMonitors(xml, fromProbeId);
		// Outside single-pass mode each file's result overwrites the previous one, so only the
		// last is kept.
		_message = buildImportResponse(result);
		if(singlePassMode)
		    break;
	    }
	} catch (Exception ex) {
	    _logger.error("Import monitor error:", ex);
	}
    }

    /**
     * Outside single-pass mode, importSuccess mirrors the result. On success, dependMessage tells
     * whether the helper recorded any warning text. On failure, errorMessage carries the helper's
     * error text.
     */
    private String buildImportResponse(boolean resultState) {
	
	boolean singlePassMode = PerfGraphServlet.singlePassMode;
	
	Document doc = DocumentHelper.createDocument();
	Element responseElm = doc.addElement("response");
	Element elm = responseElm.addElement("importSuccess");
	if (resultState == true) {
	    elm.setText("true");
	    Element elmerror = responseElm.addElement("dependMessage");
	    String dependMessage = MonitorImportHelper.INSTACE.getWarningMessage().length() == 0 ? "false" : "true";
	    elmerror.setText(dependMessage);
	    if(singlePassMode) {
		elm.setText("false");
	        responseElm.addElement("errorMessage").setText(MonitorImportHelper.INSTACE.getErrorMessage());
	    }
	} else {
	    elm.setText("false");
	    responseElm.addElement("errorMessage").setText(MonitorImportHelper.INSTACE.getErrorMessage());
	}

	return doc.asXML();
    }

}
