/*
 * Parses the command-line options of an SNMP MIB browser into static fields that the rest of the
 * program reads through static getters. getOptions must run first: it checks each option with GNU
 * getopt, prints a message and the usage text on the first problem and returns false, and sets the
 * flag read by isOptions only when it succeeds. Option values replace the defaults held in the
 * fields; host and action are cleared at the start of each parse, while the other fields keep any
 * value set by an earlier call.
 */
package com.fenbetix.util;

import gnu.getopt.Getopt;
import gnu.getopt.LongOpt;

public class BrowserOptions {
    /**
     * Set to true only at the end of a successful getOptions and never set back to false.
     */
    private static boolean optionsParsed = false;

    private static String host;

    private static String community = "public";

    private static String oid = ".1.3";// oid or table name

    private static String action;

    private static int port = 161;

    private static int version = 2;

    private static String fileName = null;

    public static String getFileName() {
        return fileName;
    }

    public static String getAction() {
        return action;
    }

    public static String getOID() {
        return oid;
    }

    public static String getCommunity() {
        return community;
    }

    public static String getHost() {
        return host;
    }

    public static int getVersion() {
        return version;
    }

    public static int getPort() {
        return port;
    }

    /**
     * Stays true once any call to getOptions has succeeded, even if a later call fails.
     */
    public static boolean isOptions() {
        return optionsParsed;
    }

    public static boolean getOptions(String[] args) {
        // A single argument is taken as a help request, because -h needs a value; an error line
        // comes first when it is not one of the listed help spellings, and the method returns
        // false. Zero arguments go on to parsing and fail at the host check.
        if (args.length == 1) {
            if (!args[0].trim().equals("-h") && !args[0].trim().equals("-help")
                    && !args[0].trim().equals("--help")
                    && !args[0].trim().equals("/?")
                    && !args[0].trim().equals("-?")) {
                printMessage("The option " + args[0] + " is not valid");
                printUsage();
            } else {
                printUsage();
            }
            return false;
        }
        // Cleared so the required-host check below sees only this call's input; an empty action
        // means no -a was given.
        host = "";
        action = "";
        String optarg;
        LongOpt[] longopts = new LongOpt[1];
        longopts[0] = new LongOpt("help", LongOpt.NO_ARGUMENT,
                null, 'e');
        // The leading '-' makes getopt return code 1 for a bare word such as 'walk', which ends in
        // the default case; the ':' makes a missing value return ':' rather than '?'. --help comes
        // back as 'e'.
        Getopt g = new Getopt("mibbrowser", args, "-:h:p:v:c:o:a:f:", longopts);
        g.setOpterr(false); // We'll do our own error handling
        int c;
        while ((c = g.getopt()) != -1) {
            switch (c) {
                case 'h':
                    optarg = g.getOptarg();
                    if (isValidArgument(optarg)) {
                        host = optarg;
                    } else {
                        printMessage("please input a valid argument for option 'h'");
                        printUsage();
                        return false;
                    }
                    break;
                case 'p':
                    optarg = g.getOptarg();
                    if (isValidArgument(optarg)) {
                        try {
                            // Example: -p 1610 parses and passes; -p abc fails here, while -p 0 or
                            // -p 70000 fails the range check below.
                            port = Integer.parseInt(optarg);
                        } catch (NumberFormatException e) {
                            printMessage("The argumen of option 'p' must be an integer");
                            printUsage();
                            return false;
                        }
                        if (port < 1 || port > 65535) {
                            printMessage("The value of option 'p' must be an"
                                    + " integer between 1 and 65535.");
                            printUsage();
                            return false;
                        }
                        // Reached only on success, since every failure above returns, so control
                        // never falls through into case 'v'.
                        break;
                    } else {
                        printMessage("please input a valid argument for option 'p'");
                        printUsage();
                        return false;
                    }
                case 'v':
                    optarg = g.getOptarg();
                    if (isValidArgument(optarg)) {
                        try {
                            version = Integer.parseInt(optarg);
                        } catch (NumberFormatException e) {
                            printMessage("The argumen of option 'v' must be an integer");
                            printUsage();
                            return false;
                        }
                        if (version < 1 || version > 3) {
                            printMessage("The value of option 'v' must be an"
                                    + " integer between 1 and 3.");
                            printUsage();
                            return false;
                        }
                        break;
                    } else {
                        printMessage("please input a valid argument for option 'v'");
                        printUsage();
                        return false;
                    }
                case 'c':
                    optarg = g.getOptarg();
                    if (isValidArgument(optarg)) {
                        community = optarg;
                    } else {
                        printMessage("please input a valid argument for option 'c'");
                        printUsage();
                        return false;
                    }
                    break;
                case 'o':
                    optarg = g.getOptarg();
                    if (isValidArgument(optarg)) {
                        oid = optarg;
                    } else {
                        printMessage("please input a valid argument for option 'o'");
                        printUsage();
                        return false;
                    }
                    break;
                case 'f':
                    optarg = g.getOptarg();
                    if (isValidArgument(optarg)) {
                        fileName = optarg;
                    } else {
                        printMessage("please input a valid argument for option 'f'");
                        printUsage();
                        return false;
                    }
                    break;
                case 'a':
                    optarg = g.getOptarg();
                    if (isValidArgument(optarg)) {
                        // get, getnext, getsubtree and walk match in any letter case, but action
                        // keeps the text exactly as typed.
                        String tmp = optarg.toLowerCase();
                        if (tmp.equals("get") || tmp.equals("getnext")
                                || tmp.equals("getsubtree")
                                || tmp.equals("walk")
                                || optarg.equals("gettable")) {
                            action = optarg;
                        } else {
                            printMessage("The allowed values for option 'a' are:"
                                    + "\n1. get 2. getnext 3. getsubtree"
                                    + " 4. walk 5. gettable ");
                            printUsage();
                            return false;
                        }
                    } else {
                        printMessage("please input a valid argument for option 'a'");
                        printUsage();
                        return false;
                    }
                    break;
                case 'e':
                    printUsage();
                    return false;
                // getOptopt gives the letter whose value is missing; for example, a trailing -p
                // reports option 'p'.
                case ':':
                    printMessage("Value is required for" + " option '"
                            + (char) g.getOptopt() + "'.");
                    printUsage();
                    return false;
                case '?':
                    printMessage("The option '" + (char) g.getOptopt()
                            + "' is invalid.");
                    printUsage();
                    return false;
                // Catches code 1, a non-option word, and any other code getopt returns.
                default:
                    printMessage("Options is invalid, please check your input.");
                    printUsage();
                    return false;
            }
        }
        // Host is the only required option; because of the trim, a host made only of spaces also
        // fails.
        if (host.trim().length() < 1) {
            printMessage("please add the option '-h' <hostname>");
            printUsage();
            return false;
        }
        optionsParsed = true;
        return true;
    }

