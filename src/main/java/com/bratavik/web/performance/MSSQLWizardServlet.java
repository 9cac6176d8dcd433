/*
 * Serves the MSSQL monitor wizard as XML over HTTP. process reads the "action" parameter, hands
 * the request to one builder and writes the returned string as text/xml in UTF-8. The builders
 * query the target host through ActionProxy for its instances, databases and services. They read
 * stored monitors, latest results and report data through JMX invokes on BootFinder's server.
 * Every stored MSSQL monitor has type 2000000 and a dash-separated schedule name of the form
 * monitorName-classID-...-serviceName-hostId, and all listing, grouping and status code recovers
 * fields by splitting that name, relying on the first two segments and the last two. New monitors
 * are built from the "service" and "basic" XML request parameters, checked for a duplicate name,
 * then added, test-run, removed, charted or reported on.
 */
package com.bratavik.web.performance;

import com.bratavik.common.performance.ServiceNameElement;
import com.bratavik.common.performance.IQueryParameter;
import com.bratavik.common.performance.Baseline;
import com.bratavik.common.performance.Monitor;
import com.bratavik.common.performance.MonitorHelper;
import com.bratavik.common.performance.MssqlServiceElement;
import com.bratavik.common.performance.ProtocolQueryResult;
import com.bratavik.common.performance.QueryParameter;
import com.bratavik.common.performance.RemoteHost;
import com.bratavik.common.performance.TargetFactory;
import com.bratavik.common.report.ScheduleObject;
import com.bratavik.common.util.RmiResponse;
import com.bratavik.common.util.StringUtil;
import com.bratavik.common.util.WizardMonitorUtil;
import com.bratavik.common.util.monitor.Snippet;
import com.bratavik.common.util.schedule.RealSchedule;
import com.bratavik.server.msp.ActionProxy;
import com.bratavik.server.reportschedule.ReportDB;
import com.bratavik.server.util.BootFinder;
import com.bratavik.server.util.ServerPropertiesFile;
import com.bratavik.web.common.LaszloServlet;
import com.bratavik.web.common.WebConstants;
import com.bratavik.web.report.QuickReportServlet;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import javax.management.ObjectName;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.jasperreports.engine.JasperPrint;

import org.apache.log4j.Logger;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.jboss.mx.util.ObjectNameFactory;

/**
 * Most methods read the shared static PerfGraphServlet.singlePassMode flag afresh, and when it is
 * set their loops stop after the first item.
 */
public class MSSQLWizardServlet extends LaszloServlet {
	private static final Logger _logger = Logger.getLogger(MSSQLWizardServlet.class.getName());
	/**
	 * Loaded once when the class initialises; createMonitorFromRequest asks it for the
	 * service-name element that matches whether the new monitor is a service monitor or not.
	 */
	private static final MssqlServiceElement _mssqlServiceXml = MonitorHelper.getMssqlServiceXML();

	@Override
	protected void process(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		// Each action is tested by its own if, not else-if, but the names are distinct, so at most
		// one builder runs; an unknown or missing action leaves returnInfo empty and the response
		// body is empty.
		String act = req.getParameter("action");
		String returnInfo = "";
		resp.setContentType("text/xml");
		resp.setCharacterEncoding("UTF-8");
		// The writer is obtained after the content type and encoding are set, because a charset
		// set after getWriter has no effect on the writer.
		PrintWriter out = resp.getWriter();
		if ("testConnection".equals(act)) {
			returnInfo = buildTestConnectionXml(req);
		}
		if ("monitorNames".equals(act)) {
			returnInfo = getMonitorNamesXml(req);

		}
		if ("getInstances".equals(act)) {
			returnInfo = getInstancesXml(req);
		}
		if ("getDatabases".equals(act)) {
			returnInfo = getDatabasesXml(req);
		}
		if ("getServices".equals(act)) {
			returnInfo = getServicesXml(req);
		}
		if ("testRun".equals(act)) {
			returnInfo = buildTestRunXml(req);
		}

		// The activate and activateMonitor actions reach the same code, since activateMonitor only
		// delegates to activateMonitorXml.
		if ("activate".equals(act)) {
			returnInfo = activateMonitorXml(req);
		}
		if ("activateMonitor".equals(act)) {
			returnInfo = activateMonitor(req);
		}
		if ("deActivate".equals(act)) {
			returnInfo = deactivateMonitorXml(req);
		}
		if ("viewMonitors".equals(act)) {
			returnInfo = viewMonitorsXml(req);
		}
		if ("doRefresh".equals(act)) {
			returnInfo = refreshMonitorsXml(req);
		}
		if ("updateDataList".equals(act)) {
			returnInfo = getServiceDataXml(req);
		}

		if ("chart".equals(act)) {
			returnInfo = buildChartXml(req);
		}
		if ("doReport".equals(act)) {
			returnInfo = createQuickReportXml(req);
		}
		// Most builders catch their own errors, but those that parse hostId or scheduleId outside
		// a try let a NumberFormatException escape to the servlet container.
		out.print(returnInfo);
	}

	/**
	 * Answers the connection test with one response listing the host's SQL Server instances, each
	 * followed by its databases, plus the host's services. A failed instance fetch marks the root
	 * with isError and errMessage and returns early. A failed service fetch only leaves the
	 * services element empty.
	 */
	private String buildTestConnectionXml(HttpServletRequest req) {
		Document doc = createResponseDocument(req);
		Element root = doc.getRootElement();
		long probeID = this.getProbeId(req);
		// hostId must be present and numeric; Long.valueOf throws otherwise and the exception
		// leaves this method.
		Long hostId = Long.valueOf(req.getParameter("hostId"));
		RmiResponse instanceData = fetchInstances(hostId, probeID);

		// Failure is signalled by the response value being Boolean.FALSE rather than by an
		// exception, so each caller compares the value before casting it to String.
		if (Boolean.FALSE.equals(instanceData.getValue())) {
			root.addAttribute("isError", "true");
			root.addAttribute("errMessage", String.valueOf(instanceData.getErrorMessage()));
			if (!PerfGraphServlet.singlePassMode) {
				return doc.asXML();
			}
		}

		List<String> instances = splitLines((String) instanceData.getValue());
		Element ic = root.addElement("instance");
		// Each instance costs one more remote call, because appendInstancesAndDatabases fetches
		// the database list per instance.
		this.appendInstancesAndDatabases(ic, instances, hostId.longValue(), probeID);

		RmiResponse svcData = this.fetchServices(hostId, probeID);
		Element services = root.addElement("services");
		if (!Boolean.FALSE.equals(svcData.getValue())) {
			List<String> svcList = splitLines((String) svcData.getValue());
			this.appendServiceItems(svcList, services, null);
		}
		return doc.asXML();
	}

