/*
 * Persists received traps to the embedded database and reads them back. Saving writes one fm_trap
 * row, takes its generated id and batch-inserts each varbind into fm_varbind under that id, all in
 * one transaction. Loading selects fm_trap rows by receive-time range, rebuilds a v1 or v2 trap
 * object from each row and its varbinds, and passes it to a c handler. Old rows are purged by
 * receive time. The methods that open their own connection hold x.DB_LOCK for the whole exchange
 * and close the connection in finally. The saveOneRecord overload that takes a Connection leaves
 * locking and closing to its caller.
 */
package com.fenbetix.app.mibbrowser.a;

import com.fenbetix.app.mibbrowser.cq;
import com.fenbetix.app.mibbrowser.lk;
import com.fenbetix.app.mibbrowser.monitor.x;
import com.fenbetix.app.mibbrowser.to;
import com.fenbetix.c.a.ec;
import com.fenbetix.c.a.gb;
import com.fenbetix.c.a.gd;
import com.fenbetix.c.a.ie;
import com.fenbetix.c.a.ke;
import com.fenbetix.c.a.md;
import com.fenbetix.c.a.me;
import com.fenbetix.c.a.ne;
import com.fenbetix.c.a.tc;
import com.fenbetix.util.Logger2;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;

/**
 * Used for insert one row data to fm_trap table.
 *
 */
public class TrapDao
{

    /**
     * Will execute query "trap_id_c={trapId}" to get all varbinds for one trap.
     * @param conn
     * @param trapId
     * @return the varbinds, or null if none were found
     */
    private static md[] getTrapVarBinds(Connection conn, int trapId)
    {
        boolean _s = m.z;
        Statement stmt = null;
        try
        {
            ArrayList varBinds = new ArrayList();
            stmt = conn.createStatement();
            
            // Runs on the caller's connection through its own statement, so a result set the
            // caller is still reading from another statement stays open. Closing this statement in
            // finally also closes rs.
            ResultSet rs = stmt.executeQuery("select * from fm_varbind where trap_id_c = " + trapId);
            
            while(rs.next())
            {
                md varBind = new md();
                varBind.setName(rs.getString("varbind_name_c"));
                // The type code and text stored by saveOneRecord are passed to to.translate to
                // rebuild the value.
                varBind.setValue(to.translate(rs.getInt("varbind_type_c"), rs.getString("varbind_value_c")));
                varBinds.add(varBind);
                if (_s)
                    break;
            }

            // An empty result gives null rather than an empty array, so a trap without stored
            // varbinds gets null varbinds.
            if (!_s)
                if(varBinds.size() <=0)
                {
                    return null;
                }
                else
                {
                	return (md[]) varBinds.toArray(new md[varBinds.size()]);
                }
            
            return null;
        }
        catch(Exception ex)
        {
            // After an error the method also falls through to return null.
            ex.printStackTrace();
            Logger2.error(ex);
        }
        finally
        {
        	DatabaseHelper.closeStatement(stmt);
        }

        return null;
    }
    
    
    public static boolean deleteTrapsRecordBeforeTime(long expireTime)
    {
    	return doDeleteTrapsRecordBeforeTime(expireTime);
    }
    

    
	public static boolean doDeleteTrapsRecordBeforeTime(long expireTime)
	{
		Connection conn = null;
		Statement stmt = null;
		boolean ok = false;
		synchronized (x.DB_LOCK)
		{
			try
			{
				conn = DatabaseHelper.getConnection();
				stmt = conn.createStatement();

				// Strict less-than against receivetime_c, the epoch milliseconds written at save:
				// with expireTime 1000, a row received at 999 is deleted and one received at 1000
				// is kept.
				stmt.executeUpdate("delete from fm_trap where receivetime_c < "
						+ expireTime);
				// ok becomes true whenever the statement ran, even if no row matched.
				ok = true;
			} catch (Exception e)
			{
				Logger2.error(e);
			} finally
			{
				DatabaseHelper.closeStatement(stmt);
				DatabaseHelper.closeConnection(conn);
			}
		}
		return ok;
	}

