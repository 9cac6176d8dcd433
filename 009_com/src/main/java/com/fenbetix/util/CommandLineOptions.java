/*
 * Splits command-line words into single-letter switches, single-letter options that take the
 * following word as their value, and plain arguments. All of this happens in one pass inside the
 * constructor. The getters then only read the stored map and argument list.
 */
package com.fenbetix.util;

import java.util.HashMap;
import java.util.Map;

public class CommandLineOptions {
    /**
     * Keys are one-character strings. Switches map to the empty string, so getOptionValue returns
     * "" for them, and value options map to the word that follows them.
     */
    private Map _map = new HashMap();
    private ArgumentList _args = new ArgumentList();

    public CommandLineOptions(String[] args, String switches, String parameters) {
        parse(args, switches, parameters);
    }

    public CommandLineOptions(String[] args, String parameters) {
        parse(args, null, parameters);
    }

    public boolean isSwitchPresent(char ch) {
        return _map.containsKey("" + ch);
    }

    public String getOptionValue(char ch) {
        return getOptionValue(ch, null);
    }

    public String getOptionValue(char ch, String defaultValue) {
        String value = (String) _map.get("" + ch);
        if (value == null) {
            value = defaultValue;
        }
        return value;
    }

    public String[] getArguments() {
        return _args.toArray();
    }

    private void parse(String[] args, String switches, String parameters) {
        char[] swList = (switches == null ? null : switches.toCharArray());
        char[] options = (parameters == null ? null : parameters.toCharArray());

        nextArg:
        for (int i = 0; i < args.length; i++) {
            char ch = args[i].charAt(0);
            if (ch == '-') {
                // Only the letter right after the dash counts, so "-abc" is read as option 'a'.
                ch = args[i].charAt(1);
            }
            else {
                _args.add(args[i]);
                continue;
            }

            // Switches are checked before parameters, so a letter listed in both strings acts as a
            // switch and consumes no value word.
            for (int j = 0; swList != null && j < swList.length; j++) {
                if (ch == swList[j]) {
                    _map.put("" + ch, "");
                    continue nextArg;
                }
            }
            for (int j = 0; options != null && j < options.length; j++) {
                if (ch == options[j]) {
                    // Pre-incrementing i consumes the next word as the value, so "-o out.txt x"
                    // stores o=out.txt and keeps x as an argument. A dash letter found in neither
                    // list is silently dropped.
                    _map.put("" + ch, args[++i]);
                    break;
                }
            }
        }
    }
}
