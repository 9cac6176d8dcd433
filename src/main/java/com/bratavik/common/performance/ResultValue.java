/*
 * Holds one measured value together with a one-letter outcome code and several threshold flags.
 * isUnknown, isError and isNormal read the code case-insensitively, so a null or unrecognised code
 * makes all three false. The outcome code and message are shared by the constructors,
 * setResultState and setErrorUnknownMessage, which all write the same two fields.
 */
package com.bratavik.common.performance;

import java.io.Serializable;

public class ResultValue implements Serializable {
    private int _resultType;
    private String _errorCodeState;
    private Object _value;
    private String _message;
    /**
     * Defaults to "N". No constructor changes it, so only setThresholdState does.
     */
    private String _thresholdState = "N";
    private boolean _isBeforeAlarm;
    private boolean _isDynamic;
    private boolean _isNoThreshold;
    public ResultValue() {
    }
    /**
     * Short form that leaves the message null and the dynamic flag false.
     */
    public ResultValue(int resultType, String errorCodeState, Object value) {
        this(resultType, errorCodeState, value, null, false);
    }
    public ResultValue(int resultType, String errorCodeState, Object value,
            String message, boolean dynamic) {
        _resultType = resultType;
        _errorCodeState = errorCodeState;
        _message = message;
        _value = value;
        _isDynamic = dynamic;
    }
    public void setNoThreshold(boolean isNoThreshold) {
        _isNoThreshold = isNoThreshold;
    }
    public boolean isNoThreshold() {
        return _isNoThreshold;
    }
    public void setResultType(int resultType) {
        _resultType = resultType;
    }
    public int getResultType() {
        return _resultType;
    }
    /**
     * Writes the same _errorCodeState field that the constructors fill and the is* checks read.
     */
    public void setResultState(String resultState) {
        _errorCodeState = resultState;
    }
    public String getResultState() {
        return _errorCodeState;
    }
    public void setValue(Object value) {
        _value = value;
    }
    public Object getValue() {
        return _value;
    }
    /**
     * Calling equalsIgnoreCase on the literal means a null state yields false instead of throwing.
     * A lower-case "u" also matches.
     */
    public boolean isUnknown() {
        return "U".equalsIgnoreCase(_errorCodeState);
    }
    public boolean isError() {
        return "E".equalsIgnoreCase(_errorCodeState);
    }
    public boolean isNormal() {
        return "N".equalsIgnoreCase(_errorCodeState);
    }
    public void setThresholdState(String state) {
        _thresholdState = state;
    }
    public String getThresholdState() {
        return _thresholdState;
    }
    /**
     * Writes the same _message field that the five-argument constructor sets.
     */
    public void setErrorUnknownMessage(String message) {
        _message = message;
    }
    public String getErrorUnknownMessage() {
        return _message;
    }
    public void setBeforeAlarm(boolean isBeforeAlarm) {
        _isBeforeAlarm = isBeforeAlarm;
    }
    public boolean isBeforeAlarm() {
        return _isBeforeAlarm;
    }
    public void setDynamicError(boolean isDynamic) {
        _isDynamic = isDynamic;
    }
    public boolean isDynamicError() {
        return _isDynamic;
    }
}
