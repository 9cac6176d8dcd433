/*
 * Chooses or creates the MBeanServer the application uses and publishes it through
 * MBeanServerRegistry. It registers the helper config and logger MBeans on that server, then
 * starts or stops adaptor MBeans under names built from an adapter name, an address and a port.
 * Construction runs init, which picks the server and then calls registerHelperMBeans; the start,
 * stop and helper methods reach the server only through the registry singleton. A static state int
 * is set at class load and can be changed by any caller. It is shared by every instance and by
 * ClientHandler, and through getState and computeMode it steers which branches run.
 */
package com.fenbetix.jmx;

import com.fenbetix.util.Logger2;
import com.fenbetix.util.config.ConfigFileManager;
import com.fenbetix.util.config.LoggerConfig;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;

import javax.management.MBeanException;
import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.ObjectName;

/**
 * 应用程序通过AdaptorServerManager启动AdaptorServer
 * 
 */
public class AdaptorServerManager {
    /**
     * Server chosen by init and returned by getMBeanServer; the other methods read it back through
     * MBeanServerRegistry instead, so the registry must be filled first.
     */
    protected MBeanServer _mbeanServer = null;
    
    /**
     * Passes null, so init either reuses an existing server or creates a new one.
     */
    public AdaptorServerManager() {
        init(null);
    }
    
    /**
     * A non-null server is used as given, unless the WebSphere branch in init returns first.
     */
    public AdaptorServerManager(MBeanServer mbeanServer) {
        init(mbeanServer);
    }

    /**
     * With the ibm.websphere.internalClassAccessMode property set and computeMode giving 0, the
     * first server found by MBeanServerFactory is taken, registered, and the method returns early.
     * Otherwise the passed server is used, and when it is null a server is found or created.
     */
    private void init(MBeanServer mbeanServer) {
        
        int i = AdaptorServerManager.computeMode();
        if (System.getProperty("ibm.websphere.internalClassAccessMode") != null) {
            ArrayList list =  MBeanServerFactory.findMBeanServer(null);
            if (i == 0) {
                if (list.size() > 0) {
                    Logger2.info("Websphere. Use internal MBeanServer.");
                    _mbeanServer = (MBeanServer)list.get(0);
                }
            }
            else {
                _mbeanServer = (MBeanServer)list.get(0);
            }
            if (i == 0) { 
                MBeanServerRegistry mbeanServerRegistry = MBeanServerRegistry.getInstance();
                mbeanServerRegistry.setMBeanServer(_mbeanServer);
                registerHelperMBeans();
                return;
            }
        }
        
        if (mbeanServer == null) {
            Logger2.info("Start MBeanServer.");       

            // The useInternalMBeanServer property asks for reuse: with computeMode 0 the first
            // existing server is taken, and when none exists a fresh one is created with a
            // warning.
            if (System.getProperty("useInternalMBeanServer") != null) {           
                ArrayList list =  MBeanServerFactory.findMBeanServer(null);
                if (i == 0) {
                    if (list.size() > 0) {
                        Logger2.info("Use internal MBeanServer.");
                        _mbeanServer = (MBeanServer)list.get(0);           
                        if( i != 0 ) { 
                            Logger2.warn("Internal MBeanServer not found.");
                            _mbeanServer = MBeanServerFactory.createMBeanServer();
                        }
                    }
                    else {
                        Logger2.warn("Internal MBeanServer not found.");
                        _mbeanServer = MBeanServerFactory.createMBeanServer();
                    }
                }
                else {
                    _mbeanServer = MBeanServerFactory.createMBeanServer();
                }
                
                
                if( i != 0 ) { 
                    _mbeanServer = MBeanServerFactory.createMBeanServer();
                }
            }
            else {
                // Without the property a new server is created even if others already exist in the
                // JVM.
                _mbeanServer = MBeanServerFactory.createMBeanServer();
            }
            
            if( i != 0 ) { 
                _mbeanServer = mbeanServer; 
            }
        }
        else {
            _mbeanServer = mbeanServer;
        }
        // The registry must hold the server before registerHelperMBeans runs, because that method
        // registers only through the registry.
        MBeanServerRegistry mbeanServerRegistry = MBeanServerRegistry.getInstance();
        mbeanServerRegistry.setMBeanServer(_mbeanServer);        

        registerHelperMBeans();
    }
    
