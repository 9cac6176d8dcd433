/*
 * Exposes the static ConfigManager file cache as a JMX MBean, so that other components can read,
 * write and watch config files through an MBeanServer. Each instance method delegates to
 * ConfigManager. A change to a file, whether through setConfigFile or a direct configFileChanged
 * call, drops the file from ConfigManager and then broadcasts a Notification whose type is the
 * file name. Listeners registered through add only receive those notifications whose type matches
 * their file. The static helpers take an MBeanServer and invoke the same operations by
 * OBJECT_NAME, so the MBean must be registered under that name first.
 */
package com.fenbetix.util.config;

import com.fenbetix.jmx.MBeanUtils;
import com.fenbetix.util.Logger2;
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
    public static final String CONFIG_DIR = ConfigManager.CONFIG_DIR;
    /**
     * Assigned once in the static block below, and every static helper addresses the registered
     * MBean through it; if the construction throws, it stays null.
     */
    public static ObjectName OBJECT_NAME = null;
    public static final String OBJECT_NAME_STR = "fenbeTix:name=ConfigFileManager";

    static {
        try {
            OBJECT_NAME = new ObjectName(OBJECT_NAME_STR);
        } catch(Exception ex) {}
    }

    /**
     * The file is added to ConfigManager before the listener is attached, so a
     * FileNotFoundException from ConfigManager.add leaves no listener registered.
     */
    public void add(String fileName, NotificationListener listener) throws FileNotFoundException {
        ConfigManager.add(fileName);

        if(listener != null) {
            // the listener only receives notifications of this file's type
            NotificationFilterSupport filter = new NotificationFilterSupport();
            // NotificationFilterSupport matches types by prefix, so a listener for "a.xml" would
            // also receive notifications whose type is "a.xml.bak".
            filter.enableType(fileName);
            addNotificationListener(listener,filter,null);
        }
    }

    public void setConfigFile(String fileName, String content)
        throws IOException {
        Logger2.info("setConfigFile, file name : " + fileName);
        ConfigManager.setConfigFile(fileName, content);
        // Notifying only after the write lets listeners that re-read the file see the new content.
        configFileChanged(fileName);
    }

    public String getConfigFile(String fileName) throws FileNotFoundException {
        return ConfigManager.getConfigFile(fileName);
    }

    public void configFileChanged(String fileName) {
        Logger2.info("configFileChanged : " + fileName);
        // This is sampled before the remove, and it only decides whether the logger file bypasses
        // the notification.
        boolean isLease = XmlDocument.getState() !=0;
        // The removal happens on every path, including the early return for the logger file.
        ConfigManager.remove(fileName);
        if (isLease) {
            // the logger config file is reloaded directly instead of being notified
            if (fileName.equalsIgnoreCase(Logger2.LOGGER_CONFIG_FILE)) {
                Logger2.updateLoggerConfig();

                return ;
            }
        }

        // The sequence number is always 0, and the type is the exact fileName string, which must
        // match the string the listener's filter enabled.
        sendNotification(new Notification(fileName,this,0));
    }

    public MBeanNotificationInfo[] getNotificationInfo() {
        // Advertises a single notification kind, carried by the plain Notification class.
        MBeanNotificationInfo[] den = new MBeanNotificationInfo[1];

        String[] name = new String[1];
        name[0] = "Notification.ConfigFileChangeNotification";

        den[0] = new MBeanNotificationInfo(name, Notification.class.getName(),
                                           "Notifications sent by the ConfigFileManager");
        return den;
    }

    public XmlNode[] getNodes(String fileName, String pathExpr) throws FileNotFoundException {
        return ConfigManager.getNodes(fileName, pathExpr);
    }

    public String getSimpleNodeValue(String fileName, String pathExpr)
        throws FileNotFoundException {
        return ConfigManager.getSimpleNodeValue(fileName, pathExpr);
    }

    public Properties getProperties(String fileName) throws FileNotFoundException {
        return ConfigManager.getProperties(fileName);
    }

    public void setFileStale(String fileName) throws FileNotFoundException {
        ConfigManager.setFileStale(fileName);
    }

    /**
     * add a config file to manager and specify a NotificationListener to listen for
     * config file update event, by invoking the ConfigFileManager MBean registered
     * to the MBeanServer
     *
     * @param server MBeanServer instance on which the ConfigFileManager MBean is invoked
     * @param fileName name of the file
     * @param listener a NotificationListener instance to listen for config file changes
     * @return true if operation succeed
     */
    public static boolean add(MBeanServer server, String fileName, NotificationListener listener) {
        // The signature array must list the parameter types in the same order as params, because
        // the server uses it to select add(String, NotificationListener).
        Object[] params = {
                          fileName, listener
        };
        String signature[]=
            {"java.lang.String",  "javax.management.NotificationListener"};
        try {
            server.invoke(OBJECT_NAME,"add", params, signature);
            return true;
        } catch (Exception ex) {
            Logger2.error(ex);
        }

        return false;
    }

    public static void configFileChanged(MBeanServer server,String filename){
        MBeanUtils.invoke(server,OBJECT_NAME,"configFileChanged",filename);
    }

    public static Properties getProperties(MBeanServer server,String filePath){
         // The cast relies on MBeanUtils.invoke returning the operation's result unchanged.
         return (Properties)MBeanUtils.invoke(server,OBJECT_NAME,"getProperties",filePath);
     }

    public static XmlNode[] getNodes(MBeanServer server, String filePath,String exp){
          return (XmlNode[])MBeanUtils.invoke(server,OBJECT_NAME,"getNodes",filePath,exp);
      }

    public static String getSimpleNodeValue(MBeanServer server, String filePath,String exp){
           return (String)MBeanUtils.invoke(server,OBJECT_NAME,"getSimpleNodeValue",filePath,exp);
       }
    public static void setFileStale(MBeanServer server,String fileName)
      {
          MBeanUtils.invoke(server,OBJECT_NAME,"setFileStale",fileName);
      }
}
