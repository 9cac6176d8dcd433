package com.bratavik.server.performance;

import com.bratavik.common.performance.Baseline;
import com.bratavik.common.performance.FixedThreshold;
import com.bratavik.common.performance.IQueryParameter;
import com.bratavik.common.performance.MetricsTimebucket;
import com.bratavik.common.performance.Monitor;
import com.bratavik.common.performance.MonitorHelper;
import com.bratavik.common.performance.PerformanceUtil;
import com.bratavik.common.performance.RemoteHost;
import com.bratavik.common.performance.StatisticalThreshold;
import com.bratavik.common.performance.TargetFactory;
import com.bratavik.common.performance.ThreeDParameter;
import com.bratavik.common.performance.TwoDParameter;
import com.bratavik.common.util.TextProcessor;
import com.bratavik.server.expression.ExpressionService;
import com.bratavik.server.msp.ActionProxy;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.jboss.logging.Logger;

/**
 * Reads the monitors of the export format MonitorExportHelper writes ("Monitors" holding a
 * "Monitor" element each) and adds them as new monitors: schedule fields, hosts, query parameters,
 * the remote host and SNMP expression they name (added when missing), alarm actions and the
 * thresholds of each metric. A monitor whose name is taken is not added (an error); a dependency
 * or group that does not exist is dropped with a warning.
 */
public class MonitorImportHelper {
    private static final Logger _logger = Logger.getLogger(MonitorImportHelper.class.getName());

    public static final MonitorImportHelper INSTACE = new MonitorImportHelper();

    /** The key of the export's base64 texts (passwords, users, communities). */
    private static final String KEY = "aBCde1235EaaaaNbbbbb";

    private static final List<String> BLOCKS = Arrays.asList("Host", "Field", "Parameter", "Parameters",
            "RemoteHost", "Expression", "ConfigThreshold");

    private String _errorMessage = "";
    private String _warningMessage = "";

    /** Adds the monitors of the export XML on the probe; false when one of them was not added. */
    public synchronized boolean importMonitors(String xml, long fromProbeId) {
        _errorMessage = "";
        _warningMessage = "";
        boolean ok = true;
        try {
            List monitors = DocumentHelper.parseText(xml).getRootElement().elements("Monitor");
            for (Iterator it = monitors.iterator(); it.hasNext();) {
                Element monitorElement = (Element) it.next();
                String name = monitorElement.attributeValue("name");
                if (MonitorProcessor.getScheduleNameToId().containsKey(name)) {
                    _errorMessage += "monitor " + name + " exists\n";
                    ok = false;
                    continue;
                }
                Monitor monitor = readMonitor(monitorElement, fromProbeId);
                Monitor added = ActionProxy.getInstance().addMonitor(monitor, fromProbeId);
                if (added == null || added.getScheduleId() == -1) {
                    _errorMessage += "monitor " + name + " not added\n";
                    ok = false;
                }
            }
        } catch (Exception e) {
            _logger.error("import monitors", e);
            _errorMessage += e + "\n";
            ok = false;
        }
        return ok;
    }

    public String getErrorMessage() {
        return _errorMessage;
    }

    public String getWarningMessage() {
        return _warningMessage;
    }

