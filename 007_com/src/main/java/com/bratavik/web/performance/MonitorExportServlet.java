/*
 * Streams one XML download named monitor.dat holding the monitors whose ids arrive comma-separated
 * in the monitorId parameter. The element that ActionProxy.exportMonitor returns for each id is
 * appended under a Monitors root, which dom4j's XMLWriter then serializes before the text is
 * printed.
 */
package com.bratavik.web.performance;

import com.bratavik.server.msp.ActionProxy;
import com.bratavik.web.common.LaszloServlet;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.dom4j.Element;
import org.dom4j.io.XMLWriter;
import org.dom4j.tree.DefaultElement;

/**
 * This servlet provides the content for exporting monitors data from the server to the client.
 */
public class MonitorExportServlet extends LaszloServlet {

    @Override
    public void process(HttpServletRequest request, HttpServletResponse response) throws ServletException,
	    IOException {
	
	boolean singlePassMode = PerfGraphServlet.singlePassMode;
	
	response.setContentType("application/x-download");
	response.addHeader("Content-Disposition", "attachment; filename=monitor.dat");
	
	// For "3,7" this gives two ids. A missing parameter throws at split, and a non-numeric entry
	// throws at parseInt.
	String[] monitorIds = request.getParameter("monitorId").split(",");
	int size = monitorIds.length;
	PrintWriter writer = response.getWriter();
	
	Element eleroot = new DefaultElement("Monitors");
	// The float renders as "5.2".
	eleroot.addAttribute("version", String.valueOf(5.2F));

	for (int i = 0; i < size; i++) {
	    int monitorId = Integer.parseInt(monitorIds[i]);
	    eleroot.add(ActionProxy.getInstance().exportMonitor(monitorId));
	    // In single-pass mode only the first id is exported.
	    if(singlePassMode)
		break;
	}
	
	StringWriter sw = new StringWriter();
	XMLWriter writerXML = new XMLWriter(sw);
	writerXML.write(eleroot);
	String xml = sw.toString();
	sw.close();

	writer.println(xml);
	writer.flush();
	
    }
	
}
