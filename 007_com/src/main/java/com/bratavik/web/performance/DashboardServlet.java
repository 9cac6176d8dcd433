/*
 * Serves XML for a monitoring dashboard. process picks one branch by which request parameter is
 * present, then writes either a combined summary or a single serialized list. The summary joins
 * three things: the ping-failure count from GraphScheduleExecutorProxy, recent monitor results
 * read through ProtocolQueryResultReader, and per-device-type node counts built from GraphDao
 * topology data. Top-monitor lists come from ReportDB schedules averaged over the last four hours,
 * then sorted and cut to ten. Each database helper takes a connection from DefaultConnection and
 * closes it in finally, and all serialization uses the shared _xstream with the aliases set in the
 * constructor.
 */
package com.bratavik.web.performance;

import com.fenbetix.util.ee;
import com.bratavik.common.performance.IQueryParameter;
import com.bratavik.common.alarm.Alarm;
import com.bratavik.common.model.TopologyData;
import com.bratavik.common.performance.MonitorSnapshot;
import com.bratavik.common.trapreceiver.TrapEventObject;
import com.bratavik.common.trapreceiver.TrapIpInfo;
import com.bratavik.common.trapreceiver.TrapObject;
import com.bratavik.common.trapreceiver.VarbindObject;
import com.bratavik.common.util.RmiResponse;
import com.bratavik.server.discovery.GraphDao;
import com.bratavik.server.discovery.ViewXMLCreator;
import com.bratavik.server.graphtodb.GraphScheduleExecutorProxy;
import com.bratavik.server.performance.ProtocolQueryResultReader;
import com.bratavik.server.performance.QueryFactory;
import com.bratavik.server.performance.ReportMonitorBean;
import com.bratavik.server.reportschedule.ReportDB;
import com.bratavik.server.reportschedule.ReportSchedule;
import com.bratavik.server.trapreceiver.AckClearObject;
import com.bratavik.server.trapreceiver.ListenerSql;
import com.bratavik.server.util.DefaultConnection;
import com.bratavik.server.util.ServerPropertiesFile;
import com.bratavik.web.common.LaszloServlet;

import java.io.IOException;
import java.io.PrintWriter;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.jboss.logging.Logger;

public class DashboardServlet extends LaszloServlet {
    private static final Logger _logger =
        Logger.getLogger(DashboardServlet.class.getName());

    /**
     * Registers XStream aliases so the serialized classes appear under short element names such as
     * monitor, ping, trap or pingTime in the XML this servlet writes.
     */
    public DashboardServlet() {
        _xstream.alias("monitor", MonitorSnapshot.class); 
        _xstream.alias("rmonitordata", ReportMonitorBean.class);
        _xstream.alias("ping", PingData.class);
        _xstream.alias("response", RmiResponse.class);
        _xstream.alias("trap", TrapObject.class);
        _xstream.alias("event", TrapEventObject.class);
        _xstream.alias("var", VarbindObject.class);
        _xstream.alias("info", TrapIpInfo.class); 
        _xstream.alias("ackclear", AckClearObject.class);
        _xstream.alias("pingTime", GraphScheduleExecutorProxy.PingTimeData.class);
    }
    
    /**
     * Asks ListenerSql for up to 500 traps in a window that ends now. m6 is 60*60*1000*4 =
     * 14,400,000 ms, so the window starts four hours back.
     */
    public RmiResponse getTraps() {
        long endTime = System.currentTimeMillis();
        long m6=60*60*1000*4;
        
        long startTime = endTime-m6;
        int maxEvents=500;
        
        return ListenerSql.getTraps(true,null,null,0, startTime, endTime, maxEvents);
    }
    
