/*
 * Answers dashboard polls with XML chosen by which request parameter is present: summary, getPing,
 * getPingTime, getTop or getAllMonitors. They are checked in that order, and a request with none
 * of them gets an empty text/xml body. The summary combines the count of ping-failed beans from
 * GraphScheduleExecutorProxy, recent monitor results read from the database, and per-type device
 * counts taken from the topology. Lists are serialized with the inherited _xstream, whose element
 * names the constructor sets. Most queries cover the last four hours.
 */
package com.bratavik.web.performance;

import com.fenbetix.util.TimeSpan;
import com.bratavik.common.trapreceiver.VarbindObject;
import com.bratavik.common.performance.IQueryParameter;
import com.bratavik.common.alarm.Alarm;
import com.bratavik.common.model.TopologyData;
import com.bratavik.common.performance.MonitorSnapshot;
import com.bratavik.common.trapreceiver.TrapEventObject;
import com.bratavik.common.trapreceiver.TrapIpInfo;
import com.bratavik.common.trapreceiver.TrapObject;
import com.bratavik.common.util.RmiResponse;
import com.bratavik.server.discovery.GraphDao;
import com.bratavik.server.discovery.ViewXMLCreator;
import com.bratavik.server.graphtodb.GraphScheduleExecutorProxy;
import com.bratavik.server.graphtodb.GraphScheduleExecutorProxy.PingTimeData;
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
import java.util.Comparator;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.jboss.logging.Logger;

public class DashboardServlet extends LaszloServlet {
	
	private static final Logger _logger = Logger.getLogger(DashboardServlet.class.getName());
	
	/**
	 * Aliases make _xstream write short element names such as ping and monitor instead of full
	 * class names.
	 */
	public DashboardServlet(){
		_xstream.alias("monitor", MonitorSnapshot.class);
		_xstream.alias("rmonitordata", ReportMonitorBean.class);
		_xstream.alias("ping", PingData.class);
		_xstream.alias("response", RmiResponse.class);
		_xstream.alias("trap", TrapObject.class);
		_xstream.alias("event", TrapEventObject.class);
		_xstream.alias("var", VarbindObject.class);
		_xstream.alias("info", TrapIpInfo.class);
		_xstream.alias("ackclear", AckClearObject.class);
		_xstream.alias("pingTime", PingTimeData.class);
	}
	
	public RmiResponse getTraps() {
		long now = System.currentTimeMillis();
		long endTime=now;
		// The window is the last 1000*60*60*4 = 14,400,000 ms, four hours, capped at 500 traps.
		long beginTime = now - 1000*60*60*4L;
		
		return ListenerSql.getTraps(true, null, null, 0, beginTime, endTime, 500);
		
	}
	
	/**
	 * Reads results from the same four-hour window (14,400,000 ms) with no text filter. The
	 * connection is closed in every case. On failure an empty list is returned, so the monitor
	 * element reports count 0.
	 */
	private List getRecentQueries(boolean filterRecentEvent){
		String filters = null ;
		Connection conn = DefaultConnection.getConnection();
		try {
			return ProtocolQueryResultReader.getRecentQueryResults(conn, -2L, 14400000L, filters, filterRecentEvent);
		} catch (Exception e) {
			_logger.error("getRecentQueryResult", e);
		} finally {
			DefaultConnection.closeConnection(conn);
		}
		return new ArrayList();
	}
	
	private int countPingFailures() {
		List list = GraphScheduleExecutorProxy.getInstance().getPingFailedBeans();
		// A null list from the proxy counts as zero failures.
		return (list!=null) ? list.size() : 0;
	}
	
