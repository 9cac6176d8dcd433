/*
 * Routes ICommand objects either to the local node or across the cluster. In single-server mode,
 * send runs the command at once with a null group. Otherwise it passes the group name and command
 * to the HA notification broadcaster MBean's sendMessage operation. handle is the receiving side:
 * it casts the incoming message to ICommand and runs it with the group name.
 */
package com.bratavik.server.util;

import com.bratavik.server.util.ha.HANotificationBroadcasterMBean;

import javax.management.InstanceNotFoundException;
import javax.management.MBeanException;
import javax.management.MBeanServer;
import javax.management.ReflectionException;

import org.jboss.logging.Logger;

/**
 * Manage <code>ICommand</code>s to distribute.
 *
 */
public class CommandProxy
{
  private final static Logger _logger = Logger.getLogger(CommandProxy.class.getName());

  private CommandProxy()
  {
  }

  // On a single server the command runs locally, otherwise it is handed to the HA notification broadcaster.
  public static void send(String groupName, ICommand command)
  {
    if (BootFinder.isSingleServer()) {
      command.performCommand(null);
      return;
    }
    final MBeanServer server = BootFinder.getServer();
    try {
      // The signature strings must match sendMessage's declared parameter types, or the MBean
      // server cannot resolve the operation. Failures are logged and not reported to the caller.
      server.invoke(HANotificationBroadcasterMBean.OBJECT_NAME, "sendMessage",
          new Object[]{groupName, command},
          new String[]{"java.lang.String", "java.lang.Object"});
    }
    catch (InstanceNotFoundException e) {
      _logger.error(e);
    }
    catch (MBeanException e) {
      _logger.error(e);
    }
    catch (ReflectionException e) {
      _logger.error(e);
    }
  }

  public static void send(ICommand command)
  {
    // A null group name is passed on to the broadcaster as-is.
    send(null, command);
  }

  public static void handle(String groupName, Object message)
  {
    // This throws ClassCastException if the message is not an ICommand.
    ICommand command = (ICommand) message;
    if (BootFinder.isSingleServer()) {
      command.performCommand(null);
      if(BootFinder.fallbackLevel == 0){
        return;
      }
    }
    command.performCommand(groupName);
  }
}
