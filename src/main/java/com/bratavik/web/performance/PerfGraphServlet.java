/*
 * Answers an HTTP request for one monitor's performance view with an XML fragment that holds the
 * selected metric's chart, a metric picker list and a host picker list. process reads the request
 * parameters and passes them to createPerfGraphXML. That method resolves the metric index, the
 * default host and the time window, then calls buildMetricChartXML, buildMetricsXML and
 * buildHostsXML in that order. The chart path queries stored results for one host and metric,
 * turns them into four JFreeChart time series in createChart, writes a PNG into the temp chart
 * folder and returns an img element naming that file. createChart also fills a shared map with the
 * average, last value and last state, which createPerfGraphXML then copies into the root element's
 * attributes.
 */
package com.bratavik.web.performance;

import com.bratavik.common.performance.Baseline;
import com.bratavik.common.performance.FixedThreshold;
import com.bratavik.common.performance.Monitor;
import com.bratavik.common.performance.MonitorHelper;
import com.bratavik.common.performance.MonitorHost;
import com.bratavik.common.performance.PerformanceGraph;
import com.bratavik.common.performance.ProtocolQueryResult;
import com.bratavik.common.performance.SinglePerformance;
import com.bratavik.common.util.NameValuePair;
import com.bratavik.common.util.StringUtil;
import com.bratavik.server.msp.Command;
import com.bratavik.server.performance.MonitorCache;
import com.bratavik.server.performance.MonitorProcessor;
import com.bratavik.server.performance.PerformanceServerUtil;
import com.bratavik.server.performance.ProtocolQueryResultProcessor;
import com.bratavik.server.trapreceiver.DBClear;
import com.bratavik.web.common.LaszloServlet;
import com.bratavik.web.common.TempFileIDProvider;

import java.awt.Color;
import java.awt.Font;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.jboss.logging.Logger;
import org.jfree.chart.ChartUtilities;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.time.DateRange;
import org.jfree.data.time.Millisecond;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;

/**
 * Returns XML describing a monitor's performance chart, its metrics and its hosts.
 */
public class PerfGraphServlet extends LaszloServlet {
    /**
     * Receives the SQLException from the result query and the IOException from writing the PNG;
     * both are logged and turned into empty or failed chart output rather than thrown.
     */
    private static final Logger _logger = Logger.getLogger(PerfGraphServlet.class.getName());

    /**
     * Paint for the single performance series drawn by perfRenderer in createChart.
     */
    public static final Color CHART_COLOR = new Color(66, 97, 223);

    public PerfGraphServlet() {
        // Makes the inherited _xstream serializer write NameValuePair objects under the element
        // name pair.
        _xstream.alias("pair", NameValuePair.class);
    }

    @Override
    protected void process(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        response.setContentType("text/xml");
        PrintWriter writer = response.getWriter();

        // id is required: a missing or non-numeric value makes Integer.parseInt throw
        // NumberFormatException before anything is written.
        int monitorId = Integer.parseInt(request.getParameter("id"));
        String hostIpAddress = request.getParameter("ip");
        String resultMetricIndex = request.getParameter("metric");
        String resultTypeId = request.getParameter("resultTypeID");
        String timeRange = request.getParameter("timerange");
        String startTime = request.getParameter("start");
        String endTime = request.getParameter("end");

        // The literal "response" becomes the name of the outer XML element; other callers of the
        // static method can choose their own.
        writer.print(createPerfGraphXML(monitorId, hostIpAddress, resultMetricIndex, resultTypeId, timeRange, startTime,
                endTime, "response"));
        writer.flush();

    }

    /**
     * Static switch read by every method here and shared by all requests; when true each loop
     * leaves after its first pass and endTime is always reset to the current time.
     */
    public static boolean singlePassMode = false;

