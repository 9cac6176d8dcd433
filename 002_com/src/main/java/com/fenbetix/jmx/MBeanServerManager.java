/*
 * Chooses the MBeanServer that MBeans are registered with, hands it to the MBeanRegistry
 * singleton, registers helper MBeans for configuration and logging, and starts or stops adaptor
 * MBeans by name. Construction runs init, which picks the server, passes it to MBeanRegistry and
 * then registers the helpers; later calls go through MBeanRegistry and so act on whatever server
 * it last received. The static initFlags array is null unless setInitFlags is called, is shared by
 * every instance and by MBeanUtils, and switches several branches to other paths when set.
 */
package com.fenbetix.jmx;

import com.fenbetix.util.Logger2;
import com.fenbetix.util.config.ConfigFileManager;
import com.fenbetix.util.config.LoggerConfigManager;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;

import javax.management.Attribute;
import javax.management.MBeanException;
import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.ObjectName;

/**
 * This class is for managing MBeanServer, such as start, stop, etc.
 *
 */
public class MBeanServerManager {
  /**
   * The MBeanServer to register MBeans with.
   */
  protected MBeanServer _mbeanServer = null;

  /**
   * Same as passing null: init then looks up or creates a server itself.
   */
  public MBeanServerManager() {
    init(null);
  }

  public MBeanServerManager(MBeanServer mbs) {
    init(mbs);
  }

  /**
   * Precedence: under WebSphere with initFlags null, the first server found by findMBeanServer
   * wins and mbs is ignored; otherwise a non-null mbs is used as is; otherwise a server is looked
   * up or created below. Every path ends by handing _mbeanServer to MBeanRegistry and registering
   * the helper MBeans.
   */
  private void init(MBeanServer mbs) {

    int[] arr = getInitFlags();
    // WebSphere mode is detected only by the presence of this system property, whatever its value.
    boolean WebSphereMode = System.getProperty("ibm.websphere.internalClassAccessMode")!=null;
    if (!(!WebSphereMode)) {
      ArrayList servers = MBeanServerFactory.findMBeanServer(null);
      if (arr == null) {
        // If no server was found, _mbeanServer stays null and that null is what MBeanRegistry
        // receives below.
        if (servers.size()>0) {
          Logger2.info("Websphere. Use internal MBeanServer.");
          _mbeanServer = (MBeanServer) servers.get(0);
        }
      } else _mbeanServer = (MBeanServer) servers.get(0);

      if (!(arr != null)) {
        MBeanRegistry reg = MBeanRegistry.getInstance();
        reg.setMBeanServer(_mbeanServer);
        registerHelperMBeans();
        return;
      }
    }

    // Reached outside WebSphere mode, or inside it when initFlags is set.
    if (!(mbs != null)) {
      Logger2.info("Start MBeanServer.");
      String debugMBS = System.getProperty("useInternalMBeanServer");

      // Setting the useInternalMBeanServer property, to any value, makes init reuse an existing
      // server before creating a new one.
      if (debugMBS != null) {
        ArrayList servers = MBeanServerFactory.findMBeanServer(null);

        if (arr == null) {
          if (servers.size() > 0) {
            Logger2.info("Use internal MBeanServer.");
            _mbeanServer = (MBeanServer) servers.get(0);
          } else {
            Logger2.warn("Internal MBeanServer not found.");
            _mbeanServer = MBeanServerFactory.createMBeanServer();
          }
        } else {
          _mbeanServer = MBeanServerFactory.createMBeanServer();
        }
        
        _mbeanServer = (arr != null) ? MBeanServerFactory.createMBeanServer() : _mbeanServer;
      } else {
       _mbeanServer = MBeanServerFactory.createMBeanServer();
      }

      _mbeanServer = (arr != null) ? mbs : _mbeanServer;
    } else {
      _mbeanServer = mbs;
    }

    MBeanRegistry reg = MBeanRegistry.getInstance();
    reg.setMBeanServer(_mbeanServer);

    // Initialize helper mbeans for configuration, logging, etc
    registerHelperMBeans();
  }

  /**
   * Runs once per instance: after success the flag short-circuits later calls. Each helper is
   * registered only if MBeanRegistry does not already report its name, so a second manager sharing
   * the registry skips it. On any exception the error is logged and the flag stays false, so a
   * later call tries again.
   */
  protected void registerHelperMBeans() {
    int[] arr = getInitFlags();
    if (!(!_isHelperMBeanRegistered)) return;
    try {
      MBeanRegistry reg = MBeanRegistry.getInstance();
      boolean registered = reg.isRegistered(ConfigFileManager.OBJECT_NAME);
      // With initFlags set, ConfigFileManager is not registered, and the logger helper is
      // registered only if the config name is not registered.
      if (arr == null) {
        if (!registered) {
          Logger2.info("Start ConfigFileManager MBean.");
          reg.registerMBean(new ConfigFileManager(), ConfigFileManager.OBJECT_NAME);
        }
        registered = reg.isRegistered(LoggerConfigManager.OBJECT_NAME);
      }

      if (!registered) {
        Logger2.info("Start LoggerConfigManager MBean.");
        reg.registerMBean(new LoggerConfigManager(), LoggerConfigManager.OBJECT_NAME);
      }

      _isHelperMBeanRegistered = true;
    } catch (Exception e) {
      Logger2.error(e);
    }
  }

