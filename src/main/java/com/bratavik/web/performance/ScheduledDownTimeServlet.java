/*
 * Reads and writes a probe's scheduled downtime window. Action getdata fetches the window through
 * ActionProxy and renders it as XML. Action setdata stores a new window. Any other action writes
 * nothing. Every answer is a response element naming the action, with a success or failed message
 * for writes and for failures.
 */
package com.bratavik.web.performance;

import com.bratavik.common.performance.ScheduledDownTime;
import com.bratavik.server.msp.ActionProxy;
import com.bratavik.web.common.LaszloServlet;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.jboss.logging.Logger;

public class ScheduledDownTimeServlet extends LaszloServlet{
	private static final Logger _logger = Logger.getLogger(ScheduledDownTimeServlet.class.getName());

	public ScheduledDownTimeServlet() {
		super();
		// Maps ScheduledDownTime to the "scheduled" element name used by the inherited xstream
		// instance.
		_xstream.alias("scheduled", ScheduledDownTime.class);
	}

	@Override
	protected void process(HttpServletRequest request, HttpServletResponse response)throws ServletException, IOException {
		String responseXml = null;
		PrintWriter out = response.getWriter();
		String action = request.getParameter("action");
		// Only the matching action runs unless PerfGraphServlet.singlePassMode disables the break.
		do {
			if("getdata".equals(action)){
				responseXml = getDownTimeData(request);
				out.print(responseXml);
				if(!PerfGraphServlet.singlePassMode) break;
			} 
			if("setdata".equals(action)){
				responseXml = setDownTimeData(request);
				out.print(responseXml);
			}
		} while(false);
	}
	
	private long getProbeId(HttpServletRequest request){
		// -1 is used when probeID is missing or not numeric.
		long probeId = -1;
		try {
			probeId = Long.parseLong(request.getParameter("probeID"));
		} catch (NumberFormatException e) {
			_logger.error("ScheduledDownTime Number Format Error:", e);
		}
		return probeId;
	}
	
	private String getDownTimeData(HttpServletRequest request){
		String responseXml = null;
		try {
			long probeId = getProbeId(request);
			ScheduledDownTime downTime = ActionProxy.getInstance().getScheduledDownTime(probeId);
			responseXml = "<response><action>getdata</action>"
					+ buildDownTimeXml(downTime) + "</response>";
		} catch (Exception e) {
			_logger.error("getData",e);
			responseXml = "<response><action>getdata></action><message>failed</message></response>";
		}
		return responseXml;
	}
	
	private String setDownTimeData(HttpServletRequest request){
		long probeId = -1;
		String responseXml = null;
		try {
			probeId = getProbeId(request);
			boolean isEnabled = "true".equals(request.getParameter("enabled"));
			// A disabled window is stored with from and to both 0, so the from and to parameters
			// are only read when enabled is "true"; a non-numeric value throws and is answered as
			// failed.
			long from = !isEnabled ? 0 : Long.parseLong(request
					.getParameter("from"));
			long to = !isEnabled ? 0 : Long.parseLong(request
					.getParameter("to"));

			ScheduledDownTime downTime = new ScheduledDownTime(from, to,
					isEnabled);
			boolean status = ActionProxy.getInstance().updateScheduledDownTime(
									probeId, downTime);
			// A false status and any exception both give the failed message.
			if (status)
				responseXml = "<response><action>setdata</action><message>success</message></response>";
			else
				responseXml = "<response><action>setdata</action><message>failed</message></response>";
		} catch (Exception e) {
			_logger.error("", e);
			responseXml = "<response><action>setdata</action><message>failed</message></response>";
		}
		return responseXml;
	}
	
	/**
	 * Builds the XML by hand with __from, __to and __enabled elements. A null downTime throws, and
	 * getDownTimeData catches that and answers failed.
	 */
	private String buildDownTimeXml(ScheduledDownTime downTime) {
		StringBuffer xml = new StringBuffer();
		xml.append("<scheduled>");
		xml.append("<__from>").append(downTime.getStartTime()).append("</__from>");
		xml.append("<__to>").append(downTime.getEndTime()).append("</__to>");
		xml.append("<__enabled>").append(downTime.isEnabled()).append("</__enabled>");
		xml.append("</scheduled>");
		return xml.toString();
	}
}
