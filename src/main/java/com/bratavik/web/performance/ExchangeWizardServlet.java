/*
 * Answers the XML requests of an Exchange monitoring wizard. process reads the "action" parameter,
 * runs one builder and prints the XML string that builder returns. The builders get wizard
 * metadata from an IReadExchangeXML chosen by the "version" parameter. They read stored monitors
 * and their latest results through JMX calls to the PMDBMonitorProvider service, and they create,
 * remove or test monitors through ActionProxy. Stored monitors are matched by schedule name,
 * composed by buildScheduleName as monitorName-serviceFamilyNum-serviceName-hostName; family "0"
 * holds the general service monitors. Nearly every builder also reads the static
 * PerfGraphServlet.singlePassMode flag, which changes how its loops and branches run.
 */
package com.bratavik.web.performance;

import com.bratavik.common.performance.IQueryParameter;
import com.bratavik.common.performance.Baseline;
import com.bratavik.common.performance.FixedThreshold;
import com.bratavik.common.performance.IReadExchangeXML;
import com.bratavik.common.performance.Monitor;
import com.bratavik.common.performance.MonitorHelper;
import com.bratavik.common.performance.ProcessResult;
import com.bratavik.common.performance.ProtocolQueryResult;
import com.bratavik.common.performance.QueryParameter;
import com.bratavik.common.performance.RemoteHost;
import com.bratavik.common.performance.ServiceNameElement;
import com.bratavik.common.performance.TargetFactory;
import com.bratavik.common.report.ScheduleObject;
import com.bratavik.common.util.CommonUtil;
import com.bratavik.common.util.RmiResponse;
import com.bratavik.common.util.WizardMonitorUtil;
import com.bratavik.common.util.monitor.Snippet;
import com.bratavik.server.msp.ActionProxy;
import com.bratavik.server.reportschedule.ReportDB;
import com.bratavik.server.util.BootFinder;
import com.bratavik.server.util.ServerPropertiesFile;
import com.bratavik.web.common.LaszloServlet;
import com.bratavik.web.common.WebConstants;
import com.bratavik.web.report.QuickReportServlet;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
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
import org.dom4j.io.SAXReader;
import org.jboss.mx.util.ObjectNameFactory;

/**
 * Handle wizard specific actions
 *
 */
public class ExchangeWizardServlet extends LaszloServlet
{
    private static final Logger _logger =
        Logger.getLogger(ExchangeWizardServlet.class.getName());

    /**
     * Dispatch the wizard action of the request
     * 
     * @param request request object
     * @param response response object
     */
    @Override
    protected void process(HttpServletRequest request, 
                           HttpServletResponse response)
        throws ServletException, IOException
    {
        // Read once here, so every check in the dispatch block below sees the same value for this
        // request.
        boolean singlePassMode = PerfGraphServlet.singlePassMode;
        
        //get request commands
        String act = request.getParameter("action") == null ?
               null : request.getParameter("action").trim();
               
        // Every action answers with XML text, including the empty string written when a builder
        // throws.
        response.setContentType("text/xml");
        
        // Obtained before any builder runs; the single print and flush at the end are the only
        // writes to it.
        PrintWriter out = response.getWriter();
        
        // Stays empty if the selected builder throws, so the client then receives an empty body
        // rather than an error page.
        String xmlStr = "";
        
        try
        {
            // This labeled block works as a switch. When singlePassMode is false, a matched action
            // sets xmlStr and leaves the block, so only the first match runs. When it is true,
            // every later check still runs and the closing if/else always assigns
            // buildGeneralServices output last.
            dispatch:
            {
                // Some actions are compared ignoring case, while updateDataList, activate,
                // deActivate, doReport and refresh must match exactly; a null action matches none
                // of them and falls through to the default at the end.
                if ("getMoreMonitors".equalsIgnoreCase(act))
                {
                    xmlStr = buildMoreMonitors(request);
                    if (! singlePassMode) break dispatch;
                }
                
                if ("updateDataList".equals(act))
                {
                    xmlStr = buildUpdateDataList(request);
                    if (! singlePassMode) break dispatch;
                }
                
                if ("activate".equals(act))
                {
                    xmlStr = buildActivate(request);
                    if (! singlePassMode) break dispatch;
                }
                
                if ("deActivate".equals(act))
                {
                    xmlStr = buildDeactivate(request);
                    if (! singlePassMode) break dispatch;
                }
                
                if ("doReport".equals(act))
                {
                    xmlStr = buildReport(request);
                    if (! singlePassMode) break dispatch;
                }
                
                if ("getAllCommonServiceFamilies".equalsIgnoreCase(act))
                {
                    xmlStr = buildCommonServiceFamilies(request);
                    if (! singlePassMode) break dispatch;
                }
                
                if ("getAllOtherMonitors".equalsIgnoreCase(act))
                {
                    xmlStr = buildAllOtherMonitors(request);
                    if (! singlePassMode) break dispatch;
                }
                
                if ("getOneServiceFamily".equalsIgnoreCase(act))
                {
                    xmlStr = buildOneServiceFamily(request);
                    if (! singlePassMode) break dispatch;
                }
                
                if ("testConnection".equalsIgnoreCase(act))
                {
                    xmlStr = buildTestConnection(request);
                    if (! singlePassMode) break dispatch;
                }
                
                if ("getInstance".equalsIgnoreCase(act))
                {
                    xmlStr = buildInstance(request);
                    if (! singlePassMode) break dispatch;
                }
                
                if ("getMonitorNames".equalsIgnoreCase(act))
                {
                    xmlStr = buildMonitorNames(request);
                    if (! singlePassMode) break dispatch;
                }
                
                if ("getBasic".equalsIgnoreCase(act))
                {
                    xmlStr = buildBasicInformation(request);
                    if (! singlePassMode) break dispatch;
                }
                
                if ("viewMonitors".equalsIgnoreCase(act))
                {
                    xmlStr = buildViewMonitors(request);
                    if (! singlePassMode) break dispatch;
                }
                
                if ("refresh".equals(act))
                {
                    xmlStr = buildRefresh(request);
                    if (! singlePassMode) break dispatch;
                }
                
                if ("testRun".equalsIgnoreCase(act))
                {
                    xmlStr = runTestRun(request);
                    if (! singlePassMode) break dispatch;
                }
                
                if ("activateMonitor".equalsIgnoreCase(act))
                {
                    xmlStr = activateMonitor(request);
                    if (! singlePassMode) break dispatch;
                }
                
                if ("stopMonitor".equalsIgnoreCase(act))
                {
                    xmlStr = stopMonitor(request);
                    if (! singlePassMode) break dispatch;
                }
                
                if ("getGeneralStatus".equalsIgnoreCase(act))
                {
                    xmlStr = buildGeneralStatus(request);
                    if (! singlePassMode) break dispatch;
                }
                
                if ("getTarget".equalsIgnoreCase(act))
                {
                    xmlStr = buildTarget(request);
                    if (! singlePassMode) break dispatch;
                }
                
                if ("getMonitorId".equalsIgnoreCase(act))
                {
                    xmlStr = buildMonitorId(request);
                    if (! singlePassMode) break dispatch;
                }
                
                // getExistedInstances is the last named action, so its else branch is also the
                // answer for a missing or unknown action.
                if ("getExistedInstances".equalsIgnoreCase(act))
                {
                    xmlStr = buildExistedInstances(request);
                    
                    if (singlePassMode)
                    {
                        xmlStr = buildGeneralServices(request);
                    }
                }
                else
                {
                    // Default response: the sorted list of general services, none marked as
                    // selected.
                    xmlStr = buildGeneralServices(request);
                }
            }
        }
        catch (Exception e)
        {
            // The exception is only logged; the client still gets whatever xmlStr held before the
            // failing call, which is usually the empty string.
            _logger.error("in ExchangeWizardServlet, the exception is:", e);
        }
        
        out.print(xmlStr);
        out.flush();
    }
    
    private String getVersion(HttpServletRequest request)
    {
        // null when the parameter is absent, otherwise trimmed; this value is stored as the last
        // query parameter of monitors built by buildMonitor.
        return request.getParameter("version") == null ? null : 
            request.getParameter("version").trim();
    }
    
    private long getProbeId(HttpServletRequest request)
    {
        // -1 marks a missing or non-numeric probeID. Long.parseLong(null) also throws
        // NumberFormatException, so an absent parameter lands in the empty catch as well.
        // getScheduleNames treats -1 as having no names.
        long probeId = -1;
        
        try
        {
            probeId = Long.parseLong(request.getParameter("probeID"));
        }
        catch (NumberFormatException e)
        {}
        
        return probeId;
    }
    
    /**
     * Chooses the metadata reader by the trimmed version parameter: "2007" and "2003" map to their
     * readers, and any other value, including a missing one, yields null.
     */
    private IReadExchangeXML getExchangeXML(HttpServletRequest request)
    {
        String version = request.getParameter("version") == null ? null : 
            request.getParameter("version").trim();
        
        if ("2007".equals(version))
        {
            return MonitorHelper.getReadExchange2007XML();
        }
        else if ("2003".equals(version))
        {
            return MonitorHelper.getReadExchangeXML();
        }
        else
        {
            return null;
        }
    }
    
    /**
     * The same server type id is used to list remote Exchange hosts and to fill the common values
     * of every new monitor.
     */
    private short getExchangeServerId()
    {
        return MonitorHelper.getConstantId("EXCHANGE_SERVER").shortValue(); 
    }
    
