/*
 * Looks up the first MBean server in the JVM once, when the class loads, and caches what other
 * server code needs from it. It reads the thread pool from the MBean named by GraceConfig. Unless
 * single-server mode is on, it also reads the partition node name and the HA-JNDI bind address and
 * port. Failures in that lookup are only logged, so any field not yet set stays null or zero. The
 * static getters return the cached values, except getCurrentNodes, which asks the partition for
 * its current view on each cluster-mode call.
 */
package com.bratavik.server.util;

import java.util.ArrayList;
import java.util.List;

import javax.management.AttributeNotFoundException;
import javax.management.InstanceNotFoundException;
import javax.management.MBeanException;
import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.ObjectName;
import javax.management.ReflectionException;

import org.jboss.logging.Logger;

/**
 * Place to fetch single information holders like the MBean server,
 * the thread pool and the cluster node information.
 *
 */
public class BootFinder
{
  private static final Logger _logger = Logger.getLogger(BootFinder.class.getName());

  private static MBeanServer _server;
  private static String _nodeName;
  private static org.jboss.util.threadpool.ThreadPool _threadPool;
  private static String _bindAddress;
  private static int _hajndiPort;
  /**
   * True only when the singleServer property equals "yes" in any case; a missing property gives
   * false. This initializer runs before the static block below, so that block sees this value.
   */
  public static boolean IS_SINGLE_SERVER = "yes".equalsIgnoreCase(System.getProperty(
      "singleServer"));
  /**
   * Starts at 0. ErrorReporter raises it after a report when Command.fallbackEnabled is set, and
   * CommandProxy and HaService read it.
   */
  public static int fallbackLevel;

  static {

    List servers = MBeanServerFactory.findMBeanServer(null);
    // This sits outside the try, so if no server is registered, get(0) throws and class
    // initialization fails.
    _server = (MBeanServer) servers.get(0);
    try {
      ObjectName threadPoolName = GraceConfig.getThreadPoolName();
      _threadPool = (org.jboss.util.threadpool.ThreadPool) _server.getAttribute(threadPoolName, "Instance");
      _bindAddress = System.getProperty("bind.address");
      _logger.info("Server bind IP address:" + _bindAddress);
      if (!IS_SINGLE_SERVER) {
        ObjectName partitionName = GraceConfig.getPartitionName();
        _nodeName = (String) _server.getAttribute(partitionName, "NodeName");
         ObjectName hajndiName = GraceConfig.getHajndiName();
        // In cluster mode, HA-JNDI's BindAddress replaces the value taken from the bind.address
        // property.
        _bindAddress = (String) _server.getAttribute(hajndiName,"BindAddress");
        _hajndiPort = (Integer) _server.getAttribute(hajndiName,"Port");
      }
    }
    catch (Error e) {
      // An Error is logged rather than rethrown, so the class still loads with whatever fields
      // were set before the failure.
      _logger.error("error in static", e);
    }
    catch (AttributeNotFoundException e) {
      _logger.error("error in static", e);
    }
    catch (InstanceNotFoundException e) {
      _logger.error("error in static", e);
    }
    catch (MBeanException e) {
      _logger.error("error in static", e);
    }
    catch (ReflectionException e) {
      _logger.error("error in static", e);
    }
  }

  private BootFinder()
  {
  }

  public static boolean isSingleServer()
  {
    return IS_SINGLE_SERVER;
  }

  public static MBeanServer getServer()
  {
    return _server;
  }

  public static org.jboss.util.threadpool.ThreadPool getThreadPool()
  {
    return _threadPool;
  }

  public static String getLocalNodeName()
  {
    return _nodeName;
  }

  public static int getNodesSize()
  {
    return getCurrentNodes().size();
  }

  public static List getCurrentNodes()
  {
    if (IS_SINGLE_SERVER) {
      List list = new ArrayList(1);
      // _nodeName is only assigned in cluster mode, so this one-element list holds null when the
      // class loaded in single-server mode.
      list.add(_nodeName);
      return list;
    }

    List list = null;
    try {
      ObjectName partitionName = GraceConfig.getPartitionName();
      list = (List) _server.getAttribute(partitionName, "CurrentView");
    }
    catch (AttributeNotFoundException e) {
      _logger.error(e);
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
    // This stays null when any JMX lookup above fails, and the failure is only logged.
    return list;
  }
  public static String getLocalBindAddress(){
    return _bindAddress;
  }
  public static int getHajndiPort(){
    return _hajndiPort;
  }
}
