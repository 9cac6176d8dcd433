/*
 * Splits an argument array into single-letter switches and plain arguments. The constructor runs
 * parse once, which stores each recognised switch in _map keyed by its letter as a one-character
 * string; the getters only read _map and _args afterwards. When MibBrowserUtil.getFlags returns
 * non-null, arguments not starting with '-' become plain arguments and the letter is the second
 * character. When it returns null, the first character itself is matched and _args stays empty.
 */
package com.fenbetix.util;

import java.util.HashMap;
import java.util.Map;

public class CommandLineOptions {
    /**
     * Maps letter to value; a switch that takes no value maps to the empty string, so presence and
     * value are separate questions.
     */
    private Map _map = new HashMap();
    private ArgumentList _args = new ArgumentList();

    public CommandLineOptions(String[] args, String shortSwitches, String longSwitches) {
        parse(args, shortSwitches, longSwitches);
    }

    public CommandLineOptions(String[] args, String longSwitches) {
        parse(args, null, longSwitches);
    }

    public boolean isSwitchPresent(char ch) {
        return _map.containsKey("" + ch);
    }

    public String getOptionValue(char ch) {
        return getOptionValue(ch, null);
    }

    /**
     * defaultVal only replaces a missing entry when getFlags returns non-null; a no-value switch
     * returns "" rather than defaultVal.
     */
    public String getOptionValue(char ch, String defaultVal) {
        int[] flags = MibBrowserUtil.getFlags();
        String ret = (String)_map.get("" + ch);
        if (flags != null) {
            if (ret == null)
                ret = defaultVal;
        }
        return ret;
    }

    public String[] getArguments() {
        return _args.toArray();
    }

    // Switches in shortSwitches take no value; switches in longSwitches take the
    // following argument as their value. Unknown switches are ignored.
    private void parse(String[] args, String shortSwitches, String longSwitches) {
        char[] shortChars = null;
        int[] flags = MibBrowserUtil.getFlags();
        if (flags != null) {
            if (shortSwitches != null)
                shortChars = shortSwitches.toCharArray();
        } else {
            shortChars = shortSwitches.toCharArray();
        }
        char[] longChars = null;
        if (flags != null) {
            if (longSwitches != null)
                longChars = longSwitches.toCharArray();
        } else {
            longChars = longSwitches.toCharArray();
        }
        nextArg:
        for (int j = 0; j < args.length; j++) {
            char ch = args[j].charAt(0);
            if (flags != null) {
                if (ch != '-') {
                    _args.add(args[j]);
                    continue;
                }
                ch = args[j].charAt(1);
            }
            // Short letters are checked first, so a letter in both lists is treated as taking no
            // value.
            if (shortChars != null) {
                for (int m = 0; m < shortChars.length; m++) {
                    if (ch == shortChars[m]) {
                        _map.put("" + ch, "");
                        continue nextArg;
                    }
                }
            }
            if (longChars != null) {
                for (int m = 0; m < longChars.length; m++) {
                    if (ch == longChars[m]) {
                        // Consumes the following element as the value, so it is never examined as
                        // a switch or argument; "-o out.txt" gives o -> "out.txt".
                        j++;
                        _map.put("" + ch, args[j]);
                        continue nextArg;
                    }
                }
            }
        }
    }
}
