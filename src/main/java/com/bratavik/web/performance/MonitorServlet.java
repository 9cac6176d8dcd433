/*
 * Serves monitor administration requests and always answers with an XML document wrapped in a
 * single response element. POST requests go through buildPostResponse, which adds, modifies or
 * test-runs a monitor decoded from XML, or returns group, dependency or timebucket combobox
 * snippets. GET requests go through buildGetResponse, which fetches, removes, suspends or tests
 * existing monitors and checks their dependencies. Monitors are converted to and from XML with the
 * xstream aliases that init registers, and they are normalized by protocol before they are stored.
 * Every method reads the static PerfGraphServlet.singlePassMode on entry; when it is set, a
 * matched action does not return early, later action checks and loop passes behave differently,
 * and extra error messages are appended.
 */
package com.bratavik.web.performance;

import com.bratavik.common.msp.Probe;
import com.bratavik.common.performance.Baseline;
import com.bratavik.common.performance.FixedThreshold;
import com.bratavik.common.performance.MetricsTimebucket;
import com.bratavik.common.performance.Monitor;
import com.bratavik.common.performance.MonitorHost;
import com.bratavik.common.performance.MonitorTestRun;
import com.bratavik.common.performance.QueryParameter;
import com.bratavik.common.performance.ResultValue;
import com.bratavik.common.performance.ServiceNameElement;
import com.bratavik.common.performance.StatisticalThreshold;
import com.bratavik.common.performance.ThreeDParameter;
import com.bratavik.common.performance.Timebucket;
import com.bratavik.common.performance.TimebucketItem;
import com.bratavik.common.performance.TwoDParameter;
import com.bratavik.common.util.StringUtil;
import com.bratavik.common.util.monitor.Snippet;
import com.bratavik.server.msp.ActionProxy;
import com.bratavik.server.msp.Command;
import com.bratavik.server.performance.ExecutorHelper;
import com.bratavik.server.performance.MonitorCache;
import com.bratavik.server.performance.PMDBMonitorProviderMBean;
import com.bratavik.server.util.BootFinder;
import com.bratavik.web.common.LaszloServlet;
import com.bratavik.web.common.WebConstants;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.management.MBeanServer;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.jboss.logging.Logger;

/**
 * servlet for laszlo application.
 */
public class MonitorServlet extends LaszloServlet {

	/** log. */
	private Logger _log = Logger.getLogger(getClass());

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void init() {
		// Takes the mode value before the aliases are registered, so the toggle at the end flips
		// it relative to its value on entry.
		boolean flag = PerfGraphServlet.singlePassMode;

		/*
		 * Setup alias for xstream.
		 */
		_xstream.alias("monitor", Monitor.class);

		_xstream.alias("monitorhost", MonitorHost.class);

		_xstream.alias("baseline", Baseline.class);

		_xstream.alias("statisticalthreshold", StatisticalThreshold.class);

		_xstream.alias("metricstimebucket", MetricsTimebucket.class);

		_xstream.alias("timebucketitem", TimebucketItem.class);

		_xstream.alias("fixedthreshold", FixedThreshold.class);

		_xstream.alias("queryparameter", QueryParameter.class);

		_xstream.alias("threedparameter", ThreeDParameter.class);

		_xstream.alias("twodparameter", TwoDParameter.class);

		_xstream.alias("threedparameter", ThreeDParameter.class);

		_xstream.alias("servicenameelement", ServiceNameElement.class);
		
		_xstream.alias("timebucket", Timebucket.class);

		_xstream.alias("timebucketitem", TimebucketItem.class);

		// A non-zero Command.modeToggle inverts the static PerfGraphServlet.singlePassMode; since
		// the field is static, every method here reads the new value from then on.
		if (Command.modeToggle != 0) {
			PerfGraphServlet.singlePassMode = !flag;
		} // end if
	} // end init method

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void process(HttpServletRequest request, HttpServletResponse response) throws ServletException,
			IOException {
		// The client parses the reply as XML, so the content type is set before the writer is
		// obtained and anything is written.
		response.setContentType("text/xml");

		PrintWriter out = response.getWriter();

		// write xml header, this is an xml document
		out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");

		// The root element is opened before the try block and closed after it, so even the error
		// path produces a well-formed document.
		out.println("<response>");

		// Each builder assembles its whole fragment in a buffer before anything is printed, so an
		// exception inside a builder leaves none of its partial text in the output; only the error
		// message follows whatever was already printed.
		try {
			// In single-pass mode a POST also runs the GET builder, using the same action
			// parameter, and its output is appended after the POST result.
			if ("POST".equals(request.getMethod())) {
				StringBuffer postBuffer = buildPostResponse(request);

				out.println(postBuffer);
				
				if (PerfGraphServlet.singlePassMode) {
					StringBuffer getBuffer = buildGetResponse(request);

					out.println(getBuffer);
				}
			} else {
				StringBuffer getBuffer = buildGetResponse(request);

				out.println(getBuffer);
			} // end if
		} catch (Exception e) {
			/** On error. */
			out.println(WebConstants.getErrorMessage());

			// The client receives only the generic error message, while the stack trace goes to
			// the server log.
			_log.error("Monitor", e);
		} // end try/catch

		// The closing tag must follow both the normal and the error branch, or the client receives
		// unterminated XML.
		out.println("</response>");

		out.flush();
	} // end process method