    /**
     * For one monitor name and host, lists the instances found on the host for each service family
     * that already has a monitor. A family is queried once even when several monitors belong to
     * it. The result holds one instance element per family, each with its own item list or error
     * flag.
     */
    private String buildExistedInstances(HttpServletRequest request)
        throws Exception
    {
        boolean singlePassMode = PerfGraphServlet.singlePassMode;
        
        Document doc = DocumentHelper.createDocument();
        
        long hostId =
            Long.parseLong(request.getParameter("hostId"));
        String serviceName = request.getParameter("monitorName");
        
        long probeId = getProbeId(request);
        
        IReadExchangeXML waxmlReader = getExchangeXML(request);
     
        Element instances = doc.addElement("AllInstances");
        
        List monitors = getAllMonitors(getProbeId(request));
        
        // Family numbers already emitted; checking this list before the remote call keeps one
        // probe query per family.
        ArrayList serviceFamilies = new ArrayList();
        
        Iterator it = monitors.iterator();
        
        while (it.hasNext())
        {
            Monitor monitor = (Monitor) it.next();
            
            // Positions follow buildScheduleName: [0] monitor name, [1] family number, [2] service
            // name, [3] host name.
            String[] contents = monitor.getScheduleName().split("-");
            
            String num = contents[1];
            
            // General-service monitors (family "0") and monitors of other names or hosts are
            // skipped.
            if ("0".equals(num) 
            || !contents[0].equals(serviceName) 
            || !contents[3].equals(request.getParameter("hostName")))
            {
                continue;
            }
            
            if (! serviceFamilies.contains(num))
            {
                Element instance = instances.addElement("instance");
                
                // Asks the probe for the family's instances on this host; a value of Boolean.FALSE
                // signals failure and then carries an error message.
                RmiResponse exchangeInstance = fetchExchangeInstances(
                    waxmlReader.getServiceFamilyName(num), hostId, probeId);
                
                ArrayList contentLines = null;
                
                // On failure the family still gets a single "None" item plus isError and the
                // message, so the client always sees one entry per queried family.
                if (Boolean.FALSE.equals(exchangeInstance.getValue()))
                {
                    contentLines = splitLines("None");
                    
                    instance.addAttribute("isError", "true");
                    instance.addAttribute("errorMessage",
                        exchangeInstance.getErrorMessage());
                }
                else
                {
                    contentLines =  splitLines(String.valueOf(
                        exchangeInstance.getValue()));
                }
                
                addInstanceItems(instance, contentLines, num);
                
                serviceFamilies.add(num);
            }
            
            if (singlePassMode) break;
        }
        
        return doc.asXML();
    }
    
    /**
     * Maps a connection-test result to a status word, checking in order: process failure or
     * non-zero exit returns the raw output; output without "msexchange" (any case) means Exchange
     * is absent; then the version. Trace: exit 0, output listing MSExchangeIS but not
     * MSExchangeTransportPickup, version "2003" gives "success"; the same output with version
     * "2007" gives "version_wrong".
     */
    private String checkExchangeInstall(ProcessResult result, String version)
    {
        if (result.isException() || result.getExit() != 0)
        {
            return result.getResult();
        }
        
        if (result.getResult().toLowerCase().indexOf("msexchange") < 0)
        {
            return "not_install_exchange";
        }
        
        // The pickup service name is searched case-sensitively; its presence requires version
        // "2007", its absence requires "2003".
        if (result.getResult().indexOf("MSExchangeTransportPickup") != -1)
        {
            if (!"2007".equalsIgnoreCase(version))
            {
                return "version_wrong";
            }
        }
        else
        {
            if (!"2003".equalsIgnoreCase(version))
            {
                return "version_wrong";
            }
        }
        
        return "success";
    }
    
    /**
     * Runs the Exchange class-listing command on the requested host through ActionProxy, tagged
     * "testConnection" and with a timeout of 60000; any exception is logged and turns into a null
     * result.
     */
    private ProcessResult runConnectionTest(
                HttpServletRequest request, long probeID)
    {
        String command = WizardMonitorUtil.EXCHANGE_GET_CLASSES_PATH;
        
        Long hostId = Long.valueOf(request.getParameter("hostId"));
        Integer timeout = 60000;
        
        try
        {
            return ActionProxy.getInstance().testConnection(command, hostId,
                        timeout, "testConnection", probeID);
        }
        catch (Exception e)
        {
            _logger.error("exchange servlet", e);
            return null;
        }
    }
    
    /**
     * Returns the stored schedule id for monitorName. dom4j's addAttribute replaces an attribute
     * of the same name, so the initial isError "false" becomes "true" when the name is blank.
     */
    private String buildMonitorId(HttpServletRequest request)
    {
        Document doc = DocumentHelper.createDocument();
        
        String serviceName = request.getParameter("monitorName");
        
        Element monitorElment = doc.addElement("monitor");
        monitorElment.addAttribute("isError", "false");
        
        // A missing or blank name is reported as an error; with singlePassMode on, name and id are
        // still added, the id coming from the same lookup.
        if (serviceName == null || serviceName.trim().length() <= 0)
        {
            monitorElment.addAttribute("isError", "true");
            
            if (PerfGraphServlet.singlePassMode)
            {
                monitorElment.addAttribute("name", serviceName);
                monitorElment.addAttribute("id", String.valueOf(
                    getScheduleIdByName(serviceName)));
            }
        }
        else
        {
            monitorElment.addAttribute("name", serviceName);
            monitorElment.addAttribute("id", String.valueOf(
                getScheduleIdByName(serviceName)));
        }
        
        return doc.asXML();
    }
    
    /**
     * Calls getScheduleId on the PMDBMonitorProvider MBean. Any failure, including a null or
     * non-Integer result that breaks the cast or intValue call, yields -1.
     */
    private int getScheduleIdByName(String serviceName)
    {
        int scheduleId = -1;
        
        try
        {
            ObjectName objectName = 
                ObjectNameFactory.create("nMaster:service=PMDBMonitorProvider");
            
            Object[] params = new Object[]{serviceName};
            String[] types = new String[]{String.class.getName()};
            
            scheduleId =
                ((Integer) BootFinder.getServer().invoke(objectName,
                    "getScheduleId", params, types)).intValue();
        }
        catch (Exception e)
        {
            scheduleId = -1;
        }
            
        return scheduleId;
    }
    
    /**
     * Returns the text form of the ServiceNameElement for a family number and service name as the
     * body of a single target element.
     */
    private String buildTarget(HttpServletRequest request)
    {
        Document doc = DocumentHelper.createDocument();
        
        ServiceNameElement target = getExchangeXML(request).getServiceNameElement(
            request.getParameter("serviceFamilyNum"), 
            request.getParameter("serviceName"));
        
        Element targetEle = doc.addElement("target");
        
        targetEle.addText(target.toText());
        
        return doc.asXML();
    }
    
    /**
     * Builds the status table of general services for one monitor name and host, read from the
     * basicDE XML. The first pass emits rows, sorted ignoring case, for services that have a
     * family "0" monitor, with their latest status and schedule id. The second pass emits rows for
     * the remaining general services from the reader's map, with status "U" and scheduleId "-1";
     * these follow HashMap order.
     */
    private String buildGeneralStatus(HttpServletRequest request)
        throws Exception
    {
        boolean singlePassMode = PerfGraphServlet.singlePassMode;
        
        _logger.debug("get general status, the basicDe=" + 
            request.getParameter("basicDE"));
        
        // basicDE carries monitorName and hostName as attributes of its root element.
        Element basic = parseXml(request.getParameter("basicDE"))
            .getRootElement();
        
        Document doc = DocumentHelper.createDocument();
        
        IReadExchangeXML wmreader = getExchangeXML(request);
        
        String serviceName = basic.attributeValue("monitorName");
        String hostName = basic.attributeValue("hostName");
        
        HashMap taskMap = new HashMap();
        
        List monitors = getAllMonitors(getProbeId(request));
        
        Iterator it = monitors.iterator();
        
        while (it.hasNext())
        {
            Monitor monitor = (Monitor) it.next();
            
            String[] contents = monitor.getScheduleName().split("-");
            
            // The length check keeps names with fewer than four dash-separated parts from being
            // indexed at position 3.
            if (contents.length > 3
            && contents[0].equals(serviceName) 
            && contents[3].equals(hostName))
            {
                if ("0".equals(contents[1]))
                {
                    // The full monitor is loaded by schedule id and keyed by its target's service
                    // name; a second monitor with the same service name replaces the first in the
                    // map.
                    Monitor generalMonitor = 
                        getMonitorData(monitor.getScheduleId());
                    
                    taskMap.put(
                        generalMonitor.getTargetType().getServiceName(), 
                        generalMonitor);
                }
            }
            
            if (singlePassMode) break;
        }
        
        Element general = doc.addElement("GeneralServices");
        
        HashMap generalName2des =
            wmreader.getGeneralServiceName2description();
        
        List keys = new ArrayList(taskMap.keySet());
        
        CommonUtil.sortIgnoreCase(keys);
        
        Iterator it1 = keys.iterator();
        
        while (it1.hasNext())
        {
            String name = (String) it1.next();
            
            // Blank service names collected in the first pass are skipped.
            if (name != null && name.trim().length() > 0)
            {
                String des = ((String) generalName2des.get(name)).toString();
                
                Element row = general.addElement("row");
                Element status = row.addElement("status");
                
                addGeneralRow(row, name, des, true);
                
                Monitor monitor = (Monitor) taskMap.get(name);
                
                // Index 1 is the status letter; index 0, the current value, is not shown in this
                // table.
                String[] statusContent = getMonitorStatus(monitor);
                
                status.addText(statusContent[1]);
                
                row.element("service").addAttribute(
                        "scheduleId",
                        String.valueOf(monitor.getScheduleId()));
                row.element("service").addAttribute(
                        "name", name);
                row.element("service").addAttribute(
                        "showName", 
                        wmreader.getShowName(name));
            }
            
            if (singlePassMode) break;
        }
        
        // Second pass: general services with no running monitor, so the table lists every general
        // service exactly once.
        it1 = generalName2des.entrySet().iterator();
        
        while (it1.hasNext())
        {
            Map.Entry entry = (Map.Entry) it1.next();
            
            String name = (String) entry.getKey();
            
            if (! taskMap.containsKey(name))
            {
                String des = (String) entry.getValue();
                
                Element row = general.addElement("row");
                Element status = row.addElement("status");
                
                addGeneralRow(row, name, des, false);
                
                status.setText("U");
                row.element("service").addAttribute(
                        "scheduleId", "-1");
                row.element("service").addAttribute(
                        "name", name);
                row.element("service").addAttribute(
                        "showName", 
                        wmreader.getShowName(name));
            }
            
            if (singlePassMode) break;
        }
        
        return doc.asXML();
    }
    
