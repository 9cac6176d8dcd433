/*
 * Parses the program's command-line arguments into static fields, which the rest of the program
 * reads through static getters. getOptions must run before the getters are useful: until then,
 * host and action are null and the other fields hold their initial defaults. A lone argument is
 * handled by hand as a help request or the watch-tab flag. Otherwise GNU Getopt walks the
 * arguments, and each option's value is checked, parsed and stored. The first bad value prints a
 * message and the usage text and returns false. A host is required unless a session file was
 * given.
 */
package com.fenbetix.util;

import gnu.getopt.Getopt;
import gnu.getopt.LongOpt;

import java.io.File;

public class CommandLineOptions2 {
    
    /**
     * Indicates whether any command line arguments are found
     */
    private static boolean _hasOptions = false;
    /**
     * Set to an empty string at the start of every getOptions call, so the final check can test
     * its length without a null check.
     */
    private static String _hostNameOption;
    private static String _communityOption = "public";
    private static String _oidOption = ".1.3";
    private static String _actionOption;
    private static int _portOption = 161;
    private static int _versionOption = 2;
    /**
     * Output file name from -f, returned by getFileName; it stays null when -f is absent.
     */
    private static String _cvsFileName = null;
    /**
     * Path from -s, stored only after the file is found to exist; a non-null value lets getOptions
     * succeed without a host.
     */
    private static String _sessionFileName = null;
    /**
     * Set only by the one-argument "-w" case of getOptions.
     */
    private static boolean _openWatchTab = false;
    
    
    public static String getFileName() {
        return _cvsFileName;
    }
    
    public static String getSessionFileName(){
        return _sessionFileName;
    }
    
