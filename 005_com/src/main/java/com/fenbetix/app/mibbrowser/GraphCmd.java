/*
 * Command-line poller. main parses options into the static fields, loads the MIB browser config to
 * find a matching agent, and then starts a PollingThread. That thread queries the given OIDs at a
 * fixed interval and writes CSV rows to a file or to stdout. parseOptions must run before anything
 * reads the static fields, and main returns as soon as the thread has started.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.CommandLineArgs;
import com.fenbetix.util.StringSplitter;

import java.util.ArrayList;

public class GraphCmd
{

	private static int port = 161;
	/**
	 * Held in milliseconds. parseOptions reads seconds from -i and multiplies by 1000, so -i 30
	 * gives 30000.
	 */
	private static int interval = 5000;
	private static String outputFile = null;
	private static String ipAddress;
	private static ArrayList oids = new ArrayList();
	private static short snmpAction = -1;
	private static String community = null;
	private static boolean roll = false;
	
	private static boolean parseOptions(String[] args)
	{
		// The second argument lists switches that take no value and the third lists options that
		// take one. A non-numeric -p, -i or -a value throws NumberFormatException out of main.
		CommandLineArgs cmd = new CommandLineArgs(args, "?hr", "ipoca");
		port = Integer.parseInt(cmd.getOptionValue('p', "161"));
		interval = Integer.parseInt(cmd.getOptionValue('i', "5"))*1000;
		outputFile = cmd.getOptionValue('o');
		community = cmd.getOptionValue('c');
		snmpAction = Short.parseShort(cmd.getOptionValue('a', "-1"));
		roll = cmd.isSwitchPresent('r');
		
		String[] argu = cmd.getArguments();

		// At least the agent address and one OID are required. Any OID that fails the check aborts
		// the whole run.
		if(argu.length<2)
		{
			System.err.println("Parameters are not complete.");
			return false;
		}
		ipAddress = argu[0];
		
		for(int i = 1; i<argu.length; i++)
		{
			boolean numericOid = isNumericOid(argu[i]);
			if(!numericOid)
			{
				System.out.println("This OID is not numerical: "+argu[i]);
				return false;
			}
			oids.add(argu[i]);
		}
		
		System.out.println("port:"+port+"; file:"+outputFile+"; ip:"+ipAddress+"; roll:"+roll+"; interval:"+interval/1000);
		return true;
	}
	
	public static void main(String[] args)
	{
		boolean goodParameters = false;
		
		if(args.length==0)
		{
			System.out.println("Usage: graph.bat [-options] IpAddress OID1 OID2 ...");
			System.out.println("Agent's properties (such as community name, SNMPv3 params are specified in the MIB browser's config file)");
			System.out.println();
			System.out.println("options:");
			System.out.println("\t-p port\t\tAgent's port number, default is 161.");
			System.out.println("\t-o fileName\tSave results to this file. If not present, results will be sent to stdout.");
			System.out.println("\t-i interval\tPolling interval, in seconds. Default value is 5.");
			System.out.println("\t-a \t\tSNMP action, 0 for Get, 1 for Get-Next, 2 for Get-Subtree.");
			System.out.println("\t-c community\tIf specified, it overwrites the value in the config file.");
			System.out.println("\t-r \t\tIf present, roll output file daily.");
			System.out.println();
			System.out.println("Examples:");
			System.out.println("graph.bat 192.168.1.1 .1.3.6.1.2.1.1.3.0");
			System.out.println("graph.bat -o d:\\data\\data1.txt -c password1 -i 30 -a 0 192.168.1.1 .1.3.6.1.2.1.1.3.0 .1.3.6.1.2.1.1.7.0");
			return;
		}
		goodParameters = parseOptions(args);
		if(!goodParameters)
		{
			return;
		}
		
		// The config is loaded before AgentGroupManager is asked for the agent list that is
		// searched below.
		MainFrame.loadConfig();
		MainFrame.getConfig();
		AgentProperties[] ags = AgentGroupManager.getInstance().getAgents();
		AgentProperties agent2use = null;
		for(int i = 0; i<ags.length; i++)
		{
			AgentProperties agent = ags[i];
			// The address is compared as text together with the port, so a host name and its IP do
			// not match each other. With no match, a bare agent is created from the address and
			// port.
			if(agent.getIpAddress().equals(ipAddress) && agent.getPort()==port)
			{
				agent2use = agent;
				break;
			}
		}
		if(agent2use==null)
		{
			agent2use = new AgentProperties(ipAddress, port);
		}
		
		if(community!=null)
		{
			// The -c option overrides whatever community the config gave this agent.
			agent2use.setCommunity(community);
		}
		
		try
		{
			SnmpQuery query = new SnmpQuery(snmpAction);
			query.initConnector(agent2use, oids);
			// With no -o file, the writer is told to open stdout instead.
			boolean openStdOut = outputFile==null;
			CsvFileWriter fileWriter = new CsvFileWriter(query, outputFile, openStdOut);
			PollingThread thread = new PollingThread(null, null, query, fileWriter, roll);
			thread.setInterval(interval);
			thread.start();
		}
		catch (Exception e)
		{
			System.err.println(e);
			e.printStackTrace();
		}	
	}
	
	private static boolean isNumericOid(String oid)
	{
		String[] parts = StringSplitter.parse(oid, '.', true, true);
		if(parts.length<2)
		{
			return false;
		}
		for(int i = 0; i<parts.length; i++)
		{
			if(parts[i].length()==0)
			{
				continue;
			}
			try
			{
				Integer.parseInt(parts[i]);
			}
			catch(Exception e)
			{
				return false;
			}
		}
	
		return true;
	}
}
