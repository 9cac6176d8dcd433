/*
 * Reads and writes report schedule data through JDBC. Each query method takes a connection from
 * DefaultConnection and builds an RmiResponse or ScheduleObject. It closes the connection,
 * statement and result set in finally, so they are closed on every path. Writes go through
 * SqlUpdateExecute, which receives its parameters in the order they are added. On SQLException,
 * the list-returning methods answer with value Boolean.FALSE and the error message in place of a
 * list, so callers must check the value's type.
 */
package com.bratavik.server.reportschedule;

import com.bratavik.common.performance.IQueryParameter;
import com.bratavik.common.performance.QueryParameter;
import com.bratavik.common.report.ScheduleObject;
import com.bratavik.common.util.RmiResponse;
import com.bratavik.common.util.schedule.RealSchedule;
import com.bratavik.server.util.DefaultConnection;
import com.bratavik.server.util.SqlUpdateExecute;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.jboss.logging.Logger;

public class ReportDB {	
	private static final Logger _logger = Logger.getLogger(ReportDB.class.getName());
	public static RmiResponse getObjects(){
		// A null condition adds no filter, so every joined row is returned.
		return getMonitorData(null);
	}
	public static RmiResponse getMonitorData(String condition){
		RmiResponse response = new RmiResponse();        
		Connection connection = DefaultConnection.getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			StringBuffer str=new StringBuffer("select pm_group.group_name_c, pm_schedule.schedule_id_c, pm_schedule.schedule_name_c, pm_schedule.type_c,");
			str.append("pm_protocol_query.protocol_type_c,pm_schedule_host.ip_address_c,");
			str.append("pm_metrics.result_type_id_c from pm_group,pm_schedule");
			str.append(",pm_protocol_query ,pm_schedule_host ,pm_metrics");
			str.append(" where pm_group.group_id_c=pm_schedule.group_id_c and pm_schedule.schedule_id_c=pm_protocol_query.schedule_id_c");
			str.append(" and pm_schedule_host.schedule_id_c=pm_schedule.schedule_id_c");
			str.append(" and pm_metrics.schedule_id_c=pm_schedule.schedule_id_c");
			// The condition is appended right after the join clauses with no separator, so it must
			// supply its own leading space and connector, as in " and ...".
			if(condition!=null)
				str.append(condition);
			ps = connection.prepareStatement(str.toString());
			rs = ps.executeQuery();
			ArrayList list = new ArrayList();
			while(rs.next()) {
				// The order of add calls fixes each column's position in the item: group name,
				// protocol type, result type, schedule name, IP address, schedule id, type.
				IQueryParameter item = new QueryParameter();
				item.add(rs.getString("group_name_c"));
				item.add(rs.getString("protocol_type_c"));
				item.add(rs.getString("result_type_id_c"));
				item.add(rs.getString("schedule_name_c"));
				item.add(rs.getString("ip_address_c"));
				item.add(rs.getString("schedule_id_c"));
				item.add(rs.getString("type_c"));
				list.add(item);
			}
			response.setValue(list);
			return response;
		} catch (SQLException e) {
			_logger.error("get Tree", e); 
			response.setValue(Boolean.FALSE);
			response.setErrorMessage(e.getMessage());
			return response;           
		} finally {
			DefaultConnection.closeConnection(connection, ps, rs);
		}      
	}
	
	public static RmiResponse addSchedule(final RealSchedule schedule) {
		// The cast requires the schedule to be a ScheduleObject; any other RealSchedule throws
		// ClassCastException here.
		ScheduleObject ro=(ScheduleObject)schedule;
		SqlUpdateExecute insert=new SqlUpdateExecute();
		// These fourteen parameters must stay in the same order as the columns and placeholders of
		// the insert statement below.
		insert.addParam(schedule.getScheduleId());
		insert.addParam(schedule.getScheduleName());
		insert.addParam(schedule.getStartDateTime());
		insert.addParam(schedule.getPeriod());
		insert.addParam(schedule.getRepetitions());
		insert.addParam(ro.getNodeToText());
		insert.addParam(ro.getEncryptMail());
		insert.addParam(ro.getContent());
		insert.addParam(ro.getDateType());
		insert.addParam(ro.getTimeIndex());
		insert.addParam(ro.getPause());
		insert.addParam((int) ro.getReportType());
		insert.addParam(ro.getResultValueUnit());
		insert.addParam(ro.getShowType());
		return insert.runQuery("insert into rp_schedule (schedule_id_c,schedule_name_c,start_date_time_c,period_c,repetitions_c,objects_c,mail_c,content_c,kind_c,index_c,pause_c,type_c,unit_c,show_type_c) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?)");		
	}

	public static RmiResponse pauseSchedule(Integer id,String pause) {
		SqlUpdateExecute  update=new SqlUpdateExecute();
		// The pause value binds to the first placeholder and the id to the second, matching the
		// SQL text.
		update.addParam(pause);
		update.addParam(id);
		return update.runQuery("update rp_schedule set pause_c= ? WHERE schedule_id_c=?");	
	}
	
	public static RmiResponse getSchedules() {
		RmiResponse response = new RmiResponse();
		Connection connection = DefaultConnection.getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			// Start time, period and repetitions are not selected here, so those fields keep
			// ScheduleObject's defaults; only getSchedule reads period.
			ps = connection.prepareStatement("select schedule_id_c,schedule_name_c,objects_c,mail_c,content_c,kind_c,index_c,pause_c,type_c,unit_c, show_type_c from rp_schedule");
			rs = ps.executeQuery();
			ArrayList list = new ArrayList();
			while(rs.next()) {
				ScheduleObject item=new ScheduleObject();
				item.setScheduleId(rs.getInt("schedule_id_c"));
				item.setScheduleName(rs.getString("schedule_name_c"));
				item.setNodes(rs.getString("objects_c"));
				item.setMails(rs.getString("mail_c"));
				item.setContent(rs.getString("content_c"));
				// getInt and getShort return 0 when the column is SQL NULL.
				item.setDateType(rs.getInt("kind_c"));
				item.setTimeIndex(rs.getInt("index_c"));
				item.setPause(rs.getString("pause_c"));
				item.setReportType(rs.getShort("type_c"));
				item.setResultValueUnit(rs.getString("unit_c"));
				item.setShowType(rs.getInt("show_type_c"));
				list.add(item);
			}
			response.setValue(list);
			return response;
		} catch (SQLException e) {
			_logger.error(e);
			response.setValue(Boolean.FALSE);
			response.setErrorMessage(e.getMessage());
			return response;
		} finally {
			DefaultConnection.closeConnection(connection, ps, rs);
		}  
	}

	public static ScheduleObject getSchedule(int id){
		Connection connection = DefaultConnection.getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		ScheduleObject item=null;
		try {
			ps = connection.prepareStatement("select schedule_name_c,period_c,kind_c,index_c,objects_c,mail_c,content_c,pause_c,type_c,unit_c, show_type_c from rp_schedule where schedule_id_c=?");
			ps.setInt(1, id);
			rs = ps.executeQuery();
			// Only the first matching row is used. With no row, or after an SQLException, the
			// method returns null, so callers must check for it.
			if(rs.next()){
				item=new ScheduleObject();
				item.setScheduleId(id);
				item.setScheduleName(rs.getString("schedule_name_c"));
				item.setNodes(rs.getString("objects_c"));
				item.setMails(rs.getString("mail_c"));
				item.setPeriod(rs.getLong("period_c"));
				item.setContent(rs.getString("content_c"));
				item.setDateType(rs.getInt("kind_c"));
				item.setTimeIndex(rs.getInt("index_c"));
				item.setPause(rs.getString("pause_c"));
				item.setReportType(rs.getShort("type_c"));
				item.setResultValueUnit(rs.getString("unit_c"));
				item.setShowType(rs.getInt("show_type_c"));
			}
		} catch (SQLException e) {
			_logger.error("send trap", e); 
		} finally {
			DefaultConnection.closeConnection(connection, ps, rs);
		} 
		return item;
	}
}
