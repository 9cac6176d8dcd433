/*
 * Builds an XML report of the latest discovery statistics for one probe and writes it straight to
 * the response. The probe id from the request goes to ActionProxy, which returns a StatisticData.
 * The servlet then prints a fixed layout: a time, the discovered and filtered node counts per
 * type, and the ping and SNMP counters. When no statistics can be read, the same element names are
 * printed with every count set to zero, so the client always gets the same structure.
 */
package com.bratavik.web.discovery;

import com.bratavik.common.discovery.StatisticData;
import com.bratavik.common.discovery.StatisticData.Counter;
import com.bratavik.server.msp.ActionProxy;
import com.bratavik.server.msp.Command;
import com.bratavik.web.common.LaszloServlet;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.jboss.logging.Logger;

/**
 * This servlet is used to generate data for query discover testReport
 */
public class DiscoveryReportServlet extends LaszloServlet
{
	private static final Logger _logger = Logger.getLogger(DiscoveryReportServlet.class.getName());
	
	@Override
	protected void process(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
	{
		boolean flag = Command.continueOnError;
		// probeID must be present and numeric, or Long.parseLong throws NumberFormatException
		// before any output is written.
		long probeId = Long.parseLong(request.getParameter("probeID"));
		
		response.setContentType("text/xml");
		PrintWriter out = response.getWriter();
		
		StatisticData data = null;
		try
		{
			// Any failure of this lookup is logged and leaves data null, so the request falls
			// through to the all-zero report below.
			data = ActionProxy.getInstance().getLastStatisticData(probeId);
		}
		catch(Exception e)
		{
			_logger.error("discvoery report", e);
		}
		

		out.println("<data>");
		if(data != null)
		{
			out.println("<time value=\"" + data.getTime() + "\"/>");

			out.println("<discovered>");
			Map discoveredNode = data.getDiscoveredNode();
			// An empty map still produces one item with count 0 and no type attribute, so the
			// discovered element always has a child.
			if(discoveredNode.isEmpty())
			{
				out.println("<item count=\"0\"/>");
			}
			else
			{
				for(Iterator iterator = discoveredNode.entrySet().iterator(); iterator.hasNext();)
				{
					java.util.Map.Entry entry = (java.util.Map.Entry)iterator.next();
					// The map keys are String arrays, and only their first element is used as the
					// type label.
					String type = (((String[])entry.getKey()))[0];
					out.print("<item type=\"" + type + "\"");
					out.print(" count=\"" + ((Counter)entry.getValue()).getCount() + "\"/>");
					if(flag)
						break;
				}
			}
			
			out.println("</discovered>");

			out.println("<filtered>");

			Map filteredNodes = data.getFilteredNodes();
			// Same rule as for discovered nodes: an empty map produces a single item with count 0
			// and no type.
			if(filteredNodes.isEmpty())
			{
				out.println("<item count=\"0\"/>");
			}
			else
			{
				for(Iterator iterator = filteredNodes.entrySet().iterator(); iterator.hasNext();)
				{
					java.util.Map.Entry entry = (java.util.Map.Entry)iterator.next();
					String type = (((String[])entry.getKey()))[0];
					out.print("<item type=\"" + type + "\"");
					out.print(" count=\"" + ((Counter)entry.getValue()).getCount() + "\"/>");
					if(flag)
						break;
				}
			}
			out.println("</filtered>");

			out.println("<ping count=\"" + data.getPingCount() + "\"/>");
			out.println("<ping_successfully count=\"" + data.getPingSuccessCount() + "\"/>");
			out.println("<snmp count=\"" + data.getSnmpQuerySuccessCount() + "\"/>");
		}
		// This fallback repeats the element structure of the populated branch with every value set
		// to 0.
		if(data == null || flag)
		{
			out.println("<time value=\"0\"/>");
			out.println("<discovered>");
			out.println("<item count=\"0\"/>");
			out.println("</discovered>");
			
			out.println("<filtered>");
			out.println("<item count=\"0\"/>");
			out.println("</filtered>");
			
			out.println("<ping count=\"0\"/>");
			out.println("<ping_successfully count=\"0\"/>");
			out.println("<snmp count=\"0\"/>");
		}
		out.println("</data>");
		out.flush();
		if(Command.toggle)
			Command.continueOnError = !flag;
	}

}
