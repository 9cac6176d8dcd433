/*
 * Command-line poller: it parses an agent address, numeric OIDs and options, looks up that agent
 * in the MIB browser's loaded config or builds a bare target, and then starts a polling thread
 * that writes each result through a CSV log writer. All settings live in static fields filled by
 * parseArguments, so main must call it before building the target. main returns right after
 * starting the thread.
 */
package com.fenbetix.app.mibbrowser;

import java.util.ArrayList;

import com.fenbetix.util.CommandLineParser;
import com.fenbetix.util.SnmpTarget;
import com.fenbetix.util.StringSplitter;

public class GraphCmd {
    /**
     * These defaults hold only until parseArguments runs; intervalMillis is the -i value in
     * seconds times 1000, so -i 30 gives 30000.
     */
    private static int port = 161, intervalMillis = 5000; //milliseconds
    private static String outputFile = null;
    private static String ipAddress;
    /**
     * Numeric OIDs in command-line order, appended by parseArguments and handed to the connector.
     */
    private static ArrayList oids = new ArrayList();
    private static String community = null;
    private static boolean rollDaily = false;

    /**
     * parse command arguments
     * returns true if parameters are complete and all OIDs are numerical, false otherwise
     */
    private static boolean parseArguments(String[] args) {
		CommandLineParser kit = new CommandLineParser(args, "?hr", "ipoc");
		
		String sPort = kit.getOptionValue('p', "161");
		// A non-numeric -p or -i value makes parseInt throw NumberFormatException, which is
		// outside main's try block and ends the program.
		port = Integer.parseInt(sPort);
		String sInterval = kit.getOptionValue('i', "5");
		intervalMillis = Integer.parseInt(sInterval) * 1000;
		outputFile = kit.getOptionValue('o', "mboutput.txt");
		// Stays null when -c is absent, which main takes as keeping the target's own community.
		community = kit.getOptionValue('c');
		rollDaily = kit.isSwitchPresent('r');
		String[] params = kit.getArguments();
		int i = 0;
		//at least an ip address and one OID are required
		if(params.length < 2)
		{
			System.err.println("Parameters are not complete.");
			return false;
		}
		// The first positional argument is the agent address. Every later one must be a numeric
		// OID, and the first one that is not stops parsing with false.
		ipAddress = params[i++];
		for( ; i < params.length; i++)
		{
			String oid = params[i];
			if(!isNumericOid(oid))
			{			
				System.out.println("This OID is not numerical: " + params[i]);  
				return false;
			}
			
			oids.add(oid);
		}
		System.out.println("port:" + port + 
		    "; file:" + outputFile +
		    "; ip:" + ipAddress + 
		    "; roll:" + rollDaily +
		    "; interval:" + (intervalMillis / 1000));
		return true;
    }

    /**
	 * main body
	 */
    public static void main(String[] args) {
		if (args.length == 0)	//show usage
		{	
				System.out.println("Usage: graph.bat [-options] IpAddress OID1 OID2 ...");
				System.out.println("Agent's properties (such as community name, SNMPv3 params are specified in the MIB browser's config file)");
				System.out.println();
				System.out.println("options:");
				System.out.println("\t-p port\t\tAgent's port number, default is 161.");
				System.out.println("\t-o fileName\tSave results to this file. If not present, results will be saved to mboutput.txt.");
				System.out.println("\t-i interval\tPolling interval, in seconds. Default value is 5.");
				System.out.println("\t-c community\tIf specified, it overwrites the value in the config file.");
				System.out.println("\t-r \t\tIf present, roll output file daily.");
				System.out.println();
				System.out.println("Examples:");
				System.out.println("graph.bat 192.168.1.1 .1.3.6.1.2.1.1.3.0");
				System.out.println("graph.bat -o d:\\data\\data1.txt -c password1 - i 30 192.168.1.1 .1.3.6.1.2.1.1.3.0 .1.3.6.1.2.1.1.7.0");
				return;	//show usage only
		}
	
		if(!parseArguments(args))
		{
			return;
		}
		
		MainFrame.loadConfig();
		
		
		SnmpTarget[] agents = MainFrame.getConfig().getAgents();
		SnmpTarget selectedTarget = null;
		for(int i = 0; i < agents.length; i++)
		{
			SnmpTarget target = agents[i];
			if( target.getIpAddress().equals(ipAddress))
				if(target.getPort() == port)
				{
					selectedTarget = target;
					break;
				}
		}
		
		if(selectedTarget == null)
		{
			selectedTarget = new SnmpTarget(ipAddress, port);
		}
		if(community != null)
		{
			selectedTarget.setCommunity(community);
		}
		
		try
		{
			SnmpConnector connector = new SnmpConnector(true);
			connector.initConnector(selectedTarget, oids);
			
			//open output file
			CsvLogWriter logWriter = new CsvLogWriter(connector, outputFile);
			PollingThread2 polling = new PollingThread2(null, null, connector, logWriter, rollDaily);
			polling.setInterval(intervalMillis);
			polling.start();
		}
		catch(Exception exp)
		{
			System.err.println(exp);
			exp.printStackTrace();
		}
    }

	//return true if oid is numerical (do not check whether it is valid), false otherwise
    private static boolean isNumericOid(String oid) {
		String[] split = StringSplitter.parse(oid, '.', true);
		// With fewer than two parts the OID fails at once, and the loop below never runs.
		boolean isNumericOid = split.length >= 2;	//should be at least 2 parts
		
		for(int j = 0; isNumericOid && j < split.length; j++)
		{
			if(split[j].length() == 0)	//accept 1..3 as a valid OID
				continue;
			
			try
			{
				// Any part that Integer.parseInt rejects, including one above 2147483647, makes
				// the OID non-numeric.
				int id = Integer.parseInt(split[j]);
			}
			catch(Exception exp)
			{
				isNumericOid = false;
				break;
			}
		}
		return isNumericOid;
    }
}