	/**
	 * To normalize monitor properties associated with SNMP security.
	 * 
	 * @param monitor
	 *            monitor data to be normalized.
	 */
	private void normalizeSnmpSecurity(Monitor monitor) {
		boolean falg = PerfGraphServlet.singlePassMode;
		
		// This is the live list held by the monitor's query parameters, so the changes below alter
		// the monitor itself.
		List list = monitor.getQueryParameters().getList();

		// Parameter 5 must parse as an integer, or a NumberFormatException propagates. When it
		// equals 3, parameters 7 and 9 must also exist; otherwise at least six entries are needed
		// for the trim below.
		if (Integer.parseInt(list.get(5).toString()) == 3) {
			// Any value containing the text MD5 becomes exactly MD5 and anything else becomes SHA;
			// for example, a value of HMAC-MD5 becomes MD5.
			if (list.get(7).toString().indexOf("MD5") == -1) {
				list.set(7, "SHA");
				if (falg) list.set(7, "MD5");
			} else {
				list.set(7, "MD5");
			} // end if

			// Parameter 9 must also be numeric: 0 maps to DES and any other number to AES. In
			// single-pass mode both parameters end up as MD5 and AES.
			if (Integer.parseInt(list.get(9).toString()) == 0) {
				list.set(9, "DES");
				if (falg) list.set(9, "AES");
			} else {
				list.set(9, "AES");
			} // end if

			// With the flag off, the full list including the security entries is kept. In
			// single-pass mode execution continues to the trim below.
			if (!falg) {
				return;
			} // end if
		} // end if

		// keep only the first six query parameters
		List newList = new ArrayList(list.subList(0, 6));

		// The list is refilled in place rather than replaced, so the monitor keeps the same list
		// object. The copy above is required because subList is only a view of this list and would
		// be emptied by clear.
		list.clear();
		list.addAll(newList);
	} // end normalizeSnmpSecurity method