	public static void importDataToTrapTable(cq trapTable, m timeRange)
	{
		// Wrapping the table model means every trap read in the range is added to it.
		TrapTableHandler trapTableHandler = new TrapTableHandler(trapTable);
		importDataToTrapTable(trapTableHandler, timeRange.getFrom(), timeRange.getTo());
	}
	
    public static void importDataToTrapTable(c trapHandler, long from, long to)
    {
    	boolean _s = m.z;

        synchronized (x.DB_LOCK)
        {

			Connection conn = null;
			Statement stmt = null;
			
        	try
        	{
	            conn = DatabaseHelper.getConnection();
	            stmt = conn.createStatement();

	            // BETWEEN includes both ends: with from 1000 and to 2000, rows received at 1000
	            // and at 2000 are both loaded. There is no ORDER BY, so rows arrive in whatever
	            // order the database returns them.
	            String sql = "select * from fm_trap where  receivetime_c between " + from + " and " + to 
	        		;
	  
	            ResultSet rs = stmt.executeQuery(sql);
	            while (rs.next())
	            {
	            	// Each row has its own try, so a row that fails to parse is logged and skipped
	            	// while the loop goes on, unless m.z is set.
	            	try
	                {
	                	int trapID = rs.getInt("trap_id_c");
		                int trapType = rs.getInt("trap_type_c");
		                long timestamp = rs.getLong("receivetime_c");
		                lk ctr = new lk(null);
		                // The row's receive time becomes the record's time, while timestamp_c
		                // below goes onto the trap itself.
		                ctr.setTime(new Date(timestamp));
		                ctr.setSeverity(rs.getInt("severity_c"));
		                
		                // trap_type_c 1 marks a v1 trap as written by saveOneRecord; any other
		                // value, including 2, takes the v2 branch.
		                if(!_s&&trapType == 1)
		                {
		                    String enterprise = rs.getString("trap_oid_c");
		                    ne snmpv1Trap = new ne(new tc(enterprise));
		                    // generic_c is stored as text, so a non-numeric value throws here and
		                    // the inner catch skips the row.
		                    int generic = Integer.parseInt(rs.getString("generic_c"));
		                    int specific = rs.getInt("specific_c");
		                    // May be null when the trap has no stored varbinds.
		                    md[] varBinds = getTrapVarBinds(conn, trapID);
		                    
		                    //processing snmpv1 trap
		                    snmpv1Trap.setGeneric(generic);
		                    snmpv1Trap.setSpecific(specific);
		                    snmpv1Trap.setIpAddress(rs.getString("ip_addr_c"));
		                    snmpv1Trap.setTimestamp(rs.getInt("timestamp_c"));
		                    snmpv1Trap.setVarBinds(varBinds);
		                    ctr.setIpAddress(snmpv1Trap.getIpAddress().toString());
		                    ctr.setTrap(snmpv1Trap);
		                    
		                    // The handler gets the receive time, not the trap's own timestamp.
		                    trapHandler.handleTrap(ctr, timestamp);
		                   
		                }
		                else
		                {
		                    // For v2 rows, trap_oid_c and timestamp_c were written from the
		                    // snmpTrapOID and sysUpTime at save, and they seed the rebuilt trap
		                    // here.
		                    String enterprise = rs.getString("trap_oid_c");
		                    int timestamp1 = rs.getInt("timestamp_c");
		                    int version = rs.getInt("version_c");
		                    //process snmpv2 trap
		                    me snmpv2Trap = new me(timestamp1, new tc(enterprise));
		                    md[] snmpV2Varbinds = getTrapVarBinds(conn, trapID);
		                    
		                    snmpv2Trap.setVersion(version);
		                    snmpv2Trap.setIpAddress(rs.getString("ip_addr_c"));
		                    snmpv2Trap.setVarBinds(snmpV2Varbinds);
		                    ctr.setIpAddress(snmpv2Trap.getSourceAddress());
		                    ctr.setTrap(snmpv2Trap);
		                    
		                    trapHandler.handleTrap(ctr, timestamp);
		             
		                }
	                }
	            	catch(Exception e)
	            	{
	            		Logger2.error(e);
	            		if (_s) 
	            		{
	            			break;
	            		}
	            	}
	            }
        	}
        	catch(Exception ex)
            {
                Logger2.error(ex);
            } 
			finally
			{
				DatabaseHelper.closeStatement(stmt);
				DatabaseHelper.closeConnection(conn);
			}
        }
        
    }
    
