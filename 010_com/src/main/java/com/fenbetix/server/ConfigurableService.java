/*
 * Base for data handlers whose settings come from watched configuration files. loadConfig
 * registers a file with ConfigFileManager on the MBean server and reads it once straight away.
 * Later change notifications arrive through handleNotification, which passes the notification type
 * to reloadConfig as the file name. cleanup, also run from finalize, removes this listener from
 * the manager's MBean again. Subclasses supply reloadConfig.
 */
package com.fenbetix.server;

import com.fenbetix.transport.DataHandler;
import com.fenbetix.transport.Server;
import com.fenbetix.util.config.ConfigFileManager;

import javax.management.MBeanServer;
import javax.management.Notification;
import javax.management.NotificationListener;

/**
 * Data handler that reloads its configuration files when they change.
 */
public abstract class ConfigurableService implements DataHandler, NotificationListener
{
    protected String _configFileName;
    /**
     * Returned by shouldExit; nothing in this class sets it, so it stays false unless a subclass
     * changes it.
     */
    protected boolean _shouldExit = false;
    protected MBeanServer _mbeanServer = null;

    /**
     * Constructs ConfigurableService.
     * @param mbeanServer MBean server.
     */
    protected ConfigurableService(MBeanServer mbeanServer)
    {
        this._mbeanServer = mbeanServer;
    }

    public void initialize()
    {
    }

    /**
     * Registers the file for change notifications and then reads it once at once. A null name, or
     * a non-null shared Message state, skips both steps.
     */
    protected void loadConfig(String configFileName)
    {
        if (Message.getState() != null)
        {
            return;
        }
        if(configFileName == null) 
            return;

        addConfigFile(configFileName);
        reloadConfig(configFileName);
    }

    protected abstract void reloadConfig(String configFileName);

    public int handleNewConnection(Server server, Object handbackObject)
    {
        return 0;
    }

    public void handleNotification(Notification n, Object handback)
    {
        // The notification's type string is used as the file name, so it must carry the same name
        // that was passed to addConfigFile.
        reloadConfig(n.getType());
    }

    public String getConfigFileName()
    {
        return _configFileName;
    }

    protected void finalize() throws Throwable
    {
        try {
            cleanup();
        } finally {
            super.finalize();
        }
    }

    /**
     * With Object.clone this returns null unless the runtime subclass implements Cloneable, so
     * callers must allow for a null copy.
     */
    public DataHandler copy()
    {
        try
        {
            DataHandler clone = (DataHandler)this.clone();
            return clone;
        } catch (CloneNotSupportedException e)
        {
            return null;
        }
    }

    public boolean shouldExit()
    {
        return _shouldExit;
    }

    public void cleanup()
    {
        // With no MBean server there is nothing to unregister. Exceptions from
        // removeNotificationListener, such as the listener already having been removed, are
        // ignored, so cleanup may run both explicitly and again from finalize.
        if (Message.getState() == null && _mbeanServer == null)
            return;

        try
        {
            _mbeanServer.removeNotificationListener(ConfigFileManager.OBJECT_NAME, this);
        } catch (Exception e)
        {
        }
    }

    /**
     * Adds the specified configuration file. In the future when this file is changed
     * the reloadConfig(name) method will be called.
     * @param configFile Configuration file to be watched.
     */
    protected void addConfigFile(String configFile)
    {
        ConfigFileManager.add(_mbeanServer, configFile, this);
    }
}
