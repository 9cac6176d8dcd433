package com.bratavik.web;

import com.bratavik.server.util.ErrorReporter;
import com.bratavik.web.common.LaszloServlet;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.jboss.logging.Logger;

/**
 * The Service accepts the problem description text from the client and passes
 * it to the error reporter. The result is returned in <response success="true|false"/>.
 * The input parameter is "description" which describes the
 * problem, failure that occurred.
 */
public class ErrorReporterServlet extends LaszloServlet {
	private static final Logger logger = Logger
			.getLogger(ErrorReporterServlet.class.getName());

	@Override
	protected void process(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
		response.setContentType("text/xml");
		PrintWriter pw = response.getWriter();
		String description = request.getParameter("description");
		boolean success = true;
		try {
			// Only an IOException from the reporter turns the reply to success="false". Any other
			// exception leaves this method.
			ErrorReporter.INSTANCE.reportError(description);
		} catch (IOException e) {
			logger.error("ErrorReport", e);
			success = false;
		}
		// The reply is one empty element, for example <response success="true"/>.
		pw.print("<response success=\"" + success + "\"/>");
		pw.flush();
	}
}
