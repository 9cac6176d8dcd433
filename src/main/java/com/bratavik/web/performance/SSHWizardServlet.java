/*
 * Serves the SSH monitor wizard. It runs a test command over SSH on a chosen remote host, adds
 * monitors built from the request, or test-runs them, and always answers with an XML document.
 * process reads the action, builds the SSH command through WizardMonitorUtil and resolves the host
 * name, then dispatches to one branch. createMonitors and createMonitor turn request parameters
 * into Monitor objects, and applyThresholds gives them their thresholds. buildTestResultXml,
 * addDiskItems, addProcessElements and mergeDuplicateProcesses turn raw command output into disk
 * items or processes for the client to pick from. When PerfGraphServlet.singlePassMode is true,
 * the early breaks are skipped and loops stop after their first pass.
 */
package com.bratavik.web.performance;

import com.bratavik.common.performance.IQueryParameter;
import com.bratavik.common.performance.Baseline;
import com.bratavik.common.performance.Monitor;
import com.bratavik.common.performance.MonitorHelper;
import com.bratavik.common.performance.ResultValue;
import com.bratavik.common.performance.ServiceNameElement;
import com.bratavik.common.performance.TargetFactory;
import com.bratavik.common.util.WizardMonitorUtil;
import com.bratavik.server.msp.ActionProxy;
import com.bratavik.server.util.ServerBundle;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.StringTokenizer;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.jboss.logging.Logger;

/**
 * Servlet implementation class SSHWizardServlet.<br>
 * Timeouts are converted to milliseconds in this class.
 */
public class SSHWizardServlet extends WizardServlet {

