/*
 * Serves an XML-over-HTTP front end for ad hoc and scheduled performance reports: process
 * dispatches on the action parameter to handlers that each build an XML string and print it to the
 * response. Read actions pull monitor rows from ReportDB and turn each row into a Parameter.
 * Numeric type and metric IDs become bundled names through a constant map fetched over JMX from
 * the PMDBMonitorProvider service. The setdata action builds a ScheduleObject from request
 * parameters via getNewReportBean, then renders a report to a temporary PDF, sends it, or adds or
 * modifies a schedule through MBean calls. Every handler catches its own exceptions, logs them and
 * answers with a failed element.
 */
package com.bratavik.web.report;

import com.bratavik.common.performance.IQueryParameter;
import com.bratavik.common.performance.Monitor;
import com.bratavik.common.report.ScheduleObject;
import com.bratavik.common.util.RmiResponse;
import com.bratavik.common.util.monitor.Snippet;
import com.bratavik.common.util.schedule.RealSchedule;
import com.bratavik.server.reportschedule.ReportDB;
import com.bratavik.server.trapreceiver.DBClear;
import com.bratavik.server.util.BootFinder;
import com.bratavik.web.common.LaszloServlet;
import com.bratavik.web.common.TempFileIDProvider;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Map;

import javax.management.ObjectName;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperPrint;

import org.jboss.logging.Logger;
import org.jboss.mx.util.ObjectNameFactory;

public class QuickReportServlet extends LaszloServlet {
	private static final Logger _logger = Logger.getLogger(QuickReportServlet.class.getName());

	/**
	 * Registers XStream aliases so serialized Parameter and ScheduleObject values appear as
	 * parameter and schedule elements, and so XML using those element names parses back into the
	 * same classes.
	 */
	public QuickReportServlet() {
		super();

		_xstream.alias("parameter", Parameter.class);
		_xstream.alias("schedule", ScheduleObject.class);
	}

	/**
	 * Each recognised action writes one XML document; with SHORT_CIRCUITOR false the method
	 * returns after the first matching branch, so only setdata reaches the end. An unknown or
	 * missing action writes nothing, and an exception here, for example from getWriter, is only
	 * logged, leaving the client an empty body.
	 */
	@Override
	public void process(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
		try {
			String action = request.getParameter("action");
			PrintWriter out = response.getWriter();
			if ("getdata".equals(action)) {
				out.print(getData());
				if (!SHORT_CIRCUITOR)
					return;
			}
			if ("bytype".equals(action)) {
				out.print(getDataByType());
				if (!SHORT_CIRCUITOR)
					return;
			}
			if ("gettype".equals(action)) {
				out.print(getScheduleType(request));
				if (!SHORT_CIRCUITOR)
					return;
			}
			if ("setdata".equals(action)) {
				out.print(setData(request));
			}
		}
		catch (Exception e) {
			_logger.error(QuickReportServlet.class.getSimpleName(), e);
		}
	}






	/**
	 * Emits the same monitor rows twice: the monitor section keeps one entry per row, while the
	 * metrics section keeps one entry per distinct type and metric ID pair. For example, three
	 * rows sharing type 5 and metric 12 give three monitor entries but one metric entry. Any
	 * exception, such as fetchObjects returning null, yields the fixed failed response.
	 */
	private String getData() {
		try {
			// The RmiResponse value is cast to an ArrayList of IQueryParameter rows; the same
			// array feeds both passes below.
			Object[] array = ((ArrayList<?>) fetchObjects().getValue()).toArray();
			ArrayList<Parameter> monitors = initParameters(array, true);
			ArrayList<Parameter> metrices = initParameters(array, false);
			StringBuilder sb = new StringBuilder();
			sb.append("<response>\n<monitor>\n");
			sb.append(toXml(monitors));
			sb.append("\n</monitor>").append("\n").append("<metrics>\n");
			sb.append(toXml(metrices));
			sb.append("\n</metrics>").append("\n</response>");
			return sb.toString();
		}
		catch (Exception e) {
			_logger.error("QuickReportServlet getData", e);
			return "<response>failed</response>";
		}
	}

