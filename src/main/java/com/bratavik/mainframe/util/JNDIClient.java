package com.bratavik.mainframe.util;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.swing.JOptionPane;

import org.apache.log4j.Logger;
import org.jboss.jmx.adaptor.rmi.RMIAdaptor;

/**
 * The client's way to the server's MBeans: the RMI adaptor of the server the client is set to
 * (ClientConfig "server"), looked up through its JNDI service, and the one of the cluster's
 * master, looked up through HA-JNDI, where the singleton services run.
 */
public class JNDIClient {
    private static final Logger logger = Logger.getLogger(JNDIClient.class.getName());

    /** JNDI port of the server. */
    public static final int JNDI_PORT = 1099;
    /** HA-JNDI port of the cluster. */
    public static final int HA_JNDI_PORT = 1100;
    /** Name the RMI adaptor is bound under. */
    public static final String RMI_ADAPTOR_NAME = "jmx/invoker/RMIAdaptor";

    private static final int DEFAULT_TIMEOUT = 5000;

    private JNDIClient() {
    }

    private static String getServer() {
        String server = ClientConfig.getProperty("server");
        return server == null || server.trim().length() == 0 ? "localhost" : server.trim();
    }

    private static RMIAdaptor lookup(int port) throws NamingException {
        Hashtable env = new Hashtable();
        env.put(Context.INITIAL_CONTEXT_FACTORY, "org.jnp.interfaces.NamingContextFactory");
        env.put(Context.URL_PKG_PREFIXES, "org.jboss.naming:org.jnp.interfaces");
        env.put(Context.PROVIDER_URL, "jnp://" + getServer() + ":" + port);
        InitialContext ctx = new InitialContext(env);
        try {
            return (RMIAdaptor) ctx.lookup(RMI_ADAPTOR_NAME);
        } finally {
            ctx.close();
        }
    }

    /** The RMI adaptor of the server the client is connected to. */
    public static RMIAdaptor getRMIAdaptor() throws NamingException {
        return lookup(JNDI_PORT);
    }

    /** The RMI adaptor of the cluster's master, which runs the singleton services. */
    public static RMIAdaptor getSingletonRMIAdaptor() throws NamingException {
        return lookup(HA_JNDI_PORT);
    }

    /**
     * The RMI adaptors of the servers whose services call the client back: the one server the
     * client is set to; empty when it cannot be looked up.
     */
    public static List getAllRMIAdaptors() {
        List adaptors = new ArrayList();
        try {
            adaptors.add(getRMIAdaptor());
        } catch (NamingException e) {
            logger.error("lookup " + RMI_ADAPTOR_NAME, e);
        }
        return adaptors;
    }

    public static boolean isServerReachable() {
        return isServerReachable(DEFAULT_TIMEOUT, true);
    }

    public static boolean isServerReachable(boolean showError) {
        return isServerReachable(DEFAULT_TIMEOUT, showError);
    }

    /**
     * Whether the server's JNDI port answers within timeout milliseconds; when it does not and
     * showError is set, says so in a message box.
     */
    public static boolean isServerReachable(int timeout, boolean showError) {
        String server = getServer();
        Socket socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(server, JNDI_PORT), timeout);
            return true;
        } catch (IOException e) {
            logger.info("server " + server + " not reachable: " + e.getMessage());
            if (showError) {
                JOptionPane.showMessageDialog(null, "Cannot connect to the server " + server + ".",
                        "Error", JOptionPane.ERROR_MESSAGE);
            }
            return false;
        } finally {
            try {
                socket.close();
            } catch (IOException e) {
                // ignore
            }
        }
    }
}
