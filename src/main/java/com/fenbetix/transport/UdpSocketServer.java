package com.fenbetix.transport;

import com.fenbetix.util.Logger2;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;

import javax.management.MBeanServer;

/**
 * The UdpSocketServer listens on a UDP port and passes to its DataHandler a
 * DatagramPacket associated with a DatagramSocket encapsulated into
 * a JavaVersion object.
 */
public class UdpSocketServer implements ServerTransport {
    
    protected transient DatagramSocket _serverSocket;
    
    /**
     * Flag used to show the current status of the server - if it is running
     * or not. 
     */
    protected boolean _isRunning = false;
    
    /**
     * Each receive buffer has this size too, so a datagram larger than this is cut to fit.
     */
    protected int _recvBufSize; // size of receiving buffer
    
    // data handler for this connection as provided by the application
    protected DataHandler2 _dataHandler; 
    protected DataHandlerFactory _dataHandlerFactory;

    /**
     * This is static, so it applies to every server opened after it is changed.
     */
    private static boolean _reuseAddress = true;

    protected MBeanServer _mbeanServer = null;
    
    /** 
     * {@inheritDoc} 
     */
    public void setMBeanServer(MBeanServer mbeanServer){
        _mbeanServer = mbeanServer;
    }
    
    /** 
     * {@inheritDoc} 
     */
    public MBeanServer getMBeanServer(){
        return _mbeanServer;        
    }
    
    /** 
     * {@inheritDoc} 
     */
    public void setDataHandler(DataHandler2 dataHandler){
        _dataHandler = dataHandler;
    }
    
    /** 
     * {@inheritDoc} 
     */
    public Object getServerSocket() {
        return _serverSocket;
    }
    
    /** 
     * {@inheritDoc} 
     */
    public void setDataHandlerFactory(DataHandlerFactory factory){
        _dataHandlerFactory = factory;
    }
    
    /** 
     * {@inheritDoc} 
     */
    public void open(int port, int recvBufSize) throws IOException {
        this.open(port, recvBufSize, null);
    }
    
    /** 
     * {@inheritDoc} 
     */
    public void open(int port, int recvBufSize, InetAddress ip) throws IOException {
        if (UdpSocketConnection.isJDK14) {
            // The socket is created unbound so that SO_REUSEADDR can be set, since the option must
            // be set before binding.
            _serverSocket = new DatagramSocket(null);
            _serverSocket.setReuseAddress(_reuseAddress);
            SocketBinder.bind(ip, port, _serverSocket);
        } else if (ip == null) {
            _serverSocket = new DatagramSocket(port);
        } else {
            _serverSocket = new DatagramSocket(port, ip);            
        }            
        
        _serverSocket.setReceiveBufferSize(recvBufSize);
        _recvBufSize = recvBufSize;
        
        _isRunning = true;
    }

    /** 
     * Does nothing with incoming maxConnections. 
     * 
     * @param maxConnections Ignored
     */
    public void setMaxConnections(int maxConnections) {

        // Ignored here
    }
    
    /**
     * Sets the timeout of the UDP socket. When the timeout is reached while
     * receiving, process() goes on as long as the server is running.
     * 
     * @param timeout The timeout in milliseconds.
     */
    public void setTimeout(int timeout) throws SocketException {
        // This needs open() to have run first, because _serverSocket is null before that.
        _serverSocket.setSoTimeout(timeout);
    }    
    
    /** 
     * {@inheritDoc} 
     */
    public void close() {
        // The flag is cleared before closing, so the exception this raises in a blocked receive()
        // is not logged.
        _isRunning = false;
        if (_serverSocket != null) {
            _serverSocket.close();
        }
        _serverSocket = null;
    }
    
    /** 
     * {@inheritDoc} 
     */
    public int getType(){return 0;}
    
    
    /**
     *  Enables/disables the SO_REUSEADDR socket option, which is used when
     *  the socket is opened on JDK 1.4 or later.
     *
     *@param  on  whether to enable or disable the socket option
     */
    public static void setReuseAddress(boolean on) {
        _reuseAddress = on;
    }    

    /**
     *  Receives UDP datagrams and passes each of them to the data handler, until the server is stopped or the 
     *  data handler asks to exit.
     *
     * @throws IOException if the data handler cannot be created or initialized
     * @return                   always 0
     */
    public int process() throws IOException {

        // create the data handler lazily from the factory if none was set
        if (_dataHandler == null){
            // Either a handler or a factory must be set before this call, and open() must have
            // run.
            _dataHandler = _dataHandlerFactory.newDataHandler();
        }
        _dataHandler.initialize();
        
        while (_isRunning) {
            try {
                // A new buffer is made per datagram, so a packet handed to the handler is never
                // overwritten.
                byte[] data = new byte[_recvBufSize];
                DatagramPacket packet = new DatagramPacket(data, data.length);
                packet.setLength(_recvBufSize);
                
                _serverSocket.receive(packet); // this is the blocking call
                byte[] recvData = packet.getData();
                int recvLen = packet.getLength();
                byte[] pktData = new byte[recvLen];
                // The data is copied to an exact-size array, e.g. a 120-byte datagram in a 64 KB
                // buffer yields a 120-byte array.
                System.arraycopy(recvData, 0, pktData, 0, recvLen);
                DataPacket pkt = new DataPacket(pktData, recvLen);
                
                JavaVersion socket = new JavaVersion(_serverSocket, 
                        packet);
                // A single handler is called on this thread, so datagrams are handled one at a
                // time, in order.
                _dataHandler.handleData(this, socket, pkt);
                if (_dataHandler.shouldExit()){
                    // This leaves the socket open and _isRunning still true; only close() releases
                    // the socket.
                    break;
                }
                 
            } catch (IOException ex) {
                // Receive timeouts land here too, so the loop re-checks _isRunning and keeps
                // going. A "socket closed" error from a concurrent close() is not logged.
                if (_isRunning) {
                    String errStr = ex.toString();
                    if (errStr.indexOf("socket closed") < 0) {
                        Logger2.warn(ex);
                    }
                }
            }
        }
        Logger2.info("Return from UdpSocketServer.process");
        return 0;
    }

    public int getActiveClientCount(){ return 1;}
    
    protected void finalize() throws Throwable{
        try{
            this.close();
        } finally {
            super.finalize();
        }
    }
}