	/**
	 * Builds one PingData per failed alarm from a fresh topology snapshot. Each holds the bean's
	 * display name, the customer name, the alarm IP and the downtime. Every alarm's bean ID must
	 * be present in the topology, or getBean returns nothing to call getDisplayName on.
	 */
	private List getPingFailures() {
		
		List list = GraphScheduleExecutorProxy.getInstance().getPingFailedBeans();
		List pingFailedHosts = new ArrayList();
		
		if(list != null) {
			int sz = list.size();
			TopologyData topo = GraphDao.createData();
			
			for(int i=0;i<sz;i++){
				Alarm alarm = (Alarm) list.get(i);
				String host = alarm.getIp();

				String beanID = alarm.getBeanID();
				String name = topo.getBean(beanID).getDisplayName();
				
				// Downtime is now minus the alarm start, so an alarm that started 90,000 ms ago
				// gives TimeSpan(90000).
				long _downtime = System.currentTimeMillis() - alarm.getStartTime();
				String downtime = new TimeSpan(_downtime).toString();
				
				String customerId = alarm.getCustomerID();
				String customerName = topo.getCustomerName(customerId);

				pingFailedHosts.add(new PingData(customerName, name, host, downtime));
				if (PerfGraphServlet.singlePassMode) {
					break;
				}
			}
		}
		return pingFailedHosts;
	}
	/**
	 * The param picks a pm_schedule.type_c range with strict bounds: cpu 99<x<200, memory
	 * 199<x<300, disk 299<x<400, bandwidth 499<x<601. Any other value reads all monitors. Only
	 * these constants, never the param text, reach the SQL. For each schedule, up to 10 average
	 * rows over the last four hours are read and pooled. The pool is sorted and cut to 10. On
	 * error, whatever was collected so far is returned.
	 */
	private ArrayList getTopMonitors(String param) {
		ArrayList result = new ArrayList();

		Connection conn = DefaultConnection.getConnection();
		try {
			int firstRow = 10;
			String filter = "";
			String xfilter = "";

			if ("cpu".equals(param)) {
				filter = "99";
				xfilter = "200";
			} else if ("memory".equals(param)) {
				filter = "199";
				xfilter = "300";
			} else if ("disk".equals(param)) {
				filter = "299";
				xfilter = "400";
			} else if ("bandwidth".equals(param)) {
				filter = "499";
				xfilter = "601";
			}
			
			RmiResponse rx = null;
			if (filter.length() == 0) {
				rx = ReportDB.getMonitorData(null);
			} else {
				rx = ReportDB
						.getMonitorData(" AND pm_schedule.type_c>" + filter + " AND pm_schedule.type_c<" + xfilter);
			}
			
			ArrayList ids = (ArrayList) rx.getValue();
			
			long end = System.currentTimeMillis();
			long begin = end - 14400000L;
			
			int sz = ids.size();
			for(int i=0; i<sz; i++) {

				IQueryParameter filters = (IQueryParameter)ids.get(i);
				
				// Fields are read by position: 1 is the query id, parsed as a short to pick the
				// result table, 2 the customer id, 4 the customer filter and 5 the group filter.
				String queryId = filters.get(1).toString();
				String monitorType = QueryFactory.getResultTableName(Short.parseShort(queryId));
				String customerId = filters.get(2).toString();
				
				String customerFilter = filters.get(4).toString();
				String groupFilter = filters.get(5).toString();
			
				List avg = ProtocolQueryResultReader.getReportAvgList(conn, monitorType, Integer.parseInt(customerId), 
						begin, end, false, firstRow, groupFilter, customerFilter, 2);

				result.addAll(avg);
				if (PerfGraphServlet.singlePassMode) {
					break;
				}
			}
			
			ReportSchedule.sortReportMonitorBeanList(result, false);
			
			// keep only the top rows
			if (result.size() > firstRow) {
				// Removes from the end so the kept indexes never shift: 25 rows lose indexes 24
				// down to 10, leaving 10.
				for (int i = result.size() - 1; i >= firstRow; i--) {
					result.remove(i);
					if (PerfGraphServlet.singlePassMode) {
						break;
					}
				}
			}
			
		} catch (Exception e) {
				_logger.error("getTopMonitorData", e);
		} finally {
				DefaultConnection.closeConnection(conn);
		}
		
		return result;
	}
	
