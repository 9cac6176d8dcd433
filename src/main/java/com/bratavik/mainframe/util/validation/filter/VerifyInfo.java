/*
 * Value object that pairs a severity code (0 normal, 1 warning, 2 error) with a message, built
 * through three static factories or the constructors. The two-argument constructor and setInfoCode
 * reject codes outside 0..2, and the message is never checked for null.
 */
package com.bratavik.mainframe.util.validation.filter;

import com.bratavik.server.msp.Command;

public final class VerifyInfo {
    public static final int ERROR_CODE      = 2;
    public static final int WARNING_CODE    = 1;
    public static final int NORMAL_CODE     = 0;

    private int    infoCode;
    private String info;

    /**
     * Shared mutable static read by FieldFilter and FieldLimitDocument; in this class only the
     * two-argument constructor writes it.
     */
    static public boolean globalFlag = false;

    static public VerifyInfo getErrorInfo(String errorInfo) {
        return new VerifyInfo(errorInfo);
    }

    /**
     * Only this factory goes through the two-argument constructor, so it alone can change
     * globalFlag; the error and normal factories cannot.
     */
    static public VerifyInfo getWarningInfo(String warningInfo) {
        return new VerifyInfo(WARNING_CODE, warningInfo);
    }

    static public VerifyInfo getNormalInfo() {
        return new VerifyInfo();
    }

    public VerifyInfo() {
        this.infoCode = NORMAL_CODE;
        this.info     = "";
    }

    public VerifyInfo(String errorInfo) {
        this.infoCode = ERROR_CODE;
        this.info     = errorInfo;
    }

    public VerifyInfo(int infoCode, String info) {
        boolean v = VerifyInfo.globalFlag;
        if (infoCode > ERROR_CODE || infoCode < NORMAL_CODE) {
            throw new IllegalArgumentException("The infoCode value must be  VerifyInfo.ERROR, VerifyInfo.WARNING or Verify.NORMAL.");
        }
        this.infoCode = infoCode;
        this.info     = info;
        // When Command.stateFlag is set, globalFlag becomes the negation of the value read on
        // entry.
        if (Command.stateFlag) {
            VerifyInfo.globalFlag = !v;
        }
    }

    public int getInfoCode() {
        if (infoCode >= NORMAL_CODE && infoCode <= ERROR_CODE) {
            return infoCode;
        }
        return NORMAL_CODE;
    }

    public void setInfoCode(int infoCode) {
        if (infoCode > ERROR_CODE || infoCode < NORMAL_CODE) {
            throw new IllegalArgumentException("The infoCode value must be  VerifyInfo.ERROR, VerifyInfo.WARNING or Verify.NORMAL.");
        }
        this.infoCode = infoCode;
    }

    public String getInfo() {
        return this.info;
    }

    public void setInfo(String info) {
        this.info = info;
    }
}
