/*
 * Holds one monitored value as a mutable bean: where it is read from (OID, parent OID, agent IP
 * and port), its last reading (raw and shown value, data type, status code, query time), a
 * threshold with its condition and operation, and an Actions object. Each setter stores its
 * argument as given, and no method checks a value or links one field to another. The ID alone sets
 * identity, so equals, hashCode and compareTo all agree.
 */
package com.fenbetix.app.mibbrowser.monitor;

import java.io.Serializable;

/**
 * A monitored value with its agent and threshold settings. Identity is the ID alone: equality and
 * ordering both look only at _id.
 */
public class MonitorRecord implements Serializable, Comparable
{
    public void setParentOID(String parentOID)
    {
        this._parentOID = parentOID;
    }

    public String getParentOID()
    {
        return this._parentOID;
    }

    /**
     * The status code is stored and returned unchanged; nothing in this class reads it, so its
     * meaning comes from the code that sets it.
     */
    public byte getValueStatusCode()
    {
        return this._valueStatusCode;
    }	
    public void setValueStatusCode(byte value)
    {
        this._valueStatusCode = value;
    }
    private byte _valueStatusCode;
    /**
     * The ID is the record's whole identity, so changing it while the record sits in a hash set or
     * sorted collection leaves it filed under the old ID.
     */
    public void setID(int id)
    {
        this._id = id;
    }

    public int getID()
    {
        return this._id;
    }

    public String getOID()
    {
        return this._OID;
    }

    public void setOID(String oid)
    {
        this._OID = oid;
    }

    public void setAgentPort(int port)
    {
        this._agentPort = port;
    }

    public void setThreshold(String threshold)
    {
        this._threshold = threshold;
    }

    public String getThreshold()
    {
        return this._threshold;
    }

    public void setCondition(int condition)
    {
        this._condition = condition;
    }

    public int getCondition()
    {
        return this._condition;
    }

    public String getOperation()
    {
        return this._operation;
    }

    public void setOperation(String operation)
    {
        this._operation = operation;
    }

    public String getAgentIP()
    {
        return this._AgentIP;
    }

    public void setAgentIP(String AgentIP)
    {
        this._AgentIP = AgentIP;
    }

    public String getName()
    {
        return this._name;
    }

    public void setName(String name)
    {
        this._name = name;
    }

    public String getValue()
    {
        return this._value;
    }

    public void setValue(String value)
    {
        this._value = value;
    }

    public String getDataType()
    {
        return this._dataType;
    }

    public void setDataType(String dataType)
    {
        this._dataType = dataType;
    }

    public long getQueryTime()
    {
        return this._queryTime;
    }

    public void setQueryTime(long queryTime)
    {
        this._queryTime = queryTime;
    }

    public Actions getActions()
    {
        return this._actions;
    }

    public void setActions(Actions actions)
    {
        this._actions = actions;
    }

    /**
     * The raw value is kept apart from the value, and no method here derives one from the other.
     */
    public String getRawValue()
    {
        return this._rawValue;
    }

    public void setRawValue(String rawValue)
    {
        this._rawValue = rawValue;
    }

    /**
     * Defaults to 0 until setID runs, so two records that never had an ID set are equal.
     */
    private int _id;

    private String _OID;

    private String _parentOID;

    private int _agentPort;

    private String _threshold;

    private int _condition;

    private String _operation;

    private String _AgentIP;

    private String _name;

    private String _value;

    private String _rawValue;

    private String _dataType;

    private long _queryTime;

    private Actions _actions;

    /**
     * Two records are equal when their IDs match, whatever their other fields hold. A null
     * argument or one that is not a MonitorRecord gives false.
     */
    public boolean equals(Object o)
    {
        return ((o != null) && (o instanceof MonitorRecord) && ((MonitorRecord)o)._id == this._id);
    }

    /**
     * Returns the ID itself, so equal records always share a hash code; for example, ID 42 hashes
     * to 42.
     */
    public int hashCode()
    {
        return this._id;
    }

    /**
     * Null fields print as "null"; for example, ID 5 with no name or agent IP gives "5:
     * null@null".
     */
    public String toString()
    {
        return this._id + ": " + this._name + "@" + this._AgentIP;
    }

    /**
     * Orders records by ascending ID. For example, IDs 3 and 7 give -4. An argument that is not a
     * MonitorRecord throws ClassCastException.
     */
    public int compareTo(Object o)
    {
        return this._id - ((MonitorRecord) o)._id;
    }

}
