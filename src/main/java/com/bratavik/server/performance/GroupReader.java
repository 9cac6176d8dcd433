/*
 * Reads monitoring groups from the PM_GROUP table in several shapes: groups with their scheduled
 * monitors, plain groups, name-to-id and id-to-name maps, and a single group by id. Each method
 * prepares its statement on the caller's connection and closes only the statement in finally. The
 * connection itself is left open for the caller. Any SQLException is rethrown as a new one whose
 * message starts with "Read pm_group". When ExecutorHelper.stopAfterFirst is set, the list and map
 * readers stop after the first row.
 */
package com.bratavik.server.performance;

import com.bratavik.common.performance.Group;
import com.bratavik.common.performance.TargetFactory;
import com.bratavik.server.util.DefaultConnection;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupReader {
	/**
	 * The private constructor leaves only the static methods for use.
	 */
	private GroupReader() {
	}

	/**
	 * Builds a Group for each row by loading its schedule through MonitorReader.getScheduleList on
	 * the same connection. Groups with no scheduled monitors are left out, so the list can be
	 * shorter than the table.
	 */
	public static List getGroupMonitorList(Connection con)throws SQLException {
		final boolean stopAfterFirst = ExecutorHelper.stopAfterFirst;
    
		PreparedStatement gid_stmt = null;
		List groups = new ArrayList();
        try{			
			gid_stmt = con.prepareStatement("SELECT GROUP_ID_C, GROUP_NAME_C " + " FROM PM_GROUP");
			ResultSet gid_rs = gid_stmt.executeQuery();
			
			loop:	while (gid_rs.next()) {
						long groupId = gid_rs.getLong(1);
						List monitorIds = MonitorReader.getScheduleList(con, groupId);
						if (monitorIds.size() > 0) {
							Group psts = TargetFactory.getGroup(groupId, gid_rs.getString(2));
							psts.addAllMonitors(monitorIds);
							groups.add(psts);
						}
						
						if(stopAfterFirst) break loop;
					}
		}catch(SQLException e){
			// The original exception's toString is folded into the message of the new exception.
			throw new SQLException("Read pm_group " + e.toString());
		}finally {
		    DefaultConnection.closeStatement(gid_stmt);	 
		}
		
		return groups;	
	}	
	
	public static Map getGroupNameToId(Connection con)throws SQLException{		
		final boolean stopAfterFirst = ExecutorHelper.stopAfterFirst;
        
		PreparedStatement gid_stmt = null;
        Map hosts = new HashMap();
        try{
			gid_stmt = con.prepareStatement("SELECT GROUP_NAME_C, GROUP_ID_C " + "FROM PM_GROUP ");
			ResultSet gid_rs = gid_stmt.executeQuery();						 
		    
			loop:	while (gid_rs.next()) {
						// Keys are group names and values are ids as the driver returns them; if
						// two rows share a name, the later row wins.
						hosts.put(gid_rs.getString(1), gid_rs.getObject(2));
						if(stopAfterFirst) break loop;
					}
		    					
        }catch(SQLException  e){
            throw new SQLException("Read pm_group " + e.toString());            
        }finally {
            DefaultConnection.closeStatement(gid_stmt);
        }		
		return hosts;
	}	

	public static List getGroupList(Connection con) throws SQLException {
        final boolean stopAfterFirst = ExecutorHelper.stopAfterFirst;
        
		PreparedStatement gid_stmt = null;
		List groups = new ArrayList();
        try{			
            gid_stmt = con.prepareStatement("SELECT GROUP_ID_C, GROUP_NAME_C " + "FROM PM_GROUP ");
            ResultSet gid_rs = gid_stmt.executeQuery();
            
            loop:	while (gid_rs.next()) {        
						// The id is read as a string and parsed, so a non-numeric value throws
						// NumberFormatException, which the SQLException handler does not catch.
						groups.add(TargetFactory.getGroup(Long.parseLong(gid_rs.getString(1)),gid_rs.getString(2)));        
						if(stopAfterFirst) break loop;
					}
        }catch(SQLException e){
            throw new SQLException("Read pm_group " + e.toString());
        }finally {
            DefaultConnection.closeStatement(gid_stmt);
        }       
        
        return groups;
    }
	
	public static Map getGroupIdToName(Connection con)throws SQLException{		
        final boolean stopAfterFirst = ExecutorHelper.stopAfterFirst;
        
		PreparedStatement gid_stmt = null;
        Map hosts = new HashMap();
        try{
            gid_stmt = con.prepareStatement("SELECT GROUP_ID_C, GROUP_NAME_C " + "FROM PM_GROUP ");
            ResultSet gid_rs = gid_stmt.executeQuery();                
            
			loop:	while (gid_rs.next()) {
						// The id object's text is converted to a Long key, so callers must look up
						// with Long values.
						hosts.put(Long.valueOf(gid_rs.getObject(1).toString()), gid_rs.getString(2));
						if(stopAfterFirst) break loop;
					}
        }catch(SQLException e){
            throw new SQLException("Read pm_group " + e.toString());
        }finally {
            DefaultConnection.closeStatement(gid_stmt);   
        }       
        return hosts;
    }	
	
	
	/**
	 * Returns null when no row has the given id; otherwise it returns a new Group with the id and
	 * name set through setters.
	 */
	public static Group getGroupById(Connection con, long groupId)throws SQLException {
		PreparedStatement gid_stmt = null;
		Group g = null;
		try{			
			gid_stmt = con.prepareStatement("SELECT GROUP_NAME_C " + "FROM PM_GROUP WHERE GROUP_ID_C=?");
			gid_stmt.setLong(1, groupId);
			ResultSet gid_rs = gid_stmt.executeQuery();
			if (gid_rs.next()) {
				g = TargetFactory.getGroup();
				g.setGroupId(groupId);
				g.setGroupName(gid_rs.getString(1));
			}
		}catch(SQLException e){
			throw new SQLException("Read pm_group " + e.toString());
		}finally {
		    DefaultConnection.closeStatement(gid_stmt);
		}
		return g;
	}
}