	/**
	 * Writes one item per instance into parent, and after each instance whose database fetch
	 * succeeds, a sibling database element tagged with that instance name and holding one item per
	 * database. Instances and databases are interleaved siblings, e.g. item INST1, database
	 * instance="INST1", item INST2, database instance="INST2", so the client pairs them by the
	 * instance attribute. fetchDatabases catches nothing, so a proxy exception leaves this method.
	 */
	private void appendInstancesAndDatabases(Element parent, List<String> instances, long hostId, long probeId) {
		boolean singlePassMode = PerfGraphServlet.singlePassMode;
		Iterator instanceIterator = instances.iterator();

		while(instanceIterator.hasNext()) {
			String instance = (String)instanceIterator.next();
			Element iem = parent.addElement("item");
			iem.addAttribute("value", instance);
			iem.addText(instance);
			RmiResponse databasesData = this.fetchDatabases(Long.valueOf(hostId), probeId, instance);
			if (!Boolean.FALSE.equals(databasesData.getValue())) {
				List dblist = splitLines((String) databasesData.getValue());
				Element dbe = parent.addElement("database");
				dbe.addAttribute("instance", instance);
				Iterator databaseIterator = dblist.iterator();

				while(databaseIterator.hasNext()) {
					String database = (String)databaseIterator.next();
					Element db = dbe.addElement("item");
					db.addAttribute("value", database);
					db.addText(database);
					if (singlePassMode) {
						break;
					}
				}
			}

			if (singlePassMode) {
				break;
			}
		}

	}

	/**
	 * Turns service lines into service elements. Each line must carry at least three "._."
	 * separated fields, or the indexing below throws ArrayIndexOutOfBoundsException. schs may be
	 * null, in which case no service is selected and every one gets status U.
	 */
	void appendServiceItems(List<String> svcList, Element parent, List<Monitor> schs) {
		boolean singlePassMode = PerfGraphServlet.singlePassMode;
		Iterator serviceIterator = svcList.iterator();

		while(serviceIterator.hasNext()) {
			String str = (String)serviceIterator.next();
			Element itemEle = parent.addElement("service");
			// each line holds name, display name and description separated by "._."
			String[] svcs = str.split("\\._\\.");
			itemEle.addAttribute("name", svcs[0]);
			itemEle.addElement("displayName").addText(svcs[1]);
			// markSelectedService adds the status and scheduleId attributes itself when a matching
			// monitor exists, so the fallback status U is only added for services without a
			// monitor.
			boolean isSelected = this.markSelectedService(svcs[0], schs, itemEle);
			if (!isSelected) {
				itemEle.addAttribute("status", "U");
			}

			itemEle.addAttribute("selected", String.valueOf(isSelected));
			Element desEle = itemEle.addElement("description");
			String desc = svcs[2];
			// A description that StringUtil.isPrintable rejects is replaced with an empty
			// description rather than dropped, so the description element is always present.
			if (!StringUtil.isPrintable(desc)) {
				desc = "";
			}

			desEle.addText(desc);
			if (singlePassMode) {
				break;
			}
		}

	}

	/**
	 * Reports whether schs holds a service monitor (classID 0) whose third name segment equals
	 * service. On the first match it stamps the element with that monitor's latest status and
	 * scheduleId and stops. For Prod-0-MSSQLSERVER-12, names[1] is "0" and names[2] is
	 * "MSSQLSERVER". Integer.parseInt throws on a non-numeric classID segment, and nothing here
	 * catches it.
	 */
	boolean markSelectedService(String service, List<Monitor> schs, Element parent) {
		boolean singlePassMode = PerfGraphServlet.singlePassMode;
		if (schs == null) {
			return false;
		} else {
			boolean ret = false;
			Iterator monitorIterator = schs.iterator();

			while(monitorIterator.hasNext()) {
				Monitor sch = (Monitor)monitorIterator.next();
				String name = sch.getScheduleName();
				String[] names = name.split("-");
				int classid = Integer.parseInt(names[1]);
				if (classid == 0 && names[2].equals(service)) {
					ret = true;
					int scheduleId = sch.getScheduleId();
					// The schedule is reloaded by id before its status is read; if the lookup
					// returns null, getMonitorCurrentStatus catches the resulting failure and the
					// status is U.
					Monitor sch1 = this.getScheduleById(scheduleId);
					String[] status = getMonitorCurrentStatus(sch1);
					parent.addAttribute("status", status[1]);
					parent.addAttribute("scheduleId", String.valueOf(scheduleId));
					break;
				}

				if (singlePassMode) {
					break;
				}
			}

			return ret;
		}
	}

	/**
	 * Returns the server's copy of the added monitor, or null when the proxy throws;
	 * activateMonitorXml also treats a scheduleId of -1 as a failed add.
	 */
	private Monitor addMonitorToServer(Monitor sobj, long probeID) {
		Monitor s = null;

		try {
			s = ActionProxy.getInstance().addMonitor(sobj, probeID);
		} catch (Exception e) {
			_logger.error("Add monitor error:", e);
		}

		return s;
	}

	// monitorName-classID-[instance-[database-]]serviceName-hostId
	private String buildScheduleName(Element basic, Element service) {
		// Service monitors skip the instance and database segments. With monitorName Prod, classID
		// 0, service MSSQLSERVER and hostId 12 the name is Prod-0-MSSQLSERVER-12. Instance INST1,
		// database db1, classID 3 and service Cache give Prod-3-INST1-db1-Cache-12. A hyphen
		// inside any field adds segments, which shifts every position the parsing code reads
		// except the last one.
		StringBuffer name = new StringBuffer();
		boolean isService = "true".equals(service.attributeValue("isService"));
		name.append(basic.attributeValue("monitorName"));
		name.append("-");
		name.append(service.attributeValue("classID"));
		name.append("-");
		if (!isService) {
			name.append(service.attributeValue("instance"));
			name.append("-");
			if (service.attributeValue("database") != null) {
				name.append(service.attributeValue("database"));
				name.append("-");
			}
		}

		name.append(service.attributeValue("serviceName"));
		name.append("-");
		name.append(basic.attributeValue("hostId"));
		return name.toString();
	}

	/**
	 * Builds a Monitor from the "service" and "basic" XML strings and returns null on any parse or
	 * number error, so callers must expect null. It needs the classID, serviceName, condition,
	 * unit and interval attributes on service, and monitorName, hostId, hostName and timeout on
	 * basic. The isService, instance, database, className, threshold and actions values are used
	 * as given.
	 */
	private Monitor createMonitorFromRequest(HttpServletRequest req) {
		try {
			Element service = DocumentHelper.parseText(req.getParameter("service")).getRootElement();
			Element basic = DocumentHelper.parseText(req.getParameter("basic")).getRootElement();
			boolean isService = "true".equals(service.attributeValue("isService"));
			Monitor sobj = TargetFactory.getSchedule();
			// The schedule name is the monitor's identity: isMonitorDuplicate compares it and
			// every listing method parses it.
			String scheduleName = this.buildScheduleName(basic, service);
			sobj.setScheduleName(scheduleName);
			// Type 2000000 is the same value getMssqlMonitors and the report query filter on, so
			// monitors created here appear in those lists.
			sobj.setMonitorType(2000000);

			sobj.addScheduleHost(basic.attributeValue("hostName"));

			ServiceNameElement monitorName = _mssqlServiceXml.getServiceNameElement(isService);
			WizardMonitorUtil.setMonitorCommonValue(sobj, monitorName, this.getServiceConstantId());
			long hostId = Long.parseLong(basic.attributeValue("hostId"));
			// The timeout attribute is taken as seconds and stored in milliseconds, e.g. "30"
			// becomes 30000.
			long timeout = Long.parseLong(basic.attributeValue("timeout")) * 1000L;
			List<String> parameterList = new ArrayList();
			String configFile = WizardMonitorUtil.MSSQL_CONFIGRATION_PATH;
			// Non-service monitors use the quoted mssql.vbs script path and put instance and
			// className first, giving the order instance, className, serviceName, then database
			// when present. Service monitors pass only serviceName and an optional database.
			if (!isService) {
				configFile = "\"$appDir/scripts/mssql.vbs\"";
				parameterList.add(service.attributeValue("instance"));
				parameterList.add(service.attributeValue("className"));
			}

			parameterList.add(service.attributeValue("serviceName"));
			if (service.attributeValue("database") != null) {
				parameterList.add(service.attributeValue("database"));
			}

			WizardMonitorUtil.setMonitorQueryParameter(sobj, hostId, configFile, timeout, parameterList);
			String paramText = sobj.getQueryParameters().toText();
			sobj.getQueryParameters().fromText(paramText);
			this.setPollingPeriod(sobj, service);
			String threshold = service.attributeValue("threshold");
			// condition must parse as a short; getCondition shows the codes in use, e.g. 0 for >
			// and 3 for Contains.
			short condition = Short.parseShort(service.attributeValue("condition"));
			this.setThresholdCondition(sobj, threshold, "WMI_CONTENT_MATCH", (short)1, condition);
			Element actionEle = service.element("actions");
			String actionsXml = actionEle == null ? "" : actionEle.asXML();
			// An empty or absent actions element leaves the monitor's actions unset instead of
			// storing an empty string.
			if (actionsXml.trim().length() > 0) {
				sobj.setActions(actionsXml);
			}

			sobj.setSaved(true);
			ExchangeWizardServlet.printMonitor(sobj);
			return sobj;
		} catch (Exception e) {
			_logger.error("Create monitor Error:", e);
			return null;
		}
	}

