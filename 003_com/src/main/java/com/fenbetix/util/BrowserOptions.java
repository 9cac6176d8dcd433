/*
 * Parses the browser's command-line arguments into static fields that the getters expose
 * afterwards, so getOptions must run before any getter reflects user input. A single argument is
 * matched against help tokens and -w before any parsing. Otherwise GNU Getopt walks the arguments,
 * and each case either validates and stores its value or prints a message and returns false. After
 * the loop a host name is required unless a session file was given, and only then is the success
 * flag set. All state is static and shared by every caller, and fields not reset at the start of a
 * call keep values from earlier calls.
 */
package com.fenbetix.util;

import gnu.getopt.Getopt;
import gnu.getopt.LongOpt;

import java.io.File;

public class BrowserOptions
{
  /**
   * Set to true only on the two success paths of getOptions; a failed parse leaves it as it was.
   */
  private static boolean _hasOptions = false;
  private static String _hostNameOption = null;
  /**
   * These initial values apply when the matching option is absent: community public, OID .1.3,
   * port 161, version 2.
   */
  private static String _communityOption = "public";
  private static String _oidOption = ".1.3";
  private static String _actionOption = null;
  private static int _portOption = 161;
  private static int _versionOption = 2;
  /**
   * Holds the -f argument and is returned by getFileName.
   */
  private static String _cvsFileName = null;
  private static String _sessionFileName = null;
  /**
   * Set only by a lone -w argument.
   */
  private static boolean _openWatchTab = false;

  public static String getFileName()
  {
    return _cvsFileName;
  }

  public static String getSessionFileName() {
    return _sessionFileName;
  }

  public static boolean isOpenWatchTab() {
    return _openWatchTab;
  }

  public static String getAction() {
    return _actionOption;
  }

  public static String getOID() {
    return _oidOption;
  }

  public static String getCommunity() {
    return _communityOption;
  }

  public static String getHost() {
    return _hostNameOption;
  }

  public static int getVersion() {
    return _versionOption;
  }

  public static int getPort() {
    return _portOption;
  }

  public static boolean isOptions() {
    return _hasOptions;
  }

