/*
 * Builds snapshot views of a host's monitoring results and returns them to the caller as a flat
 * list of JFreeChart charts, JTables and SnapshotEmptyResponse notices. getMonitorInfo finds the
 * schedules whose host address matches the given hosts and loads each schedule's snapshot settings
 * from PM_SNAPSHOT. buildSnapshotResponses then reads that schedule's rows from its result table
 * and chooses one renderer from the time type and chart type: meter or table for latest values,
 * pie or time chart for a period. When asked, an SNMP walk of the first host's storage table
 * appends free/used pie charts. Many loops break as soon as
 * GraphScheduleExecutorProxy.exitLoopsEarly is set.
 */
package com.bratavik.server.graphtodb;

import com.fenbetix.protocol.snmp.SnmpDataType;
import com.fenbetix.protocol.snmp.SnmpSession;
import com.fenbetix.protocol.snmp.SnmpVarBind;
import com.fenbetix.protocol.snmp.OctetStringValue;
import com.fenbetix.snmp.CommunityTarget;
import com.bratavik.common.discovery.ReadCommunity;
import com.bratavik.common.discovery.V3Params;
import com.bratavik.common.graph.TypedNumber;
import com.bratavik.common.graph.ValueRelatedRenderer;
import com.bratavik.common.model.SnmpOidAction;
import com.bratavik.common.model.SnmpOidGetSubtreeAction;
import com.bratavik.common.performance.FixedThreshold;
import com.bratavik.common.performance.MetricsTimebucket;
import com.bratavik.common.performance.SnapShotTypeData;
import com.bratavik.common.util.ICommonBundle;
import com.bratavik.common.util.SnapshotEmptyResponse;
import com.bratavik.common.util.StringUtil;
import com.bratavik.server.performance.ExecutorHelper;
import com.bratavik.server.performance.PerformanceServerUtil;
import com.bratavik.server.reportschedule.ReportBundle;
import com.bratavik.server.util.DefaultConnection;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.net.InetAddress;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Map;

import javax.swing.JTable;

import org.jboss.logging.Logger;
import org.jboss.system.ServiceMBeanSupport;
import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.labels.StandardPieSectionLabelGenerator;
import org.jfree.chart.plot.MeterInterval;
import org.jfree.chart.plot.MeterPlot;
import org.jfree.chart.plot.PiePlot3D;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.title.TextTitle;
import org.jfree.data.Range;
import org.jfree.data.general.DefaultPieDataset;
import org.jfree.data.general.DefaultValueDataset;
import org.jfree.data.time.Millisecond;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;
import org.jfree.ui.RectangleInsets;
import org.openide.util.NbBundle;

/**
 * MBean service whose public entry point is getMonitorInfo. Database connections are opened and
 * closed inside each helper, so no connection outlives one call.
 */
public class NodeMonitorInfo extends ServiceMBeanSupport implements NodeMonitorInfoMBean{
	
	private static final Logger _logger = Logger.getLogger(NodeMonitorInfo.class.getName());

	private static final SnmpOidAction STORAGE_TYPE_ACTION = new SnmpOidGetSubtreeAction(".1.3.6.1.2.1.25.2.3.1.2");
	private static final SnmpOidAction STORAGE_DESC_ACTION = new SnmpOidGetSubtreeAction(".1.3.6.1.2.1.25.2.3.1.3");
	private static final SnmpOidAction STORAGE_UNIT_ACTION = new SnmpOidGetSubtreeAction(".1.3.6.1.2.1.25.2.3.1.4");
	private static final SnmpOidAction STORAGE_SIZE_ACTION = new SnmpOidGetSubtreeAction(".1.3.6.1.2.1.25.2.3.1.5");
    private static final SnmpOidAction STORAGE_USED_ACTION = new SnmpOidGetSubtreeAction(".1.3.6.1.2.1.25.2.3.1.6");
	/**
	 * The array order sets the column positions that createStoragePieCharts reads: 0 type, 1
	 * description, 2 size, 3 used, 4 unit. This differs from the order of the declarations above,
	 * so both places must change together.
	 */
	private static final SnmpOidAction[] STORAGE_SNMPACTIONS =
        new SnmpOidAction[]{STORAGE_TYPE_ACTION, STORAGE_DESC_ACTION, STORAGE_SIZE_ACTION, STORAGE_USED_ACTION, STORAGE_UNIT_ACTION};
    
    /**
     * Allows at most three fraction digits. Used for result-table values and the number axis of
     * time charts.
     */
    private static NumberFormat NUMBERFORMAT = NumberFormat.getNumberInstance();
    private static NumberFormat NUMBER_FORMAT_ONE_FRACTION = NumberFormat.getNumberInstance();
    static{
        NUMBER_FORMAT_ONE_FRACTION.setMaximumFractionDigits(1);
    }

    /**
     * Pie labels show the section key, then the value with at most one fraction digit followed by
     * "GB", then the percentage. Every pie built by createPieChart uses it, including the
     * status-count pies.
     */
    private static StandardPieSectionLabelGenerator STANDARD_PIE_ITEM_LABEL =
            new StandardPieSectionLabelGenerator("{0}: {1}GB ({2})", NUMBER_FORMAT_ONE_FRACTION, NumberFormat.getPercentInstance());

	static{
		NUMBERFORMAT.setMaximumFractionDigits(3);
	}
	