	/**
	 * unit and interval must both parse as numbers, or the exception reaches
	 * createMonitorFromRequest's catch and no monitor is built.
	 */
	private void setPollingPeriod(Monitor sobj, Element service) {
		short unit = Short.parseShort(service.attributeValue("unit"));
		long interval = Long.parseLong(service.attributeValue("interval"));
		long period = WizardMonitorUtil.getPollingInterval(sobj, unit, interval);
		sobj.setPeriod(period);
	}

	/**
	 * The baseline gets the threshold parameter class for the monitor's protocol and the named
	 * parameter, extended with the WMI metrics parameters. If no class is found, the baseline goes
	 * to setBasicThreshold without parameters.
	 */
	private void setThresholdCondition(Monitor sobj, String threshold, String parameterName, short paraIndex, short condition) throws Exception {
		Baseline base = TargetFactory.getBaseline();
		IQueryParameter baseQuery = MonitorHelper.getConfigThresholdParameterClass(sobj.getProtocolType(), parameterName);
		if (baseQuery != null) {
			baseQuery.addAll(WizardMonitorUtil.setWMIMetricsParameter());
			base.setParameters(baseQuery);
			String baseTxt = baseQuery.toText();
			baseQuery.fromText(baseTxt);
		}

		WizardMonitorUtil.setBasicThreshold(sobj, base, threshold, parameterName, paraIndex, condition);
	}

	/**
	 * An exception from the proxy counts as a failed removal and is logged.
	 */
	private boolean removeMonitorById(int id) {
		try {
			return ActionProxy.getInstance().removeMonitor(id);
		} catch (Exception e) {
			_logger.error("Remove monitor error:", e);
			return false;
		}
	}

	/**
	 * Lists the host's services and marks those already watched by a service monitor of the
	 * requested monitorName on this host. Only names with at least four segments, classID "0",
	 * first segment equal to monitorName and last segment equal to hostId qualify, e.g.
	 * Prod-0-MSSQLSERVER-12 for monitorName Prod and hostId 12.
	 */
	private String getServicesXml(HttpServletRequest req) {
		boolean singlePassMode = PerfGraphServlet.singlePassMode;
		Document doc = createResponseDocument(req);
		Element root = doc.getRootElement();
		Element services = root.addElement("services");
		long probeID = this.getProbeId(req);
		Long hostId = Long.valueOf(req.getParameter("hostId"));
		String monitorName = req.getParameter("monitorName");
		RmiResponse svcData = this.fetchServices(hostId, probeID);
		// Here the error attributes go on the services element, not on the root as in
		// getInstancesXml.
		if (Boolean.FALSE.equals(svcData.getValue())) {
			services.addAttribute("isError", "true");
			services.addAttribute("errMessage", svcData.getErrorMessage());
			if (!singlePassMode) {
				return doc.asXML();
			}
		}

		// All MSSQL monitors for the probe are loaded and filtered in memory; getMssqlMonitors
		// returns an empty list on failure, which marks no service selected.
		List<Monitor> sche = this.getMssqlMonitors(probeID);
		List<Monitor> schs = new ArrayList();
		Iterator monitorIterator = sche.iterator();

		while(monitorIterator.hasNext()) {
			Monitor sch = (Monitor)monitorIterator.next();
			String name = sch.getScheduleName();
			String[] names = name.split("-");
			if (names.length >= 4 && "0".equals(names[1]) && names[0].equals(monitorName) && names[names.length - 1].equals(String.valueOf(hostId))) {
				schs.add(sch);
			}

			if (singlePassMode) {
				break;
			}
		}

		services.addAttribute("isError", "false");
		List<String> svcList = splitLines((String) svcData.getValue());
		this.appendServiceItems(svcList, services, schs);
		return doc.asXML();
	}

	/**
	 * Lists instance names only, one item per line of the response, without the value attribute or
	 * the database lists that appendInstancesAndDatabases adds.
	 */
	private String getInstancesXml(HttpServletRequest req) {
		boolean singlePassMode = PerfGraphServlet.singlePassMode;
		Document doc = createResponseDocument(req);
		Element root = doc.getRootElement();
		Element is = root.addElement("instance");
		long probeID = this.getProbeId(req);
		Long hostId = Long.valueOf(req.getParameter("hostId"));
		RmiResponse instanceData = this.fetchInstances(hostId, probeID);
		if (Boolean.FALSE.equals(instanceData.getValue())) {
			root.addAttribute("isError", "true");
			root.addAttribute("errMessage", instanceData.getErrorMessage());
			if (!singlePassMode) {
				return doc.asXML();
			}
		}

		List<String> instances = splitLines((String) instanceData.getValue());
		Iterator instanceIterator = instances.iterator();

		while(instanceIterator.hasNext()) {
			String instance = (String)instanceIterator.next();
			is.addElement("item").addText(instance);
			if (singlePassMode) {
				break;
			}
		}

		return doc.asXML();
	}

	/**
	 * Any exception from the proxy is logged and answered with RmiResponse.FALSE instead of being
	 * thrown.
	 */
	private RmiResponse fetchInstances(Long hostId, long probeId) {
		try {
			return ActionProxy.getInstance().getMssqlData(hostId, probeId, "getInstances", null);
		} catch (Exception e) {
			_logger.error("get instances error occurred:", e);
			return RmiResponse.FALSE;
		}
	}

	/**
	 * Same contract as fetchInstances, with the "getServices" request and no parameters.
	 */
	private RmiResponse fetchServices(Long hostId, long probeId) {
		try {
			return ActionProxy.getInstance().getMssqlData(hostId, probeId, "getServices", null);
		} catch (Exception e) {
			_logger.error("get services error occurred:", e);
			return RmiResponse.FALSE;
		}
	}