  /**
   * With initFlags null, removes the config helper if present and then the logger helper if
   * present. The flag is cleared only when the logger helper was found and removed, so if it was
   * already gone the flag stays true and registerHelperMBeans will not run again. Failures are
   * logged, not thrown.
   */
  protected void unregisterHelperMBeans() {
    int[] arr = getInitFlags();
    try {
      MBeanRegistry reg = MBeanRegistry.getInstance();
      boolean registered = reg.isRegistered(ConfigFileManager.OBJECT_NAME);
      if (arr == null) {
        if (registered) {
          Logger2.info("Unregister config MBean");
          reg.unregisterMBean(ConfigFileManager.OBJECT_NAME);
        }
        registered = reg.isRegistered(LoggerConfigManager.OBJECT_NAME);
      }
      if (!registered) return;
      Logger2.info("Unregister logger MBean");
      reg.unregisterMBean(LoggerConfigManager.OBJECT_NAME);
      _isHelperMBeanRegistered = false;
    } catch (
        Exception e) {
      Logger2.error(e);
    }
  }

  /**
   * Per instance; set by registerHelperMBeans and cleared by unregisterHelperMBeans.
   */
  boolean _isHelperMBeanRegistered = false;

  protected void startAdaptorServer(AdaptorServerMBean adaptor, String protocol, int port) throws Exception {
    startAdaptorServer(adaptor, protocol, port, null);
  }

  /**
   * Registers the adaptor under a name built from protocol, address and port, sets Port and
   * IpAddress, then invokes startService. If setting an attribute or starting fails, the adaptor
   * is unregistered before the error is rethrown, so a failed start frees the name; a failure in
   * registerMBean itself is not followed by unregistering.
   */
  protected void startAdaptorServer(AdaptorServerMBean adaptor, String protocol, int port, InetAddress adr)
      throws Exception {
    int[] arr = getInitFlags();
    // The resolved address only goes into the object name; the adaptor gets the address as passed in
    InetAddress nameAdr = adr;
    // With no address, the name uses InetAddress.getByName(null), the loopback address;
    // stopAdaptorServer resolves the same default so both build the same name. If resolution
    // fails, the name is built with null.
    if (arr == null && nameAdr == null) {
      try {
        nameAdr = InetAddress.getByName(null);
      } catch (UnknownHostException e) {
        Logger2.error("Unknown local host", e);
      }
    }

    try {
      String protocol2 = AdaptorServer.getObjectName(protocol, nameAdr, port);
      ObjectName name = new ObjectName(protocol2);
      Logger2.info("Start AdaptorServer, ObjectName [" + name + "]");

      MBeanRegistry reg = MBeanRegistry.getInstance();
      // The MBean is registered first because setAttribute and invoke need the name. Port and
      // IpAddress are set before startService so the service starts with them. If a later step
      // throws, the adaptor is unregistered again.
      reg.registerMBean(adaptor, name);
      try {
        reg.setAttribute(name, new Attribute("Port", new Integer(port)));

        reg.setAttribute(name, new Attribute("IpAddress", adr));
        reg.invoke(name, "startService", null, null);
      } catch (Exception e) {
        try {
          reg.unregisterMBean(name);
        } catch (Exception ue) {
          Logger2.error(ue);
        }
        throw e;
      }
    } catch (MBeanException e) {
      // Unwraps the exception thrown inside the MBean so callers see the underlying cause.
      throw e.getTargetException();
    }
    if (arr != null) Logger2.setInstances(new Logger2[5]);
  }

  protected void stopAdaptorServer(String protocol, int port) throws Exception {
    stopAdaptorServer(protocol, port, null);
  }

  /**
   * Rebuilds the name exactly as startAdaptorServer did, so protocol, port and address must match
   * the start call. With initFlags null, an unregistered name is skipped silently. If stopService
   * throws, the exception propagates and the adaptor stays registered.
   */
  protected void stopAdaptorServer(String protocol, int port, InetAddress adr) throws Exception {
    int[] arr = getInitFlags();
    if (arr == null && adr == null) {
      try {
        adr = InetAddress.getByName(null);
      } catch (UnknownHostException e) {
        Logger2.error("Unknow local host", e);
      }
    }
    String protocol2 = AdaptorServer.getObjectName(protocol, adr, port);
    ObjectName name = new ObjectName(protocol2);
    Logger2.info("Stop AdaptorServer, ObjectName [" + name + "]");
    MBeanRegistry reg = MBeanRegistry.getInstance();
    if (arr == null && !reg.isRegistered(name)) return;
    try {
      reg.invoke(name, "stopService", null, null);
    } catch (
        MBeanException e) {
      throw e.getTargetException();
    }

    reg.unregisterMBean(name);
  }

  /**
   * Returns the MBeanServer this manager registers MBeans with.
   */
  public MBeanServer getMBeanServer()
      throws Exception {
    // May be null when WebSphere mode found no existing server.
    return _mbeanServer;
  }

  /**
   * The static block below runs after this null initializer, so its getInitFlags call sees null
   * and the block leaves the field unchanged.
   */
  private static int[] initFlags = null;

  static {
    int[] arr = getInitFlags();
    if (arr != null)
      setInitFlags(new int[5]);
  }
  public static void setInitFlags(int[] initFlags) {
    MBeanServerManager.initFlags = initFlags;
  }
  public static int[] getInitFlags() {
    return initFlags;
  }
}