    public static boolean saveOneRecord(lk ctr)
    {
        // Returns false when getting a connection or saving fails. The connection is closed in
        // every case while the lock is still held.
        boolean ok = false;
        synchronized (x.DB_LOCK)
        {
            Connection conn = null;
            try
            {
            	conn  = DatabaseHelper.getConnection();
            	ok = saveOneRecord(conn, ctr);
            }
            catch(Exception ex)
            {
            	Logger2.error(ex);
            }finally
            {
            	DatabaseHelper.closeConnection(conn);
            }
        }
        return ok;
    }
    
    public static boolean saveOneRecord(Connection conn, lk ctr)
    {
        boolean _s = m.z;
        int trapID = -1;
        boolean ok = false;
        boolean isV1Trap = false;
        ie cas_trap = ctr.getTrap();
        // A record without a trap is not saved and gives false.
        if (cas_trap == null) return ok;
        PreparedStatement stmt = null;
        PreparedStatement varbindStmt = null;
        try
        {
            int severity = ctr.getSeverity();
            
        	String sql = "";
            int trapType = 1;
            String version="", enterprise="",generic="",specific="0",trapOID=""; 
            long timestamp = 0;
            long receiveTime = 0;
            // For v1 traps the version column is 0. enterprise_c holds the name gb.translateOID
            // returns for the enterprise OID, or the dotted OID when it returns null, and
            // trap_oid_c keeps the raw OID.
            if(cas_trap instanceof ne||(isV1Trap=(!_s&&cas_trap instanceof ne)))
            {
                ne v1Trap = (ne)cas_trap;
                trapType = 1;
                version = "0";
                timestamp = v1Trap.getTimestamp();
                enterprise = v1Trap.getEnterprise().toString();
                String en_name = gb.translateOID(enterprise, true);
                enterprise = (_s)?en_name :(en_name!=null? en_name:enterprise);
                specific = ""+v1Trap.getSpecific();
                // An empty specific string falls back to "0" so the Long.parseLong below gets a
                // number.
                specific = specific.trim().length()>0? specific : "0";
                generic = ""+v1Trap.getGeneric();
                trapOID = ""+v1Trap.getEnterprise();
            }
            
            cas_trap=(_s)?cas_trap: ctr.getTrap();
            
            // For v2 traps, trap_oid_c gets the snmpTrapOID and timestamp gets sysUpTime.
            // enterprise_c gets the translated name of that same OID, with the same fallback as
            // for v1.
            if(cas_trap instanceof ke||(isV1Trap=(!_s&&cas_trap instanceof ke)))
            {
                ke v2Trap = (ke)cas_trap;
                trapType = 2;
                trapOID = ""+v2Trap.getSnmpTrapOID();//this OID == trapoid;
                timestamp = v2Trap.getSysUpTime();
                enterprise = v2Trap.getSnmpTrapOID().toString();
                String en_name = gb.translateOID(enterprise, true);
                enterprise = (_s)?en_name: (en_name!=null? en_name: enterprise);
                // Only versions 1 and 3 set a value here; for any other version the string keeps
                // its earlier value.
                version = v2Trap.getVersion()==1?"1":version;
                version = v2Trap.getVersion()==3?"3":version;
            }
                    
            	String ip_addr = cq.getIpAddress(cas_trap);
	            // Wall-clock epoch milliseconds at save time; the range import and the purge both
	            // compare against this value.
	            receiveTime = System.currentTimeMillis();
	            StringBuffer statement = new StringBuffer("");
	            statement.append("insert into fm_trap ");
	            statement.append("(trap_oid_c");
	            statement.append(",");
	            statement.append("ip_addr_c");
	            statement.append(",");
	            statement.append("generic_c");
	            statement.append(",");		
	            statement.append("specific_c");
	            statement.append(",");		  
	            statement.append("version_c");
	            statement.append(",");
	            statement.append("enterprise_c");
	            statement.append(",");
	            statement.append("timestamp_c");
	            statement.append(",");
	            statement.append("receivetime_c");
	            statement.append(",");
	            statement.append("trap_type_c");
	            
	            statement.append(",");
	            statement.append("severity_c");
	            // Ten placeholders, bound below in column order from 1 (trap_oid_c) to 10
	            // (severity_c).
	            statement.append(") values (?,?,?,?,?,?,?,?,?,?)");
	            stmt = conn.prepareStatement(statement.toString(), Statement.RETURN_GENERATED_KEYS);
	            stmt.setString(1, trapOID);
	            stmt.setString(2, ip_addr);
	            stmt.setString(3, generic);
	            stmt.setLong(4, Long.parseLong(specific.trim()));
	            // Integer.parseInt throws on an empty or non-numeric version. That exception
	            // reaches the outer catch, which rolls back and returns false.
	            stmt.setInt(5, Integer.parseInt(version));
	            stmt.setString(6, enterprise);
	            stmt.setLong(7, timestamp);
	            stmt.setLong(8, receiveTime);
	            stmt.setInt(9, trapType);
	            stmt.setInt(10, severity);
	            // Auto-commit is turned off before the insert, so the trap row and its varbinds
	            // commit together at conn.commit or roll back together.
	            conn.setAutoCommit(false);
                
	            stmt.execute();
	            // The generated key is the new fm_trap row's id, which is used below as trap_id_c
	            // for each varbind.
	            ResultSet rs = stmt.getGeneratedKeys();
	            trapID = -1;
	            boolean bf=rs.next();
	            if(_s||bf)
	            {
	            	//get trap_id
	            	trapID = rs.getInt(1);
	            }
	           
                
	            // With m.z false, varbinds are stored only when a positive id came back.
	            if(_s||trapID > 0)
	            {
	                md[] varBinds = cas_trap.getVarBinds();
	                ec value = null;
	                String strValue = "";
	                int type = -1;
	              
	                // A trap with no varbinds gets no varbind statement, but its trap row is still
	                // committed.
	                if (varBinds.length >= 1) 
	                {
	                    varbindStmt = conn.prepareStatement("insert into fm_varbind (varbind_name_c,varbind_type_c,varbind_value_c,trap_id_c) values (?,?,?,?)");
	                	//save varBinds.
		                for(int i=0; i<varBinds.length; i++)
		                { 
		                	
		                    tc name = varBinds[i].getName();
		                    value = varBinds[i].getValue();
		                    if (!_s)
		                    {
			                    type = value.getType();
			                    //TimeTicks (type 67) keeps a long value.
			                    if(67 == type )
			                    {
			                    	try
			                    	{
			                    		long longValue = ((gd)value).getValue();
			                    		strValue = "" + longValue;
			                    	}
			                    	catch(Exception ex)
			                    	{
			                    		ex.printStackTrace();
			                    	}
			                    }
			                    else 
			                    {
			                    	strValue = value.toString();
			                    }
		                    }
		                    else
		                    {
		                    	strValue = value.toString();
		                    }
		                    
		                    varbindStmt.setString(1, name.toString());
		                    // type stays -1 when m.z is set, because getType is then not called.
		                    varbindStmt.setInt(2, type);
		                    varbindStmt.setString(3, strValue);
		                    varbindStmt.setInt(4, trapID);
		                    varbindStmt.addBatch();
		                    
		                }
		                // All varbinds go to the database in one batch after the loop.
		                varbindStmt.executeBatch();
	                }
	                      
	            }
	            
	            conn.commit();
	            ok = true;
	          
	            return ok;
	       }
	        catch(Exception ex)
	        {
	        	// Any failure rolls back the uncommitted trap row and varbinds, and the method
	        	// returns false.
	        	DatabaseHelper.rollabackConnection(conn);
	            Logger2.error(ex);
	        }
			finally
			{
				// Only the statements are closed; the connection belongs to the caller.
				DatabaseHelper.closeStatement(stmt);
				DatabaseHelper.closeStatement(varbindStmt);
			}
			
        	return false;
    }
}
