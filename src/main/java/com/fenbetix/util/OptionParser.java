/*
 * Splits a command-line array into options and plain arguments. Options go into a map keyed by the
 * option letter, and arguments are added in order to an ArgumentList. Parsing runs once in the
 * constructor, and the getters only read its results afterwards. Letters in the first letter
 * string are stored with an empty value. Letters in boolParams take the next array element as
 * their value.
 */
package com.fenbetix.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Command line parser
 *
 */
public class OptionParser
{
    private Map _map = new HashMap();
    private ArgumentList _args = new ArgumentList();

    /**
     * Despite the names, stringParams lists letters stored with an empty value, and boolParams
     * lists letters that take the following element as their value.
     */
    public OptionParser(String[] opts, String stringParams, String boolParams)
    {
        parse(opts, stringParams, boolParams);
    }

    /**
     * With no empty-value letters, only the value-taking options from boolParams are recognised.
     */
    public OptionParser(String[] opts, String boolParams)
    {
        parse(opts, null, boolParams);
    }

    /**
     * True for any recognised option of either kind; unlisted letters are never stored.
     */
    public boolean isSwitchPresent(char p)
    {
        return (_map.containsKey("" + p));
    }

    public String getOptionValue(char p)
    {
        return getOptionValue(p, null);
    }
    
    public String getOptionValue(char p, String deflt)
    {
        // An empty-value option is stored as "", so this returns "" rather than the default.
        String ret = (String) _map.get("" + p);

        return ((ret == null) ? deflt : ret);
    }

    public String[] getArguments()
    {
        return _args.toArray();
    }
    
    private void parse(String[] opts, String stringParams, String boolParams)
    {
        char[] sPars = null;
        if (stringParams != null)
        {
            sPars = stringParams.toCharArray();
        }

        char[] bPars = null;
        if (boolParams != null)
        {
            bPars = boolParams.toCharArray();
        }

        int i = 0;

        while(i < opts.length)
        {
            // 以 '-' 开头的是选项，其余为参数
            char ch = opts[i].charAt(0);
            if (ch == '-')
            {
                // Option
                int k = 0;
                // Only the second character is read, so "-abc" counts as option 'a' alone and
                // grouped letters are not split.
                ch = opts[i].charAt(1);

                boolean found = false;
                l1:
                while (sPars != null && (k < sPars.length))
                {
                    if (ch == sPars[k])
                    {
                        // Found single param
                        _map.put("" + ch, "");
                        found = true;
                        break l1;
                    }

                    k++;
                }

                // A letter listed in both strings is treated as an empty-value option, because the
                // first loop has already set found.
                k = 0;
                l2:
                while (!found && bPars != null && (k < bPars.length))
                {
                    if (ch == bPars[k])
                    {
                        // Found param that takes a value
                        i++;
                        // Key is option and Value is the first option-value, i.e.we
                        // store option param with single value
                        _map.put("" + ch, opts[i]);
                        break l2;
                    }

                    k++;
                }
            }
            else
            {
                // Argument
                _args.add(opts[i]);
            }
            // Moves past the option, or past its value when one was consumed above.
            i++;
        }
    }
}
