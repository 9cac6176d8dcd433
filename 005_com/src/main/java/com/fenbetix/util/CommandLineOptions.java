/*
 * Parses the program's command line into static fields that the rest of the program reads through
 * the static getters, so the values are process-wide and persist across calls. In getOptions, a
 * single argument is handled by hand (the help spellings or -w), while any other argument list
 * goes through GNU Getopt. Each option there is either validated and stored, or the parse fails by
 * printing a message and/or the usage text and returning false. A successful parse sets
 * optionsSet, which isOptions reports. Until then the fields hold their defaults: community
 * "public", OID ".1.3", port 161, version 2.
 */
package com.fenbetix.util;

import gnu.getopt.Getopt;
import gnu.getopt.LongOpt;

import java.io.File;

/**
* Parses command line arguments
*/
public class CommandLineOptions
{
    /**
     * Set true only by a successful getOptions call and never reset in this class.
     */
    private static boolean optionsSet = false;
    private static String host;
    private static String community = "public";
    private static String oid = ".1.3";
    private static String action;
    private static int port = 161;
    private static int version = 2;
    private static String fileName = null;
    private static String sessionFileName = null;
    /**
     * Set only by a lone -w argument. Getopt's option string has no 'w', so -w combined with other
     * options is rejected.
     */
    private static boolean openWatchTab = false; 

    
	public static String getFileName() { return fileName; }
  
	public static String getSessionFileName() { return sessionFileName; }
	
	public static boolean isOpenWatchTab() {
		return openWatchTab;
	}
    
	public static String getAction() { return action; }

	public static String getOID() { return oid; }
 
	public static String getCommunity() { return community; }

    public static String getHost() { return host; }
    
    public static int getVersion() { return version; }

 	public static int getPort() { return port; }
    
    public static boolean isOptions() { return optionsSet; }
    
    /**
     * Returns true when the arguments were accepted and stored. It returns false after printing a
     * message and/or the usage text. Fields set by options parsed before a failing one keep their
     * new values.
     */
    public static boolean  getOptions(String arg[])
    {
        // host and action are reset on each call so that a missing -h is detected below. The other
        // fields keep their earlier values or defaults.
        host = "";
        action = ""; 
        
        // A lone argument never reaches Getopt: it must be a help spelling or -w, or it is
        // rejected. So "-h" alone prints the usage instead of asking for a host name.
        if (arg.length == 1) {
            boolean b = arg[0].trim().equals("-h");
            
            if (!b) {
                b = arg[0].trim().equals("-help");
            }

            if (!b) {
                b = arg[0].trim().equals("--help");
            }

            if (!b) {
                b = arg[0].trim().equals("/?");
            }

            if (!b) {
                b = arg[0].trim().equals("-?");
            }

            if (b) {
                printUsage();
                
                return false;
            }
            
            String msg = arg[0].trim();

            // A lone -w is accepted without any host, unlike arguments that go through Getopt.
            if (msg.equals("-w")) {
            	openWatchTab = true;
            	optionsSet = true;            
	            return true;
            } else {
	            msg = "The option " + arg[0] + " is not valid";
	            printMessage(msg);
	            printUsage();
	            
	            return false;
            }            
        }

        LongOpt[] longopts = new LongOpt[1];

        // Maps the long option --help to the code 101, which the switch below handles by printing
        // usage.
        longopts[0] = new LongOpt("help", LongOpt.NO_ARGUMENT, null, 101);

        // Every option letter in this string takes a value. The leading '-' makes Getopt return
        // non-option arguments in order rather than skipping them.
        Getopt g = new Getopt("mibbrowser", arg, "-:h:p:v:c:o:a:f:s:", longopts);
        // Turns off Getopt's own error printing so that only this class's messages appear.
        g.setOpterr(false);

        String s = null;
        int c;

        while ((c = g.getopt()) != -1) {
            switch (c) {
            case 'p':
            {
                s = g.getOptarg();

                // A value beginning with '-' is refused, so "-p -h" is reported as an invalid port
                // argument rather than taken as a port named "-h".
                boolean b = isValidArgument(s);

                if (!b) {
                    printMessage("please input a valid argument for option 'p'");
                    printUsage();
                    
                    return false;
                }

                try {
                    port = Integer.parseInt(s);

                    // For example, "-p 8161" passes, while "-p 0" or "-p 70000" prints the range
                    // message and fails.
                    if ((port >= 1) && (port <= 65535)) {
                        break;
                    }

                    printMessage("The value of option 'p' must be an integer between 1 and 65535.");
                    printUsage();
                    return false;
                } catch (NumberFormatException e) {
                    printMessage("The argumen of option 'p' must be an integer");
                    printUsage();
                    return false;
                }
            }
            case 'c':
                s = g.getOptarg();

                if (isValidArgument(s)) {
                    community = s;

                    break;
                } else {
                    printMessage("please input a valid argument for option 'c'");
                    printUsage();

                    return false;
                }
            case 'v':
                s = g.getOptarg();

                boolean b = isValidArgument(s);

                if (!b) {
                    printMessage("please input a valid argument for option 'v'");
                    printUsage();

                    return false;
                }

                int v;

                try {
                    v = Integer.parseInt(s);
                } catch (NumberFormatException e) {
                    printMessage("The argumen of option 'v' must be an integer");
                    printUsage();
                    return false;
                }

                try {
                    version = v;

                    // Only 1, 2 and 3 are accepted as SNMP versions, so "-v 4" prints the range
                    // message and fails.
                    if ((version >= 1) && (version <= 3)) {
                        break;
                    }

                    printMessage("The value of option 'v' must be an integer between 1 and 3.");
                    printUsage();
                    return false;
                } catch (NumberFormatException e) {
                    printMessage("The argumen of option 'v' must be an integer");
                    printUsage();
                    return false;
                }

            case 'h':
                s = g.getOptarg();

                // A valid host breaks out of the switch. Otherwise the usage is printed and
                // control reaches the return false after the if.
                if (isValidArgument(s)) {
                    host = s;

                    break;
                } else {
                    printMessage("please input a valid argument for option 'h'");
                    printUsage();
                }

                return false;
            case 'o':
                s = g.getOptarg();

                if (isValidArgument(s)) {
                    oid = s;

                    break;
                } else {
                    printMessage("please input a valid argument for option 'o'");
                    printUsage();

                    return false;
                }
            case 'a':
                s = g.getOptarg();

                String lowered;

                if (isValidArgument(s)) {
                    // The action is compared in lower case, so "GetNext" and "WALK" pass the check
                    // below.
                    lowered = s.toLowerCase();
                } else {
                    printMessage("Please input a valid argument for option 'a'");
                    printUsage();

                    return false;
                }

                if (!lowered.equals("get") && !lowered.equals("getnext") && !lowered.equals("getsubtree") && !lowered.equals("walk") &&!lowered.equals("gettable")) {
                    printMessage(
                        "The allowed values for option 'a' are:\n1. get 2. getnext 3. getsubtree 4. walk 5. gettable");
                    printUsage();

                    return false;
                }

                // the check ignores case, but the argument is stored as given
                action = s;

                break;

            case 's':
                s = g.getOptarg();

                // The session file must already exist when the option is parsed. If it is missing,
                // only the message is printed, not the usage.
                if (isValidArgument(s)) {
					File sessionFile = new File(s);
					if(!sessionFile.exists()) {
						printMessage("Session file does not exist: " + s);
						
						return false;
					}
					sessionFileName = s;
                } else {
                    printMessage("Please input a valid argument for option 's'");
                    printUsage();

                    return false;
                }

                break;
            case 'f':
                s = g.getOptarg();

                if (isValidArgument(s)) {
                    fileName = s;

                    break;
                } else {
                    printMessage("Please input a valid argument for option 'f'");
                    printUsage();

                    return false;
                }
            // --help prints the usage and returns false, so the caller does not go on as if
            // options were set.
            case 101:
                printUsage();

                return false;

            case '?':
                // Unknown option letters arrive as '?', and getOptopt gives the letter that was
                // typed.
                printMessage("The option '" + (char) g.getOptopt() + "' is invalid.");
                printUsage();
                return false;

            case ':':
                printMessage("Value is required for option '" + (char) g.getOptopt() + "'.");
                printUsage();
                return false;

            // Also reached by stray non-option arguments, which the leading '-' in the option
            // string makes Getopt return as code 1.
            default:
                printMessage("Option is invalid, please check your input.");
                printUsage();
                return false;
            }
        }

        // A host is required unless a session file was given, so "-s session1.xml" alone succeeds.
        // A host made only of spaces counts as missing.
        if (host.trim().length() < 1) {
            if (sessionFileName == null) {
				printMessage("Please add the option '-h' <hostname>");
				printUsage();
				return false;            	
            }
        }

        optionsSet = true;

        return true;
    }