    /**
     * Removes the schedule named by scheduleId. On success the response reports the monitor as
     * stopped, with scheduleId -1 and status "U", so the client can reset its row; on failure only
     * isError="true" is set. A missing or non-numeric scheduleId throws, and process then logs it.
     */
    private String stopMonitor(HttpServletRequest request)
        throws Exception
    {
        _logger.debug("stop monitor, the serviceName = " + 
            request.getParameter("serviceName") + ", scheduleId=" + 
            request.getParameter("scheduleId"));
        
        String serviceName = request.getParameter("serviceName");
        int scheduleID =
            Integer.parseInt(request.getParameter("scheduleId"));
        
        Document doc = createResponseDocument(request);
        
        Element rootElement = doc.getRootElement();
        
        boolean isSuccess = false;
        
        if (removeSchedule(scheduleID))
        {
            isSuccess = true;
            
            Element monitor = rootElement.addElement("monitor");
            
            monitor.addAttribute("scheduleId", String.valueOf(-1));
            monitor.addAttribute("serviceName", serviceName);
            monitor.addAttribute("status", "U");
        }
        
        rootElement.addAttribute("isError", 
            String.valueOf(!isSuccess));
        
        return doc.asXML();
    }
    
    /**
     * Creates a general-service monitor from flat request parameters. A schedule name already
     * stored for the probe answers isExisted and isError without adding anything. A returned
     * schedule id of -1 means the add failed. On success the response carries the new id, names
     * and the status read right away.
     */
    private String activateMonitor(HttpServletRequest request)
        throws Exception
    {
        boolean singlePassMode = PerfGraphServlet.singlePassMode;
        
        Document doc = DocumentHelper.createDocument();
        
        boolean isError = false;
        
        long probeId = getProbeId(request);
        
        Element rep = doc.addElement("response");
        
        Monitor newMonitor = parseMonitorRequest(request);
        
        // getScheduleNames returns an empty list for probe -1, so the duplicate check always
        // passes then.
        List names = getScheduleNames(probeId);
        
        if (names.contains(newMonitor.getScheduleName()))
        {
            isError = true;
            rep.addAttribute("isExisted", "true");
            
            if (! singlePassMode)
            {
                rep.addAttribute("isError", 
                    String.valueOf(isError));
                
                return doc.asXML();
            }
        }
        
        printMonitor(newMonitor);
        
        Monitor scm = addMonitor2(newMonitor, probeId);
        
        // addMonitor2 signals failure by a schedule id of -1 rather than by an exception.
        if (scm.getScheduleId() == -1)
        {
            isError = true;
            
            if (! singlePassMode)
            {
                rep.addAttribute("isError",
                    String.valueOf(isError));
                return doc.asXML();
            }
        }
        
        Element schedule = rep.addElement("monitor");
        
        schedule.addAttribute("scheduleId",
            String.valueOf(scm.getScheduleId()));
        schedule.addAttribute("scheduleName", 
            newMonitor.getScheduleName());
        schedule.addAttribute("serviceName", 
            request.getParameter("serviceName"));
        
        // The new id is copied onto the local monitor because getMonitorStatus looks results up by
        // schedule id, schedule host and metric.
        newMonitor.setScheduleId(scm.getScheduleId());
        
        String[] statusContent = getMonitorStatus(newMonitor);
        
        schedule.addAttribute("currentValue",
                statusContent[0]);
        schedule.addAttribute("status", statusContent[1]);
        
        rep.addAttribute("isError", String.valueOf(isError));
        
        return doc.asXML();
    }
    
    /**
     * Test-runs a monitor built from the service and basic XML without storing it. The response is
     * assembled as text: a response element carrying the action, the rendered metrics, then either
     * a success message or the shared error message. A null metrics list means the test produced
     * no results.
     */
    private String runTestRun(HttpServletRequest request)
        throws Exception
    {
        _logger.debug("testRun,the servicdDE = " + 
            request.getParameter("serviceDE") + ", basiceDE=" + 
            request.getParameter("basicDE"));
        
        IReadExchangeXML wmreader = getExchangeXML(request);
        String version = getVersion(request);
        long probeId = getProbeId(request);
        
        Element serviceDeEl = 
            parseXml(request.getParameter("service"))
            .getRootElement();
        Element basicDeEl = 
            parseXml(request.getParameter("basic"))
            .getRootElement();
        
        StringBuffer xml = new StringBuffer();
        
        xml.append("<response action=\"");
        xml.append(request.getParameter("action"));
        xml.append("\">");
        
        // isTestRun is false here, so the monitor uses the properties script and the instance,
        // exactly as buildActivate would store it.
        Monitor newMonitor = buildMonitor(basicDeEl, serviceDeEl, false,
            wmreader, version);
        
        List metricsList = ActionProxy.getInstance().getTestRunResults(
            newMonitor, probeId);
        
        xml.append(MonitorServlet.getTestRunResult(metricsList));
        
        if (metricsList != null)
        {
            xml.append("<message>success<action>");
            xml.append("testNewMonitor");
            xml.append("</action></message>");
            
            if (PerfGraphServlet.singlePassMode)
            {
                xml.append(WebConstants.getErrorMessage());
            }
        }
        else
        {
            xml.append(WebConstants.getErrorMessage());
        }
        
        xml.append("</response>");
        
        return xml.toString();
    }
    
    /**
     * true means ActionProxy reported the schedule removed; callers turn false into an error
     * response.
     */
    private boolean removeSchedule(int scheduleId)
        throws Exception
    {
        return ActionProxy.getInstance().removeMonitor(scheduleId);
    }
    
    /**
     * Returns the host's connection attributes and the timeout of an existing monitor for
     * monitorName, defaulting to 300 (300000 / 1000) when no monitor matches. When several
     * monitors match, the last one's timeout wins.
     */
    private String buildBasicInformation(HttpServletRequest request)
        throws Exception
    {
        boolean singlePassMode = PerfGraphServlet.singlePassMode;
        
        Document doc = DocumentHelper.createDocument();
 
        Element basicInformation = doc.addElement("BasicInformation");
        
        String hostID = request.getParameter("hostId");
        String serviceName = request.getParameter("monitorName");
        
        _logger.debug("get basic information ,the hostId = " + hostID + 
            ", monitorName=" + serviceName);
        List hosts = ActionProxy.getInstance().getRemoteHosts(
                getExchangeServerId(), getProbeId(request));
        
        RemoteHost host = WizardMonitorUtil.getHost(hosts, 
            Long.parseLong(hostID));
        
        long timeout = 300000L / 1000L;
        
        List monitors = getAllMonitors(getProbeId(request));
        
        Iterator it = monitors.iterator();
        
        while (it.hasNext())
        {
            Monitor monitor = (Monitor) it.next();
            
            String[] contents = monitor.getScheduleName().split("-");
            
            // Requires exactly four dash-separated parts, stricter than the greater-than-3 checks
            // elsewhere, so a name whose service or host part contains a dash is ignored here.
            if (contents.length == 4 && contents[0].equals(serviceName) 
            && contents[3].equals(host.getHostName()))
            {
                Monitor tmpMonitor = getMonitorData(monitor.getScheduleId());
                
                // Reads the third query parameter as the stored timeout. buildMonitor stores the
                // submitted value times 1000, so dividing by 1000 gives back the wizard's number,
                // e.g. 120000 becomes 120.
                timeout = Long.parseLong(tmpMonitor.getQueryParameters().getList()
                        .get(2).toString()) / 1000L;
            }
            
            if (singlePassMode) break;
        }
        
        basicInformation.addAttribute("timeout", 
            String.valueOf(timeout));
        
        addHostAttributes(basicInformation, serviceName, host);
        
        return doc.asXML();
    }
    
    /**
     * Lists, for every Exchange host of the probe, the monitor names already stored together with
     * their versions. Items are numbered from 1; a host with no monitors gets one placeholder item
     * with value "0", text "None" and version "2003".
     */
    private String buildMonitorNames(HttpServletRequest request)
        throws Exception
    {
        boolean singlePassMode = PerfGraphServlet.singlePassMode;
        
        long probeId = getProbeId(request);
        
        Document doc = DocumentHelper.createDocument();
        
        Element monitorNames = doc.addElement("AllMonitorNames");
        
        List hosts =
            ActionProxy.getInstance().getRemoteHosts(getExchangeServerId(), probeId);
        
        if (! hosts.isEmpty())
        {
            for (int i = 0; i < hosts.size(); i++)
            {
                Element host = monitorNames.addElement("host");
                
                RemoteHost theHost = (RemoteHost) hosts.get(i);
                
                host.addAttribute("id", 
                    String.valueOf(theHost.getHostId()));
                
                // The list depends only on the probe id, so every host receives the same items; it
                // is rebuilt once per host.
                List items = getServiceVersionList(getProbeId(request));
                
                if (items.isEmpty())
                {
                    addItemElement(host.addElement("item"), 
                        "0",
                        "None|2003");
                    
                    if (! singlePassMode) continue;
                }
                
                for (int j = 0; j < items.size(); j++)
                {
                    addItemElement(host.addElement("item"), 
                        String.valueOf(j + 1),
                        (String) items.get(j));
                    
                    if (singlePassMode) break;
                }
                
                if (singlePassMode) break;
            }
        }
        
        return doc.asXML();
    }
    
    /**
     * Splits "name|version" on the literal bar (escaped because split takes a regex). Example:
     * "ExMon|2007" with value "3" gives value="3", version="2007" and text "ExMon".
     */
    private void addItemElement(
        Element item, String value, String content)
    {
        String[] items = content.split("\\|");
        
        item.addAttribute("value", value);
        item.addAttribute("version", items[1]);
        
        item.addText(items[0]);
    }
    
    /**
     * Collects distinct "monitorName|version" pairs from all monitors of the probe, in first-seen
     * order. The version is read from each monitor's full data, so one provider call is made per
     * monitor.
     */
    private List<String> getServiceVersionList(long probeId)
    {
        boolean singlePassMode = PerfGraphServlet.singlePassMode;
        
        List verisonList = new ArrayList();
        
        List monitors = getAllMonitors(probeId);
        
        Iterator it = monitors.iterator();
        
        while (it.hasNext())
        {
            Monitor monitor = (Monitor) it.next();
            
            String version =
                WizardMonitorUtil.getVersion(getMonitorData(monitor.getScheduleId()));
            
            String name = monitor.getScheduleName();
            
            int index = name.indexOf("-");
            
            // The monitor name is the text before the first dash: "ExMon-0-SvcA-HOST1" with
            // version 2007 becomes "ExMon|2007".
            name = name.substring(0, index);
            
            String content = name + "|" + version;
            
            if (! verisonList.contains(content))
            {
                verisonList.add(content);
            }
            
            if (singlePassMode) break;
        }
        
        return verisonList;
    }
    