	private void writeMonitorSnapshot(PrintWriter out, boolean filterRecentEvent) {
		List monitorFields = getRecentQueries(filterRecentEvent);
		//sort
		if ( ServerPropertiesFile.isMaster()) {
			Collections.sort(monitorFields, new SnapshotCompare());
		}
		int sz =  monitorFields.size();
		out.println("<monitor count=\""+sz+"\">");
		out.println(_xstream.toXML(monitorFields));
		out.println("</monitor>");
	}
	/**
	 * Renders all topology devices into a dom4j document through ViewXMLCreator and counts the
	 * root's child elements for nine fixed type names. Elements with other names are not counted.
	 * Types with a zero count are omitted from the items but still add zero to the total.
	 */
	private void writeNodeCounts(PrintWriter out) {
		Document doc = DocumentHelper.createDocument();
		TopologyData topo = GraphDao.createData();

		ArrayList m = new ArrayList(topo.getAllDevices());

		if (m != null) {
			ViewXMLCreator v = new ViewXMLCreator(topo);
			v.addBeans(doc, m);
		}

		Element root = doc.getRootElement();
		int cHost = root.elements("Host").size();
		int cRouter = root.elements("Router").size();
		int cSwitch = root.elements("Switch").size();
		int cHub = root.elements("Hub").size();
		int cGeneric = root.elements("Generic").size();
		int cBridge = root.elements("Bridge").size();
		int cFirewall = root.elements("Firewall").size();
		int cServer = root.elements("Server").size();
		int cPrinter = root.elements("Printer").size();
		
		String[][] nodes = {{"Host", String.valueOf(cHost)}, 
				{"Router", String.valueOf(cRouter)}, {"Switch", String.valueOf(cSwitch)},
				{"Hub", String.valueOf(cHub)},  {"Generic", String.valueOf(cGeneric)}, 
				{"Bridge", String.valueOf(cBridge)}, {"Firewall", String.valueOf(cFirewall)}, 
				{"Server", String.valueOf(cServer)},  {"Printer",String.valueOf(cPrinter)}};
		
		// Sorts by count, highest first. Host 5, Router 12 and Switch 0 give Router, Host, Switch.
		// Arrays.sort on objects is stable, so ties keep the order listed above.
		Arrays.sort(nodes, new TypesComparator());
		
		int sz = nodes.length;
		// just sum up
		int count = cHost + cRouter + cSwitch + cHub + cGeneric + cBridge+ cFirewall + cServer+cPrinter;		
		out.println("<nodes count=\"" + count + "\">"); 

		for(int i = 0; i < sz; i++){
			if (!"0".equals(nodes[i][1])){
				out.println("<item value=\""+nodes[i][0]+"\">"+nodes[i][0]+" ("+ nodes[i][1]+")</item>");
			}
			if (PerfGraphServlet.singlePassMode) {
				break;
			}
		}		
		out.println("</nodes>");
	}
	
	@Override
	protected void process(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		response.setContentType("text/xml");
		PrintWriter out = response.getWriter();
		
		// Only the summary and getAllMonitors branches write an XML declaration and a response
		// wrapper. The others print the serialized value alone.
		if(request.getParameter("summary") != null) {
			
			out.println("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
			out.println("<response>");
			int sz= countPingFailures();
			out.println("<ping count=\""+sz+"\"/>");
			
			writeMonitorSnapshot(out,true);
			
			writeNodeCounts(out);
			
			out.println("</response>");
			
			out.flush();
			return;
		} else if (request.getParameter("getPing") != null) {
			List pingFailedHosts = getPingFailures();
			out.println(_xstream.toXML(pingFailedHosts));
			out.flush();
			return;
		} else if (request.getParameter("getPingTime") != null) {
			out.println(this.toXml(GraphScheduleExecutorProxy.getInstance().getPingTime()));
			out.flush();
			return;
		}else if (request.getParameter("getTop") != null) {
			String monitorType = request.getParameter("getTop");			
			ArrayList result = getTopMonitors(monitorType);
			out.println(_xstream.toXML(result));
			out.flush();
			return;
		}/* get all monitors */
		else if(request.getParameter("getAllMonitors") != null){
			out.println("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
			out.println("<response>");
			writeMonitorSnapshot(out,false);
			out.println("</response>");
			out.flush();
			return;
		}
	}
	
	/**
	 * Serialized under the ping alias, with one child element per field.
	 */
	static class PingData {
		String customer;
		String name;
		String ipAddress;
		String downtime;
		
		public PingData(String customer, String name, String ipAddress, String downtime) {
			this.customer = customer;
			this.name = name;
			this.ipAddress = ipAddress;
			this.downtime = downtime;
		}
	}
	
	/**
	 * Orders snapshots by ascending result type id. If either object is not a MonitorSnapshot, it
	 * logs both and returns -1.
	 */
	class SnapshotCompare implements Comparator {

		public int compare(Object o1, Object o2) {
			int isFirstEventInt = -1;
			try {
				MonitorSnapshot snapshot1 = (MonitorSnapshot) o1;
				MonitorSnapshot snapshot2 = (MonitorSnapshot) o2;
				isFirstEventInt = snapshot1.getResultTypeId() - snapshot2.getResultTypeId();
				
			} catch (Throwable e) {
				_logger.error("compare",e);
				_logger.error("compare o1 " + o1);
				_logger.error("compare o2 " + o2);
			}
			return isFirstEventInt;
		}
		
	}

	/**
	 * Orders name and count pairs by the numeric count in index 1, descending. The counts are
	 * element counts, so they are never negative.
	 */
	static class TypesComparator implements Comparator {

		public int compare(Object o1, Object o2) {
			String[] entry1 = (String[])o1;
			String[] entry2 = (String[])o2;
	
			int count1 = Integer.parseInt(entry1[1]);
			int count2 = Integer.parseInt(entry2[1]);
			return (count2 - count1);
			 
		}
		
	}
}
