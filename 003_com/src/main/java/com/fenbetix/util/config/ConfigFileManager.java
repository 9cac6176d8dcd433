package com.fenbetix.util.config;

import com.fenbetix.jmx.util.MBeanInvoker;
import com.fenbetix.util.XmlNode;
import com.fenbetix.util.Logger2;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

import javax.management.MBeanNotificationInfo;
import javax.management.MBeanServer;
import javax.management.Notification;
import javax.management.NotificationBroadcasterSupport;
import javax.management.NotificationFilterSupport;
import javax.management.NotificationListener;
import javax.management.ObjectName;

/**
 * Manager for the config directory.
 */
public class ConfigFileManager
    extends NotificationBroadcasterSupport implements ConfigFileManagerMBean {

  public static final String OBJECT_NAME_STR = "fenbeTix:name=ConfigFileManager";
  public static ObjectName OBJECT_NAME = null;

  public static final String CONFIG_DIR = ConfigFileStore.CONFIG_DIR;

  static {
    try {
      OBJECT_NAME = new ObjectName(OBJECT_NAME_STR);
    } catch (Exception e) {
    }
  }

  /**
   * Register a NotificationListener on the MBean.
   * @param fileName the file name
   * @param listener the listener to be registered
   */
  public void add(String fileName, NotificationListener listener) throws FileNotFoundException {
    // The file is registered with the store even when listener is null. If this throws, no
    // listener is added.
    ConfigFileStore.add(fileName);

    if (listener != null) {
      // only notifications whose type is this file name reach the listener
      NotificationFilterSupport filter = new NotificationFilterSupport();
      // enableType matches by prefix, so this listener also receives changes to any file whose
      // name starts with fileName.
      filter.enableType(fileName);

      addNotificationListener(listener, filter, null);
    }
  }

  public void setConfigFile(String fileName, String content) throws IOException {
    Logger2.info("setConfigFile, file name : " + fileName);
    ConfigFileStore.setConfigFile(fileName, content);
    // Runs after the content is stored, so the cache is evicted and listeners are notified about
    // the new content.
    configFileChanged(fileName);
  }

  public String getConfigFile(String fileName) throws FileNotFoundException {
    return ConfigFileStore.getConfigFile(fileName);
  }

  /**
   * Called when a config file is changed.
   * @param fileName the changed file
   */
  public void configFileChanged(String fileName) {
    Logger2.info("configFileChanged : " + fileName);

    // drop the cached copy of the file
    ConfigFileStore.remove(fileName);
    // The logger config file is matched case-insensitively and only reloads the logger. No
    // notification is sent for it, so listeners added for that name never fire. Its cached copy is
    // still dropped first.
    if (fileName.equalsIgnoreCase(Logger2.LOGGER_CONFIG_FILE)) {
      Logger2.updateLoggerConfig();
      return;
    }

    // The notification type is the file name, which is what the filter set up in add() matches.
    // The sequence number is always 0.
    sendNotification(new Notification(fileName, this, 0));
  }

  public MBeanNotificationInfo[] getNotificationInfo() {
    return new MBeanNotificationInfo[] {
        new MBeanNotificationInfo(new String[] {"Notification.ConfigFileChangeNotification"},
                                  Notification.class.getName(),
                                  "Notifications sent by the ConfigFileManager")
    };
  }

  /**
   * Get the ConfigNodes of a config file that match the given id.
   * @param fileName config file name
   * @param uniqueIdOrParentId the id to match
   * @return the matching ConfigNodes
   */
  public XmlNode[] getNodes(String fileName, String uniqueIdOrParentId) throws FileNotFoundException {
    return ConfigFileStore.getNodes(fileName, uniqueIdOrParentId);
  }

  /**
   * Get the value of a simple node of a config file.
   * @param fileName config file name
   * @param id the node id
   * @return the node value
   */
  public String getSimpleNodeValue(String fileName, String id) throws FileNotFoundException {
    return ConfigFileStore.getSimpleNodeValue(fileName, id);
  }

  /**
   * Convenient method to retrieve config info from a config file
   * that contains Java properties.
   * @param fileName config file name
   * @return a Properties object with config info
   */
  public Properties getProperties(String fileName) throws FileNotFoundException {
    return ConfigFileStore.getProperties(fileName);
  }

  /**
   * Marks the config file as stale.
   * @param fileName config file name
   */
  public void setFileStale(String fileName) throws FileNotFoundException {
    ConfigFileStore.setFileStale(fileName);
  }

  /**
   * Any failure is logged and reported as false instead of being thrown.
   */
  public static boolean add(MBeanServer r, String file, NotificationListener listener) {
    try {
      // The signature strings must match add(String, NotificationListener) exactly, or the server
      // cannot resolve the operation.
      r.invoke(OBJECT_NAME, "add", new Object[] {file, listener},
               new String[] {"java.lang.String", "javax.management.NotificationListener"});
      return true;
    } catch (Exception e) {
      Logger2.error(e);
    }
    return false;
  }

  /**
   * These helpers only work once this MBean is registered in r under OBJECT_NAME.
   */
  public static void configFileChanged(MBeanServer r, String file) {
    MBeanInvoker.invoke(r, OBJECT_NAME, "configFileChanged", file);
  }

  public static Properties getProperties(MBeanServer r, String file) {
    return (Properties) MBeanInvoker.invoke(r, OBJECT_NAME, "getProperties", file);
  }

  public static XmlNode[] getNodes(MBeanServer r, String file, String id) {
    return (XmlNode[])MBeanInvoker.invoke(r, OBJECT_NAME, "getNodes", file, id);
  }

  public static String getSimpleNodeValue(MBeanServer r, String file, String id) {
    return (String) MBeanInvoker.invoke(r, OBJECT_NAME, "getSimpleNodeValue", file, id);
  }

  public static void setFileStale(MBeanServer r, String file) {
    MBeanInvoker.invoke(r, OBJECT_NAME, "setFileStale", file);
  }
}