    /**
     * Runs or schedules a report over all monitors whose schedule name starts with monitorName and
     * a dash. It builds a node array of monitor rows and a map of display values, then hands both
     * to the ReportSchedule service. Quick or viewed reports are produced at once; others are
     * stored through MSSQLWizardServlet.addScheduleReport. Any exception is logged and the
     * document is returned with whatever attributes were set so far.
     */
    private String buildReport(HttpServletRequest request)
    {
        boolean singlePassMode = PerfGraphServlet.singlePassMode;
        
        Document doc = createResponseDocument(request);
        
        Element rootElement = doc.getRootElement();
        
        IReadExchangeXML wmreader = getExchangeXML(request);
        
        try
        {
            String serviceName = parseXml(request.getParameter(
                "basic")).getRootElement().
                attributeValue("monitorName");
            
            ArrayList monitors = new ArrayList();
            
            // quotes are doubled so the name stays inside the SQL literal
            String escapedName = serviceName == null ? null
                : serviceName.replace("'", "''");
            
            // Filter appended to the ReportDB query; the type code matches the one used by
            // getAllMonitors and buildMonitor, and rows come back sorted by schedule name.
            String sql =
                " and pm_schedule.type_c=1000000" +
                " and pm_schedule.schedule_name_c LIKE '" + escapedName + "-" + 
                "%' ORDER BY pm_schedule.schedule_name_c ASC";
            
            RmiResponse resp = ReportDB.getMonitorData(sql);
            
            IQueryParameter[] queryParameters = null;
            
            int index = 0;
            
            Map supportParameters = new Hashtable();
            
            // A Boolean.FALSE value means the query failed and leaves queryParameters null;
            // otherwise the value is the list of matching rows.
            if (! Boolean.FALSE.equals(resp.getValue()))
            {
                monitors = (ArrayList) resp.getValue();
                
                queryParameters = new IQueryParameter[monitors.size()];
                
                // The report service receives the "exch_" key prefix and the "-" separator along
                // with the per-family keys built below.
                supportParameters.put("prefix", "exch_");
                supportParameters.put("spliter", "-");
                
                Iterator it = monitors.iterator();
                
                while (it.hasNext())
                {
                    IQueryParameter queryParameter = 
                        (IQueryParameter) it.next();
                    
                    // Row fields used: 3 is the schedule name, 5 the schedule id as a string, 2
                    // the type code; fields 0, 1 and 4 are copied through unchanged.
                    String name = 
                        (String) queryParameter.get(3);
                    
                    int scheduleId = Integer.parseInt(
                        (String) queryParameter.get(5));
                    
                    String[] contents = name.split("-");
                    
                    String serviceFamilyName = contents[1];
                    
                    String basicName = "";
                    
                    // Each family gets one display name under "exch_<num>"; family "0" is always
                    // "Exchange Service", and others use the reader's show name.
                    if (supportParameters.get(
                        "exch_" + serviceFamilyName) == null)
                    {
                        String des = "";
                        
                        if (! "0".equals(serviceFamilyName))
                        {
                            basicName = 
                                wmreader.getShowName(wmreader.
                                    getServiceFamilyName(serviceFamilyName));
                            if (singlePassMode) basicName = 
                                "Exchange Service";
                        }
                        else
                        {
                            basicName = "Exchange Service";
                        }
                        
                        // A Hashtable rejects null values, so a family with no show name is left
                        // out of the map instead of failing the put.
                        if (basicName != null)
                        {
                            supportParameters.put("exch_" + serviceFamilyName,
                                basicName);
                        }
                    }
                    
                    Monitor monitor = getMonitorData(scheduleId);
                    
                    // Per-monitor keys are the schedule name plus a suffix, e.g.
                    // "ExMon-2-SvcA-HOST1interval".
                    supportParameters.put(name + "condition",
                        MSSQLWizardServlet.getCondition(
                            WizardMonitorUtil.getCondition(monitor)));
                    supportParameters.put(name + "threshold", 
                        WizardMonitorUtil.getThreshold(monitor));
                    supportParameters.put(name + "interval", 
                        String.valueOf(WizardMonitorUtil.getInterval(monitor)));
                    
                    String[] statusContent = getMonitorStatus(monitor);
                    
                    supportParameters.put(name + "status", 
                        statusContent[1]);
                    
                    // The report row keeps the seven original fields and inserts a localized label
                    // for the type code after field 2, giving eight fields.
                    QueryParameter parameter = new QueryParameter();
                    parameter.add(queryParameter.get(0));
                    parameter.add(queryParameter.get(1));
                    parameter.add(queryParameter.get(2));
                    parameter.add(Snippet.getBundledString(MSSQLWizardServlet.getConstantName(
                        Integer.parseInt(
                        (String) queryParameter.get(2)))));
                    
                    parameter.add(queryParameter.get(3));
                    parameter.add(queryParameter.get(4));
                    parameter.add(queryParameter.get(5));
                    queryParameters[index++] = parameter;
                    
                    if (singlePassMode) break;
                }
            }
            
            // With no rows, or a failed query, the response carries no act attribute and nothing
            // is run or scheduled.
            if (queryParameters == null || queryParameters.length == 0)
            {
                return doc.asXML();
            }
            
            ScheduleObject sch = new ScheduleObject();
            
            boolean showGraph = "true".equals(request.getParameter(
                "graph"));
            boolean showTable = "true".equals(request.getParameter(
                "table"));
            boolean showWarningEvent = "true".equals(
                request.getParameter("warning"));
            // Content flags in the order graph, table, warning events; each is set only when its
            // parameter is exactly "true".
            boolean[] content =
                new boolean[] {showGraph, showTable, showWarningEvent};
            
            sch.setContent(content);
            
            boolean isQuick = 
                "true".equals(request.getParameter("isQuick"));
            
            String reportName = request.getParameter("reportName")
                == null ? "" : request.getParameter("reportName");
            String mail = request.getParameter("email");
            boolean viewReport = "true".equals(request.getParameter("view"));
            
            sch.setQuick(isQuick);
            sch.setView(viewReport);
            
            // Scheduled reports take dateType and timeIndex, quick reports explicit from and to
            // numbers; a missing or non-numeric value throws NumberFormatException, which the
            // outer catch logs.
            if (! isQuick)
            {
                int type = Integer.parseInt(request.getParameter("dateType"));
                int timeIndex = Integer.parseInt(request.getParameter("timeIndex"));
                
                sch.setSchedule(type, timeIndex);
                
                if (singlePassMode)
                {
                    sch.setStartDateTime(
                            Long.parseLong(request.getParameter("from")));
                    sch.setEndDateTime(
                            Long.parseLong(request.getParameter("to")));
                }
            }
            else
            {
                sch.setStartDateTime(
                        Long.parseLong(request.getParameter("from")));
                sch.setEndDateTime(
                        Long.parseLong(request.getParameter("to")));
            }
            
            sch.setReportType((short) 4);
            sch.setNodeArray(queryParameters);
            sch.setScheduleName(reportName);
            sch.setMails(mail);
            
            // Quick and viewed reports are generated now through the ReportSchedule MBean's
            // getSqlReport operation.
            if (isQuick || sch.isView())
            {
                Object[] arguments = new Object[] {sch, supportParameters};
                
                String[] types = new String[] {ScheduleObject.class.getName(),
                    Map.class.getName()};
                
                ObjectName objectName =
                    ObjectNameFactory.create("nMaster:service=ReportSchedule");
                
                RmiResponse result = (RmiResponse) BootFinder.getServer().invoke(
                        objectName, "getSqlReport", arguments, types);
                
                reportResult:
                {
                    // A Boolean.FALSE value is a failure carrying a message; otherwise the value
                    // is the generated JasperPrint.
                    if (Boolean.FALSE.equals(result.getValue()))
                    {
                        rootElement.addAttribute("isError", "true");
                        rootElement.addAttribute("errMessage", result.getErrorMessage());
                        
                        if (! singlePassMode) break reportResult;
                    }
                    
                    // Viewed reports are exported to PDF and the file name is returned with act
                    // "view"; other quick reports answer act "send".
                    if  (sch.isView())
                    {
                        rootElement.addAttribute("act", "view");
                        rootElement.addAttribute("fileName",
                            QuickReportServlet.exportAsPDF((JasperPrint) result.getValue()));
                        
                        if (singlePassMode)
                        {
                            rootElement.addAttribute("act", "send");
                        }
                    }
                    else
                    {
                        rootElement.addAttribute("act", "send");
                    }
                }
                
                // quick and viewed reports are not scheduled
                if (! singlePassMode) return doc.asXML();
            }
            
            // Only reports neither quick nor viewed reach here, with singlePassMode off.
            rootElement.addAttribute("act", "add");
            
            // A false return from addScheduleReport becomes a fixed error message for the client.
            if (! MSSQLWizardServlet.addScheduleReport(sch))
            {
                rootElement.addAttribute("isError", "true");
                rootElement.addAttribute("errMessage", "Failed to schedule report.");
            }
        }
        catch (Exception e)
        {
            _logger.error("Report error occurred:", e);
        }
        
        return doc.asXML();
    }
    
