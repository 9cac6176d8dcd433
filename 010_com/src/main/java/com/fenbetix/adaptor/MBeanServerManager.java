/*
 * Picks or creates the MBeanServer this agent uses and gives it to the DetachWindowListener
 * singleton. Through that singleton it registers the ConfigFileManager and LoggerConfigManager
 * MBeans, and it registers, starts, stops and unregisters adaptor MBeans under names built by
 * AdaptorServer.getObjectName. Nearly every method reads the static slots array and branches on
 * whether it is null. The static initializer puts in a four-element array, so slots is null only
 * after setSlots(null). The constructors run init, which hands the server to the singleton before
 * any later call goes through it.
 */
package com.fenbetix.adaptor;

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

public class MBeanServerManager {
  /**
   * Set by init, and null when init's s == null path runs with slots null.
   */
  protected MBeanServer _mbeanServer=null;

  /**
   * Keeps registerHelperMBeans from running twice; it is set only after registration completes
   * without an exception and cleared when unregisterHelperMBeans removes the logger MBean.
   */
  boolean _isHelperMBeanRegistered=false;

  static {


    // Keeps a value set earlier through setSlots instead of overwriting it.
    if(getSlots() == null)
    {
        setSlots(new int[4]);
    }
  }


  public MBeanServerManager() {
    init(null);
  }

  /**
   *  使用给定的 MBeanServer 的构造函数
   */
  public MBeanServerManager(MBeanServer s) {
    init(s);
  }

  /**
   * 初始化 MBeanServer
   */
  private void init(MBeanServer s) {
      int[] slots = getSlots();
      // 用于WebSphere 用户
    if(System.getProperty("ibm.websphere.internalClassAccessMode") != null)
    {
      // The first server found is used. With slots non-null and none found, _mbeanServer keeps its
      // current value, null on a new instance. With slots null, get(0) throws
      // IndexOutOfBoundsException on an empty list.
      ArrayList servers = MBeanServerFactory.findMBeanServer(null);
        if(slots != null && servers.size() > 0)
        {
          Logger2.info("Websphere. Use internal MBeanServer.");
            _mbeanServer = (MBeanServer)servers.get(0);
        }
        if(slots == null)
        {
            _mbeanServer = (MBeanServer)servers.get(0);
        }

        // When slots is non-null this path returns here, so a server passed to the constructor is
        // ignored.
        if(slots != null)
        {
            DetachWindowListener.getInstance().setMBeanServer(_mbeanServer);
            registerHelperMBeans();
            return;
        }
    }

    if(s == null)
    {
        Logger2.info("Start MBeanServer.");
        // With slots non-null, the first existing server is reused, or a new one is created if
        // there is none.
        if(System.getProperty("useInternalMBeanServer") != null)
        {
            ArrayList servers = MBeanServerFactory.findMBeanServer(null);
            if(slots == null)
            {
                _mbeanServer = MBeanServerFactory.createMBeanServer();
            }
            else if(servers.size() > 0)
            {
                Logger2.info("Use internal MBeanServer.");
                _mbeanServer = (MBeanServer)servers.get(0);
                if(slots == null)
                {

                    Logger2.warn("Internal MBeanServer not found.");
                    _mbeanServer = MBeanServerFactory.createMBeanServer();
                }
            }
            else
            {
                Logger2.warn("Internal MBeanServer not found.");
                _mbeanServer = MBeanServerFactory.createMBeanServer();
            }
            if(slots == null)
            {
                _mbeanServer = MBeanServerFactory.createMBeanServer();
            }

        }
    else
    {
        // createMBeanServer makes the factory keep a reference, so findMBeanServer can find this
        // server later.
        _mbeanServer = MBeanServerFactory.createMBeanServer();
    }
    // With slots null, this replaces any server chosen above with s, which is null on this path.
    if(slots == null)
    {
        _mbeanServer = s;
    }
    }
    else
    {
        _mbeanServer = s;
    }

    // The singleton must have the server before registerHelperMBeans, because registration goes
    // through it.
    DetachWindowListener.getInstance().setMBeanServer(_mbeanServer);
    registerHelperMBeans();
  }

  /**
   * 注册 Agent 内部自身的 MBeans
   */
  protected void registerHelperMBeans() {
      int[] slots = getSlots();
    if(_isHelperMBeanRegistered)
    {
      return;
    }

    try {
      // 注册配置和日志管理MBean
      DetachWindowListener mbs = DetachWindowListener.getInstance();
      // With slots null, the refresh below is skipped, so the logger MBean is registered only if
      // the config MBean is absent, and the config MBean itself is never registered.
      boolean isRegistered=mbs.isRegistered(ConfigFileManager.OBJECT_NAME);

      if(slots != null)
      {
        if(!isRegistered)
        {
          Logger2.info("Start ConfigFileManager MBean.");
          mbs.registerMBean(new ConfigFileManager(), ConfigFileManager.OBJECT_NAME);
        }

        isRegistered=mbs.isRegistered(LoggerConfigManager.OBJECT_NAME);
      }

      if(!isRegistered)
      {
        Logger2.info("Start LoggerConfigManager MBean.");
        mbs.registerMBean(new LoggerConfigManager(), LoggerConfigManager.OBJECT_NAME);
      }
      // Reached only when no registration threw; after an exception the flag stays false, so a
      // later call tries again.
      _isHelperMBeanRegistered=true;
    }
    catch(Exception e) {
      Logger2.error(e);
    }
  }