    private Monitor readMonitor(Element e, long probeId) throws Exception {
        Monitor monitor = TargetFactory.getSchedule();
        monitor.setScheduleName(e.attributeValue("name"));
        for (Iterator it = e.elements("Host").iterator(); it.hasNext();) {
            monitor.addScheduleHost(((Element) it.next()).getTextTrim());
        }
        monitor.setStartDateTime(Long.parseLong(field(e, "start_date_time")));
        monitor.setEndDateTime(Long.parseLong(field(e, "end_date_time")));
        String unit = field(e, "polling_interval_unit");
        short unitId = (short) Arrays.asList("second", "minute", "hour", "day").indexOf(unit);
        long[] seconds = {1, 60, 3600, 3600 * 24};
        monitor.setUnit(unitId == -1 ? 0 : unitId);
        monitor.setPeriod(Long.parseLong(field(e, "polling_interval")) * seconds[unitId == -1 ? 0 : unitId] * 1000);
        monitor.setRepetitions(Integer.parseInt(field(e, "repetitions")));
        monitor.setMultiple(Short.parseShort(field(e, "multiple")));
        String group = field(e, "group_name");
        for (Iterator it = GroupProcessor.getGroupIdToName().entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            if (entry.getValue().equals(group)) {
                monitor.setGroupId(((Number) entry.getKey()).longValue());
            }
        }
        if (group != null && !group.equals(GroupProcessor.getGroupIdToName().get(monitor.getGroupId()))) {
            _warningMessage += "group " + group + " of " + monitor.getScheduleName() + " not found\n";
        }
        String dependency = field(e, "direct_dependency");
        if (dependency != null) {
            Object id = MonitorProcessor.getScheduleNameToId().get(dependency);
            if (id == null) {
                _warningMessage += "dependency " + dependency + " of " + monitor.getScheduleName() + " not found\n";
            } else {
                monitor.setDirectDependency(((Number) id).intValue());
                monitor.setConditionOk(Boolean.parseBoolean(field(e, "dependency_condition")));
            }
        }
        monitor.setExpired(Boolean.parseBoolean(field(e, "is_expired")));
        String type = field(e, "target_type");
        String target = type;
        for (Iterator it = MonitorHelper.getServiceLocalName().keySet().iterator(); it.hasNext();) {
            String service = it.next().toString(); // the export leaves out the service's value
            if (service.startsWith(type + ".")) {
                target = service;
            }
        }
        monitor.setTargetType(target);
        monitor.setProtocolType((short) ExecutorHelper.getId(field(e, "protocol_type")));
        monitor.setSaved(Boolean.parseBoolean(field(e, "is_saved")));
        monitor.setSuspended(Boolean.parseBoolean(field(e, "is_suspended")));
        if (field(e, "resumption_time") != null) {
            monitor.setResumeTime(Long.parseLong(field(e, "resumption_time")));
        }
        Object timebucket = NoUseStateTimebucketCache.getNameToId().get(field(e, "timebucket"));
        if (timebucket != null) {
            monitor.setTimebucketId(((Number) timebucket).longValue());
        }
        monitor.setMonitorType(Integer.parseInt(field(e, "monitor_type")));

        if (e.element("Expression") != null) {
            readExpression(e.element("Expression"), probeId);
        }
        List<String> values = new ArrayList<String>();
        for (Iterator it = e.elements().iterator(); it.hasNext();) {
            Element child = (Element) it.next();
            if (child.getName().equals("Parameter") || child.getName().equals("Parameters")) {
                parameterValues(child, values, monitor, e.element("RemoteHost"), probeId);
            } else if (!BLOCKS.contains(child.getName())) {
                monitor.setActions(child.asXML()); // the alarm actions' own root element
            }
        }
        monitor.setQueryParameters(parameter(ExecutorHelper.getParameter(monitor.getProtocolType()), values));
        for (Iterator it = e.elements("ConfigThreshold").iterator(); it.hasNext();) {
            monitor.addMetrics(readBaseline((Element) it.next(), monitor.getProtocolType()));
        }
        return monitor;
    }

    /** The value of the direct child Field of the name, null when there is none. */
    private static String field(Element e, String name) {
        for (Iterator it = e.elements("Field").iterator(); it.hasNext();) {
            Element f = (Element) it.next();
            if (name.equals(f.attributeValue("name"))) {
                return f.attributeValue("value");
            }
        }
        return null;
    }

    /** Appends the values of the Parameter elements under e (e included), in document order. */
    private void parameterValues(Element e, List<String> values, Monitor monitor, Element remoteHost, long probeId)
            throws Exception {
        if (e.getName().equals("Parameters")) {
            for (Iterator it = e.elements().iterator(); it.hasNext();) {
                parameterValues((Element) it.next(), values, monitor, remoteHost, probeId);
            }
            return;
        }
        String name = e.attributeValue("name");
        String text = e.getText();
        if ("remote_host".equals(name)) {
            text = String.valueOf(remoteHostId(text, monitor.getProtocolType(), remoteHost, probeId));
        } else if (name.indexOf("password") != -1 || name.indexOf("user") != -1 || name.equals("community")) {
            text = TextProcessor.decodeFromBase64Format(text, KEY);
        }
        values.add(text);
    }

    /** The parameter of the class given holding the values (in one row of a 2-D or 3-D one). */
    private static IQueryParameter parameter(IQueryParameter parameter, List<String> values) {
        if (parameter instanceof ThreeDParameter) {
            parameter.add(new ArrayList(Arrays.asList(new ArrayList(values))));
        } else if (parameter instanceof TwoDParameter) {
            parameter.add(new ArrayList(values));
        } else {
            parameter.addAll(values);
        }
        parameter.fromText(parameter.toText());
        return parameter;
    }

