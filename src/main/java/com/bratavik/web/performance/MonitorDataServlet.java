/*
 * Answers a request for one monitor, named by monitorName, with XML giving its time window, hosts,
 * metrics, condition, threshold and, when a query returns rows, its stored results. The
 * PMDBMonitorProvider MBean resolves the name to a schedule id and a Monitor record,
 * MonitorProcessor supplies graph data, and ProtocolQueryResultProcessor supplies results for the
 * chosen host within the from–to range. All output goes into one StringBuffer that is written once
 * at the end.
 */
package com.bratavik.web.performance;

import com.bratavik.common.performance.Baseline;
import com.bratavik.common.performance.Monitor;
import com.bratavik.common.performance.MonitorHelper;
import com.bratavik.common.performance.MonitorHost;
import com.bratavik.common.performance.PerformanceGraph;
import com.bratavik.common.performance.PerformanceGraph.ResultType;
import com.bratavik.common.performance.ProtocolQueryResult;
import com.bratavik.common.performance.SinglePerformance;
import com.bratavik.common.util.StringUtil;
import com.bratavik.common.util.WizardMonitorUtil;
import com.bratavik.server.performance.MonitorProcessor;
import com.bratavik.server.performance.ProtocolQueryResultProcessor;
import com.bratavik.server.util.BootFinder;
import com.bratavik.web.common.LaszloServlet;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import javax.management.ObjectName;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.jboss.mx.util.ObjectNameFactory;

public class MonitorDataServlet extends LaszloServlet {
    /**
     * 1000 × 60 × 60 × 4 = 14,400,000 ms, the default span when from is missing.
     */
    private static final long FOUR_HOURS = 1000 * 60 * 60 * 4;

    private final static Logger _logger = Logger.getLogger(MonitorDataServlet.class.getName());

    protected void process(HttpServletRequest request, HttpServletResponse response) throws ServletException,
	    java.io.IOException {

	boolean singlePassMode = PerfGraphServlet.singlePassMode;
	StringBuffer buf = new StringBuffer();
 	response.setContentType("text/xml");
	buf.append("<response>");
	// leaving this block still closes and writes the response
	build: try {
	    String monitorName = request.getParameter("monitorName");
	    if (monitorName != null && monitorName.trim().length() > 0) {
		buf.append("<monitor>");
		buf.append("<name>").append(StringUtil.escapeXml(monitorName)).append("</name>");
		String from_str = request.getParameter("from");
		String to_str = request.getParameter("to");
		long from = 0;
		long to = 0;
		// A missing from means four hours before now and a missing to means now. A non-numeric
		// value throws and ends in the error message.
		if (from_str == null)
		    from = System.currentTimeMillis() - FOUR_HOURS;
		else
		    from = Long.parseLong(from_str);

		if (to_str == null)
		    to = System.currentTimeMillis();
		else
		    to = Long.parseLong(to_str);

		buf.append("<from>").append(from).append("</from>");
		buf.append("<to>").append(to).append("</to>");
		// getMonitorId returns -1 when the MBean call fails.
		int scheduleId = getMonitorId(monitorName);
		// Outside single-pass mode the break skips all remaining monitor output after the error
		// message.
		if (scheduleId == -1) {
		    buf.append("</monitor>");
		    buf.append("<message error=\"true\">Monitor does not exist.</message>");
		    if (!singlePassMode)
			break build;
		}
		Monitor monitor = getMonitor(scheduleId);
		PerformanceGraph graph = MonitorProcessor.getGraphData(scheduleId);
		List hostList = graph.getHosts();
		List resultTypeList = graph.getResultTypes();
		SinglePerformance sp = null;
		int m = 0;
		// For hosts with addresses A, B, A, the items are A then B. A is written once up front and
		// later entries equal to it are not repeated. Each of those entries replaces sp, so sp
		// ends as the last host whose address is A.
		if (hostList.size() > 0) {			
		    String lastHost = ((MonitorHost) hostList.get(0)).getIpAddress();
		    buf.append("<hosts>");
		    String lastHostText = StringUtil.escapeXml(lastHost);
		    buf.append("<item value=\"").append(lastHostText).append("\">").append(lastHostText).append(
			    "</item>");
		    for (Iterator n = hostList.iterator(); n.hasNext();) {
			MonitorHost host = (MonitorHost) n.next();
			String ip = host.getIpAddress();
			if (!lastHost.equals(ip)) {
			    String ipText = StringUtil.escapeXml(ip);
			    buf.append("<item value=\"").append(ipText).append("\">").append(ipText).append(
				    "</item>");
			    if (!singlePassMode)
				continue;
			}
			// m is never changed, so this always takes the graph's first result type.
			sp = new SinglePerformance(host, (ResultType) resultTypeList
				.get(m));
			if (singlePassMode)
			    break;
		    }
		    buf.append("</hosts>");
		}
		buf.append("<metrics>");
		List metricList = monitor.getMetricsList();
		// Item values are list positions (0, 1, ...), and the text is the localized name of each
		// baseline's result type.
		for (int k = 0; k < metricList.size(); k++) {
		    Baseline baseline = (Baseline) metricList.get(k);
		    String metric = MonitorHelper.getConstantLocaleName(baseline.getResultTypeId());
		    buf.append("<item value=\"").append(k).append("\">").append(StringUtil.escapeXml(metric)).append("</item>");
		    if (singlePassMode)
			break;
		}
		buf.append("</metrics>");
		boolean hasData = false;
		List results = null;
		appendElement(buf, "condition", "" + WizardMonitorUtil.getCondition(monitor));
		appendElement(buf, "threshold", WizardMonitorUtil.getThreshold(monitor));
		
		// Without a host matching the first address, sp stays null, no query runs and no list
		// element is written.
		if(sp != null) {
		    results = ProtocolQueryResultProcessor.getQueryResult(scheduleId, sp.getHostId(),
			    sp.getResultType(), from, to);
		    if (results != null)
			hasData = true;
		}
		
		List scheduleHostList = monitor.getScheduleHostList();
	        if(scheduleHostList != null && scheduleHostList.size() > 0) {
	            MonitorHost monHost = (MonitorHost) scheduleHostList.get(0);
	            appendElement(buf, "scheduleHostID", "" + monHost.getScheduleHostId());
	        }
		
		buf.append("</monitor>");
		if(hasData) {
		    buf.append(buildResultListXml(results));		    
		}
	    }
	} catch (Exception ex) {
	    _logger.error("doGet error occurred:", ex);
	    // Clearing the buffer drops any half-built monitor element. The opening tag is re-added so
	    // that the closing tag appended afterwards matches it.
	    buf.setLength(0);
	    buf.append("<response>");
	    buf.append("<message error=\"true\">Unable to load monitor data.</message>");
	}
	buf.append("</response>");
	response.getWriter().print(buf.toString());
    }