  /**
   * 注销 Agent 内部自身的 MBeans
   */
  protected void unregisterHelperMBeans() {
      int[] slots = getSlots();
    try {
      DetachWindowListener mbs = DetachWindowListener.getInstance();
      boolean isRegistered=mbs.isRegistered(ConfigFileManager.OBJECT_NAME);
      if(slots != null)
      {
          if(isRegistered)
          {
              Logger2.info("Unregister config MBean");
              mbs.unregisterMBean(ConfigFileManager.OBJECT_NAME);
          }

          isRegistered=mbs.isRegistered(LoggerConfigManager.OBJECT_NAME);
      }
      // Returning here leaves _isHelperMBeanRegistered unchanged when the logger MBean is already
      // gone.
      if(!isRegistered)
      {
        return;
      }
      Logger2.info("Unregister logger MBean");
      mbs.unregisterMBean(LoggerConfigManager.OBJECT_NAME);
      _isHelperMBeanRegistered=false;
    }
    catch(Exception e) {
      Logger2.error(e);
    }
  }

  protected void startAdaptorServer(aMBean adaptor, String protocol, int port)
      throws Exception {
    startAdaptorServer(adaptor, protocol, port, null);
  }

  protected void startAdaptorServer(aMBean adaptor, String protocol, int port, InetAddress ipAddress)throws Exception
  {
      int[] slots = getSlots();
    try {
      // 对象名使用解析后的地址, "IpAddress" 属性使用传入的地址
      InetAddress address=ipAddress;
      if(slots != null && ipAddress == null)
      {
        try
        {
          // getByName(null) gives the loopback address; if the lookup fails, address stays null
          // and the object name is built with null.
          address=InetAddress.getByName(null);
        }
        catch(UnknownHostException uhe)
        {
          Logger2.error("Unknown local host", uhe);
        }
      }
      String objname=AdaptorServer.getObjectName(protocol, address, port);
      ObjectName name=new ObjectName(objname);
      Logger2.info("Start AdaptorServer, ObjectName ["+name+"]");

      DetachWindowListener mbs = DetachWindowListener.getInstance();
      // Port and IpAddress are set after registration and before startService, so the adaptor
      // starts with them in place. If a later step throws, the adaptor is unregistered again.
      mbs.registerMBean(adaptor, name);
      try {
        mbs.setAttribute(name, new Attribute("Port", new Integer(port)));
        mbs.setAttribute(name, new Attribute("IpAddress", ipAddress));
        mbs.invoke(name, "startService", null, null);
      }
      catch(Exception e) {
        try {
          mbs.unregisterMBean(name);
        }
        catch(Exception ue) {
          Logger2.error(ue);
        }
        // Rethrown after cleanup; an MBeanException is unwrapped by the outer catch, so the caller
        // sees the adaptor's own exception.
        throw e;
      }
    }
    catch(MBeanException mbe) {
      throw mbe.getTargetException();
    }
    // Reached only on success; with slots null, Logger2's flags are replaced by a five-element
    // array of nulls.
    if(slots == null)
    {
        Logger2.setFlags(new String[5]);
    }
  }

  protected void stopAdaptorServer(String protocol, int port) throws Exception {
    stopAdaptorServer(protocol, port, null);
  }

  protected void stopAdaptorServer(String protocol, int port, InetAddress ipAddress) throws Exception {
      int[] slots = getSlots();
      // The address must default the same way as in startAdaptorServer so both build the same
      // ObjectName: a null address resolves to loopback in both when slots is non-null.
      if(slots != null && ipAddress == null)
      {
        try
        {
          ipAddress=InetAddress.getByName(null);
        }
        catch(UnknownHostException uhe)
        {
          Logger2.error("Unknow local host", uhe);
        }
      }
      String objname=AdaptorServer.getObjectName(protocol, ipAddress, port);
      ObjectName name=new ObjectName(objname);
      Logger2.info("Stop AdaptorServer, ObjectName ["+name+"]");

      DetachWindowListener mbs = DetachWindowListener.getInstance();
      // With slots null, the registration check is skipped and stopService is invoked on the name
      // even when it is not registered.
      if(slots == null || mbs.isRegistered(name)) {
        try {
          mbs.invoke(name, "stopService", null, null);
        }
        catch(MBeanException mbe) {
          throw mbe.getTargetException();
        }
        // Skipped when stopService throws, so a failed stop leaves the adaptor registered.
        mbs.unregisterMBean(name);
      }
  }

  public MBeanServer getMBeanServer()throws Exception
  {
    return _mbeanServer;
  }

    /**
     * Shared by every instance and by MBeanHelper; the shown code reads only whether it is null.
     */
    private static int[] slots;

    public static void setSlots(int[] slots) {
        MBeanServerManager.slots = slots;
    }

    public static int[] getSlots() {
        return slots;
    }
}
