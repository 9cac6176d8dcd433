/*
 * Writes one probe's last discovery statistics as an XML data document: the time, per-type counts
 * of discovered and filtered nodes, and ping and SNMP counts. When no statistics exist or the
 * lookup fails, the same structure is written with every value 0, so the client always receives
 * the same elements.
 */
package com.bratavik.web.discovery;

import com.bratavik.common.discovery.StatisticData;
import com.bratavik.server.msp.ActionProxy;
import com.bratavik.web.common.LaszloServlet;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Map;
import java.util.Set;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.jboss.logging.Logger;

public class DiscoveryReportServlet extends LaszloServlet {

	private static final Logger _logger = Logger.getLogger(DiscoveryReportServlet.class.getName());

	@Override
	protected void process(final HttpServletRequest request, final HttpServletResponse response) throws ServletException, IOException {
		// probeID is required. A missing or non-numeric value throws before any output is written.
		long probeId = Long.parseLong(request.getParameter("probeID"));
		response.setContentType("text/xml");
		PrintWriter out = response.getWriter();
		StatisticData statisticData = null;
		try {
			statisticData = ActionProxy.getInstance().getLastStatisticData(probeId);
		} catch (Exception e) {
			_logger.error("discvoery report", e);
		}

		out.println("<data>");
		if (statisticData != null) {
			out.println("<time value=\"" + statisticData.getTime() + "\"/>");
			out.println("<discovered>");
			// Keys are String arrays whose first element is the node type, and values are
			// counters. For example, a key [router] with count 5 gives <item type="router"
			// count="5"/>. An empty map is written as a single item with count 0 and no type.
			Map entrySet = statisticData.getDiscoveredNode();
			if (entrySet.isEmpty()) {
				out.println("<item count=\"0\"/>");
			} else {
				for (Map.Entry entry : (Set<Map.Entry>) entrySet.entrySet()) {
					// Items in this loop are printed without line breaks between them.
					out.print("<item type=\"" + ((String[]) entry.getKey())[0] + "\"");
					out.print(" count=\"" + ((StatisticData.Counter) entry.getValue()).getCount() + "\"/>");
				}
			}
			out.println("</discovered>");
			out.println("<filtered>");
			entrySet = statisticData.getFilteredNodes();
			if (entrySet.isEmpty()) {
				out.println("<item count=\"0\"/>");
			} else {
				for (Map.Entry entry : (Set<Map.Entry>) entrySet.entrySet()) {
					out.print("<item type=\"" + ((String[]) entry.getKey())[0] + "\"");
					out.print(" count=\"" + ((StatisticData.Counter) entry.getValue()).getCount() + "\"/>");
				}
			}
			out.println("</filtered>");
			out.println("<ping count=\"" + statisticData.getPingCount() + "\"/>");
			out.println("<ping_successfully count=\"" + statisticData.getPingSuccessCount() + "\"/>");
			out.println("<snmp count=\"" + statisticData.getSnmpQuerySuccessCount() + "\"/>");
		} else {
			// The fallback mirrors the element order of the branch above, so the client can parse
			// both the same way.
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
	}

}