    /**
     * The id of the remote host written as "host(user)": the protocol's host of that name and
     * user, else the RemoteHost block's host added.
     */
    private long remoteHostId(String text, int protocol, Element remoteHost, long probeId) throws Exception {
        int open = text.lastIndexOf('(');
        String hostName = open < 0 ? text : text.substring(0, open);
        String user = open < 0 ? "" : text.substring(open + 1, text.length() - 1);
        for (Iterator it = RemoteHostProcessor.getRemoteHosts(protocol).iterator(); it.hasNext();) {
            RemoteHost host = (RemoteHost) it.next();
            if (hostName.equals(host.getHostName()) && user.equals(String.valueOf(host.getUser()))) {
                return host.getHostId();
            }
        }
        RemoteHost host = TargetFactory.getRemoteHost();
        host.setProtocol(protocol);
        host.setHostName(hostName);
        host.setUser(user);
        for (Iterator it = remoteHost == null ? null : remoteHost.elements("Field").iterator(); it != null
                && it.hasNext();) {
            Element f = (Element) it.next();
            String name = f.attributeValue("name");
            String value = f.attributeValue("value");
            if (name.equals("host_name")) {
                continue;
            }
            if (name.equals("password") || name.equals("confirm_password") || name.equals("security_credentials")
                    || name.equals("confirm_security_credentials")) {
                value = TextProcessor.decodeFromBase64Format(value, KEY);
            }
            host.put(name, value);
        }
        return ActionProxy.getInstance().storeRemoteHost(host, probeId);
    }

    /** Adds the SNMP expression of the block unless one of its name exists. */
    private void readExpression(Element e, long probeId) {
        String name = null, expression = null, description = null;
        for (Iterator it = e.elements("Field").iterator(); it.hasNext();) {
            Element f = (Element) it.next();
            if ("expression_name".equals(f.attributeValue("name"))) {
                name = f.getText();
            } else if ("expression".equals(f.attributeValue("name"))) {
                expression = f.getText();
            } else if ("description".equals(f.attributeValue("name"))) {
                description = f.getText();
            }
        }
        if (name == null || ExpressionService.getExpression(name) != null) {
            return;
        }
        Vector vars = new Vector();
        Element variables = e.element("Variables");
        for (Iterator it = variables == null ? null : variables.elements("Field").iterator(); it != null
                && it.hasNext();) {
            Element f = (Element) it.next();
            vars.add(new Vector(Arrays.asList(f.attributeValue("name"), f.attributeValue("value"))));
        }
        ActionProxy.getInstance().updateExpression(name, expression, description, vars, probeId);
    }

    /** The metric of a ConfigThreshold block: its parameters, breaks and thresholds. */
    private Baseline readBaseline(Element e, int protocol) throws Exception {
        Baseline baseline = TargetFactory.getBaseline();
        int resultTypeId = ExecutorHelper.getId(e.attributeValue("name"));
        baseline.setResultTypeId(resultTypeId);
        List<String> values = new ArrayList<String>();
        for (Iterator it = e.elements().iterator(); it.hasNext();) {
            Element child = (Element) it.next();
            if (child.getName().equals("Parameter") || child.getName().equals("Parameters")) {
                parameterValues(child, values, null, null, -1);
            }
        }
        IQueryParameter parameter = ExecutorHelper.getMetricsParameter(protocol, resultTypeId);
        if (parameter != null && !values.isEmpty()) {
            baseline.setParameters(parameter(parameter, values));
        }
        baseline.setArmBreaks(Short.parseShort(field(e, "arm_breaks")));
        baseline.setRearmBreaks(Short.parseShort(field(e, "rearm_breaks")));
        baseline.setThresholdEnabled(Boolean.parseBoolean(field(e, "is_threshold_enabled")));
        if ("statistical".equals(field(e, "fixed_statistical"))) {
            baseline.setFixedStatisticalId((short) 1);
            readStatistical(e, baseline);
        } else {
            baseline.setFixedStatisticalId((short) 0);
            for (Iterator it = e.elements("Timebucket").iterator(); it.hasNext();) {
                baseline.addMetricsTimebucket(readTimebucket((Element) it.next()));
            }
        }
        return baseline;
    }