	/**
	 * Returns null when nothing was produced, and also when anything is thrown. For example, a
	 * null isQuerySnmp fails on unboxing and is turned into a null return by the catch. When
	 * isQuerySnmp is true, hosts must have at least one element, and its first element must be a
	 * String; it is the only address the SNMP storage query targets.
	 */
	@Override
	public ArrayList getMonitorInfo(ArrayList hosts, ReadCommunity read_comm, Boolean isQuerySnmp) {
		try{
			ArrayList all_snapshot_results = null;		
			ArrayList schedule_infos = findScheduleInfos(hosts.toArray());
			
			
			if(schedule_infos!=null)
			{
				int num_schedule_info = schedule_infos.size();
				for(int i =0; i<num_schedule_info; i++)
				{
					ScheduleInfo si = (ScheduleInfo) schedule_infos.get(i);
					// The snapshot settings may be null. In that case buildSnapshotResponses adds
					// nothing for this schedule.
					SnapShotTypeData ssh_td = loadSnapShotType(si.getScheduleId());	
					Object[] snapshot_results = buildSnapshotResponses(si, ssh_td);
					
					if(snapshot_results!=null && snapshot_results.length>0)
					{
						if(all_snapshot_results==null) all_snapshot_results = new ArrayList();
						all_snapshot_results.addAll(Arrays.asList(snapshot_results));
					}
					
					if(GraphScheduleExecutorProxy.exitLoopsEarly){break;}
				}
			}
			// The SNMP storage charts are appended after all schedule results. querySnmpStorage
			// may create the list if no schedule produced anything.
			if(isQuerySnmp)
				all_snapshot_results = querySnmpStorage(all_snapshot_results,(String)hosts.get(0),read_comm);
			return all_snapshot_results;
		}catch(Throwable e){
			_logger.error(e);
		}
		return null;
	}

	/**
	 * The query joins schedule hosts, protocol queries and schedules without filtering by host.
	 * The host filter is applied here in Java, row by row, through isHostMonitored. Returns null
	 * if no row matches or if the query fails, and the failure is logged.
	 */
	private ArrayList findScheduleInfos(Object[] available_hosts){
		ArrayList schedule_infos = null;
		Connection conn = DefaultConnection.getConnection();
		PreparedStatement sel = null;
		ResultSet r = null;
		try{
			sel = conn.prepareStatement("SELECT DISTINCT PM_SCHEDULE_HOST.SCHEDULE_HOST_ID_C,PM_SCHEDULE_HOST.SCHEDULE_ID_C,PM_SCHEDULE_HOST.IP_ADDRESS_C,PM_PROTOCOL_QUERY.PROTOCOL_TYPE_C,PM_SCHEDULE.SCHEDULE_NAME_C FROM PM_SCHEDULE_HOST,PM_PROTOCOL_QUERY,PM_SCHEDULE WHERE PM_SCHEDULE_HOST.SCHEDULE_ID_C=PM_PROTOCOL_QUERY.SCHEDULE_ID_C AND PM_SCHEDULE_HOST.SCHEDULE_ID_C=PM_SCHEDULE.SCHEDULE_ID_C");
			r = sel.executeQuery();
			while(r.next())
			{
				long shid= r.getInt("SCHEDULE_HOST_ID_C");
				int scid = r.getInt("SCHEDULE_ID_C");
				int pt = r.getInt("PROTOCOL_TYPE_C");
				String host = r.getString("IP_ADDRESS_C");
				String schedule_name = r.getString("SCHEDULE_NAME_C");
				
				if(isHostMonitored(host,available_hosts))
				{
					if(schedule_infos==null) schedule_infos = new ArrayList();
					// The protocol type selects which result table this schedule's results are
					// read from later.
					schedule_infos.add(new ScheduleInfo(scid,shid,getResultTableName(pt),schedule_name)); 
				}
				
				if(GraphScheduleExecutorProxy.exitLoopsEarly){break;}
			}
		}catch(Exception e){
			_logger.error(e,e);
		}finally{
			DefaultConnection.closeConnection(conn,sel,r,"in get monitor info");	
		}
		return schedule_infos;
	}

	/**
	 * Compares the host with each entry using equals. The available hosts therefore have to be IP
	 * address strings for a match to occur.
	 */
	private boolean isHostMonitored(String host, Object[] available_hosts)
	{
    	//convert host into an IP address if it is a host name
    	if(!StringUtil.isIp(host))
    	{
    		// If name resolution fails, the original name is kept and compared as it is.
    		try{host = InetAddress.getByName(host).getHostAddress();}catch(Exception e){}
    	}
    	
    	int num_available_hosts = available_hosts.length;
    	for(int i = 0;i<num_available_hosts;i++)
    	{
    		if(host.equals(available_hosts[i]))
    			return true;
    		
    		if(GraphScheduleExecutorProxy.exitLoopsEarly){break;}
    	}
    	return false;
	}
	
	/** Returns the result table name for the given protocol type. */
	private String getResultTableName(int pt) {
		return ExecutorHelper.getResultTableName(pt);
	}
	
	/**
	 * Load SnapShotData of current schedule
	 * @return object of SnapShotTypeData
	 */
	private SnapShotTypeData loadSnapShotType(int scid){
		Connection conn = DefaultConnection.getConnection();
		PreparedStatement sel = null;
		ResultSet r = null;
		SnapShotTypeData snapshottype = null;		
		try
		{
			sel = conn.prepareStatement("SELECT TIME_TYPE_C,CHART_TYPE_C,PARAMETERS_C FROM PM_SNAPSHOT WHERE SCHEDULE_ID_C=?");				
			sel.setInt(1,scid);			
			r = sel.executeQuery();		
			// If several PM_SNAPSHOT rows exist for the schedule, each one replaces the previous
			// one, so the last row returned wins.
			while(r.next())
			{
				snapshottype = new SnapShotTypeData();
				snapshottype.setTimeType(r.getShort("TIME_TYPE_C"));
				snapshottype.setChartType(r.getShort("CHART_TYPE_C"));
				snapshottype.setParameters(r.getString("PARAMETERS_C"));
				
				if(GraphScheduleExecutorProxy.exitLoopsEarly){break;}
			}
		}catch(Exception e){
			// Any database error reports the schedule as having no snapshot settings.
			snapshottype = null;
		}finally{
			DefaultConnection.closeConnection(conn,sel,r,"in get monitor info");
		}
		return snapshottype;
	}