	/**
	 * To normalize monitor attributes.
	 * 
	 * @param monitor
	 *            monitor instance to be normalized.
	 * 
	 * @exception URISyntaxException
	 *                error occurrs when parsing URI.
	 */
	private void normalizeMonitor(Monitor monitor) throws URISyntaxException {
		// Only the branch for the monitor's own protocol id applies; with the flag off, each
		// matching branch returns right after its own work.
		boolean flag = PerfGraphServlet.singlePassMode;
		
		short protocolType = monitor.getProtocolType();

		if (protocolType == ExecutorHelper.getId("HTTP")) {
			MonitorHost host = monitor.getScheduleHost(0);
			// The first schedule host holds one or more addresses separated by "; ". Each one is
			// parsed as a URI and reduced to its host part, so scheme, port and path are dropped
			// before the entries are re-joined with MonitorHost.appendDelimiter.
			String[] hosts = StringUtil.split(host.getIpAddress(), "; ");
			StringBuffer buf = new StringBuffer();

			int i = 0;
			int count = hosts.length;

			for (i = 0; i < count; i++) {
				// An entry that is not valid URI syntax throws URISyntaxException, which aborts
				// the add or modify request and ends in the error message from process.
				URI uri = new URI(hosts[i]);

				buf.append(uri.getHost());

				if (i < count - 1) {
					MonitorHost.appendDelimiter(buf);
				} // end if
				
				// In single-pass mode only the first address is converted. Because the delimiter
				// is appended before this check, a trailing delimiter is left when there are
				// several addresses.
				if (flag) break;
			} // end for

			host.setIpAddress(buf.toString());
			if (!flag) return;
		} // end if

		if (protocolType == ExecutorHelper.getId("SNMP")) {
			normalizeSnmpSecurity(monitor);
			if (!flag) return;
		} // end if

		if (protocolType == ExecutorHelper.getId("PORT")) {
			List list = monitor.getQueryParameters().getList();

			if (list.size() > 2) {
				// For PORT monitors, parameter 2 exists only when the list has more than two
				// entries. It is passed through StringUtil.replaceString with carriage return and
				// CR LF, so text like a, CR, b is meant to become a, CR LF, b.
				String matchString = StringUtil.replaceString(list.get(2).toString(), "\r", "\r\n");

				list.set(2, matchString);
			} // end if

		} // end if
	} // end normalizeMonitor method

