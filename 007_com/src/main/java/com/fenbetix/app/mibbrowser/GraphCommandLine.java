/*
 * Polls an SNMP agent from the command line and saves the results to a file. With no arguments,
 * main prints usage and stops. Otherwise parseArgs fills the static fields, and
 * MainFrame.loadConfig supplies the agent list; a configured agent with the same address and port
 * is used, or a new AgentProperties is created. An SnmpQuery, a CsvLogWriter and a PollingThread
 * are then wired together and started. The static fields carry the parsed options from parseArgs
 * to main, so parseArgs has to run first.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.Tokenizer;

import java.util.ArrayList;

/**
  * Draw graph from command line.
  * It can draw graph for more than one nodes.
 */
public class GraphCommandLine {

    /**
     * These starting values are overwritten by parseArgs; interval is held in milliseconds.
     */
    private static int port = 161;
    private static int interval = 5000;
    private static String outputFile = null;
    private static String hostAddress;
    private static ArrayList oids = new ArrayList();
    /**
     * -1 matches the fallback string that parseArgs passes for the a option.
     */
    private static short action = -1;
    
    private static String community = null;
    private static boolean rollDaily=false;

    /**
     * Reads the option letters p, i, o, c, a and r, and converts the interval from seconds to
     * milliseconds, so 30 becomes 30000. The remaining arguments must be a host followed by at
     * least one numeric OID. Fewer than two, or an OID such as sysUpTime.0, prints a message and
     * returns false. A non-numeric port or interval makes parseInt throw out of main.
     */
    private static boolean parseArgs(String[] argv) {
        int DEBUG_LEVEL = MainFrame.controlFlag;
        
        com.fenbetix.util.kd cmd = new com.fenbetix.util.kd(argv, "?hr", "ipoca");
        
        port = Integer.parseInt(cmd.a('p', "161"));
        interval = Integer.parseInt(cmd.a('i', "5")) * 1000;
        outputFile = cmd.a('o', "mboutput.txt");
        community = cmd.b('c');
        action = Short.parseShort(cmd.a('a', "-1"));
        rollDaily = cmd.a('r');

        // non markered args
        String[] remainingArgs = cmd.a();
                
        if (remainingArgs.length < 2) {
            System.err.println("Parameters are not complete.");
            return false;
        }
        
        hostAddress = remainingArgs[0];
        for (int i = 1; i < remainingArgs.length; i++) {
            if (!isNumericOid(remainingArgs[i])) {
                System.out.println("This OID is not numerical: " + remainingArgs[i]);
                return false;
            }
            oids.add(remainingArgs[i]);
            
            if (DEBUG_LEVEL != 0) {
                break;
            }
        }

        System.out.println("port:" + port
                          + "; file:" + outputFile
                          + "; ip:" + hostAddress
                          + "; roll:" + rollDaily
                          + "; interval:" + interval/1000
        );
        return true;
    }

    public static void main(String[] argv) {

        if (argv.length == 0) {
            System.out.println("Usage: graph.bat [-options] IpAddress OID1 OID2 ...");
            System.out.println("Agent's properties (such as community name, SNMPv3 params are specified in the MIB browser's config file)");
            System.out.println();
        
            System.out.println("options:");
            System.out.println("\t-p port\t\tAgent's port number, default is 161.");
            System.out.println("\t-o fileName\tSave results to this file. If not present, results will be saved to mboutput.txt.");
            System.out.println("\t-i interval\tPolling interval, in seconds. Default value is 5.");
            System.out.println("\t-a \t\tSNMP action, 0 for Get, 1 for Get-Next, 2 for Get-Subtree.");
            System.out.println("\t-c community\tIf specified, it overwrites the value in the config file.");
            System.out.println("\t-r \t\tIf present, roll output file daily.");
            System.out.println();
            
            System.out.println("Examples:");
            System.out.println("graph.bat 192.168.1.1 .1.3.6.1.2.1.1.3.0");
            System.out.println("graph.bat -o d:\\data\\data1.txt -c password1 - i 30 -a 0 192.168.1.1 .1.3.6.1.2.1.1.3.0 .1.3.6.1.2.1.1.7.0");

            return;
        }        
        
        boolean valid = parseArgs(argv);
        if (!valid) {
            return;
        }
        
        // The configuration has to be loaded before getConfig is read just below.
        MainFrame.loadConfig();

        // use the configured agent with the same address and port, if any
        AgentProperties ap = null;
        AgentProperties[] aps = MainFrame.getConfig().getAgents();
        // Needs an exact text match on the address plus an equal port, and the first match wins; a
        // host name does not match an agent configured by its numeric address.
        for (int i = 0; i < aps.length; i++) {
            AgentProperties ap2 = aps[i];
            if (ap2.getIpAddress().equals(hostAddress) && ap2.getPort() == port) {
                ap = ap2;
                break;
            }
        }

        if (ap == null) {            
            ap = new AgentProperties(hostAddress, port);
        }

        // overwrite community name
        if (community != null) {
            ap.d(community);
        }

        try {
            // query.query runs before the writer and the thread are built; any exception during
            // this setup is printed rather than rethrown, and main then ends without polling.
            SnmpQuery query = new SnmpQuery(action);        
            query.query(ap, oids);
            
            CsvLogWriter writer = new CsvLogWriter(query, outputFile);        
            PollingThread t = new PollingThread(null, null, query,writer,rollDaily);                    
    
            t.setInterval(interval);
            
            t.start();
        
        } catch (Exception e) {
            System.err.println(e);
            e.printStackTrace();
        }
    }
    
    private static boolean isNumericOid(String s) {
        int DEBUG_LEVEL = MainFrame.controlFlag;
        
        String[] aOid = Tokenizer.a(s, '.', true);
        if (aOid.length < 2) {
            return false;
        }
        
        for (int i = 0; i < aOid.length; i++) {
            if (aOid[i].length() != 0) {
                try {
                    Integer.parseInt(aOid[i]);
                } catch (Exception e) {
                    return false;
                }
            }
            if (DEBUG_LEVEL != 0) {
                break;
            }
        }
        
        return true;
    }
        
}
