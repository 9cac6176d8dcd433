/*
 * Keeps a server's configuration in step with JMX notifications; a subclass supplies reloadConfig.
 * loadConfig passes the file to ConfigFileManager with this object as listener, then reloads it
 * once. After that, each notification calls reloadConfig again, using the notification type as the
 * file name. cleanup, which finalize also reaches, removes this same object as a listener at
 * ConfigFileManager.OBJECT_NAME.
 */
package com.fenbetix.server;

import com.fenbetix.transport.DataHandler;
import com.fenbetix.transport.SocketServer;
import com.fenbetix.util.config.ConfigFileManager;

import javax.management.MBeanServer;
import javax.management.Notification;
import javax.management.NotificationListener;

public abstract class AbstractConfigServer implements DataHandler, NotificationListener
{
  protected MBeanServer _mbeanServer = null;
  protected String _configFileName;
  protected boolean _shouldExit = false;
  protected AbstractConfigServer(final MBeanServer mbeanServer)
  {
    _mbeanServer = mbeanServer;
  }

  @Override
  public void initialize()
  {

  }

  protected void loadConfig(final String configURI)
  {
    // This runs only in the default mode, where checkOffset returns 41; with any other mode flag,
    // or a null URI, nothing is registered or loaded.
    if (ProtocolMessage.checkOffset() != 0)
    {
      if (configURI != null)
      {
        addConfigFile(configURI);
        reloadConfig(configURI);
      }
    }
  }

  protected abstract void reloadConfig(final String configURI);

  @Override
  public int handleNewConnection(final SocketServer ss, Object connection)
  {
    return 0;
  }

  @Override
  public void handleNotification(final Notification notification, Object hdback)
  {
    // The notification type is taken as the file name; no other part of the notification is read.
    String fileName = notification.getType();
    reloadConfig(fileName);
  }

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
  @Override
  public DataHandler copy()
  {
    try
    {
      // When clone throws CloneNotSupportedException, copy returns null instead of passing the
      // exception on.
      return (DataHandler)clone();
    }
    catch (CloneNotSupportedException e)
    {
      return null;
    }
  }
  @Override
  public boolean shouldExit()
  {
    return _shouldExit;
  }

  @Override
  public void cleanup()
  {
    try
    {
      final MBeanServer server = _mbeanServer;
      // Without an MBean server there is no listener to remove, and any failure during removal is
      // swallowed, so finalize still reaches super.finalize.
      if (server == null) return;
      server.removeNotificationListener(ConfigFileManager.OBJECT_NAME, this);
    }
    catch (Exception e)
    {
      // ignore
    }
  }
  protected void addConfigFile(String fileName)
  {
    ConfigFileManager.add(_mbeanServer, fileName, this);
  }
}
