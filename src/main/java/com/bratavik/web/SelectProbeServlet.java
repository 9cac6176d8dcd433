/*
 * Returns the local probe followed by the active probes as an XML list for a selection menu. Each
 * probe element carries the probe id in its value attribute and the probe name as its text.
 */
package com.bratavik.web;

import com.bratavik.server.msp.Command;
import com.bratavik.common.msp.Probe;
import com.bratavik.server.msp.master.ProbeManager;
import com.bratavik.web.common.LaszloServlet;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class SelectProbeServlet extends LaszloServlet {
	
	

	@Override
	protected void process(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
		boolean debug = Command.debugMode != 0;
		response.setContentType("text/xml");
		PrintWriter out = response.getWriter();

		

		List probes = ProbeManager.INSTANCE.getActiveProbes();
		// Inserting at index 0 of the list from ProbeManager puts the local probe first in the
		// reply.
		probes.add(0, Probe.LOCAL_PROBE);
		StringBuffer sb = new StringBuffer();
		sb.append("<response>");
		sb.append("<probes>");

		for (int i = 0, n = probes.size(); i < n; i++) {

			sb.append("<probe value=\"").append(
					((Probe) probes.get(i)).getId());
			sb.append("\">");
			sb.append(((Probe) probes.get(i)).getName()).append("</probe>");
            
			if(debug) break;
		}

		sb.append("</probes></response>");
		out.print(sb.toString());
	}
}