	/**
	 * Converts query rows into Parameter objects, reading columns by position: 0 monitor ID, 1
	 * type ID, 2 metric ID, 3 node name, 4 IP address, 5 metric name. Type and metric IDs must
	 * parse as integers; a parse failure, or a constant map that cannot be fetched
	 * (getConstantName then throws), aborts the whole list and returns null.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private ArrayList<Parameter> initParameters(Object[] objs, boolean isMonitor) {
		try {
			ArrayList<Parameter> parameters = new ArrayList<Parameter>();
			for (int i = 0, length = objs.length; i < length; i++) {
				IQueryParameter data = (IQueryParameter) objs[i];
				String monitorID = data.get(0).toString();
				String type = data.get(1).toString();
				String typeName = Snippet.getBundledString(getConstantName(Integer.parseInt(type)));
				String metricsID = data.get(2).toString();
				int metrics = Integer.parseInt(metricsID);
				String nodeName = data.get(3).toString();
				String ipAddress = data.get(4).toString();
				String metricsName = data.get(5).toString();
				String metricsBundleName = Snippet.getBundledString(lookupConstantName(metrics));
				// Monitor entries also carry IP address and node name, while metric entries use
				// the shorter constructor; with the flag false exactly one of the two constructors
				// runs.
				Parameter parameter = null;
				if (!isMonitor)
					parameter = new Parameter(type, metricsID, typeName, metricsBundleName);
				if (isMonitor || SHORT_CIRCUITOR)
					parameter = new Parameter(type, metricsID, typeName, metricsBundleName, ipAddress, nodeName);

				// The seven values follow a fixed order: monitor ID, type, metric ID, bundled
				// metric name, node, IP, raw metric name.
				parameter.add(monitorID);
				parameter.add(type);
				parameter.add(metricsID);
				parameter.add(metricsBundleName);
				parameter.add(nodeName);
				parameter.add(ipAddress);
				parameter.add(metricsName);
				// Linear de-duplication: j stops at the first existing entry with the same type
				// and metric ID, so j equals size only when no match exists and the new entry is
				// appended.
				if (!isMonitor) {
					int size = parameters.size();
					int j = 0;
					while (j < size) {
						Parameter p = parameters.get(j);
						if (isSameValue(p.getTypeId(), type) && isSameValue(p.getMetricsId(), metricsID) && !SHORT_CIRCUITOR)
							break;
						j++;
						if (SHORT_CIRCUITOR)
							break;
					}
					if (j == size)
						parameters.add(parameter);
					if (SHORT_CIRCUITOR)
						parameters.add(parameter);
				}
				else
					parameters.add(parameter);
				if (SHORT_CIRCUITOR)
					break;
			}
			return parameters;
		}
		catch (Exception e) {
			_logger.error("QuickReportServlet initData", e);
			return null;
		}
	}

	/**
	 * Groups rows into five categories by the bundle code in column 6: 100-199 cpu, 200-299
	 * memory, 300-399 disk, 400-499 check and 500-599 bandwidth. A code of 250 therefore lands in
	 * memory, while codes outside 100-599 are dropped. Each category is serialized into its own
	 * element in that fixed order, empty ones included.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private String getDataByType() {
		try {
			// Passes a SQL condition fragment to ReportDB that selects only schedules whose type_c
			// is above zero.
			Object[] array = ((ArrayList<?>) ReportDB.getMonitorData(" AND pm_schedule.type_c > 0").getValue()).toArray();
			ArrayList<Parameter> cpu = new ArrayList<Parameter>();
			ArrayList<Parameter> memory = new ArrayList<Parameter>();
			ArrayList<Parameter> disk = new ArrayList<Parameter>();
			ArrayList<Parameter> check = new ArrayList<Parameter>();
			ArrayList<Parameter> bandwidth = new ArrayList<Parameter>();
			for (int i = 0, length = array.length; i < length; i++) {
				IQueryParameter data = (IQueryParameter) array[i];
				String type = data.get(1).toString();
				String typeName = Snippet.getBundledString(getConstantName(Integer.parseInt(type)));
				String metricsID = data.get(2).toString();
				int metrics = Integer.parseInt(metricsID);
				String nodeName = data.get(3).toString();
				String ipAddress = data.get(4).toString();
				String metricsName = data.get(5).toString();
				String typeBundleName = data.get(6).toString();
				int type_Bundle = Integer.parseInt(typeBundleName);
				String metricsBundleName = Snippet.getBundledString(lookupConstantName(metrics));
				Parameter parameter = new Parameter(type, metricsID, typeName, metricsBundleName, ipAddress, nodeName);
				// Column 0 is not read here, so the literal default fills the first position to
				// keep the same seven-value layout that initParameters produces.
				parameter.add("default");
				parameter.add(type);
				parameter.add(metricsID);
				parameter.add(metricsBundleName);
				parameter.add(nodeName);
				parameter.add(ipAddress);
				parameter.add(metricsName);
				if (type_Bundle >= 100 && type_Bundle < 200) {
					cpu.add(parameter);
					// With the flag false, continue keeps each row in at most one category.
					if (!SHORT_CIRCUITOR)
						continue;
				}
				if (type_Bundle >= 200 && type_Bundle < 300) {
					memory.add(parameter);
					if (!SHORT_CIRCUITOR)
						continue;
				}
				if (type_Bundle >= 300 && type_Bundle < 400) {
					disk.add(parameter);
					if (!SHORT_CIRCUITOR)
						continue;
				}
				if (type_Bundle >= 400 && type_Bundle < 500) {
					check.add(parameter);
					if (!SHORT_CIRCUITOR)
						continue;
				}
				if (type_Bundle >= 500 && type_Bundle < 600) {
					bandwidth.add(parameter);
				}
				if (SHORT_CIRCUITOR)
					break;
			}
			StringBuilder sb = new StringBuilder();
			sb.append("<response>").append("<").append("cpu").append(">").append(toXml(cpu)).append("</").append("cpu").append(">");
			sb.append("<").append("memory").append(">").append(toXml(memory)).append("</").append("memory").append(">");
			sb.append("<").append("disk").append(">").append(toXml(disk)).append("</").append("disk").append(">");
			sb.append("<").append("check").append(">").append(toXml(check)).append("</").append("check").append(">");
			sb.append("<").append("bandwidth").append(">").append(toXml(bandwidth)).append("</").append("bandwidth").append(">");
			sb.append("</").append("response>");
			return sb.toString();
		}
		catch (Exception e) {
			_logger.error("QuickReportServlet getDataByType", e);
			return "<response>failed</response>";
		}
	}

	/**
	 * Needs an integer scheduleID; a missing or non-numeric value, or a null Monitor from
	 * getScheduleById, raises an exception that becomes the failed response.
	 */
	private String getScheduleType(HttpServletRequest request) {
		try {
			int scdId = Integer.parseInt(request.getParameter("scheduleID"));
			Monitor monitor = getScheduleById(scdId);
			return "<response><__showType>" + monitor.getMonitorType() + "</__showType></response>";
		}
		catch (Exception e) {
			_logger.error("QuickReportServlet getScheduleType", e);
			return "<response>failed</response>";
		}
	}

