/*
 * Static SNMP helpers. Two overloads build an SnmpSession from AgentProperties and differ only in
 * where retries and timeout come from and in how an unknown host is logged. getTableOID shortens
 * an OID until the MIB lookup finds a table node. getColumn guards a column index against the
 * table model's column count.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.snmp.Oid;
import com.fenbetix.snmp.MibLoader;
import com.fenbetix.snmp.SnmpSession;
import com.fenbetix.snmp.SnmpTableModel;
import com.fenbetix.snmp.VarBind;
import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.Logger;
import com.fenbetix.util.MibLookup;
import com.fenbetix.util.MibNode;

import java.io.Serializable;
import java.net.UnknownHostException;

public class SnmpHelper implements Serializable{
	
	// -- constants --
	public static boolean _isLicensed = false;
	/**
	 * Seconds; the session builders multiply timeouts by 1000 before setTimeout.
	 */
	public static final int DEFAULT_SNMPSESSION_TIMEOUT = 10;//s
	public static final int DEFAULT_SNMPSESSION_RETRIES = 0;

	/**
	 * tmout is in seconds; null or blank communities fall back to "public", and any exception
	 * inside the try is logged and yields null.
	 */
	public static SnmpSession createSnmpSession(int retries, int tmout, AgentProperties agent) {
		String ipAddress = agent.getIpAddress().trim();
		String readCmm = agent.getReadCommunity();
	    if(readCmm == null || readCmm.trim().length() == 0) {
	        readCmm = "public";
	    }	    
	    String writeCmm = agent.getWriteCommunity();
	    if(writeCmm == null || writeCmm.trim().length() == 0) {
	        writeCmm = "public";
	    }		    
	    int snmpVersion = agent.getVersion();
	    // Versions below 3 are lowered by one (1 becomes 0, 2 becomes 1); 3 is passed unchanged.
	    if(snmpVersion < 3)snmpVersion--;
	    
	    SnmpSession ss = null;
		try {
			ss = new SnmpSession(ipAddress, agent.getPort(), readCmm, writeCmm, snmpVersion);
			ss.setRetries(retries);
			ss.setTimeout(tmout * 1000);
			if(agent.isSnmpV3()){
				// Authentication uses HMAC-SHA-1 unless getAuth is exactly "MD5" (case-sensitive);
				// privacy settings pass through with an empty byte array as the last argument.
				String pvcAlgor = "HMAC-SHA-1";
				if(agent.getAuth().equals("MD5")){
					pvcAlgor = "HMAC-MD5";
				}
				ss.setV3Params(agent.getUser(),pvcAlgor,agent.getAuthPasswd(),
						agent.getPriv(),agent.getPrivPasswd(), agent.getContextName(),new byte[0]);
			}
		} catch( Exception ex ) { 
            Logger.error(ex);  
			return null;
		}
		return ss;
	}
	
	/**
	 * Same steps as the overload above, but retries and the timeout in seconds come from config,
	 * and an UnknownHostException logs only a short message.
	 */
	public static SnmpSession createSnmpSession(MibBrowserConfig config, AgentProperties agent) {
		String ipAddress = agent.getIpAddress().trim();
		String readCmm = agent.getReadCommunity();
	    if(readCmm == null || readCmm.trim().length() == 0) {
	        readCmm = "public";
	    }	    
	    String writeCmm = agent.getWriteCommunity();
	    if(writeCmm == null || writeCmm.trim().length() == 0) {
	        writeCmm = "public";
	    }		    
	    int snmpVersion = agent.getVersion();
	    if(snmpVersion < 3)snmpVersion--;
		
		SnmpSession ss = null;
		try {
			ss = new SnmpSession(ipAddress, agent.getPort(), readCmm, writeCmm, snmpVersion);
			ss.setRetries(config.getSnmpRetries());
			ss.setTimeout(config.getSnmpTimeout() * 1000);
			if(agent.isSnmpV3()){
				String pvcAlgor = "HMAC-SHA-1";
				if(agent.getAuth().equals("MD5")){
					pvcAlgor = "HMAC-MD5";
				}
				ss.setV3Params(agent.getUser(),pvcAlgor,agent.getAuthPasswd(),
						agent.getPriv(),agent.getPrivPasswd(), agent.getContextName(),new byte[0]);
			}
		}catch(UnknownHostException e){
			Logger.error("Host unknown");
			return null;
		} catch( Exception ex ) { 
			Logger.error(ex);
			return null;
		}
		return ss;
	}
	
	/**
	 * Returns null for OIDs shorter than 5 sub-identifiers.
	 */
	public static String getTableOID(Oid oid, boolean useNameWhenPossible) {
        int len = oid.getLength();
        
        if(len < 5) { 
        	return null;
        }
        MibNode node = null;
        // strip trailing sub-identifiers until the OID names a table node
        do {            		
        	// Each pass translates the current OID and drops its last sub-identifier if no table
        	// node matches. For example, a 7-long OID whose 6-long prefix is a table returns that
        	// prefix or its name.
        	String temp = MibLoader.translateOID(oid.toString(), false);            		
        	if(temp == null)
        		break;
        	node = MibLookup.lookupTableNode(temp);
        	if(node != null) {
        		break;
        	}else{
        		oid = oid.suboid(0, oid.getLength() - 1);
        		// Shortening below 5 ends the search with null.
        		if (oid.getLength() < 5){
        			return null;
        		}
        	}
        } while(true);            	
        
        if(!useNameWhenPossible || node == null) {
        	return oid.toString();
        }else{
        	return node.getName().toString();
        }
    }
	
	/**
	 * Shared zero-length result for out-of-range columns, so callers get an empty array instead of
	 * an exception.
	 */
	private static final VarBind[] EMPTY_COLUMNS = new VarBind[0];

	public static VarBind[] getColumn(SnmpTableModel t, int i){
		if(i >= t.getColumnCount()){
			return EMPTY_COLUMNS;
		}else{
			return t.getColumn(i);	
		}
	}
}