    /**
     * Loads the most recently collected monitor data.
     * 
     * @return list of monitor snapshot objects
     */
    private List loadRecentQueryResults(boolean isDesc){
        // The connection is opened outside the try so finally always closes it. Any exception is
        // logged and an empty list is returned, so callers never receive null.
        Connection _connection = DefaultConnection.getConnection();
        try {               
            long diffInMilli = 4*60*60*1000;  // 4 hours
            int lastCollectedDate = -2;
            // Requests results from the last 4 hours (14,400,000 ms); isDesc is passed straight
            // through to the reader.
            return ProtocolQueryResultReader.getRecentQueryResults( 
                    _connection, lastCollectedDate,diffInMilli,null, isDesc);
        } catch (Exception e) {
            _logger.error("getRecentQueryResult", e);
        } finally {
            DefaultConnection.closeConnection(_connection);
        }
        
        return new ArrayList();
    }
    
    /**
     * uses the GraphScheduleExecutor instance to access
     * 
     * @return number of failed ping beans
     */
    private int getPingFailedCount() {
        
        // A null list from the proxy is counted as zero failures.
        List failList = GraphScheduleExecutorProxy.getInstance().getPingFailedBeans();
        return failList != null ? failList.size() : 0;
    }
    
    /**
     *  get a list of failed ping Beans from the GraphScheduleExecutorProxy
     *  translate each one to a data object and add to the target return list
     * @see   com.bratavik.server.graphtodb.GraphScheduleExecutorProxy
     * @return  list of PingData objects
     */
    private List getPingFailedList() {
        // When PerfGraphServlet.singlePassMode is set, the loop below stops after the first alarm.
        boolean autoBreak = PerfGraphServlet.singlePassMode;
        
        List failList = GraphScheduleExecutorProxy.getInstance().getPingFailedBeans();
        List ret = new ArrayList();
        
        if (failList != null) {
            int size = failList.size();
            // Topology data is loaded once and reused to resolve each alarm's bean display name
            // and customer name.
            TopologyData beanData = GraphDao.createData();
            
            for (int i = 0; i < size; i++) {
                Alarm alarm = (Alarm) failList.get(i);
                String ip = alarm.getIp();
                
                String ele = beanData.getBean(alarm.getBeanID()).getDisplayName();
                // Elapsed milliseconds since the alarm began. For example, a start time 90,000 ms
                // ago gives 90000, which is passed to ee; its string form is stored in PingData.
                long alarmTime = System.currentTimeMillis() - alarm.getStartTime();
                ee time = new ee(alarmTime);
                String customer = beanData.getCustomerName(alarm.getCustomerID());
                PingData data = new PingData(customer, ele, ip, time.toString());
                ret.add(data);
                
                if (autoBreak) break;
            }
        }
        
        return ret;
    }
    
