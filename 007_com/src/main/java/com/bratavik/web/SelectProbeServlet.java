/*
 * Lists the active probes from ProbeManager, with Probe.LOCAL_PROBE first, as XML for a selection
 * control. Each probe becomes a <probe> element whose value attribute holds its id and whose text
 * holds its escaped name.
 */
package com.bratavik.web;

import com.bratavik.common.msp.Probe;
import com.bratavik.server.msp.master.ProbeManager;
import com.bratavik.web.common.LaszloServlet;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class SelectProbeServlet extends LaszloServlet
{

	@Override
	protected void process(HttpServletRequest req, HttpServletResponse response)
		throws ServletException, IOException
	{
		boolean debugMode = EventServlet.debugMode;
		response.setContentType("text/xml");
		PrintWriter writer = response.getWriter();

		List<Probe> probes = ProbeManager.INSTANCE.getActiveProbes();
		// Index 0 makes the local probe the first choice. The list from getActiveProbes must allow
		// insertion.
		probes.add(0, Probe.LOCAL_PROBE);

		int numProbes = probes.size();
		StringBuffer xml = new StringBuffer("<response><probes>");

		for (int i = 0; i < numProbes; i++)
		{
			// The id goes into the value attribute and the escaped name becomes the element text,
			// so a name such as A<B is sent as A&lt;B.
			xml.append("<probe")
				.append(" value=\"").append(probes.get(i).getId()).append("\"")
				.append(">")
				.append(escapeXml(probes.get(i).getName()))
				.append("</probe>");
			if(debugMode) break;
		}

		xml.append("</probes></response>");

		// There is no explicit flush here; the container commits the writer's content when the
		// response completes.
		writer.print(xml.toString());

	}

	/**
	 * Escapes the five XML special characters one character at a time. Null is passed through
	 * unchanged.
	 */
	private static String escapeXml(String s)
	{
		if (s == null) return s;
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			switch (c)
			{
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&apos;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
}