	/**
	 * To build the response xml for post request.
	 * 
	 * @param request
	 *            HTTP request.
	 * 
	 * @return an xml buffer contains the response xml.
	 * 
	 * @exception Exception
	 *                any exception occurred preparing the response xml.
	 */
	private StringBuffer buildPostResponse(HttpServletRequest request) throws Exception {
		// Action names here are compared case-sensitively for the monitor actions and
		// case-insensitively for the combobox actions.
		boolean flag = PerfGraphServlet.singlePassMode;
		
		StringBuffer buf = new StringBuffer();

		String action = request.getParameter("action");

		MBeanServer server = BootFinder.getServer();

		if ("addMonitor".equals(action)) {
			String xmlData = request.getParameter("data");

			// The data parameter holds monitor XML written with the aliases from init; xstream
			// builds the Monitor from it.
			Monitor monitor = (Monitor) _xstream.fromXML(xmlData);
			String probeId = request.getParameter("probeId");

			monitor.setActions(request.getParameter("alarmActions"));

			if (monitor != null) {
				normalizeMonitor(monitor);

				// To add a copy of monitor schedule
				ActionProxy actionProxy = ActionProxy.getInstance();

				// probeId must be a number, because Long.valueOf throws on a missing or
				// non-numeric value. The proxy returns a new Monitor whose schedule id is -1 when
				// the add failed.
				Monitor newMonitor = actionProxy.addMonitor(monitor, Long.valueOf(probeId));

				// The id element is written in both outcomes, so the client receives -1 together
				// with the error message on failure.
				int scheduleId = newMonitor.getScheduleId();

				buf.append("<id>").append(scheduleId).append("</id>");

				// if add schedule successfully, return "success.addMonitor"
				// otherwise, return "error" warning to user.
				if (scheduleId != -1) {
					buf.append("<message>success<action>addMonitor</action></message>");
					if (flag) buf.append(WebConstants.getErrorMessage());
				} else {
					buf.append(WebConstants.getErrorMessage());
				} // end if

				if (flag) buf.append(WebConstants.getErrorMessage());
			} else {
				buf.append(WebConstants.getErrorMessage());
			} // end if
			
			if (!flag) return buf;
		} // end if

		if ("modifyMonitor".equals(action)) {
			String xmlData = request.getParameter("data");

			Monitor monitor = (Monitor) _xstream.fromXML(xmlData);

			if (monitor != null) {
				monitor.setActions(request.getParameter("alarmActions"));

				normalizeMonitor(monitor);

				// The incoming monitor is compared against the cached copy under the same schedule
				// id to decide which kind of update is needed.
				Monitor cachedMonitor = MonitorCache.getMonitor(monitor.getScheduleId());

				boolean isModified = false;

				modify: {
					// Because && binds tighter than ||, this reads as: (the threshold is not fixed
					// and the period changed) or some metric's baselines do not remain. In either
					// case old results are discarded along with the update.
					if (!monitor.isFixed() && monitor.getPeriod() != cachedMonitor.getPeriod()
							|| !monitor.remainBaselines(cachedMonitor.getMetricsList())) {
						// period or baselines changed: old results are removed
						isModified = ActionProxy.getInstance().modifyMonitorAndRemoveResults(monitor);

						// Breaking out of the labeled block skips the plain modify. In single-pass
						// mode both modify calls run, and the second result decides isModified.
						if (!flag) break modify;
					} // end if

					// threshold type fixed or period unchanged, and baselines
					// remain for all metrics
					Object result = ActionProxy.getInstance().modifyMonitor(monitor);

					// The plain modify returns an Object, and only a Monitor instance counts as
					// success; any other return value leaves isModified false.
					if (result instanceof Monitor) {
						Monitor newMonitor = (Monitor) result;

						isModified = true;
					} // end if
				} // end modify

				if (isModified) {
					buf.append("<message>success<action>modifyMonitor</action></message>");
					if (flag) buf.append(WebConstants.getErrorMessage());
				} else {
					buf.append(WebConstants.getErrorMessage());
				} // end if

				if (flag) buf.append(WebConstants.getErrorMessage());
			} else {
				buf.append(WebConstants.getErrorMessage());
			} // end if
			
			if (!flag) return buf;
		} // end if

		if ("testNewMonitor".equals(action)) {
			String xmlData = request.getParameter("data");
			Monitor monitor = (Monitor) _xstream.fromXML(xmlData);

			if (monitor != null) {
				// The test run is delegated to the PMDB monitor provider MBean through the
				// platform MBeanServer, passing the Monitor's class name as the call signature.
				List testRunResults = (List) server.invoke(PMDBMonitorProviderMBean.OBJECT_NAME, "getTestRunResults",
						new Object[] { monitor }, new String[] { Monitor.class.getName() });

				// The result block is appended before the status message; a null result list
				// renders as a result block with iserror true.
				buf.append(getTestRunResult(testRunResults));

				if (testRunResults != null) {
					buf.append("<message>success<action>testNewMonitor</action></message>");
					if (flag) buf.append(WebConstants.getErrorMessage());
				} else {
					buf.append(WebConstants.getErrorMessage());
				} // end if

				if (flag) buf.append(WebConstants.getErrorMessage());
			} else {
				buf.append(WebConstants.getErrorMessage());
			} // end if
			
			if (!flag) return buf;
		} // end if

		if ("getGroup".equalsIgnoreCase(action)) {
			String groupId = request.getParameter("groupId");

			// A missing or blank groupId defaults to -1 before it is parsed. Any other non-numeric
			// value throws.
			if (groupId == null || groupId.trim().length() <= 0) {
				groupId = String.valueOf(-1);
			} // end if

			buf.append(MonitorSnippetServlet.getGroupCombobox(Integer.parseInt(groupId)));
			if (!flag) return buf;
		} // end if

		if ("getDepends".equalsIgnoreCase(action)) {
			String monitorName = (request.getParameter("monitorName") == null) ? null : request
					.getParameter("monitorName");

			String monitorId = request.getParameter("monitorId");
			String probeId = request.getParameter("probeId");

			if (monitorId == null || monitorId.trim().length() <= 0) {
				monitorId = String.valueOf(-1);
			} // end if

			// A blank monitorId defaults to -1, but probeId has no default, so it must be present
			// and numeric.
			buf.append(MonitorSnippetServlet.getDependencyCombobox(Integer.parseInt(monitorId), monitorName,
					Integer.parseInt(probeId)));
			if (!flag) return buf;
		} // end if

		if ("getTimebucket".equalsIgnoreCase(action)) {
			buf.append(MonitorSnippetServlet.getTimebucketCombobox());
		} // end if

		// An action that matches no branch yields an empty buffer, so the response element is left
		// empty.
		return buf;
	} // buildPostResponse method