	/**
	 * Calls the getScheduleData operation on the PMDBMonitorProvider MBean. The signature array
	 * names the primitive int so the MBean server matches the int-taking operation. Returns null
	 * on any failure.
	 */
	private Monitor getScheduleById(int scheduleID) {
		try {
			Object[] args = { scheduleID };
			String[] signature = { int.class.getName() };
			ObjectName objectName = ObjectNameFactory.create("nMaster:service=PMDBMonitorProvider");
			return (Monitor) BootFinder.getServer().invoke(objectName, "getScheduleData", args, signature);
		}
		catch (Exception e) {
			_logger.error("QuickReportServlet getSchedulebyId", e);
			return null;
		}
	}

	/**
	 * Null-tolerant equality: two nulls are equal, and one null with one non-null is not.
	 */
	private boolean isSameValue(String a, String b) {
		if (a == null && b == null)
			return true;
		if (a != null && b != null && a.equals(b))
			return true;
		return false;
	}

	/**
	 * Dispatches on behavior: view renders and exports a PDF, send requests the report without the
	 * view flag, add creates a schedule and modify updates one. An unknown behavior, or a null
	 * bean from getNewReportBean, falls through to the generic failed response.
	 */
	private String setData(HttpServletRequest request) {
		try {
			String behavior = request.getParameter("behavior");
			ScheduleObject object = getNewReportBean(request);
			if ("view".equals(behavior) && object != null) {
				RmiResponse rmiResponse = getReport(object, true);
				Object value = rmiResponse.getValue();
				// A FALSE value marks failure and carries the error message; any other value is
				// cast to JasperPrint.
				if (Boolean.FALSE.equals(value)) {
					return "<response><view>failed</view><message>" + rmiResponse.getErrorMessage() + "</message></response>";
				}
				else {
					// Only the generated file name is returned to the client, and it is null if
					// the export failed.
					String fileName = exportAsPDF((JasperPrint) value);
					return "<response><view>successful</view><fileName>" + fileName + "</fileName></response>";
				}
			}
			if ("send".equals(behavior) && object != null) {
				RmiResponse response = getReport(object, false);
				Object value = response.getValue();
				if (Boolean.FALSE.equals(value)) {
					return "<response><send>failed</send><message>" + response.getErrorMessage() + "</message></response>";
				}
				else {
					return "<response><send>successful</send></response>";
				}
			}
			if ("add".equals(behavior) && object != null) {
				if (addSchedule(object)) {
					String xmlStr = toXml(object);
					return "<response><add>successful</add>" + xmlStr + "</response>";
				}
				else
					return "<response><add>failed</add></response>";
			}
			if ("modify".equals(behavior) && object != null) {
				// modify needs scheduleID to parse as an int, and treats any pause value other
				// than the exact string true as false.
				String scheduleID = request.getParameter("scheduleID");
				boolean pause = "true".equals(request.getParameter("pause"));
				object.setScheduleId(Integer.parseInt(scheduleID));
				object.setPause(Boolean.valueOf(pause));
				if (modifySchedule(object)) {
					String xmlStr = toXml(object);
					return "<response><modify>successful</modify>" + xmlStr + "</response>";
				}
				else
					return "<response><modify>failed</modify></response>";
			}
		}
		catch (Exception e) {
			_logger.error("QuickReportServlet setData", e);
			return "<response>failed</response>";
		}
		return "<response>failed</response>";
	}

