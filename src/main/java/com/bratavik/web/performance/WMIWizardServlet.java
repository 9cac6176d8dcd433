package com.bratavik.web.performance;

import com.bratavik.common.performance.Baseline;
import com.bratavik.common.performance.IQueryParameter;
import com.bratavik.common.performance.Monitor;
import com.bratavik.common.performance.MonitorHelper;
import com.bratavik.common.performance.ProcessResult;
import com.bratavik.common.performance.TargetFactory;
import com.bratavik.common.util.WizardMonitorUtil;
import com.bratavik.server.msp.ActionProxy;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

/**
 * Base of the WMI monitor wizard servlets: runs the wizard's scripts on the remote host and
 * builds WMI monitors from the request; a subclass gives the query parameters of a monitor.
 */
public abstract class WMIWizardServlet extends WizardServlet {

    /** The values of the monitor's query parameters after port, script and timeout. */
    protected abstract List collectParameterValues(int paramCount, HttpServletRequest request, int connectionMethodId);

    /** Runs the script on the remote host; null when the call failed. */
    protected ProcessResult runTestConnection(long hostId, Integer timeout, String scriptFile, String monitorName,
            long probeId) {
        try {
            return ActionProxy.getInstance().testConnection(scriptFile, Long.valueOf(hostId), timeout, probeId);
        } catch (Exception e) {
            _logger.error("WMI test connection " + monitorName, e);
            return null;
        }
    }

    /** The name of the remote host of the protocol, or null when it is not known. */
    protected String getRemoteHostName(short protocolId, long hostId, long probeId) {
        try {
            return WizardMonitorUtil.getHostName(ActionProxy.getInstance().getRemoteHosts(protocolId, probeId), hostId);
        } catch (Exception e) {
            _logger.error("get remote host list", e);
            return null;
        }
    }

    /**
     * Builds the WMI monitors of the selected rows: one named "monitorName" or, with several rows,
     * "monitorName-row" (row read from nameParameter+i). The script is scriptFile, or the one the
     * monitor type runs for the action. Null when a monitor cannot be built.
     */
    protected List<Monitor> createMonitors(HttpServletRequest request, String action, int selectedNum,
            String nameParameter, String scriptFile, long probeId) {
        int monitorType = intParameter(request, "type");
        long hostId = longParameter(request, "hostId");
        long timeout = longParameter(request, "timeout") * 1000;
        short unit = (short) intParameter(request, "unit");
        long interval = longParameter(request, "interval");
        String threshold = request.getParameter("result") == null ? null : request.getParameter("result").trim();
        short operator = (short) intParameter(request, "operator");
        short alarmCount = (short) intParameter(request, "alarm");
        String monitorName = request.getParameter("monitorName");
        String script = scriptFile != null ? scriptFile : WizardMonitorUtil.getWMIScriptFile(monitorType, action);
        List<Monitor> monitors = new ArrayList<Monitor>();
        try {
            short protocolId = MonitorHelper.getConstantId(WizardMonitorUtil.WMI_DEFAULT_PROTOCOL).shortValue();
            String hostName = getRemoteHostName(protocolId, hostId, probeId);
            for (int i = 0; i < selectedNum; i++) {
                String name = monitorName;
                if (selectedNum > 1 && nameParameter != null) {
                    name = monitorName + "-" + request.getParameter(nameParameter + i).trim();
                }
                Monitor monitor = TargetFactory.getSchedule();
                monitor.setScheduleName(name);
                WizardMonitorUtil.setMonitorCommonValue(monitor,
                        WizardMonitorUtil.getServiceNameElement(WizardMonitorUtil.WMI_DEFAULT_PROTOCOL), protocolId);
                monitor.setMonitorType(monitorType);
                monitor.addScheduleHost(hostName);
                WizardMonitorUtil.setMonitorQueryParameter(monitor, hostId, script, timeout,
                        collectParameterValues(selectedNum, request, protocolId));
                monitor.setPeriod(WizardMonitorUtil.getPollingInterval(monitor, unit, interval));
                Baseline baseline = TargetFactory.getBaseline();
                IQueryParameter parameter = MonitorHelper.getConfigThresholdParameterClass(protocolId,
                        WizardMonitorUtil.WMI_CONSTANT_NAME);
                if (parameter != null) {
                    parameter.addAll(WizardMonitorUtil.setWMIMetricsParameter());
                    baseline.setParameters(parameter);
                }
                WizardMonitorUtil.setBasicThreshold(monitor, baseline, threshold, WizardMonitorUtil.WMI_CONSTANT_NAME,
                        alarmCount, operator);
                monitors.add(monitor);
            }
            return monitors;
        } catch (Exception e) {
            _logger.error("create WMI monitors", e);
            return null;
        }
    }

    private static int intParameter(HttpServletRequest request, String name) {
        String value = request.getParameter(name);
        return value == null ? 0 : Integer.parseInt(value.trim());
    }

    private static long longParameter(HttpServletRequest request, String name) {
        String value = request.getParameter(name);
        return value == null ? 0 : Long.parseLong(value.trim());
    }
}
