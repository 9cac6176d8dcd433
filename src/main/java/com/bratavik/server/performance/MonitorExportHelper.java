/*
 * Builds a dom4j "Monitor" element describing one cached monitor, for export. buildMonitorElement
 * sets the order of the output: hosts and schedule fields come first, then the query parameters,
 * then optional remote-host, SNMP expression and alarm-action sections, and finally one
 * ConfigThreshold per baseline. Each helper appends children to the element it is handed, so the
 * order of calls is the order of children in the XML. Parameter values always come from
 * extractParameterValues as a flat string array. Parameter names come from metric-definition XML
 * supplied by MonitorHelper, and they are matched to the values by position. The class keeps no
 * mutable state between calls.
 */
package com.bratavik.server.performance;

import com.bratavik.common.performance.IQueryParameter;
import com.bratavik.common.expression.IExpression;
import com.bratavik.common.expression.IVarInfo;
import com.bratavik.common.performance.Baseline;
import com.bratavik.common.performance.ConfigThresholdElement;
import com.bratavik.common.performance.FixedThreshold;
import com.bratavik.common.performance.MetricsTimebucket;
import com.bratavik.common.performance.Monitor;
import com.bratavik.common.performance.MonitorHelper;
import com.bratavik.common.performance.PerformanceUtil;
import com.bratavik.common.performance.RemoteHost;
import com.bratavik.common.performance.ServiceNameElement;
import com.bratavik.common.performance.StatisticalThreshold;
import com.bratavik.common.performance.ThreeDParameter;
import com.bratavik.common.performance.Timebucket;
import com.bratavik.common.performance.TwoDParameter;
import com.bratavik.common.trapreceiver.AlarmActions;
import com.bratavik.common.util.TextProcessor;
import com.bratavik.common.util.monitor.Snippet;
import com.bratavik.server.expression.ExpressionService;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.tree.DefaultElement;
import org.jboss.logging.Logger;

/**
 * Declares no instance fields, so INSTANCE and any instance made with the public constructor
 * behave the same.
 */
public class MonitorExportHelper implements Serializable
{
    /**
     * In the code shown, used only by findRemoteHost to record SQLExceptions, which are otherwise
     * swallowed.
     */
    private static final Logger _logger = Logger
            .getLogger(MonitorExportHelper.class.getName());

    /**
     * The singleton instance.
     */
    public static final MonitorExportHelper INSTANCE = new MonitorExportHelper();

    public MonitorExportHelper()
    {
    }

    /**
     * Returns the XML for monitor.
     * 
     * @param monitorId
     *            The monitor id.
     * @return
     * @exception Exception
     */
    public Element exportMonitorXML(int monitorId) throws Exception
    {
        // buildMonitorElement dereferences the monitor immediately, so monitorId must name a
        // monitor that MonitorCache can return.
        Monitor monitor = MonitorCache.getMonitor(monitorId);
        return buildMonitorElement(monitor);
    }

    /**
     * Creates a parameter element.
     * 
     * @param monitorElement
     *            The monitor element.
     * @param name
     *            The parameter name.
     * @param text
     *            The parameter value.
     */
    private static Element createParameterElement(Element monitorElement,
            String name, String text)
    {
        // addElement appends the new child after any existing children and returns it, so repeated
        // calls keep the parameters in call order.
        Element parameterElement = monitorElement.addElement("Parameter");
        setNameAndText(parameterElement, name, text);
        return parameterElement;
    }

    /**
     * Set parameter name and text.
     * 
     * @param e
     *            element
     * @param name
     *            parameter name
     * @param text
     *            parameter text
     */
    private static void setNameAndText(Element e, String name, String text)
    {
        // The name goes in an attribute and the value in the element's text. Callers pass an
        // already converted value, for example an encoded credential.
        e.addAttribute("name", name);
        e.addText(text);
    }

    /**
     * This method will build the monitor element
     * 
     * @param monitor
     * @throws Exception
     */
    private Element buildMonitorElement(Monitor monitor) throws Exception
    {
        // The element is created detached, with no document, so the caller decides where it is
        // attached.
        Element monitorElement = new DefaultElement("Monitor");

        // The monitor is identified by its schedule name rather than its numeric id, and the
        // operation attribute is always "add".
        monitorElement.addAttribute("name", monitor.getScheduleName());
        monitorElement.addAttribute("operation", "add");

        // add schedule fields
        addScheduleFields(monitor, monitorElement);

        IQueryParameter parameter = monitor.getQueryParameters();
        // ThreeDParameter is tested before TwoDParameter, so an object that is an instance of both
        // is exported as three-dimensional.
        if (parameter instanceof ThreeDParameter)
        {
            // see methods addParametersBlock(...) and addUrlEntries(...)
            final int dimension = 3;
            // With dimension 3, addParameterEntries hands each matched parameter definition to
            // addUrlEntries instead of writing plain Parameter elements.
            addMetricsByTargetType(monitor, monitorElement, dimension,
                    parameter);
        }

        else if (parameter instanceof TwoDParameter)
        {
            // see method addParameterValues(...)
            final int dimension = 2;
            addMetricsByTargetType(monitor, monitorElement, dimension,
                    parameter);
        }
        else
        {
            
            // Any parameter that is neither ThreeDParameter nor TwoDParameter is treated as
            // one-dimensional.
            final int dimension = 1;
            
            // Both constant names must be present in the map: casting a missing entry and calling
            // intValue on it throws NullPointerException before any metrics are written.
            Map constantsName2Id = ExecutorHelper.getConstantsNameToId();
            int exchangeId = 
                ((Integer) constantsName2Id.get("EXCHANGE_SERVER")).intValue();
            int mssqlId = 
                ((Integer) constantsName2Id.get("MSSQL_SERVER")).intValue();

            // Exchange and MSSQL monitors take their parameter names from their own config XML
            // instead of walking the category tree that addMetricsByTargetType uses.
            if (monitor.getProtocolType() == exchangeId)
            {
                // exchange server
                addExchangeMetrics(monitor, monitorElement, parameter, dimension);
            }
            else if (monitor.getProtocolType() == mssqlId)
        {
                // mssql server
                addMssqlMetrics(monitor, monitorElement, parameter, dimension);
            }
            else
            {
                // other target types
                addMetricsByTargetType(monitor, monitorElement, dimension,
                        parameter);
            }
        }

        // Decided by whether the monitor's protocol type is a key of
        // MonitorHelper.getRemoteHostMap.
        if (hasRemoteHost(monitor))
        {
            addRemoteHostFields(monitor, monitorElement, parameter);
        }

        // Only target types named exactly "SNMP" get an Expression section, which is built from
        // the first parameter value.
        if (isSnmpTarget(monitor))
        {
            // SNMP
            addExpressionFields(monitorElement, parameter);
        }

        String actions = monitor.getActions();
        int length = 0;
        if (actions != null)
        {
            length = actions.length();
        }

        // Both an empty string and null skip the section, so addAlarmActions always receives
        // non-empty text.
        if (actions != null && length > 0)
        {
            addAlarmActions(monitor, monitorElement);
        }

        // for adding config threshold
        addConfigThresholds(monitor, monitorElement);

        // Child order: Host elements, schedule Fields, parameters, RemoteHost, Expression, alarm
        // actions, ConfigThreshold elements.
        return monitorElement;
    }

