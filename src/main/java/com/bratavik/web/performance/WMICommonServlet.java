/*
 * Drives a WMI monitor wizard through four values of "action": testConnection lists the host's
 * classes, getProperties lists one class's properties and instances, testRun samples a property
 * value, and add creates monitors. WMI work goes through ActionProxy and inherited helpers. Their
 * text results are lines of "name|displayName|description", with blank and "#!" lines ignored, and
 * are turned into dom4j XML. Each action writes its document and returns; any other action writes
 * an empty body.
 */
package com.bratavik.web.performance;

import com.bratavik.common.performance.Monitor;
import com.bratavik.common.performance.ProcessResult;
import com.bratavik.common.util.RmiResponse;
import com.bratavik.common.util.WizardMonitorUtil;
import com.bratavik.server.msp.ActionProxy;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.StringTokenizer;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public class WMICommonServlet extends WMIWizardServlet {

	@Override
	protected void process(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		String action = request.getParameter("action");
		List<String> classList = null;
		ProcessResult ps;
		String result = "";
		String monitorType = "WMI";
		String errorMsgFile = WizardMonitorUtil.WMI_GET_VALUE_FILE_PATH;
		// A missing hostId becomes 0. Timeout is given in seconds and converted to milliseconds,
		// e.g. "30" becomes 30000, and must be present.
		long nodeId = request.getParameter("hostId") == null ? 0:Long.parseLong(request.getParameter("hostId").trim());
		Integer timeout = Integer.parseInt(request.getParameter("timeout").trim()) * 1000;
		// Stays -1 when probeID is missing or not numeric, because the parse failure is swallowed.
		long probeId = -1;
		Document doc = DocumentHelper.createDocument();
		response.setContentType("text/xml");
		PrintWriter out = response.getWriter();
		try {
		    probeId = Long.parseLong(request.getParameter("probeID"));
		} catch(NumberFormatException nfe) {}
        // The trimmed monitorName is passed to the connection test, the property fetch and the
        // existence check.
        String wmiUser = request.getParameter("monitorName") == null ? null:request.getParameter("monitorName").trim();
		
		// test connection
		if ("testConnection".equalsIgnoreCase(action)) {
			errorMsgFile = WizardMonitorUtil.WMI_GET_CLASSES_FILE_PATH;
			ps = runTestConnection(nodeId, timeout, errorMsgFile, wmiUser, probeId);
			if (isSuccessResult(ps)){
				// On success the class lines are deduplicated by display name and sorted before
				// becoming class elements.
				classList = parseUniqueClasses(ps.getResult());
				result = buildClassesResultXml(action, classList);
			}else{
				Element msgElement = doc.addElement("testResult");
				msgElement.addAttribute("action", action);
				// Always "true" here, since this branch runs only on failure; the error text is
				// the raw process output.
				msgElement.addAttribute("isError", String.valueOf(!isSuccessResult(ps)));
				msgElement.addElement("errorMessage").addText(ps.getResult());
				result = doc.asXML();
			}
			out.print(result);
			out.flush();
			return;
		}
		
		// get properties for a class
		if ("getProperties".equalsIgnoreCase(action)) {
			String className = request.getParameter("className");
			_logger.info("getProperties, the className="+className +",monitorName="+wmiUser);
			_logger.info("the hostId="+nodeId +",timeout="+timeout);
			
			ps = fetchProperties(nodeId, timeout, className, wmiUser, probeId);
			// A null result means the proxy call threw (see fetchProperties); the class element
			// then carries isError without an errorMessage.
			boolean isError = ps == null || !isSuccessResult(ps);
			Element classElement = doc.addElement("class");
			classElement.addAttribute("name", className);
			classElement.addAttribute("isError", String.valueOf(isError));
			if(isError){
				if (ps != null) {
					classElement.addAttribute("errorMessage", ps.getResult());
				}
			}else{
			    // Instances are fetched only after the properties succeed; a FALSE value from this
			    // call replaces both lists with its error message.
			    RmiResponse ret = ActionProxy.getInstance().getExchangeInstance(className, nodeId, probeId);
			    if (Boolean.FALSE.equals(ret.getValue())) {
    			    classElement.addAttribute("errorMessage", ret.getErrorMessage());
			    } else {
        			addPropertyElements(classElement, ps);
        			addInstanceElements(classElement, ret.getValue().toString());
			    }
			}
			result = doc.asXML();
			out.print(result);
			out.flush();
			return;
		}
		
		// run test to track the value of the property for an instance
		if ("testRun".equalsIgnoreCase(action)) {
			_logger.info("testRun, the property="+request.getParameter("property")+ ", instance="+ request.getParameter("instance"));
			_logger.info("className="+request.getParameter("className"));
			short serverConstantId = ActionProxy.getInstance().getConstantID(monitorType, probeId);
			String hostName = getRemoteHostName(serverConstantId, nodeId, probeId);
			// Builds one monitor from the request, whose parameters come from
			// collectParameterValues, and buildTestRunXml runs it against the resolved host.
			List<Monitor> testMonitors = createMonitors(request, action, 1, null, errorMsgFile, probeId);
			result = buildTestRunXml(request, testMonitors, monitorType, hostName, probeId);
			out.print(result);
			out.flush();
			return;
		}
		
		// add monitors
		if ("add".equalsIgnoreCase(action)) {
			boolean isAdd = true;
			boolean isExist = false;
			// An existing monitor name skips creation; the response then reports the monitor as
			// existing and the add as failed.
			if (monitorExists(wmiUser)) {
				isAdd = false;
				isExist = true;
			}
			if (isAdd) {
				List<Monitor> monitors = createMonitors(request, action, 1, null, null, probeId);
				if (monitors != null && monitors.size() > 0) {
					for (int i = 0, total = monitors.size(); i < total; i++) {
						// One failing addMonitor3 marks the whole add as failed, yet the remaining
						// monitors are still attempted.
						if (!addMonitor3(monitors.get(i), request, probeId)) {
							isAdd = false;
						}
					}
				}
			}
			out.print(buildResponseXml(action, isExist, !isAdd));
	        out.flush();
			return;
		}
		out.print(result);
        out.flush();
	}

	/**
	 * Keeps the first line for each display name (second field) and drops blank and "#!" lines,
	 * then sorts by display name. E.g. "A|x|1", "B|x|2", "C|a|3" give "C|a|3", "A|x|1". A kept
	 * line without "|" throws ArrayIndexOutOfBoundsException.
	 */
	private List parseUniqueClasses(String classes) {
        List result = new ArrayList();
        List names = new ArrayList();
        StringTokenizer st = new StringTokenizer(classes, "\n");
        String line = "";
        while (st.hasMoreTokens()) {
            line = st.nextToken();
            if (line != null && line.trim().length() > 0 && !line.trim().startsWith("#!")) {
                String name = line.split("\\|")[1]; 
                if (!names.contains(name)) {
                    names.add(name);
                    result.add(line);
                }
            }
        }
        Collections.sort(result, new Comparator(){
            @Override
            public int compare(Object o1, Object o2) {
                String displayName1 = ((String)o1).split("\\|")[1];
                String displayName2 = ((String)o2).split("\\|")[1];
                return displayName1.compareTo(displayName2);
            }
        }); 
        return result;
    }
	
	@Override
	protected List collectParameterValues(int paramCount, HttpServletRequest request, int connectionMethodId) {
		List paramValues = new ArrayList();
		paramValues.add(0, request.getParameter("instance"));
    	paramValues.add(1, request.getParameter("property"));
    	paramValues.add(2, request.getParameter("className"));
    	return paramValues;
	}
	
	private void addInstanceElements(Element parent, String instances) {
        Element instancesElement = parent.addElement("instances");
        instancesElement.addAttribute("className", parent.attributeValue("name"));
        // Splits on both CR and LF, so "\r\n" line ends and blank lines yield no empty tokens.
        StringTokenizer st = new StringTokenizer(instances, "\r\n");
        if (instances == null || instances.trim().length() == 0 || "null".equalsIgnoreCase(instances.trim())) {
            instances = "NULL";
        }
        String line = "";
        while (st.hasMoreTokens()) {
            line = st.nextToken();
            // A literal "null" line, in any case, is shown as "NULL".
            if ("null".equalsIgnoreCase(line)) {
                line = "NULL";
            }
            if (line != null && line.trim().length() > 0 && !line.trim().startsWith("#!")) {
                instancesElement.addElement("instance").addAttribute("value", line);
            }
        }
    }
	
	private void addPropertyElements(Element parent, ProcessResult ps) {
		Element propertiesElement = parent.addElement("properties");
		// Property lines share the class line format, so the same dedup and sort by display name
		// apply.
		List titles = parseUniqueClasses(ps.getResult());
		addNamedItems(propertiesElement, titles, "property");
	}
	
	/**
	 * Any exception from the proxy becomes a null result, which process reports as an error
	 * without a message.
	 */
	private ProcessResult fetchProperties(Long hostId, Integer timeout, String className, String errorMsgFile, long probeId) {
		ProcessResult ps = null;
		try {
			ps = ActionProxy.getInstance().getProperties(hostId, timeout, className, errorMsgFile, probeId);
		} catch (Exception e) {
			ps = null;
		}
		return ps;
	}
	
	/**
	 * Success needs no exception, exit code 0 and at least one "|" in the output; e.g. exit 0 with
	 * the text "Access denied" still counts as failure.
	 */
	private boolean isSuccessResult(ProcessResult ps) {
		if ((ps.isException()  || ps.getExit() != 0)){
			return false;
		}else{
			if (ps.getResult().indexOf("|") < 0 ){
				return false;
			}
		}
		return true;
	}

	/**
	 * Produces <testResult action="..."><Classes> holding one class element per entry.
	 */
	private String buildClassesResultXml(String action, List classList) {
		Document doc = DocumentHelper.createDocument();
		Element msgElement = doc.addElement("testResult");
		msgElement.addAttribute("action", action);
		
		addNamedItems(msgElement.addElement("Classes"), classList, "class");
		
		return doc.asXML();
	}

	/**
	 * Adds one child element named by label to element for each non-blank
	 * "name|displayName|description" entry of list, like this:
	 * <categories>
	 *   <category name="A" displayName="a" description="aa()"/>
	 *   <category name="B" displayName="b" description="bb()"/>
	 * </categories>
	 */
	private void addNamedItems(Element element, List list, String label) {
		String line = "", name, displayName, description;
		for (int i = 0; i < list.size(); i++) {
			line = list.get(i).toString();
			if (line.trim().length() != 0) {
				Element elm = element.addElement(label);
				// String.split drops trailing empty fields, so "A|b|" yields two fields and an
				// empty description; a line with no "|" throws ArrayIndexOutOfBoundsException on
				// the next-but-one line.
				String[] splits = line.split("\\|");
				name = splits[0].trim();
				displayName = splits[1].trim();
				description = "";
				// Description is taken only with exactly three fields; with four or more it stays
				// empty.
				if (splits.length == 3) {
					description = splits[2].trim();
				}
				elm.addAttribute("name", name);
				elm.addAttribute("displayName", displayName);
				elm.addAttribute("description", description);
			}
		}
	}
}
