/*
 * Serializable holder pairing one value with an error message, which defaults to an empty string.
 */
package com.fenbetix.app.mibbrowser;

import java.io.Serializable;

public class ValueResult
        implements Serializable
{

    public ValueResult()
    {
        _errorMessage = "";
    }

    public ValueResult(Serializable value)
    {
        _errorMessage = "";
        _value = value;
    }

    /**
     * The message is first set to empty, then replaced by errorMessage, so passing null leaves it
     * null.
     */
    public ValueResult(Serializable value, String errorMessage)
    {
        _errorMessage = "";
        _value = value;
        _errorMessage = errorMessage;
    }

    public Object getValue()
    {
        return _value;
    }

    public void setValue(Serializable value)
    {
        _value = value;
    }

    public String getErrorMessage()
    {
        return _errorMessage;
    }

    public void setErrorMessage(String errorMessage)
    {
        _errorMessage = errorMessage;
    }

    private Serializable _value;
    private String _errorMessage;
}