  /**
   * Returns true when the arguments were accepted and stored. Every rejection prints a reason, and
   * all but the missing-session-file case also print the usage text.
   */
  public static boolean getOptions(String[] args) {
    int[] flags = MibBrowserUtil.getStateFlags();
    // Host and action are reset to empty on each call, so the trim after the loop never sees null;
    // the other fields are not reset and keep earlier values.
    _hostNameOption = "";
    _actionOption = "";
    int length = args.length;

    if (flags != null) {
      // With exactly one argument, only help tokens and -w are accepted, and anything else, such
      // as a lone host name, is reported as invalid. A lone -h is therefore treated as help, not
      // as a host option missing its value.
      if (length == 1) {
        boolean isHelp = args[0].trim().equals("-h") ||
            args[0].trim().equals("-help") ||
            args[0].trim().equals("--help") ||
            args[0].trim().equals("/?") ||
            args[0].trim().equals("-?");
        if (isHelp) {
          usage();
          return false;
        }
        if (args[0].trim().equals("-w")) {
          _openWatchTab = true;
          _hasOptions = true;
          return true;
        }
        showOptionErrorInfo("The option " + args[0] + " is not valid");
        usage();
        return false;
      }
      // Sizes the long option table to its single entry, the help option.
      length = 1;
    }

    LongOpt[] longOpts = new LongOpt[length];
    longOpts[0] = new LongOpt("help", 0, null, 101);
    // Letters followed by ':' take a value. The leading '-' makes Getopt return non-option words
    // as code 1, which reaches the default case.
    Getopt getopt = new Getopt("mibbrowser", args, "-:h:p:v:c:o:a:f:s:", longOpts);
    // Stops Getopt from printing its own messages so that the cases below report errors instead.
    getopt.setOpterr(false);

    int option;
    while ((option = getopt.getopt()) != -1)
    {
      // without state flags only the first option code decides the result
      if (flags == null) {
        return (option & 1) != 0;
      }

      // Case labels are character codes: 99 c, 111 o, 112 p, 118 v, 104 h, 97 a, 102 f and 115 s,
      // while 101 is the value given to the --help long option.
      switch (option)
      {
      // Reports an option given without its value; getOptopt supplies the letter of that option.
      case 58:
        showOptionErrorInfo("Value is required for option '" + (char)getopt.getOptopt() + "'.");
        usage();
        return false;
      case 63:
        showOptionErrorInfo("The option '" + (char)getopt.getOptopt() + "' is invalid.");
        usage();
        return false;
      case 99:
        String community = getopt.getOptarg();
        if (!isValidArg(community)) {
          showOptionErrorInfo("please input a valid argument for option 'c'");
          usage();
          return false;
        }
        _communityOption = community;
        break;
      case 111:
        String oid = getopt.getOptarg();
        if (!isValidArg(oid)) {
          showOptionErrorInfo("please input a valid argument for option 'o'");
          usage();
          return false;
        }
        _oidOption = oid;
        break;
      case 112:
        String portArg = getopt.getOptarg();
        if (!isValidArg(portArg)) {
          showOptionErrorInfo("please input a valid argument for option 'p'");
          usage();
          return false;
        }
        int port;
        try {
          port = Integer.parseInt(portArg);
        }
        catch (NumberFormatException e) {
          showOptionErrorInfo("The argumen of option 'p' must be an integer");
          usage();
          return false;
        }
        // The field is written before the range check, so a value like 70000 stays in _portOption
        // even though false is returned.
        _portOption = port;
        if (_portOption < 1 || _portOption > 65535) {
          showOptionErrorInfo("The value of option 'p' must be an integer between 1 and 65535.");
          usage();
          return false;
        }
        break;
      case 118:
        String versionArg = getopt.getOptarg();
        if (!isValidArg(versionArg)) {
          showOptionErrorInfo("please input a valid argument for option 'v'");
          usage();
          return false;
        }
        int version;
        try {
          version = Integer.parseInt(versionArg);
        }
        catch (NumberFormatException e) {
          showOptionErrorInfo("The argumen of option 'v' must be an integer");
          usage();
          return false;
        }
        // As with the port, a parsed version such as 4 is stored before it is rejected.
        _versionOption = version;
        if (_versionOption < 1 || _versionOption > 3) {
          showOptionErrorInfo("The value of option 'v' must be an integer between 1 and 3.");
          usage();
          return false;
        }
        break;
      case 104:
        String host = getopt.getOptarg();
        if (!isValidArg(host)) {
          showOptionErrorInfo("please input a valid argument for option 'h'");
          usage();
          return false;
        }
        _hostNameOption = host;
        break;
      case 97:
        String action = getopt.getOptarg();
        if (!isValidArg(action)) {
          showOptionErrorInfo("Please input a valid argument for option 'a'");
          usage();
          return false;
        }
        // Only the comparison ignores case; the value is stored as typed, so GetTable passes and
        // is kept as GetTable.
        String lowerAction = action.toLowerCase();
        if (!lowerAction.equals("get") &&
            !lowerAction.equals("getnext") &&
            !lowerAction.equals("getsubtree") &&
            !lowerAction.equals("walk") &&
            !lowerAction.equals("gettable")) {
          showOptionErrorInfo("The allowed values for option 'a' are:\n1. get 2. getnext 3. getsubtree 4. walk 5. gettable");
          usage();
          return false;
        }
        _actionOption = action;
        break;
      case 102:
        String fileName = getopt.getOptarg();
        if (!isValidArg(fileName)) {
          showOptionErrorInfo("Please input a valid argument for option 'f'");
          usage();
          return false;
        }
        _cvsFileName = fileName;
        break;
      case 101:
        usage();
        return false;
      case 115:
        String sessionFile = getopt.getOptarg();
        if (!isValidArg(sessionFile)) {
          showOptionErrorInfo("Please input a valid argument for option 's'");
          usage();
          return false;
        }
        // The file must exist at parse time. Unlike the other errors, this one returns without
        // printing the usage text.
        File file = new File(sessionFile);
        if (!file.exists()) {
          showOptionErrorInfo("Session file does not exist: " + sessionFile);
          return false;
        }
        _sessionFileName = sessionFile;
        break;
      default:
        showOptionErrorInfo("Option is invalid, please check your input.");
        usage();
        return false;
      }
    }

    // Because of the trim, a host made only of spaces counts as missing. For example, -s
    // session1.xml with no -h passes because the session file is set, while a call with no
    // arguments reaches this check with an empty host and a null session file and fails.
    int hostLength = _hostNameOption.trim().length();
    if (flags == null) {
      return (hostLength & 1) != 0;
    }
    // a host name is required unless a session file is opened
    if (hostLength < 1 && _sessionFileName == null) {
      showOptionErrorInfo("Please add the option '-h' <hostname>");
      usage();
      return false;
    }
    _hasOptions = true;
    return true;
  }

