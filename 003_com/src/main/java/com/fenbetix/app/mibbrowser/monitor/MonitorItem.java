/*
 * Holds one monitored item: id, name, OID, agent, operation, condition, threshold, poll interval,
 * extra properties and actions. Items are ordered by id. The class also keeps a static flag that
 * the other listeners here read through isEnabled and isDisabled to pick their branches. Class
 * initialisation sets the flag to true, and only setEnabled changes it afterwards. Equality
 * depends on that flag, while hashCode uses the OID alone, so equal items hash alike in both
 * modes.
 */
package com.fenbetix.app.mibbrowser.monitor;

import com.fenbetix.util.AgentProperties;

import java.io.Serializable;
import java.util.HashSet;

public class MonitorItem implements Serializable, Comparable
{
    private int _ID;
    private int _operation;
    private String _threshold;
    /**
     * Stays 300 unless setInterval changes it.
     */
    private int _interval = 300;
    private int _condition;
    private String _name;
    private AgentProperties _agentProperties;
    private String _oid;
    private HashSet _otherProperties;
    private Actions _actions;

    public int getID()
    {
        return this._ID;
    }

    public void setID(int id)
    {
        this._ID = id;
    }

    public String getThreshold()
    {
        return this._threshold;
    }

    public void setThreshold(String threshold)
    {
        this._threshold = threshold;
    }

    public int getInterval()
    {
        return this._interval;
    }

    public void setInterval(int interval)
    {
        this._interval = interval;
    }

    public int getCondition()
    {
        return this._condition;
    }

    public void setCondition(int condition)
    {
        this._condition = condition;
    }

    public AgentProperties getAgentProperties()
    {
        return this._agentProperties;
    }

    public void setAgentProperties(AgentProperties properties)
    {
        this._agentProperties = properties;
    }

    public String getName()
    {
        return this._name;
    }

    public void setName(String name)
    {
        this._name = name;
    }

    public String getOid()
    {
        return this._oid;
    }

    public void setOid(String oid)
    {
        this._oid = oid;
    }

    public int getOperation()
    {
        return this._operation;
    }

    public void setOperation(int operation)
    {
        this._operation = operation;
    }

    public HashSet getOtherProperties()
    {
        return this._otherProperties;
    }

    public void setOtherProperties(HashSet otherProperties)
    {
        this._otherProperties = otherProperties;
    }

    public boolean equals(Object other)
    {
        // Despite its name, this local holds isDisabled(), so true means the static flag is off.
        boolean enabled = MonitorItem.isDisabled();
        boolean isEqual;

        // With the flag on, a null or non-MonitorItem argument returns false; with it off the cast
        // below runs unchecked, so callers must pass a MonitorItem.
        if (!enabled)
        {
            if (!(other instanceof MonitorItem))
            {
                return false;
            }
        }

        MonitorItem item = (MonitorItem) other;

        // Both modes compare OIDs, which requires this item's OID to be non-null.
        isEqual = getOid().equals(item.getOid());

        if (!enabled)
        {
            if (!isEqual)
            {
                return false;
            }

            if (enabled == false)
            {
                // With the flag on, names, operations, agent IPs and ports must also match, and
                // both items need a name and agent properties. For example, two items alike except
                // for ports 161 and 162 are unequal here but equal when the flag is off.
                isEqual = getName().equals(item.getName());
            }
        }
        
        if (!enabled)
        {
            isEqual = isEqual && 
                ((enabled == false && getOperation() == item.getOperation()) ||
                 enabled == true);
        }
        
        if (!enabled)
        {
            AgentProperties currentAP = this.getAgentProperties();
            AgentProperties itemAP = item.getAgentProperties();

            isEqual = isEqual &&
                    currentAP.getIpAddress().equals(itemAP.getIpAddress());
        }
        
        if (!enabled)
        {
            isEqual = isEqual &&
                    (enabled == false && this.getAgentProperties().getPort() == item.getAgentProperties().getPort() ||
                     enabled == true);
        }

        return isEqual;
    }

    /**
     * Uses the OID alone, which every equality mode compares.
     */
    public int hashCode()
    {
        return _oid == null ? 0 : _oid.hashCode();
    }

    public Actions getActions()
    {
        return _actions;
    }

    public void setActions(Actions actions)
    {
        _actions = actions;
    }

    public int compareTo(Object o)
    {
        // Sorts ascending by id, e.g. ids 3 and 7 give -4; the result is correct while the
        // difference fits in an int.
        return _ID - ((MonitorItem)o)._ID;
    }

    public String toString()
    {
        // For id 3 and name "cpu" this gives "3. cpu".
        return _ID + ". " + this.getName();
    }

    private static boolean enabled;
    /**
     * The field starts false, so isDisabled() is true here and the block sets the flag to true
     * when the class loads.
     */
    static
    {
        if (isDisabled())
        {
            enabled = true;
        }
    }

    public static void setEnabled(boolean b) 
    {
        enabled = b;
    }

    public static boolean isEnabled()
    {
        return enabled;
    }

    public static boolean isDisabled()
    {
        boolean enable = isEnabled();
        if (enable)
        {
            return false;
        }
        return true;
    }


}
