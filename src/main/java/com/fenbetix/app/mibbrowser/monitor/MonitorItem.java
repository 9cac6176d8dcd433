package com.fenbetix.app.mibbrowser.monitor;

import com.fenbetix.util.AgentProperties;

import java.io.Serializable;
import java.util.HashSet;

/**
 * Holds the properties of a monitored item, such as interval, OID and condition.
 */
public class MonitorItem implements Serializable, Comparable 
{
    private int _ID;
    private String _threshold;
    private int _interval = 300; // defaults to 300
    private int _condition;
    
    private AgentProperties _agentProperties;
    private String _name;
    private String _oid;
    private int _operation;
    private HashSet _otherProperties;
    private Actions _actions;

    public MonitorItem()
    {
    }
    
    /**
     * Returns the ID of this item
     * @return The id
     */
    public int getID() {
        return this._ID;
    }

    /**
     * Sets the ID of this item
     * @param id the ID to use
     */
    public void setID(int id){
        this._ID = id;
    }
    
    /**
     * Used to return the threshold value
     * @return the threshold value
     */
    public String getThreshold(){
        return this._threshold;
    }
    

    /**
     * Used to set the threshold value
     * @param threshold The threshold value to set
     */
    public void setThreshold(String threshold){
        this._threshold = threshold;
    }
    
    /**
     * Used to retrieve the interval property of a Monitor Item 
     * @return The interval
     */
    public int getInterval(){
        return this._interval;
    }
    
    /**
     * Used to set the interval value
     * @param interval the interval
     */
    public void setInterval(int interval){
        this._interval = interval;
    }
    
    /**
     * Used to return the condition
     * @return The condition
     */
    public int getCondition(){
        return this._condition;
    }
    
    /**
     * Used to set the condition
     * @param condition the condition
     */
    public void setCondition(int condition){
        this._condition = condition;
    }

    /**
     * This returns the Agent Properties for this object
     * @return the value of agent properties
     */
    public AgentProperties getAgentProperties(){
        return this._agentProperties;
    }

    /**
     * This sets the Agent Properties of this object
     * @param agent the data object for the agent
     */
    public void setAgentProperties(AgentProperties agent){
        this._agentProperties = agent;
    }

    /**
     * Used to return the name of a Monitor Item
     * @return The value of the Name
     */
    public String getName(){
        return this._name;
    }

    /**
     * Used to set the name of the Monitor Item
     * @param name The name
     */
    public void setName(String name){
        this._name = name;
    }

    /**
     * Used to return the OID of this monitorItem
     * @return The value of this OID
     */
    public String getOid(){
        return this._oid;
    }

    /**
     * Used to set the OID of this monitoritem
     * @param oid The value of the OID
     */
    public void setOid(String oid){
        this._oid = oid;
    }

    /**
     * Used to return the operation of this object.
     * @return The value that represents the operation
     */
    public int getOperation(){
        return this._operation;
    }

    /**
     * Used to set the Operation property of this monitor item
     * @param operation The value of the operation property
     */
    public void setOperation(int operation){
        this._operation = operation;
    }

    /**
     * Returns the other properties of this monitor item
     * @return the set of other properties
     */
    public HashSet getOtherProperties(){
        return this._otherProperties;
    }

    /**
     * Sets the other properties of this monitor item
     * @param properties the set of other properties
     */
    public void setOtherProperties(HashSet properties){
        this._otherProperties = properties;
    }


    /**
     * Two items are equal when OID, name, operation and the agent's IP address and port all match;
     * ID, threshold, interval and condition are not compared. This holds while isEnabled() is
     * false, the default. Otherwise only the OIDs are compared, and obj is cast without a type
     * check.
     */
    public boolean equals(Object obj) {
        boolean enabled = MonitorItem.isNotEnabled();

        if (enabled) {
            if (!(obj instanceof MonitorItem))
                return false;
        }

        // This item's OID, name and agent properties must be non-null, or the comparison throws.
        MonitorItem it = (MonitorItem) obj;
        boolean flag = getOid().equals(it.getOid());
        if (enabled) {
            if (!flag)
                return false;
            flag = getName().equals(it.getName());
        }

        if (enabled) {
            if (!flag)
                return false;
            if (getOperation() != it.getOperation())
                return false;

            AgentProperties agentProps = getAgentProperties(), other = it.getAgentProperties();
            // The agent counts as the same when its IP address and port both match. Its other
            // properties are ignored.
            flag = agentProps.getIpAddress().equals(other.getIpAddress());
            if (flag) {
                flag = agentProps.getPort() == other.getPort();
            }
        }

        return flag;
    }

    /**
     * Based on the OID only, so it agrees with equals whatever the flag is set to.
     */
    public int hashCode() {
        return _oid == null ? 0 : _oid.hashCode();
    }


    public Actions getActions() {
        return _actions;
    }

    /**
     * @param actions the actions of this item
     */
    public void setActions(Actions actions) {
        _actions = actions;
    }

    /**
     * Orders items by ascending ID. obj must be a MonitorItem.
     */
    public int compareTo(Object obj) {
        final MonitorItem o = (MonitorItem) obj;
            return this._ID - o._ID;
    }
    
    /**
     * For example, ID 7 named sysUpTime prints as "7. sysUpTime".
     */
    public String toString() {
        return _ID + ". " + getName();
    }

	/**
	 * Package-wide flag read by equals and by the table and dialog listeners. It starts false.
	 */
	private static boolean enabled = false;

    public static void setEnabled(boolean b) {
		enabled = b;
	}

    public static boolean isEnabled() {
		return enabled;
	}

    /**
     * Most callers store this in a local variable named enabled, so there "enabled" means the flag
     * is off.
     */
    public static boolean isNotEnabled() {
        return !isEnabled();
    }

    static {
    	if (isEnabled()) setEnabled(true);
    }

    // Shared flag array (009 callers); while it is null the normal code paths are taken
    private static int[] guardArray;

    public static void setGuardArray(int[] guardArray) {
        MonitorItem.guardArray = guardArray;
    }

    public static int[] getGuardArray() {
        return guardArray;
    }
}
