package com.fenbetix.util.config;

import com.fenbetix.jmx.MBeanInvoker;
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
 * This class acts as a configuration file manager. It has an MBean interface
 * which allows to access it from other JMX agents.
 * When a configuration file changes, a notification is sent whose type is the
 * category (file name) of that configuration file, so listeners registered for
 * a category only receive notifications about their own file.
 */
public class ConfigFileManager
extends NotificationBroadcasterSupport
implements ConfigFileManagerMBean
{
    /**
     * Name of this object in the MBean server, in string format
     */
    public static final String OBJECT_NAME_STR = "fenbeTix:name=ConfigFileManager";
    /**
     * Name of this object in the MBean server, in ObjectName format
     */
    public static ObjectName OBJECT_NAME = null;

    /**
     * Name of configfiles directory, as defined by ConfigManager
     */
    public static final String CONFIG_DIR;

    /**
     * OBJECT_NAME is built once so that the static helpers below can address the registered MBean.
     */
    static
    {
        try
        {
            OBJECT_NAME = new ObjectName(OBJECT_NAME_STR);
        } catch (Exception e){}

        CONFIG_DIR = ConfigManager.CONFIG_DIR;
    }

    /**
     * Add configuration file manager for this category
     */
    @Override
    public void add(String configFileCategory,NotificationListener listener)
    throws FileNotFoundException
    {
        // call static add method
        ConfigManager.add(configFileCategory);

        if (listener != null)
        {
            // add listener only to this category of events
            NotificationFilterSupport nf = new NotificationFilterSupport();
            // NotificationFilterSupport matches types by prefix, so a listener for "abc" also
            // receives changes to a category named "abcd". With a null listener, only the category
            // is registered.
            nf.enableType(configFileCategory);
            // add listener
            addNotificationListener(listener,nf,null);
        }
    }

    /**
     * Set a configuration file with given category
     * @param configFileCategory        category of configuration file
     * @param p_configFileContents      contents of configuration file
     */
    @Override
    public void setConfigFile(String configFileCategory,String p_configFileContents)
    throws IOException
    {
        Logger2.info("setConfigFile, file name : " + configFileCategory);

        // If writing throws IOException, configFileChanged is never reached and no notification
        // goes out.
        ConfigManager.setConfigFile(configFileCategory,p_configFileContents);
        // configuration file has changed - we should tell ConfigManager about this
        // and send notifications
        configFileChanged(configFileCategory);
    }

    /**
     * Returns a contents of configuration file given by category name
     */
    @Override
    public String getConfigFile(String category)
    throws FileNotFoundException
    {
        return ConfigManager.getConfigFile(category);
    }

    /**
     * Send notification about this configuration change and perform other needed actions
     */
    @Override
    public void configFileChanged(String category)
    {
        // The guard is read before the category is removed; while guarded, only a change to the
        // logger configuration file is handled differently, and every other category is still
        // notified.
        boolean guarded = XmlConfig.getGuard() != null;
        Logger2.info("configFileChanged : " + category);
        // The category is removed from ConfigManager on every path, including the guarded logger
        // return, and always before any listener is notified.
        ConfigManager.remove(category);

        // when guarded, the logger configuration only gets reloaded and no notification is sent
        if (guarded)
        {
            // The category is compared to the logger file name ignoring case. On a match the
            // logger is reloaded and the method returns, so listeners of that category receive
            // nothing.
            if (category.equalsIgnoreCase(Logger2.LOGGER_CONFIG_FILE))
            {
                Logger2.updateLoggerConfig();
                return;
            }
        }

        // The notification type is the category itself, which is what the filters set up in add()
        // match against. The sequence number is always 0.
        Notification notif = new Notification(category,this,0);
        // send notification about configuration change
        sendNotification(notif);
    }

    @Override
    public MBeanNotificationInfo[] getNotificationInfo()
    {
        MBeanNotificationInfo[] infos = new MBeanNotificationInfo[1];

        String[] categories = {"Notification.ConfigFileChangeNotification"};
        infos[0] = new MBeanNotificationInfo(
                                categories,
                                "javax.management.Notification",
                                "Notifications sent by the ConfigFileManager");

        return infos;
    }

    @Override
    public XmlNode[] getNodes(String filename, String name)throws FileNotFoundException
    {
    	return ConfigManager.getNodes(filename, name);
    }
    
    @Override
    public String getSimpleNodeValue(String filename, String nmae)throws FileNotFoundException
    {
    	return ConfigManager.getSimpleNodeValue(filename, nmae);
    }    
    
    @Override
    public Properties getProperties(String filename)throws FileNotFoundException
    {
    	return ConfigManager.getProperties(filename);
    }
    
    @Override
    public void setFileStale(String category)throws FileNotFoundException
    {
    	ConfigManager.setFileStale(category);
    }

	/**
	 * add the specified configfile manager
	 * and sepecified notification listeners
	 */
	public static boolean add(MBeanServer ms_agent, String p_config_file, NotificationListener listener)
	{
		Object[] parms = {p_config_file, listener};
		String[] signs = {"java.lang.String", "javax.management.NotificationListener"};
		{
			try
			{
				// This calls the instance add() through the MBean server, using an explicit
				// signature so the two-argument overload is selected.
				ms_agent.invoke(OBJECT_NAME, "add", parms, signs);
				return true;
			}
			catch(Exception e)
			{
				// Any failure, including a missing MBean, is logged and reported only as false.
				Logger2.error(e);
				return false;
			}
		}
	}

	/**
	 * send the configuration file changed event
	 */
	public static void configFileChanged(MBeanServer ms_agent, String p_config_file)
	{
		MBeanInvoker.invoke(ms_agent, OBJECT_NAME, "configFileChanged", p_config_file);
	}

	public static Properties getProperties(MBeanServer ms_agent, String p_config_file)
	{
		return ((Properties)MBeanInvoker.invoke(ms_agent, OBJECT_NAME, "getProperties", p_config_file));
	}
	
	public static XmlNode[] getNodes(MBeanServer ms_agent, String p_config_file, String 
	name)
	{
		return ((XmlNode[])MBeanInvoker.invoke(ms_agent, OBJECT_NAME, "getNodes", p_config_file, 
		name));
	}

	public static String getSimpleNodeValue(MBeanServer ms_agent, String p_config_file, String name)
	{
		return ((String)MBeanInvoker.invoke(ms_agent, OBJECT_NAME, "getSimpleNodeValue", p_config_file, name));
	}

	public static void setFileStale(MBeanServer ms_agent, String p_config_file)
	{
		MBeanInvoker.invoke(ms_agent, OBJECT_NAME, "setFileStale", p_config_file);
	}
}
