/*
 * Parses the command-line arguments of an SNMP browser into static fields, which the rest of the
 * program reads through the static getters. getOptions runs GNU Getopt over the arguments and
 * checks each option's value in turn. On the first bad value it prints a message and the usage
 * text, then returns false. isOptions reports whether a parse has succeeded. Options left off the
 * command line keep their defaults: community public, OID .1.3, port 161, version 2.
 */
package com.fenbetix.util;

import gnu.getopt.Getopt;
import gnu.getopt.LongOpt;

public class BrowserOptions {

	/**
	 * Set only at the end of a getOptions run that passed every check, including the required
	 * host.
	 */
	private static boolean optionsParsed = false;
	private static String host;
	private static String community = "public";
	private static String oid = ".1.3";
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
    
    public static boolean isOptions() {
        return optionsParsed;
    }

    public static boolean getOptions(String[] args) {
        int op = -1;
        LongOpt longopts[] = new LongOpt[1];
        
        // A lone help flag prints the usage and returns false before any Getopt is built.
        if (args.length == 1 && ((args[0].trim().equals("-h") ||
                                  args[0].trim().equals("-help")||
                                  args[0].trim().equals("--help")||
                                  args[0].trim().equals("/?")||
                                  args[0].trim().equals("-?")))){
            printUsage();
            return false;
        }// end if help
    
        // Every option except --help needs a value, so any other single argument, such as a bare
        // "-p", cannot be complete and is rejected here.
        if(args.length == 1){
            String arg1 = "The option " + args[0] + " is not valid";
            printMessage(arg1);
            printUsage();
            return false;
        }// end if invalid option

        // Only host and action are reset on each call; the other fields keep their defaults or the
        // values from an earlier parse.
        host = "";
        action = "";
        // --help maps to the code 'e', which no short option uses.
        longopts[0] = new LongOpt("help", LongOpt.NO_ARGUMENT, null, 'e');
        // The leading '-' makes Getopt return non-option words as code 1, which lands in the
        // default case. The ':' after it makes a missing value come back as ':' rather than '?'.
        // Each letter followed by ':' takes a required value.
        Getopt getopt = new Getopt("mibbrowser", args, "-:h:p:v:c:o:a:f:", longopts);
        // Getopt's own error output is switched off, so only this class's messages appear.
        getopt.setOpterr(false);

        while ((op = getopt.getopt()) != -1) {
            switch (op) {
            case 'e':
                printUsage();
                return false;
               

            case 'h':
                String arg_h = getopt.getOptarg();
                if (!BrowserOptions.isValidArgument(arg_h)){
                    printMessage("please input a valid argument for option 'h'");
                    printUsage();
                    return false;
                }// end if
                host = arg_h;
                break;

            case 'p':
                String stroi = getopt.getOptarg();
                int arg_p_i = -1;
                // The dash check runs before parsing, so "-p -5" fails here and not on the range
                // test. Example: "-p 70000" parses to 70000 and then fails the 1..65535 check
                // below.
                if (!BrowserOptions.isValidArgument(stroi)){
                    printMessage("please input a valid argument for option 'p'");
                    printUsage();
                    return false;
                }
                try {
                    arg_p_i = Integer.parseInt(stroi);
                } catch (NumberFormatException ex) {
                    printMessage("The argumen of option 'p' must be an integer");
                    printUsage();
                    return false;
                }
                port = arg_p_i;
                if (port < 1 || port > 65535){
                    printMessage("The value of option 'p' must be an integer between 1 and 65535.");
                    printUsage();              
                    return false;
                }
                break;

            // Same steps as the port: dash check, integer parse, then the range 1 to 3, so "-v 4"
            // fails.
            case 'v':
                String strvi = getopt.getOptarg();
                int arg_v_i = -1;
                if (!BrowserOptions.isValidArgument(strvi)){
                    printMessage("please input a valid argument for option 'v'");
                    printUsage();
                    return false;
                }
                try {
                    arg_v_i = Integer.parseInt(strvi);
                } catch (NumberFormatException ex) {
                    printMessage("The argumen of option 'v' must be an integer");
                    printUsage();
                    return false;
                }
                version = arg_v_i;
                if (version < 1 || version > 3){
                    printMessage("The value of option 'v' must be an integer between 1 and 3.");
                    printUsage();
                    return false;
                }
                break;

            case 'c':
                String arg_c = getopt.getOptarg();
                if (BrowserOptions.isValidArgument(arg_c)){
                    community = arg_c;
                }else{
                    printMessage("please input a valid argument for option 'c'");
                    printUsage();
                    return false;
                }
                break;

            case 'o':
                String arg_o = getopt.getOptarg();
                if (BrowserOptions.isValidArgument(arg_o)){
                    oid = arg_o;
                }else{
                    printMessage("please input a valid argument for option 'o'");
                    printUsage();
                    return false;
                }
                break;

            case 'a':
                String arg_a = getopt.getOptarg();
		 if (!BrowserOptions.isValidArgument(arg_a)){
                    printMessage("please input a valid argument for option 'a'");
                    printUsage();
                    return false;
                }// end if
		 // get, getnext, getsubtree and walk are matched case-insensitively, but action stores the
		 // value as typed, so "-a GET" makes getAction return "GET".
		 String lower_a = arg_a.toLowerCase();
                 if (lower_a.equals("get")||
                     lower_a.equals("getnext")||
                     lower_a.equals("getsubtree")||
                     lower_a.equals("walk")||
                     arg_a.equals("gettable")){
                     action = arg_a;
                 }else{
                     printMessage("The allowed values for option 'a' are:\n"+
                                  "1. get 2. getnext 3. getsubtree 4. walk 5. gettable ");
                     printUsage();
                     return false;
                 }
                
                break;

            case 'f':
                String arg_f = getopt.getOptarg();
                if (BrowserOptions.isValidArgument(arg_f)){
                    fileName = arg_f;
                }else{
                    printMessage("please input a valid argument for option 'f'");
                    printUsage();
                    return false;
                }
                break;
                
            // Reached because of the leading ':' in the option string; getOptopt holds the letter
            // that lacked a value.
            case ':':
                printMessage("Value is required for option '" +
                             (char) getopt.getOptopt() + "'.");
                printUsage();
                return false;
                
            // An unknown letter; getOptopt gives the offending character.
            case '?':       
                printMessage("The option '" +
                             (char) getopt.getOptopt() + "' is invalid.");
                printUsage();
                return false;
                
            // Mainly code 1, a word that is neither an option nor an option value, such as a stray
            // "foo".
            default:
                printMessage("Options is invalid, please check your input.");
                printUsage();
                return false;
            }// end switch
        }// end while

        
        // Host was reset to an empty string above, so leaving out -h or giving a blank value fails
        // here.
        if (host.trim().length() < 1) {
            printMessage("please add the option '-h' <hostname>");
            printUsage();
            return false;
        }// end if

        optionsParsed = true;
        return true;
    }

    /**
     * Getopt takes the next word as the value even when it is another option, so "-h -p 161" would
     * give host "-p". Refusing any value that starts with '-' blocks that, and also rules out
     * negative numbers.
     */
    private static boolean isValidArgument(String str) {
        return !str.startsWith("-");
    }

    /**
     * The added newline leaves a blank line before the usage text that usually follows.
     */
    private static void printMessage(String msg) {
        System.out.println(msg + "\n");
    }

    private static void printUsage() {
        StringBuffer usage = new StringBuffer();
        usage.append("\nUsage: browser [option]\n\n")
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
            .append("\n\nExamples:\nbrowser.bat -h 192.168.1.1  -a getnext -o .1.3\n")
            .append("browser.bat -h 192.168.1.1 -a gettable  -o iftable -f iftable.csv\n");

        System.out.println(usage);
    }
    
}
