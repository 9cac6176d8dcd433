package com.bratavik.web.performance;

import com.bratavik.common.performance.Monitor;
import com.bratavik.common.performance.MonitorTestRun;
import com.bratavik.common.performance.ResultValue;
import com.bratavik.common.util.WizardMonitorUtil;
import com.bratavik.server.msp.ActionProxy;
import com.bratavik.server.performance.MonitorProcessor;
import com.bratavik.web.common.LaszloServlet;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.jboss.logging.Logger;

/**
 * Base of the monitor wizard servlets (SNMP, SSH, WMI): checks the wizard's monitor names against
 * the stored monitors, adds the monitors it built, test-runs them and answers in XML.
 */
public abstract class WizardServlet extends LaszloServlet {
    protected static final Logger _logger = Logger.getLogger(WizardServlet.class.getName());

    /** Whether a monitor of the name is stored already. */
    protected boolean monitorExists(String monitorName) {
        return getScheduleNames().contains(monitorName);
    }

    /**
     * Checks the names "monitorName-row" of the selected rows, each row read from request
     * parameter nameParameter+i: false when a monitor of one of these names is stored already.
     */
    protected boolean anyMonitorExists(int selectedNum, HttpServletRequest request, String monitorName,
            String nameParameter) {
        List names = getScheduleNames();
        for (int i = 0; i < selectedNum; i++) {
            String row = request.getParameter(nameParameter + i);
            if (row != null && names.contains(monitorName + "-" + row.trim())) {
                return false;
            }
        }
        return true;
    }

    private List getScheduleNames() {
        try {
            return MonitorProcessor.getScheduleNameList();
        } catch (Exception e) {
            _logger.error("read schedule names", e);
            return java.util.Collections.EMPTY_LIST;
        }
    }

    /** Adds the monitor for the probe; true when the server stored it (gave it an id). */
    protected boolean addMonitor3(Monitor monitor, HttpServletRequest request, long probeId) {
        try {
            Monitor added = ActionProxy.getInstance().addMonitor(monitor, probeId);
            return added != null && added.getScheduleId() != -1;
        } catch (Exception e) {
            _logger.error("add monitor " + monitor.getScheduleName(), e);
            return false;
        }
    }

    /** The answer to an add: whether a name was taken and whether anything failed. */
    protected String buildResponseXml(String action, boolean isDuplicate, boolean isError) {
        Document document = DocumentHelper.createDocument();
        Element response = document.addElement("response");
        setActionAttribute(response, action);
        response.addAttribute("isDuplicate", String.valueOf(isDuplicate));
        setErrorAttribute(response, isError, "");
        return document.asXML();
    }

    /**
     * Test-runs each monitor on the server and lists the values it gave per host. For a process
     * check (request parameter "process") each value tells whether the process runs and, if so,
     * its details.
     */
    protected String buildTestRunXml(HttpServletRequest request, List<Monitor> monitors, String protocol,
            String hostName, long probeId) {
        Document document = DocumentHelper.createDocument();
        Element root = document.addElement("testRunResult");
        setActionAttribute(root, "testRun");
        root.addAttribute("protocol", protocol);
        root.addAttribute("hostName", hostName);
        String processName = request.getParameter("process");
        String targetOS = request.getParameter("targetOS");
        boolean hasError = monitors == null || monitors.isEmpty();
        for (int i = 0; !hasError && i < monitors.size(); i++) {
            Monitor monitor = monitors.get(i);
            Element monitorElement = root.addElement("monitor");
            monitorElement.addAttribute("name", monitor.getScheduleName());
            List runs = null;
            try {
                runs = ActionProxy.getInstance().getTestRunResults(monitor, probeId);
            } catch (Exception e) {
                _logger.error("test run " + monitor.getScheduleName(), e);
            }
            if (runs == null) {
                hasError = true;
                break;
            }
            for (int j = 0; j < runs.size(); j++) {
                MonitorTestRun run = (MonitorTestRun) runs.get(j);
                if (run.getErrorText() != null) {
                    monitorElement.addAttribute("errorText", run.getErrorText());
                }
                for (Iterator it = run.getResultMap().values().iterator(); it.hasNext();) {
                    ResultValue value = (ResultValue) it.next();
                    String text = String.valueOf(value.getValue());
                    Element result = monitorElement.addElement("result");
                    result.addAttribute("host", run.getHostName());
                    result.addAttribute("value", text);
                    result.addAttribute("isNormal", String.valueOf(value.isNormal()));
                    if (processName != null && processName.trim().length() > 0) {
                        boolean running = isRunning(text, processName.trim());
                        result.addAttribute("isRunning", String.valueOf(running));
                        if (running) {
                            appendResultDetails(text, processName.trim(), targetOS, result);
                        }
                    }
                }
            }
        }
        setErrorAttribute(root, hasError, hasError ? "MSG_get_data_error" : "");
        return document.asXML();
    }

    /** Whether the result lines show the process running. */
    protected boolean isRunning(String result, String processName) {
        return WizardMonitorUtil.isRunning(result, processName);
    }

    /** Adds the result lines of the process to the element. */
    protected void appendResultDetails(String resultValue, String processName, String targetOS, Element parent) {
        StringTokenizer lines = new StringTokenizer(resultValue, "\n");
        while (lines.hasMoreTokens()) {
            String line = lines.nextToken().trim();
            if (line.indexOf(processName) >= 0) {
                parent.addElement("process").addAttribute("value", line);
            }
        }
    }

    /** One child element per map entry, the key and the value as its two attributes. */
    protected void appendMapEntries(Element parent, Map map, String elementName, String keyAttribute,
            String valueAttribute) {
        for (Iterator it = map.entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            Element item = parent.addElement(elementName);
            item.addAttribute(keyAttribute, String.valueOf(entry.getKey()));
            item.addAttribute(valueAttribute, String.valueOf(entry.getValue()));
        }
    }

    protected void setActionAttribute(Element element, String action) {
        element.addAttribute("action", action);
    }

    protected void setErrorAttribute(Element element, boolean isError, String errorMessage) {
        element.addAttribute("isError", String.valueOf(isError));
        element.addElement("errorMessage").addText(errorMessage == null ? "" : errorMessage);
    }
}