    /**
     * Returns schedule ids and latest status for the monitors of one name and host, grouped by
     * service family and optionally limited to one family. An empty child per family number is
     * added first so monitors can be attached by number; afterwards empty children are removed and
     * the rest renamed ServiceFamily with a num attribute.
     */
    private String buildRefresh(HttpServletRequest request)
        throws Exception
    {
        boolean singlePassMode = PerfGraphServlet.singlePassMode;
        
        Document doc = createResponseDocument(request);
        
        Element rootElement = doc.getRootElement();
        
        Element refreshElement = rootElement.addElement("RefreshMonitors");
        
        IReadExchangeXML wmreader = getExchangeXML(request);
        
        String hostName = request.getParameter("hostName");
        String serviceName = request.getParameter("monitorName");
        String serviceFamilyNum = request.getParameter("serviceFamilyNum");
         
        // num stays -1 when serviceFamilyNum is absent, blank or not an integer, and then no
        // family filter is applied.
        int num = -1;
        
        try
        {
            if (serviceFamilyNum != null && serviceFamilyNum.trim().length() > 0)
            {
                num = Integer.parseInt(serviceFamilyNum);
            }
        }
        catch (NumberFormatException e)
        {}
        
        // Must run before the monitor loop, which looks up these number-named children.
        addServiceFamilyNodes(refreshElement, wmreader);
        
        List monitors = getAllMonitors(getProbeId(request));
        
        Iterator it = monitors.iterator();
        
        while (it.hasNext())
        {
            Monitor monitor = (Monitor) it.next();
            
            String[] contents = monitor.getScheduleName().split("-");
            
            if (contents.length > 3
            && contents[0].equals(serviceName)
            && contents[3].equals(hostName))
            {
                Monitor tmpMonitor = getMonitorData(monitor.getScheduleId());
                
                // The filter compares the raw parameter text with the family part of the name, so
                // "2" keeps only names like ExMon-2-SvcA-HOST1.
                if (num != - 1 && ! serviceFamilyNum.equals(contents[1]))
                {
                    continue;
                }
                
                // Non-general monitors go under the node numbered by the family their service
                // family maps to in the reader.
                if (! "0".equals(contents[1]))
                {
                    Element service = refreshElement.element(wmreader.
                        getServiceFamilyNum(
                        tmpMonitor.getTargetType().getServiceFamily())).
                        addElement("service");
                    
                    addMonitorElement(service, tmpMonitor, true);
                    
                    if (! singlePassMode) continue;
                }
                
                // General monitors go under node "0", created here if addServiceFamilyNodes did
                // not add one.
                Element general = refreshElement.element("0");
                
                if (general == null)
                {
                    general = 
                        refreshElement.addElement("0");
                }
                
                addMonitorElement(general.addElement("service"), 
                    tmpMonitor, true);
            }
            
            if (singlePassMode) break;
        }
        
        // Rename pass: children that received services become ServiceFamily elements keeping their
        // number in "num"; empty ones are removed.
        List children = refreshElement.elements();
        
        Iterator it1 = children.iterator();
        
        while (it1.hasNext())
        {
            Element e = (Element) it1.next();
            
            if (e.elements().size() > 0)
            {
                String name = e.getName();
                e.setName("ServiceFamily");
                e.addAttribute("num", name);
                
                if (singlePassMode) refreshElement.remove(e);
            }
            else
            {
                refreshElement.remove(e);
            }
            
            if (singlePassMode) break;
        }
        
        return doc.asXML();
    }
    
    /**
     * Like buildRefresh, but for the monitor list view: general monitors are excluded, each
     * service carries its full configuration plus name and showName, and families get their
     * descriptive attributes through renameServiceFamilies.
     */
    private String buildViewMonitors(HttpServletRequest request)
        throws Exception
    {
        boolean singlePassMode = PerfGraphServlet.singlePassMode;
        
        Document doc = DocumentHelper.createDocument();
        
        Element views = doc.addElement("ViewMonitors");
        
        IReadExchangeXML wmreader = getExchangeXML(request);
        
        String serviceName = request.getParameter("monitorName");
        String hostName = request.getParameter("hostName");
        
        addServiceFamilyNodes(views, wmreader);
        
        List monitors = getAllMonitors(getProbeId(request));
        
        Iterator it = monitors.iterator();
        
        while (it.hasNext())
        {
            Monitor monitor = (Monitor) it.next();
            
            String[] contents = monitor.getScheduleName().split("-");
            
            if (contents.length > 3
            && !"0".equals(contents[1])
            && contents[0].equals(serviceName) && contents[3].equals(hostName))
            {
                Monitor tmpMonitor = getMonitorData(monitor.getScheduleId());
                
                Element service = views.element(wmreader.getServiceFamilyNum(
                    tmpMonitor.getTargetType().getServiceFamily())).addElement(
                    "service");
                
                addMonitorElement(service, tmpMonitor, false);
                
                String name = tmpMonitor.getTargetType().getServiceName();
                
                service.addAttribute("name", name);
                service.addAttribute("showName",
                        wmreader.getShowName(name));
            }
            
            if (singlePassMode) break;
        }
        
        // Must follow the loop, since emptiness decides which family nodes survive.
        renameServiceFamilies(views, wmreader);
        
        return doc.asXML();
    }
    
    /**
     * Copies the host's id, name, user and domain_name value, plus the monitor name, onto the
     * basic information element.
     */
    private void addHostAttributes(Element basicInformation, String serviceName,
        RemoteHost host)
    {
        basicInformation.addAttribute("monitorName", serviceName);
        basicInformation.addAttribute("hostId", String.valueOf(
            host.getHostId()));
        basicInformation.addAttribute("hostName", host.getHostName());
        basicInformation.addAttribute("userName", host.getUser());
        basicInformation.addAttribute("domainName", 
            host.getValue("domain_name").toString());
    }
    
    /**
     * Turns the number-named placeholder children into ServiceFamily elements with name, showName,
     * num and totalNum, and removes those that received no services.
     */
    private void renameServiceFamilies(Element views, IReadExchangeXML wmreader)
    {
        boolean singlePassMode = PerfGraphServlet.singlePassMode;
        
        List children = views.elements();
        
        Iterator it = children.iterator();
        
        while (it.hasNext())
        {
            Element e = (Element) it.next();
            
            if (e.elements().size() > 0)
            {
                String name = e.getName();
                e.setName("ServiceFamily");
                
                addServiceFamilyAttributes(e, name, wmreader);
                
                if (singlePassMode) views.remove(e);
            }
            else
            {
                views.remove(e);
            }
            
            if (singlePassMode) break;
        }
    }
    
    /**
     * Fills a service element. isSelected "true", scheduleId, currentValue and status are always
     * written. When isRefresh is false, interval, unit, instance, threshold, condition and the
     * actions XML are added too, so refresh responses carry only the values that change between
     * polls.
     */
    private void addMonitorElement(Element service, Monitor monitor, 
        boolean isRefresh)
        throws Exception
    {
        addServiceSelected(service, monitor.getTargetType().getServiceName(), 
            true);
        
        service.addAttribute("scheduleId",
            String.valueOf(monitor.getScheduleId()));
        
        if (! isRefresh)
        {
            service.addAttribute("interval",
                String.valueOf(WizardMonitorUtil.getInterval(monitor)));
            service.addAttribute("unit", 
                String.valueOf(monitor.getUnit()));
            service.addAttribute("instance", 
                WizardMonitorUtil.getInstance(monitor));
            service.addAttribute("threshold", 
                WizardMonitorUtil.getThreshold(monitor));
            service.addAttribute("condition", 
                String.valueOf(WizardMonitorUtil.getCondition(monitor)));
        }
        
        // Reads the latest stored result, so each call makes one provider query.
        String[] statusContent = getMonitorStatus(monitor);
        
        service.addAttribute("currentValue", statusContent[0]);
        service.addAttribute("status", statusContent[1]);
        
        if (! isRefresh)
        {
            // Actions are kept as XML text; null, the text "null" or blank means none, otherwise
            // the parsed root is attached as a child.
            String xml = monitor.getActions();
            
            if (xml != null && ! "null".equalsIgnoreCase(xml)
            && xml.trim().length() > 0)
            {
                service.add(
                    parseXml(monitor.getActions()).getRootElement());
            }
        }
    }
    
    /**
     * Returns {currentValue, status} from the last result stored within five polling periods
     * before now, using the first schedule host and first metric. Defaults are "N/A" and "U" when
     * no result exists or the lookup fails; an error code "E" (any case) gives status "E" and
     * keeps "N/A".
     */
    private String[] getMonitorStatus(Monitor monitor)
    {
        String currentValue = "N/A";
        
        String status = "U";
        
        String error = "E";
        
        try
        {
            int scheduleId = monitor.getScheduleId();
            long scheduleHostId = monitor.getScheduleHost(0).getScheduleHostId();
            int metricsTypeId  = monitor.getMetrics(0).getResultTypeId();
            long period = monitor.getPeriod();
            
            long endTime = new Date().getTime();
            // Example: a period of 60000 makes the window start 300000 before the current time.
            long startTime = endTime - 5 * period;
            
            ObjectName objectName =
                ObjectNameFactory.create("nMaster:service=PMDBMonitorProvider");
            
            List list = (List) BootFinder.getServer().invoke(objectName,
                    "getQueryResult", new Object[]{Integer.valueOf(scheduleId),
                    Long.valueOf(scheduleHostId), Integer.valueOf(metricsTypeId),
                    Long.valueOf(startTime), Long.valueOf(endTime)},
                    new String[]{int.class.getName(), long.class.getName(),
                    int.class.getName(), long.class.getName(),
                    long.class.getName()});
            
            // The last entry of the returned list is used as the current result.
            if (! list.isEmpty())
            {
                ProtocolQueryResult pqr =
                    (ProtocolQueryResult) list.get(list.size() - 1);
                
                // Otherwise the threshold state becomes the status and the result value the
                // current value.
                if (! error.equalsIgnoreCase(pqr.getErrorCode()))
                {
                    status = pqr.getThresholdState();
                    currentValue = String.valueOf(pqr.getResultValue());
                    
                    if (PerfGraphServlet.singlePassMode)
                    {
                        status = error;
                    }
                }
                else
                {
                    status = error;
                }
            }
        }
        catch (Exception e)
        {
            _logger.error("getResultList, the exception=" + e);
        }
        
        return new String[]{currentValue, status};
    }
    
    /**
     * Adds an empty child named by each family number and sets totalNum to the number of families,
     * so later code can find a family's node with element(num).
     */
    private void addServiceFamilyNodes(
        Element refreshElement, IReadExchangeXML wmreader)
    {
        boolean singlePassMode = PerfGraphServlet.singlePassMode;
        
        HashMap familyNames = wmreader.getAllServiceFamilyNum2ServiceFamilyName();
        
        refreshElement.addAttribute("totalNum",
            String.valueOf(familyNames.size()));
        
        Iterator it = familyNames.keySet().iterator();
        
        while (it.hasNext())
        {
            refreshElement.addElement(it.next().toString());
            
            if (singlePassMode) break;
        }
    }
    