    /**
     * Returns at once after one success on this instance. The state read here is getState, not
     * computeMode. With a non-zero state, the default after class load, ConfigFileManager and
     * LoggerConfig are each registered unless the server already holds that name, so a second
     * manager on the same server does not register them twice.
     */
    protected void registerHelperMBeans() {
        int i = AdaptorServerManager.getState();
        if (_isHelperMBeanRegistered) {
            return;
        }
        try {
            MBeanServerRegistry mbeanServerRegistry = MBeanServerRegistry.getInstance();
            boolean isRegistered = mbeanServerRegistry.isRegistered(ConfigFileManager.OBJECT_NAME);
            if (i != 0) {
                if( !isRegistered ) {
                    Logger2.info("Start ConfigFileManager MBean.");
                    mbeanServerRegistry.registerMBean(new ConfigFileManager(), ConfigFileManager.OBJECT_NAME);
                }
                isRegistered = mbeanServerRegistry.isRegistered(LoggerConfig.OBJECT_NAME);
            }
            
            if( !isRegistered ) { 
                Logger2.info("Start LoggerConfigManager MBean.");                 
                mbeanServerRegistry.registerMBean(new LoggerConfig(), LoggerConfig.OBJECT_NAME);
            }
            // Set only when no step threw; after a logged exception a later call tries every
            // registration again.
            _isHelperMBeanRegistered = true;
        }
        catch (Exception e) {
            Logger2.error(e);
        }
    }
    
    /**
     * Mirrors registerHelperMBeans. With a non-zero state it drops ConfigFileManager if present,
     * then drops LoggerConfig only when that name is registered. When LoggerConfig is absent it
     * returns without clearing the flag.
     */
    protected void unregisterHelperMBeans() {
        int i = AdaptorServerManager.getState();
        try {
            MBeanServerRegistry mbeanServerRegistry = MBeanServerRegistry.getInstance();
            boolean isRegistered = mbeanServerRegistry.isRegistered(com.fenbetix.util.config.ConfigFileManager.OBJECT_NAME);
            if (i != 0) {
                if( isRegistered ) {
                    Logger2.info("Unregister config MBean");        
                    mbeanServerRegistry.unregisterMBean(com.fenbetix.util.config.ConfigFileManager.OBJECT_NAME);
                }
                isRegistered = mbeanServerRegistry.isRegistered(com.fenbetix.util.config.LoggerConfig.OBJECT_NAME);
            }
            
            if( !isRegistered ) { 
                return;
            }
            Logger2.info("Unregister logger MBean");        
            mbeanServerRegistry.unregisterMBean(com.fenbetix.util.config.LoggerConfig.OBJECT_NAME);                     
            _isHelperMBeanRegistered = false;
        }
        catch (Exception e) {
            Logger2.error(e);
        }
    }
    
    /**
     * Per-instance guard, not shared between managers; the per-name checks in registerHelperMBeans
     * handle managers that share a server.
     */
    boolean _isHelperMBeanRegistered = false;
    
    /**
     * Null address; the four-argument overload decides whether to resolve it before building the
     * name.
     */
    protected void startAdaptorServer(AdaptorServerMBean adaptor, String adapterName, int port) throws Exception {
        startAdaptorServer(adaptor, adapterName, port, null);
    }
    
