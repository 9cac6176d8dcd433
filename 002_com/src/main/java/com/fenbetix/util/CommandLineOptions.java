/*
 * Parses command-line arguments into static settings for an SNMP browser: host, port, SNMP
 * version, community, OID, action, CSV output file, session file and a watch-tab flag. getOptions
 * must run first. It fills the static fields, and the static getters read them afterwards. When
 * MibBrowserUtil reports flow enabled, a lone argument is checked by hand; anything longer goes
 * through GNU Getopt, one option at a time. Each rejected option prints a message, usually
 * followed by the usage text, and makes getOptions return false.
 */
package com.fenbetix.util;

import gnu.getopt.Getopt;
import gnu.getopt.LongOpt;

import java.io.File;

 /**
  * All state is static, so every caller sees the result of the most recent getOptions call, and
  * instances carry nothing.
  */
 public class CommandLineOptions{
    /**
     * Set to true only at the two successful exits of getOptions; the getter reports it as
     * isOptions.
     */
    private static boolean _hasOptions = false;
    private static String _hostNameOption;
    /**
     * Defaults used when no -c, -o, -p or -v is given: community "public", OID ".1.3", port 161
     * and version 2, the same values the usage text prints.
     */
    private static String _communityOption = "public";
    private static String _oidOption = ".1.3";
    private static String _actionOption;
    private static int _portOption = 161;
    private static int _versionOption = 2;
    /**
     * Set by -f; the usage text ties it to the gettable action as the CSV output file.
     */
    private static String _cvsFileName = null;

    /**
     * Set by -s, and only after the path is found to exist; a non-null value also lifts the rule
     * that -h is required.
     */
    private static String _sessionFileName = null;
    /**
     * Set only by a lone "-w" argument, which never reaches Getopt.
     */
    private static boolean _openWatchTab = false;
    public CommandLineOptions() {
    }

    static public String getFileName() {
        return _cvsFileName;
    }

    static public String getSessionFileName() {
        return _sessionFileName;
    }

    static public boolean isOpenWatchTab() {
        return _openWatchTab;
    }

    static public String getAction() {
        return _actionOption;
    }

    static public String getOID() {
        return _oidOption;
    }

    static public String getCommunity() {
        return _communityOption;
    }

    static public String getHost() {
        return _hostNameOption;
    }

    static public int getVersion() {
        return _versionOption;
    }

    static public int getPort() {
        return _portOption;
    }

    static public boolean isOptions(){
        return _hasOptions;
    }

    /**
     * Returns true when the arguments were accepted and false when usage was shown or an error was
     * printed. The host and action are reset to empty on each call, while the other fields keep
     * whatever earlier calls left in them.
     */
    static public boolean getOptions(String[] argv){
        boolean flowEnabled = com.fenbetix.util.MibBrowserUtil.isFlowEnabled();

        _hostNameOption = "";

        int size;
        _actionOption = "";
        size = argv.length;
        if (flowEnabled) {
            // A single argument cannot be a valued option, so it is matched here without Getopt. A
            // lone "-h" counts as a request for help, not as a missing hostname.
            if (size == 1) {
                if ((argv[0].trim().equals("-h") || argv[0].trim().equals("-help")) || (argv[0].trim().equals("--help") || argv[0].trim().equals("/?")) || argv[0].trim().equals("-?")) {
                    usage();
                    return false;
                }
                if (argv[0].trim().equals("-w")) {
                    _openWatchTab = true;

                    _hasOptions = true;
                    return true;
                }
                String msg = "The option " + argv[0] + " is not valid";
                showOptionErrorInfo(msg);
                usage();
                return false;
            }
            // One long option is enough, so the array is sized 1 no matter how many arguments
            // there are.
            size = 1;
        }

        final LongOpt[] longOpts = new LongOpt[size];
        // "--help" is mapped to the code 'e', which has no short form in the spec string, so only
        // the long name reaches the 'e' case.
        longOpts[0] = new LongOpt("help", LongOpt.NO_ARGUMENT, null, 'e');
        // The leading '-' in the spec makes Getopt return non-option words in order, with code 1.
        // Those fall to the default case and are rejected. Every letter after it takes a required
        // value.
        Getopt options = new Getopt("mibbrowser", argv, "-:h:p:v:c:o:a:f:s:", longOpts);
        // Turning off Getopt's own messages leaves all error text to showOptionErrorInfo.
        options.setOpterr(false);
        int opt;
        String optarg;
        while ((opt =options.getopt() )!= -1) {
            if (flowEnabled) {
                switch (opt) {
                    // Reached when an option is given without its value; getOptopt gives the
                    // letter that needed it.
                    case ':':
                        showOptionErrorInfo("Value is required for option '" + (char) options.getOptopt() + "'.");
                        usage();
                        return false;

                    case 'c':
                        optarg = options.getOptarg();
                        if(isValidArg(optarg)){
                            _communityOption = optarg;
                            break;
                        }
                        showOptionErrorInfo("please input a valid argument for option 'c'");
                        usage();
                        return false;
                    case 'o':
                        optarg = options.getOptarg();
                        if(isValidArg(optarg)){
                            _oidOption = optarg;
                            break;
                        }
                        showOptionErrorInfo("please input a valid argument for option 'o'");
                        usage();
                        return false;
                    case 'h':
                        optarg = options.getOptarg();
                        if(isValidArg(optarg)){
                            _hostNameOption = optarg;
                            break;
                        }
                        showOptionErrorInfo("please input a valid argument for option 'h'");
                        usage();
                        return false;
                    case 'p':
                        optarg = options.getOptarg();

                        // isValidArg rejects a value that starts with "-". For "-h -p 161", the
                        // hostname would be "-p", so the call fails here and does not swallow the
                        // next option.
                        if(!isValidArg(optarg)){
                            showOptionErrorInfo("please input a valid argument for option 'p'");
                            usage();
                            return false;
                        }
                        try{
                            size = Integer.parseInt(optarg);
                        }catch(NumberFormatException e){
                            showOptionErrorInfo("The argumen of option 'p' must be an integer");
                            usage();
                            return false;
                        }
                        _portOption = size;
                        // The port must lie in 1..65535: "-p 0" fails the first test, "-p 70000"
                        // fails the second, and "-p 162" passes. The version check below works the
                        // same way with the range 1..3.
                        if(_portOption >= 1){
                            if(_portOption > 65535){
                                showOptionErrorInfo("The value of option 'p' must be an integer between 1 and 65535.");
                                usage();
                                return false;
                            }
                            break;
                        }
                        showOptionErrorInfo("The value of option 'p' must be an integer between 1 and 65535.");
                        usage();
                        return false;
                    case 'v':
                        optarg = options.getOptarg();

                        if(!isValidArg(optarg)){
                            showOptionErrorInfo("please input a valid argument for option 'v'");
                            usage();
                            return false;
                        }
                        try{
                            size = Integer.parseInt(optarg);
                        }catch(NumberFormatException e){
                            showOptionErrorInfo("The argumen of option 'v' must be an integer");
                            usage();
                            return false;
                        }
                        _versionOption = size;
                        if(_versionOption >= 1){
                            if(_versionOption > 3){
                                showOptionErrorInfo("The value of option 'v' must be an integer between 1 and 3.");
                                usage();
                                return false;
                            }
                            break;
                        }
                        showOptionErrorInfo("The value of option 'v' must be an integer between 1 and 3.");
                        usage();
                        return false;
                    case 'e':
                        usage();
                        return false;
                    case 'a':
                        optarg = options.getOptarg();
                        if(!isValidArg(optarg)){
                            showOptionErrorInfo("Please input a valid argument for option 'a'");
                            usage();
                            return false;
                        }
                        // The check ignores case: "GetTable" lowercases to "gettable" and is
                        // accepted. Any word outside the five listed is refused.
                        String action = optarg.toLowerCase();
                        if(action.equals("get")){
                        }else if(action.equals("getnext")){
                        }else if(action.equals("getsubtree")){
                        }else if(action.equals("walk")){
                        }else{
                            if(action.equals("gettable")){
                            }else{
                                showOptionErrorInfo("The allowed values for option 'a' are:" + "\n1. get 2. getnext 3. getsubtree 4. walk 5. gettable");
                                usage();
                                return false;
                            }
                        }
                        // the argument is stored as given, not lowercased
                        _actionOption = optarg;
                        break;

                    case 'f':
                        optarg = options.getOptarg();
                        if(!isValidArg(optarg)){
                            showOptionErrorInfo("Please input a valid argument for option 'f'");
                            usage();
                            return false;
                        }
                        _cvsFileName = optarg;
                        break;

                    case 's':
                        optarg = options.getOptarg();

                        if(!isValidArg(optarg)){
                            showOptionErrorInfo("Please input a valid argument for option 's'");
                            usage();
                            return false;
                        }

                        // The session path has to exist when the arguments are parsed. Unlike the
                        // other errors, a missing file prints no usage text.
                        File f = new File(optarg);
                        if(!f.exists()){
                            showOptionErrorInfo("Session file does not exist: " + optarg);
                            return false;
                        }
                        _sessionFileName = optarg;
                        break;

                    default:
                        showOptionErrorInfo("Option is invalid, please check your input.");
                        usage();
                        return false;

                    // Getopt returns '?' for a letter not in the spec. getOptopt names that
                    // letter, so "-x" is reported as option 'x'.
                    case '?':
                        showOptionErrorInfo("The option '" + (char) options.getOptopt() + "' is invalid.");
                        usage();
                        return false;
                }
            }else {
                return (opt & 1) != 0;
            }
        }
        // Only the trimmed length counts, so "-h '  '" is treated the same as leaving the host
        // out.
        int hostLength = _hostNameOption.trim().length();
        if(!flowEnabled){
            return (hostLength & 1) != 0;
        }
        // The host is required unless a session file was given. For example, "-s s.xml" alone
        // passes, but "-p 161" alone fails here.
        if (hostLength < 1) {
            if(_sessionFileName == null) {
                String msg = "Please add the option '-h' <hostname>";
                showOptionErrorInfo(msg);
                usage();
                return false;
            }
        }
        _hasOptions = true;
        return true;
    }

    /**
     * When flow is enabled, a value is accepted only if it does not begin with "-".
     */
    static private boolean isValidArg(String arg) {
        boolean flowEnabled = com.fenbetix.util.MibBrowserUtil.isFlowEnabled();
        boolean b = arg.startsWith("-");
        if (flowEnabled) {
            b = !b;
        }
        return b;
    }

    /**
     * Messages go to standard output with a blank line after them, not to standard error.
     */
    static private void showOptionErrorInfo(String optionErrorInfo) {
        System.out.println(optionErrorInfo + "\n");
    }

    /**
     * Builds the whole help text in one buffer and prints it once. It is shown for help requests
     * and after most parse errors.
     */
    static private void usage() {
        StringBuffer msg = new StringBuffer();
        msg.append("\nUsage: browser [option]\n\n");
        msg.append("where options include:\n");
        msg.append("--help\t\tprint this Usage\n");
        msg.append("-h, -?\t\tprint this Usage\n");
        msg.append("-h <h>\t\thostname (required)\n");
        msg.append("-p <p>\t\tport number, default is 161\n");
        msg.append("-v <1|2|3>\tSNMP version, default is 2\n");
        msg.append("-c <c>\t\tcommunity name, default is public\n");
        msg.append("-o <o>\t\tOID or table name (when action is gettable), default value is .1.3\n");
        msg.append("-a <a>\t\tSNMP action.(get|getnext|getsubtree|walk|gettable)\n");
        msg.append("-f <f>\t\tOutput CSV file name. Used with gettable action. \n");
        msg.append("-s <s>\t\tOpen a session on startup.\n");
        msg.append("-w \t\tOpen watch tab on startup.\n");
        msg.append("\n\nExamples:\nbrowser.bat -h 192.168.1.1  -a getnext -o .1.3\n");
        msg.append("browser.bat -h 192.168.1.1 -a gettable  -o iftable -f iftable.csv\n");
        msg.append("browser.bat -s c:\\files\\session1.xml\n");
        msg.append("browser.bat -s c:\\files\\session1.xml -h 192.168.1.1 -p 161\n");
        msg.append("browser.bat -w\n");
        System.out.println(msg);
    }
}
