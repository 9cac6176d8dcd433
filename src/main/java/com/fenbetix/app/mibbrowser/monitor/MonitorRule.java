/*
 * A serializable bean describing one watch rule: target agent, OID, name, operation, condition,
 * threshold, poll interval, actions and extra properties. Two rules are equal when their OID,
 * name, operation, agent IP and agent port match. Rules are ordered by their numeric ID, and
 * toString gives "ID. name". The class also holds a one-slot Logger2 array shared by all
 * instances, which is created when the class loads.
 */
package com.fenbetix.app.mibbrowser.monitor;

import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.Logger2;

import java.io.Serializable;
import java.util.HashSet;

/**
 * This class represents a watch item.
 * 
 */
public class MonitorRule implements Serializable, Comparable
{
    /**
     * The ID is the only field used for ordering and is the prefix shown by toString.
     */
    private int _ID;
    private AgentProperties _agentProperties;
    
    private String _name;
    private String _oid;
    private int _operation;
    
    private HashSet _otherProperties;
    private int _condition ;
    private String _threshold;
    /**
     * The default poll interval is 300 until setInterval changes it.
     */
    private int _interval = 5 * 60;
    private Actions _actions;
    /**
     * Being static, this array is shared by every rule and is not written out when an instance is
     * serialized.
     */
    private static Logger2[] _guardArray;

    /**
     * When the class first loads, the array is still null, so a one-element array is created here;
     * setGuardArray can replace it later.
     */
    static
    {
        // make sure the shared array exists once the class is loaded
        if (getGuardArray() == null)
        {
            setGuardArray(new Logger2[1]);
        }
    }
    
    
    public int getID()
    {
        return _ID;
    }
    public void setID(int id)
    {
        _ID = id;
    }
    public String getThreshold()
    {
        return _threshold;
    }
    public void setThreshold(String factor)
    {
        _threshold = factor;
    }
    public int getInterval()
    {
        return _interval;
    }
    public void setInterval(int pollInterval)
    {
        _interval = pollInterval;
    }
    public int getCondition()
    {
        return _condition;
    }
    public void setCondition(int condition)
    {
        _condition = condition;
    }
    public AgentProperties getAgentProperties()
    {
        return _agentProperties;
    }
    public void setAgentProperties(AgentProperties agent)
    {
        _agentProperties = agent;
    }
    public String getName()
    {
        return _name;
    }
    public void setName(String name)
    {
        _name = name;
    }
    public String getOid()
    {
        return _oid;
    }
    public void setOid(String oid)
    {
        _oid = oid;
    }
    public int getOperation()
    {
        return _operation;
    }

    public void setOperation(int operation)
    {
        _operation = operation;
    }
    public HashSet getOtherProperties()
    {
        return _otherProperties;
    }
    
    public void setOtherProperties(HashSet otherProperties)
    {
        _otherProperties = otherProperties;
    }
    
    /**
     * The ID, condition, threshold, interval, actions and extra properties are ignored, so two
     * rules with different IDs can be equal. This rule's OID, name and agent must be non-null.
     */
    public boolean equals(Object obj)
    {
        MonitorRule watch;
        if (obj instanceof MonitorRule)
        {
            watch = (MonitorRule)obj;
        } else {
            return false;
        }
        
        boolean ret = this.getOid().equals(watch.getOid());
        
        ret = ret && this.getName().equals(watch.getName());   

        ret = ret && (this.getOperation() == watch.getOperation());

        AgentProperties ag1 = this.getAgentProperties();
        AgentProperties ag2 = watch.getAgentProperties();
        // Agents are compared only by their IP address string and port, not by any other agent
        // setting.
        ret = ret && ag1.getIpAddress().equals(ag2.getIpAddress());
        ret = ret && (ag1.getPort() == ag2.getPort());
        
        return ret;
    }

    public Actions getActions()
    {
        return _actions;
    }
    public void setActions(Actions actions)
    {
        this._actions = actions;
    }
    
    /**
     * Returns the difference of the IDs; for example, ID 3 against ID 7 gives -4, so 3 sorts
     * first. An argument that is not a MonitorRule throws ClassCastException at the cast.
     */
    public int compareTo(Object o)
    {
        MonitorRule w = (MonitorRule)o;
        return this._ID - w._ID;
    }

    /**
     * For example, ID 12 with name "cpuLoad" gives "12. cpuLoad".
     */
    public String toString()
    {
        return _ID + ". " + getName();
    }
    /**
     * Replaces the shared array for every instance at once.
     */
    public static void setGuardArray(Logger2[] _guardArray) {
		MonitorRule._guardArray = _guardArray;
	}

    public static Logger2[] getGuardArray() {
        return _guardArray;
    }
    
}
