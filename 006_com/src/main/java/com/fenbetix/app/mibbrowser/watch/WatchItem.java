/*
 * Serializable holder for one watched OID with its database ID, display name, operation and
 * condition codes, threshold text, agent properties and an untyped set of extra properties.
 * WatchItemDao fills these fields from rows and writes them back, while equals and hashCode define
 * identity by what is watched rather than by ID.
 */
package com.fenbetix.app.mibbrowser.watch;

import com.fenbetix.util.k;

import java.io.Serializable;
import java.util.HashSet;

public class WatchItem implements Serializable
{
    /**
     * Database key; WatchItemDao sets it from a row's first column, and an update inserts a fresh
     * row with a new key.
     */
    private int id;
    private String oid;
    private String name;
    private k agentProperties;
    private int operation;
    private HashSet otherProperties;
    private String threshold;
    private int condition;

    public WatchItem()
    {
    }

    public int getID()
    {
        return id;
    }

    public void setID(int id)
    {
        this.id = id;
    }

    public String getThreshold()
    {
        return threshold;
    }

    public void setThreshold(String threshold)
    {
        this.threshold = threshold;
    }

    public int getCondition()
    {
        return this.condition;
    }

    public void setCondition(int condition)
    {
        this.condition = condition;
    }

    public k getAgentProperties()
    {
        return agentProperties;
    }

    public void setAgentProperties(k agentProperties)
    {
        this.agentProperties = agentProperties;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getOid()
    {
        return oid;
    }

    public void setOid(String oid)
    {
        this.oid = oid;
    }

    public int getOperation()
    {
        return operation;
    }

    public void setOperation(int operation)
    {
        this.operation = operation;
    }

    public HashSet getOtherProperties()
    {
        return otherProperties;
    }

    public void setOtherProperties(HashSet otherProperties)
    {
        this.otherProperties = otherProperties;
    }

    /**
     * Two items are equal when OID, name, operation code and the agent's IP address and port all
     * match; ID, threshold, condition and other properties are ignored, so one OID watched on two
     * agents gives two distinct items.
     */
    public boolean equals(Object obj)
    {
        if (!(obj instanceof WatchItem))
        {
            return false;
        }
        WatchItem o = (WatchItem) obj;
        if (!this.getOid().equals(o.getOid()))
        {
            return false;
        }
        if (!this.getName().equals(o.getName()))
        {
            return false;
        }

        if (this.getOperation() != o.getOperation())
        {
            return false;
        }
        k a1 = this.getAgentProperties();
        k a2 = o.getAgentProperties();
        if (!a1.getIpAddress().equals(a2.getIpAddress()) || (a1.getPort() != a2.getPort()))
        {
            return false;
        }
        return true;
    }

    /**
     * Uses the OID alone, which equals always compares.
     */
    public int hashCode()
    {
        return oid == null ? 0 : oid.hashCode();
    }


}
