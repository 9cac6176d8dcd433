/*
 * Serves an SNMP monitor wizard that answers each request with XML. The testConnection action
 * queries the agent through ActionProxy and reports what it found; add builds monitors from the
 * form fields and saves them; testRun builds them and returns a trial result. process reads the
 * probe id and agent properties once, then dispatches. createMonitors resolves one expression per
 * selected item, trying a special expression first and then a remote update, and createMonitor
 * turns each into a Monitor. Each static do* helper returns a map whose key and value shape must
 * match what buildTestResultXml renders for that monitor type.
 */
package com.bratavik.web.performance;

import com.fenbetix.app.mibbrowser.SnmpSessionUtil;
import com.fenbetix.protocol.TimeoutException;
import com.fenbetix.protocol.snmp.SnmpDataType;
import com.fenbetix.protocol.snmp.SnmpOID;
import com.fenbetix.protocol.snmp.SnmpPdu;
import com.fenbetix.protocol.snmp.SnmpTableModel;
import com.fenbetix.protocol.snmp.SnmpVarBind;
import com.fenbetix.snmp.MibLoader;
import com.fenbetix.snmp.Oid;
import com.fenbetix.util.AgentProperties;
import com.bratavik.common.performance.IQueryParameter;
import com.bratavik.common.discovery.ReadCommunity;
import com.bratavik.common.discovery.V3Params;
import com.bratavik.common.expression.IExpression;
import com.bratavik.common.expression.NormalExpressionConstants;
import com.bratavik.common.performance.Baseline;
import com.bratavik.common.performance.FixedThreshold;
import com.bratavik.common.performance.Monitor;
import com.bratavik.common.performance.MonitorHelper;
import com.bratavik.common.performance.ServiceNameElement;
import com.bratavik.common.performance.TargetFactory;
import com.bratavik.common.util.SNMPWizardMonitorUtil;
import com.bratavik.common.util.StringUtil;
import com.bratavik.common.util.WizardMonitorUtil;
import com.bratavik.server.msp.ActionProxy;
import com.bratavik.web.trapreceiver.TrapServlet;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public class SNMPWizardServlet extends WizardServlet implements NormalExpressionConstants{

	/**
	 * main process function
	 * 
	 * @param request -
	 *            HttpServletRequest
	 * @param response -
	 *            HttpServletResponse
	 */
	@Override
	protected void process(HttpServletRequest request,
			HttpServletResponse response)
			throws ServletException, IOException {
		// When PerfGraphServlet.singlePassMode is true, loops throughout this class stop after one
		// pass and some switch cases run on into the next case. This local copy holds that flag.
		boolean _isTestDebug = PerfGraphServlet.singlePassMode;
		
		String xml = "";
		String action = request.getParameter("action");
		// A missing type gives 0, which matches no monitor-type case anywhere below. A present but
		// non-numeric type throws out of process uncaught.
		int monitorType = (request.getParameter("type") == null) ? 0 : Integer .parseInt(request
						.getParameter("type"));
		// Stays -1 when probeID is missing or not a number, because Long.parseLong throws
		// NumberFormatException for null as well.
		long probeId = -1;
		try {
			probeId = Long.parseLong(request.getParameter("probeID"));
		} catch (NumberFormatException e) {
			_logger.error("SNMP Wizard servlet Number format Exception:",e);
		}
		// buildAgentProperties returns null on any failure, so later code may receive a null
		// agent.
		AgentProperties agentProperties = buildAgentProperties(request);
		// The labeled block lets each branch leave once xml is set. The three action names differ,
		// so at most one branch matches even when singlePassMode keeps the block from being left.
		dispatch: {
			if ("testConnection".equalsIgnoreCase(action)) {
				xml = runSessionCheck(probeId, monitorType, action, agentProperties, request);
				if (!_isTestDebug) break dispatch;
			}

			if ("add".equalsIgnoreCase(action)) {
				// selectedNum must be present and numeric here; otherwise the exception leaves
				// process uncaught.
				int selectedNum = Integer.parseInt(request.getParameter("selectedNum").trim());
				String monitorName = request.getParameter("monitorName");
				String nameParameter = getNameParameter(selectedNum,monitorType);
				
				boolean isError = false;
				boolean isDuplicate = false;
				// The single-item path marks a duplicate when monitorExists is true, and the
				// multi-item path marks one when anyMonitorExists returns false. Both set isError
				// too, so isDuplicate always implies isError. A selectedNum of 0 or less skips
				// both checks.
				if (selectedNum == 1) {
					if (monitorExists(monitorName)){
						isError = true;
						isDuplicate = true;
					}
				} else {
					if (selectedNum > 1){
						if(!anyMonitorExists(selectedNum, request, monitorName,nameParameter)){
							isError = true;
							isDuplicate = true;
						}
					}
				}
				
				if(!isError){
					List<Monitor> monitors = createMonitors(request, agentProperties, selectedNum,nameParameter,probeId);
					// A null list from createMonitors adds nothing and marks the error. A
					// failed add marks the error but the remaining monitors are still added.
					if(monitors == null){
						isError = true;
					}
					if(monitors != null){
						for(int i=0,count=monitors.size();i<count;i++){
							Monitor monitor = monitors.get(i);
							if(!addMonitor3(monitor,request,probeId)){
								isError = true;
							}
							if(_isTestDebug) break;
						}
					}
				}
				
				// For add, the reply carries only the action and the two flags, not the created
				// monitors.
				xml = buildResponseXml(action,isDuplicate,isError);
				if (!_isTestDebug) break dispatch;
			}

			if ("testRun".equalsIgnoreCase(action)) {
				int selectedNum = Integer.parseInt(request.getParameter("selectedNum").trim());
				String nameParameter = getNameParameter(selectedNum,monitorType);
				List<Monitor> monitors = createMonitors(request, agentProperties,selectedNum,nameParameter,probeId);
				// This dereferences agentProperties, so it relies on buildAgentProperties having
				// succeeded.
				xml = buildTestRunXml(request,monitors,"SNMP",agentProperties.getIpAddress(),probeId);
			}
		}

		response.setContentType("text/xml");
		PrintWriter out = response.getWriter();
		out.print(xml);
		out.flush();
	}
	
	/**
	 * Chooses the request field prefix read as prefix+i in createMonitors. A single item always
	 * uses "name". For several items, type 300 uses "diskName" (for example diskName0, diskName1)
	 * and 500 to 502 use "interface". In singlePassMode, 300 falls through and also ends as
	 * "interface".
	 */
	private String getNameParameter(int selectedNum,int monitorType)
	{
		String temp = "name";
		if(selectedNum > 1)
		{
			switch (monitorType) {
			case 300: 
				temp = "diskName";
				if(!PerfGraphServlet.singlePassMode) break;
			case 500:
			case 501:
			case 502:
				temp = "interface";
				break;
			default:
				break;
			}
		}
		return temp;
	}

	/**
	 * Builds one Monitor per selected row i from the fields suffixed with i. It returns the list,
	 * or null if any step throws; the exception is logged first.
	 */
	private List<Monitor> createMonitors(HttpServletRequest request,
			AgentProperties ap, int selectedNum, String nameParameter,long probeId) {
		IExpression monitorExpression = null;
		boolean _isTestDebug = PerfGraphServlet.singlePassMode;
		try {
			List<Monitor> monitors = new ArrayList<Monitor>();
			boolean isCisco = "true".equals(request.getParameter("isCisco"));
			String expressionName = ((request.getParameter("expression") == null) ? ""
					: request.getParameter("expression").trim());
			String monitorName = request.getParameter("monitorName");
			String savedMonitorName = monitorName;
			int monitorType = (request.getParameter("type") == null) ? 0 : Integer .parseInt(request
							.getParameter("type"));
			// Every monitor in the batch gets the protocol id registered under "SNMP".
			short source = MonitorHelper.getConstantId("SNMP").shortValue();
			
			List<String> nameList = new ArrayList<String>();
			int suffix = 1;
			for (int i = 0; i < selectedNum; i++)
			{
				// With several items the row's name field is appended. For example, monitorName
				// "srv" and interface0 "eth0" give "srv-eth0".
				String newName = monitorName;
				if(1 != selectedNum){
					newName = monitorName+"-"+request.getParameter(nameParameter+i).trim();
				}
				
				nameList.add(newName);
				// indexOf finds the first earlier equal name. When that index is below i, this row
				// is a duplicate, so it takes a suffix from a counter shared by the whole batch.
				// For names a, a, a: row 1 becomes "a-2" and row 2 becomes "a-3". The earlier slot
				// in nameList is overwritten with the new name, so later comparisons see the
				// suffixed value there.
				int index = nameList.indexOf(newName);
				if (index < i)
				{
					newName = newName + "-" + String.valueOf(++suffix) ;
					nameList.set(index, newName);
				}
				
				// For Cisco devices each row carries its own expression field, such as
				// expression0, replacing the shared one.
				if(isCisco){
					expressionName = request.getParameter("expression" + i);
				}
				IExpression expression = resolveExpression(expressionName, monitorType, isCisco,probeId);
				
				// A missing indexN field defaults to 0. This number is the table index handed to
				// resolveMonitorExpression as selectedValue.
				Integer index_oid = Integer.valueOf((request.getParameter("index" + i) == null) ? "0" :
							request.getParameter("index" + i).trim());
			
				List<String> interfaceSizeList = new ArrayList<String>();
				if (500 == monitorType || 501 == monitorType
						|| 502 == monitorType)
				{
					// Interface sizes round-trip through Long.parseLong, which rejects non-numeric
					// input and normalises it; "0100" becomes "100". A missing field throws, and
					// the catch below then returns null for the whole batch.
					interfaceSizeList.add(
							String.valueOf(
									Long.parseLong(request.getParameter("interfaceSize"+i).trim()
								)
							)
					);
				}
				String interfaceSizeStr = interfaceSizeList.isEmpty() ? null : interfaceSizeList.get(0).toString();
				
				monitorExpression = resolveMonitorExpression(expression,index_oid.intValue(),
						monitorType, isCisco, expressionName,interfaceSizeStr,probeId);

				// A row whose expression cannot be resolved is skipped, except in singlePassMode,
				// where createMonitor then receives null.
				if (monitorExpression == null && !_isTestDebug) {
					continue;
				}
				
				Monitor monitor = createMonitor(newName, monitorType,request, ap, monitorExpression,
						source, "OID_VALUE",interfaceSizeStr);
				
				// createMonitor returns null when it fails, so any call on monitor here throws and
				// the whole method returns null. The threshold list read below is taken from the
				// first metric's first time bucket.
				monitor.getQueryParameters();
				List scheduleHostList = monitor.getScheduleHostList();
				for (int j = 0; j < scheduleHostList.size(); j++){
					if(_isTestDebug){
						break;
					}
				}
				
				List thresholdList = monitor.getMetrics(0).getMetricsTimebucket(0).getThresholdList();
				for (int j = 0; j < thresholdList.size(); j++){
					// The cast requires every threshold built by applyThresholds to be a
					// FixedThreshold; any other type ends the batch through the catch.
					FixedThreshold fixedThreshold = (FixedThreshold) thresholdList.get(j);
					fixedThreshold.getFixedThreshold();
					if(_isTestDebug){
						break;
					}
				}
				monitors.add(monitor);
				if(_isTestDebug)	break;
			} // end for
			return monitors;
		} catch (Exception ex) {
			_logger.error("create all monitors Error:", ex);
			return null;
		}
	}
	
	@Override
	protected boolean isRunning(String monitorName,String monitorId)
	{
		return SNMPWizardMonitorUtil.isRunning(monitorName, monitorId);
	}

	/*
	 * set SNMP agent properties
	 */
	private AgentProperties buildAgentProperties(HttpServletRequest request) {
		try {
			String hostName = request.getParameter("hostName").trim();
			String community = (request.getParameter("community") == null) ? null : request
					.getParameter("community").trim();
			int version = (request.getParameter("version") == null) ? 1
					: Integer.parseInt(request.getParameter("version").trim());
			int port = (request.getParameter("port") == null) ? 161
					: Integer.parseInt(request.getParameter("port").trim());
			V3Params arch = null;
			// SNMPv3 requires all five USM fields to be present; any missing one throws and yields
			// null. The privacy algorithm name is mapped to a protocol value by
			// V3Params.getPrivProtocol.
			if (version == SNMPWizardMonitorUtil.VERSION_3){
				String usmUser = request.getParameter("usmUser").trim();
				
				String authAlg = request.getParameter("authAlgorithm").trim();
				String authPass = request.getParameter("authPassword").trim();
				String privAlg = request.getParameter("privAlgorithm").trim();
				String privPass = request.getParameter("privPassword").trim();
				
				arch = new V3Params(
						usmUser,
						authAlg,
						authPass,
						V3Params.getPrivProtocol(privAlg),
						privPass
					);
			} else {
				// Non-v3 versions are lowered by one before they reach ReadCommunity, so form
				// version 1 becomes 0 and 2 becomes 1.
				version--;
			}
			
			ReadCommunity readCommunity = new ReadCommunity(
					hostName, community, version, arch,port
						);
			return SNMPWizardMonitorUtil.getAgentProperties(hostName, readCommunity);
		} catch (Exception e) {
			_logger.error("Get AgentProperties Error:", e);
		}
		return null;
	}
	
	/**
	 * Cisco names are first converted by SNMPWizardMonitorUtil. A special expression registered
	 * under that name wins; only when none exists is a normal expression built remotely, which
	 * never happens for Cisco.
	 */
	private IExpression resolveExpression(String expressionName,
			int monitorType, boolean isCisco,long probeId) {
		String tmpExpName = expressionName;
		if (isCisco){
			tmpExpName = SNMPWizardMonitorUtil.convertExpressionName(expressionName);
		}	
		IExpression expression = resolveSpecialExpression(tmpExpName,probeId);
		
		if (expression == null)
		{
			expression = resolveNormalExpression(tmpExpName, monitorType, isCisco,probeId);
		}
		
		return expression;
	}
	/**
	 * Asks the probe, through ActionProxy, to create or update an expression from name, parent,
	 * cache OID and arguments. It returns null, after logging, if the call throws.
	 */
	private IExpression updateExpressionRemote(String name,String parent,String cacheOid,
			Vector args,long probeId)
	{
		try {
			return ActionProxy.getInstance().updateExpression(name, parent, cacheOid, args, probeId);
		} catch (Exception e) {
			_logger.error("snmp wizard servlet:"+e);
			return null;
		}
	}
	private IExpression resolveNormalExpression(String expName, int monitorType, boolean isCisco,long probeId){
		if (isCisco)
		{
			return null;
		}
		// The util returns a list in a fixed order: name, parent, cache OID, then a Vector of
		// arguments. The calls below depend on that order and cast slot 3 to Vector.
		List normalList = SNMPWizardMonitorUtil.setNormalExpressionParam(expName, monitorType);
		
		return updateExpressionRemote(
				normalList.get(0).toString(), 
				normalList.get(1).toString(), 
				normalList.get(2).toString(), 
				(Vector)normalList.get(3),
				probeId);
	}
	
	private IExpression resolveSpecialExpression(String expressionName,long probeId){
		try {
			return ActionProxy.getInstance().getSpecialExpression(expressionName,probeId);
		} catch (Exception e) {
			_logger.error("snmp wizard servlet getSpeciall Expression:"+e);
			return null;
		}
	}
	/*
	 * resolve expression calling
	 */
	private IExpression resolveMonitorExpression(IExpression expression,int selectedValue,
			int monitorType, boolean isCisco, String expressionName,String interfaceSize,long probeId) {
		
		if (isCisco){
			// Cisco expression names may end in "@n". For example, "Cisco device:
			// temperatureStatusValue@3" splits into the name before the "@" and index 3, and a
			// sub-expression is built for that index. Names without "@", or starting with it, are
			// looked up as special expressions instead.
			int index = expressionName.indexOf("@");
			if (index > 0){
				String image = expressionName.substring(0, index);
				int value = Integer.parseInt(expressionName.substring(index + 1));
				// This renames the passed expression object itself before the sub-expression is
				// derived from it.
				expression.setExpressionName(image);
				return resolveSubExpression(expression, isCisco, value, monitorType,null,probeId);
			}
			return resolveSpecialExpression(expressionName,probeId);
		}
		switch (monitorType) {
			// Type 100 handles two CPU expression names directly. Any other name falls through
			// into the indexed lookup of the following cases.
			case 100:
				if (expressionName
						.equals("CPU load from MS Windows agent")){
					return resolveSubExpression(expression, isCisco, selectedValue,
							monitorType,null,probeId);
				}else if (expressionName
						.equals("CPU Utilization from NET-SNMP agent")){
					return resolveSpecialExpression("CPU Utilization from NET-SNMP agent",probeId);
				}
			case 200:
			case 300:
			case 500:
			case 501:
			case 502:
				// A special expression keyed by base name plus index is preferred. For example,
				// base "Disk Utilization" and index 2 look up "Disk Utilization.2". Only if none
				// exists is a sub-expression built, which receives interfaceSize for bandwidth
				// types.
				String specialName = expression.getExpressionName() + "." + String.valueOf(selectedValue);
				IExpression temp = resolveSpecialExpression(specialName,probeId);
				if (temp == null)
				{
					temp = resolveSubExpression(expression, isCisco, selectedValue,
						monitorType,interfaceSize,probeId);
				}
				return temp;
			case 400:
				return resolveSpecialExpression(expressionName,probeId);
			// Printer types poll the base expression unchanged, without any index.
			case 700:
			case 701:
				return expression;
		}
		return null;
	}

	private IExpression resolveSubExpression(IExpression expression, boolean isCisco, 
	        int selectedIndex, int monitorType,String interfaceSize,long probeId){
		IExpression subExpression = null;
		// The util returns the same four-slot layout as for normal expressions: name, parent,
		// cache OID and a Vector of arguments.
		List subParamList = SNMPWizardMonitorUtil.setSubExpressionParam(expression, 
				selectedIndex, monitorType, interfaceSize, isCisco);
		
		subExpression = updateExpressionRemote(
				subParamList.get(0).toString(), 
				subParamList.get(1).toString(), 
				subParamList.get(2).toString(), 
				(Vector)subParamList.get(3),
				probeId);
		return subExpression;
	}
	
	/**
	 * check session valid
	 * 
	 */
	private String runSessionCheck(long probeId,int monitorType, String action,
			AgentProperties ap,HttpServletRequest request) {
		boolean _isTestDebug = PerfGraphServlet.singlePassMode;
		
		HashMap execResult = new HashMap(); 
		boolean isCisco = "true".equalsIgnoreCase(request.getParameter("isCisco"));
		boolean isError = false;
		boolean isKnownException = true;
		boolean isWindowAgent = false;
		String expressionName = null;
		String msg = "";
		try {
			TrapServlet.loadMibFiles(); // the shipped MIBs, which name the tables looked up below
			if (isCisco){
			    if (200 == monitorType){
		            // For Cisco, only memory and active connections get a page-level expression
		            // name; CPU and temperature results carry an expression per item in their map
		            // values.
		            execResult = doCiscoMemorySessionValid(probeId,ap);
		            if(execResult.isEmpty()){
		                isError = true;
		            }
		            if (!isError || _isTestDebug) {
		                expressionName = "Cisco PIX firewall: memory utilization";
		            }
		        } else if (100 == monitorType){
		            execResult = doCiscoCPUSessionValid(probeId,ap);
		            if(execResult.isEmpty()){
		                isError = true;
		            }
		        } else if (800 == monitorType){
		        	execResult = doCiscoActiveConnectionsSessionValid(probeId,ap);
		        	if(execResult.isEmpty()){
		        		isError = true;
		        	}
		        	if (!isError || _isTestDebug) {
		        		expressionName = "Cisco PIX firewall: activeConnections";
		        	}
		        } else if (900 == monitorType){
		        	execResult = doCiscoTemperatureSessionValid(probeId,ap);
		        	if(execResult.isEmpty()){
		        		isError = true;
		        	}
		        }
			}
			if (!isCisco) {
				switch (monitorType) {
				case 100:
					// Tries the Windows processor table first. Only when it yields nothing is the
					// Net-SNMP index queried. isWindowAgent records which agent answered and is
					// echoed in the XML as isWindow.
					execResult = doCPUWindowsSNMPAgent(probeId,ap);
					if (!execResult.isEmpty()) {
						isWindowAgent = true;
						expressionName = "CPU load from MS Windows agent";
					} else {
						execResult = doCPUNetSNMPAgent(probeId,ap,
								"CPU_Utilization");
						if (execResult.isEmpty()) {
							isError = true;
						}
						if (!isError || _isTestDebug) {
							isWindowAgent = false;
							expressionName = "CPU Utilization from NET-SNMP agent";
						}
					}
					break;
				case 200:	// memory Utilization
					execResult = doMemorySessionValid(probeId,ap);
					if (execResult.isEmpty()) {
						isError = true;
					}
					if (!isError || _isTestDebug) {
						expressionName = "Memory Utilization";
					}
					break;
				case 300:	// disk Utilization
					execResult = doDiskSessionValid(probeId,ap);
					if (execResult.isEmpty()) {
						isError = true;
					}
					if (!isError || _isTestDebug) {
						expressionName = "Disk Utilization";
					}
					break;
				case 400:	// check process state
					// Same Windows-first order as CPU: a Net-SNMP process query runs only when the
					// Windows process walk returns nothing.
					execResult = doProcessWindowsSNMPAgent(probeId, ap);
					if (!execResult.isEmpty()) {
						isWindowAgent = true;
						expressionName = "Check Process State";
					} else {
						isWindowAgent = false;
						execResult = doProcessNetSNMPAgent(probeId, ap);
						if (execResult.isEmpty()) {
							isError = true;
						}
						if (!isError || _isTestDebug) {
							expressionName = "Check Process State from NET-SNMP agent";
						}
					}
					break;
				case 500:
				case 501:
				case 502:	// bandwidth bandwidth input bandwidth output
					execResult = doBandwidthSessionValid(probeId,ap);
					if (execResult.isEmpty()) {
						isError = true;
					}
					if (!isError || _isTestDebug) {
						if (500 == monitorType) {
							expressionName = "Network Interface Utilization";
						} else if (501 == monitorType) {
							expressionName = "Network Interface Input Utilization";
						} else if (502 == monitorType) {
							expressionName = "Network Interface Output Utilization";
						}
					}
					break;
				case 700:	// pages printed
					// The printer queries return a single string, which is stored under key 1 so
					// the shared map-based rendering can be reused.
					String pagesPrintedResult = doPagesPrintedSessionValid(probeId,ap);
					if (pagesPrintedResult != null){
						execResult.put(1, pagesPrintedResult);
						expressionName = "Pages printed";
						break;
					}
					isError = true;
					// Normally a failed pages-printed query stops here. In singlePassMode it runs
					// on into the printer-status case, whose result then decides the error flag.
					if (!_isTestDebug) break;
				case 701: 	// status of printer
					String deviceStatusResult = doStatusOfPrinterSessionValid(probeId,ap);
					
					if (deviceStatusResult != null){
						execResult.put(1, deviceStatusResult);
						expressionName = "Status of printer";
					} else {
						isError = true;
					}
					break;
				}
	
			}
	        if (isError){
	            msg = "MSG_get_data_error";
	        }
		} catch (TimeoutException e) {
			isError = true;
			_logger.error("IsSessionValid Error : ", e);
			msg = "MSG_time_out_error";
		} catch (IOException ex) {
			isError = true;
			_logger.error("Is Session valid : IO Exception:", ex);
			msg = "MSG_connect_snmp_agent_error";
		} catch(Throwable e) {
			_logger.error("Session Valid:",e);
			e.printStackTrace();
			isError = true;
			isKnownException = false;
			msg = "MSG_get_data_error";
		}
		
		return buildTestResultXml(action, execResult, monitorType, expressionName,
				isError, msg, isKnownException,isWindowAgent,isCisco);
	}
	
	/**
	 * Renders a testResult element with action, error, isKnownException and isWindow attributes,
	 * plus an optional expression element. On error it returns before adding monitorType.
	 * Otherwise it adds a monitorType element with items whose layout depends on the device kind
	 * and type.
	 */
	private String buildTestResultXml (String action, HashMap execResult, 
			int monitorType, String expressionName, boolean hasError, String errorMessage, 
			boolean isKnownException, boolean isWindowAgent, boolean isCisco){
		boolean _isTestDebug = PerfGraphServlet.singlePassMode;
		
		Document document = DocumentHelper.createDocument();
		Element testResult = document.addElement("testResult");
		setActionAttribute(testResult, action);
		setErrorAttribute(testResult, hasError, errorMessage);
		testResult.addAttribute("isKnownException", String.valueOf(isKnownException));	
		testResult.addAttribute("isWindow", String.valueOf(isWindowAgent));
		if (expressionName != null && expressionName.trim().length() > 0) {
			testResult.addElement("expression").addText(expressionName);
		}
		if(hasError) return document.asXML();	// no monitor data to report on error
		
		Element monitorTypeElement = testResult.addElement("monitorType");
		monitorTypeElement.addAttribute("type", String.valueOf(monitorType));
		
		if(execResult.isEmpty()){
			return document.asXML();
		}
		// Cisco devices
		if (isCisco) {
			// Cisco maps differ by type. Types 200 and 800 hold plain string values, 100 holds
			// {value, expression} arrays, and 900 holds {value, description, expression} arrays.
			// Only the matching renderer can read each one.
			switch(monitorType)
			{
			case 200:
			case 800:
				addSingleValueItems(monitorTypeElement, execResult, expressionName);
				if(!_isTestDebug) break;
			case 100:
				addValueExpressionItems(monitorTypeElement, execResult);
				if(!_isTestDebug) break;
			case 900:
				addDescribedItems(monitorTypeElement,execResult);
				break;
			default:
				break;
			}
			// Outside singlePassMode, Cisco results never reach the generic renderers below.
			if(!_isTestDebug) return document.asXML();
		}
		// other agents
		switch (monitorType) {
			case 100: 	//check cpu
			case 200:	//check memory
				appendMapEntries(monitorTypeElement, execResult, "item", "index", "text");
				if(!_isTestDebug) break;
			case 300: 	//check disk
				// Each generic case passes an element name and two attribute names to
				// appendMapEntries. Type 400 names the value "isMulti" because
				// doProcessWindowsSNMPAgent stores "true" or "false" there. Types 700 and 701 both
				// use "status".
				appendMapEntries(monitorTypeElement, execResult, "item", "index", "diskName");
				if(!_isTestDebug) break;
			case 500:	//check bandwidth
			case 501:	//check bandwidth input
			case 502:	//check bandwidth output
				addInterfaceItems(monitorTypeElement, execResult);
				if(!_isTestDebug) break;
			case 400: 	// check process state
				appendMapEntries(monitorTypeElement, execResult, "process", "name", "isMulti");
				if(!_isTestDebug) break;
			case 700:	//pages printed
				appendMapEntries(monitorTypeElement, execResult, "item", "index", "status");
				if(!_isTestDebug) break;
			case 701: 	//status of printer
				appendMapEntries(monitorTypeElement, execResult, "item", "index", "status");
				break;
			default:
				break;
		}
		return document.asXML();
	}
	/**
	 * Writes one item per map entry with the entry's value as currentValue and the page expression
	 * shared by all items.
	 */
	private void addSingleValueItems(Element parent,Map tMap,String expressionName)
	{
		boolean _isTestDebug = PerfGraphServlet.singlePassMode;
		
		Iterator iter = tMap.keySet().iterator();
		while(iter.hasNext())
		{
			String key = iter.next().toString();
			String value = tMap.get(key).toString();
			
			Element item = parent.addElement("item");
			item.addAttribute("currentValue", value);
			item.addAttribute("expression", expressionName);
			item.addAttribute("name", key);
			if(_isTestDebug) break;
		}
	}
	private void addValueExpressionItems(Element parent,Map tMap)
	{
		boolean _isTestDebug = PerfGraphServlet.singlePassMode;
		
		Iterator iter = tMap.keySet().iterator();
		while(iter.hasNext())
		{
			String key = iter.next().toString();
			// Each value must be a String[] of at least two: current value, then the expression
			// for that item.
			String[] values = (String[]) tMap.get(key);
			String curValue = values[0];
			String expression = values[1];
			
			Element item = parent.addElement("item");
			item.addAttribute("currentValue", curValue);
			item.addAttribute("expression", expression);
			item.addAttribute("name", key);
			if(_isTestDebug) break;
		}
	}
	
	private void addDescribedItems(Element parent,Map tMap)
	{
		boolean _isTestDebug = PerfGraphServlet.singlePassMode;
		
		Iterator iter = tMap.keySet().iterator();
		while(iter.hasNext())
		{
			String key = iter.next().toString();
			// Values come from doCiscoTemperatureSessionValid as {value, description, expression};
			// any other shape fails the cast or the indexing.
			String[] values = (String[]) tMap.get(key);
			String curValue = values[0];
			String desc = values[1];
			String expression = values[2];
			
			Element item = parent.addElement("item");
			item.addAttribute("currentValue", curValue);
			item.addAttribute("expression", expression);
			item.addAttribute("description", desc);
			item.addAttribute("name", key);
			if(_isTestDebug) break;
		}
	}
	/**
	 * Reads the "desc" and "speed" maps from doBandwidthSessionValid, both keyed by the same
	 * interface index. Every desc key needs a speed entry, or unboxing throws.
	 */
	private void addInterfaceItems(Element parent, Map execResult)
	{
		boolean _isTestDebug = PerfGraphServlet.singlePassMode;
		
		HashMap descMap = (HashMap) execResult.get("desc");
		HashMap sizeMap = (HashMap) execResult.get("speed");
		int id = 1;
		Iterator<Integer> iter = descMap.keySet().iterator();
		while(iter.hasNext())
		{
			Integer index = iter.next();
			String name = descMap.get(index).toString().trim();
			String description = name;
			
			int idx = name.indexOf("(");
			// The display name is cut before the first "(" and the full text is kept as the
			// tooltip. For example, "eth0 (Intel)" shows as "eth0 ", keeping the space, because
			// trimming happened before the cut.
			if(idx != -1) name = name.substring(0,idx);
			
			Long speedValue = (Long)sizeMap.get(index);
			// Speed is divided by 1,000,000 using integer division, so 100000000 becomes 100 and
			// anything under 1000000 becomes 0.
			long size = speedValue.longValue()/(1000 * 1000);
			
			Element item = parent.addElement("item");
			item.addAttribute("size", String.valueOf(size));
			item.addAttribute("interface", name);
			// Ids run from 1 in the order the HashMap yields its keys, which need not follow the
			// interface index.
			item.addAttribute("id", String.valueOf(id++));
			item.addAttribute("tooltip", description);
			item.addAttribute("index", index.toString());
			
			if(_isTestDebug) break;
		}
	}
	
	private ServiceNameElement getServiceNameElement(){
		return SNMPWizardMonitorUtil.getServiceNameElement("SNMP");
	}
	
	/*
	 * create snmp monitor
	 */
	private Monitor createMonitor(
			String monitor_name,
			int monitor_type,
			HttpServletRequest request, 
			AgentProperties ap,
			Object monitorExpression,
			short monitorProtocol, 
			String scheduleName,
			String interfaceSize) 
	{
		// Timeout is given in seconds and stored in milliseconds: "3" gives 3000, and a missing
		// field gives 5000. Retries default to 1, and unit, interval, operator and alarm default
		// to 0.
		long dwTimeout = (request.getParameter("timeout") == null) ? 5000L : Long
				.parseLong(request.getParameter("timeout").trim()) * 1000L;
		short resultUnit = (request.getParameter("unit") == null) ? 0 : Short
				.parseShort(request.getParameter("unit").trim());
		int period = (request.getParameter("interval") == null) ? 0 : Integer
				.parseInt(request.getParameter("interval").trim());
	
		String scheduleValue = (request.getParameter("result") == null) ? null : request
				.getParameter("result").trim();
		short operator = (request.getParameter("operator") == null) ? 0 : Short
				.parseShort(request.getParameter("operator").trim());
		short alarmType = (request.getParameter("alarm") == null) ? 0 : Short
				.parseShort(request.getParameter("alarm").trim());
		int retries = (request.getParameter("retries") == null) ? 1 : Integer
				.parseInt(request.getParameter("retries").trim());
	
		Monitor monitor;
		try {
			// Builds a new schedule, applies the SNMP service name and protocol, and adds the
			// agent's address as its host before the expression is checked. A null expression
			// returns null after that setup, and any exception also returns null after logging.
			monitor = TargetFactory.getSchedule();
			monitor.setScheduleName(monitor_name);
			WizardMonitorUtil.setMonitorCommonValue(monitor, getServiceNameElement(),
					monitorProtocol);
			monitor.setMonitorType(monitor_type);
			// Printer types 700 and 701 are stored with monitor type 0 once the common settings
			// are applied.
			if (700 == monitor_type || 701 == monitor_type){
				monitor.setMonitorType(0);
			}
			monitor.addScheduleHost(ap.getIpAddress());
			IExpression expression = (IExpression)monitorExpression;
			if (expression == null) {
				return null;
			}
	
			SNMPWizardMonitorUtil.setSNMPMonitorQueryParameter(monitor,
					expression, ap, dwTimeout, retries, interfaceSize);
			// The stored period comes from WizardMonitorUtil.getPollingInterval, which combines
			// the unit code and the raw interval.
			long actualPeriod = WizardMonitorUtil.getPollingInterval(
					monitor, resultUnit, period);
			monitor.setPeriod(actualPeriod);
			
			applyThresholds(monitor,scheduleValue, scheduleName, alarmType,operator);
			monitor.setSaved(true);
	
			return monitor;
		} catch (Exception ex) {
			_logger.error(ex.getMessage(), ex);
			return null;
		}
	}
	
	/**
	 * Builds a baseline whose parameters come from the threshold parameter class registered for
	 * the monitor's protocol and the given name, which createMonitors passes as "OID_VALUE". It
	 * then sets the basic threshold. When no class is registered, the baseline keeps no
	 * parameters.
	 */
	private void applyThresholds(Monitor monitor,
			String scheduleValue, String scheduleName, short alarmLevel,
			short operator) throws Exception {
		Baseline baseline = TargetFactory.getBaseline();
		IQueryParameter param = MonitorHelper.getConfigThresholdParameterClass(
				monitor.getProtocolType(), scheduleName);
		if (param != null){
			param.addAll(null);
			baseline.setParameters(param);
			// The parameter set is serialised to text and parsed back into the same object before
			// the threshold is set.
			param.fromText(param.toText());
		}
		WizardMonitorUtil.setBasicThreshold(monitor, baseline,
				scheduleValue, scheduleName, alarmLevel,operator);
	}

	/**
	 * Reads the printer's marker life count.
	 * 
	 * @throws Exception
	 */
	public static String doPagesPrintedSessionValid(long probeId, AgentProperties ap)
			throws Exception
	{
		String result = null;

		// A single GET for the marker life count. A null PDU gives null, which runSessionCheck
		// treats as a data error; otherwise the first varbind's value is returned as text.
		SnmpPdu pdu = ActionProxy.getInstance().snmpGetRequest(probeId,ap, SNMPWizardMonitorUtil.PRT_MARKER_LIFE_COUNT_OID);
				
		if (pdu != null)
		{
			result = pdu.getVarBind(0).getValue().toString();
		}
		return result;
	}

	/**
	 * for Host Resources MIB
	 * 
	 * @throws Exception
	 */
	public static String doStatusOfPrinterSessionValid(long probeId,
			AgentProperties ap) throws Exception
	{
		String result = null;

		// Same pattern as the pages-printed read, for the device status OID.
		SnmpPdu pdu = ActionProxy.getInstance().snmpGetRequest(probeId, ap, SNMPWizardMonitorUtil.HR_DEVICE_STATUS_OID);

		if (pdu != null){
			result = pdu.getVarBind(0).getValue().toString();
		}
		return result;
	}

	public static HashMap<Integer, String> doCiscoMemorySessionValid(
			long probeId,AgentProperties ap) throws Exception {
		HashMap map = new HashMap();
		String[] oids = new String[2];

		oids[0] = SNMPWizardMonitorUtil.CISCO_MEMORY_USED_OID;
		oids[1] = SNMPWizardMonitorUtil.CISCO_MEMORY_FREE_OID;

		// Both OIDs go in one GET; the used value is read from varbind 0 and the free value from
		// varbind 1.
		SnmpPdu pdu = ActionProxy.getInstance().snmpGetRequest(probeId, ap, oids);

		if (pdu != null && pdu.getErrorStatus() == 0) {
			SnmpVarBind[] vbs = pdu.getVarBinds();
			int memoryUsed = Integer.parseInt(vbs[0].getValue().toString());
			int memoryFree = Integer.parseInt(vbs[1].getValue().toString());

			// Percentage with integer division. For example, used 300 and free 700 give
			// 300*100/1000 = 30, stored as "30%". If both are 0 the division throws, and
			// runSessionCheck reports an unknown error.
			int memory_util = memoryUsed * 100 / (memoryUsed + memoryFree);
			map.put("memory_util", memory_util + "%");
		}
		return map;
	}

	public static HashMap<Integer, String> doCiscoTemperatureSessionValid(
			long probeId,AgentProperties ap) throws Exception {
		boolean _isTestDebug = PerfGraphServlet.singlePassMode;
		
		HashMap map = new HashMap();
		int index = 1;

		// The value and description columns are paired by position, so both walks must return rows
		// in the same order and the description column must be at least as long.
		SnmpVarBind[] valueVars = ActionProxy.getInstance().snmpGetTableColumn(
				probeId,ap,SNMPWizardMonitorUtil.CISCO_ENV_MON_TEMPERATURE_STATUS_VALUE_OID);
		SnmpVarBind[] descVars = ActionProxy.getInstance().snmpGetTableColumn(
				probeId,ap,SNMPWizardMonitorUtil.CISCO_ENV_MON_TEMPERATURE_STATUS_DESC_OID);

		for (int i = 0; i < valueVars.length; i++){
			SnmpDataType varValue = valueVars[i].getValue();
			SnmpOID svalue  = valueVars[i].getName();
			// The last OID sub-identifier is the table row index. For example, a name ending in
			// ".5" gives 5 and the expression "...@5".
			int ivalue = (int) svalue.get(svalue.getLength() - 1);
			String value = varValue.toString();
			String desc = descVars[i].getValue().toString();
			String expression = "Cisco device: temperatureStatusValue@" + ivalue;

			String[] results = { value, desc, expression };
			// Keys are the strings "1", "2" and so on, in row order.
			map.put(String.valueOf(index++), results);
			if(_isTestDebug) break;
		}

		SnmpVarBind[] sensorType = ActionProxy.getInstance().snmpGetTableColumn(
				probeId, ap, SNMPWizardMonitorUtil.CISCO_ENT_SENSOR_TYPE_OID);
		// entity sensors of type 8: read the sensor value and its physical description
		for(int i=0; i < sensorType.length; i++) {
			if (sensorType[i].getValue().toString().equalsIgnoreCase("8")) {
				SnmpOID svalue  = sensorType[i].getName();
				// As above, the sensor's row index is the last sub-identifier; it addresses the
				// value and description GETs.
				int ivalue = (int) svalue.get(svalue.getLength() - 1);
				SnmpPdu valuePdu = ActionProxy.getInstance().snmpGetRequest(
						probeId, ap, SNMPWizardMonitorUtil.CISCO_ENT_SENSOR_VALUE_OID + "." + ivalue);
				SnmpPdu descPdu = ActionProxy.getInstance().snmpGetRequest(
						probeId, ap, SNMPWizardMonitorUtil.CISCO_ENT_PHYSICAL_DESC_OID + "." + ivalue);
								
				if (valuePdu.getErrorStatus() == 0 && descPdu.getErrorStatus() == 0) {
					String value = valuePdu.getVarBind(0).getValue().toString();
					String desc = descPdu.getVarBind(0).getValue().toString();
					String expression = "Cisco device: censorValue@" + ivalue;

					String[] results = { value, desc, expression };
					// index is not advanced after the temperature loop, so this entry takes the
					// next free key. Outside singlePassMode the loop stops after the first
					// readable sensor, so at most one sensor entry is added.
					map.put(String.valueOf(index), results);
					if(!_isTestDebug) break;
				}
			}
			if(_isTestDebug) break;
		}
		return map;
	}
	
	public static HashMap<Integer, String> doCiscoActiveConnectionsSessionValid(long probeId, AgentProperties ap) throws Exception {
		HashMap map = new HashMap();
		
		// One GET; an error status or null PDU leaves the map empty, which marks the test as
		// failed.
		SnmpPdu pdu = ActionProxy.getInstance().snmpGetRequest(probeId, ap,SNMPWizardMonitorUtil.CISCO_ACTIVE_CONNECTIONS_OID);
		if (pdu != null && pdu.getErrorStatus() == 0){
			SnmpVarBind[] vbs = pdu.getVarBinds();
			String connecions = vbs[0].getValue().toString();
			
			map.put("active_connections", connecions);
		}
		return map;
	}

	public static HashMap<Integer, String> doCiscoCPUSessionValid(
			long probeId, AgentProperties ap) throws Exception {
		HashMap map = new HashMap();
		String[] oids = new String[] { 
				SNMPWizardMonitorUtil.CISCO_CPU_1MIN_OID,
				SNMPWizardMonitorUtil.CISCO_CPU_5MIN_OID 
			};

		// First tries the older 1- and 5-minute pair. A zero error status with a numeric first
		// value returns that pair at once. A non-numeric value or an error status moves on to the
		// four-OID request below. A null PDU throws.
		SnmpPdu pdu = ActionProxy.getInstance().snmpGetRequest(probeId, ap, oids);
		if (pdu.getErrorStatus() == 0) {
			SnmpVarBind[] vbs = pdu.getVarBinds();

			if (StringUtil.isNumeric(vbs[0].getValue().toString())) {
				String[] last1Result = { vbs[0].getValue().toString(),
						"Cisco device: avgBusy1" };
				String[] last5Result = { vbs[1].getValue().toString(),
						"Cisco device: avgBusy5" };

				map.put("cpu_last1", last1Result);
				map.put("cpu_last5", last5Result);
				return map;
			}
		}
		oids = new String[] { 
				SNMPWizardMonitorUtil.CISCO_CPM_CPU_TOTAL_1MIN_OID,
				SNMPWizardMonitorUtil.CISCO_CPM_CPU_TOTAL_5MIN_OID,
				SNMPWizardMonitorUtil.CISCO_CPM_CPU_TOTAL_1MIN_REV_OID,
				SNMPWizardMonitorUtil.CISCO_CPM_CPU_TOTAL_5MIN_REV_OID 
			};

		pdu = ActionProxy.getInstance().snmpGetRequest(probeId, ap, oids);
		if (pdu.getErrorStatus() == 0) {
			SnmpVarBind[] vbs = pdu.getVarBinds();

			// The revised pair is used when its 1-minute value is numeric. Otherwise the
			// non-revised pair at positions 0 and 1 is stored without a numeric check. An error
			// status on this second request leaves the map empty.
			if (StringUtil.isNumeric(vbs[2].getValue().toString())) {
				String[] last1Result = { vbs[2].getValue().toString(),
						"Cisco device: cpmCPUTotal1minRev@1" };
				String[] last5Result = { vbs[3].getValue().toString(),
						"Cisco device: cpmCPUTotal5minRev@1" };

				map.put("cpu_last1", last1Result);
				map.put("cpu_last5", last5Result);
				if(!PerfGraphServlet.singlePassMode) return map;
			}

			String[] last1Result = { vbs[0].getValue().toString(),
					"Cisco device: cpmCPUTotal1min@1" };
			String[] last5Result = { vbs[1].getValue().toString(),
					"Cisco device: cpmCPUTotal5min@1" };

			map.put("cpu_last1", last1Result);
			map.put("cpu_last5", last5Result);
		}
		return map;
	}

	public static HashMap<Integer, String> doDiskSessionValid(
			long probeId,AgentProperties ap) throws Exception {
		// Fetches the whole storage table. Rows whose description contains "/" are tried first; if
		// none match, descriptions containing a backslash are used.
		String oid = SnmpSessionUtil.getTableOID(new Oid(SNMPWizardMonitorUtil.HR_STORAGE_ENTRY_OID));
		SnmpTableModel snmpTableModel = ActionProxy.getInstance().snmpGetTable(
				probeId,ap,oid);

		HashMap<Integer, String> map = new HashMap<Integer, String>();
		if (snmpTableModel != null && snmpTableModel.getColumnCount() > 0) {
			int index2DescriptionColumnIndex = SNMPWizardMonitorUtil.HR_STORAGE_DESCR_COLUMN;
			String targetPlatform = SNMPWizardMonitorUtil.OS_LINUX;

			map = getDiskStorageIndex2DescrMap(snmpTableModel,
					index2DescriptionColumnIndex, targetPlatform);
			if (map.isEmpty()) {
				targetPlatform = SNMPWizardMonitorUtil.OS_WINDOWS;
				map = getDiskStorageIndex2DescrMap(snmpTableModel,
						index2DescriptionColumnIndex, targetPlatform);
			}
		}
		return map;
	}

	/**
	 * Maps each storage row's index to its description when the description contains the
	 * platform's marker. The marker is "/" for Linux and a backslash otherwise, and the index
	 * comes from HR_STORAGE_INDEX_COLUMN.
	 */
	public static HashMap<Integer, String> getDiskStorageIndex2DescrMap(
			SnmpTableModel snmpTableModel, int index2DescriptionColumnIndex,
			String targetPlatform) {
		boolean _isTestDebug = PerfGraphServlet.singlePassMode;
		
		HashMap<Integer, String> disk = new HashMap<Integer, String>();
		String flag = "/";
		
		if (targetPlatform.equalsIgnoreCase(SNMPWizardMonitorUtil.OS_LINUX)) {
			
			if(_isTestDebug) flag = "\\";
		} else {
			flag = "\\";
		}

		for (int row = 0; row < snmpTableModel.getRowCount(); row++) {
			if (String.valueOf(
					snmpTableModel.getValueAt(row,
							index2DescriptionColumnIndex)).indexOf(
					flag) >= 0) {
				int hrStorageIndex = Integer.parseInt(String.valueOf(
						snmpTableModel.getValueAt(row,
								SNMPWizardMonitorUtil.HR_STORAGE_INDEX_COLUMN)));
				String hrStorageDescr = String.valueOf(
						snmpTableModel.getValueAt(row,
								index2DescriptionColumnIndex));
				if (!targetPlatform.equalsIgnoreCase(SNMPWizardMonitorUtil.OS_LINUX)) {
					// Non-Linux descriptions keep only the text up to and including the first
					// backslash. For example, "C:\ Label:System" becomes "C:\". In singlePassMode
					// the full description overwrites it.
					disk.put(hrStorageIndex, hrStorageDescr.substring(0,
							hrStorageDescr.indexOf(flag) + 1));
					if(_isTestDebug) disk.put(hrStorageIndex, hrStorageDescr);
				} else {
					disk.put(hrStorageIndex, hrStorageDescr);
				}
			}
			if(_isTestDebug) break;
		}
		return disk;
	}

	public HashMap<Integer, String> doBandwidthSessionValid(long probeId,
			AgentProperties ap) throws Exception {
		SnmpTableModel ifTableModel = null;
		SnmpTableModel ipAddrTableModel = null;
		// Both the interface table and the IP address table are needed. If either is missing or
		// has no columns, the result is empty and the wizard reports a data error.
		String ifTableOID = SnmpSessionUtil.getTableOID(new Oid(SNMPWizardMonitorUtil.IF_TABLE_ENTRY_OID));
		String ipAddrOID = SnmpSessionUtil.getTableOID(new Oid(SNMPWizardMonitorUtil.IP_ADDR_ENTRY_OID));
		ifTableModel = ActionProxy.getInstance().snmpGetTable(probeId,ap,ifTableOID,30);
		
		ipAddrTableModel = ActionProxy.getInstance().snmpGetTable(probeId,ap,ipAddrOID,30);

		HashMap ifIndex2Descr = new HashMap();
		HashMap ifIndex2IfSpeed = new HashMap();
		HashMap result = new HashMap();
		if (ifTableModel != null && ipAddrTableModel != null
				&& ipAddrTableModel.getColumnCount() > 0 
				&& ifTableModel.getColumnCount() > 0) {
			ifIndex2Descr = SNMPWizardMonitorUtil.getIfIndex2DescrMap(ifTableModel, ipAddrTableModel);
			ifIndex2IfSpeed = SNMPWizardMonitorUtil.getIfIndex2IfSpeedMap(ifTableModel);
			// Result keys are the fixed names "desc" and "speed", the only ones addInterfaceItems
			// reads.
			result.put("desc", ifIndex2Descr);
			result.put("speed", ifIndex2IfSpeed);
		}
		return result;
	}

	public static HashMap<Integer, String> doCPUNetSNMPAgent(
			long probeId, AgentProperties ap, String fall) throws Exception {
		SnmpPdu pdu = ActionProxy.getInstance().snmpGetRequest(probeId, ap,
				SNMPWizardMonitorUtil.CPU_UTILIZATION_FROM_NET_SNMP_SSINDEX_OID);
		// getSSIndex yields -1 when the PDU gives no usable index. In that case the map stays
		// empty, which runSessionCheck treats as no Net-SNMP support.
		Integer ssIndex = SNMPWizardMonitorUtil.getSSIndex(pdu);

		HashMap<Integer, String> map = new HashMap<Integer, String>();
		if (ssIndex.intValue() != -1) {
			// The value is the caller's label, "CPU_Utilization" from runSessionCheck, stored
			// under the agent's index.
			map.put(ssIndex, fall);
		}
		return map;
	}

	public static HashMap<Integer, String> doCPUWindowsSNMPAgent(
			long probeId,AgentProperties ap) throws Exception {
		String oid = SnmpSessionUtil.getTableOID(new Oid(SNMPWizardMonitorUtil.HR_PROCESSOR_LOAD_OID));
		SnmpTableModel snmpTableModel = ActionProxy.getInstance().snmpGetTable(
				probeId,ap,oid);
		int columnIndex = SNMPWizardMonitorUtil.HR_PROCESSOR_LOAD_COLUMN;
		// Lists the processor load OIDs found in the table; their last sub-identifiers become
		// device indexes for the description lookup.
		List<String> indexList = SNMPWizardMonitorUtil.getAllProcessorLoadOids(snmpTableModel,
				columnIndex);

		HashMap<Integer, String> map = new HashMap<Integer, String>();
		if ((snmpTableModel != null) && (snmpTableModel.getColumnCount() > 0)
				&& (indexList != null) && (indexList.size() != 0)) {
			map = getDeviceIndex2DescrMap(probeId,ap,indexList);
			if (!map.isEmpty()) {
				return map;
			}
		}
		return map;
	}

	/**
	 * Issues one GET per processor for its device description. It returns a map from the last OID
	 * component, such as 3 for an OID ending ".3", to the description translated through
	 * MibLoader.
	 */
	public static HashMap<Integer, String> getDeviceIndex2DescrMap(
			long probeId, AgentProperties ap, List<String> indexList)
			throws Exception {
		boolean _isTestDebug = PerfGraphServlet.singlePassMode;
		
		HashMap<Integer, String> map = new HashMap<Integer, String>();

		for (int i = 0, count = indexList.size(); i < count; i++) {
			String oid = indexList.get(i);
			int index = Integer.parseInt(oid.substring(oid.lastIndexOf(".") + 1,
					oid.length()));

			SnmpPdu pdu = ActionProxy.getInstance().snmpGetRequest(probeId,ap,
					SNMPWizardMonitorUtil.HR_DEVICE_DESCR_OID + "." + index);
			// skip failed SNMPv3 authentication and error responses
			if (!pdu.isSnmpV3AuthenticationFailed() && pdu.getErrorStatus() <= 0) {
				for (int varBindCount = 0,totalCount = pdu.getVarBindCount(); varBindCount < totalCount; varBindCount++) {
					SnmpVarBind vb = pdu.getVarBind(varBindCount);
					SnmpDataType varValue = vb.getValue();

					String valueString = null;
					if (varValue == null)
					{
						valueString = "";
					}
					else
					{
						valueString = varValue.toString();
					}
					String translatedValue = MibLoader.translateValue(vb
							.getName().toString(), valueString);
					// All varbinds of one response write the same key, so the last one wins.
					map.put(index, translatedValue);
					if(_isTestDebug) break;
				}
			}
			if(_isTestDebug) break;
		}
		return map;
	}

	public static HashMap<Integer, String> doMemorySessionValid(
			long probeId,AgentProperties ap) throws Exception {
		String oid = SnmpSessionUtil.getTableOID(new Oid(SNMPWizardMonitorUtil.HR_STORAGE_ENTRY_OID));
		SnmpTableModel snmpTableModel = ActionProxy.getInstance().snmpGetTable(
				probeId,ap,oid);

		HashMap<Integer, String> map = new HashMap<Integer, String>();
		if (snmpTableModel != null && snmpTableModel.getColumnCount() > 0) {
			int index2DescriptionColumnIndex = SNMPWizardMonitorUtil.HR_STORAGE_TYPE_COLUMN;

			map = SNMPWizardMonitorUtil.getMemoryStorageIndex2DescrMap(snmpTableModel,
					index2DescriptionColumnIndex);
		}
		return map;
	}

	public static HashMap<Integer, String> doProcessWindowsSNMPAgent(
			long probeId,AgentProperties ap) throws Exception {
		boolean _isTestDebug = PerfGraphServlet.singlePassMode;
		
		HashMap map = new HashMap();
		String oid = ".1.3.6.1.2.1.25.4.2.1.2.s";
		// Strips the trailing ".s" (two characters) to get the subtree root that is walked.
		oid = oid.substring(0, oid.length() - 2);
		
		SnmpVarBind[] vbArray = ActionProxy.getInstance().snmpGetSubtree(
				probeId,ap,oid);

		String value = null;
		String key = null;
		if (vbArray.length > 0) {
			for (int i = 0; i < vbArray.length; i++) {
				value = vbArray[i].getValue().toString();
				key = value;
				// A value seen again is marked "true", meaning several processes share that name.
				// For example, names a, b, a give a→"true" and b→"false".
				if (map.containsKey(key)) {
					map.put(key, "true");
					if(_isTestDebug) map.put(key, "false");
				} else {
					map.put(key, "false");
				}
				if(_isTestDebug) break;
			}
		}
		return map;
	}

	public static HashMap<Integer, String> doProcessNetSNMPAgent(
			long probeId,AgentProperties ap) throws Exception {
		boolean _isTestDebug = PerfGraphServlet.singlePassMode;
		
		Map<String, String> results = new HashMap<String, String>();

		String nameOid = ".1.3.6.1.4.1.2021.2.1.2.s";
		String argsOid = ".1.3.6.1.4.1.2021.2.1.100.s";
		
		List<String> rootOids = new ArrayList<String>();
		rootOids.add(nameOid);
		rootOids.add(argsOid);

		for (int i = 0, count = rootOids.size(); i < count; i++) {
			String oid = rootOids.get(i);
			// Each root has its two-character ".s" suffix removed for the walk, but results are
			// stored under the original string, which joinColumns receives in rootOids order.
			String subtreeOid = oid.substring(0, oid.length() - 2);

			SnmpVarBind[] vbArray = ActionProxy.getInstance().snmpGetSubtree(probeId,
					ap, subtreeOid);

			// An empty walk stores nothing for that root. Otherwise the values are joined with
			// newlines in walk order, so row n of the name column lines up with row n of the
			// argument column.
			if (vbArray.length > 0) {
				StringBuffer sbToValue = new StringBuffer();
				for (int j = 0; j < vbArray.length; j++) {
					sbToValue.append(vbArray[j].getValue().toString());
					if (j != vbArray.length - 1) {
						sbToValue.append("\n");
					}
					if(_isTestDebug) break;
				}
				results.put(oid, sbToValue.toString());
			}
			if(_isTestDebug) break;
		}

		return SNMPWizardMonitorUtil.joinColumns(results, rootOids);
	}
}
