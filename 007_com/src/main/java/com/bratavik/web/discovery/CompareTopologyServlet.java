/*
 * Serves topology comparison. One action marks the current graph as the baseline. The other asks
 * the TopoDiscovery MBean to compare the current graph against that baseline and returns either a
 * PDF report or a short HTML message. The MBean answers with an RmiResponse: its error message
 * selects the reply, and its value holds the report.
 */
package com.bratavik.web.discovery;

import com.bratavik.common.util.RmiResponse;
import com.bratavik.server.discovery.GraphDao;
import com.bratavik.server.util.BootFinder;
import com.bratavik.web.common.LaszloServlet;

import java.io.IOException;
import java.io.PrintWriter;

import javax.management.ObjectName;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperPrint;

import org.apache.log4j.Logger;
import org.jboss.mx.util.ObjectNameFactory;

public class CompareTopologyServlet extends LaszloServlet {

	private static final Logger _logger = Logger.getLogger(CompareTopologyServlet.class.getName());

	/**
	 * Name of the MBean that the compareTopology operation is invoked on.
	 */
	private static final ObjectName OBJECT_NAME = ObjectNameFactory.create("nMaster:service=TopoDiscovery");

	@Override
	protected void process(final HttpServletRequest request, final HttpServletResponse response) throws ServletException, IOException {

		final String action = request.getParameter("action");

		if ("setAsBaseline".equals(action)) {
			PrintWriter out = response.getWriter();
			GraphDao.setAsBaseLine();
			out.println("<response status=\"ok\">");
		} else if ("compare".equals(action)) {
			try {
				// compareTopology takes no arguments, so both the parameter array and the
				// signature array are null.
				RmiResponse rmiResponse = (RmiResponse) BootFinder.getServer().invoke(OBJECT_NAME, "compareTopology", null, null);
				if ("no baseline".equals(rmiResponse.getErrorMessage())) {
					response.getWriter().println("<html><h1 align=\"center\">There is no baseline yet.</h1></html>");
				} else if ("exception".equals(rmiResponse.getErrorMessage())) {
					response.getWriter().println("<html><h1 align=\"center\" color=\"red\">Exception occurs.</h1></html>");
				} else {
					// A null report with no recognised error message means the topologies match.
					// Otherwise the report is written as PDF straight to the response output
					// stream.
					JasperPrint print = (JasperPrint) rmiResponse.getValue();
					if (print == null) {
						response.getWriter().println("<html><h1 align=\"center\">There is no difference between current topology and baseline.</h1></html>");
					} else {
						JasperExportManager.exportReportToPdfStream(print, response.getOutputStream());
					}
				}
			} catch (Exception e) {
				// Any failure is logged and answered with a failed status element, including a
				// reply that is not an RmiResponse or a value that is not a JasperPrint.
				final PrintWriter out = response.getWriter();
				_logger.error("", e);
				out.println("<response status=\"failed\">");
			}

		}

		// Runs for every action, including unknown ones that write nothing.
		response.flushBuffer();
	}

}
