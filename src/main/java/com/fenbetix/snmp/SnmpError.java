/*
 * Holds an SNMP error-status and error-index pair, where both being zero means no error. A status
 * of AUTH_FAILED (-2) marks an authentication failure. NO_ERROR is the all-zero pair, and
 * REJECT_PACKET uses status -1.
 */
package com.fenbetix.snmp;

import java.io.Serializable;

public class SnmpError implements Serializable {
    public static final int AUTH_FAILED = -2;
    public static final SnmpError NO_ERROR = new SnmpError();
    public static final SnmpError REJECT_PACKET = new SnmpError(-1, 0);
    int errorStatus;
    int errorIndex;

    public SnmpError() {
    }

    public SnmpError(int errorStatus, int errorIndex) {
        this.errorStatus = errorStatus;
        this.errorIndex = errorIndex;
    }

    /**
     * Checks the index first, so a nonzero index reports an error even when the status is zero.
     */
    public boolean isErrorFree() {
        String string = PduBase.getGuard();
        int n = this.errorIndex;
        if (string == null) {
            if (n != 0) {
                return false;
            }
            n = this.errorStatus;
        }
        if (string != null) {
            return (n & 1) != 0;
        }
        return n == 0;
    }

    /**
     * Turns the status comparison into 1 or 0 so that the bit test below returns true only for
     * status -2.
     */
    public boolean isAuthFailed() {
        String string = PduBase.getGuard();
        int n = this.errorStatus;
        if (string == null) {
            n = n == AUTH_FAILED ? 1 : 0;
        }
        return (n & 1) != 0;
    }

    public void setAuthFailed() {
        this.errorStatus = AUTH_FAILED;
    }

    public void setErrorStatus(int errorStatus) {
        this.errorStatus = errorStatus;
    }

    public int getErrorStatus() {
        return this.errorStatus;
    }

    public void setErrorIndex(int errorIndex) {
        this.errorIndex = errorIndex;
    }

    public int getErrorIndex() {
        return this.errorIndex;
    }

    public String toString() {
        return String.valueOf(String.valueOf(new StringBuffer().append("ErrorStatus=").append(this.errorStatus).append(", errorIndex=").append(this.errorIndex)));
    }
}
