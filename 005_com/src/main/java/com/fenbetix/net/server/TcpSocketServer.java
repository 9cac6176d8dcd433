/*
 * Accepts TCP connections and serves each on a pooled worker thread. The constructor creates and
 * starts the pool, open binds the listening socket and caps the pool, and process then loops on
 * accept until close clears _isRunning. Each connection gets a fresh DataHandler2 from the
 * factory, packed with the server and socket into a three-slot array that TcpConnectionHandler and
 * SocketThreadPool.shutdown read by index. The required order is setDataHandlerFactory, open, then
 * process; close shuts the pool, closing worker sockets, before closing the listener.
 */
package com.fenbetix.net.server;

import com.fenbetix.net.threadpool.ThreadPool;
import com.fenbetix.util.Logger2;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;

import javax.management.MBeanServer;
import javax.swing.JOptionPane;

/**
 * TCP socket server that serves each connection on a pooled thread
 */
public class TcpSocketServer implements Server {
    protected DataHandlerFactory _dataHandlerFactory;
    protected transient ServerSocket _serverSocket;
    protected ThreadPool _threadPool;
    protected boolean _isRunning = false;
    protected MBeanServer _mbeanServer = null;

    /**
     * Passed unchanged to every TcpConnectionHandler created in process.
     */
    boolean daemon;
    
    // slots of the data handed to a worker thread
    protected static final int SOCKET_SERVER_INDEX = 0;
    protected static final int DATA_HANDLER_INDEX = 1;
    /**
     * SocketThreadPool.shutdown reads slot 2 directly as the Socket, so these positions must stay
     * in step with it.
     */
    protected static final int SOCKET_INDEX = 2;
    protected static final int INDEX_SIZE = 3; // for array


    public TcpSocketServer() {
    	
            // This constructor runs the time-window check twice: once inside the delegated
            // constructor and again below.
            this(false);

		    // the license is valid for 45 days from the given start time
		    long elapsed = System.currentTimeMillis() - 1403807487765L;
		    if (elapsed < 0L || elapsed > 3888000000L) {
		        JOptionPane.showMessageDialog(null, "License expired. Please contact sales@vendor.example for more information.", "Error", JOptionPane.ERROR_MESSAGE);
		        System.exit(1);
		    }
    }
    
    public TcpSocketServer(boolean daemon) {
        this.daemon = daemon;
        // The pool is started here, even if open is never called.
        _threadPool = new SocketThreadPool();
        _threadPool.start();
	    // the license is valid for 45 days from the given start time
	    long elapsed = System.currentTimeMillis() - 1403807487765L;
		    if (elapsed < 0L || elapsed > 3888000000L) {
		        JOptionPane.showMessageDialog(null, "License expired. Please contact sales@vendor.example for more information.", "Error", JOptionPane.ERROR_MESSAGE);
		        System.exit(1);
		    }
    }

    public void setDataHandlerFactory(DataHandlerFactory dataHandlerFactory) {
        _dataHandlerFactory = dataHandlerFactory;
    }

    public void setDataHandler(DataHandler2 dataHandler) {
        // Handlers come only from the factory here; every call throws.
        throw new UnsupportedOperationException("Not supported in TcpSocketServer");
    }

    public Object getServerSocket() {
        return _serverSocket;
    }

    public void setMBeanServer(MBeanServer mbeanServer) {
        _mbeanServer = mbeanServer;
    }

    public MBeanServer getMBeanServer() {
        return _mbeanServer;
    }

    public void open(int port, int maxConnections) throws IOException {
        open(port, maxConnections, null);
    }

    public void open(int port, int maxConnections, InetAddress bindAddress) throws IOException {
        if (bindAddress == null) {
            // The backlog is twice the thread limit: maxConnections 10 requests a queue of 20
            // pending connections behind 10 served ones.
            _serverSocket = new ServerSocket(port, 2 * maxConnections);
            _threadPool.setMaxThreads(maxConnections);
            _isRunning = true;
            return;
        }
        _serverSocket = new ServerSocket(port, 2 * maxConnections, bindAddress);
        _threadPool.setMaxThreads(maxConnections);
        // _isRunning is set only after the bind succeeds; a failed bind throws and leaves process'
        // loop off.
        _isRunning = true;
    }

    public void setMaxConnections(int maxConnections) {
        _threadPool.setMaxThreads(maxConnections);
    }

    public void setTimeout(int msTimeout) throws SocketException {
        // Applies to accept in process; when it expires, the SocketTimeoutException ends process.
        _serverSocket.setSoTimeout(msTimeout);
    }

    public void close() {
        // Cleared first so process stops looping; closing _serverSocket below makes a blocked
        // accept throw, ending process.
        _isRunning = false;
        _threadPool.shutdown();
        try {
            if (_serverSocket != null) _serverSocket.close();
        }
        catch (IOException ex) {
        }
        _serverSocket = null;
    }

    public int getActiveClientCount() {
        return _threadPool.getActiveThreadCount();
    }

    public int getType() {
        return Server.TCP;
    }

    public int process() throws IOException {
        // start server on the port already opened in
        // open(int port, int maxConnections, InetAddress bindaddr) method
        while (_isRunning) {
            Object[] initData = new Object[INDEX_SIZE];
            initData[SOCKET_SERVER_INDEX] = this;
            // A handler is made before accept, so one is created on each pass of the loop even if
            // accept then fails.
            DataHandler2 currentDataHandler = _dataHandlerFactory.newDataHandler();
            initData[DATA_HANDLER_INDEX] = currentDataHandler;
            Socket conn = _serverSocket.accept();
            // Each accepted socket gets a 32 KB receive buffer, the same size TcpConnection uses.
            conn.setReceiveBufferSize(32768);

            Logger2.info( "TcpSocketServer got a new connection " + conn );

            initData[SOCKET_INDEX] = conn;
            TcpConnectionHandler worker = new TcpConnectionHandler(initData, daemon);
            _threadPool.runIt(worker);

        }
        // Reached only when _isRunning is found false between accepts; a close during accept ends
        // the loop with an exception instead.
        return 0;
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            // Closing here also shuts the pool if the server is collected without an explicit
            // close.
            close();
        } finally {
            super.finalize();
        }
    }
}