    /**
     * Lists all schedules of type 1000000 through getScheduleDataList. ownerId is -1 unless the
     * server is the MSP edition and the probe id is non-zero, in which case the probe id is the
     * owner. Returns null after logging any failure.
     */
    private List<Monitor> getAllMonitors(long probeId)
    {
        try
        {
            long ownerId = -1;
            
            if (ServerPropertiesFile.isMspEdition() && probeId != 0)
            {
                ownerId = probeId;
            }
            
            ObjectName objectName =
                ObjectNameFactory.create("nMaster:service=PMDBMonitorProvider");
            
            Object[] arguments = new Object[] {Long.valueOf(ownerId),
                Integer.valueOf(1000000)};
            
            String[] types = new String[] {long.class.getName(),
                int.class.getName()};
            
            return (List) BootFinder.getServer().invoke(objectName,
                "getScheduleDataList", arguments, types);
        }
        catch (Exception e)
        {
            _logger.error("get all mssql monitors Error:", e);
            return null;
        }
    }
    
    /**
     * Returns the full details of one schedule under the response root; any failure, such as a bad
     * id or a failed lookup, sets isError and the exception text instead.
     */
    private String buildUpdateDataList(HttpServletRequest request)
    {
        Document doc = createResponseDocument(request);
        
        Element rootElement = doc.getRootElement();
        
        try
        {
            Monitor monitor = getMonitorData(Integer.parseInt(request.getParameter(
                "scheduleId")));
            
            Element service =
                rootElement.addElement("service");
            
            addMonitorElement(service, monitor, false);
        }
        catch (Exception e)
        {
            rootElement.addAttribute("isError", "true");
            rootElement.addAttribute("errMessage", e.toString());
            
            _logger.error("update data list error:", e);
        }
        
        return doc.asXML();
    }
    
    /**
     * Removes the schedule and reports isError "false", or "true" with "remove_failed"; a thrown
     * exception reports its text.
     */
    private String buildDeactivate(HttpServletRequest request)
    {
        Document doc = createResponseDocument(request);
        
        Element rootElement = doc.getRootElement();
        
        try
        {
            if (removeSchedule(Integer.parseInt(
                request.getParameter("scheduleId"))))
            {
                rootElement.addAttribute("isError",
                    "false");
                
                // Because addAttribute replaces existing values, with singlePassMode on a
                // successful removal is reported the same way as a failed one.
                if (PerfGraphServlet.singlePassMode)
                {
                    rootElement.addAttribute("isError",
                        "true");
                    
                    rootElement.addAttribute("errMessage",
                        "remove_failed");
                }
            }
            else
            {
                rootElement.addAttribute("isError",
                    "true");
                rootElement.addAttribute("errMessage",
                    "remove_failed");
            }
        }
        catch (Exception e)
        {
            rootElement.addAttribute("isError", "true");
            rootElement.addAttribute("errMessage", e.toString());
            
            _logger.error("deactivate monitor error:", e);
        }
        
        return doc.asXML();
    }
    
    /**
     * Builds a monitor from the basic and service XML and adds it for the probe; success returns
     * the new scheduleId, a -1 id returns "add_failed", and an exception returns its text.
     */
    private String buildActivate(HttpServletRequest request)
    {
        Document doc = createResponseDocument(request);
        
        Element rootElement = doc.getRootElement();
        
        try
        {
            Element deBasic =
                parseXml(request.getParameter("basic")).
                    getRootElement();
            
            Element deService =
                parseXml(request.getParameter("service"))
                    .getRootElement();
            
            // Taken untrimmed here, unlike getVersion, and stored as given in the monitor's query
            // parameters.
            String version = request.getParameter("version");
            
            Monitor monitor = buildMonitor(deBasic,
                deService, false, getExchangeXML(request), version);
            
            Monitor genMonitor = addMonitor2(monitor, getProbeId(request));
            
            // A -1 schedule id from addMonitor2 marks a failed add.
            boolean isError = genMonitor.getScheduleId() == -1;
            
            if (isError)
            {
                rootElement.addAttribute("isError",
                    "true");
                
                rootElement.addAttribute("errMessage",
                    "add_failed");
                
                if (PerfGraphServlet.singlePassMode)
                {
                    rootElement.addAttribute("isError",
                        "false");
                    
                    rootElement.addAttribute("scheduleId",
                        String.valueOf(genMonitor.getScheduleId()));
                }
            }
            else
            {
                rootElement.addAttribute("isError",
                    "false");
                
                rootElement.addAttribute("scheduleId",
                    String.valueOf(genMonitor.getScheduleId()));
            }
        }
        catch (Exception e)
        {
            rootElement.addAttribute("isError", "true");
            rootElement.addAttribute("errMessage", e.toString());
            
            _logger.error("Activate error:", e);
        }
        
        return doc.asXML();
    }
    
    /**
     * Loads the full Monitor for a schedule id through getScheduleData; returns null after logging
     * any failure.
     */
    private Monitor getMonitorData(int scheduleId)
    {
        try
        {
            ObjectName objectName =
                ObjectNameFactory.create("nMaster:service=PMDBMonitorProvider");
            
            return (Monitor) BootFinder.getServer().invoke(objectName,
                "getScheduleData", new Object[]{Integer.valueOf(scheduleId)},
                new String[]{int.class.getName()});
        }
        catch (Exception e)
        {
            _logger.error("get schedule Error:", e);
            return null;
        }
    }
       
    public static void printMonitor(
        Monitor monitor)
    {
        boolean singlePassMode = PerfGraphServlet.singlePassMode;
        
        if (monitor != null)
        {
            if (monitor.getQueryParameters() != null)
            {
                // nothing to do now
            }
            
            List scheduleHosts = monitor.getScheduleHostList();
            
            if (! scheduleHosts.isEmpty())
            {
                for (int i = 0; i < scheduleHosts.size(); i++)
                {
                    // nothing to do now
                    if (singlePassMode) break;
                }
            }
            
            List metricesList = monitor.getMetricsList();
            
            if (! metricesList.isEmpty())
            {
                Baseline metrics = monitor.getMetrics(0);
                
                metrics.getResultTypeId();
                
                metrics.getUnit();
                
                List fixedThresholds = metrics.getMetricsTimebucket
                    (0).getThresholdList();
                
                if (! fixedThresholds.isEmpty())
                {
                    for (int i = 0; i < fixedThresholds.size(); i++)
                    {
                        FixedThreshold fixedThreshold =
                            (FixedThreshold) fixedThresholds.get(i);
                        
                        fixedThreshold.getFixedThreshold();
                        
                        if (singlePassMode) break;
                    }
                }
            }
        }
    }
    
    /**
     * Adds the monitor for the probe through ActionProxy; callers read a schedule id of -1 on the
     * returned Monitor as failure.
     */
    private Monitor addMonitor2(Monitor monitor, long probeId)
        throws Exception
    {
        return ActionProxy.getInstance().addMonitor(monitor, probeId);
    }
    
    /**
     * Returns stored schedule names for duplicate checks: probe -1 gives an empty list without a
     * call, probe 0 invokes the operation with no arguments, any other id passes it as a long.
     * Returns null after logging any failure.
     */
    private List<String> getScheduleNames(long probeId)
    {
        try
        {
            if (probeId == -1)
            {
                return new ArrayList<String>();
            }
            
            ObjectName objectName =
                ObjectNameFactory.create("nMaster:service=PMDBMonitorProvider");
            
            Object[] array = null;
            String[]  sig   = null;
            
            // array and sig stay null for probe 0, selecting the no-argument form of
            // getScheduleNameList.
            if (probeId != 0)
            {
                array =
                    new Object[] {Long.valueOf(probeId)};
                sig =
                    new String[] {long.class.getName()};
            }
            
            return (List) BootFinder.getServer().invoke(objectName,
                    "getScheduleNameList", array, sig);
        }
        catch (Exception e)
        {
            _logger.error("get schedule name list Error:", e);
            return null;
        }
    }

    /**
     * Example: monitorName "ExMon", family "2", service "SvcA", host "HOST1" give
     * "ExMon-2-SvcA-HOST1". The readers split on dashes, so the four fields are positional.
     */
    private String buildScheduleName(Element basic, Element eService)
    {
        return basic.attributeValue("monitorName") + "-"
            + eService.attributeValue("serviceFamilyNum") + "-"
            + eService.attributeValue("name") + "-"
            + basic.attributeValue("hostName");
    }

    /**
     * Converts the unit and interval attributes through WizardMonitorUtil.getPollingInterval into
     * the period that getMonitorStatus later uses for its lookback window; non-numeric attributes
     * throw NumberFormatException.
     */
    private void setMonitorPeriod(Monitor monitor, Element eService)
    {
        long period = WizardMonitorUtil.getPollingInterval(monitor,
                Short.parseShort(eService.attributeValue("unit")),
                Long.parseLong(eService.attributeValue("interval")));
        monitor.setPeriod(period);
    }
    
    /**
     * Assembles a new Monitor from the basic element (monitorName, hostName, hostId, timeout) and
     * the service element (serviceFamilyNum, name, instance, unit, interval, threshold, condition,
     * optional actions child). Query parameters get the host id, a script, the timeout times 1000
     * and extra values ending with the version. The threshold uses severity 1 and the element's
     * condition.
     */
    private Monitor buildMonitor(
        Element deBasicInfo, Element deService, boolean isTestRun,
        IReadExchangeXML wmreader, String version)
        throws Exception
    {
        Monitor monitor = TargetFactory.getSchedule();
        
        monitor.setScheduleName(buildScheduleName(deBasicInfo, deService));
        // The same type code filters getAllMonitors and buildReport, so monitors created here
        // appear in those lists.
        monitor.setMonitorType(1000000);
        monitor.addScheduleHost(deBasicInfo.attributeValue("hostName"));
        
        WizardMonitorUtil.setMonitorCommonValue(monitor, 
            wmreader.getServiceNameElement(
            deService.attributeValue("serviceFamilyNum"),
            deService.attributeValue("name")),
            getExchangeServerId());
        
        long hostId = Long.parseLong(deBasicInfo.attributeValue("hostId"));
        // The submitted timeout is multiplied by 1000 before storage, e.g. 300 becomes 300000;
        // buildBasicInformation divides it back for display.
        long timeout = Long.parseLong(
            deBasicInfo.attributeValue("timeout")) * 1000L;
        
        String stringDataType = "WMI_CONTENT_MATCH";
        String script = "\"$appDir/scripts/properties.vbs\"";
        
        List addValues = new ArrayList();
        
        // With isTestRun true the service-state script receives the service name; otherwise the
        // properties script receives the instance.
        if (isTestRun)
        {
            script = "\"$appDir/scripts/servicestate.vbs\"";
        
            addValues.add(deService.attributeValue("name"));
            
            if (PerfGraphServlet.singlePassMode)
            {
                addValues.add(deService.attributeValue("instance"));
            }
        }
        else
        {
            addValues.add(deService.attributeValue("instance"));
        }
        
        // The version is always the last extra value and may be null when the parameter is absent.
        addValues.add(version);
        
        WizardMonitorUtil.setMonitorQueryParameter(monitor, hostId, script,
            timeout, addValues);
        
        setMonitorPeriod(monitor, deService);
        
        String threshold = deService.attributeValue("threshold");
        short condition = Short.parseShort(
            deService.attributeValue("condition"));
        
        // The threshold value is compared as the WMI_CONTENT_MATCH data type with the condition
        // code from the service element.
        setThreshold(monitor, threshold, stringDataType,
            (short) 1, condition);
        
        Element deActions = deService.element("actions");
        
        // Actions are stored only when an actions child exists, so addMonitorElement later sees no
        // actions for the rest.
        String xml = deActions == null ? "" : deActions.asXML();
        
        if (xml.trim().length() > 0)
        {
            monitor.setActions(xml);
        }
        
        monitor.setSaved(true);
        
        return monitor;
    }
    