	/**
	 * Produces the response objects for one schedule. The result is an empty array when the
	 * snapshot settings are missing or either type is -1. A failure during the query or rendering
	 * becomes a single SnapshotEmptyResponse carrying the exception text.
	 */
	private Object[] buildSnapshotResponses(ScheduleInfo si, SnapShotTypeData ssh_td)
	{
		ArrayList results = new ArrayList();

		String result_table = si.getResultTableName();
		long shid = si.getHostId();
		String schedhost_name = si.getScheduleName();
		
		if(ssh_td!=null&&ssh_td.getTimeType()!=-1&&ssh_td.getChartType()!=-1)
		{
			Connection conn = DefaultConnection.getConnection();
			PreparedStatement sel = null;
			ResultSet r = null;
			short chartType = ssh_td.getChartType();
			// The map is keyed by result-type name. Its keys decide which result types are
			// rendered, and ExecutorHelper.getId maps them to the numeric RESULT_TYPE_ID_C.
			Map timeBuckets = PerformanceServerUtil.getGraphThresholds(si.getScheduleId(), System.currentTimeMillis());
			Object[] arrKey = timeBuckets.keySet().toArray();
			// With no time buckets there is nothing to render, and prepareLatestValueStatement
			// would build an unterminated IN list. So the method returns one notice, closing the
			// just-opened connection first.
			if(arrKey==null||arrKey.length<1){
				results.add(new SnapshotEmptyResponse(schedhost_name, ssh_td.getTitle(), NbBundle.getMessage(NodeMonitorInfo.class,"no_timebucket")));
				DefaultConnection.closeConnection(conn,sel,r,"in get monitor info");
				return results.toArray();
			}
			
			try{
				// Time type 0 reads only the latest row per result type. Any other value gets the
				// period query, but only time type 1 renders anything from it.
				if(ssh_td.getTimeType()==0)  //latest data
				{
					sel = prepareLatestValueStatement(conn,result_table,shid,arrKey);
				}else{  //period data
					int hours = ssh_td.getTime();
					long current_millis  = System.currentTimeMillis();
					// The window is counted back from now in hours. For example, 24 hours gives 24
					// × 3,600,000 = 86,400,000 ms. The product is computed as a long, so large
					// hour counts do not overflow int.
					long from_date = current_millis-(hours*(3600L*1000L));
					sel = conn.prepareStatement("SELECT RUN_DATE_TIME_C,RESULT_VALUE_C,THRESHOLD_STATE_C,ERROR_CODE_C,RESULT_TYPE_ID_C FROM "+result_table+" WHERE SCHEDULE_HOST_ID_C=? AND RUN_DATE_TIME_C>=? AND RUN_DATE_TIME_C<=?");
					
					sel.setLong(1,shid);
					sel.setLong(2,from_date);
					sel.setLong(3,current_millis);
				}
				
				// The statement is null only in the latest-value path, when the host has no
				// results for any requested type.
				if(sel!=null)
				{
					r = sel.executeQuery();
					if(ssh_td.getTimeType()==0)
					{
						//show meter chart
						if(chartType==1)
						{
							addMeterCharts(ssh_td,r,timeBuckets,schedhost_name,results);
						}
						//show result table
						if(chartType==0)
						{
							addResultTables(r,schedhost_name, ssh_td,results);
						}
					}						
					
					if(ssh_td.getTimeType()==1)
					{
						// The pie datasets are indexed like arrKey, so datasets[i] is titled with
						// arrKey[i]. Null entries mean that type had no rows in the window.
						if(chartType==0)  //pie chart
						{									
							DefaultPieDataset[] datasets = buildPieDatasets(r,arrKey);
							boolean is_empty = true;

							for(int i =0; i<datasets.length;i++)
							{
								if(datasets[i]!=null)
								{
									JFreeChart chart = createPieChart(schedhost_name,datasets[i]);
									chart.addSubtitle(new TextTitle((String)arrKey[i]));

									String schdhostTitle = ssh_td.getTitle();
									if(schdhostTitle != null && schdhostTitle.length() > 0)
										chart.addSubtitle(new TextTitle(schdhostTitle));

									chart.setBackgroundPaint(Color.white);
									results.add(chart);
									is_empty = false;
								}
								if(GraphScheduleExecutorProxy.exitLoopsEarly){break;}
							}
							
							if(is_empty){
								results.add(new SnapshotEmptyResponse(schedhost_name,ssh_td.getTitle(),ICommonBundle.NO_AVAILABLE_DATA));
							}							
						}

						if(chartType==1)	// time chart
						{
							// The axis label falls back to the bundle's VALUE text. A unit is
							// appended in parentheses; for example, ytag "Load" with unit "%"
							// becomes "Load ( % ) ".
							String ytag = ssh_td.getYtag();
							if(ytag==null || ytag.trim().length() < 1)
								ytag = ICommonBundle.VALUE;
							String unit = ssh_td.getUnit();
							if(unit!=null && unit.trim().length()>0)
								ytag = ytag + " ( "+unit+" ) ";
							addTimeSeriesCharts(r, arrKey, schedhost_name, ytag, ssh_td.getTitle(),results);
						}
					}
				}else
					results.add(new SnapshotEmptyResponse(schedhost_name,ssh_td.getTitle(),ICommonBundle.NO_AVAILABLE_DATA));
			}catch(Exception e){
				results.add(new SnapshotEmptyResponse(schedhost_name,ssh_td.getTitle(),e.toString()));
				_logger.error(e,e);
			}finally{					
				DefaultConnection.closeConnection(conn,sel,r,"in get monitor info");
			}
		}
		
		return results.toArray();
	}

