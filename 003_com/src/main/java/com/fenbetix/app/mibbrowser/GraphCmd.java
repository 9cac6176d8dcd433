/*
 * Command-line poller that samples SNMP values from one agent at a fixed interval and sends them
 * through a CsvFileWriter to a file or stdout. main first prints a notice and calls
 * System.exit(0). The steps after that parse the options into static fields, load the config, and
 * look up the agent in AgentRegistry by address and port. They then give the agent and the OID
 * list to a ChartConnector, wrap it in a CsvFileWriter and a ChartUpdater, and start the updater.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.CommandLineOptions;
import com.fenbetix.util.StringSplitter;

import java.util.ArrayList;

public class GraphCmd
{
    /**
     * parseArguments fills these fields and main reads them, and the defaults stay when an option
     * is absent.
     */
    private static int _port = 161;
    /**
     * The polling interval is kept in milliseconds, while -i is given in seconds, so -i 30 stores
     * 30000.
     */
    private static int _interval = 5*1000;
    private static String _outputFile = null;
    private static String _ipAddress;
    /**
     * Holds the numerical OIDs that follow the IP address among the positional arguments, in the
     * order given.
     */
    private static ArrayList _oids = new ArrayList();
    /**
     * Passed to ChartConnector. The usage text lists 0 for Get, 1 for Get-Next and 2 for
     * Get-Subtree, and -1 is kept when -a is absent.
     */
    private static short _snmpAction = -1;
    private static String _community = null;
    private static boolean _roll = false;

    private static boolean parseArguments(String[] args)
    {
        CommandLineOptions options = new CommandLineOptions(args, "?hr", "ipoca");

        // parseInt and parseShort throw NumberFormatException on non-numeric option text, and
        // nothing in this method catches it.
        _port = Integer.parseInt(options.getOptionValue('p', "161"));
        _interval = Integer.parseInt(options.getOptionValue('i', "5"))*1000;
        _outputFile = options.getOptionValue('o');
        _community = options.getOptionValue('c');
        _snmpAction = Short.parseShort(options.getOptionValue('a', "-1"));
        _roll = options.isSwitchPresent('r');

        String[] params = options.getArguments();
        // At least an IP address and one OID are needed, so an address given alone is rejected.
        if(params.length < 2)
        {
            System.err.println("Parameters are not complete.");
            return false;
        }

        _ipAddress = params[0];

        // Returns false at the first OID that fails isNumericalOID, and any earlier OIDs stay
        // added.
        for(int i=1; i<params.length; i++)
        {
            if(!isNumericalOID(params[i]))
            {
                System.out.println("This OID is not numerical: " + params[i]);
                return false;
            }
            _oids.add(params[i]);
        }
        
        System.out.println("port:" + _port + "; file:" + _outputFile + "; ip:" + _ipAddress + "; roll:" + _roll + "; interval:" + _interval/1000);

        return true;
    }

    public static void main(String[] args)
    {
        System.out.println("This tool is not available in personal edition.");
        System.exit(0);

        if(args.length == 0)
        {
            System.out.println("Usage: " + "graph.bat" + " [-options] IpAddress OID1 OID2 ...");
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

        boolean ok = parseArguments(args);
        if(!ok) return;

        // The config is loaded before AgentRegistry is queried. Per the usage text, community and
        // SNMPv3 settings come from the config file.
        MainFrame.loadConfig();
        MainFrame.getConfig();
        AgentProperties agentProperties = null;
        AgentProperties[] agents = AgentRegistry.getInstance().getAgents();
        // Uses the first registered agent with an equal address string and the same port. If there
        // is none, a new AgentProperties for that address and port is built.
        for(int i=0; i<agents.length; i++)
        {
            AgentProperties agent = agents[i];
            if(agent.getIpAddress().equals(_ipAddress)&&
                    agent.getPort()==_port)
            {
                agentProperties = agent;
                break;
            }
        }

        if(agentProperties == null)
            agentProperties = new AgentProperties(_ipAddress, _port);

        // -c replaces the community on whichever agent was chosen.
        if(_community != null)
            agentProperties.setCommunity(_community);
        try
        {
            ChartConnector connector = new ChartConnector(_snmpAction);
            connector.initConnector(agentProperties, _oids);

            boolean writeToStdout = (_outputFile==null);
            CsvFileWriter fileWriter = new CsvFileWriter(connector, _outputFile,
                    writeToStdout);

            ChartUpdater updater = new ChartUpdater(null, null, connector,
                    fileWriter, _roll);
            updater.setInterval(_interval);
            updater.start();
        }
        catch(Exception e)
        {
            System.err.println(e);
            e.printStackTrace();
        }
    }

    /**
     * Splits on dots and needs at least two nodes. Empty nodes are skipped, and every other node
     * must parse as an int, so "1.3.6" passes while "1.3.abc", or a node beyond int range, fails.
     */
    public static boolean isNumericalOID(String oid)
    {
        String[] nodes = StringSplitter.parse(oid, '.', true, true);
        if(nodes.length < 2) return false;

        for(int j=0; j<nodes.length; j++)
        {
            int len = nodes[j].length();
            if(len==0) continue;
            try
            {
                Integer.parseInt(nodes[j]);
            }
            catch(Exception ex)
            {
                return false;
            }
        }

        return true;
    }
}
