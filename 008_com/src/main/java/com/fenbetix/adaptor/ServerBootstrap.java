/*
 * Picks or creates an MBeanServer at construction, hands it to the MBeanRegistry singleton, and
 * registers the ConfigFileManager and LoggerConfigManager MBeans. startAdaptor registers an
 * Adaptor MBean, sets its Port and IpAddress, and invokes startService; stopAdaptor invokes
 * stopService and unregisters it. Both build the name with AdaptorServer.buildObjectName from
 * name, address and port, so they must be given the same values to reach the same MBean. The
 * static flowCounter is shared with AdaptorServer and MBeanUtils; stopAdaptor increments it while
 * Command.enabled is true.
 */
package com.fenbetix.adaptor;

import com.fenbetix.util.Logger;
import com.fenbetix.util.config.ConfigFileManager;
import com.fenbetix.util.config.LoggerConfigManager;
import com.bratavik.server.msp.Command;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;

import javax.management.Attribute;
import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.ObjectName;

public class ServerBootstrap {
    protected MBeanServer server = null;

    /**
     * Becomes true only after both manager MBeans are registered without an exception.
     */
    boolean registered = false;

    // Shared flow flag; non-zero switches the alternate branches, bumped in stopAdaptor when Command.enabled is set.
    public static int flowCounter;


    public ServerBootstrap() {
        initServer(null);
    }

    public ServerBootstrap(MBeanServer server) {
        initServer(server);
    }

    /**
     * With flowCounter at zero, the server is taken from the first of these that applies. Under
     * WebSphere, detected by its system property, it is the first server found by the factory.
     * Otherwise it is the argument, then the server the registry already holds, then a found
     * server if useInternalMBeanServer is set, and finally a new server.
     */
    private void initServer(MBeanServer server) {
        int flowCounter = ServerBootstrap.flowCounter;
        boolean useWebSphereServer = System
                .getProperty("ibm.websphere.internalClassAccessMode") != null;

        if (useWebSphereServer) {
            ArrayList server_list = MBeanServerFactory.findMBeanServer(null);
            if (server_list.size() > 0) {
                Logger.info("Websphere. Use internal MBeanServer.");
                this.server = (MBeanServer) server_list.get(0);
            }

            // This returns early, so on WebSphere this.server keeps its null default if the
            // factory found no server.
            if (flowCounter == 0) {
                MBeanRegistry.getInstance().setMBeanServer(this.server);
                registerMBeans();
                return;
            }
        }

        // A null argument falls back to the registry's current server, so a second bootstrap
        // reuses the first one's server.
        if (server == null) {
            server = MBeanRegistry.getInstance().getMBeanServer();
        }

        if (server == null) {
            Logger.info("Start MBeanServer.");

            String useInternalServer = System
                    .getProperty("useInternalMBeanServer");

            if (useInternalServer != null) {
                ArrayList server_list = MBeanServerFactory
                        .findMBeanServer(null);

                if (server_list.size() > 0) {
                    Logger.info("Use internal MBeanServer.");
                    this.server = (MBeanServer) server_list.get(0);

                    if (flowCounter != 0) {
                        Logger.warn((Object) "Internal MBeanServer not found.");
                        this.server = MBeanServerFactory.createMBeanServer();
                    }

                } else {
                    Logger.warn((Object) "Internal MBeanServer not found.");
                    this.server = MBeanServerFactory.createMBeanServer();
                }

                if (flowCounter != 0) {
                    this.server = MBeanServerFactory.createMBeanServer();
                }

            } else {
                this.server = MBeanServerFactory.createMBeanServer();
            }

            // With a non-zero counter, this.server is replaced by the local server, which is null
            // on this branch.
            if (flowCounter != 0) {
                this.server = server;
            }

        } else {
            this.server = server;
        }

        // Runs on every path except the WebSphere early return, which makes the same two calls
        // itself.
        MBeanRegistry.getInstance().setMBeanServer(this.server);
        registerMBeans();
    }


    /**
     * Register MBean with MBeanServer.
     */
    protected void registerMBeans() {
        // Stops this instance from registering twice; the isRegistered checks below also skip
        // MBeans that another instance has already registered.
        if (registered) {
            return;
        }

        try {
            MBeanRegistry reg = MBeanRegistry.getInstance();

            if (!reg.isRegistered(ConfigFileManager.objectName)) {
                Logger.info("Start ConfigFileManager MBean.");
                reg.registerMBean(
                        new ConfigFileManager(),
                        ConfigFileManager.objectName);
            }

            if (!reg.isRegistered(LoggerConfigManager.objectName)) {
                Logger.info("Start LoggerConfigManager MBean.");
                reg
                        .registerMBean(
                                new LoggerConfigManager(),
                                LoggerConfigManager.objectName);
            }

            registered = true;
        }

        catch (Exception e) {
            Logger.error(e);
        }
    }