	/**
	 * Builds a statement that selects the latest result of each result type of the host.
	 * Returns null if the host has no results for these types.
	 */
	private PreparedStatement prepareLatestValueStatement(Connection conn,String result_table,  
			long shid, Object[] arrKey) throws Exception
	{
		int[] tids = new int[arrKey.length];
		// For three time-bucket keys this builds "... RESULT_TYPE_ID_C IN(?,?,?) GROUP BY
		// RESULT_TYPE_ID_C". Parameter 1 is the schedule-host id and parameters 2 to 4 are the
		// type ids. This gives one newest run time per result type.
		String query = "SELECT MAX(RUN_DATE_TIME_C) FROM "+result_table+" WHERE SCHEDULE_HOST_ID_C=? AND RESULT_TYPE_ID_C IN(";
		for(int i =0;i<arrKey.length;i++)
		{
			tids[i] = ExecutorHelper.getId((String)arrKey[i]);
			
			if(i!=0)
				query+=",";
			
			query+="?";
			
			if(i==arrKey.length-1)
				query+=") GROUP BY RESULT_TYPE_ID_C";
			
			if(GraphScheduleExecutorProxy.exitLoopsEarly){break;}
		}
		PreparedStatement sel = conn.prepareStatement(query);
		sel.setLong(1, shid);
		for(int i =0;i<tids.length;i++)
		{
			sel.setInt(i+2,tids[i]);
			if(GraphScheduleExecutorProxy.exitLoopsEarly){break;}
		}
		ResultSet r = sel.executeQuery();
		
		ArrayList latest_rids = new ArrayList();
		try{
			while(r.next())
				latest_rids.add(r.getLong(1));
		}finally{
			DefaultConnection.closeConnection(null,null,r);	
		}
		
		// The list holds run timestamps, not row ids. If it is empty, the host has no rows for
		// these types, and the caller reports no available data.
		if(latest_rids.isEmpty())
			return null;
			
		//create prepared statement		
		query = "SELECT RESULT_VALUE_C,RUN_DATE_TIME_C,ERROR_CODE_C,RESULT_TYPE_ID_C FROM "+result_table+" WHERE SCHEDULE_HOST_ID_C=? AND RUN_DATE_TIME_C IN (";
		// The second query matches rows by schedule host and run time only. Every result type the
		// host recorded at one of those newest timestamps is returned, and later filtering relies
		// on the renderers looking up the type.
		for(int i =0, total=latest_rids.size();i<total;i++)
		{

			if(i!=0)
				query+=",";
			
			query+="?";			
			
			if(i==total-1)
				query+=")";
			
			if(GraphScheduleExecutorProxy.exitLoopsEarly){break;}
		}
		sel = conn.prepareStatement(query);
		sel.setLong(1, shid);
		for(int i =0, total=latest_rids.size();i<total;i++){
			sel.setLong(i+2,(Long)latest_rids.get(i));
			
			if(GraphScheduleExecutorProxy.exitLoopsEarly){break;}
		}

		return sel;
	}

	/**
	 * Add meter charts to list
	 */
	private void addMeterCharts(SnapShotTypeData snapshottype,ResultSet r, Map timeBuckets, String schedhost_name,ArrayList results) throws Exception	{
		
		// A snapshot maximum of -1 means no maximum is configured, and the dial range defaults to
		// 0–100.
		int max_value = snapshottype.getMax();
		if(max_value==-1) max_value = 100;
		double current_value = 0.0;
		String rt_name = null;

		while(r.next())
		{
			// The row's type id is turned back into its name to find its time bucket. That name is
			// also used as the chart subtitle.
			rt_name = ExecutorHelper.getName(r.getInt("RESULT_TYPE_ID_C"));
			MetricsTimebucket tb = (MetricsTimebucket) timeBuckets.get(rt_name);	
			// A result type whose bucket does not use fixed-digit thresholds cannot be drawn on a
			// dial. It yields a "not_digit_result" notice instead of a meter.
			if(!PerformanceServerUtil.isFixedDigit(tb))
			{
				results.add(new SnapshotEmptyResponse(schedhost_name, snapshottype.getTitle(),
						NbBundle.getMessage(NodeMonitorInfo.class,"not_digit_result")));
				
				_logger.info("PerformanceUtil.is not FixedDigit( tb )");
			}
			else{
				
				current_value = r.getDouble("RESULT_VALUE_C");
				String errorCode = r.getString("ERROR_CODE_C");
				
				// Error code E means no response and U means unavailable. Such rows produce only a
				// notice and skip threshold handling.
				if(errorCode.equals("E")||errorCode.equals("U")){
					current_value = max_value;
					String strResponse = "";
					if(errorCode.equals("E")){
						strResponse = ReportBundle.NORESPONSE;
						if(GraphScheduleExecutorProxy.exitLoopsEarly){
							strResponse = ReportBundle.UNAVAILABLE;
						}
					}else{
						strResponse = ReportBundle.UNAVAILABLE;
					}
					
					results.add(new SnapshotEmptyResponse(schedhost_name, snapshottype.getTitle(), strResponse));
					continue;
				}
				
				// Severity 0 supplies the normal boundary and severity 1 the warning boundary;
				// other severities are ignored. Each value is truncated to int, and a missing one
				// stays 0. For example, with maximum 100, normal 60 and warning 80, a meter is
				// drawn. A normal of 120 would exceed 100 and produce the
				// "wrong_snapshot_parameter" notice instead.
				int normal = 0;
				int warning = 0;
				int thresholds_size = tb.getThresholdListSize();
				for(int i = 0;i<thresholds_size;i++)
				{
					FixedThreshold f_threshold = tb.getThreshold(i);
					if(f_threshold.getSeverityId()==0)
					{
						normal = (int) Double.parseDouble(f_threshold.getFixedThreshold());
					}
					else
						if(f_threshold.getSeverityId()==1)
						{
							warning = (int) Double.parseDouble(f_threshold.getFixedThreshold());
						}
					
					if(GraphScheduleExecutorProxy.exitLoopsEarly){break;}
				}
				
				//check fixed parameter setting on snapshot tab is correct
				if(normal>max_value||warning>max_value)
				{
					results.add(new SnapshotEmptyResponse(schedhost_name, snapshottype.getTitle(), 
							NbBundle.getMessage(NodeMonitorInfo.class,"wrong_snapshot_parameter")));	
					_logger.info("normal="+normal+">"+max_value+"||warning="+warning+">"+max_value+"==true");						
				}
				else
					results.add(createMeterChart(snapshottype,current_value,max_value,warning,normal,schedhost_name,rt_name));
			}	
			
			if(GraphScheduleExecutorProxy.exitLoopsEarly){break;}
		}
	}

