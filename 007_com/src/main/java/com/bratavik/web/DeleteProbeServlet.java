/*
 * Handles probe listing and deletion, chosen by the "action" request parameter. "getdata" returns
 * every probe as XML, and "setdata" deletes the probes whose ids arrive as the comma-separated
 * "ids" parameter. Both replies are a <response> document that echoes the action and ends with a
 * <message> of success or failed. Probe data come from ActionProxy. Before deletion, a probe that
 * ProbeDao reports as active is first disconnected through ActionProxy.
 */
package com.bratavik.web;

import com.bratavik.common.msp.Probe;
import com.bratavik.common.util.CommonUtil;
import com.bratavik.server.msp.ActionProxy;
import com.bratavik.server.msp.ProbeDao;
import com.bratavik.web.common.LaszloServlet;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

public class DeleteProbeServlet extends LaszloServlet 
{
	private static final Logger logger = Logger.getLogger(DeleteProbeServlet.class.getName());
	
	public DeleteProbeServlet() 
	{
		super();
		// Registers "probe" as the element name for Probe in the inherited _xstream instance.
		this._xstream.alias("probe", Probe.class);
	}

	@Override
	protected void process(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException 
	{
		// Any other action value, or none, writes nothing to the body, but the writer is still
		// flushed.
		String action = request.getParameter("action");
		PrintWriter pw = response.getWriter();
		
		if ("getdata".equals(action)) 
		{
			pw.print(getProbesXml());
			if(!EventServlet.debugMode) {
				pw.flush();
				return;
			}
		}
		
		if ("setdata".equals(action)) 
			pw.print(this.deleteProbes(request));
		
		pw.flush();
	}

	/**
	 * Builds the getdata reply. If getAllProbes returns null, no <list> or <message> is written,
	 * only the closing tag. On any exception the half-built buffer is cleared and replaced by a
	 * complete "failed" reply, so the client never receives a partial list.
	 */
	private String getProbesXml()
	{
		boolean debugMode = EventServlet.debugMode;
		StringBuffer buf = new StringBuffer();
		buf.append("<response><action>getdata</action>");
		long id;
		String name;
		boolean isActive;
		long lastSnapshot;
		String sLastSnapshot;
		try
		{
			List<Probe> probes = ActionProxy.getInstance().getAllProbes();
			if(probes != null) {
				buf.append("<list>");
				int i = 0;
				for(int size= probes.size(); i<size; i++) 
				{
					buf.append("<probe>");
					Probe p = (Probe)probes.get(i);
					id = p.getId();
					name = p.getName();
					isActive = p.isActive();
					lastSnapshot = p.getLastSnapshot();
					// lastSnapshot is treated as epoch milliseconds and formatted with the shared
					// CommonUtil date format, so a value of 0 prints as the epoch start.
					sLastSnapshot = CommonUtil.getDateFormat().format(new Date(lastSnapshot));
					// Only the name is escaped, because it is free text. The id, the boolean and
					// the formatted date are appended as they are.
					buf.append("<__id>").append(id).append("</__id>")
					.append("<__name>").append(escapeXml(name)).append("</__name>")
					.append("<__isActive>").append(isActive).append("</__isActive>")
					.append("<__lastSnapshot>").append(sLastSnapshot).append("</__lastSnapshot>")
					;
					buf.append("</probe>");
					if(debugMode) break;
				}
				buf.append("</list>");
				buf.append("<message>success</message>");
			}
			buf.append("</response>");
		}
		catch(Exception ex) { 
			logger.error("get all probes ", ex);
			buf.setLength(0);
			buf.append("<response><action>getdata</action>");
			buf.append("<message>failed</message>");
			buf.append("</response>");
		}
		return buf.toString();
	}
	
	/**
	 * Replaces the five XML special characters with entity references, so a&b<c becomes
	 * a&amp;b&lt;c. A null input is returned unchanged, and StringBuffer.append then writes it as
	 * the text "null".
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
	
	/**
	 * Each element of "ids" goes through Integer.parseInt, so a missing parameter or a non-numeric
	 * element such as "3,,4" throws rather than producing a "failed" message. String.split drops
	 * trailing empty elements, so "3,4," parses as two ids.
	 */
	private String deleteProbes(HttpServletRequest request) 
	{
		boolean debugMode = EventServlet.debugMode;
		String response = "<response><action>setdata</action>";
		String sidList = request.getParameter("ids");
		String[] sIds = sidList.split(",");
		int id;
		boolean success = true;
		int i = 0; for (int size = sIds.length; i < size; i++) 
		{
			id = Integer.parseInt(sIds[i]);
			Probe _probe = ProbeDao.getInstance().getProbe(id);
			if(_probe.isActive()) ActionProxy.getInstance().disConnectProbe(id);
			if(!ActionProxy.getInstance().deleteProbe(id)) {
				success = false;
				if(!debugMode) break;
			}
			if(debugMode) break;
		}
		// Only a false return from deleteProbe turns the message into "failed". Disconnecting an
		// active probe does not affect the outcome.
		String message = success ? "success" : "failed";
		response += "<message>" + message + "</message>";
		response += "</response>";
		return response;
	}
	
}