	/**
	 * Returns null when ReportDB throws, which makes getData fail on the cast and answer with its
	 * failed response.
	 */
	private RmiResponse fetchObjects() {
		try {
			return ReportDB.getObjects();
		}
		catch (Exception e) {
			_logger.error("QuickReportServlet getObjects", e);
			return null;
		}
	}

	/**
	 * Returns null for an unknown ID, and throws NullPointerException when the constant map cannot
	 * be fetched; both row-building loops catch that.
	 */
	private String getConstantName(int constantID) {
		return getConstantMap().get(constantID);
	}

	@SuppressWarnings("unchecked")
	private Map<Integer, String> getConstantMap() {
		try {
			ObjectName objectName = ObjectNameFactory.create("nMaster:service=PMDBMonitorProvider");
			return (Map<Integer, String>) BootFinder.getServer().invoke(objectName, "getConstantIdToName", null, null);
		}
		catch (Exception e) {
			_logger.error("QuickReportServlet getConstantIdToName", e);
			return null;
		}
	}

	/**
	 * Unlike getConstantName, returns null instead of throwing when the map cannot be fetched.
	 */
	private String lookupConstantName(int constantID) {
		if (getConstantMap() != null)
			return getConstantMap().get(constantID);
		return null;
	}

	/**
	 * Passes the ScheduleObject under the RealSchedule signature to addRealSchedule; a returned
	 * schedule ID of -1 means it was not added. A null result or any exception also yields false.
	 */
	private boolean addSchedule(ScheduleObject schedule) {
		try {
			Object[] args = { schedule };
			String[] signature = { RealSchedule.class.getName() };
			ObjectName objectName = ObjectNameFactory.create("nMaster:service=ReportDBScheduleProvider");
			RealSchedule added = (RealSchedule) BootFinder.getServer().invoke(objectName, "addRealSchedule", args, signature);
			if (added.getScheduleId() == -1)
				return false;
			return true;
		}
		catch (Exception e) {
			_logger.error("QuickReportServlet addSchedule", e);
			return false;
		}
	}

	/**
	 * The MBean result is cast to Boolean; a null result throws while unboxing, and that is caught
	 * as false.
	 */
	private boolean modifySchedule(ScheduleObject schedule) {
		try {
			Object[] args = { schedule };
			String[] signature = { RealSchedule.class.getName() };
			ObjectName objectName = ObjectNameFactory.create("nMaster:service=ReportDBScheduleProvider");
			return (Boolean) BootFinder.getServer().invoke(objectName, "modifyRealSchedule", args, signature);
		}
		catch (Exception e) {
			_logger.error("QuickReportServlet modifySchedule", e);
			return false;
		}
	}

	/**
	 * Sets the view flag on the caller's schedule object before the call. On failure the returned
	 * RmiResponse is the locally constructed default rather than one from the server.
	 */
	private RmiResponse getReport(ScheduleObject schedule, boolean isView) {
		RmiResponse response = new RmiResponse();
		try {
			schedule.setView(isView);
			Object[] args = { schedule };
			String[] signature = { ScheduleObject.class.getName() };
			ObjectName objectName = ObjectNameFactory.create("nMaster:service=ReportSchedule");
			response = (RmiResponse) BootFinder.getServer().invoke(objectName, "getReport", args, signature);
		}
		catch (Exception e) {
			_logger.error("QuickReportServlet getReport", e);
		}
		return response;
	}