	/**
	 * The bands run from 0 to normal (green), normal to warning (yellow), and warning to max
	 * (red). The needle shows the current value. The chart title is the schedule name, with the
	 * result type and any snapshot title as subtitles.
	 */
	private JFreeChart createMeterChart(
		SnapShotTypeData snapshottype,
		double current_value,
	    double max,
	    double warning,
		double normal,
		String schedhost_name,
		String rt_name)
	{
	
		MeterInterval interval   = null;	
		Font f = new Font("SansSerif", Font.BOLD, 14);
		DefaultValueDataset data = new DefaultValueDataset(current_value);
		
		// create plot...
		MeterPlot plot = new MeterPlot(data);
		plot.setValueFont(f);
		plot.setUnits(snapshottype.getUnit());
		plot.setRange(new Range(0, max));
		interval = new MeterInterval("Normal", new Range(0, normal),
		                             Color.green, new BasicStroke(2.0f), null);
		plot.addInterval(interval);
		
		interval = new MeterInterval("Warning", new Range(normal, warning),
		                             Color.yellow, new BasicStroke(2.0f), null);
		plot.addInterval(interval);
		
		interval = new MeterInterval("Critical", new Range(warning, max), Color.red,
		                             new BasicStroke(2.0f), null);
		plot.addInterval(interval);
		
		plot.setNeedlePaint(Color.white);	
		
		plot.setTickLabelFont(f);
		plot.setTickLabelPaint(Color.RED);
		
		// create chart...
		JFreeChart chart = new JFreeChart(schedhost_name,
		                                  JFreeChart.DEFAULT_TITLE_FONT, plot, false);
		chart.setBackgroundPaint(Color.white);
		chart.addSubtitle(new TextTitle(rt_name));

		String schdhostTitle = snapshottype.getTitle();
		if(schdhostTitle != null && schdhostTitle.length() > 0)
			chart.addSubtitle(new TextTitle(schdhostTitle));

		return chart;
	}

	/**
	 * Adds one read-only single-row table per result row: the schedule name paired with the
	 * formatted current value. The table's tooltip is the result-type name. Its component name is
	 * the snapshot title, or the schedule name when there is no title.
	 */
	private void addResultTables(ResultSet r, String schedhost_name, 
			SnapShotTypeData snapshottype, ArrayList results) throws Exception
	{
		String schdhostTitle = snapshottype.getTitle();
		String value_unit = snapshottype.getUnit(); 
		if(value_unit==null)value_unit = "";
			
		while(r.next())
		{
			double result_value = r.getDouble("RESULT_VALUE_C");
			String error_code = r.getString("ERROR_CODE_C");
			String rted  = ExecutorHelper.getName(r.getInt("RESULT_TYPE_ID_C"));
			String displayValue = "";
			if(error_code.equals("E"))
			{
				displayValue = ReportBundle.NORESPONSE;
			}	
			else if(error_code.equals("U"))
			{
				displayValue = ReportBundle.UNAVAILABLE;
			}
			else{
				// The value is formatted with up to three fraction digits and the unit appended
				// directly. For example, 12.34567 with unit "ms" becomes "12.346ms" in a locale
				// that uses dot decimals.
				displayValue = NUMBERFORMAT.format(result_value)+value_unit;
			}
			
			String columnNames[] = {ReportBundle.MONITORNAME,ReportBundle.CURRENTVALUE};
			
			Object data[][] = {{schedhost_name,displayValue}};		
					
			JTable msseage_table = new JTable(data, columnNames);
			msseage_table.setEnabled(false);	
			msseage_table.setToolTipText(rted);
			if(schdhostTitle != null && schdhostTitle.length() > 0)
			{
				msseage_table.setName(schdhostTitle);
				if(GraphScheduleExecutorProxy.exitLoopsEarly){msseage_table.setName(schedhost_name);}
			}else{
				msseage_table.setName(schedhost_name);
			}

			results.add(msseage_table);
			
			if(GraphScheduleExecutorProxy.exitLoopsEarly){break;}
		}
	}