  // an option argument must not itself look like an option
  private static boolean isValidArg(String arg) {
    int[] flags = MibBrowserUtil.getStateFlags();
    boolean startsWith = arg.startsWith("-");
    if (flags != null) {
      startsWith = !startsWith;
    }
    return startsWith;
  }

  /**
   * Prints to standard output, followed by a blank line.
   */
  private static void showOptionErrorInfo(String message)
  {
    System.out.println(message + "\n");
  }

  /**
   * Builds the whole help text in one buffer and prints it at once; the defaults it lists match
   * the field initializers above.
   */
  private static void usage() {
    StringBuffer buffer = new StringBuffer();

    String SPACE1 = "\t";
    String SPACE2 = "\t\t";
    buffer.append("\n");
    buffer.append("Usage: browser [option]").append("\n\n");
    buffer.append("where options include:").append("\n");
    buffer.append("--help").append(SPACE2).append("print this Usage").append("\n");
    buffer.append("-h, -?").append(SPACE2).append("print this Usage").append("\n");
    buffer.append("-h <h>").append(SPACE2).append("hostname (required)").append("\n");
    buffer.append("-p <p>").append(SPACE2).append("port number, default is 161").append("\n");
    buffer.append("-v <1|2|3>").append(SPACE1).append("SNMP version, default is 2").append("\n");
    buffer.append("-c <c>").append(SPACE2).append("community name, default is public").append("\n");
    buffer.append("-o <o>").append(SPACE2).append("OID or table name (when action is gettable), default value is .1.3").append("\n");
    buffer.append("-a <a>").append(SPACE2).append("SNMP action.(get|getnext|getsubtree|walk|gettable)").append("\n");
    buffer.append("-f <f>").append(SPACE2).append("Output CSV file name. Used with gettable action. ").append("\n");
    buffer.append("-s <s>").append(SPACE2).append("Open a session on startup.").append("\n");
    buffer.append("-w ").append(SPACE2).append("Open watch tab on startup.").append("\n");

    buffer.append("\n\n");
    buffer.append("Examples:").append("\n");
    buffer.append("browser.bat -h 192.168.1.1  -a getnext -o .1.3").append("\n");
    buffer.append("browser.bat -h 192.168.1.1 -a gettable  -o iftable -f iftable.csv").append("\n");
    buffer.append("browser.bat -s c:\\files\\session1.xml").append("\n");
    buffer.append("browser.bat -s c:\\files\\session1.xml -h 192.168.1.1 -p 161").append("\n");
    buffer.append("browser.bat -w").append("\n");

    System.out.println(buffer.toString());
  }
}