	/**
	 * The try block here covers fetchDatabases, which throws instead of returning a failure
	 * response; such an exception leaves an empty database element and no error attributes on the
	 * root.
	 */
	private String getDatabasesXml(HttpServletRequest req) {
		boolean singlePassMode = PerfGraphServlet.singlePassMode;
		Document doc = createResponseDocument(req);
		Element root = doc.getRootElement();
		Element dbs = root.addElement("database");
		long probeID = this.getProbeId(req);
		Long hostId = Long.valueOf(req.getParameter("hostId"));
		// The instance name is passed on unchecked as the only parameter of the getDatabases
		// request.
		String string = req.getParameter("instance");

		try {
			RmiResponse ret = this.fetchDatabases(hostId, probeID, string);
			if (Boolean.FALSE.equals(ret.getValue())) {
				root.addAttribute("isError", "true");
				root.addAttribute("errMessage", ret.getErrorMessage());
				if (!singlePassMode) {
					return doc.asXML();
				}
			}

			List<String> succcess = splitLines((String) ret.getValue());
			Iterator databaseIterator = succcess.iterator();

			while(databaseIterator.hasNext()) {
				String dataspace = (String)databaseIterator.next();
				dbs.addElement("item").addText(dataspace);
				if (singlePassMode) {
					break;
				}
			}
		} catch (Exception e) {
			_logger.error("GetDatabases Error:", e);
		}

		return doc.asXML();
	}

	/**
	 * Wraps the instance name in a one-element parameter list; unlike the other fetch methods it
	 * catches nothing.
	 */
	private RmiResponse fetchDatabases(Long hostId, long probeId, String string) {
		List<String> params = new ArrayList();
		params.add(string);
		return ActionProxy.getInstance().getMssqlData(hostId, probeId, "getDatabases", params);
	}

	/**
	 * Builds the monitor from the request the same way activation does, asks the probe for a test
	 * run, and wraps MonitorServlet's rendering of the results in a hand-written response element.
	 * A null result list adds WebConstants' error message in place of the success message. If
	 * createMonitorFromRequest fails, its null is passed to getTestRunResults as is.
	 */
	private String buildTestRunXml(HttpServletRequest req) {
		long probeID = this.getProbeId(req);
		Monitor sobj = this.createMonitorFromRequest(req);
		List result = ActionProxy.getInstance().getTestRunResults(sobj, probeID);
		StringBuffer returnInfo = new StringBuffer();
		// Unlike the Document-based builders, this root is written as a literal string, so its
		// action attribute is always testRun.
		returnInfo.append("<response action=\"testRun\">");
		StringBuffer testValue = MonitorServlet.getTestRunResult(result);
		returnInfo.append(testValue);
		if (result != null) {
			returnInfo.append("<message>");
			returnInfo.append("success");
			returnInfo.append("</message>");
			if (PerfGraphServlet.singlePassMode) {
				returnInfo.append(WebConstants.getErrorMessage());
			}
		} else {
			returnInfo.append(WebConstants.getErrorMessage());
		}

		returnInfo.append("</response>");
		return returnInfo.toString();
	}

	/**
	 * Creates the monitor from the request and rejects it with errMessage "exists" when a monitor
	 * with the same schedule name is stored. Otherwise it adds the monitor for the probe and
	 * returns the new scheduleId. A null or -1 result gives errMessage "failed". A null monitor
	 * from createMonitorFromRequest makes isMonitorDuplicate throw, which the catch also reports
	 * as "failed".
	 */
	private String activateMonitorXml(HttpServletRequest req) {
		boolean singlePassMode = PerfGraphServlet.singlePassMode;
		Document doc = createResponseDocument(req);
		Element root = doc.getRootElement();
		long probeID = this.getProbeId(req);

		try {
			Monitor sobj = this.createMonitorFromRequest(req);
			// The duplicate check runs against the list from getAllMssqlMonitors, not the list for
			// this probe.
			if (this.isMonitorDuplicate(sobj)) {
				root.addAttribute("isError", "true");
				root.addAttribute("errMessage", "exists");
				if (!singlePassMode) {
					return doc.asXML();
				}
			}

			Monitor s = this.addMonitorToServer(sobj, probeID);
			if (s == null || s.getScheduleId() == -1) {
				root.addAttribute("isError", "true");
				root.addAttribute("errMessage", "failed");
				return doc.asXML();
			}

			root.addAttribute("isError", "false");
			root.addAttribute("scheduleId", String.valueOf(s.getScheduleId()));
			if (singlePassMode) {
				root.addAttribute("isError", "true");
				root.addAttribute("errMessage", "failed");
				return doc.asXML();
			}
		} catch (Exception e) {
			root.addAttribute("isError", "true");
			root.addAttribute("errMessage", "failed");
			_logger.error("DoActivation Error:", e);
		}

		return doc.asXML();
	}

	/**
	 * Target of the activateMonitor action; it behaves exactly like activate.
	 */
	private String activateMonitor(HttpServletRequest req) {
		return this.activateMonitorXml(req);
	}

	/**
	 * Removes the monitor named by scheduleId and reports the outcome only through isError.
	 * scheduleId is parsed before the try, so a missing or non-numeric value throws out of the
	 * method instead of producing an error response.
	 */
	private String deactivateMonitorXml(HttpServletRequest req) {
		Document doc = createResponseDocument(req);
		Element root = doc.getRootElement();
		int scheduleId = Integer.parseInt(req.getParameter("scheduleId"));

		try {
			boolean success = this.removeMonitorById(scheduleId);
			if (success) {
				root.addAttribute("isError", "false");
				if (PerfGraphServlet.singlePassMode) {
					root.addAttribute("isError", "true");
				}
			} else {
				root.addAttribute("isError", "true");
			}
		} catch (Exception e) {
			_logger.error("DeActivation Error occurred:", e);
		}

		return doc.asXML();
	}

	/**
	 * Builds two lists: every remote host registered for the MSSQL service constant on this probe,
	 * and, per host, the distinct monitor names already in use. Monitors are grouped by the host
	 * id at the end of their names and reduced to their first segment, so Prod-0-A-12 and
	 * Prod-3-B-12 give a single Prod under host 12.
	 */
	private String getMonitorNamesXml(HttpServletRequest req) {
		boolean singlePassMode = PerfGraphServlet.singlePassMode;
		Document doc = createResponseDocument(req);
		Element root = doc.getRootElement();
		Element hosts = root.addElement("hosts");
		Element names = root.addElement("names");
		long probeID = this.getProbeId(req);
		List<Monitor> sche = this.getMssqlMonitors(probeID);
		Map<Long, List<Monitor>> shs = this.groupByHostId(sche);
		List<RemoteHost> hs = ActionProxy.getInstance().getRemoteHosts(this.getServiceConstantId(), probeID);
		Iterator hostIterator = hs.iterator();

		while(hostIterator.hasNext()) {
			RemoteHost h = (RemoteHost)hostIterator.next();
			Element he = hosts.addElement("item");
			he.addAttribute("value", String.valueOf(h.getHostId()));
			he.addAttribute("userName", h.getUser());
			Object dom = h.getValue("domain_name");
			// domain_name is written only when its string form is non-empty; otherwise the
			// attribute is still added with an empty value, so it is always present.
			if (dom != null && String.valueOf(dom).length() != 0) {
				he.addAttribute("domainName", String.valueOf(dom));
				if (singlePassMode) {
					he.addAttribute("domainName", "");
				}
			} else {
				he.addAttribute("domainName", "");
			}

			he.addText(h.getHostName());
			Element nel = names.addElement("host");
			Long id = h.getHostId();
			nel.addAttribute("id", String.valueOf(id));
			List<Monitor> list = (List)shs.get(id);
			List<String> ns = new ArrayList();
			if (list != null) {
				Iterator monitorIterator = list.iterator();

				while(monitorIterator.hasNext()) {
					Monitor sch = (Monitor)monitorIterator.next();
					String sname = sch.getScheduleName();
					String mname = sname.split("-")[0];
					// The ArrayList lookup keeps the names unique and in the order first seen.
					int in = ns.indexOf(mname);
					if (in < 0) {
						ns.add(mname);
						Element iem = nel.addElement("item");
						iem.addAttribute("value", mname);
						iem.addText(mname);
					}

					if (singlePassMode) {
						break;
					}
				}
			}

			if (singlePassMode) {
				break;
			}
		}

		return doc.asXML();
	}