    public static boolean isOpenWatchTab(){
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
    
    /**
     * True only after a getOptions call has returned true; a failed call leaves it unchanged.
     */
    public static boolean isOptions() {
        return _hasOptions;
    }
    
    /**
     * Retrieve commandline arguments
     * @param args the command line arguments
     * @return return true if all arguments are correctly set
     * otherwise return false
     */
    public static boolean getOptions(String[] args) {
    	
    	_hostNameOption = "";
        _actionOption = "";
        // A single argument never reaches Getopt, so a lone "-h" means help here, not a host
        // option missing its value.
        if(args.length==1) {
            String firstOption = args[0].trim();
            if (firstOption.equals("-h") ||
                firstOption.equals("-help") ||
                firstOption.equals("--help") ||
                firstOption.equals("/?") ||
                firstOption.equals("-?")) {
                usage();
                return false;
            }else if(firstOption.equals("-w")){
                _openWatchTab = true;
                _hasOptions = true;
                return true;
            }else{
            	showOptionErrorInfo("The option " + args[0] + " is not valid");
            	usage();
            	return false;
            }
        }
        
        // "--help" is mapped to the code 'e', which cannot collide with any short option in the
        // option string below.
        LongOpt[] longopts = new LongOpt[1]; 
        longopts[0] = new LongOpt("help", LongOpt.NO_ARGUMENT, null,
            (int)('e'));
        
        // leading "-" returns non-option arguments in order, ":" reports a missing option argument as ':'
        String opstring = "-:h:p:v:c:o:a:f:s:";
        Getopt g = new Getopt("mibbrowser", args, opstring, longopts);
        g.setOpterr(false); // We'll do our own error handling
        
        int c;
        // Each switch case either stores a value and continues, or prints its error plus usage and
        // returns false at once. So with several bad options, only the first is reported.
        while ((c = g.getopt()) != -1) {
            switch (c) {
                case 'h':
                    String hostName = g.getOptarg();
                    // isValidArg rejects a value starting with "-". For "-h -p 162", the host
                    // value "-p" is refused instead of being stored as a hostname.
                    if(!isValidArg(hostName)){
                    	showOptionErrorInfo("please input a valid argument for option 'h'");
                        usage();
                        return false;
                    }
                    _hostNameOption = hostName;
                    break;
                    
                case 'p':
                    String strPort = g.getOptarg();
                    // A negative number such as "-5" already fails here, before parsing, so the
                    // range check below only ever sees non-negative values.
                    if(!isValidArg(strPort)){
                    	showOptionErrorInfo("please input a valid argument for option 'p'");
                        usage();
                        return false;
                    }
                    
                    try{
                    	_portOption = Integer.parseInt(strPort);
                    }catch(NumberFormatException e){
                    	showOptionErrorInfo("The argumen of option 'p' must be an integer");
                        usage();
                        return false;
                    }                                       
                    
                    // Example: "70000" parses fine but exceeds 65535 and is rejected. "0" fails
                    // the lower bound.
                    if(_portOption < 1 || _portOption > 65535){
                    	showOptionErrorInfo("The value of option 'p' must be an integer between 1 and 65535.");
                    	usage();
                        return false;
                    }
                    break;
                    
                case 'v':
                    String strVersion = g.getOptarg();
                    if(!isValidArg(strVersion)){
                    	showOptionErrorInfo("please input a valid argument for option 'v'");
                        usage();
                        return false;
                    }
                    
                    try{
                    	_versionOption = Integer.parseInt(strVersion);
                    }catch(NumberFormatException e){
                    	showOptionErrorInfo("The argumen of option 'v' must be an integer");
                        usage();
                        return false;
                    }
                    
                    if(!(_versionOption >= 1 && _versionOption <= 3)){
                    	showOptionErrorInfo("The value of option 'v' must be an integer between 1 and 3.");
                    	usage();
                        return false;
                    }
                    break;
                    
                case 'c':
                    String community = g.getOptarg();
                    if(!isValidArg(community)){
                    	showOptionErrorInfo("please input a valid argument for option 'c'");
                        usage();
                        return false;
                    }
                    _communityOption = community;
                    break;
                    
                case 'o':
                    String oid = g.getOptarg();
                    if(!isValidArg(oid)){
                    	showOptionErrorInfo("please input a valid argument for option 'o'");
                        usage();
                        return false;
                    }
                    _oidOption = oid;
                    break;
                    
                case 'a':
                	String actionName = g.getOptarg();
                	if(!isValidArg(actionName)){
                		showOptionErrorInfo("Please input a valid argument for option 'a'");
                        usage();
                        return false;
                	}
                	// The comparison ignores case, but the original spelling is what gets stored.
                	// "-a GET" is accepted and getAction returns "GET".
                	String lowerActionName = actionName.toLowerCase();
                    
                	if(lowerActionName.equals("get") || lowerActionName.equals("getnext") ||
                		lowerActionName.equals("getsubtree") || lowerActionName.equals("walk") ||
                		lowerActionName.equals("gettable")){    
                		_actionOption = actionName;                	
                	}else{
                		showOptionErrorInfo("The allowed values for option 'a' are:\n" +
                				"1. get 2. getnext 3. getsubtree 4. walk 5. gettable");
                		usage();
                        return false;
                	}
                	break;
                    
                case 'f':
                    String fileName = g.getOptarg();
                    if(!isValidArg(fileName)){
                    	showOptionErrorInfo("Please input a valid argument for option 'f'");
                        usage();
                        return false;
                    }
                    _cvsFileName = fileName;
                    break;
                    
                case 's':
                    String sessionFile = g.getOptarg();
                    if(!isValidArg(sessionFile)){
                    	showOptionErrorInfo("Please input a valid argument for option 's'");
                        usage();
                        return false;
                    }
                    // Only existence is checked; the path may still name a directory. Unlike the
                    // other errors, this one prints no usage text.
                    File file = new File(sessionFile);
                    if(!file.exists()){
                    	showOptionErrorInfo("Session file does not exist: "+sessionFile);
                        return false;
                    }
                    _sessionFileName = sessionFile;
                    break;
                    
                // Reached when an option that takes a value is the last argument; getOptopt holds
                // the option letter, which is cast to char for the message.
                case ':':
                	showOptionErrorInfo("Value is required for option '" +(char)g.getOptopt()+"'.");
                    usage();
                    return false;
                    
                case 'e':
                    usage();
                    return false;                    
                    
                // Also reached by "-w" when it is not the only argument, because 'w' is not in the
                // option string.
                case '?':
                	showOptionErrorInfo("The option '" +(char)g.getOptopt()+"' is invalid.");
                    usage();
                    return false;
                    
                // With the leading "-" in the option string, a bare word such as "extra" comes
                // back as code 1 and lands here.
                default:
                	showOptionErrorInfo("Option is invalid, please check your input.");
                    usage();
                    return false;
            }
        }
        // Trimming makes a host of only spaces count as missing. A session file alone, as in "-s
        // session1.xml", satisfies this check.
        if(_hostNameOption.trim().length()<1 && _sessionFileName==null){
        	showOptionErrorInfo("Please add the option '-h' <hostname>");
            usage();
            return false;
        }
        
        // Set last, so isOptions stays false whenever any earlier step returned false.
        _hasOptions = true;
        return true;
    }
    
    
    /**
     * Only a leading dash is refused. An empty string passes, and for -p or -v it then fails in
     * Integer.parseInt instead.
     */
    private static boolean isValidArg(String arg){
    	return !(arg.startsWith("-"));
    }
    
    /**
     * Messages go to standard output, not standard error, followed by a blank line.
     */
    private static void showOptionErrorInfo(String info){
    	System.out.println(info+"\n");    	
    }
    
    /**
     * Printed on help and after most errors; the text is built in one buffer so it goes out in a
     * single println call.
     */
    private static void usage() {
        StringBuffer usage = new StringBuffer();
        usage.append("\n").append("Usage: browser [option]\n\n")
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
        .append("-w \t\tOpen watch tab on startup.\n")
        .append("\n\n")
        .append("Examples:\n")
        .append("browser.bat -h 192.168.1.1  -a getnext -o .1.3\n")
        .append("browser.bat -h 192.168.1.1 -a gettable  -o iftable -f iftable.csv\n")
        .append("browser.bat -s c:\\files\\session1.xml\n")
        .append("browser.bat -s c:\\files\\session1.xml -h 192.168.1.1 -p 161\n")
        .append("browser.bat -w\n");
        System.out.println(usage);
    }
}
