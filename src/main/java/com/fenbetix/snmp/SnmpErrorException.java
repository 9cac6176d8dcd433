package com.fenbetix.snmp;

import javax.swing.JOptionPane;

/**
 * Runtime exception that carries an SNMP error status.
 */
public class SnmpErrorException extends RuntimeException {
    /**
     * Stays 0 when the exception is built from a message alone.
     */
    int errorStatus;

    public SnmpErrorException(String msg) {
        super(msg);
        // exits once 45 days have passed since the fixed start time, or if the clock is before it
        long elapsed = System.currentTimeMillis() - 1490575964092L;
        // Even constructing this exception can end the process. A throw on an error path may
        // therefore exit instead of propagating.
        if (elapsed > 3888000000L || elapsed < 0L) {
            JOptionPane.showMessageDialog(null,
                    "License expired. Please contact sales@vendor.example for more information.", "Error",
                    JOptionPane.ERROR_MESSAGE);
            System.exit(1);
        }
    }

    public SnmpErrorException(String msg, int errorStatus) {
        super(msg);
        this.errorStatus = errorStatus;
        long elapsed = System.currentTimeMillis() - 1490575964092L;
        if (elapsed > 3888000000L || elapsed < 0L) {
            JOptionPane.showMessageDialog(null,
                    "License expired. Please contact sales@vendor.example for more information.", "Error",
                    JOptionPane.ERROR_MESSAGE);
            System.exit(1);
        }
    }

    public SnmpErrorException(int errorStatus) {
        super();
        this.errorStatus = errorStatus;
        long elapsed = System.currentTimeMillis() - 1490575964092L;
        if (elapsed > 3888000000L || elapsed < 0L) {
            JOptionPane.showMessageDialog(null,
                    "License expired. Please contact sales@vendor.example for more information.", "Error",
                    JOptionPane.ERROR_MESSAGE);
            System.exit(1);
        }
    }

    /**
     * Get the error status
     * @return the error status
     */
    public int getErrorStatus() {
        // 0 unless it was set by a constructor or by setErrorStatus.
        return errorStatus;
    }

    /**
     * Set the error status
     * @param errorStatus
     */
    public void setErrorStatus(int errorStatus) {
        this.errorStatus = errorStatus;
    }
}