	/**
	 * Keys each monitor by the Long parsed from its last name segment; a non-numeric last segment
	 * throws NumberFormatException. The Hashtable has no iteration order, and getMonitorNamesXml
	 * only looks entries up by host id.
	 */
	private Map<Long, List<Monitor>> groupByHostId(List<Monitor> sche) {
		boolean singlePassMode = PerfGraphServlet.singlePassMode;
		Map<Long, List<Monitor>> ret = new Hashtable();
		Iterator monitorIterator = sche.iterator();

		while(monitorIterator.hasNext()) {
			Monitor sch = (Monitor)monitorIterator.next();
			String sname = sch.getScheduleName();
			String[] snames = sname.split("-");
			Long hostId = Long.valueOf(snames[snames.length - 1]);
			List<Monitor> list = (List)ret.get(hostId);
			if (list == null) {
				list = new ArrayList();
				ret.put(hostId, list);
			}

			list.add(sch);
			if (singlePassMode) {
				break;
			}
		}

		return ret;
	}

	/**
	 * Groups by the second name segment, the classID, kept as a string. buildChartXml iterates
	 * this Hashtable, so the order of classes in the chart is not fixed.
	 */
	private Map<String, List<Monitor>> groupByClassId(List<Monitor> sche) {
		boolean singlePassMode = PerfGraphServlet.singlePassMode;
		Map<String, List<Monitor>> ret = new Hashtable();
		Iterator monitorIterator = sche.iterator();

		while(monitorIterator.hasNext()) {
			Monitor sch = (Monitor)monitorIterator.next();
			String sname = sch.getScheduleName();
			String[] snames = sname.split("-");
			String classId = snames[1];
			List<Monitor> list = (List)ret.get(classId);
			if (list == null) {
				list = new ArrayList();
				ret.put(classId, list);
			}

			list.add(sch);
			if (singlePassMode) {
				break;
			}
		}

		return ret;
	}

	/**
	 * Returns fresh status for the monitors of one monitorName on one host, both taken from the
	 * "basic" XML parameter. A non-zero classID yields a monitor element with the latest value and
	 * status. classID 0 yields a service element with only name and status. The service name is
	 * the second-to-last segment, because the number of instance and database segments before it
	 * varies.
	 */
	private String refreshMonitorsXml(HttpServletRequest req) {
		boolean singlePassMode = PerfGraphServlet.singlePassMode;
		Document doc = createResponseDocument(req);
		Element root = doc.getRootElement();
		Element monitors = root.addElement("monitors");
		Element services = root.addElement("services");

		try {
			Element basic = DocumentHelper.parseText(req.getParameter("basic")).getRootElement();
			List<Monitor> sche = this.getMssqlMonitors(this.getProbeId(req));
			String monitorName = basic.attributeValue("monitorName");
			Iterator monitorIterator = sche.iterator();

			while(monitorIterator.hasNext()) {
				Monitor sch = (Monitor)monitorIterator.next();
				String name = sch.getScheduleName();
				String[] names = name.split("-");
				if (names[names.length - 1].equals(basic.attributeValue("hostId")) && names[0].equals(monitorName)) {
					int classid = Integer.parseInt(names[1]);
					int scheduleId = sch.getScheduleId();
					// getMonitorCurrentStatus needs the host, first metric and period, which it
					// reads from this reloaded copy.
					Monitor sch1 = this.getScheduleById(scheduleId);
					if (0 != classid) {
						Element m = monitors.addElement("monitor");
						m.addAttribute("scheduleId", String.valueOf(sch.getScheduleId()));
						m.addAttribute("classID", names[1]);
						m.addAttribute("serviceName", names[names.length - 2]);
						String[] current = getMonitorCurrentStatus(sch1);
						m.addAttribute("currentValue", current[0]);
						m.addAttribute("status", current[1]);
					}
					if (0 == classid || singlePassMode) {
						Element se = services.addElement("service");
						String[] status1 = getMonitorCurrentStatus(sch1);
						se.addAttribute("name", names[names.length - 2]);
						se.addAttribute("status", status1[1]);
					}
				}

				if (singlePassMode) {
					break;
				}
			}
		} catch (Exception e) {
			_logger.error("do refresh error occurred:", e);
		}

		return doc.asXML();
	}