    /**
     * Parameters arrive as raw request strings and fall back when absent: an empty or null metric
     * gives index 0, a null timeRange means the four-hour window, and a null host means the first
     * host of the graph.
     */
    public static String createPerfGraphXML(int monitorId, String hostIpAddress, String resultMetricIndex,
                                            String resultTypeId, String timeRange, String startTimeStr,
                                            String endTimeStr, String rootElementTag) {

        StringBuffer buffer = new StringBuffer();
        String chartXML;
        String metricXML;
        String tmp;

        int metricIndex = 0;
        if (resultMetricIndex != null && resultMetricIndex.length() > 0)
            metricIndex = Integer.parseInt(resultMetricIndex);

        // Get performance data graph
        PerformanceGraph graph = MonitorProcessor.getGraphData(monitorId);
        Monitor monitor = MonitorCache.getMonitor(monitorId);

        // resultTypeId overrides metricIndex
        if (resultTypeId != null) {
            // resultTypeId must be numeric or parseInt throws; if no metric has that result type
            // id the index becomes 0, the same as the first metric.
            metricIndex = findMetricIndex(monitor, resultTypeId);
        }

        // With no hosts at all hostIpAddress stays null, no host matches in buildMetricChartXML,
        // and the chart part of the output is an empty string.
        if (hostIpAddress == null) {
            // Select the first host if ip is not available
            List hosts = graph.getHosts();
            if (hosts.size() > 0) {
                hostIpAddress = ((MonitorHost) hosts.get(0)).getIpAddress();
                if (singlePassMode) {
                    Command.counter++;
                    System.err.println("No host for monitor:" + monitor.getScheduleName());
                }
            } else {
                System.err.println("No host for monitor:" + monitor.getScheduleName());
            }
        }

        // One hour in milliseconds, 3,600,000, used by all the preset windows below.
        long hours = 60 * 60 * 1000;

        // A timeRange value outside 1 to 6 leaves startTime at 0, so the query runs from the epoch
        // up to now.
        long startTime = 0;
        long endTime = 0;

        // timeRange 1=4 hours, 2=custom, 3=8 hours, 4=today, 5=the day before today, 6=one week
        if (timeRange == null) timeRange = "1";
        // The custom range needs both start and end as epoch milliseconds; a missing or
        // non-numeric value makes parseLong throw NumberFormatException.
        if ("2".equals(timeRange)) {
            // custom time range
            endTime = Long.parseLong(endTimeStr);
            startTime = Long.parseLong(startTimeStr);
        }

        // Every preset range ends at the current time; only the custom range keeps the parsed end.
        if (!"2".equals(timeRange) || singlePassMode) {
            endTime = System.currentTimeMillis();
        }

        // For example, a request at 14:00 gives a window from 10:00 to 14:00.
        if ("1".equals(timeRange))
            startTime = endTime - 4 * hours;
        if ("3".equals(timeRange))
            startTime = endTime - 8 * hours;

        Calendar calValue = null;
        // The window runs from local midnight to now, so a request at 14:30 covers 00:00 to 14:30;
        // the Calendar uses the server's default time zone.
        if ("4".equals(timeRange)) {
            // today. Set hour to 0
            calValue = Calendar.getInstance();
            calValue.set(Calendar.HOUR_OF_DAY, 0);
            calValue.set(Calendar.MINUTE, 0);
            calValue.set(Calendar.SECOND, 0);
            calValue.set(Calendar.MILLISECOND, 0);
            startTime = calValue.getTimeInMillis();
        }

        // The start is a fixed 24 hours before today's midnight, not a calendar-day computation.
        if ("5".equals(timeRange)) {
            // 24 hours up to today's hour 0
            calValue = Calendar.getInstance();
            calValue.set(Calendar.HOUR_OF_DAY, 0);
            calValue.set(Calendar.MINUTE, 0);
            calValue.set(Calendar.SECOND, 0);
            calValue.set(Calendar.MILLISECOND, 0);
            endTime = calValue.getTimeInMillis();
            startTime = endTime - 24 * hours;
        }


        // Reads the clock again through a new Calendar, so endTime is moved to the current moment
        // and the window is 168 hours long.
        if ("6".equals(timeRange)) {
            // one week back from now
            calValue = Calendar.getInstance();
            endTime = calValue.getTimeInMillis();
            startTime = endTime - 7 * 24 * hours;
        }

        // final data for display
        String hostIp = hostIpAddress;
        // The period is in milliseconds, as createChart uses it in Date arithmetic; the attribute
        // shows seconds, so 300000 becomes "300".
        String interval = String.valueOf(monitor.getPeriod() / 1000);
        // Output map for createChart; these defaults survive when no chart is drawn or no point
        // counts toward the average.
        Map genParamIDData = new HashMap();
        genParamIDData.put("avgValue", 0);
        genParamIDData.put("lastValue", 0);
        genParamIDData.put("lastState", null);

        // Build chart image xml
        chartXML = buildMetricChartXML(monitorId, hostIp, metricIndex, graph, monitor, startTime, endTime, genParamIDData);

        // Build metrics xml
        metricXML = buildMetricsXML(monitor, metricIndex);

        // Make the avgValue to 3 decimals
        tmp = "" + genParamIDData.get("avgValue");
        // Truncates, not rounds, to three decimals: "12.345678" has its dot at 2, so the cut is at
        // 6 and gives "12.345"; text without a dot, such as the default "0", stays as it is.
        int p = tmp.indexOf(".");
        if (p >= 0) {
            p = p + 4;
            if (p < tmp.length()) tmp = tmp.substring(0, p);
        }

        // Last value and last state of the chart data
        double lastValue = Double.parseDouble(genParamIDData.get("lastValue").toString());
        // lastValue may hold the default Integer 0 or a Double from createChart, so it goes
        // through toString and parseDouble to become one double.
        Object ls = genParamIDData.get("lastState");
        String lastState = ls == null ? null : ls.toString();
        // The root element carries the monitor id, the interval in seconds, the truncated average,
        // the last state and the last value formatted by StringUtil.get3Decimals.
        buffer.append("<").append(rootElementTag).append(" id=\"").append(String.valueOf(monitorId)).append("\" interval=\"").append(interval).append("\" avg=\"").append(tmp).append("\" lastState=\"").append(lastState).append("\" lastValue=\"").append(StringUtil.get3Decimals(lastValue)).append("\">");
        // The schedule name sits in a CDATA section, so markup characters in it need no escaping.
        buffer.append("<name><![CDATA[").append(monitor.getScheduleName()).append("]]></name>");
        buffer.append(chartXML);
        buffer.append(metricXML);

        // Build hosts xml
        buffer.append(buildHostsXML(graph, hostIp));

        buffer.append("</").append(rootElementTag).append(">");
        return buffer.toString();
    }

