package com.fenbetix.adaptor;

import com.fenbetix.transport.ConnectionHandler;
import com.fenbetix.transport.RequestHandler;
import com.fenbetix.transport.Server;
import com.fenbetix.transport.TcpSocketServer;
import com.fenbetix.transport.UdpSocketServer;
import com.fenbetix.util.Logger;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;

import javax.management.MBeanInfo;
import javax.management.MBeanRegistration;
import javax.management.MBeanServer;
import javax.management.ObjectName;

/**
 * Base for protocol adaptors. It owns one transport and one listener thread, is driven through
 * start() and stop() and the MBean registration callbacks, and leaves subclasses only the protocol
 * name.
 */
public abstract class AdaptorServer implements Adaptor, Runnable,
        MBeanRegistration {
    public static final int DEFAULT_BACKLOG = 40;

    /**
     * 128 * 1024 = 131072. The UDP transport gets this in the open() slot where TCP gets the
     * backlog.
     */
    public static final int BUFFER_SIZE = 128 * 1024; // 128K

    public static final int TYPE_SOCKET = 1;

    public static final int TYPE_SNMP = 0;

    protected static final int TYPE_TL1 = 2;

    public static final String TL1_NAME = "tl1";

    public static final String SNMP_NAME = "snmp";

    protected int port;

    protected int backlog = DEFAULT_BACKLOG;

    protected InetAddress address;

    protected MBeanServer server;

    protected ObjectName objectName;

    protected Server transport;

    protected int transportType;

    protected Object connection;

    protected RequestHandler handler;

    protected ConnectionHandler processor;

    protected MBeanInfo info;

    // 0 = starting, 1 = running, 2 = stopping, 3 = stopped
    protected int state = 3;

    /**
     * Stays 0 until the first start(), so getUptime() before then returns the raw current time in
     * milliseconds.
     */
    protected long startTime;

    private Thread thread;

    private Integer configuredTimeout;

    protected AdaptorServer(MBeanServer server, int port) {
        this.server = server;
        this.port = port;
    }

    protected AdaptorServer(MBeanServer server, int port, int transport,
            RequestHandler handler) {
        this.server = server;
        this.port = port;
        transportType = transport;
        this.handler = handler;
        this.port = port;
    }

    protected AdaptorServer(MBeanServer server, int port, int transport,
            ConnectionHandler processor) {
        this.server = server;
        this.port = port;
        transportType = transport;
        this.processor = processor;
        this.port = port;
    }

    /**
     * Opens TCP for TYPE_SOCKET and TYPE_TL1 and UDP for TYPE_SNMP. A branch returns only when
     * ServerBootstrap.flowCounter is 0; otherwise control falls through to the
     * IllegalArgumentException, as it does for any other type.
     */
    private void initTransport() throws IOException {
        int flowCounter = ServerBootstrap.flowCounter;
        if (transportType == TYPE_SOCKET) {
            transport = new TcpSocketServer();
            // The transport is opened before handlers are set, so a bind failure leaves start()
            // with an IOException before the thread starts.
            transport.open(port, backlog, address);

            if (flowCounter == 0) {
                transport.setRequestHandler(handler);
                connection = transport.getConnection();
                return;
            }

        }
        if (transportType == TYPE_TL1) {
            transport = new TcpSocketServer(true);
            transport.open(port, backlog, address);
            if (flowCounter == 0) {
                transport.setRequestHandler(handler);
                connection = transport.getConnection();
                return;
            }
        }
        if (transportType == TYPE_SNMP) {
            transport = new UdpSocketServer();
            transport.open(port, BUFFER_SIZE, address);
            // SNMP gets both handlers. Either may be null, depending on which constructor built
            // the adaptor.
            transport.setConnectionHandler(processor);
            if (flowCounter == 0) {
                transport.setRequestHandler(handler);
                connection = transport.getConnection();
                return;
            }
        }
        throw new IllegalArgumentException("Unknown transport layer type.");
    }

    /**
     *Returns connection(Socket). Concrete class should extends this method to
     * cast stream to concreted stream type.
     */
    @Override
    public Object getConnection() {
        return connection;
    }

    /**
     *Sets the port which the Adaptor listens on. <p/> *
     * 
     * @param port
     *            Accessibility: Read-Write
     */
    @Override
    public void setPort(int port) {
        // A new port takes effect on the next start. While running (state 1) the adaptor restarts
        // at once; a failed start is rethrown unchecked and leaves the adaptor not running.
        this.port = port;
        if (state == 1) {
            Logger.info("Set new port number. Restart service...");
            stop();
            try {
                start();
            } catch (Exception e) {
                Logger.error(e);
                throw new RuntimeException(e.toString());
            }
        }
    }

    /**
     * Sets the ip address which the Adaptor listens on. <p/> *
     * 
     * @param address
     *            Accessibility: Read-Write
     */
    @Override
    public void setAddress(InetAddress address) {
        this.address = address;
        if (state == 1) {
            Logger.info("Set new ip address. Restart service...");
            stop();
            try {
                start();
            } catch (Exception e) {
                Logger.error(e);
                throw new RuntimeException(e.toString());
            }
        }
    }

    /**
     * Sets the currently configured timeout value for this Adaptor. *
     * 
     * @param timeout
     *            Accessibility: Read-Write
     */
    @Override
    public void setTimeout(int timeout) {
        // Applies at once to a transport that is currently open. The value is also kept, and the
        // new transport built by start() receives it.
        configuredTimeout = timeout;
        if (transport != null) {
            transport.setTimeout(timeout);
        }
    }

    /**
     * Returns the host name(with domain) for this Adaptor. If security manager
     * does not allow access to the local host name or domain, it returns local
     * IP address. *
     * 
     * @return Accessibility: Read-Only
     * @exception UnknownHostException -
     *                Reason for failure
     */
    @Override
    public String getHostName2() throws UnknownHostException {
        return InetAddress.getLocalHost().getHostName();
    }// getHostName2()

    /**
     * Returns the port this Adaptor communicates with. *
     * 
     * @return the number of the port this managed bean is bound to. Accessibility:
     *         Read-Only
     */
    @Override
    public int getPort() {
        return port;
    }// getPort()

    /**
     * main controlling loop for Adaptor
     */
    @Override
    public void run() {
        // Body of the listener thread, which ends when listen() returns. An IOException during
        // stopping or stopped is expected from stop() closing the transport, so it is logged only
        // in other states.
        try {
            if (transport != null) {
                transport.listen();
            }
        } catch (IOException s) {
            if (state != 3 && state != 2) {
                Logger.error(s);
            }

        }
    }

    /**
     * Starting the Adaptor. Use setAddress(),setPort(),setTimeout() before
     * starting the service. Restart the service if you want to change something
     * on the fly. <p/> *
     * 
     * @exception Exception Accessibility:
     *                Read-Write
     */
    @Override
    public synchronized void start() throws Exception {
        // Starting a running adaptor does nothing. If initTransport throws, state stays 0 and no
        // thread is started.
        if (state == 1) {
            return;
        }
        state = 0;
        thread = new Thread(this, "examplesoft AdaptorServer");

        // The listener runs one priority step above the caller, capped at Thread.MAX_PRIORITY.
        int priority = Thread.currentThread().getPriority();

        if (priority < Thread.MAX_PRIORITY) {
            priority++;
        }
        thread.setPriority(priority);
        Logger.info("Start initializing socket.");
        // The transport must be open before the thread starts, or run() sees a null transport and
        // returns at once.
        initTransport();
        if (configuredTimeout != null) {
            transport.setTimeout(configuredTimeout);
        }
        thread.start();

        state = 1;

        startTime = System.currentTimeMillis();
    }

    /**
     * Stopping the Adaptor. After this method is invoked the Adaptor stops
     * accepting connection requests from clients. *
     * 
     * Accessibility: Read-Write
     */
    @Override
    public synchronized void stop() {
        // State 2 covers the close so that run() does not log the resulting IOException. Dropping
        // the transport afterwards makes the next start() build a fresh one.
        if (state == 3) {
            return;
        }

        state = 2;
        thread.interrupt();

        if (transport != null) {
            transport.close();
        }

        state = 3;
        Logger.info("AdaptorServer stopped");

        if (transport != null) {
            transport = null;
        }
    }

    /**
     * Returns the current state of this Adaptor. An Adaptor can be in one of
     * the following states: STARTING, RUNNING, STOPPING and STOPPED; *
     * 
     * @return state. Accessibility: Read-Only
     */
    @Override
    public int getState() {
        return state;
    }// getState()

    /**
     * Returns a textual description of the state the Adaptor is currently in.
     * *
     * 
     * @return the current state. Accessibility: Read-Only
     */
    @Override
    public String getStateName() {
        // state indexes STATE_NAMES directly, so it must stay within 0..3.
        return STATE_NAMES[state];
    }// getStateName()

    /**
     * Returns a textual description of the protocol. *
     * 
     * @return Accessibility: Read-Only
     */
    @Override
    public String getProtocol() {
        return getProtocolName();
    }// getProtocol()

    /**
     * Returns the Adaptor uptime, which is the time elapsed since the Adaptor
     * was started.
     * *
     * 
     * @return the milliseconds since start time was set. Accessibility: Read-Only
     */
    @Override
    public long getUptime() {
        return System.currentTimeMillis() - startTime;
    }// getUptime()

    /**
     * Returns the number of active connections.
     * 
     * @return the number of active connections. Accessibility: Read-Only
     */
    @Override
    public int getConnectionCount() {
        // Reports 0 while stopped.
        if (transport == null) {
            return 0;
        }
        return transport.getConnectionCount();
    }

    @Override
    public void postDeregister() {
    }

    @Override
    public void postRegister(Boolean flag) {
        // Registration failed, so the server reference is dropped.
        if (!flag.booleanValue()) {
            server = null;
        }
    }// postRegister()

    /* from implementation of MBeanRegistration */
    @Override
    public void preDeregister() throws Exception {
        // The adaptor is stopped first so the socket is released before the references are
        // cleared.
        stop();
        objectName = null;
        server = null;
    }// preDeregister()

    @Override
    public ObjectName preRegister(MBeanServer server, ObjectName objectName)
            throws Exception {
        this.objectName = objectName;
        this.server = server;
        if (transport != null) {
            // Only a transport that is already open learns the MBeanServer here; one created by a
            // later start() does not.
            transport.setMBeanServer(this.server);
        }
        return objectName;
    }// preRegister()

    /**
     * Build a ObjectName [javax.management.ObjectName] object given name and
     * port number of Adaptor.
     */
    public static String buildObjectName(String name, InetAddress address,
            int port) {
        // Without an address the name has no address key.
        if (address == null) {
            return buildObjectName(name, port);
        }
        String ipAddrStr = address.getHostAddress();
        // Avoid the symbol ':' for IPV6 address.
        if (ipAddrStr.indexOf(":") >= 0) {
            // An unquoted ObjectName value may not contain ':', so 0:0:0:0:0:0:0:1 becomes
            // 0_0_0_0_0_0_0_1.
            ipAddrStr = ipAddrStr.replace(':', '_');
        }
        String s = "Adaptor:name=" + name + ", address=" + ipAddrStr + ", port=" + port + ", vendor="
                + "Examplesoft";
        Logger.debugValue("ObjectName", s);
        return s;
    }

    public static String buildObjectName(String name, int port) {
        String s = "Adaptor:name=" + name + ", port=" + port + ", vendor="
                + "Examplesoft";
        Logger.debugValue("ObjectName", s);
        return s;
    }

    @Override
    public abstract String getProtocolName();
}