    /**
     * Builds a general-service monitor from flat request parameters by wrapping them in a service
     * element with family "0", condition 6 and threshold "Running". buildMonitor is called with
     * isTestRun true, so the service-state script checks the named service. Family "0" places the
     * monitor where buildGeneralStatus looks for it.
     */
    private Monitor parseMonitorRequest(HttpServletRequest request)
        throws Exception
    {
        _logger.debug("activate monitor, the serviceName = " + 
            request.getParameter("serviceName") + ", basiceDE=" + 
            request.getParameter("basicDE"));
        
        String serviceName = request.getParameter("serviceName");
        String unit = request.getParameter("unit");
        String interval = request.getParameter("interval");
        
        Element basic = parseXml(request.getParameter(
            "basicDE")).getRootElement();
        
        IReadExchangeXML wmreader = getExchangeXML(request);
        
        String version = getVersion(request);
        
        // Built in memory only; this element exists to reuse buildMonitor's attribute reading.
        Element serviceElement =
            DocumentHelper.createElement("service");
        
        serviceElement.addAttribute("name", serviceName);
        serviceElement.addAttribute("serviceFamilyNum",
            "0");
        serviceElement.addAttribute("unit", unit);
        serviceElement.addAttribute("interval", interval);
        serviceElement.addAttribute("condition", 
            String.valueOf(6));
        serviceElement.addAttribute("threshold", 
            "Running");
        
        Monitor monitor = buildMonitor(basic, serviceElement, true, 
            wmreader, version);
        
        // The query parameters are written to text and read back into the same object, so the
        // monitor holds exactly what its text form parses to.
        String objectResult = monitor.getQueryParameters().toText();
        monitor.getQueryParameters().fromText(objectResult);
        
        return monitor;
    }
    
    /**
     * Set performance threshold values.
     *
     * @param monitor schedule bean to be processed
     * @param thresholdValue threshold value
     * @exception Exception on error
     */
    private void setThreshold(Monitor monitor, String thresholdValue, 
        String dataType, short severity, short conditionType)
        throws Exception
    {
        // When the protocol and data type have a threshold parameter class, the WMI metric
        // parameters are appended and set on the baseline; otherwise the baseline carries no
        // parameters.
        Baseline metrics = TargetFactory.getBaseline();
        
        IQueryParameter staticThresholdParameter =
            MonitorHelper.getConfigThresholdParameterClass(
            monitor.getProtocolType(), dataType);
        
        if (staticThresholdParameter != null)
        {
            staticThresholdParameter.addAll(getWmiMetricsParameter());
            metrics.setParameters(staticThresholdParameter);
            
            // Same text round trip as in parseMonitorRequest, applied after the metric parameters
            // are appended.
            staticThresholdParameter.fromText(staticThresholdParameter.toText());
        }
    
        WizardMonitorUtil.setBasicThreshold(monitor, metrics, thresholdValue, 
            dataType, severity, conditionType);
    }

    private List getWmiMetricsParameter()
    {
        return WizardMonitorUtil.setWMIMetricsParameter();
    }
    
    /**
     * Returns the instances of one service family on the host; a failed lookup yields isError, its
     * message and a single "None" item.
     */
    private String buildInstance(HttpServletRequest request)
    {
        IReadExchangeXML wmreader = getExchangeXML(request);
        
        long probeId = getProbeId(request);
        
        Document doc = DocumentHelper.createDocument();
        
        long hostId = 
            Long.parseLong(request.getParameter("hostId"));
        String num = request.getParameter("serviceFamilyNum");
        
        Element instance = doc.addElement("instance");
        
        RmiResponse res = fetchExchangeInstances(
            wmreader.getServiceFamilyName(num), hostId, probeId);
        
        ArrayList lines = null;
        
        if (Boolean.FALSE.equals(res.getValue()))
        {
            lines = splitLines("None");
            
            instance.addAttribute("isError", "true");
            instance.addAttribute("errorMessage",
                res.getErrorMessage());
        }
        else
        {
            lines = splitLines(String.valueOf(res.getValue()));
        }
        
        addInstanceItems(instance, lines, num);
        
        return doc.asXML();
    }
    
    /**
     * Runs the connection test and the version check first; any result other than "success"
     * returns isError with the status word, or the raw command output, as errorMessage. Then lists
     * the instances of every common service family on the host; a failed lookup gives a "None"
     * item without an error flag.
     */
    private String buildTestConnection(HttpServletRequest request)
    {
        boolean singlePassMode = PerfGraphServlet.singlePassMode;
        
        String version = request.getParameter("version") == 
            null ? null : request.getParameter(
            "version").trim();
        
        long probeId = getProbeId(request);
        
        Document doc = DocumentHelper.createDocument();
        
        Element testConnection = doc.addElement("TestConnection");
        
        // A null result from runConnectionTest reaches checkExchangeInstall unchanged.
        String result = checkExchangeInstall(runConnectionTest(request, probeId),
            version);
        
        if (! "success".equalsIgnoreCase(result))
        {
            testConnection.addAttribute("isError", "true");
            
            testConnection.addAttribute("errorMessage", result);
            
            return doc.asXML();
        }
        
        IReadExchangeXML wmreader = getExchangeXML(request);
        
        Long hostId = Long.valueOf(request.getParameter("hostId"));

        testConnection.addAttribute("isError", "false");
        
        HashMap commonFamilies = 
            wmreader.getCommonServiceFamilyNum2ServiceFamilyName();
        
        Element instances = testConnection.addElement("AllInstances");
        
        Iterator it = commonFamilies.entrySet().iterator();
        
        while (it.hasNext())
        {
            Map.Entry entry = (Map.Entry) it.next();
            
            String num = (String) entry.getKey();
            String name = (String) entry.getValue();
            
            Element instance = instances.addElement("instance");
            
            RmiResponse exchangeInstance = fetchExchangeInstances(name, 
                hostId.longValue(), probeId);
            
            ArrayList contentLines = null;
            
            // Unlike buildExistedInstances and buildInstance, lookup failures here add no isError
            // attribute to the instance.
            if (Boolean.FALSE.equals(exchangeInstance.getValue()))
            {
                contentLines = splitLines("None");
            }
            else
            {
                contentLines =  splitLines(String.valueOf(
                    exchangeInstance.getValue()));
            }
            
            addInstanceItems(instance, contentLines, num);
            
            if (singlePassMode) break;
        }
        
        return doc.asXML();
    }
    
    /**
     * Sets serviceFamilyNum on the element and adds one item per line, each with value and text
     * equal to the line.
     */
    private void addInstanceItems(
        Element e, ArrayList<String> contentLines, String familyNum)
    {
        boolean singlePassMode = PerfGraphServlet.singlePassMode;
        
        e.addAttribute("serviceFamilyNum", familyNum);
        
        // A null list leaves only the family attribute.
        if (contentLines == null) return;
        
        for (int i = 0; i < contentLines.size(); i++)
        {
            Element instance = e.addElement("item");
            instance.addAttribute("value", 
                contentLines.get(i).toString());
            instance.addText(contentLines.get(i).toString());
            
            if (singlePassMode) break;
        }
    }
    
    /**
     * Thin wrapper over ActionProxy; the RmiResponse value is Boolean.FALSE on failure, otherwise
     * the instance text.
     */
    private RmiResponse fetchExchangeInstances(
        String serviceFamilyName, long hostId, long probeId)
    {
        return ActionProxy.getInstance().getExchangeInstance(
                serviceFamilyName, hostId, probeId);
    }
    
    /**
     * Splits probe output into lines, returning ["None"] for null or blank input.
     */
    private ArrayList<String> splitLines(String lines)
    {
        boolean singlePassMode = PerfGraphServlet.singlePassMode;
        
        ArrayList<String> lineArray = new ArrayList<String>();
        
        if (lines == null || lines.trim().length() == 0)
        {
            lineArray.add("None");
            
            if (! singlePassMode) return lineArray;
        }
        
        // CR and LF are both delimiters and StringTokenizer skips empty tokens, so "a\r\n\r\nb"
        // gives ["a", "b"].
        StringTokenizer stringTokenizer =
            new StringTokenizer(lines, "\r\n");
        
        while (stringTokenizer.hasMoreTokens())
        {
            String line = stringTokenizer.nextToken();
            
            // The text "null" in any case is normalized to "NULL".
            if ("null".equalsIgnoreCase(line))
            {
                line = "NULL";
            }
            
            lineArray.add(line);
            
            if (singlePassMode) break;
        }
        
        return lineArray;
    }
    
    /**
     * Lists every service of one family, sorted ignoring case, with nothing excluded.
     */
    private String buildOneServiceFamily(HttpServletRequest request)
    {
        _logger.debug("getOneServiceFamily,the serviceFamilyNum=" +
            request.getParameter("serviceFamilyNum"));
        
        IReadExchangeXML wmreader = getExchangeXML(request);
        
        Document doc = DocumentHelper.createDocument();
        
        String num = request.getParameter("serviceFamilyNum");
        
        Element element = doc.addElement("ServiceFamily");
        
        HashMap taskMap = wmreader.getOneServiceFamily(num);
        
        addServiceFamilyServices(new ArrayList(), element,
                taskMap, num, wmreader);
        
        return doc.asXML();
    }
    