    /**
     * add remote host fields
     */
    private void addRemoteHostFields(Monitor monitor, Element rootElement,
            IQueryParameter parameter)
    {
        RemoteHost remoteHost = null;
        // The first parameter value must be a numeric host id; otherwise Long.valueOf throws
        // NumberFormatException, which propagates out of the export.
        long hostId = Long.valueOf(parameter.get(0).toString()).longValue();

        // A null result, meaning no match or an SQLException inside findRemoteHost, leaves out the
        // whole RemoteHost section rather than writing an empty one.
        remoteHost = findRemoteHost(monitor, hostId);

        Map property = null;

        if (remoteHost != null)
        {
            Element remoteHostElement = rootElement.addElement("RemoteHost");

            // host_name is always the first Field. The property entries follow in whatever order
            // the map's key set iterates.
            Element field = remoteHostElement.addElement("Field");
            field.addAttribute("name", "host_name");
            field.addAttribute("value", remoteHost.getHostName());

            property = remoteHost.getProperty();
            for (Iterator it = property.keySet().iterator(); it.hasNext();)
            {
                String name = it.next().toString();
                // Every property value must be non-null, because toString is called on it without
                // a check.
                String value = property.get(name).toString();
                field = remoteHostElement.addElement("Field");
                // These four credential keys are matched exactly and passed through
                // encodeToBase64Format with the same fixed second argument used elsewhere in this
                // class. All other properties are written unchanged.
                if ("password".equals(name)
                        || "confirm_password".equals(name)
                        || "security_credentials".equals(name)
                        || "confirm_security_credentials".equals(name))
                {
                    value = TextProcessor.encodeToBase64Format(value,
                            "aBCde1235EaaaaNbbbbb");
                }
                field.addAttribute("name", name);
                field.addAttribute("value", value);
            }
        }

    }

    /**
     * Whether this monitor have a remote host.
     */
    private boolean hasRemoteHost(Monitor monitor)
    {
        short protocolType = monitor.getProtocolType();

        // The short protocol type is widened to int and autoboxed to Integer, so the lookup only
        // hits if the map is keyed by Integer values.
        return MonitorHelper.getRemoteHostMap().containsKey((int) protocolType);
    }

    /**
     * add expression fields for snmp used.
     */
    private void addExpressionFields(Element rootElement,
            IQueryParameter parameter)
    {
        // For SNMP monitors the first parameter value is taken to be the name of an expression
        // registered with ExpressionService.
        String expressionName = parameter.get(0).toString();

        IExpression expression = ExpressionService.getExpression(expressionName);
        // An unknown expression name adds nothing, so the export still succeeds without an
        // Expression section.
        if (expression != null)
        {
            Element expressionElement = rootElement.addElement("Expression");

            Element fieldElement = expressionElement.addElement("Field");
            fieldElement.addAttribute("name", "expression_name");
            // Written as CDATA so that expression text and descriptions containing characters such
            // as < or & are kept literally, without entity escaping.
            fieldElement.addCDATA(expressionName);

            String exp = expression.getExpression();
            fieldElement = expressionElement.addElement("Field");
            fieldElement.addAttribute("name", "expression");
            fieldElement.addCDATA(exp);

            String desc = expression.getDescription();
            fieldElement = expressionElement.addElement("Field");
            fieldElement.addAttribute("name", "description");
            fieldElement.addCDATA(desc);

            Element variablesElement = expressionElement
                    .addElement("Variables");
            // One Field is written per variable, in list order. The name is the variable name and
            // the value is the OID name with surrounding whitespace trimmed.
            List list = expression.getVarList();
            for (int i = 0, k = list.size(); i < k; i++)
            {
                fieldElement = variablesElement.addElement("Field");
                IVarInfo varInfo = (IVarInfo) list.get(i);
                String varName = varInfo.getVarName();
                String oidName = varInfo.getOidName().trim();
                fieldElement.addAttribute("name", varName);
                fieldElement.addAttribute("value", oidName);
            }
        }
    }

    private boolean isSnmpTarget(Monitor monitor)
    {
        // The target type must be non-null. The name compared here is the last part of the dotted
        // target_type value written by addScheduleFields.
        ServiceNameElement targetType = monitor.getTargetType();
        String name = targetType.getName();
        // The comparison is case-sensitive, and a null name yields false.
        if ("SNMP".equals(name))
            return true;
        else
            return false;
    }

