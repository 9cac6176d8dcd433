/*
 * Base for servers that handle connection data and rerun their configuration when the MBean server
 * sends a notification. A subclass calls loadConfig with a file name, which registers this object
 * with ConfigFileManager and then runs the subclass's reloadConfig once. Later notifications call
 * reloadConfig again. cleanup removes the listener and is also run from finalize.
 */
package com.fenbetix.server;

import com.fenbetix.net.handler.Connection2;
import com.fenbetix.net.handler.DataHandler2;
import com.fenbetix.util.config.ConfigFileManager;

import javax.management.MBeanServer;
import javax.management.Notification;
import javax.management.NotificationListener;

public abstract class AbstractServer implements DataHandler2, NotificationListener
{
    protected String _configFileName;
    protected boolean _shouldExit = false;
    protected MBeanServer _mbeanServer = null;

    protected AbstractServer(MBeanServer mbeanServer)
    {
        _mbeanServer = mbeanServer;
    }

    public void initialize()
    {
    }

    /**
     * Does nothing in legacy mode or when the name is null. Otherwise the file is registered first
     * and then loaded once through reloadConfig.
     */
    protected void loadConfig(String configFileName)
    {
        if (ServerMessage.isNotLegacy())
        {
            if (configFileName == null)
            {
                return;
            }

            addConfigFile(configFileName);

            reloadConfig(configFileName);
        }
    }

    protected abstract void reloadConfig(String configFileName);

    public int handleNewConnection(Connection2 conn, Object ctx)
    {
        return 0;
    }

    /**
     * Passes the notification's type string to reloadConfig as the file name and ignores the
     * handback object.
     */
    public void handleNotification(Notification ntf, Object handback)
    {
        reloadConfig(ntf.getType());
    }

    @SuppressWarnings("UnusedDeclaration")
    public String getConfigFileName()
    {
        return _configFileName;
    }

    @Override
    protected void finalize() throws Throwable
    {
        try
        {
            cleanup();
        }
        finally
        {
            super.finalize();
        }
    }

    /**
     * Object.clone throws unless the runtime class implements Cloneable, so subclasses that don't
     * implement it get null here. A copy that does succeed is shallow and shares the MBean server
     * reference.
     */
    public DataHandler2 copy()
    {
        try
        {
            return (DataHandler2) clone();
        }
        catch (CloneNotSupportedException e)
        {
            return null;
        }
    }

    public boolean shouldExit()
    {
        return _shouldExit;
    }

    /**
     * Any exception from removing the listener is swallowed, so calling cleanup again, including
     * from finalize, never throws.
     */
    public void cleanup()
    {
        if (ServerMessage.isLegacy() || (_mbeanServer != null))
        {
            try
            {
                _mbeanServer.removeNotificationListener(ConfigFileManager.OBJECT_NAME, this);
            }
            catch (Exception ex)
            {
            }
        }
    }

    protected void addConfigFile(String fileName)
    {
        ConfigFileManager.add(_mbeanServer, fileName, this);
    }
}