    /** A fixed thresholds' Timebucket block: its alarm and rearm condition/threshold pairs. */
    private static MetricsTimebucket readTimebucket(Element e) {
        MetricsTimebucket bucket = TargetFactory.getMetricsTimebucket();
        String name = e.attributeValue("name");
        Object id = name == null || name.equals("default") ? null : NoUseStateTimebucketCache.getNameToId().get(name);
        bucket.setTimebucketId(id == null ? -1 : ((Number) id).longValue());
        String condition = null;
        for (Iterator it = e.elements().iterator(); it.hasNext();) {
            Element child = (Element) it.next();
            String severity = e.attributeValue("severity");
            if (child.getName().equals("Alarm") && child.attributeValue("severity") != null) {
                severity = child.attributeValue("severity"); // a named timebucket's alarm holds its pair
                List pair = child.elements("Alarm");
                addFixed(bucket, false, severity, ((Element) pair.get(0)).attributeValue("value"),
                        ((Element) pair.get(1)).attributeValue("value"));
            } else if ("fixed_condition".equals(child.attributeValue("name"))) {
                condition = child.attributeValue("value");
            } else if ("fixed_threshold".equals(child.attributeValue("name"))) {
                addFixed(bucket, child.getName().equals("Rearm"), severity, condition, child.attributeValue("value"));
            }
        }
        return bucket;
    }

    /** Adds the threshold unless it is the export's empty stand-in. */
    private static void addFixed(MetricsTimebucket bucket, boolean clear, String severity, String condition,
            String value) {
        if (value == null || value.length() == 0) {
            return;
        }
        FixedThreshold threshold = TargetFactory.getFixedThreshold();
        threshold.setClearAlarm(clear);
        if (!clear && severity != null) {
            threshold.setSeverityId((short) Arrays.asList(PerformanceUtil.SEVERITIES).indexOf(severity));
        }
        threshold.setFixedConditionId(PerformanceUtil.getFixedCondition(condition));
        threshold.setFixedThreshold(value);
        bucket.addThreshold(threshold);
    }

    /** The statistical thresholds (alarm, then rearm) and the baseline of their Alarm/Rearm fields. */
    private static void readStatistical(Element e, Baseline baseline) {
        Map<String, String> alarm = new java.util.HashMap<String, String>();
        Map<String, String> rearm = new java.util.HashMap<String, String>();
        for (Iterator it = e.elements().iterator(); it.hasNext();) {
            Element child = (Element) it.next();
            if (child.getName().equals("Alarm")) {
                alarm.put(child.attributeValue("name"), child.attributeValue("value"));
            } else if (child.getName().equals("Rearm")) {
                rearm.put(child.attributeValue("name"), child.attributeValue("value"));
            }
        }
        if (alarm.isEmpty()) {
            return;
        }
        List<String> units = Arrays.asList("minute", "hour", "day");
        short unit = (short) units.indexOf(alarm.get("baseline_interval_unit"));
        long[] minutes = {1, 60, 60 * 24};
        baseline.setUnit(unit);
        baseline.setPeriod(Long.parseLong(alarm.get("baseline_interval")) * minutes[unit == -1 ? 2 : unit] * 60000);
        baseline.setBaselineConditionId(
                (short) Arrays.asList(FixedThreshold.BASELINE_CONDITIONS).indexOf(alarm.get("baseline_condition")));
        baseline.setBaselineThreshold(Double.parseDouble(alarm.get("baseline_threshold")));
        StatisticalThreshold threshold = statistical(alarm, false);
        threshold.setSeverityId((short) Arrays.asList(PerformanceUtil.SEVERITIES).indexOf(alarm.get("severity")));
        threshold.setStddev("stddev".equals(alarm.get("statistical_mode")));
        baseline.addStatThreshold(threshold);
        if (!rearm.isEmpty()) {
            baseline.addStatThreshold(statistical(rearm, true));
        }
    }

    private static StatisticalThreshold statistical(Map<String, String> fields, boolean clear) {
        StatisticalThreshold threshold = TargetFactory.getStatisticalThreshold();
        threshold.setClearAlarm(clear);
        threshold.setStatisticalConditionId(
                (short) Arrays.asList(PerformanceUtil.STAT_CONDITIONS).indexOf(fields.get("statistical_condition")));
        threshold.setStatisticalThreshold(Double.parseDouble(fields.get("statistical_threshold")));
        return threshold;
    }
}