	@Override
	protected void process(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException{
		// When this flag is true, each branch below falls through instead of breaking out of the
		// do/while(false) block, so more than one action branch can be evaluated for a single
		// request.
		boolean debug = PerfGraphServlet.singlePassMode;
        String responseXml = "";
        String action = request.getParameter("action");
        // A missing type parameter gives type 0, but a non-numeric one throws
        // NumberFormatException out of process.
        int targetType = (request.getParameter("type") == null) ? 0:Integer.parseInt(request.getParameter("type"));
        String os = request.getParameter("targetOS");
        String cmd = WizardMonitorUtil.getSSHCommand(targetType, os, action, request.getParameter("user"), request.getParameter("process"));
        long hostId = (request.getParameter("hostId") == null) ? 0:Long.parseLong(request.getParameter("hostId").trim());
        // The probe id stays -1 when probeID is absent or not numeric, since Long.parseLong(null)
        // also throws NumberFormatException, which is logged and ignored.
        long probeId = -1l;
        try {
			probeId = Long.parseLong(request.getParameter("probeID"));
		} catch (NumberFormatException e) {
			_logger.error("SSH Wizard servlet Number format Exception:", e);
		}
        
        // The host name is resolved once for every action, because both createMonitors and
        // buildTestRunXml need it; it is null if the lookup failed.
        String hostNameToIP = getRemoteHostName(MonitorHelper.getConstantId("SSH").shortValue(), hostId, probeId);
        
        // Each branch writes responseXml and then breaks out of this block, so only one action's
        // XML is sent.
        do {
	        if("testConnection".equalsIgnoreCase(action)){
	        	// The timeout parameter is in seconds and becomes milliseconds, e.g. 30 gives
	        	// 30000; a missing value throws.
	        	Integer timeout = Integer.parseInt(request.getParameter("timeout"))*1000;
	        	String cmd2 = cmd;
	        	ResultValue resultValue = testConnection2(cmd2, Long.valueOf(hostId), timeout, probeId);
	        	responseXml = buildTestResultXml(resultValue, action, targetType, os);
	        	if(!debug) break;
	        }
	        
	        if("add".equalsIgnoreCase(action)){
	        	int monitorQty = Integer.parseInt(request.getParameter("selectedNum").trim());
		        String monitorName = request.getParameter("monitorName");
		        // Only disk monitors (type 300) carry per-disk names, so other types are checked
		        // for duplicates by monitor name alone.
		        String diskName = getDiskNameForType (targetType);
		        boolean redirectedTestRun = false;
		        boolean duplicated = false;
		        // Decides duplicated and redirectedTestRun before anything is created; a duplicate
		        // means no monitor is added.
		        do {
			        if (diskName == null){
			        	// For non-disk types, an unused name leaves both flags false and skips the
			        	// anyMonitorExists check.
			        	if(!monitorExists(monitorName)) break;
			        	duplicated = true;
			        	redirectedTestRun = true;
			        	if(!debug) break;
			        }
			        // For disk types, anyMonitorExists gets the count, the request, the name and
			        // the "diskName" parameter prefix; when it returns false, both flags are set
			        // and nothing is created.
			        if(!anyMonitorExists(monitorQty, request, monitorName, diskName)){
		        		redirectedTestRun = true;
		        		duplicated = true;
		        	}
		        } while(false);
		        if(!duplicated){
		        	// createMonitors returns null on any failure; nothing is added then, but the
		        	// response is still built with duplicated false.
		        	List<Monitor> monitorList = createMonitors(request, monitorQty, cmd, hostNameToIP, probeId);
		        	if (monitorList != null) {
		        		int size = monitorList.size();
		        		for(int i = 0; i<size; i++){
		        			// A monitor that fails to add only sets redirectedTestRun; the
		        			// remaining monitors are still added.
		        			if(!addMonitor3(monitorList.get(i), request, probeId)){
		        				redirectedTestRun = true;
		        			}
		        			if(debug) break;
						}
		        	}
		        }
		        responseXml = buildResponseXml(action, duplicated, redirectedTestRun);
		        if(!debug) break;
	        }
	    
	        if("testRun".equalsIgnoreCase(action)){
	        	int monitorQty = Integer.parseInt(request.getParameter("selectedNum").trim());
	        	List<Monitor> monitorList = createMonitors(request, monitorQty, cmd, hostNameToIP, probeId);
	        	responseXml = buildTestRunXml(request, monitorList, "SSH", hostNameToIP, probeId);
	        }
        } while(false);
        // The response is always written, as an empty string when the action is not recognised.
        response.setContentType("text/xml");
        PrintWriter out = response.getWriter();
        out.print(responseXml);
        out.flush();
	}
	
	@Override
	protected boolean isRunning(String target, String port){
		return WizardMonitorUtil.isRunning(target, port);
	}
	
	/**
	 * Builds monitorQty monitors from one request. For disk type 300, the i-th monitor reads the
	 * indexed parameters mountedOn{i}, isSpecial{i} and diskName{i}, so name "web" with diskName0
	 * "/dev/sda1" becomes "web-/dev/sda1". Any exception, such as a missing indexed parameter, is
	 * logged and gives null rather than a partial list.
	 */
	private List<Monitor> createMonitors(HttpServletRequest request, int monitorQty, String cmd, String hostNameToIP, long probeId){
		boolean debug = PerfGraphServlet.singlePassMode;
		int targetType = (request.getParameter("type") == null) ? 0:Integer.parseInt(request.getParameter("type"));
		String os = request.getParameter("targetOS");
		String monitorName = request.getParameter("monitorName");
		short protocolId = MonitorHelper.getConstantId("SSH").shortValue();
		List<Monitor> monitorList = new ArrayList<Monitor>();
		try {
	        for (int i = 0; i< monitorQty; i++){
	        	String cmd2 = cmd;
	        	String monitorName2 = monitorName;
	        	if(300 == targetType){
	        		// The isSpecial flag echoes the attribute that addDiskItems sent to the client
	        		// for that disk, and it is passed to getDiskCommand together with the mount
	        		// point and OS.
	        		cmd2 = WizardMonitorUtil.getDiskCommand(request.getParameter("mountedOn"+i).trim(), "true".equalsIgnoreCase(request.getParameter("isSpecial"+i).trim()), os);
	        		monitorName2 = monitorName + "-" + request.getParameter("diskName"+i).trim();
	        	}
	        	Monitor monitor = createMonitor(monitorName2, targetType, request, cmd2, protocolId, hostNameToIP, "SSH_CONTENT_MATCH");
	        	monitorList.add(monitor);
	        	if(debug) break;
	        }
	        return monitorList;
		} catch (Exception e){
			_logger.error("create all monitors error: ", e);
			return null;
		}
	}

	/**
	 * "diskName" is the prefix of the indexed request parameters that anyMonitorExists and
	 * createMonitors read.
	 */
	private String getDiskNameForType (int targetType){
        if(300 == targetType){
        	return "diskName";
        }
        return null;
	}

	
	private ServiceNameElement getSshServiceName(){
		return WizardMonitorUtil.getServiceNameElement("SSH");
	}
	
	
	/**
	 * The memory field is requested only for type 400, and the Solaris variant only for types 200
	 * and 201 on Solaris.
	 */
	private List getSshMetricsParameters(int targetType, String targetOS){
		boolean memoryField;
		memoryField = 400 == targetType;
		boolean is32OnSolaris = "solaris".equalsIgnoreCase(targetOS) && (201 == targetType || 200 == targetType);
		return WizardMonitorUtil.setSSHMetricsParameter(memoryField, is32OnSolaris);
	}
	
	
	/**
	 * Builds a testResult root carrying the action, isError and an errorMessage. A null result,
	 * which means the connection test threw, is an error with an empty message. An abnormal
	 * result's value is looked up as a ServerBundle message key. Only on success is a monitorType
	 * element added: disk items for type 300, process elements for 101, 201 and 400, and nothing
	 * inside it for other types.
	 */
	private String buildTestResultXml(ResultValue rs, String action, int targetType, String targetOS){
		boolean debug = PerfGraphServlet.singlePassMode;
		Document doc = DocumentHelper.createDocument();		
		Element root = doc.addElement("testResult");
		root.addAttribute("action", action);
		String message="";
		boolean isError = false;
		do {
			if (rs == null){
	        	isError = true;
	        	if (!debug) break;
	        }
			if (!rs.isNormal()){
				message = ServerBundle.getMessage(String.valueOf(rs.getValue()));
				isError = true;
			}
		} while (false);
		root.addAttribute("isError", String.valueOf(isError));
		root.addElement("errorMessage").addText(message);
		if(!isError){
			Element monitorType = root.addElement("monitorType");
			monitorType.addAttribute("type", String.valueOf(targetType));
			// On success, the result value is the command output as a String.
			String strValue = (String)rs.getValue();
			switch (targetType) {
			case 300:
				addDiskItems(monitorType, strValue);
				break;
			case 101:
			case 201:
			case 400:
				addProcessElements(monitorType, WizardMonitorUtil.convertResultValueToListAndSort(strValue, targetOS), targetOS, targetType);
				if (debug) addDiskItems(monitorType, strValue);
				break;
			}
				
		}
		return doc.asXML();
	}
	
	/**
	 * Process disk related command result.<br>
	 * A long disk name such as '/dev/hdd2' may stand alone on its line,
	 * with its figures on the next line, which starts with spaces, like this.
	 * <code>
	   /dev/hdd2             
                  100774492  60366228  35245704  64% /home
     </code>
	 * Such a line has fewer than five fields, so it is joined with the next line and 'isSpecial' is set to <code>'true'</code>
	 * @param parent element to add the disk items to
	 * @param strValue disk command output
	 */
	private void addDiskItems(Element parent, String strValue){
		boolean debug = PerfGraphServlet.singlePassMode;
		// A complete df-style line has five numeric-and-name fields before the mount point. With
		// "/dev/hdd2 100774492 60366228 35245704 64% /home", index 0 is the disk name, index 4 is
		// "64%" and index 5 (len) is "/home".
		int len = 5;
		String whiteSpace = " ";
		StringTokenizer lines = new StringTokenizer(strValue, "\n");
		while (lines.hasMoreTokens()){
			String line = lines.nextToken();
			// Lines starting with a space are continuation lines handled by the join below, so
			// they never start an item.
			if (!line.startsWith(whiteSpace)){
				Element item = parent.addElement("item");
				item.addAttribute("isSpecial", "false");
				String currLine = line.trim();
				// Splitting on single spaces means a lone "/dev/hdd2" gives one field, which is
				// fewer than 5 and triggers the join.
				String[] spt = currLine.split(" ");
				if (spt.length<len){
					// The next line is taken from the same tokenizer, so the outer loop does not
					// see it again.
					String anotherLine = (String)lines.nextElement();
					if (anotherLine.startsWith(whiteSpace)){
						currLine+=anotherLine;
						item.addAttribute("isSpecial", "true");
					}
				}
				List diskDetails = WizardMonitorUtil.analyseTokenStr(currLine, len);
				item.addAttribute("diskName", (String)diskDetails.get(0));
				item.addAttribute("mountedOn", (String)diskDetails.get(len));
				item.addAttribute("currentValue", (String)diskDetails.get(4));
			}
			if (debug) break;
		}
	}
	
	/**
	 * Adds process details into xml Element
	 * @param parent element to add process
	 * @param resultList sorted result lines
	 * @param targetOS entered os
	 * @param targetType monitor type
	 */
	private void addProcessElements(Element parent, List resultList, String targetOS, int targetType){
		boolean debug = PerfGraphServlet.singlePassMode;
		// The column count depends on the OS, and the field at index len is the process name.
		int len = WizardMonitorUtil.getProcessCols(targetOS);
		for(int i=0; i<resultList.size(); i++){
			String currLine = resultList.get(i).toString().trim();
			if (currLine == null){
				continue;
			}
			List processDetails = WizardMonitorUtil.analyseTokenStr(currLine, len);
			Element process = parent.addElement("process");
			// User and pid are recorded only for types 101 and 201. isMulti starts as false and
			// may be set to true by mergeDuplicateProcesses.
			if (101 == targetType || 201 == targetType){
				process.addAttribute("user", (String)processDetails.get(0));
	        	process.addAttribute("pid", (String)processDetails.get(1));
	        	process.addAttribute("isMulti", "false");
			} 
			process.addAttribute("name", (String)processDetails.get(len));
			if (debug) break;
		}
		// Merging runs after every process element exists, so duplicates are found across the
		// whole list.
		mergeDuplicateProcesses(parent);
	}	
	
	/**
	 * Processes are keyed by name plus user. Two "httpd" rows for "apache" both give
	 * "httpd_apache", so the second is removed and the first is marked isMulti="true". For type
	 * 400 there is no user attribute, so the key becomes "httpd_null" and rows merge by name
	 * alone.
	 */
	private void mergeDuplicateProcesses(Element root){
		boolean debug = PerfGraphServlet.singlePassMode;
		List nodes     = root.elements("process");
		HashMap<String, Element> processMap = new HashMap<String, Element>();
		for (int i=0; i<nodes.size(); i++){
			Element e = (Element)nodes.get(i);
			String processName = e.attributeValue("name");
			String userName    = e.attributeValue("user");
			String key = processName + "_" + userName;
			if (processMap.containsKey(key)){
				root.remove(e);
				(processMap.get(key)).addAttribute("isMulti", "true");
				if (debug) processMap.put(key, e);
			}
			else{
				processMap.put(key, e);
			}
			if (debug) break;
		}
	}
	
	/**
	 * Exceptions are logged and give null, which buildTestResultXml reports as an error.
	 */
	private ResultValue testConnection2(String cmd, Long targetId, Integer timeout, long probeId){
		ResultValue rs = null;
		try{
			rs = ActionProxy.getInstance().testConnection(cmd, targetId, timeout, probeId);
		}catch(Exception e){
        	_logger.error("ssh wizard servlet", e);
        }
        return rs;
	}
	
	/**
	 * Every output line containing processName becomes a process element with ids 0, 1, 2 and so
	 * on. Each column becomes an information child labelled from a ps header list: eleven columns
	 * for Linux and eight otherwise. Other lines are skipped.
	 */
	@Override
	protected void appendResultDetails(String resultValue, String processName, String targetOS, Element parent){
		boolean debug = PerfGraphServlet.singlePassMode;
		StringTokenizer lines = new StringTokenizer(resultValue, "\n");
		int id = 0;
		while (lines.hasMoreTokens()){
			String line = lines.nextToken().trim();
			if (line.indexOf(processName)<0){
				if (debug) break;
				else continue;
			}
			int len = WizardMonitorUtil.getProcessCols(targetOS);
			List processDetails = WizardMonitorUtil.analyseTokenStr(line, len);
			String names[] = {"USER", "PID", "PPID", "C", "STIME", "TTY", "TIME", "COMMAND"};
			if ("linux".equalsIgnoreCase(targetOS)){
				names = new String[] {"USER", "PID", "CPU", "MEM", "VSZ", "RSS", "TTY", "STAT", "START", "TIME", "COMMAND"};
			}
			Element process = parent.addElement("process");
			process.addAttribute("id", String.valueOf(id));
			id++;
			for(int i=0; i<processDetails.size(); i++){
				Element information = process.addElement("information");
				information.addAttribute("name", names[i]+":");
				information.addAttribute("value",(processDetails.get(i)).toString());
				if (debug) break;
			}
			if (debug) break;
		}
	}
	
	/**
	 * Missing numeric parameters default to 0 and a missing result to null. The timeout is
	 * converted from seconds to milliseconds, and types 700 and 701 are stored with monitor type
	 * 0. Any exception is logged and gives null.
	 */
	private Monitor createMonitor(String monitorName, int targetType, HttpServletRequest request,Object cmd, short protocolId, String hostName, String configName){
		// longTime holds the hostId parameter and is passed as the query parameter's id.
		long longTime = (request.getParameter("hostId") == null) ? 0:Long.parseLong(request.getParameter("hostId").trim());
		long timeout = (request.getParameter("timeout") == null)? 0:Long.parseLong(request.getParameter("timeout").trim())*1000;
		short period = (request.getParameter("unit") == null) ? 0:Short.parseShort(request.getParameter("unit").trim());
	    int quantity = (request.getParameter("interval") == null)? 0:Integer.parseInt(request.getParameter("interval").trim());
	    String result = (request.getParameter("result") == null)? null:request.getParameter("result").trim();
	    short threshold = (request.getParameter("operator") == null)? 0:Short.parseShort(request.getParameter("operator").trim());
	    short alarmCount = (request.getParameter("alarm") == null)? 0:Short.parseShort(request.getParameter("alarm").trim());
	    String os = request.getParameter("targetOS");
	    try {
	    	Monitor schedule = TargetFactory.getSchedule();
	    	schedule.setScheduleName(monitorName);
	 	    WizardMonitorUtil.setMonitorCommonValue(schedule, getSshServiceName(), protocolId);
	 	    schedule.setMonitorType(targetType);
	 	    if(700 == targetType || 701 == targetType){
	 	    	schedule.setMonitorType(0);
	 	    }
	 	    schedule.addScheduleHost(hostName);
	 	    WizardMonitorUtil.setMonitorQueryParameter(schedule, longTime, cmd.toString(), timeout, null);
	 	    // The polling period combines the unit and interval parameters, e.g. a unit code with
	 	    // interval 5.
	 	    schedule.setPeriod(WizardMonitorUtil.getPollingInterval(schedule, period, quantity));
	 	    applyThresholds(schedule, result, configName, alarmCount,threshold, targetType, os);
	 	    schedule.setSaved(true);
	 	    return schedule;
		} catch (Exception e){
			Logger.getLogger(SSHWizardServlet.class).error(e.getMessage(),e);
		}
		return null;
	}
	
	/**
	 * Picks this host's name from the probe's remote host list for the protocol; it returns null
	 * if the lookup throws.
	 */
	private String getRemoteHostName(int protocolId, long RemoteHostId, long probeId){
		List resultList = null;
		String hostName = null;
		try {
			resultList = ActionProxy.getInstance().getRemoteHosts(protocolId, probeId);
			hostName = WizardMonitorUtil.getHostName(resultList, RemoteHostId);
		} catch (Exception e) {
			_logger.error("get remoteHost list:"+e);
		}
		return hostName;
	}
	
	/**
	 * Looks up the threshold parameter class for the monitor's protocol and config name, adds the
	 * SSH metrics for this type and OS, attaches it to the baseline, and reloads it from its own
	 * text form. Without such a class the baseline has no parameters, but setBasicThreshold is
	 * still applied.
	 */
	private void applyThresholds(Monitor schedule, String monitorUnit, String configName,
			short alarmCount, short threshold, int targetType, String targetOS) throws Exception{
		Baseline baseline = TargetFactory.getBaseline();
		IQueryParameter thresholdParameter = MonitorHelper.getConfigThresholdParameterClass(schedule.getProtocolType(),configName);
		if (thresholdParameter != null){
			thresholdParameter.addAll(getSshMetricsParameters(targetType, targetOS));
			baseline.setParameters(thresholdParameter);
			thresholdParameter.fromText(thresholdParameter.toText());
		}	
		WizardMonitorUtil.setBasicThreshold(schedule, baseline, monitorUnit, configName, alarmCount, threshold);
	}
}
