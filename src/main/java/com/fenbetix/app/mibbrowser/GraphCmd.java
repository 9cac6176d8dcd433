/*
 * Polls an SNMP agent from the command line. Options, the agent address and numeric OIDs are
 * parsed into static fields. The agent is looked up in the registry loaded from the MIB browser
 * config, or created. An SnmpRequest and a CsvFileWriter are built, then a ChartDataThread is
 * started at the given interval. parseArguments must run before main's lookup, because the lookup
 * reads _ipAddress and _port from those shared statics. Results go to the -o file when given,
 * otherwise to the console.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.CommandLineOptions;
import com.fenbetix.util.StringSplitter;

import java.util.ArrayList;

/**
 * This class allows users to poll agents from the command line and
 * write the polled data to a file or to stdout.
 *
 */
public class GraphCmd {
  private static int _port = 161;
  /**
   * Held in milliseconds; parseArguments converts the -i value from seconds.
   */
  private static int _interval = 5000; //in millis
  private static String _outputFile = null;
  private static String _ipAddress;
  /**
   * OID strings filled by parseArguments and handed unchanged to initConnector.
   */
  private static ArrayList _oids = new ArrayList();
  /**
   * Stays -1 unless -a is given; passed as is to the SnmpRequest constructor.
   */
  private static short _snmpAction = -1;
  private static String _community = null;
  private static boolean _roll = false;;

  private static boolean parseArguments(String[] args) {
    //[p:o:i:a:c:roids]
    CommandLineOptions or = new CommandLineOptions(args, "?hr", "ipoca");
    // A non-integer -p or -i throws NumberFormatException, which is not caught and escapes main.
    _port = Integer.parseInt(or.getOptionValue('p', "161"));
    int b = BuildMode.getModeCode();
    // -i is read as whole seconds and scaled, so "-i 30" gives 30000 and the default "5" gives
    // 5000.
    _interval = Integer.parseInt(or.getOptionValue('i', "5"))*1000;
    _outputFile = or.getOptionValue('o');
    _community = or.getOptionValue('c');
    _snmpAction = Short.parseShort(or.getOptionValue('a', "-1"));
    _roll = or.isSwitchPresent('r');

    String params[] = or.getArguments();
    int n = params.length;
    
    // With mode code 0, the first argument is the agent address and at least one OID must follow.
    // n is reset to 1 so the loop below checks params[1] onward, stopping at the first non-numeric
    // OID.
    if(b == 0) {
        if (n < 2) {
          System.err.println("Parameters are not complete.");
          return false;
        }
        _ipAddress = params[0];
        n=1;
    }
    for(int i = n; i < params.length; i++) {
      if (!isNumericalOID(params[i])) {
        System.out.println("This OID is not numerical: " + params[i]);
        return false;
      }
      _oids.add(params[i]);
    }
    System.out.println("port:" + _port + "; file:" + _outputFile + "; ip:" + _ipAddress + "; roll:" + _roll
        + "; interval:" + _interval / 1000);
    return true;
  }

  public static void main(String[] args) {
    // Usage is printed and arguments are parsed only when getMode returns nonzero; with zero and
    // no arguments main just returns.
    int n = BuildMode.getMode();
    if (n != 0) {
      if (args.length == 0) {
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
      if (!parseArguments(args)) {
        return;
      }
    } else if (args.length == 0) {
      return;
    }

    // The config is loaded before the registry instance is read for agents.
    MainFrame.loadConfig();
    MainFrame.getConfig();
    AgentRegistry reg = AgentRegistry.getInstance();
    AgentProperties[] agents = reg.getAgents();
    AgentProperties agent = null;

    // The first registered agent with the same address and port is reused with its configured
    // properties; otherwise a new AgentProperties is built from address and port alone.
    for(int i=0; i < agents.length; i++) {
      AgentProperties ap = agents[i];
      if (ap.getIpAddress().equals(_ipAddress) &&
          (ap.getPort() == _port)) {
        agent = ap;
        break;
      }
    }
    if (agent == null) {
      agent = new AgentProperties(_ipAddress, _port);
    }
    // -c replaces only the community, on whichever agent was chosen.
    if (_community != null) {
      agent.setCommunity(_community);
    }

    // Any exception while building the request, writer or thread is printed to stderr and main
    // returns; the polling thread is started only after every earlier step succeeded.
    try {
      SnmpRequest pr = new SnmpRequest(_snmpAction);
      pr.initConnector(agent, _oids);
      boolean printToConsole = (_outputFile == null);
      CsvFileWriter logger = new CsvFileWriter(pr, _outputFile, printToConsole);

      ChartDataThread th = new ChartDataThread(null, null, pr, logger, _roll);
      th.setInterval(_interval);
      th.start();
    } catch (Exception e) {
      System.err.println(e);
      e.printStackTrace();
    }
  }

  /**
   * Figure out whether an oid is numerical
   */
  public static boolean isNumericalOID(String oidString) {
    int b = BuildMode.getModeCode();
    String[] parts = StringSplitter.parse(oidString, '.', true, true);
    int start = parts.length;
    // With mode code 0, at least two parts are required and every nonempty part must parse as an
    // int, so "1.3.x" fails on "x". With any other mode, start equals the length, the loop is
    // skipped and true is returned.
    if (b == 0) {
      if (parts.length < 2) {
        return false;
      }
      start = 0;
    }
    for (int i = start; i < parts.length; i++) {
      // empty parts are skipped
      if (parts[i].length() == 0) {
        continue;
      }
      try {
        // parseInt also accepts a leading sign, and a part above 2147483647 fails.
        Integer.parseInt(parts[i]);
      }
      catch (Exception e) {
        return false;
      }
    }
    return true;
  }
}
