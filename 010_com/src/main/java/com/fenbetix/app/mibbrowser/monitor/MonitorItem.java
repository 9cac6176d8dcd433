/*
 * Holds one monitored item: its numeric ID, name, OID, agent properties, operation, threshold,
 * condition, polling interval, actions and extra properties. Items sort by ID through compareTo.
 * Two items are equal when their OID, name, operation, agent IP address and agent port all match.
 * A static guard array, which the other monitor classes read, is created with four empty slots
 * when the class loads.
 */
package com.fenbetix.app.mibbrowser.monitor;

import com.fenbetix.util.AgentProperties;

import java.io.Serializable;
import java.util.HashSet;

public class MonitorItem
  implements Serializable, Comparable
{
  private int _ID;
  private String _name;
  private String _oid;
  private AgentProperties _agentProperties;
  private int _operation;
  private HashSet _otherProperties;
  private String _threshold;
  private int _condition;
  /**
   * The polling interval defaults to 300; this class sets no unit for it.
   */
  private int _interval = 300;
  
  private Actions _actions;
  private static String[] guardArray;
  
  static {
        // The static initializer runs once per class load and creates the array only if none is
        // set yet.
        if (getGuardArray() == null){ 
                 setGuardArray(new String[4]);
           }
  }


  public int getID()
  {
    return _ID;
  }
  
  public void setID(int ID)
  {
    _ID = ID;
  }
  
  public String getThreshold()
  {
    return _threshold;
  }
  
  public void setThreshold(String threshold)
  {
    _threshold = threshold;
  }
  
  public int getInterval()
  {
    return _interval;
  }
  
  public void setInterval(int interval)
  {
    _interval = interval;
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
  
  public void setAgentProperties(AgentProperties agentProperties)
  {
    _agentProperties = agentProperties;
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
  
  public boolean equals(Object obj)
  {
	    String[] array = getGuardArray();

    if ( array != null) {
	    if (!(obj instanceof MonitorItem)) {
	      return false;
	    }
    }
    MonitorItem otherItem = (MonitorItem)obj;
	  // This item's OID, name and agent properties must be non-null, or equals throws a
	  // NullPointerException.
	  boolean sameName = getOid().equals(otherItem.getOid());
      if (array ==null) {

      return sameName;
          }
      if (!sameName) {
      return false;
          }
	  sameName = getName().equals(otherItem.getName());
	  // Operation is compared as an int. The agent is matched on IP address first and then on
	  // port, so the same OID on two agents gives two different items.
	  if ( sameName && getOperation() == otherItem.getOperation()) {
          boolean equals = getAgentProperties().getIpAddress().equals(otherItem.getAgentProperties().getIpAddress()) ;
	      if (equals) {
	        equals = getAgentProperties().getPort() == otherItem.getAgentProperties().getPort();
	      }
	      return equals;
	  }
    return false;

  }
  
  /**
   * Uses the OID alone, which every equality mode compares.
   */
  public int hashCode()
  {
    String oid = getOid();
    return oid == null ? 0 : oid.hashCode();
  }
  
  public Actions getActions()
  {
    return _actions;
  }
  
  public void setActions(Actions actions)
  {
    _actions = actions;
  }
  
  public int compareTo(Object otherItem)
  {
    MonitorItem tmp = (MonitorItem)otherItem;
    // Subtracting gives the order by ID; for example, IDs 3 and 7 give -4. The result is right as
    // long as the difference fits in an int, which holds for non-negative IDs.
    return _ID - tmp._ID;
  }
  
  public String toString()
  {
    // Rendered as the ID, a dot and the name, e.g. "5. cpuLoad".
    return _ID + ". " + getName();
  }

public static void setGuardArray(String[] guardArray) {
	MonitorItem.guardArray = guardArray;
}

public static String[] getGuardArray() {
	return guardArray;
}

}
