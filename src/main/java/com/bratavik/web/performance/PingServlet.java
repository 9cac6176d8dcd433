/*
 * Serves XML replies for a ping view of one IP. For action getChart it asks
 * GraphScheduleExecutorProxy to fill a response-time series and an error series for an IP and
 * probe over a time window, draws both with JFreeChart into a PNG under DBClear.TEMP_CHART_PATH,
 * and answers with the image's relative path. For action getIPs it lists the IPs that GraphDao
 * returns for a probe and network, sorted with IPComparator. Chart building, image saving and list
 * building are private helpers called from process, and each returns a complete response element.
 */
package com.bratavik.web.performance;

import com.bratavik.common.util.IPComparator;
import com.bratavik.common.util.NameValuePair;
import com.bratavik.server.discovery.GraphDao;
import com.bratavik.server.graphtodb.GraphScheduleExecutorProxy;
import com.bratavik.server.trapreceiver.DBClear;
import com.bratavik.web.common.LaszloServlet;
import com.bratavik.web.common.TempFileIDProvider;

import java.awt.Color;
import java.awt.Font;
import java.awt.Paint;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.jboss.logging.Logger;
import org.jfree.chart.ChartUtilities;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.StandardXYItemRenderer;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.data.time.DateRange;
import org.jfree.data.time.Millisecond;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;

public class PingServlet extends LaszloServlet {
    private static final Logger _logger = Logger.getLogger(PingServlet.class.getName());

    public PingServlet() {
        // Registers the alias on the inherited _xstream so NameValuePair objects serialize as pair
        // elements.
        _xstream.alias("pair", NameValuePair.class);
    }

    @Override
    protected void process(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        response.setContentType("text/xml");
        PrintWriter out = response.getWriter();
        String data = null;

        String action = request.getParameter("action");
        String ip = request.getParameter("ip");
        String strProbeId = request.getParameter("probeID");
        long lProbeId;

        if ("getChart".equals(action)) {
            // The default window is 14400 seconds (four hours) in milliseconds; a timeRange
            // parameter replaces it and is also read as milliseconds, so 3600000 asks for one
            // hour. A non-numeric value throws NumberFormatException out of process.
            long timeRange = 14400 * 1000L;
            String parameter = request.getParameter("timeRange");

            if (parameter != null) {
                timeRange = Long.parseLong(parameter);
            }

            long now = System.currentTimeMillis();
            // probeID must be present and numeric for getChart; getIPs passes it on as a string
            // without parsing.
            lProbeId = Long.parseLong(strProbeId);
            data = buildChartResponse(now - timeRange, now, ip, lProbeId);
        } else if ("getIPs".equals(action)) {
            data = buildIpListResponse(strProbeId, ip);
        }

        // Only getChart and getIPs set data, so for any other action print(null) writes the four
        // characters null.
        out.print(data);
        out.flush();
    }

    /**
     * The DAO fills both series and resultList; a zero result means there is no data, answered as
     * <response>NaN</response>.
     */
    private String buildChartResponse(long start,long end,String ip,long lProbeId){
        boolean isSingle = PerfGraphServlet.singlePassMode;
        StringBuffer sb = new StringBuffer();
        sb.append("<response>");
        TimeSeries responseSeries = new TimeSeries("time", Millisecond.class);
        TimeSeries errorSeries = new TimeSeries("error", Millisecond.class);
        
        // get the result frm db     
        int result = 0;
        // resultList is an out parameter: index 0 holds the first sample time and index 1, when
        // present, the last, and these bounds rather than the requested window set the chart's
        // axis.
        List resultList = new ArrayList(2);
        result = GraphScheduleExecutorProxy.getInstance().getPingResult(responseSeries,
                                                                        errorSeries,
                                                                        ip, start,
                                                                        end,
                                                                        resultList, lProbeId);
        if (result == 0) {
            sb.append("NaN");
            if (!isSingle) {
                sb.append("</response>");
                return sb.toString();
            }            
        }
        
        // With only one entry the chart spans a single instant, because the end equals the start.
        long actStart = (Long) resultList.get(0);
        long actEnd = actStart;
        if (resultList.size() > 1) {
            actEnd = (Long) resultList.get(1);
            if (isSingle) {
                actEnd = actStart;
            }            
        }        
        
        String src = saveChartAsPng(createPingChart(responseSeries,
                                                    errorSeries,
                                                    actStart,
                                                    actEnd, ip));
        // A null name means writing the PNG failed, which saveChartAsPng has already logged; the
        // client then gets the text failed inside the response.
        if (src != null) {
            // The path is relative to the web root, giving <src path="resources/chart/NAME.png"/>
            // where NAME is the id from saveChartAsPng.
            sb.append("<src path=\"");
            sb.append("resources/chart/");
            sb.append(src);
            sb.append("\"/>");
            if (isSingle) {
                sb.append("failed");
            }            
        } else {
            sb.append("failed");
        }
        sb.append("</response>");
        return sb.toString();
    }