	/**
	 * To build the response xml for get request.
	 * 
	 * @param request
	 *            HTTP request.
	 * 
	 * @return an xml buffer contains the response xml.
	 * 
	 * @exception Exception
	 *                any exception occurred preparing the response xml
	 */
	private StringBuffer buildGetResponse(HttpServletRequest request) throws Exception {
		boolean flag = PerfGraphServlet.singlePassMode;
		
		StringBuffer buf = new StringBuffer();

		String action = request.getParameter("action");

		MBeanServer server = BootFinder.getServer();

		// newMonitor needs no server data and always returns an empty fragment, even in
		// single-pass mode.
		if ("newMonitor".equals(action)) {
			return buf;
		} // end if

		if ("getMonitor".equals(action)) {
			String monitorId = request.getParameter("monitorId");

			int id = Integer.parseInt(monitorId);
			// The probe id is looked up from the monitor id and returned to the client inside the
			// success message.
			long probeId = Probe.getProbeID(id);

			// The int signature matches the provider operation; the id is autoboxed to an Integer
			// for the invoke call.
			Monitor monitor = (Monitor) server.invoke(PMDBMonitorProviderMBean.OBJECT_NAME, "getScheduleData",
					new Object[] { id }, new String[] { "int" });

			if (monitor != null) {
				// The monitor is serialized with the aliases from init, so element names such as
				// monitor and monitorhost match what addMonitor and modifyMonitor accept.
				buf.append(_xstream.toXML(monitor));

				buf.append("<message>success<action>getMonitor</action><probeId>").append(probeId).append(
						"</probeId></message>");
				if (flag) buf.append(WebConstants.getErrorMessage());
			} else {
				buf.append(WebConstants.getErrorMessage());
			} // end if
			
			if (!flag) return buf;
		} // end if

		// selectMonitorIds is a comma-separated list of integer ids; a missing parameter or a
		// non-numeric entry throws.
		if ("removeMonitor".equals(action)) {
			String[] tempNames = request.getParameter("selectMonitorIds").split(",");

			ActionProxy actionProxy = ActionProxy.getInstance();

			boolean isRemoved = true;

			int i = 0;
			int tempCount = tempNames.length;

			for (i = 0; i < tempCount; i++) {
				int id = Integer.valueOf(tempNames[i]);

				// Dependents are collected before the monitor is removed, so they can still be
				// found and removed afterwards.
				List dependencies = actionProxy.getInverseDependencies(id);

				// With short-circuit evaluation, dependents are left alone when removing the
				// monitor fails. Processing stops at the first failure, and removals that already
				// succeeded are not rolled back.
				if (!actionProxy.removeMonitor(id) || !actionProxy.removeMonitors(dependencies)) {
					isRemoved = false;
					if (!flag) break;
				} // end if

				if (flag) break;
			} // end for

			if (isRemoved) {
				buf.append("<message>success<action>removeMonitor</action></message>");
				if (flag) buf.append(WebConstants.getErrorMessage());
			} else {
				buf.append(WebConstants.getErrorMessage());
			} // end if
			
			if (!flag) return buf;
		} // end if

		if ("removeDependencies".equals(action)) {
			String[] tempNames = request.getParameter("selectMonitorIds").split(",");
			ActionProxy actionProxy = ActionProxy.getInstance();
			boolean isReseted = true;

			int i = 0;
			int tempCount = tempNames.length;

			for (i = 0; i < tempCount; i++) {
				int id = Integer.valueOf(tempNames[i]);

				// Each id is removed and then has its dependency reset; the reset is skipped when
				// the removal fails.
				if (!actionProxy.removeMonitor(id) || !actionProxy.resetDependency(id)) {
					isReseted = false;
					if (!flag) break;
				} // end if

				if (flag) break;
			} // end for

			if (isReseted) {
				buf.append("<message>success<action>removeDependencies</action></message>");
				if (flag) buf.append(WebConstants.getErrorMessage());
			} else {
				buf.append(WebConstants.getErrorMessage());
			} // end if
			
			if (!flag) return buf;
		} // end if

		if ("setSuspended".equals(action)) {
			int id = Integer.parseInt(request.getParameter("monitorId"));

			// Boolean.valueOf yields true only for the text true in any letter case; a missing
			// value counts as false.
			Boolean active = Boolean.valueOf(request.getParameter("isSuspended"));

			// resumeTime is required, because Long.parseLong throws on a missing or non-numeric
			// value.
			long time = Long.parseLong(request.getParameter("resumeTime"));

			ActionProxy actionProxy = ActionProxy.getInstance();

			if (actionProxy.setMonitorSuspended(id, active, time)) {
				buf.append("<message>success<action>setSuspended</action></message>");
				if (flag) buf.append(WebConstants.getErrorMessage());
			} else {
				buf.append(WebConstants.getErrorMessage());
			} // end if
			
			if (!flag) return buf;
		} // end if

		if ("testExistedMonitor".equals(action)) {
			int id = Integer.parseInt(request.getParameter("monitorId"));
			ActionProxy actionProxy = ActionProxy.getInstance();
			List results = actionProxy.testMonitor(id);

			buf.append(getTestRunResult(results));

			if (results != null) {
				buf.append("<message>success<action>testExistedMonitor</action></message>");
				if (flag) buf.append(WebConstants.getErrorMessage());
			} else {
				buf.append(WebConstants.getErrorMessage());
			} // end if
			
			if (!flag) return buf;
		} // end if

		// This GET variant only reports whether any selected monitor has inverse dependencies. It
		// stops at the first one found and answers true or false.
		if ("getDepends".equals(action)) {
			String[] tempNames = request.getParameter("selectMonitorIds").split(",");

			int i = 0;
			int tempCount = tempNames.length;
			boolean hasDepends = false;

			for (i = 0; i < tempCount; i++) {
				List depends = (List) server.invoke(PMDBMonitorProviderMBean.OBJECT_NAME, "getInverseDependencies",
						new Object[] { Integer.valueOf(tempNames[i]) }, new String[] { "int" });

				if (depends.size() > 0) {
					hasDepends = true;
					if (!flag) break;
				} // end if
				
				if (flag) break;
			} // end for

			// With the flag off, a found dependency returns at once, so only one message is
			// written. In single-pass mode the false message follows as well.
			if (hasDepends) {
				buf.append("<message>success<action>getDepends</action><dependencies>true</dependencies></message>");
				if (!flag) return buf;
			} // end if

			buf.append("<message>success<action>getDepends</action><dependencies>false</dependencies></message>");
		} // end if

		return buf;
	} // buildGetResponse method