    /**
     * add schedule fields
     */
    private void addScheduleFields(Monitor monitor, Element rootElement)
            throws Exception
    {
        // add hosts
        addHosts(monitor, rootElement);

        // add common schedule fields
        Element field = rootElement.addElement("Field");
        // Start and end times are written as String.valueOf of the raw getter values, without date
        // formatting.
        field.addAttribute("name", "start_date_time");
        field.addAttribute("value",
                String.valueOf(monitor.getStartDateTime()));

        field = rootElement.addElement("Field");
        field.addAttribute("name", "end_date_time");
        field.addAttribute("value", String.valueOf(monitor.getEndDateTime()));

        short unit = monitor.getUnit();

        String period_unit = "";
        // getPeriod is in milliseconds. It is first converted to seconds and then divided down to
        // the chosen unit with integer division. For example, 7,200,000 ms with unit 2 gives 7200
        // s, then 2 hours. A period of 90,000 ms with unit 1 gives 90 s, then 1 minute, because
        // the remainder is truncated.
        long period = monitor.getPeriod() / 1000;
        // Unit codes: 3 means day, 2 hour and 1 minute. Any other value leaves the period in
        // seconds.
        if (unit == 3)
        {
            period_unit = "day";
            period = period / (3600 * 24);
        }

        else if (unit == 2)
        {
            period_unit = "hour";
            period = period / 3600;
        }

        else if (unit == 1)
        {
            period_unit = "minute";
            period = period / 60;
        }

        else
            // default attribute is second
            period_unit = "second";

        field = rootElement.addElement("Field");
        field.addAttribute("name", "polling_interval");
        field.addAttribute("value", String.valueOf(period));

        field = rootElement.addElement("Field");
        field.addAttribute("name", "polling_interval_unit");
        field.addAttribute("value", String.valueOf(period_unit));

        field = rootElement.addElement("Field");
        field.addAttribute("name", "repetitions");
        field.addAttribute("value", String.valueOf(monitor.getRepetitions()));

        field = rootElement.addElement("Field");
        field.addAttribute("name", "multiple");
        field.addAttribute("value", String.valueOf(monitor.getMultiple()));

        Map groupId2Name = GroupProcessor.getGroupIdToName();

        // A group id with no entry in the map gives a null group name.
        String groupName = (String) groupId2Name.get(monitor.getGroupId());
        field = rootElement.addElement("Field");
        field.addAttribute("name", "group_name");
        field.addAttribute("value", groupName);

        // A dependency id of zero or less means there is no dependency, and both dependency fields
        // are omitted. Otherwise the dependent monitor is written by schedule name rather than id,
        // and it must be in MonitorCache, or getScheduleName throws.
        if (monitor.getDirectDependency() > 0)
        {
            Monitor dependentMonitor = MonitorCache.getMonitor(monitor
                    .getDirectDependency());
            field = rootElement.addElement("Field");
            field.addAttribute("name", "direct_dependency");
            field
                    .addAttribute("value", dependentMonitor.getScheduleName());
            field = rootElement.addElement("Field");
            field.addAttribute("name", "dependency_condition");
            field.addAttribute("value", String.valueOf(monitor
                    .isConditionOk()));
        }

        field = rootElement.addElement("Field");
        field.addAttribute("name", "is_expired");
        field.addAttribute("value", String.valueOf(monitor.isExpired()));

        field = rootElement.addElement("Field");
        field.addAttribute("name", "target_type");
        ServiceNameElement targetType = monitor.getTargetType();
        StringBuffer buf = new StringBuffer(); 
        
        // Builds the dotted path category.community.family.name. These are the same four parts
        // that matchCategory and its helpers walk level by level.
        buf.append(targetType.getCategory()).append(".");
        buf.append(targetType.getServiceCommunity()).append(".");
        buf.append(targetType.getServiceFamily()).append(".");
        buf.append(targetType.getName());
        field.addAttribute("value", buf.toString());
        
        field = rootElement.addElement("Field");
        field.addAttribute("name", "protocol_type");
        Map constantId2Name = ExecutorHelper.getConstantsIdToName();
        // The protocol type id is mapped back to its constant name. If there is no entry,
        // String.valueOf(null) writes the literal text "null".
        field.addAttribute("value", String.valueOf(constantId2Name.get(new Integer(monitor.getProtocolType()))));

        field = rootElement.addElement("Field");
        field.addAttribute("name", "is_saved");
        field.addAttribute("value", String.valueOf(monitor.isSaved()));
        
        // is_suspended is written only when true, so a missing field means the monitor is not
        // suspended.
        if (monitor.isSuspended())
        {
            field = rootElement.addElement("Field");
            field.addAttribute("name", "is_suspended");
            field.addAttribute("value", String.valueOf(monitor.isSuspended()));  
        }
        
        // try to add resume time setting if user has set them.
        if(monitor.getResumeTimeText()!= null && monitor.getResumeTimeText().trim().length() != 0) 
        {
            // The field is emitted only when the resume-time text is non-blank, but the value
            // exported is getResumeTime, not that text.
            field = rootElement.addElement("Field");
            field.addAttribute("name", "resumption_time");
            field.addAttribute("value", String.valueOf(monitor.getResumeTime()));
            
        }
        
        field = rootElement.addElement("Field");
        field.addAttribute("name", "timebucket");

        // Linear search by id. If no timebucket matches, the field is written with an empty value
        // rather than being omitted.
        List timebuckets = NoUseStateTimebucketCache.getTimebuckets();
        String timebucketName = "";
        for (int i = 0, size = timebuckets.size(); i < size; i++)
        {
            Timebucket timebucket = (Timebucket) timebuckets.get(i);
            if (timebucket.getTimebucketId() == monitor.getTimebucketId())
            {
                timebucketName = timebucket.getTimebucketName();
                break;
            }

        }
        field.addAttribute("value", timebucketName);

        field = rootElement.addElement("Field");
        field.addAttribute("name", "monitor_type");
        field.addAttribute("value", String.valueOf(monitor.getMonitorType()));
    }

    /**
     * add the schedule hosts
     */
    private void addHosts(Monitor monitor, Element rootElement)
    {
        Element element = null;
        // One Host element per schedule host, in list order. addScheduleFields calls this first,
        // so all Host elements come before the Field elements.
        for (int i = 0, size = monitor.getScheduleHostListSize(); i < size; i++)
        {
            element = rootElement.addElement("Host");
            element.setText(monitor.getScheduleHost(i).getIpAddress());
        }
    }

    /**
     * This method will add mssql server metrics
     * 
     * @param monitor
     *            Monitor
     * @param monitorElement
     *            Monitor Element
     * @param parameter
     *            the parameter
     * @param dimension
     *            the dimension of parameter
     */
    private void addMssqlMetrics(Monitor monitor, Element monitorElement,
            IQueryParameter parameter, int dimension)
    {
        // The initial value is overwritten below, so only the parsed token decides which config is
        // used.
        boolean isSql = true;
        Element root = MonitorHelper.getMssqlServiceXML().getConfigRoot();
        // The schedule name must contain a hyphen, and the part after the first hyphen must be an
        // integer. Otherwise indexing or parseInt throws. For example, a name whose second part is
        // "0" selects ServiceStateMetricConfig, and "3" selects MetricConfig.
        String metricsId = monitor.getScheduleName().split("-")[1];

        if (Integer.parseInt(metricsId) == 0)
        {
            isSql = true;
        }
        else
        {
            isSql = false;
        }

        Element metric = null;
        if (isSql)
        {
            metric = root.element("ServiceStateMetricConfig");
        }
        else
        {
            metric = root.element("MetricConfig");
        }

        // These lowercase "parameter" children are passed to addMetricsGroup as the metrics list,
        // and it then reads the "Parameter" children of each one.
        List list = metric.elements("parameter");
        String[] paramValues = extractParameterValues(parameter);
        addMetricsGroup(monitor, monitorElement, dimension, parameter, list,
                paramValues);
    }

    /**
     * This method will add exchange server metrics
     * 
     * @param monitor
     *            Monitor
     * @param monitorElement
     *            Monitor Element
     * @param parameter
     *            the parameter
     * @param dimension
     *            the dimension of parameter
     */
    private void addExchangeMetrics(Monitor monitor, Element monitorElement,
            IQueryParameter parameter, int dimension)
    {
        // The values are extracted before the config lookup. addMetricsGroup pairs them by
        // position with the Parameter definitions under MetricConfig.
        String[] paramValues = extractParameterValues(parameter);
        // Exchange has a single MetricConfig block; unlike MSSQL, the schedule name does not
        // select between blocks.
        Element root = MonitorHelper.getReadExchangeXML().getAllConfigs();
        Element metric = root.element("MetricConfig");
        List list = metric.elements("parameter");
        addMetricsGroup(monitor, monitorElement, dimension, parameter, list,
                paramValues);
    }

