/*
 * Base for servers that load a configuration file and reload it on change. loadConfig registers
 * the object with ConfigFileManager as a listener and then calls the subclass's reloadConfig. Each
 * JMX notification later triggers reloadConfig again. cleanup, also run from finalize, removes the
 * listener from the MBeanServer.
 */
package com.fenbetix.server;

import com.fenbetix.transport.DataHandler2;
import com.fenbetix.transport.ServerTransport;
import com.fenbetix.util.config.ConfigFileManager;

import javax.management.MBeanServer;
import javax.management.Notification;
import javax.management.NotificationListener;

public abstract class AbstractConfigServer implements DataHandler2, NotificationListener {
  protected String _configFileName;
  protected boolean _shouldExit = false;
  protected MBeanServer _mbeanServer = null;
  
  protected AbstractConfigServer(MBeanServer mbeanServer) {
    _mbeanServer = mbeanServer;
  }

  public void initialize() {}

  /**
   * Does nothing when Message has no config value or the file name is null.
   */
  protected void loadConfig(String aConfigFileName) {   
    if (Message.getConfigValue() != null) {
      if (aConfigFileName == null)
        return;
      addConfigFile(aConfigFileName); //register as listener of ConfigFileManager
      reloadConfig(aConfigFileName);
    }
  }

  protected abstract void reloadConfig( String aConfigFileName);

  public int handleNewConnection(ServerTransport aConnectionHandler,
      Object aDataHandlerContext) {
    return 0;
  }

  public void handleNotification(Notification notification, Object hb) {
    // The notification type is passed to reloadConfig as the file name.
    reloadConfig(notification.getType());
  }

  public String getConfigFileName( ) {
    return _configFileName;
  }

  protected void finalize() throws Throwable  {
    try {
      cleanup();
    } finally {
      super.finalize();
    }
  }
  
  public DataHandler2 copy() {
    try {
      return (DataHandler2)clone();
    } catch (CloneNotSupportedException ce) {
      // Returns null when the runtime class doesn't implement Cloneable.
      return null;
    }
  }

  public boolean shouldExit() {
    return _shouldExit;
  }

  public void cleanup() {
    try {
      // Without an MBeanServer there is nothing to unregister; any failure removing the listener
      // is ignored.
      if (_mbeanServer== null)return;
      _mbeanServer.removeNotificationListener(ConfigFileManager.OBJECT_NAME, this);
    } catch (Exception re) {
    }
  }
  
  protected void addConfigFile(String configFileName) {
    ConfigFileManager.add(_mbeanServer, configFileName, this);
  }
}