    /**
     * Rejects only values that start with '-'. Any other text, including an empty string, is
     * accepted.
     */
    private static boolean isValidArgument(String s)
    {
        if (s.startsWith("-")) {
            return false;
        } else {
            return true;
        }
    }

    private static void printMessage(String s)
    {
        // The extra newline leaves a blank line after each message.
        System.out.println(s + "\n");
    }

    private static void printUsage()
    {
        // The whole usage text is built in one buffer and printed with a single println.
        StringBuffer sb = new StringBuffer();

        sb.append("\nUsage: browser [option]\n\n").append("where options include:\n").append(
            "--help\t\tprint this Usage\n").append("-h, -?\t\tprint this Usage\n").append("-h <h>\t\thostname (required)\n").append(
            "-p <p>\t\tport number, default is 161\n").append("-v <1|2|3>\tSNMP version, default is 2\n").append(
            "-c <c>\t\tcommunity name, default is public\n").append(
            "-o <o>\t\tOID or table name (when action is gettable), default value is .1.3\n")
                                                           .append(
            "-a <a>\t\tSNMP action.(get|getnext|getsubtree|walk|gettable)\n").append(
            "-f <f>\t\tOutput CSV file name. Used with gettable action. \n").append(
            "-s <s>\t\tOpen a session on startup.\n").append("-w \t\tOpen watch tab on startup.\n").append("\n\nExamples:\n")
                                                           .append(
            "browser.bat -h 192.168.1.1  -a getnext -o .1.3\n")
                                                           .append(
            "browser.bat -h 192.168.1.1 -a gettable  -o iftable -f iftable.csv\n").append(
            "browser.bat -s c:\\files\\session1.xml\n").append(
            "browser.bat -s c:\\files\\session1.xml -h 192.168.1.1 -p 161\n").append("browser.bat -w\n");
        System.out.println(sb);
    }
}
