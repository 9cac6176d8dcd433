/*
 * Lists, deletes and pauses saved report schedules for an XML-over-HTTP client. process dispatches
 * on action: getdata serializes ReportDB's schedule list, and setdata passes the behavior
 * parameter to handleScheduleAction. Deletion goes to the ReportDBScheduleProvider MBean and
 * pausing goes through ReportDB. Failures are logged and reported as failed elements.
 */
package com.bratavik.web.report;

import com.bratavik.common.report.ScheduleObject;
import com.bratavik.common.util.RmiResponse;
import com.bratavik.server.reportschedule.ReportDB;
import com.bratavik.server.util.BootFinder;
import com.bratavik.web.common.LaszloServlet;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;

import javax.management.ObjectName;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.jboss.logging.Logger;
import org.jboss.mx.util.ObjectNameFactory;

public class ScheduledReportServlet extends LaszloServlet {
	private static final Logger _logger = Logger.getLogger(ScheduledReportServlet.class.getName());

	/**
	 * Aliases ScheduleObject as schedule so the XML posted for delete parses back into it.
	 */
	public ScheduledReportServlet() {
		super();

		_xstream.alias("schedule", ScheduleObject.class);
	}

	/**
	 * With the shared SHORT_CIRCUITOR flag false, getdata returns before setdata is checked; any
	 * other action writes nothing.
	 */
	@Override
	public void process(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		try {
			String action = request.getParameter("action");
			PrintWriter out = response.getWriter();
			if ("getdata".equals(action)) {
				out.print(getSchedules());
				if (!QuickReportServlet.SHORT_CIRCUITOR)
					return;
			}
			if ("setdata".equals(action)) {
				out.print(handleScheduleAction(request));
			}
		}
		catch (Exception e) {
			_logger.error("", e);
		}
	}

	/**
	 * A FALSE value signals failure; otherwise the list is serialized directly, without the
	 * response wrapper used on the failure paths.
	 */
	private String getSchedules() {
		try {
			RmiResponse result = ReportDB.getSchedules();
			if (Boolean.FALSE.equals(result.getValue())) {
				return "<response><getdata>failed</getdata><message>" + result.getErrorMessage() + "</message></response>";
			}
			return toXml((ArrayList<?>) result.getValue());
		}
		catch (Exception e) {
			_logger.error("getSchedule", e);
			return "<response>failed</response>";
		}
	}

	/**
	 * delete reads only the schedule ID from the posted XML. pause needs an integer scheduleID and
	 * passes the raw pause string through. Unknown behaviors and exceptions give the generic
	 * failed response.
	 */
	private String handleScheduleAction(HttpServletRequest request) {
		try {
			String behavior = request.getParameter("behavior");
			if ("delete".equals(behavior)) {
				ScheduleObject schedule = (ScheduleObject) fromXml(request.getParameter("data"));
				if (deleteSchedule((Object) schedule.getScheduleId()))
					return "<response><delete>successful</delete></response>";
				else
					return "<response><delete>failed</delete></response>";
			}
			if ("pause".equals(behavior)) {
				int scheduleID = Integer.parseInt(request.getParameter("scheduleID"));
				String pause = request.getParameter("pause");

				RmiResponse result = pauseSchedule(scheduleID, pause);
				if (Boolean.FALSE.equals(result.getValue())) {
					return "<response><pause>failed</pause><message>" + result.getErrorMessage() + "</message></response>";
				}
				return "<response><pause>successful</pause></response>";
			}
		}
		catch (Exception e) {
			_logger.error("", e);
		}
		return "<response>failed</response>";
	}

	/**
	 * The ID is boxed as Object but the signature declares int, so the MBean server looks up
	 * removeRealSchedule taking an int. A null result or an exception yields false.
	 */
	private boolean deleteSchedule(Object id) {
		try {
			Object[] args = { id };
			String[] signature = { int.class.getName() };
			ObjectName objectName = ObjectNameFactory.create("nMaster:service=ReportDBScheduleProvider");
			return (Boolean) BootFinder.getServer().invoke(objectName, "removeRealSchedule", args, signature);
		}
		catch (Exception e) {
			_logger.error("deleteSchedule", e);
		}
		return false;
	}

	/**
	 * Turns exceptions into the shared RmiResponse.FALSE so handleScheduleAction reports them like
	 * any other failure.
	 */
	private RmiResponse pauseSchedule(Integer scheduleId, String pause) {
		try {
			return ReportDB.pauseSchedule(scheduleId, pause);
		}
		catch (Exception e) {
			_logger.error("pauseSchedule", e);
			return RmiResponse.FALSE;
		}
	}
}