	/**
	 * Gathers what the wizard needs for an existing monitor name on a host. It returns the basic
	 * settings and one monitor element per non-service monitor, with its condition, threshold,
	 * interval and latest status. It also returns the service list with watched services marked,
	 * and the instances with their databases. Service monitors (classID 0) are not listed as
	 * monitors; they go into schs so appendServiceItems marks them selected.
	 */
	private String viewMonitorsXml(HttpServletRequest req) {
		boolean singlePassMode = PerfGraphServlet.singlePassMode;
		Document doc = createResponseDocument(req);
		Element root = doc.getRootElement();
		Element monitors = root.addElement("monitors");
		Element basic = root.addElement("BasicInformation");
		Element services = root.addElement("services");
		Element instance = root.addElement("instance");

		try {
			long probeID = this.getProbeId(req);
			Long hostId = Long.valueOf(req.getParameter("hostId"));
			RmiResponse svcData = this.fetchServices(hostId, probeID);
			if (Boolean.FALSE.equals(svcData.getValue())) {
				services.addAttribute("isError", "true");
				services.addAttribute("errMessage", svcData.getErrorMessage());
			}

			basic.addAttribute("hostName", req.getParameter("hostName"));
			basic.addAttribute("hostId", String.valueOf(hostId));
			basic.addAttribute("userName", req.getParameter("userName"));
			basic.addAttribute("domainName", req.getParameter("domainName"));
			// 30 is only a default, replaced by the stored value from the first matching monitor
			// that can be reloaded.
			basic.addAttribute("timeout", "30");
			String monitorName = req.getParameter("monitorName");
			List<Monitor> sche = this.getMssqlMonitors(probeID);
			List<Monitor> schs = new ArrayList();
			// deather records that the timeout and monitorName have already been taken from a
			// monitor, so only the first one sets them.
			boolean deather = false;
			Iterator monitorIterator = sche.iterator();

			while(monitorIterator.hasNext()) {
				Monitor sch = (Monitor)monitorIterator.next();
				String name = sch.getScheduleName();
				String[] names = name.split("-");
				if (String.valueOf(hostId).equals(names[names.length - 1])) {
					int classid = Integer.parseInt(names[1]);
					if (names[0].equals(monitorName)) {
						Monitor sch1 = this.getScheduleById(sch.getScheduleId());
						// A monitor that can no longer be loaded by id is skipped entirely.
						if (sch1 == null) {
							continue;
						} else {
							if (!deather) {
								deather = true;
								// The timeout is read back as a string from the third stored query
								// parameter of the monitor.
								basic.addAttribute("timeout", (String)sch1.getQueryParameters().get(2));
								basic.addAttribute("monitorName", sch1.getScheduleName().split("-")[0]);
							}

							if (classid != 0) {
								Element monitor = monitors.addElement("monitor");
								String t = name;
								monitor.addAttribute("scheduleId", String.valueOf(sch.getScheduleId()));
								monitor.addAttribute("classID", names[1]);
								monitor.addAttribute("name", t);
								monitor.addAttribute("serviceName", names[names.length - 2]);
								monitor.addAttribute("instance", WizardMonitorUtil.getInstance(sch1));
								monitor.addAttribute("condition", String.valueOf(WizardMonitorUtil.getCondition(sch1)));
								monitor.addAttribute("threshold", WizardMonitorUtil.getThreshold(sch1));
								monitor.addAttribute("interval", String.valueOf(WizardMonitorUtil.getInterval(sch1)));
								monitor.addAttribute("unit", String.valueOf(sch1.getUnit()));
								String[] status = getMonitorCurrentStatus(sch1);
								monitor.addAttribute("currentValue", status[0]);
								monitor.addAttribute("status", status[1]);
								if (singlePassMode) {
									schs.add(sch1);
								}
							} else {
								schs.add(sch1);
							}
						}
					}
				}

				if (singlePassMode) {
					break;
				}
			}

			if (!Boolean.FALSE.equals(svcData.getValue())) {
				services.addAttribute("isError", "false");
				List<String> svcList = splitLines((String) svcData.getValue());
				this.appendServiceItems(svcList, services, schs);
			}

			// The instance and database lists are fetched last, and a failed instance fetch only
			// leaves the instance element empty.
			RmiResponse instanceData = this.fetchInstances(hostId, probeID);
			if (!Boolean.FALSE.equals(instanceData.getValue())) {
				List<String> instances = splitLines((String) instanceData.getValue());
				this.appendInstancesAndDatabases(instance, instances, hostId.longValue(), probeID);
			}
		} catch (Exception e) {
			root.addAttribute("isError", "true");
			root.addAttribute("errMessage", e.toString());
			_logger.error("View mssql monitors Error occurred:", e);
		}

		return doc.asXML();
	}

	/**
	 * Returns one monitor's condition, threshold, unit, interval and latest status. There is no
	 * try block, so a missing scheduleId, or an id that getScheduleById answers with null, throws
	 * out of the method.
	 */
	private String getServiceDataXml(HttpServletRequest req) {
		Document doc = createResponseDocument(req);
		Element root = doc.getRootElement();
		int scheduleId = Integer.parseInt(req.getParameter("scheduleId"));
		Element service = root.addElement("service");
		Monitor sch = getScheduleById(scheduleId);
		service.addAttribute("id", String.valueOf(sch.getScheduleId()));
		service.addAttribute("condition", String.valueOf(WizardMonitorUtil.getCondition(sch)));
		service.addAttribute("threshold", WizardMonitorUtil.getThreshold(sch));
		service.addAttribute("unit", String.valueOf(sch.getUnit()));
		service.addAttribute("interval", String.valueOf(WizardMonitorUtil.getInterval(sch)));
		String[] status = getMonitorCurrentStatus(sch);
		service.addAttribute("currentValue", status[0]);
		service.addAttribute("status", status[1]);
		return doc.asXML();
	}

