/*
 * Parses the program's command-line arguments into static fields that the rest of the program
 * reads through the getters after getOptions has run. A lone argument is matched first against the
 * help spellings and the watch-tab flag. Everything else goes through a GNU-style Getopt loop that
 * checks each value as it is read and returns false on the first bad one. Parsing succeeds only
 * when a host name or a session file has been given. On failure a message and the usage text are
 * printed to standard output.
 */
package com.fenbetix.util;

import gnu.getopt.Getopt;
import gnu.getopt.LongOpt;

import java.io.File;

public class CommandLineOptions {

    /**
     * Set to true only on a successful parse, and never set back to false, so a failed later call
     * leaves an earlier true in place.
     */
    private static boolean _hasOptions = false;
    private static String _hostNameOption;
    /**
     * The community, OID, port, version, file and session fields keep their defaults, or the
     * values from an earlier call, when the matching option is absent, because getOptions resets
     * only host and action.
     */
    private static String _communityOption = "public";
    private static String _oidOption = ".1.3";
    private static String _actionOption;
    private static int _portOption = 161;
    private static int _versionOption = 2;
    private static String _cvsFileName = null;

    private static String _sessionFileName = null;

    private static boolean _openWatchTab = false;

    public static String getFileName() {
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
     * Returns true when the parsed options are usable. For example, "-s session.xml" alone passes
     * the final check, while "-a walk" alone fails it because no host was given.
     */
    public static boolean getOptions(String[] args) {
        boolean returnVal = true;

        // Host and action are cleared so that the final host check and callers see the values from
        // this call only.
        _hostNameOption = "";
        _actionOption = "";
        // With exactly one argument, "-h" means help. With more arguments, "-h" is read by Getopt
        // as the host option and takes a value.
        if (args.length == 1
                && (args[0].trim().equals("-h") || args[0].trim().equals("-help")
                || args[0].trim().equals("--help") || args[0].trim().equals("/?") || args[0].trim().equals("-?"))) {

            usage();
            return false;

        } else if (args.length == 1  && args[0].trim().equals("-w")) {
            _openWatchTab = true;
            _hasOptions = true;
            return true;
        } else if (args.length == 1) {
            showOptionErrorInfo("The option " + args[0] + " is not valid");
            usage();
            return false;
        } else {
            // The only long option is --help, which returns 'e'. A lone "--help" is caught above,
            // so 'e' is reached only when it comes with other arguments.
            LongOpt[] longopts = new LongOpt[1];
            longopts[0] = new LongOpt("help", LongOpt.NO_ARGUMENT, null, 'e');
            // The leading '-' in the optstring makes Getopt return non-option words in place as
            // their own code, and the default case rejects them. Every letter is followed by ':',
            // so every option requires a value.
            Getopt g = new Getopt("mibbrowser", args, "-:h:p:v:c:o:a:f:s:", longopts);
            g.setOpterr(false); // We'll do our own error handling

            int c;
            while ((c = g.getopt()) != -1) {
                String arg;
                switch (c) {
                    case 'a':
                        arg = g.getOptarg();
                        // isValidArg catches a following option taken as this value, for example
                        // "-a -o" giving "-o" as the action.
                        if (isValidArg(arg)) {
                            String action = arg.toLowerCase();
                            // Only the lower-cased copy is compared, so "GET" is accepted and
                            // stored in _actionOption as "GET".
                            if (!action.equals("get") && !action.equals("getnext") && !action.equals("getsubtree")
                                    && !action.equals("walk") && !action.equals("gettable")) {
                                showOptionErrorInfo("The allowed values for option 'a' are:\n1. get 2. getnext 3. getsubtree 4. walk 5. gettable");
                                usage();
                                return false;
                            }
                        } else {
                            showOptionErrorInfo("Please input a valid argument for option 'a'");
                            usage();
                            return false;
                        }

                        _actionOption = arg;
                        break;
                    case 'c':
                        arg = g.getOptarg();
                        if (isValidArg(arg)) {
                            _communityOption = arg;
                        } else {
                            showOptionErrorInfo("please input a valid argument for option 'c'");
                            usage();
                            return false;
                        }
                        break;

                    case 'f':
                        arg = g.getOptarg();
                        if (isValidArg(arg)) {
                            _cvsFileName = arg;
                        } else {
                            showOptionErrorInfo("Please input a valid argument for option 'f'");
                            usage();
                            return false;
                        }
                        break;
                    case 'h':
                        arg = g.getOptarg();
                        if (isValidArg(arg)) {
                            _hostNameOption = arg;
                        } else {
                            showOptionErrorInfo("please input a valid argument for option 'h'");
                            usage();
                            return false;
                        }
                        break;
                    case 'o':
                        arg = g.getOptarg();
                        if (isValidArg(arg)) {
                            _oidOption = arg;
                        } else {
                            showOptionErrorInfo("please input a valid argument for option 'o'");
                            usage();
                            return false;
                        }
                        break;
                    case 'p':
                        arg = g.getOptarg();
                        // A value starting with '-' is refused here, so "-p -5" fails on this
                        // check before the range test.
                        boolean isArgumentValid = isValidArg(arg);
                        if (!isArgumentValid) {
                            showOptionErrorInfo("please input a valid argument for option 'p'");
                            usage();
                            return false;
                        }

                        try {
                            int port = Integer.parseInt(arg);
                            // The parsed value is stored before the range check. For example, "-p
                            // 70000" parses, is stored as 70000, then fails the 1 to 65535 test
                            // and returns false with that value still in the field.
                            _portOption = port;
                        } catch (NumberFormatException nfe) {
                            showOptionErrorInfo("The argumen of option 'p' must be an integer");
                            usage();
                            return false;
                        }
                        // Check range
                        if (_portOption < 1 || _portOption > 65535) {
                            showOptionErrorInfo("The value of option 'p' must be an integer between 1 and 65535.");
                            usage();
                            return false;
                        }
                        break;
                    case 's':
                        arg = g.getOptarg();
                        if (isValidArg(arg)) {
                            File file = new File(arg);
                            // A missing session file fails with a message but no usage text.
                            if (file.exists()) {
                                _sessionFileName = arg;
                            } else {
                                showOptionErrorInfo("Session file does not exist: " + arg);
                                return false;
                            }
                        } else {
                            showOptionErrorInfo("Please input a valid argument for option 's'");
                            usage();
                            return false;
                        }
                        break;
                    case 'v':
                        arg = g.getOptarg();
                        isArgumentValid = isValidArg(arg);
                        if (!isArgumentValid) {
                            showOptionErrorInfo("please input a valid argument for option 'v'");
                            usage();
                            return false;
                        }
                        try {
                            int version = Integer.parseInt(arg);
                            // As with the port, the version is stored before its range check, so
                            // "-v 4" leaves 4 in the field when false is returned.
                            _versionOption = version;
                        } catch (NumberFormatException nfe) {
                            showOptionErrorInfo("The argumen of option 'v' must be an integer");
                            usage();
                            return false;
                        }
                        // Check range
                        if (_versionOption < 1 || _versionOption > 3) {
                            showOptionErrorInfo(
                                    "The value of option 'v' must be an integer between 1 and 3.");
                            usage();
                            return false;
                        }
                        break;
                    case 'e':
                        // Long option --help
                        usage();
                        return false;
                    // This case prints the letter of the option whose required value was missing,
                    // as reported by getOptopt.
                    case ':':
                        showOptionErrorInfo("Value is required for option '"
                                + (char) g.getOptopt() + "'.");
                        usage();
                        return false;
                    case '?':
                        // Unknown options have code 63, which is same as '?'
                        showOptionErrorInfo(
                                "The option '" + (char) g.getOptopt() + "' is invalid.");
                        usage();
                        return false;
                    // Non-option words, such as a stray host name given without "-h", land here.
                    default:
                        // Non-option arguments and any other unexpected code
                        showOptionErrorInfo(
                                "Option is invalid, please check your input.");
                        usage();
                        return false;
                }

            }
        }

        // A blank host counts as absent, because it is trimmed before the length test. Either a
        // host or a session file is enough, which lets a session supply the connection on its own.
        boolean hasOptions = _hostNameOption.trim().length()>=1 || _sessionFileName != null;
        if (!hasOptions) {
            showOptionErrorInfo("Please add the option '-h' <hostname>");
            usage();
            returnVal = false;
        } else {
            _hasOptions = true;
            returnVal = true;
        }

        return returnVal;
    }

    /**
     * Values are only checked for a leading '-'. Emptiness, number format and ranges are checked
     * by each case.
     */
    private static boolean isValidArg(String arg) {        
        return !arg.startsWith("-");
    }

    private static void showOptionErrorInfo(String info) {
        System.out.println(info + "\n");
    }

    /**
     * Printed to standard output, as the error messages are, after each one.
     */
    private static void usage() {

        StringBuffer buf = new StringBuffer();
        buf.append("\nUsage: browser [option]\n\n")
                .append("where options include:\n")

                .append("--help\t\tprint this Usage\n")
                .append("-h, -?\t\tprint this Usage\n")
                .append("-h <h>\t\thostname (required)\n")
                .append("-p <p>\t\tport number, default is 161\n")
                .append("-v <1|2|3>\tSNMP version, default is 2\n")
                .append("-c <c>\t\tcommunity name, default is public\n")
                .append("-o <o>\t\tOID or table name (when action is gettable), default value is .1.3\n")
                .append("-a <a>\t\tSNMP action.(get|getnext|getsubtree|walk|gettable)\n")
                .append("-f <f>\t\tOutput CSV file name. Used with gettable action. \n")
                .append("-s <s>\t\tOpen a session on startup.\n")
                .append("-w \t\tOpen watch tab on startup.\n");
        buf.append("\n\nExamples:\n");
        buf.append("browser.bat -h 192.168.1.1  -a getnext -o .1.3\n");
        buf.append("browser.bat -h 192.168.1.1 -a gettable  -o iftable -f iftable.csv\n");
        buf.append("browser.bat -s c:\\files\\session1.xml\n");
        buf.append("browser.bat -s c:\\files\\session1.xml -h 192.168.1.1 -p 161\n");
        buf.append("browser.bat -w\n");


        System.out.println(buf);
    }

}
