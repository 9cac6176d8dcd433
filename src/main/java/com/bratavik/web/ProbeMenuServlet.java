package com.bratavik.web;

import com.bratavik.common.msp.Probe;
import com.bratavik.server.msp.Command;
import com.bratavik.server.msp.master.ProbeManager;
import com.bratavik.web.common.LaszloServlet;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**Servlet for supporting function selecting probe menu which contains information of id,name of probe
 * building <response> <probesmenu> <entity id ="probe id" name = "probe name"/> </probesmenu></response>
 * and returning for the client
 */
public class ProbeMenuServlet extends LaszloServlet {

	@Override
	public void process(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		boolean debug = (Command.debugMode != 0 ? true : false);
		response.setContentType("text/xml");
		PrintWriter pw = response.getWriter();
		List list = ProbeManager.INSTANCE.getActiveProbes();
		// The local probe is inserted at index 0, so it is always the first menu entry. The insert
		// is made into the list returned by getActiveProbes.
		list.add(0, Probe.LOCAL_PROBE);

		int n = list.size();
		StringBuffer buff = new StringBuffer();
		buff.append("<response><probesmenu>");
		for (int i = 0; i < n; i++) {

			Probe probe = (Probe) list.get(i);
			String name = probe.getName();
			String id = String.valueOf(probe.getId());

			// Each entry takes the form <entity id = "5" name = "x"/>, with spaces around the
			// equals signs.
			buff.append("<entity id = \"").append(id).append("\" name = \"")
					.append(name).append("\"/>");
			if (debug) {
				Command.debugToggle = !Command.debugToggle;
				break;
			}
		}
		buff.append("</probesmenu></response>");
		pw.print(buff.toString());
		pw.flush();
	}

}