    /**
     * add the alarm actions to monitor document.
     * 
     */
    private void addAlarmActions(Monitor monitor, Element rootElement)
            throws Exception
    {
        Map timebuckets = NoUseStateTimebucketCache.getCacheMap();
        String text = monitor.getActions();
        // make sure the action is right
        AlarmActions actions = AlarmActions.fromXML(text, timebuckets);
        if (actions != null)
        {
            // The original action text is re-parsed and its root element is grafted in as is.
            // Malformed text throws a DocumentException, which leaves the method through its
            // throws clause.
            Document actionsDom = DocumentHelper.parseText(text);
            Element actionsElement = actionsDom.getRootElement();
            rootElement.add(actionsElement);
        }

    }

    /**
     * This method will add config thresholds
     */
    private void addConfigThresholds(Monitor monitor, Element monitorElement)
    {

        // Maps each config threshold name to its bundled display string for this target type.
        Map configNameMap = new HashMap();
        ArrayList metricsList = new ArrayList();

        ServiceNameElement targetType = monitor.getTargetType();

        // The first metrics name of the target type picks which config threshold list is read.
        String resultTypeId = MonitorHelper
                .getFirstMetricsName(targetType);

        List configList = MonitorHelper.getConfigs(targetType, resultTypeId);

        for (int i = 0, k = configList.size(); i < k; i++)
        {
            ConfigThresholdElement configThresholdElement = (ConfigThresholdElement) configList
                    .get(i);
            String configThresholdName = configThresholdElement.getName();
            configNameMap.put(configThresholdName, Snippet
                    .getBundledString(configThresholdName));
        }

        // Each baseline's result type id is turned into a constant name. That name must be one of
        // the config names collected above; otherwise get returns null and toString throws
        // NullPointerException.
        for (int i = 0; i < monitor.getMetricsList().size(); i++)
        {
            Baseline baseLine = monitor.getMetrics(i);
            // get constant name by resultType id.
            resultTypeId = MonitorHelper.getConstantName(baseLine
                    .getResultTypeId());

            metricsList.add(configNameMap.get(resultTypeId).toString());
        }

        // The loop runs once per baseline because metricsList has exactly one entry per baseline.
        // Only its size is used here.
        for (int i = 0; i < metricsList.size(); i++)
        {
            Baseline baseLine = monitor.getMetrics(i);

            // get constant name by resultType id.
            resultTypeId = MonitorHelper.getConstantName(baseLine
                    .getResultTypeId());

            // Each baseline becomes one ConfigThreshold element named by the constant name of its
            // result type.
            Element elementC = monitorElement.addElement("ConfigThreshold");

            elementC.addAttribute("name", resultTypeId);
            IQueryParameter parameter = baseLine.getParameters();
            // A baseline without parameters still gets its baseline and threshold fields.
            if (parameter != null)
            {
                if (parameter instanceof ThreeDParameter)
                {
                    // add multiply url parameter
                    // see method addUrlEntries(...)
                    addParametersBlock(parameter, elementC);
                }

                else if (parameter instanceof TwoDParameter)
                {
                    addParameterValues(parameter, elementC);
                }
                else
                {
                    // One-dimensional baseline parameters are written directly under the
                    // ConfigThreshold, without a Parameters wrapper.
                    addTypedParameter(parameter, elementC);
                }
            }

            addBaselineFields(elementC, baseLine);
        }

    }

    private void addParametersBlock(IQueryParameter parameter, Element element)
    {
        // Adds an extra Parameters level. addParameterValues then adds its own Parameters children
        // inside this one.
        Element elementp = element.addElement("Parameters");
        addParameterValues(parameter, elementp);
        return;
    }

    private void addParameterValues(IQueryParameter parameter, Element element)
    {
        // Index 0 holds a type code that decides how the rest of the array is laid out. Codes
        // other than "0", "1" and "2" produce only the type parameter.
        String[] paramValues = extractParameterValues(parameter);
        Element para = null;
        Element elementp = element.addElement("Parameters");
        para = createParameterElement(elementp, "type", paramValues[0]);
        // Cursor into paramValues. The entry helpers pre-increment it, so reading starts at index
        // 1, after the type code, and each helper returns the last index it read.
        int k = 0;

        if (paramValues[0].equals(String.valueOf(0)))
        {
            Element elementL = element.addElement("Parameters");
            addLineTokenParams(elementL, paramValues);
        }

        else if (paramValues[0].equals(String
                .valueOf(1)))
        {
            // Type 1 packs six values per entry after the type code. For example, 13 values give
            // (13 - 1) / 6 = 2 entries, which read indices 1–6 and 7–12.
            for (int i = 0; i < (paramValues.length - 1) / 6; i++)
            {
                Element elementC = element.addElement("Parameters");

                k = addFullParameterEntry(elementC, paramValues, k);
            }

        }
        else if (paramValues[0].equals(String.valueOf(2)))
        {
            // Type 2 packs four values per variable, followed by one trailing math expression. For
            // example, 10 values give (10 - 2) / 4 = 2 variables at indices 1–4 and 5–8, and the
            // expression is read at index 9.
            for (int i = 0; i < (paramValues.length - 2) / 4; i++)
            {
                Element elementO = element.addElement("Parameters");

                k = addVariableEntry(elementO, paramValues, k);
            }

            // At this point k points at the last variable value, so the pre-increment selects the
            // slot right after it.
            elementp = element.addElement("Parameters");
            para = createParameterElement(elementp, "math_expression",
                    paramValues[++k]);
        }
    }

    private void addLineTokenParams(Element elementL, String[] paramValues)
    {
        // lineToken is at index 1. Only when it is "0" are line, token and delimiters read from
        // indices 2–4, so shorter arrays are fine in the other case.
        createParameterElement(elementL, "lineToken", paramValues[1]);

        if (paramValues[1].equals(String.valueOf(0)))
        {
            createParameterElement(elementL, "line", paramValues[2]);
            createParameterElement(elementL, "token", paramValues[3]);
            createParameterElement(elementL, "delimiters", paramValues[4]);
        }
    }

    private int addFullParameterEntry(Element elementC, String[] paramValues,
            int k)
    {
        // Writes six parameters from six consecutive values. The spelling "delimeter" differs from
        // the "delimiters" name used in addLineTokenParams and is part of the emitted format.
        createParameterElement(elementC, "line", paramValues[++k]);
        createParameterElement(elementC, "token", paramValues[++k]);
        createParameterElement(elementC, "delimeter", paramValues[++k]);
        createParameterElement(elementC, "condition", paramValues[++k]);
        createParameterElement(elementC, "variable", paramValues[++k]);
        createParameterElement(elementC, "operator", paramValues[++k]);
        return k;
    }

    private int addVariableEntry(Element elementO, String[] paramValues, int k)
    {
        // Writes four parameters from four consecutive values, in the order variable, line, token,
        // delimeter.
        createParameterElement(elementO, "variable", paramValues[++k]);

        createParameterElement(elementO, "line", paramValues[++k]);
        createParameterElement(elementO, "token", paramValues[++k]);

        createParameterElement(elementO, "delimeter", paramValues[++k]);
        return k;
    }

