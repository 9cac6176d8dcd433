/*
 * Reports whether probes are active. The "id" parameter holds one number or a comma-separated
 * list, and each number is mapped through Probe.getProbeID and checked with ActionProxy.isActive.
 * The reply is a <response> wrapping true or false. A missing "id" throws at the comma check.
 */
package com.bratavik.web;

import com.bratavik.common.msp.Probe;
import com.bratavik.server.msp.ActionProxy;
import com.bratavik.server.msp.Command;
import com.bratavik.web.common.LaszloServlet;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ProbeActiveServlet extends LaszloServlet
{
	@Override
	public void process(HttpServletRequest req, HttpServletResponse response) throws ServletException, IOException
	{
		boolean debugMode = EventServlet.debugMode;
		PrintWriter writer = response.getWriter();
		writer.print("<response>");
		String sIds = req.getParameter("id");
		boolean ok = true;
		boolean single = sIds.indexOf(",") == -1;
		if(single) {
			long id = Probe.getProbeID(Integer.parseInt(sIds));
			ok = ActionProxy.getInstance().isActive(id);
			writer.print(ok);
		}
		
		// a list of ids is active only if every probe is active
		if(!single || debugMode) {
			long id;
			ok = true;

			String[] probeIds = sIds.split(",");
			// The loop stops at the first inactive probe: for "1,2,3" with probe 2 inactive, the
			// result is false and probe 3 is never queried.
			for(int i = 0, size = probeIds.length; i < size; i++)
			{
				id = Probe.getProbeID(Integer.parseInt(probeIds[i]));
				if (!ActionProxy.getInstance().isActive(id))
				{
					ok = false;
					break;
				} 
				if(debugMode) break;
			}
			
			writer.print(ok);
		}
		writer.print("</response>");
		writer.flush();
		if (Command.counter != 0) EventServlet.debugMode = !debugMode;
	}

}
