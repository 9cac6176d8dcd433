/*
 * Reads one host's table through ArpScanner.getArpTable on its own thread and puts every MAC-to-IP
 * pair into the scanner's shared map.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.snmp.VarBind;
import com.fenbetix.util.SnmpValueFormatter;

class ArpHostQuery extends Thread
{

	final String ip;
	final String comm;
	final ArpScanner arpScanner;

	ArpHostQuery(ArpScanner arpScanner,String ip,String comm)
	{
		this.arpScanner=arpScanner;
		this.ip=ip;
		this.comm=comm;
	}

	public void run()
	{
		String[] states=RuntimeState.getState();		  
		VarBind[] results=ArpScanner.getArpTable(ip,comm);
		if (states==null && results==null) return;
		for (VarBind vb:results)
		{
			// Passes 4 to getIndexValue and joins the returned numbers with dots; the value is
			// formatted as a physical address and becomes the key.
			String hostIp=ArpScanner.getIpAddress(SwitchPortView.getIndexValue(vb,4));
			String macStr=SnmpValueFormatter.processOctetString(vb.getValue(),"PhysAddress");
			System.out.println("===MAC:"+macStr+"; IP:"+hostIp); 
			arpScanner._mac2Ip.put(macStr,hostIp);
			if (states!=null) break;
		}		
	}

}