    /**
     *  get top monitors from ReportDB
     */
    private ArrayList getTopMonitors(String action) {
        boolean autoBreak = PerfGraphServlet.singlePassMode;        

        ArrayList ret = new ArrayList();
                
        Connection _connection = DefaultConnection.getConnection();        
        
        try {
            
            //Get monitor by type and sort by collected value
            
            int topCount = 10;
            // Empty bounds mean no type filter. An action other than cpu, memory, disk or
            // bandwidth leaves them empty, and every monitor is fetched.
            String mTypeLow = "";
            String mTypeHigh = "";
            
            // Each matched action sets exclusive bounds on pm_schedule.type_c and leaves the
            // block. For example, cpu gives type_c>99 AND type_c<200, that is 100 to 199;
            // bandwidth gives 500 to 600.
            find_type:
            {
            
	            if ("cpu".equals(action)) {
	                mTypeLow = "99";
	                mTypeHigh = "200";
	                if (!autoBreak) break find_type;
	            }
	
	            if ("memory".equals(action)) {
	                mTypeLow = "199";
	                mTypeHigh = "300";
	                if (!autoBreak) break find_type;
	            }
	
	            if ("disk".equals(action)) {
	                mTypeLow = "299";
	                mTypeHigh = "400";
	                if (!autoBreak) break find_type;
	            }
	            
	            if ("bandwidth".equals(action)) {
	                mTypeLow = "499";
	                mTypeHigh = "601";
	            }
            }
            
            RmiResponse prm;
            RmiResponse response = null;
            
            if (mTypeLow.length() == 0) {
                prm = ReportDB.getMonitorData(null);
            } else {
                // Builds the extra SQL condition passed to ReportDB. For memory it reads " AND
                // pm_schedule.type_c>199 AND pm_schedule.type_c<300".
                String condition = " AND pm_schedule.type_c>" + mTypeLow + " AND pm_schedule.type_c<" + mTypeHigh;
                prm = ReportDB.getMonitorData(condition);
            }

            ArrayList ar = (ArrayList)prm.getValue();
            long t2 = System.currentTimeMillis() ;
            
            // Averages cover the last four hours: diff is t2 minus 14,400,000 ms.
            long diff = t2 - 60*60*1000*4;
            
            for(int k = 0, s = ar.size(); k < s; k++){
                   // Each schedule row is read by position. Index 1 holds the type that picks the
                   // result table, index 2 the id, and indexes 5 and 4 are strings passed through
                   // to getReportAvgList.
                   IQueryParameter para = (IQueryParameter)ar.get(k);
                    
                   short type = Short.parseShort(para.get(1).toString());
                   String t_name = QueryFactory.getResultTableName(type);
                   int id = Integer.parseInt(para.get(2).toString());
                   String str = para.get(5).toString();
                   
                   String str_n = para.get(4).toString();
                   
                   // Each monitor can contribute up to topCount averages, so ret may hold far more
                   // than ten entries before the final sort and trim.
                   List t_array = ProtocolQueryResultReader.getReportAvgList(_connection,t_name,id,diff,t2,false,topCount,str, str_n, 2);
                   ret.addAll(t_array);
                   
                   if (autoBreak) break;
            }
            
            // The list is sorted before trimming, so the ten kept are the first ten in the order
            // sortReportMonitorBeanList produces with false.
            ReportSchedule.sortReportMonitorBeanList(ret, false);
            
            if (ret.size() > topCount) { // get top 10 
                // Removes entries from the end back to index topCount: with 25 entries, indexes 24
                // down to 10 go, leaving 10. Walking backwards keeps the remaining indexes valid
                // while removing.
                for (int i=ret.size()-1; i>=topCount; i--) {
                    ret.remove(i);
                    
                    if (autoBreak) break;
                }
            }
            
        } catch (Exception e) {
            // On failure the list built so far is returned; if the loop threw, it may be partial
            // and unsorted.
            _logger.error("getTopMonitorData", e);
        } finally {
            DefaultConnection.closeConnection(_connection);
        }
        return ret;
    }
    
    /**
     * writes monitor summary information to the given writer
     * 
     * @param writer print writer object
     */
    private void writeMonitorSummary(PrintWriter writer, boolean isDesc) {
        List results = loadRecentQueryResults(isDesc);
        
        // Only the master sorts with SnapshotCompare; elsewhere the reader's order is kept.
        if (ServerPropertiesFile.isMaster()) { // sort only when on master
            Collections.sort(results, new SnapshotCompare());
        }
        
        int size = results.size();
        // Wraps the XStream list in a monitor element whose count is the number of snapshots. An
        // empty list still yields count="0".
        writer.println("<monitor count=\"" + size + "\">");
        writer.println(_xstream.toXML(results));
        writer.println("</monitor>");
    }
    
