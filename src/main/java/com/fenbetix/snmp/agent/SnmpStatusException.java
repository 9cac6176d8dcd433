/*
 * Unchecked exception that carries an SNMP error status with an optional message. The constructor
 * that takes only a message leaves the status at 0, and setErrorStatus can change it afterwards.
 */
package com.fenbetix.snmp.agent;

public class SnmpStatusException extends RuntimeException
{
    int _errorStatus;

    public SnmpStatusException(String infoMsg)
    {
        super(infoMsg);
    }

    public SnmpStatusException(String infoMsg, int errorStatus)
    {
        super(infoMsg);
        _errorStatus = errorStatus;
    }

    public SnmpStatusException(int errorStatus)
    {
        _errorStatus = errorStatus;
    }

    public int getErrorStatus()
    {
        return _errorStatus;
    }

    public void setErrorStatus(int errorStatus)
    {
        _errorStatus = errorStatus;
    }
}
