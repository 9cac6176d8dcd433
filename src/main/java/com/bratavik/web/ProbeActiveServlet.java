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

/**
 * This class is for checking status of probes. The request holds one probe id
 * or a list of probe ids separated by "," (commas) without space, tab and so
 * on. In the case of one probe it will return either true or false, in the
 * case of many probes it will return false (if one of probe is false) or true.
 */
public class ProbeActiveServlet extends LaszloServlet {

	@Override
	public void process(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		boolean debug = (Command.debugMode != 0 ? true : false);
		PrintWriter pw = response.getWriter();
		pw.print("<response>");
		long id = 0;
		// id is required. Either one number or numbers joined by commas with no spaces; otherwise
		// parsing throws.
		String ids = request.getParameter("id");

		// A single id prints that probe's state. A list prints true only if every probe is active,
		// and checking stops at the first inactive one. Each raw number is passed through
		// Probe.getProbeID before lookup.
		check: {
			// only one id
			if (ids.indexOf(",") == -1) {
				id = Probe.getProbeID(Integer.parseInt(ids));
				pw.print(ActionProxy.getInstance().isActive(id));
				if (!debug)
					break check;
			}
			// atleast 2 object
			boolean flag = true;
			String[] idParts = ids.split(",");
			for (int i = 0, n = idParts.length; i < n; i++) {
				id = Probe.getProbeID(Integer.parseInt(idParts[i]));
				if (!ActionProxy.getInstance().isActive(id)) {
					flag = false;
					if (!debug)
						break;
				}
				if (debug)
					break;
			}
			pw.print(flag);
		}
		pw.print("</response>");
		pw.flush();
		if (Command.debugToggle) {
			Command.debugMode = (Command.debugMode + 1);
		}
	}

}