    private JFreeChart createPingChart(TimeSeries responseSeries,
                                       TimeSeries errorSeries, long start, long end, String ip) {

        // The x axis label shows the full start and end, while the tick labels below show only
        // HH:mm.
        SimpleDateFormat dateFormat = new SimpleDateFormat("MMMMM dd, yyyy HH:mm");

        Date startDate = new Date(start);
        Date endDate = new Date(end);

        String timeRange = dateFormat.format(startDate) + " - " +
                           dateFormat.format(endDate);
        DateAxis xAxis = new DateAxis(timeRange);

        // setRangeWithMargins adds the axis margins around the range, so points at exactly the
        // start or end are not drawn on the plot edge.
        xAxis.setRangeWithMargins(new DateRange(startDate, endDate));
        xAxis.setDateFormatOverride(new SimpleDateFormat("HH:mm"));
        xAxis.setLabelFont(xAxis.getLabelFont().deriveFont(Font.BOLD));

        NumberAxis yAxis = new NumberAxis("Response Time (ms)");
        yAxis.setLabelFont(yAxis.getLabelFont().deriveFont(Font.BOLD));
			
        /* Add data to chart */
        TimeSeriesCollection dataset = new TimeSeriesCollection(responseSeries);
        // Each point of the response series is coloured by its value after truncation to long: 0
        // is red, above 100 is orange, and anything else is blue 0x1662b6. For example, 250 is
        // orange, 40 is blue, and 100.7 truncates to 100 and is blue.
        XYItemRenderer renderer = new StandardXYItemRenderer(StandardXYItemRenderer.LINES) {
            public Paint getItemPaint(int series, int item) {
                TimeSeriesCollection collection = (TimeSeriesCollection) this.getPlot().getDataset();
                long x = collection.getSeries(series).getValue(item).longValue();
                if (x == 0) {
                    return Color.red;
                } else if (x > 100) {
                    return Color.orange;
                } else {
                    return new Color(0x1662b6);
                }
            }
        };
			
        XYPlot plot = new XYPlot(dataset, xAxis, yAxis, renderer);
        TimeSeriesCollection errorCollection = new TimeSeriesCollection(errorSeries);
        XYItemRenderer errorRenderer = new StandardXYItemRenderer(StandardXYItemRenderer.LINES) {
            public Paint getItemPaint(int series, int item) {
                return Color.red;
            }
        };
        // The error series sits on dataset index 1 with its own renderer, so it shares both axes
        // but is always red, whatever the response thresholds.
        plot.setDataset(1, errorCollection);
        plot.setRenderer(1, errorRenderer);

        /* Generate the graph */
        Font font = JFreeChart.DEFAULT_TITLE_FONT.deriveFont(14f);
        // The false argument turns the legend off.
        JFreeChart chart = new JFreeChart("IP: " + ip, font, plot, false);
        chart.setBackgroundPaint(Color.white);
        plot.setBackgroundPaint(Color.white);
        plot.setDomainGridlinesVisible(false);
        chart.setBorderPaint(Color.white);
        return chart;
    }

    private String saveChartAsPng(JFreeChart chart) {
        // TempFileIDProvider supplies the file name, and only that bare name is returned, because
        // buildChartResponse prefixes its own web path.
        String chartFile = TempFileIDProvider.INSTANCE.generateString() +
                           ".png";

        File chartDir = new File(DBClear.TEMP_CHART_PATH);

        // mkdir creates only the last directory level and its result is ignored, so if the
        // directory is missing the failure shows up as the IOException from the write.
        if (!chartDir.exists()) {
            chartDir.mkdir();
        }

        // Plain concatenation, so TEMP_CHART_PATH must already end with a path separator.
        String filePath = DBClear.TEMP_CHART_PATH + chartFile;
        try {
            // The image is always 413 by 273 pixels.
            ChartUtilities.saveChartAsPNG(new File(filePath), chart, 413, 273);
            return chartFile;
        } catch (IOException e) {
            _logger.error("saveChartAsPNG", e);
            return null;
        }
    }

    private String buildIpListResponse(String probeIdAsString, String network){
        boolean isSingle = PerfGraphServlet.singlePassMode;
        StringBuffer sb = new StringBuffer();
        sb.append("<response>");
        // A null array yields an empty <response></response>; otherwise each IP becomes an item
        // whose value and text are both the IP.
        String[] ipList = GraphDao.getIPsInSubnet(probeIdAsString, network);
        if (ipList != null){
            // The array returned by GraphDao is sorted in place before items are written.
            Arrays.sort(ipList, new IPComparator());
            for (int i = 0, l = ipList.length; i < l; i++){
                sb.append("<item value=\"").append(ipList[i]).
                        append("\">");
                sb.append(ipList[i]);
                sb.append("</item>");
                if (isSingle) {
                    break;
                }
            }
        }
        sb.append("</response>");
        return sb.toString();  
    }
	

}
