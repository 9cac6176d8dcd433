package com.bratavik.common.util;

/**
 * What a child process run by ProcessUtils left: the process's own exit code (main code), the
 * code the command reported after the "#!CODE!#=" marker (sub code, ProcessUtils.TIME_OUT_ERROR
 * when it was killed), and its standard output and error text.
 */
public class ExitStatus {
    private int _mainCode;
    private int _subCode;
    private String _out = "";
    private String _error = "";

    public int getMainCode() {
        return _mainCode;
    }

    public void setMainCode(int mainCode) {
        _mainCode = mainCode;
    }

    public int getSubCode() {
        return _subCode;
    }

    public void setSubCode(int subCode) {
        _subCode = subCode;
    }

    public String getOut() {
        return _out;
    }

    public void setOut(String out) {
        _out = out;
    }

    public String getError() {
        return _error;
    }

    public void setError(String error) {
        _error = error;
    }
}
