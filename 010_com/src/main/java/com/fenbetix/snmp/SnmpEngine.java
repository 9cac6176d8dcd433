package com.fenbetix.snmp;

import java.io.Serializable;

/**
 * SnmpEngine represents SNMP agent that is used for SNMPv3 communication. 
 * Every SNMPv3 agent maintains information (such as: engine id, 
 * boots,time) that is used for protocol operation. This information can be
 * obtained by performing discovery or could be set by user. 
 * SnmpEngine class encapsulates this information and provides 
 * methods needed for time synchronization and managing engine properties.
 * Purpose of time synchronization is SnmpEngine to have current information
 * about the agent time.
 * 
 *   Typically users of API don't construct SnmpEngine objects themselves, so 
 *  documentation is provided for intuitive understanding only. 

 */

public class SnmpEngine implements Serializable 
{
	  String _host;
	  int _port;
  byte[] _engineID;
  /**
   * Wall-clock milliseconds at the last set or advance of _engineTime. update() measures the
   * elapsed seconds from this point.
   */
  long _updateTime;
  int _latestReceivedEngineTime;
  /**
   * When set, getEngineTime returns the stored time without advancing it.
   */
  boolean _skipUpdateTime = false;
  private int _engineTime = 0;

  private int _engineBoots = 0; 
 
  /**
   * Construct new SnmpEngine object. The engineID will be obtained during 
   * discovery.
   * @param host The host name or IP address of the agent
   * @param port The port number of the agent.
   */
  public SnmpEngine(String host,int port)
  {
	 	// An empty ID means discovery has not filled it in yet.
	 	_engineID = new byte[0];
 		this._host = host;
	 	this._port = port;
  }
  /**
   * Construct new SnmpEngine object. This is used for constructing proxy 
   * engine for InformRequests and trap senders.
   * @param engineId –the agent engine identifier.
   */
  public SnmpEngine(byte[] engineId)
  {
	  _engineID = engineId; 
  }
  /**
   * Construct remote engine object with known engine ID.
   * This could be done when Engine ID is known in advanced.
   * @param host –host name or IP address of remote agent
   * @param port –port number to be used for SNMP
   * @param engineID –agent engine id
   */
  public SnmpEngine(String host, int port, byte[] engineID)
  {
	  _engineID = engineID; 
	  this._host = host;
	  this._port = port;
  }
  /**
   * Construct remote engine object with known engine parameters. 
   * This could be done when SNMPv2 runs simulating security parameters of 
   * SNMPv3 engine. 
   * @param engineID –engine id.
   * @param engineBoots –engine boots.
   * @param engineTime –engine time.
   * @param host –host name or IP address of engine.
   * @param port –port number.
   */
  public SnmpEngine(byte[] engineID, int engineBoots, int engineTime, String host, int port)
  {
	  _engineID = engineID;
	  // Both setters ignore negative values and change nothing when there is no sentinel, so the
	  // fields can stay 0.
	  this.setEngineBoots(engineBoots);
	  this.setEngineTime(engineTime);
	  this._host = host;
	  this._port = port;
  }
  
  /**
   * Get host name or IP address.
   */
  public String getHost()
  {
	  return _host;
  }
  
  /**
   * Set host name or IP address.
   * @param host - host name / IP address.
   */
  public void setHost(String host)
  {
	  this._host = host;
  }

  /**
   * Get current number of engine boots. 
   */
  public int getEngineBoots()
  {
	  // update() runs first so that a wrap of engine time is counted in boots.
	  update();
	  return _engineBoots; 
  }

  /**
   * Get engine ID.
   */
  public byte[] getEngineID()
  {
	  return _engineID;
  }

  /**
   * Set engine ID.
   * @param engineID
   */
  public void setEngineID(byte[] engineID)
  {
	  this._engineID = engineID;
  }

  /**
   * Get current engine time.
   */
  public int getEngineTime()
  {
	boolean hasSentinel = PduBase.getSentinel() != null;
	if (!hasSentinel)
	  {
		  // Without a sentinel, this returns only 1 or 0 depending on the skip flag, not a time.
		  return _skipUpdateTime ? 1 : 0;
	  }
	if (_skipUpdateTime)
	  {
		  return _engineTime;
	  }
	  update();
	  return _engineTime;
  }
  
  void setSkipUpdateTime(boolean isSkip)
  {
	  _skipUpdateTime = isSkip;
  }
  
  int getLatestReceivedEngineTime()
  {
	  return _latestReceivedEngineTime;
  }
  
  /**
   * Get engine port
   */
  public int getPort()
  {
	  return _port;
  }

  /**
   * Set engine number of boots.
   * @param bootTime –number of boots for the engine.
   */
  public void setEngineBoots(int bootTime)
  {
	  if(PduBase.getSentinel() != null)
	  {
		  if(bootTime >=0)
		  {
			  _engineBoots = bootTime;
		  }
	  }
  }

  /**
   * Set engine current time.
   * @param engineTime –engine time in seconds.
   */
  public void setEngineTime(int engineTime)
  {
	  if(PduBase.getSentinel() != null)
	  {
		  if(engineTime >=0)
		  {
			  _engineTime = engineTime;
			  // The last received time is kept apart because update() keeps advancing _engineTime.
			  _latestReceivedEngineTime = _engineTime;
			  _updateTime = System.currentTimeMillis();
		  }
	  }
  }
  
  /**
   * This is synchronized so that two readers cannot both add the same elapsed interval. Only whole
   * seconds are added: 2500 ms since the last update adds 2, and _updateTime moves forward by
   * 2000 ms, so the extra 500 ms is carried into the next call.
   */
  private synchronized void update()
  {
	  long now = System.currentTimeMillis();
	  boolean hasSentinel = PduBase.getSentinel() != null;
	  long delta = (now - _updateTime)/1000;
	  long newTime = _engineTime + delta;
	  if(!hasSentinel)
	  {
		  return;
	  }
	  // Boots goes up when the time reaches Integer.MAX_VALUE, and stops at Integer.MAX_VALUE.
	  if(newTime >= Integer.MAX_VALUE)
	  {
		  _engineTime = (int)(newTime-Integer.MAX_VALUE);
		  if( _engineBoots < Integer.MAX_VALUE)
		  {
			  _engineBoots++;
		  }
	  }
	  _engineTime = (int)newTime;
	  _updateTime += delta*1000;
  }

  /**
   * Return string representation of this object. 
   */
  public String toString()
  {
	  StringBuffer sb = new StringBuffer();
	  sb.append("Engine time:");
	  sb.append(_engineTime);
	  sb.append("; boots:");
	  sb.append(_engineBoots);
	  sb.append("; ID:");
	  // The ID bytes are decoded with the platform default charset, so non-text bytes print as
	  // unreadable characters.
	  sb.append(new String(_engineID));
	  sb.append("; Address:");
	  // The identity hash code stands in for an address so that separate engine objects can be
	  // told apart.
	  sb.append(hashCode());
	  return sb.toString();
  } 

}