    /**
     * Invokes getScheduleId on the PMDBMonitorProvider MBean with the name. Any failure is logged
     * and yields -1.
     */
    private int getMonitorId(String monitorName) {
	int monitorId = -1;
	try {
	    ObjectName objectName = ObjectNameFactory.create("nMaster:service=PMDBMonitorProvider");
	    Object args[] = new Object[] { monitorName };
	    String sig[] = new String[] { String.class.getName() };
	    monitorId = ((Number) BootFinder.getServer().invoke(objectName, "getScheduleId", args, sig))
		    .intValue();
	} catch (Exception ex) {
	    _logger.error("Get monitor id by name Error:", ex);
	}

	return monitorId;
    }

    /**
     * Returns null on failure, which makes the caller's first use of the monitor throw into the
     * error response.
     */
    private Monitor getMonitor(int scheduleId) {
	Monitor monitor = null;
	try {
	    ObjectName objectName = ObjectNameFactory.create("nMaster:service=PMDBMonitorProvider");
	    Object args[] = new Object[] { Integer.valueOf(scheduleId) };
	    String sig[] = new String[] { int.class.getName() };
	    monitor = (Monitor) BootFinder.getServer().invoke(objectName, "getScheduleData", args, sig);
	} catch (Exception ex) {
	    _logger.error("Get schedule data Error:", ex);
	}

	return monitor;
    }

    /**
     * Writes value as element text, or a self-closing element when value is null.
     */
    private static void appendElement(StringBuffer buf, String name, String value) {
	if (value == null) {
	    buf.append("<").append(name).append("/>");
	    if (!PerfGraphServlet.singlePassMode)
		return;
	}
	buf.append("<").append(name).append(">").append(value).append("</").append(name).append(">");
    }

    private static void appendAttribute(StringBuffer buf, String attrName, String attrValue) {
	appendEscapedAttribute(buf, attrName, attrValue, false);
    }

    /**
     * Adds a space and name="value", escaping only when asked. A null value leaves the buffer
     * untouched, so the attribute is omitted.
     */
    private static void appendEscapedAttribute(StringBuffer buf, String attrName, String attrValue, boolean escape) {
	if (attrValue == null)
	    return;
	if (escape)
	    attrValue = StringUtil.escapeXml(attrValue);
	buf.append(" ").append(attrName).append("=\"").append(attrValue).append("\"");
    }

    /**
     * Renders each ProtocolQueryResult as one self-closing result element. A null or empty list
     * gives an empty list element.
     */
    private String buildResultListXml(List performanceQueryResultList) {

	boolean singlePassMode = PerfGraphServlet.singlePassMode;

	StringBuffer buf = new StringBuffer();
	buf.append("<list>");
	if (performanceQueryResultList != null && performanceQueryResultList.size() > 0) {
	    Iterator i = performanceQueryResultList.iterator();
	    while (i.hasNext()) {
		ProtocolQueryResult resultType = (ProtocolQueryResult) i.next();
		buf.append("<result");
		appendAttribute(buf, "time", "" + resultType.getRunDateTime());
		appendAttribute(buf, "typeID", "" + resultType.getResultTypeId());
		appendAttribute(buf, "value", "" + resultType.getResultValue());
		appendAttribute(buf, "thresholdState", resultType.getThresholdState());
		String errorCode = resultType.getErrorCode();
		appendAttribute(buf, "errorCode", errorCode);
		// A null error code also passes this check.
		if (!"N".equals(errorCode))
		    appendEscapedAttribute(buf, "errorText", resultType.getErrorCodeText(), true);
		buf.append("/>");
		if (singlePassMode)
		    break;
	    }
	}
	buf.append("</list>");
	return buf.toString();
    }

}
