/*
 * A serialisable bean for one watch: its id, OID, name, operation and condition codes, threshold
 * text, agent properties and a set of extras. Equality compares the OID, name and operation and
 * the agent's IP address and port, ignoring id, threshold, condition and extras. hashCode uses
 * only the OID, so equal items always share a hash.
 */
package com.fenbetix.app.mibbrowser.watch;

import com.fenbetix.util.AgentProperties;

import java.io.Serializable;
import java.util.HashSet;

/**
 *   Represents a watch task you try to check a element of snmp agent. 
 */
public class WatchItem implements Serializable
{
	private int id;
    private String name;
    private String oid;
    private AgentProperties agent;
    private int operation;
    private HashSet extras;
  
    /**
     * For range comparators this holds "low-high", which ModifyWatchDialog splits at the dash.
     */
    private String threshold;
    /**
     * An integer code that WatchTypes.comparatorName turns into a comparator name.
     */
    private int condition;
    
   
    public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getThreshold() {
		return threshold;
	}
	public void setThreshold(String threshold) {
		this.threshold = threshold;
	}
	public int getCondition() {
		return condition;
	}
	public void setCondition(int condition) {
		this.condition = condition;
	}
	public AgentProperties getAgent() {
		return agent;
	}
	public void setAgent(AgentProperties agent) {
		this.agent = agent;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getOid() {
		return oid;
	}
	public void setOid(String oid) {
		this.oid = oid;
	}
	public int getOperation() {
		return operation;
	}
	public void setOperation(int operation) {
		this.operation = operation;
	}
	public HashSet getExtras() {
		return extras;
	}
	public void setExtras(HashSet extras) {
		this.extras = extras;
	}
	@Override
	public boolean equals(Object o)
	    {
	        // Returns false for null, since instanceof is false for null.
	        if (!(o instanceof WatchItem))
	            return false;
	        
	        WatchItem c = (WatchItem)o;
	        
	        // Needs a non-null OID, name and agent on this item, since their methods are called
	        // directly.
	        if (!this.getOid().equals(c.getOid()))
	            return false;
	        
	        if (this.getName().equals(c.getName()) &&
	                (this.getOperation() == c.getOperation()) )
	        {
	            AgentProperties aProperties = this.getAgent();
	            AgentProperties bProperties = c.getAgent();
	        	if (aProperties.getIpAddress().equals(bProperties.getIpAddress()) && 
	                    (aProperties.getPort() == bProperties.getPort()))
					return true;    
	        }
	        
	        
	        return false;
	    }

	/**
	 * Uses the OID alone, which equals always compares.
	 */
	@Override
	public int hashCode() {
		// A null OID hashes to 0.
		return oid == null ? 0 : oid.hashCode();
	}
    
}
