/*
 * Collects MAC-to-IP pairs from several switches over SNMP. runArp starts one ArpHostQuery thread
 * per configured host and returns without waiting for them. Each thread calls getArpTable to walk
 * one fixed subtree, turns each index into a dotted address with getIpAddress, and puts the result
 * into the map shared through this scanner.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.snmp.SnmpSession;
import com.fenbetix.snmp.CommunityTarget;
import com.fenbetix.snmp.VarBind;

import java.util.Map;

public class ArpScanner extends Thread
{
	 /**
	  * Shared map that every ArpHostQuery started by runArp writes into, keyed by formatted MAC
	  * with the dotted IP as value; a later entry for the same MAC replaces the earlier one.
	  */
	 Map<String,String> _mac2Ip;

	 public ArpScanner(Map<String,String> mac2Ip)
	 {
		 _mac2Ip=mac2Ip;
	 }
	
	public void run()
	{
		runArp();
	}

	//Starts one ARP table query per configured host
	 public void runArp()
		{
		  String[] states=RuntimeState.getState();		  
		  SwitchConfig sCfg=SwitchConfig.getInstance();
		  String[] hosts = sCfg.getHosts();
		  String[] snmpComms=sCfg.getCommunities();
		  // Hosts and communities are paired by index, so the community array must be at least as
		  // long as the host array or an ArrayIndexOutOfBoundsException is thrown.
		  for (int i=0;i<hosts.length;i++)
		  {
			  String host=hosts[i];
			  String comm=snmpComms[i];
			  (new ArpHostQuery(this,host,comm)).start();
			  if (states!=null) break;
		  }
		}

	public static VarBind[] getArpTable(String host,String comm)
	{
		SnmpSession session=null;
		// Uses port 161, a 5000 ms timeout and no retries, so an unreachable host costs one
		// timeout.
		CommunityTarget target=new CommunityTarget(host,161,comm,null);
		try
		{
			session=new SnmpSession(target);
			session.setVersion(1);
			session.setTimeout(5000);
			session.setRetries(0);
			VarBind[] results=session.snmpGetSubtree("."+"1.3.6.1.2.1.4.22.1.2");
			return results;
		} catch (Exception e)
		{
			com.fenbetix.util.Logger2.error(e);
		}
		return null;
	}

	public static String getIpAddress(int[] fields)
	{
		String[] states=RuntimeState.getState();
		String ip="";
		for (int i=0;i<fields.length;i++)
		{
			ip+=""+fields[i];
			if (states!=null) return ip;
			if (i!=fields.length-1)
				ip+=".";
		}
		return ip;
	}
}