    /**
     * Builds the adaptor name, registers the adaptor, sets Port and IpAddress, then invokes
     * startService, in that order. With computeMode 0 a null ip is replaced by
     * InetAddress.getByName(null), the loopback address, so the name carries a concrete address.
     * The IpAddress attribute still receives the caller's ip, which may be null.
     */
    protected void startAdaptorServer(AdaptorServerMBean adaptor, String adapterName, int port, InetAddress ip) throws Exception{
        int i = AdaptorServerManager.computeMode();            
        try {          
            InetAddress ipx = ip;            
            if( i == 0 ) { 
                
              if( ipx == null ) { 
                  try {
                      ipx = InetAddress.getByName(null);
                  }
                  catch (UnknownHostException e) {
                      Logger2.error("Unknown local host", e);
                  }
              } 
            }
            // This name must equal the one stopAdaptorServer builds for the same arguments, so
            // both methods resolve a null ip under the same condition: a non-zero state.
            ObjectName adaptorName = new ObjectName(AdaptorServer.getObjectName(adapterName, ipx, port));
            Logger2.info("Start AdaptorServer, ObjectName [" + adaptorName + "]");
            MBeanServerRegistry mbeanServerRegistry = MBeanServerRegistry.getInstance();
            // Registers first, because setAttribute and invoke need a registered name. Port and
            // IpAddress are set before startService. If any later step throws, the adaptor is
            // unregistered again.
            mbeanServerRegistry.registerMBean(adaptor, adaptorName);
            try {
            //设置port
            mbeanServerRegistry.setAttribute(adaptorName,
                    new javax.management.Attribute("Port", new Integer(port)));
          //设置 Ipaddress
            mbeanServerRegistry.setAttribute(adaptorName,
                    new javax.management.Attribute("IpAddress", ip));  
            //激活AdapterServer
            mbeanServerRegistry.invoke(adaptorName, "startService",
                    null, null);
            } catch (Exception e) {
                try {
                    mbeanServerRegistry.unregisterMBean(adaptorName);
                } catch (Exception ue) {
                    Logger2.error(ue);
                }
                // Rethrows after cleanup; an MBeanException raised by startService reaches the
                // outer catch and is unwrapped to its target exception there.
                throw e;
            }
        } catch (MBeanException e) {
            throw e.getTargetException();
        }
        // Reached only after a successful start. With computeMode non-zero, meaning the state is
        // 0, Logger2's state is raised by one.
        if( i != 0 ) { 
            int j = Logger2.getState();
            j++;
            Logger2.setState(j);
        }
    }
    
    protected void stopAdaptorServer(String adapterName, int port) throws Exception{
        stopAdaptorServer(adapterName, port, null);        
    }
    
    /**
     * With a non-zero state, a null ip becomes the loopback address and an unregistered name makes
     * the call return quietly. With state 0, stopService is invoked regardless. If stopService
     * throws, unregisterMBean is never reached and the adaptor stays registered.
     */
    protected void stopAdaptorServer(String adapterName, int port, InetAddress ip) throws Exception{        
        int i = AdaptorServerManager.getState();
        InetAddress ipx = ip;       
        if( i != 0 ) { 
            
          if( ipx == null ) { 
              try {
                  ipx = InetAddress.getByName(null);
              }
              catch (UnknownHostException e) {
                  // On failure ipx stays null and the name is built without an address.
                  Logger2.error("Unknow local host", e);
              }
          } 
        }
        ObjectName adaptorName = new ObjectName(AdaptorServer.getObjectName(adapterName, ipx, port));
        Logger2.info("Stop AdaptorServer, ObjectName [" + adaptorName + "]");         
        MBeanServerRegistry mbeanServerRegistry = MBeanServerRegistry.getInstance();
        if( i != 0 ) 
            if( !mbeanServerRegistry.isRegistered(adaptorName) )             
                return; 
        try {
            mbeanServerRegistry.invoke(adaptorName, "stopService", null, null);
        }
        catch (MBeanException e) {
            throw e.getTargetException();
        }
        mbeanServerRegistry.unregisterMBean(adaptorName); 
    }
    
    /**
     * Returns the field init chose; it is not re-read from the registry.
     */
    public MBeanServer getMBeanServer() throws Exception {
        return _mbeanServer;
    }

    static {
        // Runs once at class load and turns a zero state into the non-zero '/' value. By default
        // getState is therefore non-zero and computeMode returns 0, which selects the usual
        // branches in init, startAdaptorServer and ClientHandler.printMBeanInfo.
        if (AdaptorServerManager.getState() == 0) { 
            AdaptorServerManager.setState('/');
        }
        
    }

    /**
     * Static and public through setState. Changing it after construction changes how later start,
     * stop, helper registration and printMBeanInfo calls behave in every instance.
     */
    private static int state;

    public static void setState(int i) {
        state = i;
    }

    public static int getState() {
        return state;
    }

    /**
     * Inverts the state into a mode: 'I' when the state is 0, otherwise 0; callers only test
     * whether the result is zero. Example: with the state '/' set by the static block, the result
     * is 0.
     */
    public static int computeMode() {
        if (AdaptorServerManager.getState() == 0) { 
            return 'I';
        }
        return 0;
    }
    
}
