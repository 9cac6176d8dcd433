/*
 * Runs a simulator process that registers Simulator.xml with ConfigFileManager and listens for its
 * change notifications. loadConfig starts one AdaptorServer for each TL1Simulator entry whose port
 * is not yet running. For each entry whose port is already running, TL1 or SNMP, it reports the
 * entry's config file as changed instead. _runningServers records the started ports and is what
 * decides start versus refresh on every later load.
 */
package com.fenbetix.server.simulator;

import com.fenbetix.adaptor.core.AdaptorServer;
import com.fenbetix.jmx.MBeanServerManager;
import com.fenbetix.server.alarm.MBeanDataHandlerFactory;
import com.fenbetix.util.XmlNode;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.config.ConfigFileManager;

import java.util.Hashtable;

import javax.management.Notification;
import javax.management.NotificationListener;

public class SimulatorServer
    extends MBeanServerManager
    implements NotificationListener {
  /**
   * Keys are port numbers as decimal strings, mapped to the protocol name. portExist and
   * addTL1Server must build keys in the same form.
   */
  private Hashtable _runningServers = new Hashtable();

  private static final String _configFileName = "Simulator.xml";

  public static void main(String[] args) {
    try {
      SimulatorServer server = new SimulatorServer();
      if (server.loadConfig(_configFileName)) {
        Logger2.info("Server is ready.");
      }
    }
    catch (Exception e) {
      Logger2.error(e);
    }
  }

  @Override
  public void handleNotification(Notification notification, Object handback) {
    // The notification type is passed as the file name to reload, and loadConfig returns false
    // when it is null.
    loadConfig(notification.getType());
  }

  private boolean loadConfig(String configFileName) {
    if(configFileName != null) {
      {
        // A false result means the file could not be registered, so no nodes are read.
        if(!ConfigFileManager.add(_mbeanServer, configFileName, this)){
          Logger2.error("Configuration file (" + _configFileName +
              ") not found in " + Logger2.CONFIG_DIR + " directory.");
          return false;
        }
      }
      XmlNode[] tl1ServerNodes = ConfigFileManager.getNodes(_mbeanServer, configFileName, "TL1Simulator");

      for (int i = 0; i < tl1ServerNodes.length; i++) {
        // A non-numeric port throws NumberFormatException and ends the whole load. From main, that
        // exception is caught and logged.
        int port = Integer.parseInt(tl1ServerNodes[i].getValue("port"));
        String configFile = tl1ServerNodes[i].getValue("configFile");
        String dataFile = tl1ServerNodes[i].getValue("dataFile");
        String alarmFile = tl1ServerNodes[i].getValue("alarmFile");
        String alarmPeriod = tl1ServerNodes[i].getValue("alarmPeriod");

        // Do not proceed if server at that port has been already started
        if (portExist(port) == false) {
          try {
            addTL1Server(port, new Object[] {
                         configFile, dataFile, alarmFile, alarmPeriod});
          }
          catch (Exception e) {
            Logger2.error(e);
            // Rethrowing stops the remaining entries. Ports started earlier in the loop stay
            // recorded.
            throw new RuntimeException(
                "Unable to add TL1 simulator at port " + port);
          }
        }
        else {
          // file has been changed
          ConfigFileManager.configFileChanged(_mbeanServer, configFile);
        }
      }

      XmlNode[] snmpServerNodes = ConfigFileManager.getNodes(_mbeanServer, configFileName, "SnmpSimulator");
      for (int i = 0; i < snmpServerNodes.length; i++) {
        int port = Integer.parseInt(snmpServerNodes[i].getValue("port"));
        String configFile = snmpServerNodes[i].getValue("configFile");
        // SNMP entries are only matched against ports already recorded; this loop starts no
        // server.
        if (portExist(port)) {
          // file has been changed
          ConfigFileManager.configFileChanged(_mbeanServer, configFile);
        }
      }
      return true;
    }
    else {
      return false;
    }

  }

  private boolean portExist(int port) {
    return _runningServers.containsKey("" + port);
  }

  public String getConfigFileName() {
    return _configFileName;
  }

  @Override
  protected void finalize() throws Throwable {
    try {
      if (_mbeanServer != null) {
        try {
          // Any failure here is ignored, so super.finalize still runs.
          _mbeanServer.removeNotificationListener(ConfigFileManager.
                                                  OBJECT_NAME, this);
        }
        catch (Exception e) {}
      }
    }
    finally {
      super.finalize();
    }

  }

  public void stopAllServers() {
  }

  public void addTL1Server(int port, Object[] parameters)
      throws Exception {

    MBeanDataHandlerFactory dataHandlerFactory
        = new MBeanDataHandlerFactory(_mbeanServer, parameters);
    AdaptorServer server = new AdaptorServer(_mbeanServer, port,
        1, dataHandlerFactory);
    startAdaptorServer(server, "tl1", port);
    // The port is recorded only after the start call returns, so a failed start leaves the port
    // unrecorded and a later load tries it again.
    _runningServers.put("" + port, "tl1");
  }

}
