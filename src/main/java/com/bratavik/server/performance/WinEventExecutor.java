/*
 * Builds a cscript command line that queries a Windows event log with switch-style arguments, and
 * turns the script output into a match count. It takes its flow from WmiExecutor.startExecuting,
 * which calls buildCommand and hands the command to getBatchResults; applyResult then stores the
 * count under WMI_MATCH_COUNT. Query parameters are read by position: 1 is the script path, 3 the
 * log type, 4 the event type, 5 to 9 the source, category, id, user and computer filters, and 10
 * the user-defined log name.
 */
package com.bratavik.server.performance;

import com.bratavik.common.performance.IQueryParameter;
import com.bratavik.common.performance.Monitor;
import com.bratavik.common.performance.RemoteHost;
import com.bratavik.server.msp.Command;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/**
 * Executor implementation to check windows servers for events using Windows
 * Management Instrumentation (WMI) cscript files.
 * 
 */
public class WinEventExecutor extends WmiExecutor {

	/**
	 * Unlike the base class, this passes the host, the credentials and each filter as /s, /u, /p,
	 * /l and /fi switches. Every parameter it reads is converted with toString, so a null at any
	 * of those positions throws NullPointerException.
	 */
	@Override
	protected String buildCommand(IQueryParameter queryParamObj,RemoteHost host,int monitorId) {
		boolean stopAfterFirst = ExecutorHelper.stopAfterFirst;
		StringBuffer buff = new StringBuffer();
		/* Scriptfile path */
		buff.append("%windir%\\system32\\cscript.exe //nologo ");
		String scriptPath = queryParamObj.get(1).toString();
		buff.append(scriptPath);
		buff.append(" /V ");
		buff.append(" /s ").append(host.getHostName());
		/* user name */
		String hostUserName = host.getUser();

		// Credentials are added only for a non-empty user name; a domain prefixes it, so domain
		// "CORP" and user "svc" give " /u CORP\svc".
		if( (null != hostUserName) && hostUserName.length() > 0) {
			buff.append(" /u ");
			Object domain = host.getValue("domain_name");
			String domainName = (domain != null) ? domain.toString() : "";
			if (domainName.length() != 0) {
				buff.append(domainName).append("\\");
			}
			buff.append(hostUserName);
			/* password */
			Object password = host.getValue("password");
			if (password != null) {
				String pass =  password.toString();
				if (pass.length() > 0) {
					buff.append(" /p ").append(pass);
				}
			}
			
		}


		/* log type */
		String logType = queryParamObj.get(3).toString();
		// The special value USER_DEFINED_LOG means the log name is taken from parameter 10 instead
		// of parameter 3.
		if (!"USER_DEFINED_LOG".equalsIgnoreCase(logType)) {
			buff.append(" /l ").append(logType);
			if (stopAfterFirst) {
				Command.counter++;
				buff.append(" /l ").append(queryParamObj.get(10));
			}
		} else {
			buff.append(" /l ").append(queryParamObj.get(10));
		}


		/* Event type */
		String evtType = queryParamObj.get(4).toString();
		// "*" adds no type filter; WARNING_OR_ERROR becomes one filter that matches either type,
		// and any other value is used as the type directly.
		if(!evtType.equalsIgnoreCase("*")) {
			if (evtType.equalsIgnoreCase("WARNING_OR_ERROR")) {
				buff.append(" /fi \"type eq warning or type eq error\"");
				if (stopAfterFirst) {
					buff.append(" /fi \"type eq ").append(evtType).append("\"");
				}
			} else {
				buff.append(" /fi \"type eq ").append(evtType).append("\"");
			}
		}
		/* Event source */
		String evtSource = queryParamObj.get(5).toString();
		if(evtSource.length() > 0) { // Not empty
			buff.append(" /fi \"source eq ").append(evtSource).append("\"");
		}
		/* Event category */
		String evtCategory = queryParamObj.get(6).toString();
		if(evtCategory.length() > 0) { // Not empty
			buff.append(" /fi \"category eq ").append(evtCategory).append("\"");
		}
		/* Event ID */
		String evtID = queryParamObj.get(7).toString();
		if(evtID.length() > 0) { // Not empty
			buff.append(" /fi \"id eq ").append(evtID).append("\"");
		}
		/* Event user */
		String evtUser = queryParamObj.get(8).toString();
		if(evtUser.length() > 0) { // Not empty
			buff.append(" /fi \"user eq ").append(evtUser).append("\"");
		}
		/* Computer name */
		String computerName = queryParamObj.get(9).toString();
		if(computerName.length() > 0) { // Not empty
			buff.append(" /fi \"computer eq ").append(computerName).append("\"");
		}
		
		Monitor monitor = MonitorCache.getMonitor(monitorId);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        // The window starts one monitor period before now: a period of 300000 gives a start five
        // minutes earlier. It is formatted in the server's default time zone, with ".000000" added
        // as the fractional-seconds part.
        long startDate = System.currentTimeMillis() - monitor.getPeriod();
        buff.append(" /fi \"datetime gt ").
             append(dateFormat.format(new Date(startDate))).append(".000000").
             append("\"");
		
		return buff.toString();
	}

	/**
	 * @see com.bratavik.server.performance.WmiExecutor#applyResult(java.util.Map, java.lang.String, java.lang.String)
	 */
	@Override
	protected void applyResult(Map responseMap, String result, String resultType) {
		// Only the text after the first "Count:" marker is parsed; "Found\nCount: 12" gives 12.
		int idx = result.indexOf("Count:");
		int countValue=0;
	    if (idx != -1) {
	    	try {
	    		String countStr = result.substring(idx + "Count:".length(), result.length()).trim();
	    		// Any trailing text after the number makes the parse fail, so the count stays 0,
	    		// the same as when the marker is missing.
	    		countValue = Integer.parseInt(countStr);
	    	}catch(Exception e){
	    		//ignore it 
	    	}
	    }
		responseMap.put(WMI_MATCH_COUNT, QueryFactory.createResultValueObject(WMI_MATCH_COUNT, "N", Integer.valueOf(countValue)));
	}
}
