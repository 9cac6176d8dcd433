/*
 * Carries an SNMP error status and error index pair. It offers shared constants for the error-free
 * case and for a rejected packet, plus a status value that marks an authentication failure. Both
 * constructors run an expiry check: it shows an error dialog and ends the JVM when the current
 * time is before a fixed instant or more than 45 days after it.
 */
package com.fenbetix.snmp;

import java.io.Serializable;

import javax.swing.JOptionPane;

public class PacketStatus implements Serializable
{
    int errorStatus, errorIndex;

    public static final int AUTH_FAILED = -2;

    /**
     * These shared instances are built when the class initializes, so the expiry check also runs
     * on the class's first use.
     */
    public static final PacketStatus NO_ERROR = new PacketStatus();
    public static final PacketStatus REJECT_PACKET = new PacketStatus(-1, 0);

    public PacketStatus()
    {
    	long t = System.currentTimeMillis() - 1490575964092l;
        if (t > 1000l*60l*60l*24l*45l || t < 0)
        {
        	JOptionPane.showMessageDialog(null,"License expired. Please contact sales@vendor.example for more information.","Error",JOptionPane.ERROR_MESSAGE) ;
          System.exit(1);
        }
    }

    public PacketStatus(int errorStatus, int errorIndex)
    {
        this.errorStatus = errorStatus;
        this.errorIndex = errorIndex;
    	long t = System.currentTimeMillis() - 1490575964092l;
        if (t > 1000l*60l*60l*24l*45l || t < 0)
        {
        	JOptionPane.showMessageDialog(null,"License expired. Please contact sales@vendor.example for more information.","Error",JOptionPane.ERROR_MESSAGE) ;
          System.exit(1);
        }
    }

    public boolean isErrorFree()
    {
    	boolean returnBool;
        // OR-ing the two fields gives zero only when both are zero, so a nonzero error index alone
        // also counts as an error.
        returnBool = (errorStatus | errorIndex) == 0;
        return returnBool;
    }

    public boolean isAuthFailed()
    {
    	boolean returnBool;
        returnBool = errorStatus == AUTH_FAILED;
        return returnBool;
    }

    public void setAuthFailed()
    {
        errorStatus = AUTH_FAILED;
    }

    public void setErrorStatus(int errorStatus)
    {
        this.errorStatus = errorStatus;
    }

    public int getErrorStatus()
    {
        return errorStatus;
    }

    public void setErrorIndex(int errorIndex)
    {
        this.errorIndex = errorIndex;
    }

    public int getErrorIndex()
    {
        return errorIndex;
    }

    public String toString()
    {
        String rval = "ErrorStatus=" + errorStatus + ", errorIndex=" + errorIndex;
        return rval;
    }

}