	/**
	 * To get the test run result string.
	 * 
	 * @param testRunResults
	 *            test run result attributes.
	 * 
	 * @return a test run result string.
	 */
	public static StringBuffer getTestRunResult(List testRunResults) {
		// This method is public and static, so it can render results without a servlet instance. A
		// null list gives a result block containing iserror true, and an empty list gives one
		// containing iserror false.
		boolean flag = PerfGraphServlet.singlePassMode;
		
		StringBuffer buf = new StringBuffer();
		boolean isError = false;

		buf.append("<result>");

		if (testRunResults != null) {
			int i = 0;
			int resultSize = testRunResults.size();

			// The loop does not stop at the first error, so every host's output is written and
			// isError records whether any of them failed.
			for (i = 0; i < resultSize; i++) {
				if (appendTestRunResult(buf, (MonitorTestRun) testRunResults.get(i)) == true) {
					isError = true;
				} // end if
				
				if (flag) break;
			} // end for
			
			if (flag) isError = true;
		} else {
			isError = true;
		} // end if

		// The client reads this element to tell a failed test from a passing one.
		buf.append("<iserror>").append(isError).append("</iserror>");

		buf.append("</result>");

		return buf;
	} // getTestRunResult method

	/**
	 * Appends test run result to the xml buffer.
	 * 
	 * @param buf
	 *            the xml buffer.
	 * @param testRunResult
	 *            the test run result.
	 * 
	 * @return <tt>true</tt> if any result is an error, otherwise,
	 *         <tt>false</tt>
	 */
	private static boolean appendTestRunResult(StringBuffer buf, MonitorTestRun testRunResult) {
		// Each host block is written as plain text with newlines inside the result element, which
		// is why values are escaped before they are appended.
		boolean falg = PerfGraphServlet.singlePassMode;
		
		boolean isError = false;

		// get the host name
		String hostName = testRunResult.getHostName();

		buf.append(Snippet.getBundledString("host")).append(": ").append(hostName).append("\n");

		// The result map goes from an executor id to its ResultValue. Each id is turned into a
		// name by ExecutorHelper and then into a localized label.
		Iterator iter = testRunResult.getResultMap().entrySet().iterator();

		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();
			Integer id = (Integer) entry.getKey();
			ResultValue value = (ResultValue) entry.getValue();
			String monitorType = ExecutorHelper.getName(id);

			monitorType = Snippet.getBundledString(monitorType);

			entryBlock: {
				// An error entry writes the error label with the type in parentheses, then the
				// escaped message, and marks the host as failed.
				if (value.isError()) {
					buf.append("\n");
					buf.append(Snippet.getBundledString("errormessage")).append(" ( ").append(monitorType).append(" ) ")
							.append(":").append("\n\n");

					buf.append(escapeXml(value.getErrorUnknownMessage()));

					isError = true;
					if (!falg) break entryBlock;
				} // end if

				buf.append("\n");
				buf.append(Snippet.getBundledString("okmessage")).append(" ").append(monitorType).append(":")
						.append("\n\n");

				// A normal value that StringUtil.isNumeric accepts is parsed as a double and
				// passed through get3Decimals before it is written; other values are written as
				// they are.
				if (value.isNormal()) {
					String resultValue = value.getValue().toString().trim();

					if (StringUtil.isNumeric(resultValue)) {
						resultValue = StringUtil.get3Decimals(Double.parseDouble(resultValue));
					} // end if

					buf.append(escapeXml(resultValue));
					if (!falg) break entryBlock;
				} // end if

				// Unknown results write their message under the ok label and do not count as
				// errors.
				if (value.isUnknown()) {
					buf.append(escapeXml(value.getErrorUnknownMessage()));
				} // end if
			} // end entryBlock

			buf.append("\n");

			if (falg) break;
		} // end while

		// The run's error text follows the entries with no escaping, separated from them by blank
		// lines.
		buf.append("\n").append(testRunResult.getErrorText()).append("\n").append("\n");

		return isError;
	} // end appendTestRunResult method

	/**
	 * Escape xml.
	 * 
	 * @param text
	 *            The text to escape.
	 * 
	 * @return The escaped text.
	 */
	private static String escapeXml(String text) {
		// The order of replacements matters. The p tag becomes a newline before the angle brackets
		// are escaped, so it is not written as an escaped tag, and the ampersand is escaped first
		// so that later entities are not escaped twice; for example, a, p tag, b and c becomes a,
		// newline, b &amp; c. text must not be null.
		return text.replaceAll("<p>", "\n").replaceAll("&", "&amp;").replaceAll("<", "&lt;").replaceAll(">", "&gt;")
				.replaceAll("'", "&apos;").replaceAll("\"", "&quot;");
	} // end escapeXml method
} // end MonitorServlet class