    /**
     * In '-h -p 161' the '-p' that getopt takes as the host value is refused rather than stored,
     * and '-p -5' is refused before the integer check.
     */
    private static boolean isValidArgument(String argument) {
        return !argument.startsWith("-");
    }

    private static void printMessage(String msg) {
        System.out.println(msg + "\n");
    }

    private static void printUsage() {
        StringBuffer sb = new StringBuffer();
        sb.append("\nUsage: browser [option]\n\n");
        sb.append("where options include:\n");
        sb.append("--help\t\tprint this Usage\n");
        sb.append("-h, -?\t\tprint this Usage\n");
        sb.append("-h <h>\t\thostname (required)\n");
        sb.append("-p <p>\t\tport number, default is 161\n");
        sb.append("-v <1|2|3>\tSNMP version, default is 2\n");
        sb.append("-c <c>\t\tcommunity name, default is public\n");
        sb.append("-o <o>\t\tOID or table name (when action is gettable), default value is .1.3\n");
        sb.append("-a <a>\t\tSNMP action.(get|getnext|getsubtree|walk|gettable)\n");
        sb.append("-f <f>\t\tOutput CSV file name. Used with gettable action. \n");
        sb.append("\n\nExamples:\n");
        sb.append("browser.bat -h 192.168.1.1  -a getnext -o .1.3\n");
        sb.append("browser.bat -h 192.168.1.1 -a gettable  -o iftable -f iftable.csv\n");
        System.out.println(sb);
    }
}