    /**
     * Lists the selected host first, so the client's default choice is the first item, then every
     * other host in the graph's order.
     */
    private static String buildHostsXML(PerformanceGraph graph, String hostIp) {
        List hosts = graph.getHosts();
        int hostsNum = hosts.size();
        StringBuffer buffer = new StringBuffer("<hosts>");

        // 1. add selected element for specified hostip
        String escapedHostIp = escapeXml(hostIp);
        buffer.append("<item value=\"").append(escapedHostIp).append("\">").append(escapedHostIp).append("</item>");

        for (int i = 0; i < hostsNum; i++) {
            MonitorHost monitorHost = (MonitorHost) hosts.get(i);
            String ipAddress = monitorHost.getIpAddress();
            // Exact string comparison skips the selected address, so it is not listed twice.
            if (!ipAddress.equals(hostIp)) {
                buffer.append("<item value=\"").append(ipAddress).append("\">").append(ipAddress).append("</item>");
            }

            if (singlePassMode) break;
        }

        buffer.append("</hosts>");
        return buffer.toString();
    }

    /**
     * Escapes XML special characters; null stays null.
     */
    private static String escapeXml(String text) {
        if (text == null) {
            return null;
        }
        // The ampersand is replaced first so the entities added by later replacements are not
        // escaped again; for example "a<b" becomes "a&lt;b".
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /**
     * Linear scan for the first Baseline whose result type id equals the parsed id; for ids [3, 7,
     * 9] and "7" it returns 1, and for no match it returns 0.
     */
    private static int findMetricIndex(Monitor monitor, String resultTypeId) {
        List metricsList = monitor.getMetricsList();
        int rid = Integer.parseInt(resultTypeId);
        int mi = 0;
        for (int i = 0; i < metricsList.size(); i++) {
            Baseline baseline = (Baseline) metricsList.get(i);
            if (baseline.getResultTypeId() == rid) {
                mi = i;
                break;
            }

            if (singlePassMode) break;
        }

        return mi;
    }

    /**
     * The value attribute carries the list index, not the result type id, and names come from
     * MonitorHelper's locale lookup; with three metrics and index 2 the items appear as 2, 0, 1.
     * The selected index must be inside the list or get throws IndexOutOfBoundsException.
     */
    private static String buildMetricsXML(Monitor monitor, int metricIndex) {
        List metricsList = monitor.getMetricsList();
        StringBuffer buffer = new StringBuffer("<metrics>");
        // Add selected metric
        Baseline baseline = (Baseline) metricsList.get(metricIndex);
        int rtk = baseline.getResultTypeId();
        String metricName = MonitorHelper.getConstantLocaleName(rtk);
        buffer.append("<item value=\"").append(metricIndex).append("\">").append(metricName).append("</item>");

        // Output others with increasing index
        for (int i = 0; i < metricsList.size(); i++) {
            if (i != metricIndex) {
                baseline = (Baseline) metricsList.get(i);
                rtk = baseline.getResultTypeId();
                metricName = MonitorHelper.getConstantLocaleName(rtk);
                buffer.append("<item value=\"").append(i).append("\">").append(metricName).append("</item>");
            }

            if (singlePassMode) break;
        }

        buffer.append("</metrics>");
        return buffer.toString();
    }

    /**
     * Uses the same index into graph.getResultTypes() and monitor.getMetricsList(), so the two
     * lists are read as sharing one order. Returns an empty string when no host matches, when the
     * query returns null or when it throws SQLException.
     */
    private static String buildMetricChartXML(int monitorId, String hostIP, int resultMatricIndex, PerformanceGraph graph, Monitor monitor, long startTime, long endTime, Map genParamIDData) {

        String chartXML = "";
        List hosts = graph.getHosts();
        List resultTypes = graph.getResultTypes();

        int hostsNum = hosts.size();
        MonitorHost host;
        String ipAddress;

        try {
            for (int h = 0; h < hostsNum; h++) {
                host = (MonitorHost) hosts.get(h);
                ipAddress = host.getIpAddress();

                // Matching is by exact IP string; a host missing from the graph leaves the chart
                // empty.
                if (ipAddress.equals(hostIP)) {
                    SinglePerformance singlePerf = new SinglePerformance(host, (PerformanceGraph.ResultType) resultTypes.get(resultMatricIndex));
                    // Loads the stored results for this host and result type between the already
                    // adjusted start and end times.
                    List list = ProtocolQueryResultProcessor.getQueryResult(monitorId, singlePerf.getHostId(), singlePerf.getResultType(), startTime, endTime);
                    Baseline baseline = (Baseline) monitor.getMetricsList().get(resultMatricIndex);
                    if (list != null)
                        chartXML = buildChartImageXML(monitor, baseline, list, startTime, endTime, hostIP, genParamIDData);
                    // Only the first host with a matching address is charted.
                    break;
                }

                if (singlePassMode) break;
            }
        } catch (SQLException e) {
            // The error is logged and chartXML keeps its empty value, so the rest of the XML is
            // still built.
            _logger.error("getChartXML", e);
        }

        return chartXML;
    }

    /**
     * An empty result list yields an empty chart element; otherwise the chart is rendered and
     * saved, and the img path holds only the generated file name under /app/resources/chart/.
     */
    private static String buildChartImageXML(Monitor monitor, Baseline baseline, List list, long startTime, long endTime, String hostIP, Map genParamIDData) {
        StringBuffer buffer = new StringBuffer();

        buffer.append("<chart>");
        if (list == null || list.size() == 0) {
            // no chart for this metric
            buffer.append("");

            if (!singlePassMode) {
                buffer.append("</chart>");
                return buffer.toString();
            }
        }

        JFreeChart chart = createChart(monitor, baseline, list, startTime, endTime, hostIP, genParamIDData);
        String fileName = saveChartAsPng(chart);

        // A null file name means the PNG could not be written, and the chart element then contains
        // the text failed instead of an image.
        if (fileName != null) {
            buffer.append("<img src=\"/app/resources/chart/");
            buffer.append(fileName);
            buffer.append("\"/>");

            if (singlePassMode) buffer.append("failed");
        } else {
            buffer.append("failed");
        }

        buffer.append("</chart>");
        return buffer.toString();
    }

    /**
     * Double.MAX_VALUE is the sentinel for "no threshold line". A value is returned only for a
     * fixed monitor whose thresholds in the matching time bucket all share one numeric string; for
     * example ["80", "80"] gives 80.0 and ["80", "90"] gives the sentinel.
     */
    private static double findFixedThresholdValue(Monitor monitor, Baseline chartMetric, List list) {
        double fixedValue = Double.MAX_VALUE;
        List thresholdList;
        int size = list.size();
        boolean monitorIsFixed = monitor.isFixed();
        boolean hasDifferFixedValue = false;

        // The time bucket is chosen by the run time of the first element in the list, so one
        // threshold value applies to the whole chart.
        if (size > 0) {
            // monitor fixed thresholds
            ProtocolQueryResult queryResult = (ProtocolQueryResult) list.get(0);
            long tpv = queryResult.getRunDateTime();
            if (monitorIsFixed && !hasDifferFixedValue) {
                int ti = PerformanceServerUtil.getTimebucketIndex(chartMetric.getMetricsTimebucketList(), tpv);
                thresholdList = chartMetric.getMetricsTimebucket(ti).getThresholdList();

                // The bucket must hold at least one threshold, or get(0) throws
                // IndexOutOfBoundsException.
                String fixedTp = ((FixedThreshold) thresholdList.get(0)).getFixedThreshold();
                // check if monitor fixed values are different.
                if (thresholdList.size() > 1) {
                    for (int j = 1; j < thresholdList.size(); j++) {
                        FixedThreshold ft = (FixedThreshold) thresholdList.get(j);
                        if (!ft.getFixedThreshold().equals(fixedTp)) {
                            hasDifferFixedValue = true;
                            break;
                        }

                        if (singlePassMode) break;
                    }
                }
                // A non-numeric threshold string such as a percentage expression leaves the
                // sentinel in place.
                if (!hasDifferFixedValue && StringUtil.isNumeric(fixedTp))
                    fixedValue = Double.parseDouble(fixedTp);
            }
        }

        return fixedValue;
    }

    /**
     * Builds the chart lines: performance for N and R states, alarm for A and B states, error for E state and the
     * fixed threshold; unknown (U) points are drawn as 0. Stores lastState, lastValue and avgValue in genParamIDData.
     */
    private static JFreeChart createChart(Monitor monitor, Baseline chartMetric, List list, long startTime,
                                          long endTime, String hostIP, Map genParamIDData) {
        // All series are keyed by millisecond, and addOrUpdate replaces a value already stored at
        // the same instant, so later writes at one time win.
        TimeSeries perf = new TimeSeries("time", Millisecond.class);
        TimeSeries threshold = new TimeSeries("threshold", Millisecond.class);
        TimeSeries alarm = new TimeSeries("alarm", Millisecond.class);
        TimeSeries error = new TimeSeries("error", Millisecond.class);
        String lastThresholdState;
        int size = list.size();

        // A break in the data is any step longer than two periods; with a 60,000 ms period,
        // samples more than 120,000 ms apart are treated as a gap.
        long gap = monitor.getPeriod() * 2;
        double fixedTp = findFixedThresholdValue(monitor, chartMetric, list);

        ProtocolQueryResult queryResult;
        long lastTimePoint = -1;
        long currentTimePoint;
        double value = 10;
        double thresholdPerf;
        int i = 0;
        int validis = 0;
        double sumvalue = 0;

        // Process query result from first to lasest
        while (i < size) {
            // The map doubles as loop state: lastState is read here and written at the end of each
            // pass, so each point sees the previous point's state.
            lastThresholdState = (String) genParamIDData.get("lastState");
            queryResult = (ProtocolQueryResult) list.get(i);
            currentTimePoint = queryResult.getRunDateTime();

            Millisecond msTime = null;

            // Performance gap handling
            if (lastTimePoint > 0 && currentTimePoint - lastTimePoint > gap) {
                // Zero points 1 ms after the previous sample and 1 ms before the current one pull
                // every line down to 0 across the gap; samples at 10:00 and 10:05 with a
                // two-minute gap get zeros at 10:00:00.001 and 10:04:59.999.
                perf.addOrUpdate(new Millisecond(new Date(lastTimePoint + 1)), 0);
                perf.addOrUpdate(new Millisecond(new Date(currentTimePoint - 1)), 0);
                // show 0 on alarm line
                alarm.addOrUpdate(new Millisecond(new Date(lastTimePoint + 1)), 0);
                alarm.addOrUpdate(new Millisecond(new Date(currentTimePoint - 1)), 0);
                // show 0 on error line
                error.addOrUpdate(new Millisecond(new Date(lastTimePoint + 1)), 0);
                error.addOrUpdate(new Millisecond(new Date(currentTimePoint - 1)), 0);
            }
            lastTimePoint = currentTimePoint;

            // Narrows the axis range to the data: the start moves forward to the first sample if
            // it is later, and the end moves back to the last sample if it is earlier. The changes
            // affect only these local copies, which set the axis and its label.
            if (i == 0) {
                if (currentTimePoint > startTime) {
                    startTime = currentTimePoint;
                    if (singlePassMode && i == size - 1 && currentTimePoint < endTime) {
                        endTime = currentTimePoint;
                    }
                }
            } else if (i == size - 1 && currentTimePoint < endTime) {
                endTime = currentTimePoint;
            }

            thresholdPerf = queryResult.getResultValue();
            msTime = new Millisecond(new Date(currentTimePoint));
            Millisecond endTimeBack = new Millisecond(new Date(currentTimePoint - 1));
            Millisecond endTimeNext = new Millisecond(new Date(currentTimePoint + 1));

            // The error code overrides the stored threshold state: U or E from the error code
            // takes precedence.
            String currentThresholdState = queryResult.getThresholdState();
            // If invalid here - mark it as U
            String errorCode = queryResult.getErrorCode();
            if ("U".equals(errorCode)) currentThresholdState = "U";
            if ("E".equals(errorCode)) {
                currentThresholdState = "E";
            }

            // A change counts only when there was a previous point whose state differs, so the
            // first point never triggers transition handling.
            boolean thresholdStateChanged = (lastThresholdState != null && !currentThresholdState.equals(lastThresholdState)) ? true : false;

            // Handle concurrent performance, append to perf graph
            if ("N".equals(currentThresholdState) || "R".equals(currentThresholdState)) {
                // N and R points carry the real value on the performance line and count toward the
                // average and the last value.
                perf.addOrUpdate(msTime, thresholdPerf);

                // Process R alarm
                if (thresholdStateChanged) {
                    // On entering R from A or B, the alarm line ends at this point and drops to 0
                    // 1 ms later; from E the error line does the same. The performance line
                    // restarts from 0 1 ms before.
                    if (currentThresholdState.equals("R")) {
                        if ("A".equals(lastThresholdState) || "B".equals(lastThresholdState)) {
                            alarm.addOrUpdate(msTime, thresholdPerf);
                            alarm.addOrUpdate(endTimeNext, 0);
                        }
                        if ("E".equals(lastThresholdState)) {
                            error.addOrUpdate(msTime, value);
                            error.addOrUpdate(endTimeNext, 0);
                        }

                        perf.addOrUpdate(endTimeBack, 0);
                    }
                    if ("U".equals(lastThresholdState)) {
                        perf.addOrUpdate(endTimeBack, 0);
                    }
                }

                // Calc average
                validis++;
                sumvalue += thresholdPerf;

                genParamIDData.put("lastValue", thresholdPerf);
            }

            // Handle unknown
            if ("U".equals(currentThresholdState)) {
                // U points are drawn as 0 and are left out of the average and lastValue. After the
                // first point, zeros are also placed one period minus 10 ms later on the
                // performance, error and alarm lines; with a 60,000 ms period that is at t +
                // 59,990 ms.
                thresholdPerf = 0;
                perf.addOrUpdate(msTime, 0);
                if (i > 0) {
                    perf.addOrUpdate(new Millisecond(new Date(currentTimePoint + monitor.getPeriod() - 10)), 0);
                    // Also clear error & alarm
                    Millisecond endTimePoint = new Millisecond(new Date(currentTimePoint + monitor.getPeriod() - 10));
                    error.addOrUpdate(msTime, 0);
                    error.addOrUpdate(endTimePoint, 0);
                    alarm.addOrUpdate(msTime, 0);
                    alarm.addOrUpdate(endTimePoint, 0);
                }
            }

            // Handle error
            if ("E".equals(currentThresholdState)) {
                // use a fixed value
                thresholdPerf = 0.1;
                // E points sit on the error line at a fixed 0.1 and do not count toward the
                // average. On a change, the line of the previous state is drawn at the previous
                // value here and drops to 0 1 ms later.
                error.addOrUpdate(msTime, thresholdPerf);
                if (thresholdStateChanged) {
                    if ("N".equals(lastThresholdState)) {
                        perf.addOrUpdate(msTime, value);
                        perf.addOrUpdate(endTimeNext, 0);
                    }
                    if ("A".equals(lastThresholdState) || "B".equals(lastThresholdState)) {
                        alarm.addOrUpdate(msTime, value);
                        alarm.addOrUpdate(endTimeNext, 0);
                    }

                    if ("U".equals(lastThresholdState)) {
                        error.addOrUpdate(endTimeBack, 0);
                    }
                    error.addOrUpdate(endTimeBack, 0);
                }
            }

            // Handle alarm, draw AB as A
            if ("A".equals(currentThresholdState) || "B".equals(currentThresholdState)) {
                alarm.addOrUpdate(msTime, thresholdPerf);

                if (thresholdStateChanged) {
                    if ("A".equals(currentThresholdState)) {

                        if ("N".equals(lastThresholdState)) {
                            perf.addOrUpdate(endTimeBack, value);
                            perf.addOrUpdate(msTime, 0);
                        }

                        alarm.addOrUpdate(endTimeBack, 0);
                    }
                }

                if ("U".equals(lastThresholdState)) {
                    alarm.addOrUpdate(endTimeBack, 0);
                }

                // Calc average
                validis++;
                sumvalue += thresholdPerf;

                genParamIDData.put("lastValue", thresholdPerf);
            }

            // When a fixed threshold was found, it gets a point at every sample time, so its
            // shapes follow the data's timestamps.
            if (fixedTp != Double.MAX_VALUE) {
                threshold.addOrUpdate(msTime, fixedTp);
            }
            genParamIDData.put("lastState", currentThresholdState);
            // Holds the value just plotted, which is 0 for U and 0.1 for E, so the next point's
            // transition can draw the previous line at its last height.
            value = thresholdPerf;

            i++;

            if (singlePassMode) break;
        }

        // The average covers only N, R, A and B points; with none the default 0 stays in the map.
        if (validis != 0)
            genParamIDData.put("avgValue", (sumvalue / validis));

        // The performance series is set last as dataset 3; the threshold, alarm and error series
        // get their own datasets and renderers at indices 0 to 2.
        TimeSeriesCollection data = new TimeSeriesCollection(perf);
        XYLineAndShapeRenderer perfRenderer = new XYLineAndShapeRenderer() {
            {
                setBaseShapesVisible(false);
                setSeriesPaint(0, CHART_COLOR);
            }
        };
        PerfGraphServlet.ThresholdRenderer thresholdRenderer = new PerfGraphServlet.ThresholdRenderer();

        // The axis label shows the full month name, day, year and time of both ends of the window,
        // while tick labels show only HH:mm.
        SimpleDateFormat fmt = new SimpleDateFormat("MMMMM dd, yyyy HH:mm");
        Date startDate = new Date(startTime);
        Date endDate = new Date(endTime);
        String domainLabel = fmt.format(startDate) + " - " + fmt.format(endDate);
        DateAxis xAxis = new DateAxis(domainLabel);
        // The range spans the possibly narrowed start and end, plus the axis's default margins.
        xAxis.setRangeWithMargins(new DateRange(startDate, endDate));
        xAxis.setDateFormatOverride(new SimpleDateFormat("HH:mm"));
        Font labelFont = xAxis.getLabelFont();
        labelFont = labelFont.deriveFont(Font.BOLD);

        xAxis.setLabelFont(labelFont);

        NumberAxis yAxis = new NumberAxis("Value");
        labelFont = yAxis.getLabelFont();
        labelFont = labelFont.deriveFont(Font.BOLD);

        yAxis.setLabelFont(labelFont);
        // The plot starts with no dataset or renderer; they are attached by index below.
        XYPlot plot = new XYPlot(null, xAxis, yAxis, null);

        plot.setDataset(0, new TimeSeriesCollection(threshold));
        // Threshold lines are hidden, so the fixed threshold appears only as orange shapes at each
        // sample time.
        thresholdRenderer.setBaseLinesVisible(false);
        plot.setRenderer(0, thresholdRenderer);

        // Add alarm renderer before error to make error line on top
        plot.setDataset(1, new TimeSeriesCollection(alarm));
        plot.setRenderer(1, new XYLineAndShapeRenderer() {
            {
                setBaseShapesVisible(false);
                setSeriesPaint(0, Color.red);
            }
        });

        // error renderer
        plot.setDataset(2, new TimeSeriesCollection(error));
        plot.setRenderer(2, new XYLineAndShapeRenderer() {
            {
                setBaseShapesVisible(false);
                setSeriesPaint(0, Color.gray);
            }
        });

        plot.setDataset(3, data);
        plot.setRenderer(3, perfRenderer);

        // chart colors
        Font font = JFreeChart.DEFAULT_TITLE_FONT;
        font = font.deriveFont(new Float(14));
        // The title shows the host IP in a 14-point version of the default title font; the final
        // false turns the legend off.
        JFreeChart jFreeChart = new JFreeChart("IP: " + hostIP, font, plot, false);
        jFreeChart.setBackgroundPaint(Color.white);
        plot.setBackgroundPaint(Color.white);
        plot.setDomainGridlinesVisible(false);
        jFreeChart.setBorderPaint(Color.white);

        return jFreeChart;
    }

    /**
     * Save chart to file with random name#.png
     *
     * @param chart
     * @return file name which does not include chart folder path
     */
    private static String saveChartAsPng(JFreeChart chart) {
        // Names the file with a generated string plus ".png" and returns only that name, or null
        // if writing fails.
        TempFileIDProvider randomProvider = TempFileIDProvider.INSTANCE;
        String fileName = randomProvider.generateString() + ".png";

        // create the chart folder if it does not exist
        File folder = new File(DBClear.TEMP_CHART_PATH);
        // mkdir creates only the last folder level, so the parent of the chart path must already
        // exist.
        if (!folder.exists()) {
            folder.mkdir();
        }

        // The folder path is used directly as a prefix, so it has to end with a path separator for
        // the file to land inside it.
        String fullFileName = DBClear.TEMP_CHART_PATH + fileName;
        try {
            // Renders the chart as a PNG of 550 by 400 pixels.
            ChartUtilities.saveChartAsPNG(new File(fullFileName), chart, 550, 400);
            return fileName;
        } catch (IOException e) {
            _logger.error("saveChartAsPNG", e);
        }
        return null;
    }

    /**
     * Renderer for the fixed threshold points.
     */
    private static class ThresholdRenderer extends XYLineAndShapeRenderer {
        /**
         * Only series 0 is coloured, which is the single threshold series this renderer draws.
         */
        private ThresholdRenderer() {
            setSeriesPaint(0, Color.orange);
        }
    }

}
