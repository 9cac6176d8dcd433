/*
 * Loads the simulator configuration file and starts a TL1 protocol adaptor for each configured
 * port. loadConfig passes this object to ConfigFileManager.add, then walks the TL1Simulator nodes:
 * a port not yet running gets a new adaptor built from the node's file names and alarm period,
 * while a running port only has its structure file reported as changed. SnmpSimulator nodes never
 * start anything. _runningServers is the shared record of started ports. When a notification
 * arrives, handleNotification reruns loadConfig, and finalize detaches the listener from
 * ConfigFileManager.
 */
package com.fenbetix.server.simulator;

import com.fenbetix.jmx.MBeanServerManager;
import com.fenbetix.jmx.server.ProtocolAdaptor;
import com.fenbetix.server.simulator.tl1.DataHandlerFactory;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.XmlNode;
import com.fenbetix.util.config.ConfigFileManager;

import java.util.Hashtable;

import javax.management.MBeanServer;
import javax.management.Notification;
import javax.management.NotificationListener;

public class SimulatorServer extends MBeanServerManager implements NotificationListener
{
  /**
   * Started ports, keyed by the port as a decimal string (port 4000 is stored as "4000") with the
   * value "tl1"; portExist and addTL1Server must build the key the same way.
   */
  private Hashtable _runningServers = new Hashtable();
  private static final String _configFileName = "Simulator.xml";
  
  public static void main(String[] args)
  {
    try
    {
      SimulatorServer server = new SimulatorServer();
      // loadConfig returns false only when the file cannot be added, so the ready message means
      // every node was handled; a thrown exception goes to the catch below instead.
      if (server.loadConfig(_configFileName))
      {
        Logger2.info("Server is ready.");
      }
    }
    catch (Exception ex)
    {
      Logger2.error(ex);
    }
  }
  
  public void handleNotification(Notification notification, Object handback)
  {
    // The notification type is used as the name of the configuration file to reload.
    String fileName = notification.getType();
    loadConfig(fileName);
  }
  
  
  
  private boolean loadConfig(String configFile)
  {
    if (configFile == null)
    {
      return false;
    }
    if (!ConfigFileManager.add(_mbeanServer, configFile, this))
    {
      Logger2.error("Configuration file (" + _configFileName +
          ") not found in " + Logger2.CONFIG_DIR + " directory.");
      return false;
    }

    XmlNode[] nodes = ConfigFileManager.getNodes(_mbeanServer, configFile, "TL1Simulator");
    for (int i = 0; i < nodes.length; i++)
    {
      // A missing or non-numeric port makes parseInt throw, which leaves loadConfig and skips
      // every later node.
      int port = Integer.parseInt(nodes[i].getValue("port"));
      String structureFile = nodes[i].getValue("configFile");
      String dataFile = nodes[i].getValue("dataFile");
      String alarmFile = nodes[i].getValue("alarmFile");
      String alarmPeriod = nodes[i].getValue("alarmPeriod");
      
      // A running port is not restarted; reporting its structure file as changed lets the existing
      // server pick up edits.
      if (portExist(port))
      {
        ConfigFileManager.configFileChanged(_mbeanServer, structureFile);
      }
      else
      {
        Object[] args = new Object[] { structureFile, dataFile, alarmFile, alarmPeriod };
        try
        {
        	addTL1Server(port, args);
        }
        catch (Exception ex)
        {
        	Logger2.error(ex);
        	// Servers started for earlier nodes stay in _runningServers; the remaining nodes are
        	// not processed.
        	throw new RuntimeException("Unable to add TL1 simulator at port " + port);
        }
      }
    }

    nodes = ConfigFileManager.getNodes(_mbeanServer, configFile, "SnmpSimulator");
    for (int i = 0; i < nodes.length; i++)
    {
      int port = Integer.parseInt(nodes[i].getValue("port"));
      String structureFile = nodes[i].getValue("configFile");
      
      // Snmp nodes only report a change for ports already recorded by this class; no server is
      // started here for them.
      if (portExist(port))
      {
        ConfigFileManager.configFileChanged(_mbeanServer, structureFile);
      }
    }
    return true;
  }
  
  private boolean portExist(int port)
  {
    return _runningServers.containsKey("" + port);
  }
  
  
  
  public String getConfigFileName()
  {
    return _configFileName;
  }
  
  
  
  protected void finalize() throws Throwable
  {
    try
    {
      if (_mbeanServer != null)
      {
        try
        {
          // Exceptions while detaching are swallowed so that super.finalize still runs.
          _mbeanServer.removeNotificationListener(ConfigFileManager.OBJECT_NAME, this);
        }
        catch (Exception e)
        {}
      }
    }
    finally
    {
      super.finalize();
    }
  }
  
  
  public void stopAllServers()
  {
  }
  
  public void addTL1Server(int port, Object[] args) throws Exception
  {
    ProtocolAdaptor adapter = new ProtocolAdaptor(
        _mbeanServer,
        port,
        1,
        new DataHandlerFactory(_mbeanServer, args) );
    startAdaptorServer(adapter, "tl1", port);
    // The port is recorded only after startAdaptorServer returns normally, so a failed start
    // leaves the port free for a later load.
    _runningServers.put("" + port, "tl1");
  }
}