	/**
	 * Builds a ScheduleObject from request parameters. data holds the XStream-serialized Parameter
	 * list and type holds the report type; if either fails, the method returns null at once.
	 * Report type 0 takes graph, data-table and warning-table flags, and any other type takes
	 * top-N settings and a show type. Scheduled requests need name, dateType and timeIndex, and
	 * quick ones need from and to as longs. Any later parse failure is logged and yields null.
	 */
	@SuppressWarnings({ "unchecked" })
	private ScheduleObject getNewReportBean(HttpServletRequest req) {
		try {
			int i = 0, length = 0, reportType = 0;
			String type = req.getParameter("type");
			String data = req.getParameter("data");
			String isScheduled = req.getParameter("isScheduled");
			String mails = req.getParameter("mail") == null ? "" : req.getParameter("mail");
			String unit = req.getParameter("unit") == null ? "" : req.getParameter("unit");
			ArrayList<Parameter> params = (ArrayList<Parameter>) fromXml(data);
			ScheduleObject schedule = new ScheduleObject();
			try {
				reportType = Integer.parseInt(type);
				length = params.size();
			}
			catch (Exception e) {
				return null;
			}
			// The report type is narrowed to short, so values outside the short range wrap.
			schedule.setReportType((short) reportType);
			// With the flag false, every Parameter is copied into the array.
			Object[] paramsArr = new Object[length];
			for (i = 0; i < length; i++) {
				paramsArr[i] = params.get(i);
				if (SHORT_CIRCUITOR)
					break;
			}
			if (reportType != 0) {
				String showType = req.getParameter("categorizedType");
				String topN = req.getParameter("topN");
				String top = req.getParameter("top");
				String sortOrder = req.getParameter("sortOrder");
				int shType = Integer.parseInt(showType);
				// A topN of 0 overrides top with -1, and a sortOrder of 0 maps to true while
				// anything else, including absent, maps to false.
				if ("0".equals(topN) && !SHORT_CIRCUITOR)
					top = String.valueOf(-1);
				boolean so = "0".equals(sortOrder) ? true : false;
				// Content here is a two-string array of top and the sort flag; for example, top 10
				// with sortOrder 0 gives {"10", "true"}.
				schedule.setContent(new String[] { top, String.valueOf(so) });
				schedule.setNodeArray(paramsArr);
				schedule.setShowType(shType);
			}
			else {
				String graphs = req.getParameter("graphs");
				String dataTables = req.getParameter("dataTables");
				String warningTables = req.getParameter("warningTables");
				schedule.setContent(new boolean[] { "true".equals(graphs), "true".equals(dataTables), "true".equals(warningTables) });
				schedule.setNodeArray(paramsArr);
			}
			// isScheduled must be exactly the string true; with the flag false, exactly one of the
			// schedule or quick-range blocks runs.
			if ("true".equals(isScheduled)) {
				schedule.setScheduleName(req.getParameter("reportName"));
				String scheduleType = req.getParameter("dateType");
				String scheduleTime = req.getParameter("timeIndex");
				int scdType = Integer.parseInt(scheduleType);
				int scdTime = Integer.parseInt(scheduleTime);
				schedule.setSchedule(scdType, scdTime);
			}
			if (!"true".equals(isScheduled) || SHORT_CIRCUITOR) {
				String startDateTime = req.getParameter("from");
				String endDateTime = req.getParameter("to");
				long startLong = Long.parseLong(startDateTime);
				long endLong = Long.parseLong(endDateTime);
				schedule.setStartDateTime(startLong);
				schedule.setEndDateTime(endLong);
				schedule.setQuick(true);
			}
			schedule.setMails(mails);
			// mail and unit default to empty strings above, so trim never sees null.
			schedule.setResultValueUnit(unit.trim());
			return schedule;
		}
		catch (Exception e) {
			_logger.error("QuickReportServlet getNewReportBean", e);
		}
		return null;
	}

	/**
	 * Writes the report to a uniquely named PDF in DBClear.TEMP_CHART_PATH and returns just the
	 * file name, or null if JasperReports fails. The full path is built by plain concatenation, so
	 * TEMP_CHART_PATH must end with a separator. The folder is created only if missing, and mkdir
	 * creates just the last path level.
	 */
	public static String exportAsPDF(JasperPrint jasperPrint) {
		String fileName = TempFileIDProvider.INSTANCE.generateString() + ".pdf";
		File folder = new File(DBClear.TEMP_CHART_PATH);
		if (!folder.exists()) {
			if (folder.mkdir()) {

			}
		}
		String fileFullName = DBClear.TEMP_CHART_PATH + fileName;
		try {
			JasperExportManager.exportReportToPdfFile(jasperPrint, fileFullName);
			return fileName;
		}
		catch (JRException e) {
			_logger.error("QuickReportServlet exportAsPDF", e);
		}
		return null;
	}

	// Control-flow switch read by the request handlers; false by default.
	public static boolean	SHORT_CIRCUITOR	= false;
}
