/*
 * Exposes a config-file reader as a JMX MBean that also broadcasts change notifications. Instance
 * methods delegate reads and writes to ConfigReader. A change report first drops the file from the
 * reader, then either reloads the logger config or sends a Notification whose type is the file
 * name. Listeners added through add receive only notifications whose type equals the file name
 * they registered. The static helpers reach the instance registered under OBJECT_NAME through an
 * MBeanServer, calling its operations by name.
 */
package com.fenbetix.util.config;

import com.fenbetix.jmx.MBeanUtils;
import com.fenbetix.util.AppLogger;
import com.fenbetix.util.XmlNode;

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

public class ConfigFileManager extends NotificationBroadcasterSupport implements ConfigFileManagerMBean {

  public static final String OBJECT_NAME_STR = "fenbeTix:name=ConfigFileManager";
  /**
   * Built from OBJECT_NAME_STR at class load and used as the target of every static MBeanServer
   * helper below.
   */
  public static ObjectName OBJECT_NAME = null;

  static {
    try {
      OBJECT_NAME = new ObjectName(OBJECT_NAME_STR);
    } catch (Exception e) {
    }
  }

  public static final String CONFIG_DIR = ConfigReader.CONFIG_DIR;

  public ConfigFileManager() {
  }

  /**
   * Adds a config file to the reader and, if a listener is given, registers it for that file's change notifications.
   */
  public void add(String configFileName, NotificationListener listerner) throws FileNotFoundException {
    ConfigReader.add(configFileName);
    if (listerner != null) {
      // The filter passes only notifications whose type equals configFileName, which is the type
      // configFileChanged gives each notification, so a listener hears about its own file alone.
      NotificationFilterSupport notificationFilterSupport = new NotificationFilterSupport();
      notificationFilterSupport.enableType(configFileName);
      // No handback object is given, so listeners receive null as their handback.
      addNotificationListener(listerner, notificationFilterSupport, null);
     }
  }
  /**
   * Set a config file and report it as changed.
   * @param networkFileName config file name
   * @param localFileName the local version of the networkFileName
   */
  public void setConfigFile(String networkFileName, String localFileName) throws IOException {
    AppLogger.info("setConfigFile, file name : " + networkFileName);
    ConfigReader.setConfigFile(networkFileName, localFileName);
    // The change is reported under the network name, so listeners registered with that name are
    // the ones notified.
    configFileChanged(networkFileName);
  }

  /**
   * Get a config file.
   * @param fileName config file name
   */
  public String getConfigFile(String fileName) throws FileNotFoundException {
    return ConfigReader.getConfigFile(fileName);
  }

  /**
   * use this method to report that the given config file is changed; the logger config file is reloaded
   * directly, other files are announced to listeners
   * @param configFileName config file name.
   */
  public void configFileChanged(String configFileName) {
    String seq = XmlDocument.getTag();
    AppLogger.info("configFileChanged : " + configFileName);
    ConfigReader.remove(configFileName);
    // The logger is reloaded in place, with no notification sent, only when getTag yields null and
    // the name matches the logger config file ignoring case. In every other case listeners are
    // notified.
    if (seq == null) {
      if (configFileName.equalsIgnoreCase(AppLogger.LOGGER_CONFIG_FILE)) {
        AppLogger.updateLoggerConfig();
        return;
      }
    }
    // The file name becomes the notification type that the filters set up in add match on. The
    // sequence number is always 0.
    Notification notification = new Notification(configFileName, this, 0);     
    sendNotification(notification);
  }

  /**describes the notification type sent by this MBean*/
  public MBeanNotificationInfo[] getNotificationInfo() {
      MBeanNotificationInfo[] mBeanNotificationInfo = new MBeanNotificationInfo[1];
      mBeanNotificationInfo[0] = new MBeanNotificationInfo(new String[]{
                            "Notification.ConfigFileChangeNotification"}, Notification.class.getName(),
                            "Notifications sent by the ConfigFileManager");
      return mBeanNotificationInfo;
  }

  public XmlNode[] getNodes(String fileName, String parentName) throws FileNotFoundException {
    return ConfigReader.getNodes(fileName, parentName);
  }

  public String getSimpleNodeValue(String fileName, String nodeName) throws FileNotFoundException {
    return ConfigReader.getSimpleNodeValue(fileName, nodeName);
  }

  public Properties getProperties(String fileName) throws FileNotFoundException {
    return ConfigReader.getProperties(fileName);
  }
  
  public void setFileStale(String fileName) throws FileNotFoundException {
      ConfigReader.setFileStale(fileName);
  }

  //MBeanServer utility methods-------------------------------------------------------------------------
  public static boolean add(MBeanServer mbs, String configFileName, NotificationListener listener) {
    try {
      // The signature array must name the parameter types of the instance add method exactly, or
      // the server cannot find the operation. Any exception is logged and turned into a false
      // result instead of being thrown.
      mbs.invoke(OBJECT_NAME, "add", new Object[]{configFileName, listener}, new String[]{
            String.class.getName(), NotificationListener.class.getName()});
    } catch (Exception e) {
      AppLogger.error(e);
      return false;
    }
    return true;
  }

  public static void configFileChanged(MBeanServer mbs, String configFileName) {
    // These helpers pass the operation name and arguments to MBeanUtils.invoke and cast its result
    // to that operation's return type.
    MBeanUtils.invoke(mbs, OBJECT_NAME, "configFileChanged", configFileName);
  }

  public static Properties getProperties(MBeanServer mbs, String fileName) {
    return (Properties) MBeanUtils.invoke(mbs, OBJECT_NAME, "getProperties", fileName);
  }

  public static XmlNode[] getNodes(MBeanServer mbs, String fileName, String parentName) {
    return (XmlNode[]) MBeanUtils.invoke(mbs, OBJECT_NAME, "getNodes", fileName, parentName);
  }

  public static String getSimpleNodeValue(MBeanServer mbs, String fileName, String nodeName) {
    return (String) MBeanUtils.invoke(mbs, OBJECT_NAME, "getSimpleNodeValue", fileName, nodeName);
  }
  
  public static void setFileStale(MBeanServer mbs, String fileName){
      MBeanUtils.invoke(mbs, OBJECT_NAME, "setFileStale", fileName);
  }
}
