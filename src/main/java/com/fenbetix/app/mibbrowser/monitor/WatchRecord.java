/*
 * A serializable bean for one watched item: OID and parent OID, agent address and port, threshold,
 * condition and operation, display name, latest and raw value, data type, query time, status code
 * and actions. Identity rests only on the integer id. equals and compareTo look at _id alone, so
 * records sort by id, and two records with the same id are equal whatever their other fields hold.
 * The setters and getters store and return the fields without checks.
 */
package com.fenbetix.app.mibbrowser.monitor;

import java.io.Serializable;

public class WatchRecord implements Serializable, Comparable
{
    /**
     * This is the only field read by equals and compareTo and the first part of toString, so it
     * must be set with setID before records are compared or kept in sorted collections.
     */
    private int _id;
    private int _condition;
    private Actions _actions;
    private String _OID;
    private String _AgentIP;
    /**
     * The port can be set but this class has no getter for it, and toString leaves it out.
     */
    private int _agentPort;
    private String _threshold;
    private String _operation;
    private String _name;
    private String _value;
    private String _dataType;
    private long _queryTime;
    /**
     * A status byte for the latest value; this class stores it without reading its codes.
     */
    private byte _valueStatusCode;
    private String _parentOID;
    private String _rawValue;

    public void setParentOID(String parentOID)
    {
        this._parentOID = parentOID;
    }

    public String getParentOID()
    {
        return _parentOID;
    }

    public byte getValueStatusCode()
    {
        return _valueStatusCode;
    }

    public void setValueStatusCode(byte valueStatusCode)
    {
        _valueStatusCode = valueStatusCode;
    }

    public void setID(int id)
    {
        _id = id;
    }

    public int getID()
    {
        return _id;
    }

    public String getOID()
    {
        return _OID;
    }

    public void setOID(String OID)
    {
        _OID = OID;
    }

    public void setAgentPort(int port)
    {
        _agentPort = port;
    }

    public void setThreshold(String threshold)
    {
        _threshold = threshold;
    }

    public String getThreshold()
    {
        return _threshold;
    }

    public void setCondition(int condition)
    {
        _condition = condition;
    }

    public int getCondition()
    {
        return _condition;
    }

    public String getOperation()
    {
        return _operation;
    }

    public void setOperation(String operation)
    {
        _operation = operation;
    }

    public String getAgentIP()
    {
        return _AgentIP;
    }

    public void setAgentIP(String agentIP)
    {
        _AgentIP = agentIP;
    }

    public String getName()
    {
        return _name;
    }

    public void setName(String name)
    {
        _name = name;
    }

    public String getValue()
    {
        return _value;
    }

    public void setValue(String value)
    {
        this._value = value;
    }

    public String getDataType()
    {
        return _dataType;
    }

    public void setDataType(String dataType)
    {
        _dataType = dataType;
    }

    public long getQueryTime()
    {
        return _queryTime;
    }

    public void setQueryTime(long queryTime)
    {
        this._queryTime = queryTime;
    }

    public Actions getActions()
    {
        return _actions;
    }

    public void setActions(Actions actions)
    {
        _actions = actions;
    }

    public String getRawValue()
    {
        return _rawValue;
    }

    public void setRawValue(String rawValue)
    {
        this._rawValue = rawValue;
    }

    /**
     * Any object that is not a WatchRecord, or null, is unequal; for records, only the ids are
     * compared, so name, OID and value play no part.
     */
    public boolean equals(Object obj)
    {
        if (obj == null)
            return false;
        if (!(obj instanceof WatchRecord))
            return false;
        return ((WatchRecord)obj)._id == _id;
    }

    public String toString()
    {
        // Gives id, name and agent IP in the form "5: name@ip"; a null name or IP prints as
        // "null".
        return _id + ": " + _name + "@" + _AgentIP;
    }

    public int compareTo(Object o)
    {
        // A null argument throws NullPointerException at the field access, and a non-WatchRecord
        // throws ClassCastException here.
        WatchRecord b = (WatchRecord) o;
        // The sign of the difference gives the order: ids 3 and 7 give -4, so 3 sorts first. If
        // the ids are far apart, such as Integer.MIN_VALUE and 1, the subtraction overflows and
        // the sign flips.
        return _id - b._id;
    }
}
