/*
 * Starts TL1 simulator servers from an XML configuration and reloads that configuration when a
 * notification arrives. loadConfig registers the file with ConfigFileManager and starts an
 * AdaptorServer for each TL1Simulator entry whose port is not yet running. For an entry whose port
 * is already running, it reports that entry's own config file as changed instead. Running ports
 * are tracked in _runningServers, which addTL1Server fills and portExist checks. The static mode
 * value is set through setMode and read through getMode and probe.
 */
package com.fenbetix.server.simulator;

import com.fenbetix.adaptor.server.AdaptorServer;
import com.fenbetix.adaptor.MBeanServerManager;
import com.fenbetix.server.simulator.tl1.DataHandlerFactory;
import com.fenbetix.util.XmlNode;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.config.ConfigFileManager;

import java.util.Hashtable;

import javax.management.Notification;
import javax.management.NotificationListener;

public class Tl1SimulatorService
    extends MBeanServerManager
    implements NotificationListener {
  /**
   * Keys are port numbers as decimal strings (port 2323 becomes "2323") and values are the server
   * kind.
   */
  private Hashtable _runningServers = new Hashtable();

  private static final String _configFileName = "Simulator.xml";

  public static void main(String[] args) {
    try {
      Tl1SimulatorService service = new Tl1SimulatorService();
      // A false result means the file could not be registered, so main returns without logging
      // that the server is ready.
      if (!service.loadConfig(_configFileName)) {
        return;
      }

      Logger2.info("Server is ready.");
    } catch (Exception ex) {
      Logger2.error(ex);
    }
  }

  @Override
  public void handleNotification(Notification notification, Object handback) {
    // The notification type is used as the config file name; a null type makes loadConfig return
    // false.
    String type = notification.getType();
    loadConfig(type);
  }

  private boolean loadConfig(String configFileName) {
    if (configFileName == null) {
      return false;
    }
    // This object is passed as the listener argument; finalize later removes it as a listener on
    // ConfigFileManager.OBJECT_NAME.
    if (!ConfigFileManager.add(_mbeanServer, configFileName, this)) {
      Logger2.error(
          "Configuration file (" + _configFileName +
          ") not found in " + Logger2.CONFIG_DIR + " directory.");
      return false;
    }

    XmlNode[] tl1SimulatorNode = ConfigFileManager.getNodes(_mbeanServer,
        configFileName, "TL1Simulator");
    for (int i = 0; i < tl1SimulatorNode.length; i++) {
      // parseInt throws NumberFormatException on a missing or non-numeric port, which ends
      // loadConfig before any later entries are read.
      int port = Integer.parseInt(tl1SimulatorNode[i].getValue("port"));
      String tl1ConfigFileName = tl1SimulatorNode[i].getValue(
          "configFile");
      String dataFileName = tl1SimulatorNode[i].getValue("dataFile");
      String alarmFile = tl1SimulatorNode[i].getValue("alarmFile");
      String alarmPeriod = tl1SimulatorNode[i].getValue("alarmPeriod");
      // A port already in _runningServers is not started a second time.
      if (!portExist(port)) {
        Object[] configParams = new Object[4];
        configParams[0] = tl1ConfigFileName;
        configParams[1] = dataFileName;
        configParams[2] = alarmFile;
        configParams[3] = alarmPeriod;
        try {
          addTL1Server(port, configParams);
        }
        catch (Exception ex) {
          Logger2.error(ex);
          // The rethrow ends the loop, so entries after the failed port are not started.
          throw new RuntimeException("Unable to add TL1 simulator at port " +
                                     port);
        }
      }
      else {
        ConfigFileManager.configFileChanged(_mbeanServer, tl1ConfigFileName);
      }
    }
    XmlNode[] snmpSimulatorNode = ConfigFileManager.getNodes(
        _mbeanServer, configFileName, "SnmpSimulator");
    for (int i = 0; i < snmpSimulatorNode.length; i++) {
      int port = Integer.parseInt(snmpSimulatorNode[i].getValue("port"));
      String snmpConfigFileName = snmpSimulatorNode[i].getValue(
          "configFile");
      // No SNMP server is started here; only entries whose port is already in _runningServers get
      // a config-changed call.
      if (portExist(port)) {
        ConfigFileManager.configFileChanged(_mbeanServer, snmpConfigFileName);
      }
    }
    return true;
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
          // Exceptions are ignored so that super.finalize in the finally block still runs.
          _mbeanServer.removeNotificationListener(ConfigFileManager.
                                                  OBJECT_NAME, this);
        }
        catch (Exception ignore) {}
      }
    }
    finally {
      super.finalize();
    }
  }

  public void stopAllServers() {
  }

  public void addTL1Server(int port, Object[] props) throws Exception {
    AdaptorServer server =
        new AdaptorServer(_mbeanServer, port,
                          1,
                          new DataHandlerFactory(_mbeanServer, props));

    // The port is recorded only after startAdaptorServer returns; if it throws, nothing is added
    // to the map.
    startAdaptorServer(server, "tl1", port);
    _runningServers.put("" + port, "tl1");
  }

  /**
   * Stays 0 until setMode is called; probe and the static block read it.
   */
  private static int mode;

  public static void setMode(int m) {mode = m; }

  public static int getMode() {
    return mode;
  }

  static {
    // At class initialization mode is still 0, so probe returns 78 and setMode(78) is not reached.
    if (probe() == 0) {
      setMode(78);
    }
  }

  // Returns 78 while no mode has been set, otherwise 0.
  public static int probe() {
    if (getMode() == 0) {
      return 78;
    }
    return 0;
  }
}