    private void addTypedParameter(IQueryParameter parameter, Element elementE)
    {
        // Uses the same index layout as addLineTokenParams. The difference is that the type code
        // is also written, and everything goes directly into elementE.
        String[] paramValues = extractParameterValues(parameter);
        
        createParameterElement(elementE, "type", paramValues[0]);
        createParameterElement(elementE, "lineToken", paramValues[1]);

        if (paramValues[1].equals(String.valueOf(0)))
        {
            createParameterElement(elementE, "line", paramValues[2]);
            createParameterElement(elementE, "token", paramValues[3]);
            createParameterElement(elementE, "delimiters", paramValues[4]);
        }
    }

    /**
     * Baseline fields.
     * 
     */
    private void addBaselineFields(Element monitorElement, Baseline baseline)
    {

        // arm_breaks, rearm_breaks and is_threshold_enabled are always written, before the
        // threshold-specific elements.
        Element fieldElement = monitorElement.addElement("Field");
        fieldElement.addAttribute("name", "arm_breaks");
        fieldElement.addAttribute("value", String.valueOf(baseline.getArmBreaks()));

        fieldElement = monitorElement.addElement("Field");
        fieldElement.addAttribute("name", "rearm_breaks");
        fieldElement.addAttribute("value", String.valueOf(baseline.getRearmBreaks()));

        fieldElement = monitorElement.addElement("Field");
        fieldElement.addAttribute("name", "is_threshold_enabled");
        fieldElement.addAttribute("value", String.valueOf(baseline.isThresholdEnabled()));

        fieldElement = monitorElement.addElement("Field");
        fieldElement.addAttribute("name", "fixed_statistical");

        // Only id 1 means statistical. Every other id is exported as fixed.
        if (baseline.getFixedStatisticalId() == 1)
        {
            fieldElement.addAttribute("value", "statistical");
            addStatisticalThresholds(monitorElement, baseline);
        }
        else
        {
            fieldElement.addAttribute("value", "fixed");
            addFixedThresholds(monitorElement, baseline);
        }
    }

    /**
     * This method add fixed thresholds.
     */
    private void addFixedThresholds(Element monitorElement, Baseline baseline)
    {
        Element element = null;

        // Builds an id-to-timebucket table so that each non-default bucket's name can be looked up
        // without rescanning the list.
        List timebuckets = NoUseStateTimebucketCache.getTimebuckets();

        Hashtable keyedTimebuckets = new Hashtable(timebuckets.size());

        for (int i = 0, size = timebuckets.size(); i < size; i++)
        {
            Timebucket timebucket = (Timebucket) timebuckets.get(i);
            keyedTimebuckets.put(timebucket.getTimebucketId(), timebucket);
        }

        for (int j = 0, k = baseline.getMetricsTimebucketListSize(); j < k; j++)
        {
            MetricsTimebucket metricsTimebucket = baseline
                    .getMetricsTimebucket(j);
            // One Timebucket element per metrics timebucket. Its name and severity attributes are
            // set from the alarm thresholds; later thresholds overwrite earlier values.
            element = monitorElement.addElement("Timebucket");

            boolean isAlarm = false;
            boolean isRearm = false;

            for (int thresholdIndex = 0, thresholdCount = metricsTimebucket.getThresholdListSize(); thresholdIndex < thresholdCount; thresholdIndex++)
            {
                FixedThreshold threshold = metricsTimebucket.getThreshold(thresholdIndex);

                // Timebucket id -1 marks the default bucket. Its Alarm fields are written flat,
                // while a named bucket nests them inside an Alarm element that carries the bucket
                // name and severity.
                if (metricsTimebucket.getTimebucketId() == -1
                        && !threshold.isClearAlarm())
                {
                    element.addAttribute("name", "default");
                    element.addAttribute("severity", PerformanceUtil
                            .getSeverityById(threshold.getSeverityId()));

                    Element fieldElement = element.addElement("Alarm");
                    fieldElement.addAttribute("name", "fixed_condition");
                    fieldElement.addAttribute("value", PerformanceUtil
                            .getFixedConditionById(threshold
                                    .getFixedConditionId()));

                    fieldElement = element.addElement("Alarm");
                    fieldElement.addAttribute("name", "fixed_threshold");
                    fieldElement.addAttribute("value", threshold
                            .getFixedThreshold());
                    isAlarm = true;
                }
                else if (metricsTimebucket.getTimebucketId() != -1
                        && !threshold.isClearAlarm())
                {
                    // alarm elements
                    Timebucket tempTimebucket = (Timebucket) keyedTimebuckets
                            .get(metricsTimebucket.getTimebucketId());
                    // Every timebucket id other than -1 must be in NoUseStateTimebucketCache;
                    // otherwise tempTimebucket is null and this call throws.
                    element.addAttribute("name", tempTimebucket
                            .getTimebucketName());
                    element.addAttribute("severity", PerformanceUtil
                            .getSeverityById(threshold.getSeverityId()));

                    Element fieldElement = element
                            .addElement("Alarm");
                    fieldElement.addAttribute("name", tempTimebucket
                            .getTimebucketName());
                    fieldElement.addAttribute("severity", PerformanceUtil
                            .getSeverityById(threshold.getSeverityId()));

                    // fixed condition
                    Element attrElement = fieldElement.addElement("Alarm");
                    attrElement.addAttribute("name", "fixed_condition");
                    attrElement.addAttribute("value", PerformanceUtil
                            .getFixedConditionById(threshold
                                    .getFixedConditionId()));

                    // fixed threshold
                    attrElement = fieldElement.addElement("Alarm");
                    attrElement.addAttribute("name", "fixed_threshold");
                    attrElement.addAttribute("value", threshold
                            .getFixedThreshold());
                    isAlarm = true;
                }
                // Clear-alarm thresholds never take the two branches above, because both require
                // !isClearAlarm. They are written only as Rearm pairs.
                if (threshold.isClearAlarm())
                {
                    // rearm elements
                    Element fieldElement = element.addElement("Rearm");
                    fieldElement.addAttribute("name", "fixed_condition");
                    fieldElement.addAttribute("value", PerformanceUtil
                            .getFixedConditionById(threshold
                                    .getFixedConditionId()));

                    fieldElement = element.addElement("Rearm");
                    fieldElement.addAttribute("name", "fixed_threshold");
                    fieldElement.addAttribute("value", threshold
                            .getFixedThreshold());
                    isRearm = true;
                }
            }
            // If a bucket lacks either kind of threshold, a placeholder pair is added with the
            // condition of the last threshold and an empty threshold value. For example, a bucket
            // with only an alarm threshold also gets a Rearm pair with that condition and "". A
            // bucket with no thresholds stays an empty Timebucket element.
            if (metricsTimebucket.getThresholdListSize() > 0)
            {
                FixedThreshold threshold = metricsTimebucket
                        .getThreshold(metricsTimebucket.getThresholdListSize() - 1);
                if (!isAlarm)
                {
                    Element fieldElement = element.addElement("Alarm");
                    fieldElement.addAttribute("name", "fixed_condition");
                    fieldElement.addAttribute("value", PerformanceUtil
                            .getFixedConditionById(threshold
                                    .getFixedConditionId()));

                    fieldElement = element.addElement("Alarm");
                    fieldElement.addAttribute("name", "fixed_threshold");
                    fieldElement.addAttribute("value", "");
                }

                if (!isRearm)
                {
                    Element fieldElement = element.addElement("Rearm");
                    fieldElement.addAttribute("name", "fixed_condition");
                    fieldElement.addAttribute("value", PerformanceUtil
                            .getFixedConditionById(threshold
                                    .getFixedConditionId()));

                    fieldElement = element.addElement("Rearm");
                    fieldElement.addAttribute("name", "fixed_threshold");
                    fieldElement.addAttribute("value", "");
                }
            }

        }
    }

