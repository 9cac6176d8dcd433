package com.fenbetix.app.mibbrowser;

import com.fenbetix.snmp.SnmpPdu;
import com.fenbetix.snmp.UsmUser;
import com.fenbetix.snmp.VarBind;
import com.fenbetix.util.CommandLineOptions;

/**
 * Base of the SNMP command-line tools (snmpwalk): reads the agent and SNMPv3 options, the agent
 * address and the OIDs, and prints the variable bindings of a response.
 * <p>
 * Options: -v version (1, 2c or 3), -c community, -p port, -u user, -a authentication protocol (MD5, SHA, SHA-224, SHA-256, SHA-384, SHA-512), -A
 * authentication password, -x privacy protocol (DES, AES, AES192, AES256, 3DES), -X privacy
 * password, -n context name; -h or -? prints the usage.
 */
public abstract class SnmpCommand {
  protected String _host;
  protected int _port = 161;
  protected String _community = "public";
  /** 0 for SNMPv1, 1 for SNMPv2c, 3 for SNMPv3 */
  protected int _version = 0;
  protected boolean _isSnmpV3 = false;
  protected String _user;
  protected String _authProtocol = "";
  protected String _authPassword = "";
  protected int _privProtocol = 0;
  protected String _privPassword = "";
  protected String _context = "";
  protected String[] _oids;

  /**
   * Shows two example command lines.
   */
  protected abstract void printExample(String cmd);

  /**
   * @return the parser of this tool's switches
   */
  protected abstract CommandLineOptions newParseArgumentsInstance(String[] args);

  /**
   * Reads the options; the first argument is the agent, the rest are OIDs. Prints the usage and
   * exits when help is asked for or the agent or OID is missing.
   */
  protected void parseOptions(String[] args, String cmd) {
    CommandLineOptions options = newParseArgumentsInstance(args);
    if (args.length == 0 || options.isSwitchPresent('?') || options.isSwitchPresent('h')) {
      usage(cmd);
      System.exit(0);
    }
    try {
      _version = toVersion(options.getOptionValue('v', "1"));
      _isSnmpV3 = _version == 3;
      _community = options.getOptionValue('c', _community);
      _port = Integer.parseInt(options.getOptionValue('p', "" + _port));
    } catch (NumberFormatException e) {
      System.out.println("Invalid number: " + e.getMessage());
      usage(cmd);
      System.exit(1);
    }
    _user = options.getOptionValue('u', "");
    _authProtocol = toAuthProtocol(options.getOptionValue('a', "MD5"));
    _authPassword = options.getOptionValue('A', "");
    _privProtocol = UsmUser.getPriv(options.getOptionValue('x', "DES"));
    _privPassword = options.getOptionValue('X', "");
    _context = options.getOptionValue('n', "");

    String[] params = options.getArguments();
    if (params.length < 2) {
      System.out.println("Agent address and OID are required.");
      usage(cmd);
      System.exit(1);
    }
    _host = params[0];
    _oids = new String[params.length - 1];
    System.arraycopy(params, 1, _oids, 0, _oids.length);
  }

  /**
   * @return 0, 1 or 3 for "1", "2c" and "3"
   */
  private static int toVersion(String v) {
    if (v.equals("1")) {
      return 0;
    }
    if (v.equalsIgnoreCase("2c") || v.equals("2")) {
      return 1;
    }
    if (v.equals("3")) {
      return 3;
    }
    throw new NumberFormatException("version " + v);
  }

  /**
   * @return the protocol name the SNMPv3 user takes: MD5 gives HMAC-MD5, SHA gives HMAC-SHA-1
   */
  private static String toAuthProtocol(String a) {
    if (a.equalsIgnoreCase("MD5") || a.equalsIgnoreCase("HMAC-MD5")) {
      return "HMAC-MD5";
    }
    if (a.equalsIgnoreCase("SHA") || a.equalsIgnoreCase("SHA-1") || a.equalsIgnoreCase("SHA1")
        || a.equalsIgnoreCase("HMAC-SHA-1")) {
      return "HMAC-SHA-1";
    }
    return a.toUpperCase();
  }

  protected void usage(String cmd) {
    System.out.println("Usage: " + cmd + " [options] agent OID");
    System.out.println();
    System.out.println("options:");
    System.out.println("\t-v 1|2c|3\tSNMP version, default is 1.");
    System.out.println("\t-c community\tCommunity, default is public.");
    System.out.println("\t-p port\t\tAgent's port number, default is 161.");
    System.out.println("\t-u user\t\tSNMPv3 user name.");
    System.out.println("\t-a MD5|SHA\tSNMPv3 authentication protocol.");
    System.out.println("\t-A password\tSNMPv3 authentication password.");
    System.out.println("\t-x DES|AES\tSNMPv3 privacy protocol.");
    System.out.println("\t-X password\tSNMPv3 privacy password.");
    System.out.println("\t-n context\tSNMPv3 context name.");
    System.out.println("\t-h\t\tThis help.");
    System.out.println();
    System.out.println("Examples:");
    printExample(cmd);
  }

  /**
   * Prints each variable binding of the response on one line: OID = type: value.
   */
  protected void print(SnmpPdu pdu) {
    VarBind[] vbs = pdu.getVarBinds();
    for (int i = 0; i < vbs.length; i++) {
      VarBind vb = vbs[i];
      System.out.println(vb.getName() + " = " + vb.getValue().getTypeString() + ": " + vb.getValue());
    }
  }
}