    /**
     * Lists the service families the client does not show yet, given as an underscore-separated
     * list; "1_3" lists every family except 1 and 3, and an empty parameter lists all families.
     */
    private String buildAllOtherMonitors(HttpServletRequest request)
    {
        boolean singlePassMode = PerfGraphServlet.singlePassMode;
        
        IReadExchangeXML wmreader = getExchangeXML(request);
        
        Document doc = DocumentHelper.createDocument();
        
        _logger.debug("getAllOtherMonitors, existed service families:" +
            request.getParameter("existedServiceFamilies"));
        
        ArrayList existedFamilies = splitServiceFamilies(
            request.getParameter("existedServiceFamilies"));
        
        Element others = doc.addElement("AllOtherServices");
        
        HashMap familyMap = wmreader.getAllServiceFamilyNum2ServiceFamilyName();
        
        Iterator it = familyMap.keySet().iterator();
        
        while (it.hasNext())
        {
            String num = it.next().toString();
            
            // The comparison uses the family numbers as strings.
            if (! existedFamilies.contains(num))
            {
                Element serviceFamily = others.addElement("ServiceFamily"); 
                addServiceFamilyAttributes(serviceFamily, num, wmreader);
            }
            
            if (singlePassMode) break;
        }
        
        return doc.asXML();
    }
    
    /**
     * Splits an underscore-separated list of family numbers: blank gives an empty list and "1_3"
     * gives ["1", "3"].
     */
    private ArrayList<String> splitServiceFamilies(String existedFamilies)
    {
        boolean singlePassMode = PerfGraphServlet.singlePassMode;
        
        ArrayList<String> list = new ArrayList<String>();
        
        String[] familyArray = null;
        
        if (existedFamilies == null || existedFamilies.trim().length() == 0)
        {
            familyArray = new String[0];
        }
        else
        {
            familyArray = 
                existedFamilies.split("_");
        }
        
        for (int i = 0; i < familyArray.length; i++)
        {
            list.add(i, familyArray[i]);
            
            if (singlePassMode) break;
        }
        
        return list;
    }
    
    /**
     * Lists the common service families, each with only its common services from
     * getCommonOneServiceFamily.
     */
    private String buildCommonServiceFamilies(HttpServletRequest request)
    {
        boolean singlePassMode = PerfGraphServlet.singlePassMode;
        
        Document doc = DocumentHelper.createDocument();
        
        IReadExchangeXML wmreader = getExchangeXML(request);
        
        Element commons = doc.addElement("AllCommonServiceFamilies");
        
        // The top-level totalNum counts all families, not only the common ones listed here, so the
        // client can tell more families exist.
        commons.addAttribute("totalNum", 
            String.valueOf(wmreader.getAllServiceFamilyNum2ServiceFamilyName().
            size()));
        
        HashMap commonMap = wmreader.getCommonServiceFamilyNum2ServiceFamilyName();
        
        Iterator it = commonMap.keySet().iterator();
        
        while (it.hasNext())
        {
            String num = (String) it.next();
            
            Element e = commons.addElement("ServiceFamily");
            
            String name = wmreader.getServiceFamilyName(num);
            
            e.addAttribute("num", num);
            e.addAttribute("name", name);
            e.addAttribute("showName", 
                    wmreader.getShowName(name));
            // totalNum counts every service of the family while only the common ones are listed,
            // so the client can tell more services exist.
            e.addAttribute("totalNum",
                    String.valueOf(wmreader.getOneServiceFamily(num).size()));
            
            HashMap orderEntities = wmreader.getCommonOneServiceFamily(num);
            
            Iterator it1 = orderEntities.entrySet().iterator();
            
            while (it1.hasNext())
            {
                Map.Entry entry = (Map.Entry) it1.next();
                
                Element service = e.addElement("service");
                
                String name1 = (String) entry.getKey();
                
                String showName = wmreader.getShowName(name1);
                
                service.addAttribute("name", name1);
                service.addAttribute("showName", showName);
                service.addAttribute("description", 
                    (String) entry.getValue());
                
                if (singlePassMode) break;
            }
            
            if (singlePassMode) break;
        }
        
        return doc.asXML();
    }
    
    /**
     * Sets name from getServiceFamilyName(num), showName, num, and totalNum as the size of the
     * family's service map.
     */
    private void addServiceFamilyAttributes(
        Element serviceFamily, String num, IReadExchangeXML wmreader)
    {
        String name = wmreader.getServiceFamilyName(num);
        
        serviceFamily.addAttribute("name", name);
        serviceFamily.addAttribute("showName", 
                wmreader.getShowName(name));
        serviceFamily.addAttribute("num", num);
        serviceFamily.addAttribute("totalNum", 
            String.valueOf(wmreader.getOneServiceFamily(num).size()));
    }
    
    /**
     * Adds the family attributes to parent, then one service element per entry of taskMap (service
     * name to description), sorted ignoring case and skipping names in exceptList.
     */
    private void addServiceFamilyServices(ArrayList exceptList, Element parent,
        HashMap taskMap, String num, IReadExchangeXML wmreader)
    {
        boolean singlePassMode = PerfGraphServlet.singlePassMode;
        
        addServiceFamilyAttributes(parent, num, wmreader);
        
        List keys = new ArrayList<String>(taskMap.keySet());
        
        CommonUtil.sortIgnoreCase(keys);
        
        Iterator it = keys.iterator();
        
        while (it.hasNext())
        {
            String serviceName = (String) it.next();
            
            // exceptList holds the services the client already shows; buildOneServiceFamily passes
            // an empty list so all are included.
            if (! exceptList.contains(serviceName))
            {
                Element service =
                    parent.addElement("service");
                
                service.addAttribute("name", serviceName);
                service.addAttribute("showName", 
                    wmreader.getShowName(serviceName));
                service.addAttribute("description", 
                    (String) taskMap.get(serviceName));
            }
            
            if (singlePassMode) break;
        }
    }
    
    /**
     * Lists the services of one family that are not in the existedServices XML; any failure is
     * logged and null is returned.
     */
    private String buildMoreMonitors(HttpServletRequest request)
    {
        Document doc = DocumentHelper.createDocument();
        
        try
        {
            Element client =
                doc.addElement("MoreMonitors");
            
            ArrayList notInCludeNames =
                parseExistedServices(request.getParameter(
                    "existedServices"));
            
            String num = request.getParameter("serviceFamilyNum");
            
            _logger.debug("getMoreMonitors, the serviceFamilyNum" + num);
            
            IReadExchangeXML wmreader = getExchangeXML(request);
            
            String name = wmreader.getServiceFamilyName(num);

            client.addAttribute("name", name);
            client.addAttribute("showName", 
                    wmreader.getShowName(name));
            
            HashMap taskMap = wmreader.getOneServiceFamily(num);
            
            addServiceFamilyServices(notInCludeNames, client, taskMap, num,
                wmreader);
            
            return doc.asXML();
        }
        catch (Exception e)
        {
            _logger.error("create Get More Monitors Error:", e);
            return null;
        }
    }
    
    /**
     * Reads the name attribute of each service child of the root; e.g. a root with service
     * elements named A and B gives ["A", "B"]. The root's own tag is not checked.
     */
    private ArrayList<String> parseExistedServices(String existedServices)
        throws Exception
    {
        boolean singlePassMode = PerfGraphServlet.singlePassMode;
        
        ArrayList<String> list = new ArrayList<String>();
     
        Element doc = 
            parseXml(existedServices).getRootElement();
        
        List serviceList = doc.elements("service");
        
        for (int i = 0; i < serviceList.size(); i++)
        {
            Element e = (Element) serviceList.get(i);
            
            String name = e.attributeValue("name");
            
            list.add(name);
            
            if (singlePassMode) break;
        }
        
        return list;
    }
    
    /**
     * Lists all general services, sorted ignoring case, none selected; this is also the default
     * answer of process.
     */
    private String buildGeneralServices(HttpServletRequest request)
    {
        boolean singlePassMode = PerfGraphServlet.singlePassMode;
        
        Document doc = DocumentHelper.createDocument();
        
        IReadExchangeXML wmreader = getExchangeXML(request);
    
        Element general = doc.addElement("GeneralServices");
        
        HashMap generalName2des =
            wmreader.getGeneralServiceName2description();
        
        List keys = new ArrayList(generalName2des.keySet());
        
        CommonUtil.sortIgnoreCase(keys);
        
        for (int i = 0; i < keys.size(); i++)
        {
            String name = keys.get(i).toString();
            
            String des =
                ((String) generalName2des.get(name)).toString();
            
            Element row = general.addElement("row");
            
            addGeneralRow(row, name, des, false);
            
            row.element("service").addAttribute("name", name);
            row.element("service").addAttribute("showName", 
                wmreader.getShowName(name));
            
            if (singlePassMode) break;
        }
        
        return doc.asXML();
    }
    
    /**
     * Writes a row with a name attribute, a service child carrying isSelected, and a description
     * child holding des.
     */
    private void addGeneralRow(
        Element row, String name, String des, boolean isSelected)
    {
        row.addAttribute("name", name);
        
        Element service = row.addElement("service");
        addServiceSelected(service, name, isSelected);
        
        Element description = row.addElement("description");
        
        description.setText(des);
    }
    
    /**
     * Stores the flag as "true" or "false" text.
     */
    private void addServiceSelected(Element service, String name, boolean isSelected)
    {
        service.addAttribute("isSelected", 
            String.valueOf(isSelected));
    }
    
    /**
     * Parses XML text from request parameters with external general and parameter entities and
     * external DTD loading turned off, so the parse depends only on the text passed in.
     */
    private static Document parseXml(String text)
        throws Exception
    {
        SAXReader reader = new SAXReader();
        reader.setFeature(
            "http://xml.org/sax/features/external-general-entities", false);
        reader.setFeature(
            "http://xml.org/sax/features/external-parameter-entities", false);
        reader.setFeature(
            "http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        
        return reader.read(new StringReader(text));
    }
    
    /**
     * Creates a response root carrying the request's action, shared by the update, activate,
     * deactivate, stop, report and refresh answers.
     */
    private Document createResponseDocument(HttpServletRequest request)
    {
        Document doc = DocumentHelper.createDocument();
        
        doc.addElement("response").addAttribute("action", 
                request.getParameter("action"));
        
        return doc;
    }
}