	/**
	 * Counts each result type's rows into three groups: errors, alarms and good. Rows whose type
	 * is not among the keys are ignored. For example, five rows of one type with codes E, then
	 * thresholds A, A, N, N give GOOD 2, RESPONSE 1, ALARM 2.
	 */
	private DefaultPieDataset[] buildPieDatasets(ResultSet r,Object[] arrKey) throws Exception
	{
		DefaultPieDataset[] datasets = new DefaultPieDataset[arrKey.length];
		int[] id = new int[arrKey.length];
		
		int[] num_goodValue = new int[arrKey.length];
		int[] num_alarmValue = new int[arrKey.length];
		int[] num_errorValue = new int[arrKey.length];
		
		for(int i =0; i<arrKey.length;i++)
		{
			id[i] = ExecutorHelper.getId((String) arrKey[i]);
			num_goodValue[i] = 0;
			num_alarmValue[i] = 0;
			num_errorValue[i] = 0;
			
			if(GraphScheduleExecutorProxy.exitLoopsEarly){break;}
		}
		
		String error_code,threshold_status;
		while(r.next())
		{
			error_code = r.getString("ERROR_CODE_C");
			threshold_status = r.getString("THRESHOLD_STATE_C");
			int case_id = r.getInt("RESULT_TYPE_ID_C");
			
			for(int i =0;i<arrKey.length;i++)
			{
				if(case_id == id[i])
				{
					// An error code of E takes priority over the threshold state. Alarm matches
					// "A" in any case but "B" only in upper case; every other state counts as
					// good.
					if(error_code.equalsIgnoreCase("E"))
					{
						num_errorValue[i]++;
						if(GraphScheduleExecutorProxy.exitLoopsEarly){break;}
					}else{
						if(threshold_status.equalsIgnoreCase("A")||threshold_status.equals("B"))
						{
							num_alarmValue[i]++;
							if(GraphScheduleExecutorProxy.exitLoopsEarly){break;}
						}else{
							num_goodValue[i]++;
							if(GraphScheduleExecutorProxy.exitLoopsEarly){break;}
						}
					}
					break;
				}
				if(GraphScheduleExecutorProxy.exitLoopsEarly){break;}
			}		
		}
		
		// A type with zero rows keeps a null dataset, so the caller draws no pie for it. The order
		// GOOD, RESPONSE, ALARM sets the section indexes that createPieChart colours.
		for(int i =0; i<arrKey.length;i++)
		{
			if(!(num_goodValue[i]==0&&num_alarmValue[i]==0&&num_errorValue[i]==0))
			{
				datasets[i] = new DefaultPieDataset();
				datasets[i].setValue(ReportBundle.GOOD,num_goodValue[i]);
				datasets[i].setValue(ReportBundle.RESPONSE,num_errorValue[i]);
				datasets[i].setValue(ReportBundle.ALARM,num_alarmValue[i]);				
			}
			
			if(GraphScheduleExecutorProxy.exitLoopsEarly){break;}
		}
		return datasets;
	}
	
	/**
	 * The chart is 3D with no legend, tooltips or URLs, on a white background. The section colours
	 * are chosen by position, not by key.
	 */
	private JFreeChart createPieChart(String sid,DefaultPieDataset dataset)
	{
		JFreeChart chart = ChartFactory.createPieChart3D(sid, dataset,
				false, false, false);		
		
		PiePlot3D plot = (PiePlot3D) chart.getPlot();
		
		chart.setBackgroundPaint(Color.white);
		chart.setBorderVisible(false);
		
		plot.setDepthFactor(0.4d);
		plot.setStartAngle(290);
		
		// Section 0 is green, 1 yellow and 2 red. For status pies that means good, error and
		// alarm. For storage pies, free is green and used is yellow.
		plot.setSectionPaint(0,Color.green);
		plot.setSectionPaint(1,Color.yellow);
		plot.setSectionPaint(2,Color.red);
		
		plot.setSectionOutlinePaint(Color.yellow);		
		
		plot.setBackgroundPaint(Color.white);		
		plot.setLabelShadowPaint(Color.white);
		plot.setLabelGap(0.01);
		plot.setLabelOutlinePaint(Color.white);
		plot.setLabelBackgroundPaint(Color.white);
		plot.setLabelGenerator(STANDARD_PIE_ITEM_LABEL);
		plot.setForegroundAlpha(0.5f);
		
		return chart;
	}