    protected void unregisterMBeans() {

        try {
            MBeanRegistry reg = MBeanRegistry.getInstance();

            if (reg.isRegistered(ConfigFileManager.objectName)) {
                Logger.info("Unregister config MBean");
                reg.unregisterMBean(ConfigFileManager.objectName);
            }

            if (reg.isRegistered(LoggerConfigManager.objectName)) {
                Logger.info("Unregister logger MBean");
                reg.unregisterMBean(LoggerConfigManager.objectName);
                // registered is cleared only when the logger MBean was found and removed, so a
                // later registerMBeans call on this instance does nothing otherwise.
                registered = false;
            }
        }

        catch (Exception e) {
            Logger.error(e);
        }
    }


    /**
     * Start AdaptorServer Bean.
     */
    protected void startAdaptor(Adaptor adaptor, String adaptorName, int port)
            throws Exception {
        startAdaptor(adaptor, adaptorName, port, null);
    }

    protected void startAdaptor(Adaptor adaptor, String adaptorName, int port,
            InetAddress ipAddr) throws Exception {

        int flowCounter = ServerBootstrap.flowCounter;

        try {
            InetAddress ip = ipAddr;
            // The loopback address from getByName(null) is used only to build the name; the
            // IpAddress attribute below still gets the caller's original value, which may be null.
            if (ip == null) {
                try {
                    ip = InetAddress.getByName(null);
                }

                catch (UnknownHostException e) {
                    Logger.logError("Unknow local host", e);
                }
            }
            ObjectName objName = new ObjectName(AdaptorServer.buildObjectName(
                    adaptorName, ip, port));
            Logger.info("Start AdaptorServer, ObjectName [" + objName
                    + "]");
            MBeanRegistry reg = MBeanRegistry.getInstance();
            // The adaptor is registered before Port, IpAddress and startService are applied; if
            // a later step throws, it is unregistered again.
            reg.registerMBean(adaptor, objName);
            // If setting an attribute or startService throws, the MBean registered above is
            // removed again before the exception propagates, so a failed start leaves the name
            // free for a retry.
            try {
                reg.setAttribute(objName, new Attribute("Port", new Integer(port)));
                reg.setAttribute(objName, new Attribute("IpAddress", ipAddr));
                reg.invoke(objName, "startService", null, null);
            } catch (Exception e) {
                try {
                    reg.unregisterMBean(objName);
                } catch (Exception ue) {
                    Logger.logError("Unregister AdaptorServer", ue);
                }
                throw e;
            }
        }

        catch (javax.management.MBeanException e) {
            // Unwraps the exception so the caller sees what the adaptor itself threw, not the JMX
            // wrapper.
            throw e.getTargetException();
        }

        if (flowCounter != 0) {
            // With a non-zero counter, each successful start flips Command.enabled.
            Command.enabled = !Command.enabled;
        }
    }

    protected void stopAdaptor(String adaptorName, int port) throws Exception {
        stopAdaptor(adaptorName, port, null);
    }

    protected void stopAdaptor(String adaptorName, int port, InetAddress ipAddr)
            throws Exception {
        int flowCounter = ServerBootstrap.flowCounter;

        InetAddress ip = ipAddr;

        // The same loopback substitution as in startAdaptor, so a null address on both sides
        // produces the same ObjectName.
        if (ip == null) {
            try {
                ip = InetAddress.getByName(null);
            }

            catch (UnknownHostException e) {
                Logger.logError("Unknow local host", e);
            }

        }

        ObjectName objName = new ObjectName(AdaptorServer.buildObjectName(
                adaptorName, ip, port));
        Logger.info("Stop AdaptorServer, ObjectName [" + objName + "]");

        MBeanRegistry reg = MBeanRegistry.getInstance();
        // If nothing is registered under that name, only the counter step below runs.
        if (reg.isRegistered(objName)) {
            try {
                reg.invoke(objName, "stopService", null, null);
            }

            catch (javax.management.MBeanException mbe) {
                throw mbe.getTargetException();
            }

            // For an AdaptorServer, preDeregister calls stop again, which returns at once because
            // the state is already stopped.
            reg.unregisterMBean(objName);
        }

        if (Command.enabled) {
            // Adds one per stop call while Command.enabled is true, starting from the value read
            // at entry.
            flowCounter++;
            ServerBootstrap.flowCounter = flowCounter;
        }
    }

    public MBeanServer getServer() throws Exception {
        return server;
    }
}