    /**
     * This method add statistical thresholds.
     */
    private void addStatisticalThresholds(Element monitorElement,
            Baseline baseline)
    {

        // Position decides the role: index 0 is the alarm and index 1 the rearm. Later entries are
        // read but produce no output.
        for (int i = 0; i < baseline.getStatThresholdListSize(); i++)
        {
            StatisticalThreshold statisticalThreshold = baseline
                    .getStatThreshold(i);

            if (i == 0)
            {

                // severity
                Element fieldElement = monitorElement.addElement("Alarm");
                fieldElement.addAttribute("name", "severity");
                fieldElement.addAttribute("value", PerformanceUtil
                        .getSeverityById(statisticalThreshold.getSeverityId()));

                fieldElement = monitorElement.addElement("Alarm");
                fieldElement.addAttribute("name", "statistical_condition");
                fieldElement.addAttribute("value", PerformanceUtil
                        .getStatconditionById(statisticalThreshold
                                .getStatisticalConditionId()));

                fieldElement = monitorElement.addElement("Alarm");
                fieldElement.addAttribute("name", "statistical_threshold");
                fieldElement.addAttribute("value", String
                        .valueOf(statisticalThreshold
                                .getStatisticalThreshold()));

                fieldElement = monitorElement.addElement("Alarm");
                fieldElement.addAttribute("name", "statistical_mode");
                // The mode is written as "stddev" when set, and otherwise as the literal "false".
                if (statisticalThreshold.isStddev())
                {
                    fieldElement.addAttribute("value", "stddev");
                }
                else
                {
                    fieldElement.addAttribute("value", "false");
                }

                // Baseline
                long interval = baseline.getPeriod() / 60000;

                // default setting is day
                short unit = baseline.getUnit();
                // getPeriod is in milliseconds, and interval above is already in minutes. Unit 0
                // keeps minutes, 1 divides by 60 for hours, and any other value divides by 1440
                // for days, truncating. For example, 172,800,000 ms is 2880 minutes, which becomes
                // 2 days.
                String intervalUnit = "";
                if (unit == 0)
                {
                    intervalUnit = "minute";
                }
                else if (unit == 1)
                {
                    intervalUnit = "hour";
                    interval = interval / 60;
                }
                else
                {
                    intervalUnit = "day";
                    interval = interval / (60 * 24);
                }

                fieldElement = monitorElement.addElement("Alarm");
                fieldElement.addAttribute("name", "baseline_interval");
                fieldElement.addAttribute("value", String.valueOf(interval));

                fieldElement = monitorElement.addElement("Alarm");
                fieldElement.addAttribute("name", "baseline_interval_unit");
                fieldElement.addAttribute("value", intervalUnit);

                fieldElement = monitorElement.addElement("Alarm");
                fieldElement.addAttribute("name", "baseline_condition");
                // unset condition falls back to condition 0
                if (baseline.getBaselineConditionId() == -1)
                {
                    fieldElement.addAttribute("value", PerformanceUtil
                            .getBaselineConditionById((short) 0));
                }
                else
                {
                    fieldElement.addAttribute("value", PerformanceUtil
                            .getBaselineConditionById(baseline
                                    .getBaselineConditionId()));
                }
                fieldElement = monitorElement.addElement("Alarm");
                fieldElement.addAttribute("name", "baseline_threshold");
                fieldElement.addAttribute("value", String.valueOf(baseline
                        .getBaselineThreshold()));
            }

            // A Rearm section exists only when the baseline has at least two statistical
            // thresholds.
            if (i == 1)
            {
                // rearm element
                Element fieldElement = monitorElement.addElement("Rearm");
                fieldElement.addAttribute("name", "statistical_condition");
                fieldElement.addAttribute("value", PerformanceUtil
                        .getStatconditionById(statisticalThreshold
                                .getStatisticalConditionId()));

                fieldElement = monitorElement.addElement("Rearm");
                fieldElement.addAttribute("name", "statistical_threshold");
                fieldElement.addAttribute("value", String
                        .valueOf(statisticalThreshold
                                .getStatisticalThreshold()));
            }

        }
    }

    /**
     * This method add the metrics parameters matching the target type
     * 
     * @param monitor
     *            Monitor
     * @param monitorElement
     *            Element
     * @param dimension
     *            The parameter dimension.
     * @param parameter
     *            The query parameter.
     */
    private void addMetricsByTargetType(Monitor monitor,
            Element monitorElement, int dimension, IQueryParameter parameter)
    {
        // The values are extracted once and reused for every matching metrics definition found in
        // the category tree.
        String[] paramValues = extractParameterValues(parameter);

        ServiceNameElement targetType = monitor.getTargetType();
        String category = targetType.getCategory();
        String serviceCommunity = targetType.getServiceCommunity();
        String family = targetType.getServiceFamily();
        String service = targetType.getName();

        List categoryList = MonitorHelper.getCategoryList();

        // Walks category, then community, family and service by name. Every match at every level
        // is processed, so duplicate names in the config emit parameters again, and no match emits
        // nothing.
        matchCategory(monitor, monitorElement, dimension, parameter,
                categoryList, category, serviceCommunity, family, service, 
                paramValues);

    }

    private String[] extractParameterValues(IQueryParameter parameter)
    {
        // Resets the parameter from its own text form, so the values read below are those that a
        // toText/fromText round trip produces. The object passed in is modified in place.
        parameter.fromText(parameter.toText());
        String[] paramValues = new String[parameter.getParameterListSize()];

        for (int j = 0; j < parameter.getParameterListSize(); j++)
        { 
            Object value = parameter.getParameterValue(j);               
            // Every value must be non-null, because toString is called on it directly.
            paramValues[j] = value.toString();
        }
        return paramValues;
    }