	/**
	 * Adds a time series chart for each result type to the list
	 */
	private void addTimeSeriesCharts(ResultSet snapshotRS, Object[] arrKey, String name, String ytag, 
			String schdhostTitle, ArrayList results) throws Exception
	{
		TimeSeries[] series = new TimeSeries[arrKey.length];
		int[] id = new int[arrKey.length];
		int rt_id;
		double resultvalue = 0.0d;
		double last_value = 0.d;
		for(int i =0; i<arrKey.length;i++){
			// There is one series per time-bucket key, in the same order as arrKey. The series
			// name is only its index, because the chart is created without a legend.
			series[i] = new TimeSeries(Integer.toString(i),Millisecond.class);
			id[i] = ExecutorHelper.getId((String) arrKey[i]);
			
			if(GraphScheduleExecutorProxy.exitLoopsEarly){break;}
		}			
		
		Date runDate;
		Millisecond ms;
		TypedNumber number = null;
		while(snapshotRS.next()){
			rt_id = snapshotRS.getInt("RESULT_TYPE_ID_C");			
			resultvalue = snapshotRS.getDouble("RESULT_VALUE_C");			
			String errorCode = snapshotRS.getString("ERROR_CODE_C");			
			runDate = new Date(snapshotRS.getLong("RUN_DATE_TIME_C"));
			ms = new Millisecond(runDate);
			
			// A failed reading repeats the last good value, tagged with its error code, so the
			// line does not drop. Before any good value, 0 is used. For example, readings 5, E, 7
			// are plotted as 5, 5 (E), 7.
			if(errorCode.equals("E")||errorCode.equals("U")){							
				resultvalue = last_value;
				number = new TypedNumber(errorCode,resultvalue);
			}else{							
				last_value = resultvalue;
				number = new TypedNumber(resultvalue);
			}
			
			// The row is added to the series of its own type only. TimeSeries rejects a second
			// item in the same millisecond, and that exception ends this schedule's snapshot in
			// buildSnapshotResponses' catch.
			for(int i =0; i<arrKey.length;i++){
				if(rt_id==id[i])
				{
					//add data to set			
					series[i].add(ms,number);
				}
				
				if(GraphScheduleExecutorProxy.exitLoopsEarly){break;}
			}			
			
			if(GraphScheduleExecutorProxy.exitLoopsEarly){break;}
		}				

		createTimeSeriesCharts(series,name, ytag,schdhostTitle, arrKey, results);

	}
	/**
	 * Creates one chart per series that has items. Each chart is titled with the schedule name and
	 * subtitled with its result-type key and any snapshot title. If no chart is created, a single
	 * no-data notice is added.
	 */
	private void createTimeSeriesCharts(TimeSeries[] seriess, String name, String ytag,
			String schdhostTitle, Object[] arrKey, ArrayList results)
	{
		boolean is_empty = true;
		for(int i =0; i<seriess.length;i++){
			if(seriess[i].getItemCount()>0)
			{
				TimeSeriesCollection tsc = new TimeSeriesCollection();
				tsc.addSeries(seriess[i]);	
				// A failure while building one chart is logged and skips only that chart. The
				// other series are still rendered.
				try{
					JFreeChart timechart = ChartFactory.createTimeSeriesChart(
							name, ReportBundle.TIME, ytag, tsc,
							false, true, false);
					
					timechart.setBackgroundPaint(Color.white);
					timechart.addSubtitle(new TextTitle(arrKey[i].toString()));

					if(schdhostTitle != null && schdhostTitle.length() > 0)
						timechart.addSubtitle(new TextTitle(schdhostTitle));
				
					XYPlot xyplot = timechart.getXYPlot();
					xyplot.setBackgroundPaint(Color.white);					
					xyplot.setDomainGridlinePaint(Color.white);
				    xyplot.setRangeGridlinePaint(Color.white);    				    
				    
				    RectangleInsets rectangleinsets = new RectangleInsets(5D,5D,5D,5D);
				    xyplot.setAxisOffset(rectangleinsets);
				    
				    xyplot.setDomainCrosshairVisible(true);
				    xyplot.setRangeCrosshairVisible(true);				    
				    
				    NumberAxis numberaxis = (NumberAxis) xyplot.getRangeAxis();
	                numberaxis.setNumberFormatOverride(NUMBERFORMAT);
	                
	                ValueRelatedRenderer xylineandshaperenderer = new ValueRelatedRenderer(tsc);
	                xyplot.setRenderer(xylineandshaperenderer);
	                
	                DateAxis dateaxis = (DateAxis) xyplot.getDomainAxis();
	                // The time axis shows month, day, hour and minute, for example "Mar/05/14:30".
	                dateaxis.setDateFormatOverride(new SimpleDateFormat("MMM/dd/HH:mm"));
	                
	                results.add(timechart);
	                is_empty = false;
				}catch(Exception e){
					_logger.error(e,e);
				}
			}
			
			if(GraphScheduleExecutorProxy.exitLoopsEarly){break;}
		}
		
		if(is_empty)
			results.add(new SnapshotEmptyResponse(name,schdhostTitle,ICommonBundle.NO_AVAILABLE_DATA));
	}
	
	
	/**
	 * Returns the incoming list unchanged if the name cannot be resolved or if the SNMP query
	 * fails. Any storage charts are appended to that list, and a new list is created when the
	 * incoming one is null.
	 */
	private ArrayList querySnmpStorage(ArrayList snapshot_results, String addr, ReadCommunity r_community) {
		String ip = "";
		if(StringUtil.isIp(addr)){
			ip = addr;
		}else{
			try{ip = InetAddress.getByName(addr).getHostAddress();}catch(Exception e){return snapshot_results;};
		}
		SnmpSession session = null;
		try	{
			CommunityTarget target = new CommunityTarget(ip, r_community.getPort());
			session = new SnmpSession(target);
			// One attempt with a timeout of 10000 is made, so an unreachable agent fails instead
			// of being retried.
			session.setRetries(0);
			session.setTimeout(10000);
			session.setVersion(r_community.getVersion());
			session.getTarget().setReadCommunity(r_community.getCommunity());
			// Version 3 sends user-based credentials from the community settings instead of
			// relying on the community string alone.
			if(r_community.getVersion() == 3){
				V3Params v3params = r_community.getV3Params();
				session.setV3Params(v3params.getUserName(),
						v3params.getAuthProtocol(), v3params.getAuthPassword(),
						v3params.getPrivProtocol(), v3params.getPrivPassword());
			}
		
			String snmp_storage[][] = walkStorageTable(session);
			
			snapshot_results = createStoragePieCharts(snapshot_results,snmp_storage);
		}catch(Exception e){
			_logger.error(e,e);
		}
		return snapshot_results;		
	}

