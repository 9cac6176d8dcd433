/*
 * Exposes cached XML configuration files as a JMX management bean. The instance methods hand
 * reading, parsing and writing to the static ConfigFiles cache. The static helpers reach the same
 * operations through an MBeanServer by invoking them on objectName. Writing a file or reporting a
 * change first evicts its cached parse, then broadcasts a Notification whose type is the file
 * path, which reaches listeners registered through addConfigListener. A change to the logger's own
 * property file reloads the logger instead and sends no notification.
 */
package com.fenbetix.util.config;

import com.fenbetix.adaptor.MBeanUtils;
import com.fenbetix.util.Logger;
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

public class ConfigFileManager  extends NotificationBroadcasterSupport implements ConfigFileService
{
	public static final String OBJECT_NAME_STR = "fenbeTix:name=ConfigFileManager";
	/**
	 * Stays null when the name cannot be parsed; every static helper below addresses the bean
	 * through it.
	 */
	public static ObjectName objectName = null;
	static
	{
		try { objectName = new ObjectName(OBJECT_NAME_STR); }catch (Exception e){}
	}
	public static final String BASE_PATH = ConfigFiles.basePath;
	
	public void addConfigListener(String pName, NotificationListener pLsn) throws FileNotFoundException
	{
		// Parses and caches the file first, so a missing or corrupt file throws
		// FileNotFoundException before any listener is added. A null listener only preloads the
		// file.
		ConfigFiles.load(pName);
		if (pLsn != null)
		{
			// NotificationFilterSupport passes every notification whose type starts with an
			// enabled type, and configFileChanged uses the path as the type, so a listener for
			// "a.xml" also hears about "a.xml.bak".
			NotificationFilterSupport filter = new NotificationFilterSupport();
			filter.enableType(pName);
			addNotificationListener(pLsn,filter, null);
		}
	}
	
	public void setConfigFile(String pFileName, String pContent) throws IOException
	{
		Logger.info("setConfigFile, file name : "+pFileName);
		ConfigFiles.saveFile(pFileName, pContent);
		// Reported after the write so the old parse is evicted and listeners reread the new
		// content.
		configFileChanged(pFileName);
	}
  
  public String getConfigFile ( String pFileName) throws FileNotFoundException
  {
  	return ConfigFiles.readFile(pFileName);
  }
  
	public void configFileChanged(String pFilePath)
	{
    Logger.info("configFileChanged : "+pFilePath);
		// Evicted before anything else so the next read parses the file from disk again.
		ConfigFiles.evict(pFilePath);
		if (pFilePath.equalsIgnoreCase(Logger.propertyFile))
		{
      Logger.loadConfig();
      return;
		}
		// The source is this bean and the sequence number is always 0, so listeners cannot order
		// notifications by it.
		sendNotification(new Notification(pFilePath, this, 0L));
	}
	
	public MBeanNotificationInfo[] getNotificationInfo()
	{
		MBeanNotificationInfo []notifyinfo = new MBeanNotificationInfo[1];
		String notifiedType[] = new String[1];
		notifiedType[0] = "Notification.ConfigFileChangeNotification";
		notifyinfo[0] = new MBeanNotificationInfo( notifiedType, 
				"javax.management.Notification","Notifications sent by the ConfigFileManager");
		return notifyinfo;
	}
	
	public XmlNode[] getNodes (String pFileName, String pNodeName) throws FileNotFoundException
	{
		return ConfigFiles.getNodes(pFileName, pNodeName);
	}
	
	public String getSimpleNodeValue ( String pFileName, String pNodeName) throws FileNotFoundException
	{
		return ConfigFiles.getSimpleNodeValue(pFileName, pNodeName);
	}
	
	public Properties getProperties ( String pFileName) throws FileNotFoundException
	{
		return ConfigFiles.getProperties(pFileName);
	}
	
	public void removeConfig ( String pFileName) throws FileNotFoundException
	{
		ConfigFiles.removeConfig(pFileName);
	}
	
	public static boolean addListener(MBeanServer s, String pFileName, NotificationListener pLsn)
	{
		// Returns false and logs when the invoke fails, for example when the bean is not
		// registered or the file cannot be loaded.
		try
		{
			// The signature array must match the parameter types of addConfigListener exactly, or
			// the server cannot find the operation.
			s.invoke(objectName, "addConfigListener", new Object[]{pFileName, pLsn}, new String[]{"java.lang.String","javax.management.NotificationListener"});
			return true;
		}
		catch(Exception e)
		{
			Logger.error(e);
		}
		return false;
	}
	
	public static void notifyConfigChanged (MBeanServer s, String pFileName)
	{
		MBeanUtils.invoke(s, objectName, "configFileChanged", pFileName);
	}
	
	public static Properties getProperties( MBeanServer s, String pFileName)
	{
		Object prp =  MBeanUtils.invoke(s, objectName, "getProperties", pFileName);
		// The invoke result is cast directly, so any other returned type throws ClassCastException
		// here.
		return (Properties) prp;
	}
	
	public static XmlNode[] getNodes(MBeanServer s, String pFileName, String pNodeName)
	{
		Object result = MBeanUtils.invoke(s, objectName, "getNodes", pFileName, pNodeName);
		return (XmlNode[]) result;
	}
	
	public static String getSimpleNodeValue(MBeanServer s, String pFileName, String pNodeName)
	{
		Object result = MBeanUtils.invoke(s, objectName, "getSimpleNodeValue", pFileName, pNodeName);
		return (String) result;
	}
	
	public static void setFileStale(MBeanServer s, String fileName)
	{
		MBeanUtils.invoke(s, objectName, "setFileStale", fileName);
	}

}
