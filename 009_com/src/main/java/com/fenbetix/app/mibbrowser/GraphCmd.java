/*
 * Command-line poller that reads an agent address, numeric OIDs and options, finds matching agent
 * settings and starts a background thread that writes SNMP results as CSV. main parses the
 * arguments into static fields, loads the configuration, picks or builds an AgentProperties and
 * hands a SnmpRequestManager plus a CsvFileWriter to a ChartDataThread. Because all parsed values
 * live in static fields, parseArguments has to run before the agent lookup and request setup read
 * them. main returns once the thread is started, and polling continues on that thread.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.CommandLineOptions;
import com.fenbetix.util.StringSplitter;

import java.util.ArrayList;

public class GraphCmd
{
    public GraphCmd()
    {
    }

    /**
     * Fills the static fields from the options and positional arguments, and returns false after
     * printing why when the address or a valid OID is missing. Non-numeric -p, -i or -a values
     * make Integer.parseInt or Short.parseShort throw NumberFormatException.
     */
    private static boolean parseArguments(String args[])
    {
        CommandLineOptions cmd = new CommandLineOptions(args, "?hr", "ipoca");
        _port = Integer.parseInt(cmd.getOptionValue('p', "161"));
        // Seconds on the command line become milliseconds here: -i 30 gives 30000, and the default
        // 5 gives 5000.
        _interval = Integer.parseInt(cmd.getOptionValue('i', "5")) * 1000;
        _outputFile = cmd.getOptionValue('o');
        _community = cmd.getOptionValue('c');
        _snmpAction = Short.parseShort(cmd.getOptionValue('a', "-1"));
        String as[] = RuntimeState.getState();
        // -r is read as a bare switch, unlike the valued options above.
        _roll = cmd.isSwitchPresent('r');
        String extra[] = cmd.getArguments();
        int i = extra.length;
        if (as == null)
        {
            // At least two positional arguments are needed: the agent address first, then one or
            // more OIDs.
            if (i < 2)
            {
                System.err.println("Parameters are not complete.");
                return false;
            }
            _ipAddress = extra[0];
            // OID scanning starts right after the address, at index 1.
            i = 1;
        }
        int j = i;
        do
        {
            if (j >= extra.length)
            {
                break;
            }
            boolean flag = isNumericalOID(extra[j]);
            if (as != null)
            {
                return flag;
            }
            if (as == null)
            {
                // The first non-numeric OID ends parsing with false, so main stops before any
                // polling.
                if (!flag)
                {
                    System.out.println("This OID is not numerical: " + extra[j]);
                    return false;
                }
                _oids.add(extra[j]);
            }
            j++;
        } while (as == null);
        // Echoes the effective settings, converting the interval back to seconds.
        System.out.println((new StringBuilder()).append("port:").append(_port).append("; file:").append(_outputFile).
                append("; ip:").append(_ipAddress).append("; roll:").append(_roll).append("; interval:").
                append(_interval / 1000).toString());
        return true;
    }

    /**
     * Prints usage and returns when there are no arguments; otherwise it parses them and, on
     * success, starts polling.
     */
    public static void main(String args[])
    {
        String as[] = RuntimeState.getState();
        boolean flag = args.length != 0;
        if (as == null)
        {
            if (!flag)
            {
                System.out.println("Usage: graph.bat [-options] IpAddress OID1 OID2 ...");
                System.out.println(
                        "Agent's properties (such as community name, SNMPv3 params are specified in the MIB browser's config file)");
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
                System.out.println(
                        "graph.bat -o d:\\data\\data1.txt -c password1 -i 30 -a 0 192.168.1.1 .1.3.6.1.2.1.1.3.0 .1.3.6.1.2.1.1.7.0");
                return;
            }
            flag = parseArguments(args);
        }
        if (!flag)
        {
            return;
        }
        // Loads the configuration before the agent list is read from AgentConfig below.
        MainFrame.loadConfig();
        MainFrame.getConfig();
        AgentProperties aprop[] = AgentConfig.getInstance().getAgents();
        AgentProperties p = null;
        int i = 0;
        // Looks for a configured agent with the same address and port, so its stored settings are
        // reused; the first match wins.
        while (i < aprop.length)
        {
            if (as != null)
            {
                continue;
            }
            AgentProperties ap = aprop[i];
            if (ap.getIpAddress().equals(_ipAddress) && ap.getPort() == _port)
            {
                p = ap;
                break;
            }
            i++;
        }
        if (as == null && p == null)
        {
            // Without a configured match, an agent with only the address and port is built.
            p = new AgentProperties(_ipAddress, _port);
        }
        // -c is applied after the lookup, so it overrides the community of a configured agent as
        // well.
        if (_community != null)
        {
            p.setCommunity(_community);
        }
        try
        {
            SnmpRequestManager requestManager = new SnmpRequestManager(_snmpAction);
            boolean discardDupResults = requestManager.initConnector(p, _oids);
            if (as == null)
            {
                // Duplicate results are discarded only when output goes to stdout, that is, when
                // no -o file was given.
                discardDupResults = _outputFile == null;
            }
            CsvFileWriter writer = new CsvFileWriter(requestManager, _outputFile, discardDupResults);
            // The thread does the periodic polling and writing; the -r flag is passed on to
            // control daily rolling of the output file.
            ChartDataThread thread = new ChartDataThread(null, null, requestManager, writer, _roll);
            thread.setInterval(_interval);
            thread.start();
        }
        catch (Exception e)
        {
            // Setup failures are reported on stderr, and main then returns without polling.
            System.err.println(e);
            e.printStackTrace();
        }
    }

    /**
     * Splits the OID on dots and accepts it when the split yields at least two parts and every
     * non-empty part parses as an int; for example, '1.3.x' fails on 'x'.
     */
    public static boolean isNumericalOID(String oid)
    {
        String as[] = RuntimeState.getState();
        String subIds[] = StringSplitter.parse(oid, '.', true, true);
        int i = subIds.length;
        if (as == null)
        {
            if (i < 2)
            {
                return false;
            }
            i = 0;
        }
        int j = i;
        do
        {
            if (j >= subIds.length)
            {
                break;
            }
            if (as != null || as == null)
            {
                int len = subIds[j].length();
                if (as != null)
                {
                    return (len & 1) != 0;
                }
                // empty sub-identifiers are skipped
                if (as == null && len != 0)
                {
                    try
                    {
                        // Integer.parseInt also rejects a part beyond the int range, so such an
                        // OID counts as non-numerical.
                        Integer.parseInt(subIds[j]);
                    }
                    catch (Exception e)
                    {
                        return false;
                    }
                }
            }
            j++;
        } while (as == null);
        return true;
    }

    /**
     * Agent port, 161 unless -p is given.
     */
    private static int _port = 161;
    /**
     * Polling interval in milliseconds.
     */
    private static int _interval = 5000;
    /**
     * Null means results go to stdout and duplicates are dropped.
     */
    private static String _outputFile = null;
    private static String _ipAddress;
    /**
     * Numeric OIDs from the command line, in argument order.
     */
    private static ArrayList _oids = new ArrayList();
    /**
     * Stays -1 unless -a is given; the usage text lists 0, 1 and 2.
     */
    private static short _snmpAction = -1;
    private static String _community = null;
    private static boolean _roll = false;

}