    private void matchCategory(Monitor monitor, Element monitorElement,
            int dimension, IQueryParameter parameter, List categoryList,
            String category, String serviceCommunity, String family,
            String service, String paramValues[])
    {
        for (int s = 0, size = categoryList.size(); s < size; s++)
        {
            Element categoryElement = (Element) categoryList.get(s);
            // Each category element must carry a name attribute, because equals is called on it.
            if (categoryElement.attributeValue("name").equals(category))
            {
                List serviceCommunityList = categoryElement.elements("ServiceCommunity");
                matchCommunity(monitor, monitorElement, dimension, parameter,
                        serviceCommunityList, serviceCommunity, family,
                        service, paramValues);
            }
        }
    }

    private void matchCommunity(Monitor monitor, Element monitorElement,
            int dimension, IQueryParameter parameter, List serviceCommunityList,
            String serviceCommunity, String family, String service, 
            String paramValues[])
    {
        for (int ss = 0, sssize = serviceCommunityList.size(); ss < sssize; ss++)
        {
            Element serviceElement = (Element) serviceCommunityList
                    .get(ss);
            // The comparison is called on the monitor's value, so a community element without a
            // name attribute simply does not match.
            if (serviceCommunity.equals(serviceElement
                    .attributeValue("name")))
            {
                List serviceFamilyList = serviceElement.elements("ServiceFamily");
                matchFamily(monitor, monitorElement, dimension, parameter,
                        serviceFamilyList, family, service, paramValues);
            }
        }
    }

    private void matchFamily(Monitor monitor, Element monitorElement,
            int dimension, IQueryParameter parameter, List serviceFamilyList,
            String family, String service, String paramValues[])
    {
        for (int x = 0, xsize = serviceFamilyList.size(); x < xsize; x++)
        {
            Element serviceFamilyElement = (Element) serviceFamilyList
                    .get(x);
            if (serviceFamilyElement.attributeValue("name").equals(family))
            {
                List serviceList = serviceFamilyElement.elements("Service");
                matchService(monitor, monitorElement, dimension, parameter, 
                        serviceList, service, paramValues);

            }
        }
    }

    private void matchService(Monitor monitor, Element monitorElement,
            int dimension, IQueryParameter parameter, List serviceList,
            String service, String paramValues[])
    {
        for (int y = 0, ysize = serviceList.size(); y < ysize; y++)
        {
            Element serviceElement = (Element) serviceList.get(y);
            if (service.equals(serviceElement
                    .attributeValue("name")))
            {
                // The Metrics elements of the matched service are what addMetricsGroup receives as
                // its metrics list.
                List metricsList = serviceElement.elements("Metrics");

                addMetricsGroup(monitor, monitorElement, dimension, parameter,
                        metricsList, paramValues);
            }
        }
    }

    private void addMetricsGroup(Monitor monitor, Element monitorElement,
            int dimension, IQueryParameter parameter, List metricsList,
            String paramValues[])
    {
        for (int m = 0, msize = metricsList.size(); m < msize; m++)
        {
            Element metricsElement = (Element) metricsList.get(m);
            // Within each metrics element, the Parameter children give the names by position: the
            // p-th definition names the p-th value.
            List paramsList = metricsElement.elements("Parameter");

            addParameterEntries(monitor, monitorElement, dimension, parameter,
                    paramsList, paramValues);
        }
    }

    private void addParameterEntries(Monitor monitor, Element monitorElement,
            int dimension, IQueryParameter parameter, List paramsList,
            String paramValues[])
    {
        // Stops at the shorter of the definition list and the value array, or at the first null
        // value.
        for (int p = 0, psize = paramsList.size(); p < psize
                && p < paramValues.length
                && paramValues[p] != null; p++)
        {
            Element paramElement = (Element) paramsList.get(p);

            // addUrlEntries rebuilds and writes every URL group from the parameter on each call.
            // Only the name of the first value is taken from paramElement.
            if (dimension == 3)
            {
                // add multiply url parameter
                addUrlEntries(monitorElement, paramElement, parameter);
            }

            // A two-dimensional value gets its own Parameters wrapper, unlike the one-dimensional
            // case below.
            if (dimension == 2)
            {
                // add two-dimensional parameter
                Element parameterElement = monitorElement.addElement(
                        "Parameters").addElement("Parameter");

                addAttributeValue(monitor, paramElement, parameterElement,
                        paramValues[p]);
            }

            if (dimension == 1)
            {
                // add one-dimensional parameter
                Element parameterElement = monitorElement
                        .addElement("Parameter");
                addAttributeValue(monitor, paramElement, parameterElement,
                        paramValues[p]);

                // Values beyond the last definition are written as otherParameter1,
                // otherParameter2 and so on. For example, 3 definitions and 5 values put values 3
                // and 4 into otherParameter1 and otherParameter2. This only happens if the loop
                // actually reaches the last definition.
                if ((p == psize - 1) && (psize < paramValues.length))
                {
                    int otherParamNumber = 1;
                    for (int o = p + 1; o < paramValues.length; o++)
                    {
                        parameterElement = createParameterElement(
                                monitorElement, 
                                "otherParameter" + otherParamNumber++, 
                                paramValues[o]);
                    }
                }
            }
        }
    }

    /**
     * add the url parameters
     */
    private void addUrlEntries(Element paramsElement, Element element,
            IQueryParameter parameter)
    {
        // Each row holds one URL's group: [0] URL, [1] timeout, [2] retries, [3] method, [4]
        // authentication flag, then the fields that depend on the flag.
        String[][] metricsElementValues = splitUrlGroups(parameter);

        for (int i = 0; i < metricsElementValues.length; i++)
        {
            Element parameterElement = paramsElement.addElement("Parameters");

            // The URL value is named after the definition's name attribute, not after a fixed
            // name.
            createParameterElement(
                    parameterElement.addElement("Parameters"),
                    element.attributeValue("name"),
                    metricsElementValues[i][0]);

            if (metricsElementValues[i].length >= 1)
            {
                createParameterElement(parameterElement
                        .addElement("Parameters"), "timeout",
                        metricsElementValues[i][1]);
                createParameterElement(parameterElement
                        .addElement("Parameters"), "retries",
                        metricsElementValues[i][2]);
                createParameterElement(parameterElement
                        .addElement("Parameters"), "method",
                        metricsElementValues[i][3]);
            }

            Element parametersElement = parameterElement
                    .addElement("Parameters");
            createParameterElement(parametersElement, "authentication",
                    metricsElementValues[i][4]);

            // Authentication flag "0" means server type, user, password, host name and domain are
            // stored at indices 5–9, and the proxy settings start at 10. Any other flag means the
            // proxy settings start at 5.
            if (metricsElementValues[i][4].equals("0"))
            {
                createParameterElement(
                        parametersElement,
                        "server_type",
                        metricsElementValues[i][5]);

                // user and password pass through encodeToBase64Format with the same fixed second
                // argument used for other credentials in this class.
                createParameterElement(parametersElement, "user",
                        TextProcessor.encodeToBase64Format(metricsElementValues[i][6], 
                        "aBCde1235EaaaaNbbbbb"));

                createParameterElement(parametersElement,
                        "password", TextProcessor.encodeToBase64Format(
                        metricsElementValues[i][7], "aBCde1235EaaaaNbbbbb"));

                createParameterElement(parametersElement,
                        "host_name", metricsElementValues[i][8]);

                createParameterElement(parametersElement,
                        "domain", metricsElementValues[i][9]);

                addProxySettings(parameterElement,
                        metricsElementValues[i], 10);
            }
            else
            {
                addProxySettings(parameterElement,
                        metricsElementValues[i], 5);
            }
        }

    }

