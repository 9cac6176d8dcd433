package com.fenbetix.util;

import java.util.HashMap;
import java.util.Map;

/**
 * CommandLineOptions class can parse the command line and cache the parameter
 * values.  
 *
 */
public class CommandLineOptions {
    /**
     * Keys are one-character strings. A switch without an argument maps to "", so it counts as
     * present and getOptionValue returns "" rather than the default.
     */
    private Map _map = new HashMap();
    private ArgumentList _args = new ArgumentList();
    
    /**
     * Constructs the CommandLineOptions object.
     * @param args command line
     * @param switches switch characters without arguments, for example "vh"
     * @param switchesWithArgument switch characters that take an argument,
     *                             for example "up"
     */
    public CommandLineOptions(String[] args, String switches,
                              String switchesWithArgument) {
        parse(args, switches, switchesWithArgument);
    }

    /**
     * Constructs the CommandLineOptions object.
     * @param args command line
     * @param switchesWithArgument switch characters that take an argument,
     *                             for example "up"
     */
    public CommandLineOptions(String[] args, String switchesWithArgument) {
        parse(args, null, switchesWithArgument);
    }

    /**
     * Returns true if the switch is present on the command line
     * @param switchName the name of the switch, ie: 'u', 'p' or whatever
     * @return true if the switch is present on the command line arguments
     */
    public boolean isSwitchPresent(char switchName) {
        return _map.containsKey("" + switchName);
    }

    /**
     * Returns the value of the given switch
     * @param switchName the name of the switch, ie: 'u', 'p' or whatever
     * @return the value of the switch, or null if the switch is not present on
     * the command line
     */
    public String getOptionValue(char switchName) {
        return getOptionValue(switchName, null);
    }    
    
    /**
     * Returns the value of the given switch
     * @param switchName the name of the switch, ie: 'u', 'p' or whatever.
     * @param defaultVal the value returned when the switch is not present on the command line.
     * @return the value of the switch.
     */
    public String getOptionValue(char switchName, String defaultVal) {
        String v="" + switchName;
        String ret = (String) _map.get(v);
        ret = (ret==null)? defaultVal : ret;
        
        return ret;
    }
    
    /**
     * Returns the arguments of the command line (switches are not considered arguments)
     * @return string array
     */
    public String[] getArguments(){
        return _args.toArray();
    }
    
    /**
     * Parses an argument list.
     * Entries starting with '-' are switches; a switch listed in
     * <tt>switchesWithArgument</tt> takes the following entry as its value.
     * Unknown switches are ignored. All other entries are arguments.
     * 
     * @param args command line
     * @param switches switch characters without arguments
     * @param switchesWithArgument switch characters which have arguments
     */
    private void parse(String[] args, String switches,
                         String switchesWithArgument) {
        char[] ops = null;
        ops = switches == null?null:switches.toCharArray();
        
        char[] argOps = null;
        argOps = switchesWithArgument == null?null:switchesWithArgument.toCharArray();

        for(int i=0; i<args.length; i++) {
            if (args[i].charAt(0) != '-') { // It's a argument
                _args.add(args[i]);
                continue;
            }

            // Only the character after '-' is examined, so "-verbose" is read as switch 'v' and
            // "-up" as 'u'.
            char c = args[i].charAt(1);
            
            boolean isOperator = false;
            
            // No-argument switches are matched first, so a character listed in both strings is
            // treated as taking no argument.
            if (ops != null) {
                for (int j=0; j<ops.length; j++) {
                    if (c == ops[j]) {
                        _map.put("" + c, "");
                        isOperator = true;
                        break;
                    }
                }
            }

            // An unknown switch is dropped, and the entry after it is then read as an ordinary
            // argument.
            if ((argOps != null) && !isOperator) { // it's a switch with argument
                for (int j=0;j<argOps.length;j++) {
                    if (c == argOps[j]) {
                        // The next entry is taken as the value even if it starts with '-'.
                        // Example: {"-u", "admin", "host"} with "u" gives u=admin and arguments
                        // {"host"}. If a switch repeats, the last value wins.
                        if (i + 1 >= args.length) {
                            throw new IllegalArgumentException("Missing value for switch -" + c);
                        }
                        _map.put("" + c, args[++i]);
                        break;
                    }
                }
            } 
        }
    }
}
