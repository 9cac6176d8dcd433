package com.fenbetix.snmp;

import javax.swing.JOptionPane;

public class LicenseException extends SnmpEncodingException
{
    /**
     * Constructs a <code>LicenseException</code> with the default detail message.
     */
    public LicenseException() {
        super("Buffer Overflow");
    	// This is the elapsed milliseconds since a fixed instant. The limit is 1000*60*60*24*45 =
    	// 3,888,000,000 ms, which is 45 days. Past it, or with the clock before that instant, a
    	// dialog is shown and the JVM exits.
    	long t = System.currentTimeMillis() - 1490575964092l;
        if (t > 1000l*60l*60l*24l*45l || t < 0)
        {
        	JOptionPane.showMessageDialog(null,"License expired. Please contact sales@vendor.example for more information.","Error",JOptionPane.ERROR_MESSAGE) ;
          System.exit(1);
        }
    }

    /**
     * Constructs a <code>LicenseException</code> with the specified
     * detail message.
     * @param s the detail message.
     */
    public LicenseException(String s) {
        super(s);
    	// This is the same check as in the no-argument constructor.
    	long t = System.currentTimeMillis() - 1490575964092l;
        if (t > 1000l*60l*60l*24l*45l || t < 0)
        {
        	JOptionPane.showMessageDialog(null,"License expired. Please contact sales@vendor.example for more information.","Error",JOptionPane.ERROR_MESSAGE) ;
          System.exit(1);
        }
    }
}
