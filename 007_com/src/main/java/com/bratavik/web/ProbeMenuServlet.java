/*
 * Builds the probe menu as XML: the active probes from ProbeManager, with Probe.LOCAL_PROBE
 * inserted first, each written as an <entity> with id and name attributes.
 */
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

public class ProbeMenuServlet extends LaszloServlet
{
	
	public ProbeMenuServlet()
	{
	}

	@Override
	public void process(HttpServletRequest req, HttpServletResponse response) throws ServletException, IOException
	{
		boolean debugMode = EventServlet.debugMode;
		response.setContentType("text/xml");
		PrintWriter writer = response.getWriter();

		List<Probe> probes = ProbeManager.INSTANCE.getActiveProbes();
		// Inserting at index 0 puts the local probe at the top of the menu. The list returned by
		// getActiveProbes must accept add.
		probes.add(0, Probe.LOCAL_PROBE);

		int numProbes = probes.size();
		StringBuffer xml = new StringBuffer("<response><probesmenu>");
		Probe probe;
		String id;
		String name;

		for (int i = 0; i < numProbes; i++)
		{
			probe = (Probe) probes.get(i);
			id = String.valueOf(probe.getId());
			name = probe.getName();
			// The name sits inside a double-quoted attribute, so escaping quotes as well as markup
			// characters keeps the attribute intact. XML allows the spaces around '='.
			xml.append("<entity")
				.append(" id = \"").append(id).append("\"")
				.append(" name = \"").append(escapeXml(name)).append("\"")
				.append("/>");
			if (debugMode){ Command.counter++; break; }
		}

		xml.append("</probesmenu></response>");
		writer.print(xml.toString());
		writer.flush();
	}

	/**
	 * Maps the five XML special characters to entity references, so Tom's becomes Tom&apos;s. A
	 * null name is returned as null and is then appended as the text "null".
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
