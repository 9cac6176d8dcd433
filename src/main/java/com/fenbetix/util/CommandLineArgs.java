/*
 * Splits an argument array into positional arguments and single-letter switches. Switches come
 * from two strings: letters that take no value, and letters that take the next argument as their
 * value. Both constructors parse immediately and then run a time check; if that check fails, they
 * show an error dialog and end the process. After construction, the results are read through
 * isSwitchPresent, getOptionValue and getArguments.
 */
package com.fenbetix.util;

import java.util.HashMap;
import java.util.Map;

import javax.swing.JOptionPane;

/**
* Parses command line arguments
*/
public class CommandLineArgs
{
    /**
     * Keys are one-character strings of switch letters; values are the switch argument, or "" for
     * switches that take none.
     */
    private Map switches;
    private ArgumentList arguments;

    public CommandLineArgs(String[] origArgs, String validSwitchesNoArgs, String validSwitchesWithArgs)
    {
        switches = new HashMap();
        arguments = new ArgumentList();

        // Parse command line args
        parseArguments(origArgs,
            validSwitchesNoArgs,
            validSwitchesWithArgs);

        // expires 45 days after a fixed start time
        long elapsed = System.currentTimeMillis() - 1403807487765L;
		// 3888000000 ms is 45 × 86,400,000 ms, or 45 days. A negative elapsed time, from a clock
		// set before the start time, also fails the check.
		if(elapsed>3888000000L||elapsed<0) 
		{
         		JOptionPane.showMessageDialog(null, "License expired. Please contact sales@vendor.example for more information.", "Error", JOptionPane.ERROR_MESSAGE);
			// Ends the JVM with status 1 once the modal dialog is dismissed.
			System.exit(1);
		}  
    }
    
    /**
     * Same as the other constructor except that no letter is a no-value switch, so every switch is
     * matched only against validSwitchesWithArgs.
     */
    public CommandLineArgs(String[] origArgs, String validSwitchesWithArgs)
    {
        switches = new HashMap();
        arguments = new ArgumentList();

        // Parse command line args
        parseArguments(origArgs,
            null,
            validSwitchesWithArgs);

        // expires 45 days after a fixed start time
        long elapsed = System.currentTimeMillis() - 1403807487765L;
        if(elapsed>3888000000L||elapsed<0)
		{
         		JOptionPane.showMessageDialog(null, "License expired. Please contact sales@vendor.example for more information.", "Error", JOptionPane.ERROR_MESSAGE);
			System.exit(1);
		}  
    }

    public boolean isSwitchPresent(char switchCh)
    {
        // The char becomes a one-character string key, matching how parseArguments stores
        // switches.
        return switches.containsKey(switchCh + "");
    }

    public String getOptionValue(char switchCh)
    {
        return getOptionValue(switchCh, null);
    }

    public String getOptionValue(char switchCh, String defaultValue)
    {
        String sw = (String) switches.get(switchCh + "");
        // check for null is needed because the value of some switch may be ""
        //
        return (sw != null ? sw : defaultValue);
    }

    /**
     * Returns only the non-switch arguments, in the order they appeared.
     */
    public String[] getArguments()
    {
        return arguments.toArray();
    }

    private void parseArguments(String[] origArgs, String validSwitchesNoArgs,
                                String validSwitchesWithArgs)
    {
        char[] singleValSwitches = null;
        if(validSwitchesNoArgs != null)
        {
            singleValSwitches = validSwitchesNoArgs.toCharArray();
        }
        char[] oneArgSwitches = null;
        if(validSwitchesWithArgs != null)
        {
            oneArgSwitches = validSwitchesWithArgs.toCharArray();
        }

        int i;
        for(i = 0; i < origArgs.length; i++)
        {
            // An argument counts as a switch only when it starts with '-'. Only its second
            // character is used, so "-abc" is read as switch 'a'.
            if( origArgs[i].charAt(0) != '-') // non-switch
            {
                arguments.add(origArgs[i]);
                continue;
            }

            char switchCh = origArgs[i].charAt(1);
            // No-value letters are tried first, so a letter listed in both strings is stored with
            // "" and does not consume the next argument.
            if(singleValSwitches != null)
            {
                boolean matched = false;
                for(int j = 0; j < singleValSwitches.length; j++)
                {
                    if(switchCh == singleValSwitches[j])
                    {
                        // Found valid switch that has no arguments
                        //
                        switches.put(switchCh + "", "");
                        matched = true;
                        break;
                    }
                }
                if(matched)
                    continue;
            }
            if(oneArgSwitches != null)
            {
                boolean matched = false;

				for(int j=0; j<oneArgSwitches.length; j++) {
                    if(switchCh == oneArgSwitches[j]) {
                        // Found valid switch that has an argument
                        // See if next value are the argument for the switch.
                        if(i + 1 >= origArgs.length)
                            break;
                        // The next argument is taken as the value even if it starts with '-'. A
                        // with-value switch at the end of the array is dropped, and a repeated
                        // switch overwrites its earlier value.
                        i++; // go to arg for the switch

                        switches.put(switchCh + "", origArgs[i]);
                        matched = true;
                        break;
                    }
                }

                if(matched)
                    continue;
            }

            // not a valid switch
        }
    }

}