	/**
	 * Produces a report over every monitor whose schedule name starts with monitorName and a dash.
	 * Each database row becomes a seven-value QueryParameter in the report's node array. A string
	 * map carries the split character, the sql_ prefix and per-class text from the "class" XML
	 * parameter, plus each monitor's condition, threshold, interval and status, keyed by schedule
	 * name and a suffix. Quick or view reports are generated at once through the ReportSchedule
	 * service; the rest are stored as scheduled reports.
	 */
	private String createQuickReportXml(HttpServletRequest req) {
		boolean singlePassMode = PerfGraphServlet.singlePassMode;
		Document doc = createResponseDocument(req);
		Element root = doc.getRootElement();
		root.addAttribute("isError", "false");

		try {
			Element basic = DocumentHelper.parseText(req.getParameter("basic")).getRootElement();
			Element classEle = DocumentHelper.parseText(req.getParameter("class")).getRootElement();
			String monitorName = basic.attributeValue("monitorName");
			new ArrayList();
			// quotes are doubled so the name stays inside the SQL literal
			String escapedName = monitorName == null ? null : monitorName.replace("'", "''");
			// The LIKE pattern is the name, a dash and %, so Prod matches Prod-0-A-12 but not
			// Production-0-A-12.
			RmiResponse ret = ReportDB.getMonitorData(" and pm_schedule.type_c=2000000 and pm_schedule.schedule_name_c LIKE '" + escapedName + "-" + "%' ORDER BY pm_schedule.schedule_name_c ASC");
			IQueryParameter[] qs = null;
			int index = 0;
			Map<String, String> map = new Hashtable();
			if (!Boolean.FALSE.equals(ret.getValue())) {
				map.put("spliter", "-");
				map.put("prefix", "sql_");
				// Rows are read by position: index 2 holds a constant code, index 3 the schedule
				// name and index 5 the schedule id as a string.
				ArrayList<IQueryParameter> list = (ArrayList)ret.getValue();
				qs = new IQueryParameter[list.size()];
				Iterator parameterIterator = list.iterator();

				while(parameterIterator.hasNext()) {
					IQueryParameter q = (IQueryParameter)parameterIterator.next();
					String scheduleName = (String)q.get(3);
					int scheduleId = Integer.parseInt((String)q.get(5));
					String[] names = scheduleName.split("-");
					String classId = names[1];
					String meets = classEle.attributeValue("sql_" + classId);
					// Only the first value seen per class is stored, and only when the class XML
					// has an attribute for it.
					if (map.get("sql_" + classId) == null && meets != null) {
						map.put("sql_" + classId, meets);
					}

					Monitor sch = this.getScheduleById(scheduleId);
					// Map keys join the schedule name and a suffix directly, e.g.
					// Prod-3-INST1-db1-Cache-12condition, and the condition is stored as operator
					// text from getCondition.
					map.put(scheduleName + "condition", getCondition(WizardMonitorUtil.getCondition(sch)));
					map.put(scheduleName + "threshold", WizardMonitorUtil.getThreshold(sch));
					map.put(scheduleName + "interval", String.valueOf(WizardMonitorUtil.getInterval(sch)));
					String[] status = getMonitorCurrentStatus(sch);
					map.put(scheduleName + "status", status[1]);
					QueryParameter parameter = new QueryParameter();
					parameter.add(q.get(0));
					parameter.add(q.get(1));
					parameter.add(q.get(2));
					// The inserted fourth value is the bundled string for the name of the constant
					// code in q.get(2). The parameter therefore holds q's values 0 to 2, that
					// string, and then q's values 3 to 5.
					parameter.add(Snippet.getBundledString(getConstantName(Integer.parseInt((String)q.get(2)))));
					parameter.add(q.get(3));
					parameter.add(q.get(4));
					parameter.add(q.get(5));
					qs[index++] = parameter;
					if (singlePassMode) {
						break;
					}
				}
			}

			// With no matching monitors or a failed query, the response returns with isError still
			// false and no act attribute.
			if (qs == null || qs.length == 0) {
				return doc.asXML();
			}

			ScheduleObject object = new ScheduleObject();
			boolean graph = "true".equals(req.getParameter("graph"));
			boolean detail = "true".equals(req.getParameter("table"));
			boolean warning = "true".equals(req.getParameter("warning"));
			// The three flags select the graph, detail table and warning sections, in that order.
			object.setContent(new boolean[]{graph, detail, warning});
			boolean isQuick = "true".equals(req.getParameter("isQuick"));
			String reportName = req.getParameter("reportName") == null ? "" : req.getParameter("reportName");
			String email = req.getParameter("email");
			object.setQuick(isQuick);
			boolean isView = "true".equals(req.getParameter("view"));
			object.setView(isView);
			// Scheduled reports take dateType and timeIndex. Quick reports need explicit from and
			// to times as longs, and a missing one throws NumberFormatException into the catch.
			if (!isQuick) {
				int dateType = Integer.parseInt(req.getParameter("dateType"));
				int timeIndex = Integer.parseInt(req.getParameter("timeIndex"));
				object.setSchedule(dateType, timeIndex);
				if (singlePassMode) {
					object.setStartDateTime(Long.parseLong(req.getParameter("from")));
					object.setEndDateTime(Long.parseLong(req.getParameter("to")));
				}
			} else {
				object.setStartDateTime(Long.parseLong(req.getParameter("from")));
				object.setEndDateTime(Long.parseLong(req.getParameter("to")));
			}

			object.setReportType((short)3);
			object.setNodeArray(qs);
			object.setScheduleName(reportName);
			object.setMails(email);
			// A quick or view-only report is generated synchronously. A viewed report exports the
			// returned JasperPrint to a PDF and answers act "view" with its file name. A quick
			// report that is not viewed is answered with act "send".
			if (isQuick || object.isView()) {
				Object[] params = new Object[]{object, map};
				String[] signature = new String[]{ScheduleObject.class.getName(), Map.class.getName()};
				ObjectName name = ObjectNameFactory.create("nMaster:service=ReportSchedule");
				RmiResponse sql = (RmiResponse)BootFinder.getServer().invoke(name, "getSqlReport", params, signature);
				if (Boolean.FALSE.equals(sql.getValue())) {
					root.addAttribute("isError", "true");
					root.addAttribute("errMessage", sql.getErrorMessage());
					if (!singlePassMode) {
						return doc.asXML();
					}
				}

				if (object.isView()) {
					root.addAttribute("act", "view");
					String filename = QuickReportServlet.exportAsPDF((JasperPrint)sql.getValue());
					root.addAttribute("fileName", filename);
					if (singlePassMode) {
						root.addAttribute("act", "send");
					}
				} else {
					root.addAttribute("act", "send");
				}

				if (!singlePassMode) {
					return doc.asXML();
				}
			}

			// Only reports that are neither quick nor view-only reach here; they go to
			// addScheduleReport, and a false result adds a failure message.
			root.addAttribute("act", "add");
			boolean ad = addScheduleReport(object);
			if (!ad) {
				root.addAttribute("isError", "true");
				root.addAttribute("errMessage", "Failed to schedule report.");
			}
		} catch (Exception e) {
			root.addAttribute("isError", "true");
			root.addAttribute("errMessage", e.toString());
			_logger.error("Quick report Error occurred:", e);
		}

		return doc.asXML();
	}

	/**
	 * Maps a stored condition code to its operator text, e.g. 1 gives >= and 8 gives <; any code
	 * outside 0 to 9 yields an empty string.
	 */
	public static String getCondition(int condition) {
		switch(condition) {
		case 0:
			return ">";
		case 1:
			return ">=";
		case 2:
			return "=";
		case 3:
			return "Contains";
		case 4:
			return "Between";
		case 5:
			return "Not Between";
		case 6:
			return "Not Contains";
		case 7:
			return "!=";
		case 8:
			return "<";
		case 9:
			return "<=";
		default:
			return "";
		}
	}

	/**
	 * Registers the schedule with the ReportDBScheduleProvider service through a JMX invoke. A
	 * returned id of -1, or any exception, counts as failure.
	 */
	public static boolean addScheduleReport(ScheduleObject schedule) {
		try {
			Object[] params = new Object[]{schedule};
			String[] signature = new String[]{RealSchedule.class.getName()};
			ObjectName name = ObjectNameFactory.create("nMaster:service=ReportDBScheduleProvider");
			RealSchedule sche = (RealSchedule)BootFinder.getServer().invoke(name, "addRealSchedule", params, signature);
			return sche.getScheduleId() != -1;
		} catch (Exception e) {
			_logger.error("MSSQL Servlet addSchedule Report:", e);
			return false;
		}
	}

	/**
	 * Fetches the whole id-to-name map from PMDBMonitorProvider on every call and looks up one
	 * code. It returns null when the map or the entry is missing or the call fails.
	 * createQuickReportXml calls it once per report row.
	 */
	public static String getConstantName(int code) {
		try {
			ObjectName name = ObjectNameFactory.create("nMaster:service=PMDBMonitorProvider");
			Map<Integer, String> map = (Map)BootFinder.getServer().invoke(name, "getConstantIdToName", null, null);
			return map == null ? null : map.get(code);
		} catch (Exception e) {
			_logger.error("Get constantName error:", e);
			return null;
		}
	}

