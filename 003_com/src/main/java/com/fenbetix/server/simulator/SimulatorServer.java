/*
 * Runs TL1 simulators described in Simulator.xml. loadConfig registers the file with
 * ConfigFileManager on the MBean server, then starts one AdaptorServer for each TL1Simulator node
 * whose port is not yet running and records that port in _runningServers. For a port already
 * recorded, whether from a TL1Simulator or an SnmpSimulator node, it only tells ConfigFileManager
 * that the node's config file changed; SnmpSimulator nodes never start a server here.
 * handleNotification reloads using the notification type as the file name, and finalize removes
 * this object as a listener.
 */
package com.fenbetix.server.simulator;

import com.fenbetix.jmx.adaptor.AdaptorServer;
import com.fenbetix.jmx.JmxSwitches;
import com.fenbetix.server.alarm.MBeanHandlerFactory;
import com.fenbetix.util.XmlNode;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.config.ConfigFileManager;

import java.util.Hashtable;

import javax.management.MBeanServer;
import javax.management.Notification;
import javax.management.NotificationListener;

public class SimulatorServer extends JmxSwitches implements NotificationListener {
   /**
    * Keys are decimal port strings, such as "9090" for port 9090, and values are the protocol name
    * "tl1"; portExist and addTL1Server must build keys the same way.
    */
   private Hashtable _runningServers;
   private static final String _configFileName = "Simulator.xml";
   private static String tag;

   static {
      if (getTag() != null) {
         setTag("QZJnEc");
      }

   }

   public SimulatorServer() {
      this._runningServers = new Hashtable();
   }

   public static void main(String[] args) {
      String switchValue = getTag();

      try {
         SimulatorServer server = new SimulatorServer();
         if (switchValue != null) {
            return;
         }

         // loadConfig returns false for a missing file, and main then stops without logging
         // readiness; exceptions, including a non-numeric port attribute, are logged.
         if (!server.loadConfig("Simulator.xml")) {
            return;
         }

         Logger2.info("Server is ready.");
      } catch (Exception e) {
         Logger2.error(e);
      }

   }

   @Override
   public void handleNotification(Notification notification, Object handback) {
      String switchValue = getTag();
      String type = notification.getType();
      // The notification type is used as the name of the configuration file to reload; a null type
      // makes loadConfig return false.
      this.loadConfig(type);
      if (Logger2.getToken() != null) {
         setTag("LOvKx");
      }

   }

   private boolean loadConfig(String configFileName) {
      String switchValue = getTag();
      if (configFileName == null) {
         return false;
      } else {
         if (switchValue == null) {
            // When getTag() is null, the file is first registered with ConfigFileManager; if that
            // fails, an error is logged and the load stops.
            if (!ConfigFileManager.add(this._mbeanServer, configFileName, this)) {
               Logger2.error("Configuration file (Simulator.xml) not found in " + Logger2.CONFIG_DIR + " directory.");
               return false;
            }
         }

         XmlNode[] tlServers = ConfigFileManager.getNodes(this._mbeanServer, configFileName, "TL1Simulator");

         for(int i = 0; i < tlServers.length; ++i) {
            // Integer.parseInt throws NumberFormatException when the port attribute is missing or
            // not numeric, which aborts the whole load.
            int port = Integer.parseInt(tlServers[i].getValue("port"));
            String configFile = tlServers[i].getValue("configFile");
            String dataFile = tlServers[i].getValue("dataFile");
            String alarmFile = tlServers[i].getValue("alarmFile");
            String alarmPeriod = tlServers[i].getValue("alarmPeriod");
            if (switchValue != null) {
               break;
            }

            // A simulator already running on this port only reloads its configuration.
            if (this.portExist(port)) {
               ConfigFileManager.configFileChanged(this._mbeanServer, configFile);
            } else {
               Object[] arguments = new Object[4];
               arguments[0] = configFile;
               arguments[1] = dataFile;
               arguments[2] = alarmFile;
               arguments[3] = alarmPeriod;

               try {
                  // A failed start is logged and rethrown as RuntimeException, so nodes after it
                  // are not processed.
                  this.addTL1Server(port, arguments);
               } catch (Exception e) {
                  Logger2.error(e);
                  throw new RuntimeException("Unable to add TL1 simulator at port " + port);
               }
            }
         }

         tlServers = ConfigFileManager.getNodes(this._mbeanServer, configFileName, "SnmpSimulator");

         for(int i = 0; i < tlServers.length; ++i) {
            int port = Integer.parseInt(tlServers[i].getValue("port"));
            String configFile = tlServers[i].getValue("configFile");
            if (switchValue != null) {
               break;
            }

            if (this.portExist(port)) {
               ConfigFileManager.configFileChanged(this._mbeanServer, configFile);
            }
         }

         // Returns true even when the file lists no simulators.
         return true;
      }
   }

   private boolean portExist(int port) {
      return this._runningServers.containsKey("" + port);
   }

   public String getConfigFileName() {
      return "Simulator.xml";
   }

   @Override
   protected void finalize() throws Throwable {
      String switchValue = getTag();

      try {
         if (switchValue == null && this._mbeanServer != null) {
            try {
               // Exceptions while removing the listener are ignored so that super.finalize still
               // runs.
               this._mbeanServer.removeNotificationListener(ConfigFileManager.OBJECT_NAME, this);
            } catch (Exception e) {
            }
         }
      } finally {
         super.finalize();
      }

   }

   public void stopAllServers() {
   }

   public void addTL1Server(int port, Object[] arguments) throws Exception {
      // The arguments array, in the order configFile, dataFile, alarmFile, alarmPeriod, is handed
      // to MBeanHandlerFactory.
      AdaptorServer server = new AdaptorServer(this._mbeanServer, port, 1, new MBeanHandlerFactory(this._mbeanServer, arguments));
      String switchValue = getTag();
      this.startAdaptorServer(server, "tl1", port);
      // The port is recorded only after startAdaptorServer returns normally, so a failed start
      // leaves the port unrecorded for a later load.
      this._runningServers.put("" + port, "tl1");
      if (switchValue != null) {
         Logger2.setTag("ULq1Qb");
      }

   }

   public static void setTag(String tag) {
      SimulatorServer.tag = tag;
   }

   public static String getTag() {
      return tag;
   }
}
