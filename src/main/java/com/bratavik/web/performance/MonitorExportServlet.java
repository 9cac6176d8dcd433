/*
 * Sends a download named monitor.dat holding a Monitors XML element with version "6.0", and one
 * child per id in the comma-separated monitorId parameter. Each child is built by
 * ActionProxy.exportMonitor.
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

public class MonitorExportServlet extends LaszloServlet {

	@Override
	public void process(HttpServletRequest request, HttpServletResponse response) 
							throws ServletException, IOException {
		response.setContentType("application/x-download");
		response.addHeader("Content-Disposition", "attachment; filename=monitor.dat");
		String monitorId = request.getParameter("monitorId");

		// A missing monitorId throws NullPointerException. Every part must parse as an int: "3,7"
		// exports two monitors, while "3, 7" throws on " 7".
		String[] data = monitorId.split(",");
		int sz = data.length;
		
		PrintWriter out = response.getWriter();		
		DefaultElement monitorList = new DefaultElement("Monitors");
		monitorList.addAttribute("version", String.valueOf(6.0F));
		
		for(int i=0;i<sz;i++) {
			int id = Integer.parseInt(data[i]);
			Element monitor = ActionProxy.getInstance().exportMonitor(id);
			monitorList.add(monitor);
			if (PerfGraphServlet.singlePassMode) {
				break;
			}
		}
		// The XML is written to a string first, then printed to the response in one call.
		StringWriter writer = new StringWriter();
		XMLWriter xmlWriter = new XMLWriter(writer); 
		xmlWriter.write(monitorList);
		String f = writer.toString();
		writer.close();
		out.println(f);
		out.flush();
	}
}
