package com.fenbetix.transport;

import com.fenbetix.pool.ThreadPool;
import com.fenbetix.pool.ThreadPoolImpl;
import com.fenbetix.util.Logger2;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;

import javax.management.MBeanServer;

/**
 * TcpSocketServer uses TCP socket for communication. It is for server side.
 * 
 */
public class TcpSocketServer implements ServerTransport {
    protected boolean _isRunning = false;
    protected transient ServerSocket _serverSocket;
    protected MBeanServer _mbeanServer = null;
    protected ThreadPool _threadPool;
    protected DataHandlerFactory _dataHandlerFactory;
    boolean _isReadLine;

    /**
     * Constructor. Initialize the internal data.
     */
    public TcpSocketServer() {
        this(false);
    }

    /**
     * Constructor Initialize the internal data.
     * 
     * @param isReadLine
     *            read line or not
     */
    public TcpSocketServer(boolean isReadLine) {
        _isReadLine = isReadLine;
        _threadPool = new ThreadPoolImpl();
        // The pool starts in the constructor, before open, and its threads run until close.
        _threadPool.start();
    }

    /**
     * Set the data handler factory.
     * 
     * @param dhFactory
     *            factory creating a data handler for each new client
     */
    public void setDataHandlerFactory(DataHandlerFactory dhFactory) {
        this._dataHandlerFactory = dhFactory;
    }

    /**
     * set the specified data handler
     */
    public void setDataHandler(DataHandler2 dataHandler) {
        throw new UnsupportedOperationException(
                "Not supported in TcpSocketServer");
    }

    /**
     * Get the associated server Socket object. Normally it is java.net.ServerSocket object.
     * 
     * @return server socket or null
     */
    public Object getServerSocket() {
        return _serverSocket;
    }

    /**
     * Set an mbean server.
     * 
     * @param mbeanServer
     *            the mbean server
     */
    public void setMBeanServer(MBeanServer mbeanServer) {
        _mbeanServer = mbeanServer;
    }

    /**
     * Get mbean server.
     * 
     * @return the mbean server or null
     */
    public MBeanServer getMBeanServer() {
        return _mbeanServer;
    }

    public void open(int port, int maxConnections) throws IOException {
        open(port, maxConnections, null);
    }

    public void open(int port, int maxConnections, InetAddress localAddress) throws IOException {
        if (localAddress == null) {
            // The backlog is twice maxConnections, e.g. 10 connections allow 20 pending accepts
            // queued while all pool threads are busy.
            _serverSocket = new ServerSocket(port, 2 * maxConnections);
        } else {
            _serverSocket = new ServerSocket(port, 2 * maxConnections, localAddress);
        }
        // maxConnections caps how many clients are served at once.
        _threadPool.setMaxThreads(maxConnections);
        _isRunning = true;
    }

    public void setMaxConnections(int maxConnections) {
        _threadPool.setMaxThreads(maxConnections);
    }

    /**
     * set timeout in milliseconds
     */
    public void setTimeout(int timeOut) throws SocketException {
        // Must follow open; the timeout applies to accept in process, whose SocketTimeoutException
        // ends the loop.
        _serverSocket.setSoTimeout(timeOut);
    }

    public void close() {
        // The flag is cleared first so process stops looping; closing the socket makes a blocked
        // accept throw out of process.
        _isRunning = false;
        _threadPool.shutdown();
        try {
            if (_serverSocket != null) {
                _serverSocket.close();
            }
        } catch (IOException e) {
            // Errors on close are ignored because the server is being shut down anyway.
            ;
        }

        _serverSocket = null;
    }
    
    public int getActiveClientCount() {
    	return _threadPool.getActiveThreadCount();
    }

    public int getType() {
        return 1;
    }

    /**
     * Slot positions in the params array handed to each TcpConnectionHandler.
     */
    protected static final int SOCKET_SERVER_INDEX = 0;
    protected static final int DATA_HANDLER_INDEX = 1;
    protected static final int SOCKET_INDEX = 2;
    protected static final int INDEX_SIZE = 3;

    /**
     * Blocks until close or an accept error; setDataHandlerFactory must be called first, since a
     * handler is made before every accept.
     */
    public int process() throws IOException {
        while (_isRunning) {
            Object params[] = new Object[INDEX_SIZE];

            params[SOCKET_SERVER_INDEX] = this;
            // Create a DataHandler for next Client
            DataHandler2 dataHandler = _dataHandlerFactory.newDataHandler();
            params[DATA_HANDLER_INDEX] = dataHandler;

            /*
             * Accept a new Client request
             */
            Socket clientSocket = _serverSocket.accept();
            // 32 * 1024 = 32768 bytes of receive buffer per client socket.
            clientSocket.setReceiveBufferSize(32 * 1024);

            Logger2.info("TcpSocketServer got a new connection " + clientSocket);
            params[SOCKET_INDEX] = clientSocket;

            TcpConnectionHandler connectionHandler = new TcpConnectionHandler(params, _isReadLine);
            _threadPool.runIt(connectionHandler);
        }
        return 0;
    }

    /**
     * Closing here releases the port and pool threads if close was never called.
     */
    protected void finalize() throws Throwable {
        try {
            close();
        } finally {
            super.finalize();
        }
    }
}