    /**
     * @param writer   the output print writer
     */
    private void writeNodeSummary(PrintWriter writer) {
        boolean autoBreak = PerfGraphServlet.singlePassMode;
        
        Document doc = DocumentHelper.createDocument();

        // Every device from the topology is rendered into doc by ViewXMLCreator, and the counts
        // below are read back from the root element's children.
        TopologyData beanData = GraphDao.createData();
        ArrayList allBeans = new ArrayList(beanData.getAllDevices());
        if( allBeans != null ){
        	new ViewXMLCreator(beanData).addBeans(doc, allBeans);
        }
        
        Element r = doc.getRootElement();
        // Each count is the number of root children with that element name. Element names outside
        // these nine are not included in total.
        int Host = r.elements("Host").size();
        int Router = r.elements("Router").size();
        int Switch = r.elements("Switch").size();
        int Hub = r.elements("Hub").size();
        int Generic = r.elements("Generic").size();
        int Bridge = r.elements("Bridge").size();
        int Firewall = r.elements("Firewall").size();
        int Server = r.elements("Server").size();
        int Printer = r.elements("Printer").size();
        int total = Host + Router + Switch + Hub + Generic + Bridge + Firewall + Server + Printer;
        String[][] types = new String[][]{
                {"Host", String.valueOf(Host)},
                {"Router", String.valueOf(Router)},
                {"Switch", String.valueOf(Switch)},
                {"Hub", String.valueOf(Hub)},
                {"Generic", String.valueOf(Generic)},
                {"Bridge", String.valueOf(Bridge)},
                {"Firewall", String.valueOf(Firewall)},
                {"Server", String.valueOf(Server)},
                {"Printer", String.valueOf(Printer)}
        };
        // TypesComparator decides the output order. Counts are kept as strings, so zero types are
        // skipped by comparing with "0". For example, 3 hosts and 1 router give count="4" with
        // items Host (3) and Router (1).
        Arrays.sort(types, new TypesComparator());
        
        int len = types.length;
        writer.println("<nodes count=\"" + total + "\">");
        for (int i = 0; i < len; i++) {
            if (!"0".equals(types[i][1])) {
                writer.println("<item value=\"" + types[i][0] + "\">"
                               + types[i][0] + " ("+types[i][1]+")"
                               + "</item>");
            }
            
            if (autoBreak) break;
        }
        writer.println("</nodes>");
    }
    
    /**
     * Checks parameters in a fixed order and serves only the first one present: summary, getPing,
     * getPingTime, getTop, getAllMonitors. A request with none of them gets the text/xml content
     * type and an empty body.
     */
    @Override
    protected void process(HttpServletRequest request,
                           HttpServletResponse res) throws ServletException,
                                                           IOException {
        res.setContentType("text/xml");
        PrintWriter writer = res.getWriter();
        // The summary is a full document inside one response element: the ping count, the monitors
        // with isDesc true, then the node counts.
        if (request.getParameter("summary") != null) {
            writer.println("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
            writer.println("<response>");
            
            // get num ping failures
            int pingFailed = getPingFailedCount();
            writer.println("<ping count=\"" + pingFailed + "\"/>");
            
            writeMonitorSummary(writer, true);
            // get total number of nodes and device types
            writeNodeSummary(writer);
            writer.println("</response>");
            writer.flush();
            return;
        }

        // getPing, getPingTime and getTop write a bare serialized body with no XML declaration or
        // response wrapper.
        if (request.getParameter("getPing") != null) {
            List list = getPingFailedList();
            writer.println(_xstream.toXML(list));
            writer.flush();
            return;
        }

        if (request.getParameter("getPingTime") != null) {
           
         GraphScheduleExecutorProxy executor = GraphScheduleExecutorProxy.getInstance();
         List list = executor.getPingTime();
         
         writer.println(toXml(list));
         writer.flush();
         return;
     }
        
        String action = request.getParameter("getTop");
        if (action != null) {
            // The getTop value selects the type filter; see getTopMonitors for the values it
            // recognizes.
            ArrayList ret = getTopMonitors(action);
            writer.println(_xstream.toXML(ret));
            writer.flush();
            return;
        }
        
        if(request.getParameter("getAllMonitors") != null) {
            writer.println("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
            writer.println("<response>");
            // Gives the same monitor output as the summary, but with isDesc false and without the
            // ping or node sections.
            writeMonitorSummary(writer, false);
            writer.println("</response>");
            writer.flush();
            return;
        }
    }
}