    private void addProxySettings(Element parameterElement,
            String[] metricsElementValue, int k)
    {
        // k is the index of the proxy flag. With "0", address and port follow at k+1 and k+2 and
        // the form flag is at k+3. Otherwise the form flag is at k+1. For example, authentication
        // "0" with proxy "0" puts the form flag at 13.
        Element parametersElement = parameterElement.addElement("Parameters");

        // get this status
        createParameterElement(parametersElement, "proxy",
                metricsElementValue[k]);

        if (metricsElementValue[k].equals("0"))
        {
            createParameterElement(parametersElement, "address",
                    metricsElementValue[k + 1]);
            createParameterElement(parametersElement, "port", 
                    metricsElementValue[k + 2]);

            addFormSettings(parameterElement, metricsElementValue, k + 3);
        }
        else
        {
            addFormSettings(parameterElement, metricsElementValue, k + 1);
        }
    }

    private void addFormSettings(Element parameterElement,
            String[] metricsElementValue, int k)
    {
        Element parametersElement = parameterElement.addElement("Parameters");

        // get this status
        createParameterElement(parametersElement, "form",
                metricsElementValue[k]);

        // When the form flag is "0", name and value pairs follow it: for pair j, the name is at
        // k+2j+1 and the value at k+2j+2, and there are (length − k) / 2 pairs. For example, a
        // group of length 18 with the form flag at 13 gives 2 pairs, at 14/15 and 16/17.
        if (metricsElementValue[k].equals("0"))
        {
            // get the table name and value
            for (int j = 0, size = (metricsElementValue.length - k) / 2; j < size; j++)
            {
                createParameterElement(parametersElement, "table_name",
                        metricsElementValue[k + (j + (j + 1))]);
                createParameterElement(parametersElement, "table_value",
                        metricsElementValue[k + (j + (j + 2))]);
            }
        }
    }

    /**
     * This method add the attribute value.
     */
    private void addAttributeValue(Monitor monitor, Element paramElement,
            Element element, String text)
    {
        String attributeName = paramElement.attributeValue("name");

        // A remote_host value is a host id, and it is exported as "hostname(user)". If no host
        // matches, the text is empty. The early return keeps the id from going through the
        // credential handling below.
        if (attributeName.equals("remote_host"))
        {
            long hostId = Long.valueOf(text).longValue();
            RemoteHost host = findRemoteHost(monitor, hostId);
            StringBuffer buffer = new StringBuffer();
            if (host != null)
                buffer.append(host.getHostName()).append("(").append(
                        host.getUser()).append(")");

            setNameAndText(element, attributeName, buffer.toString());
            return;
        }

        // password and user are base64 format text
        if (attributeName.indexOf("password") != -1
                || attributeName.indexOf("user") != -1)
            text = TextProcessor.encodeToBase64Format(text,
                    "aBCde1235EaaaaNbbbbb");
        // Community is base64 format text
        if (attributeName.equals("community"))
        {
            text = TextProcessor.encodeToBase64Format(text,
                    "aBCde1235EaaaaNbbbbb");
        }

        setNameAndText(element, attributeName, text);
    }

    /**
     * This method will return the remote host.
     */
    private RemoteHost findRemoteHost(Monitor monitor, long hostId)
    {
        RemoteHost remoteHost = null;
        // Remote hosts are listed per protocol type, so the same host id under another protocol
        // type is not found.
        short protocolType = monitor.getProtocolType();

        try
        {
            List remoteHostList = RemoteHostProcessor
                    .getRemoteHosts(protocolType);

            for (int j = 0, sizej = remoteHostList.size(); j < sizej; j++)
            {
                RemoteHost aHost = (RemoteHost) remoteHostList.get(j);
                if (aHost.getHostId() == hostId)
                {
                    remoteHost = aHost;
                    break;
                }
            }
        }
        catch (SQLException ex)
        {
            // A database failure is logged and treated like "not found". Callers only see null.
            _logger.error("getRemoteHost", ex);
        }

        return remoteHost;
    }

    private String[][] splitUrlGroups(IQueryParameter parameter)
    {
        // The values are extracted again here, independently of the caller's own array.
        String[] paramValues = extractParameterValues(parameter);
        
        Map urlParams = new Hashtable();

        int count = 0;

        for (int u = 0; u < paramValues.length; u++)
        {

            // A value containing "://" starts a new group. urlParams maps the 1-based group number
            // to the index of that group's URL.
            if (paramValues[u].indexOf("://") != -1)
            {
                count++;
                urlParams.put(count, u);
            }
        }

        // With no URL at all, count is 0 and the empty result makes addUrlEntries write nothing.
        String[][] metricsElementByUrls = new String[count][];

        // With a single URL the loop below does not run, so this one row is sized here to cover
        // the whole array.
        if (count == 1)
            metricsElementByUrls[count - 1] = new String[paramValues.length];

        for (int i = 1; i < count; i++)
        {
            // Each row except the last is sized as the distance to the next URL. The last row,
            // sized when i reaches count − 1, runs to the end of the array. These sizes match the
            // fill loop only when the first value itself contains "://".
            metricsElementByUrls[i - 1] = new String[((Integer) urlParams
                    .get(i + 1) - (Integer) urlParams.get(i))];
            if (i == count - 1)
            {
                metricsElementByUrls[count - 1] = new String[paramValues.length
                        - (Integer) urlParams.get(count)];
            }
        }
        int k = 0;
        for (int i = 0; i < count; i++)
        {
            int j = 0;
            for (; k < paramValues.length;)
            {
                // Each row takes its first value unconditionally and keeps copying until it
                // reaches a later value containing "://". For example, [u1, a, b, u2, c] gives URL
                // indices 0 and 3, rows of size 3 and 2, and the result [[u1, a, b], [u2, c]].
                if (j == 0 || k == 0
                        || paramValues[k].trim().indexOf("://") == -1)
                {
                    metricsElementByUrls[i][j++] = paramValues[k++];
                }
                else
                    break;
            }
        }

        // Each row keeps the same order as the flat values, so the fixed offsets used in
        // addUrlEntries, addProxySettings and addFormSettings apply to every row.
        return metricsElementByUrls;
    }
}