	/**
	 * Builds chart XML as raw text: one tpclass element per classID among the monitors of the
	 * given monitorName and hostId. Each tpclass holds the graph XML that
	 * PerfGraphServlet.createPerfGraphXML gives for its monitors. Only names with more than two
	 * segments are considered. Errors are logged, and the closing tags are still appended.
	 */
	private String buildChartXml(HttpServletRequest req) {
		boolean singlePassMode = PerfGraphServlet.singlePassMode;
		StringBuffer xml = new StringBuffer();
		xml.append("<response action=\"").append(req.getParameter("action")).append("\">");
		xml.append("<chart>");

		try {
			Element basic = DocumentHelper.parseText(req.getParameter("basic")).getRootElement();
			String monitorName = basic.attributeValue("monitorName");
			String hostId = basic.attributeValue("hostId");
			List<Monitor> shs = this.getMssqlMonitors(this.getProbeId(req));
			List<Monitor> list = new ArrayList();
			Iterator monitorIterator = shs.iterator();

			while(monitorIterator.hasNext()) {
				Monitor monitor = (Monitor)monitorIterator.next();
				String[] nameParts = monitor.getScheduleName().split("-");
				if (nameParts.length > 2 && nameParts[0].equals(monitorName) && nameParts[nameParts.length - 1].equals(hostId)) {
					list.add(monitor);
				}

				if (singlePassMode) {
					break;
				}
			}

			Map<String, List<Monitor>> taps = this.groupByClassId(list);
			Iterator entryIterator = taps.entrySet().iterator();

			while(entryIterator.hasNext()) {
				Map.Entry<String, List<Monitor>> tap = (Map.Entry)entryIterator.next();
				List<Monitor> val = (List)tap.getValue();
				xml.append("<tpclass id=\"").append(tap.getKey()).append("\">");
				Iterator classMonitorIterator = val.iterator();

				while(classMonitorIterator.hasNext()) {
					Monitor sch = (Monitor)classMonitorIterator.next();
					// Only the schedule id is supplied; the null arguments and the "item" tag name
					// are passed through to PerfGraphServlet.
					xml.append(PerfGraphServlet.createPerfGraphXML(sch.getScheduleId(), null, null, null, null, null, null, "item"));
					if (singlePassMode) {
						break;
					}
				}

				xml.append("</tpclass>");
				if (singlePassMode) {
					break;
				}
			}
		} catch (Exception e) {
			_logger.error("Sql Chart Error Occurred:" + e);
		}

		xml.append("</chart></response>");
		return xml.toString();
	}

	/**
	 * Returns a two-element array of latest value and threshold state, defaulting to N/A and U
	 * when there is no result or anything fails, including a null monitor. It asks
	 * PMDBMonitorProvider for the results of the first host and first metric and takes the last
	 * list entry as the latest. An entry with error code E, in any case, gives status E and keeps
	 * the value N/A.
	 */
	private String[] getMonitorCurrentStatus(Monitor sch) {
		String currentValue = "N/A";
		String status = "U";
		String error = "E";

		try {
			int sid = sch.getScheduleId();
			long hostId = sch.getScheduleHost(0).getScheduleHostId();
			int resultTypeId = sch.getMetrics(0).getResultTypeId();
			long interval = sch.getPeriod();
			long end = (new Date()).getTime();
			// look back over the last five polling periods
			long start = end - 5L * interval;
			// With a period of 60000 and end at 1000000, start is 700000.
			ObjectName oName = ObjectNameFactory.create("nMaster:service=PMDBMonitorProvider");
			// The signature strings name primitive int and long, so the invoke selects the MBean
			// operation declared with primitive parameters while the arguments travel boxed.
			List<ProtocolQueryResult> PQR = (List)BootFinder.getServer().invoke(oName, "getQueryResult", new Object[]{sid, hostId, resultTypeId, start, end}, new String[]{Integer.TYPE.getName(), Long.TYPE.getName(), Integer.TYPE.getName(), Long.TYPE.getName(), Long.TYPE.getName()});
			if (!PQR.isEmpty()) {
				ProtocolQueryResult pqr = PQR.get(PQR.size() - 1);
				if (!"E".equalsIgnoreCase(pqr.getErrorCode())) {
					status = pqr.getThresholdState();
					currentValue = String.valueOf(pqr.getResultValue());
					if (PerfGraphServlet.singlePassMode) {
						status = "E";
					}
				} else {
					status = "E";
				}
			}
		} catch (Exception e) {
			_logger.error("getResultList, the exception=" + e);
		}

		return new String[]{currentValue, status};
	}

	/**
	 * Passing -1 always yields customerId -1 in getMssqlMonitors, whether or not the edition is
	 * MSP.
	 */
	private List<Monitor> getAllMssqlMonitors() {
		return this.getMssqlMonitors(-1L);
	}

	/**
	 * Returns null when the lookup throws, so callers that use the result directly need an
	 * existing id.
	 */
	private Monitor getScheduleById(int scheduleId) {
		try {
			ObjectName oName = ObjectNameFactory.create("nMaster:service=PMDBMonitorProvider");
			return (Monitor)BootFinder.getServer().invoke(oName, "getScheduleData", new Object[]{scheduleId}, new String[]{Integer.TYPE.getName()});
		} catch (Exception e) {
			_logger.error("get schedule Error:", e);
			return null;
		}
	}

	/**
	 * Loads all monitors of type 2000000 for one customer through PMDBMonitorProvider. In the MSP
	 * edition a non-zero probeID is used as the customer id; otherwise, or for probeID 0, -1 is
	 * sent. Failures are logged and give an empty list.
	 */
	private List<Monitor> getMssqlMonitors(long probeID) {
		List schs = new ArrayList();

		try {
			String signatureCondition = long.class.getName();
			long customerId = ServerPropertiesFile.isMspEdition() && probeID != 0L ? probeID : -1L;
			ObjectName oName = ObjectNameFactory.create("nMaster:service=PMDBMonitorProvider");
			schs = (List)BootFinder.getServer().invoke(oName, "getScheduleDataList", new Object[]{customerId, 2000000}, new String[]{signatureCondition, Integer.TYPE.getName()});
		} catch (Exception e) {
			_logger.error("get all mssql monitors Error:", e);
		}

		return (List<Monitor>)schs;
	}

	/**
	 * Matches by exact schedule name against the list from getAllMssqlMonitors; a null monitor
	 * throws at getScheduleName.
	 */
	private boolean isMonitorDuplicate(Monitor monitor) {
		boolean singlePassMode = PerfGraphServlet.singlePassMode;
		String sname = monitor.getScheduleName();
		Iterator monitorIterator = this.getAllMssqlMonitors().iterator();

		while(monitorIterator.hasNext()) {
			Monitor m = (Monitor)monitorIterator.next();
			String s = m.getScheduleName();
			if (sname.equals(s)) {
				return true;
			}

			if (singlePassMode) {
				break;
			}
		}

		return false;
	}

	private Document createResponseDocument(HttpServletRequest req) {
		Document doc = DocumentHelper.createDocument();
		// Every Document-based response starts from a response root carrying the request's action
		// attribute.
		doc.addElement("response").addAttribute("action", req.getParameter("action"));
		return doc;
	}

	/**
	 * StringTokenizer treats \r and \n each as a delimiter and skips empty tokens, so "a\r\n\r\nb"
	 * yields [a, b] and blank lines never become items.
	 */
	private List<String> splitLines(String string) {
		boolean singlePassMode = PerfGraphServlet.singlePassMode;
		List<String> listForSort = new ArrayList();
		StringTokenizer token = new StringTokenizer(string, "\r\n");

		while(token.hasMoreTokens()) {
			listForSort.add(token.nextToken());
			if (singlePassMode) {
				break;
			}
		}

		return listForSort;
	}

	/**
	 * A missing or non-numeric probeID parameter is logged and becomes -1; Long.parseLong(null)
	 * also throws NumberFormatException, so the one catch covers both cases.
	 */
	private long getProbeId(HttpServletRequest req) {
		long probeID = -1L;

		try {
			probeID = Long.parseLong(req.getParameter("probeID"));
		} catch (NumberFormatException e) {
			_logger.error("ProbeID number format exception:", e);
		}

		return probeID;
	}

	/**
	 * createMonitorFromRequest and getMonitorNamesXml both use this id, so new monitors and the
	 * host list refer to the same service constant.
	 */
	private short getServiceConstantId() {
		return MonitorHelper.getConstantId("MSSQL_SERVER").shortValue();
	}
}