	/**
	 * Walks each storage column in STORAGE_SNMPACTIONS order into a table of results[row][column].
	 * The walk stops at the first column that returns null or nothing, leaving that column and
	 * every later one null. Returns null if the first column is empty.
	 */
	private String[][] walkStorageTable(SnmpSession session)
	{
		String[][] results = null;

		for(int i=0; i<STORAGE_SNMPACTIONS.length; i++)
		{
			ArrayList varBindList = STORAGE_SNMPACTIONS[i].getResult(session);
			if(varBindList==null||(varBindList.isEmpty()&&!GraphScheduleExecutorProxy.exitLoopsEarly))
			{
				break;
			}

			Object varBinds[] = varBindList.toArray();			
			if(results==null)
			{
				// The row count is fixed by the first column walked. A later column with more
				// entries overflows the array, and that exception is logged by querySnmpStorage.
				results = new String[varBinds.length][STORAGE_SNMPACTIONS.length];
			}
			
			

			for(int j=0; j<varBinds.length; j++)
			{
				if(varBinds[j]!=null)
				{
					SnmpDataType dataType = (((SnmpVarBind)varBinds[j]).getValue());					
					
					// type 4 is an octet string
					if(dataType.getType() == 4){
						OctetStringValue ov = (OctetStringValue)dataType;
						results[j][i] = new String(ov.getValue());
						if(GraphScheduleExecutorProxy.exitLoopsEarly){results[j][i] = ((SnmpVarBind)varBinds[j]).getValue().toString();}
					}else{
						results[j][i] = ((SnmpVarBind)varBinds[j]).getValue().toString();
					}
				}
				
				if(GraphScheduleExecutorProxy.exitLoopsEarly){break;}
			}
			
			
			if(GraphScheduleExecutorProxy.exitLoopsEarly){break;}
		}

		return results;		
	}

	/**
	 * Adds one free/used pie per storage row of the two recognised types, titled with the type and
	 * subtitled with the description. Rows with a size of 0, or with used greater than size, are
	 * skipped.
	 */
	private ArrayList createStoragePieCharts(ArrayList snapshot_results, String[][] snmp_storage)
	{
		if(snmp_storage!=null){	
			for(int j =0;j<snmp_storage.length;j++)
			{		
				if(snmp_storage[j]==null)continue;
				
				String storage_type = "";
				String storage_name = "";
				boolean createStorage = false;
				float  storage_used = 0;
				float  storage_unit = 1;	
				float  storage_size = 0;
				
				for(int i =0; i<snmp_storage[j].length; i++){
					String storage_ = snmp_storage[j][i];

					// A missing column stops reading the row. A missing type column therefore
					// leaves the row unrecognised, and no chart is drawn.
					if(storage_==null&&!GraphScheduleExecutorProxy.exitLoopsEarly){break;}
					{
						if(i == 0 ){
							if(storage_.equals(".1.3.6.1.2.1.25.2.1.4")){
								storage_type = ReportBundle.HARDDISK;
								createStorage = true;
							}else
								if(storage_.equals(".1.3.6.1.2.1.25.2.1.2")){
									storage_type = ReportBundle.MEMORY;
									createStorage = true;
								}							
						}
						if(i ==1)
							storage_name = storage_;
						if(i ==2){
							// Size, used and unit must parse as int. A non-numeric or out-of-range
							// value throws, and querySnmpStorage logs it, losing the charts of
							// every row.
							storage_size = Integer.parseInt(snmp_storage[j][i]);
							if(storage_size==0){
								createStorage = false;
							}
						}
						if(i ==3){
							storage_used = Integer.parseInt(snmp_storage[j][i]);
							if(storage_used>storage_size){
								createStorage = false;
							}
						}
						if(i ==4){
							storage_unit = Integer.parseInt(snmp_storage[j][i]);
						}
					}
					
					if(GraphScheduleExecutorProxy.exitLoopsEarly){break;}
				}
				
				// The counts are converted from allocation units to GB. For example, 1,000,000
				// units of 4096 bytes gives 4,096,000,000 / 1024³ ≈ 3.8 GB. The used-versus-size
				// check above compares raw unit counts before this scaling.
				storage_size = ((storage_size*storage_unit)/1024)/1024/1024;
				storage_used = ((storage_used*storage_unit)/1024)/1024/1024;
				
				if(createStorage)
				{
					DefaultPieDataset dataset = new DefaultPieDataset();  
					dataset.setValue(ReportBundle.FREE, storage_size-storage_used);
					dataset.setValue(ReportBundle.USED, storage_used);
					
					if(snapshot_results==null)
						snapshot_results = new ArrayList();
					JFreeChart chart = createPieChart(storage_type,dataset);
					chart.addSubtitle(new TextTitle(storage_name));

					snapshot_results.add(chart);
				}
			}
		}
		return snapshot_results;
	}

	/**
	 * Holds what buildSnapshotResponses needs for one matched schedule host: the schedule id for
	 * settings and thresholds, the schedule-host id for result rows, the result table, and the
	 * schedule name used as chart title.
	 */
	class ScheduleInfo
	{
		private int scid = 0;
		private long shid = 0;
		private String resultTableName,schedhost_name;
		
		public ScheduleInfo(int scid, long shid, String result_table, String schedhost_name){
			this.scid = scid;
			this.shid = shid;
			this.resultTableName = result_table;
			this.schedhost_name = schedhost_name;
		}
		
		public int getScheduleId(){return scid;}
		public long getHostId(){return shid;}
		public String getResultTableName(){return resultTableName;}
		public String getScheduleName(){return schedhost_name;}		
	}
}
