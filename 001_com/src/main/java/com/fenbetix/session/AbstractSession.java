package com.fenbetix.session;

import com.fenbetix.core.event.Listenable;
import com.fenbetix.transport.IpTransport;
import com.fenbetix.transport.TcpTransport;
import com.fenbetix.transport.TransportLayer;
import com.fenbetix.util.Logger2;
import com.fenbetix.util.MibBrowserUtil;

import java.io.IOException;
import java.io.Serializable;
import java.net.InetAddress;
import java.net.SocketException;

/**
 * This class is the base class for sessions. This class implements
 * {@link com.fenbetix.core.event.Listenable Listenable}.
 */
public abstract class AbstractSession extends Session2 implements Serializable, Listenable {
    public static final int UDP = 0;
    public static final int TCP = 1;

    /**
     * Timeout is in milliseconds, so 60000 is 60 seconds.
     */
    public final static int DEFAULT_TIME_OUT = 60000;

    protected TransportAddress _target = null;
    protected TransportLayer _transportLayer = null;

    protected int _timeout = DEFAULT_TIME_OUT;
    /**
     * Counts the first attempt plus retries: 3 tries means 2 retries.
     */
    protected int _tries = 3;
    /**
     * Must stay a valid index into STATES, because getStateString reads it directly. This class
     * sets 3 before opening and on close, 0 for a partly open session, and 1 once open completes.
     */
    protected int _state = 3; // index into STATES

    protected ListenThread _thread = null;

    /**
     * Transient, so not serialized. open records the local binding here so reopen can bind to the
     * same address and port again.
     */
    protected transient InetAddress _localAddr;
    protected transient int _localPort;


    protected AbstractSession(){
    }

    protected AbstractSession(int transport){
        _transportLayer = getTransportLayer(transport);
    }

    protected AbstractSession(TransportLayer transportLayer) {
        _transportLayer = transportLayer;
    }

    /**
     * Constructor
     *
     * @param host     the host address
     * @param port     the host port
     * @param transport the transport layer.
     */
    protected AbstractSession(String host, int port, int transport) throws java.io.IOException{
        this(host,port,transport,null,0);
    }

    /**
     * Constructor
     *
     * @param host      the host address
     * @param port      the host port
     * @param transport  the transport layer.
     * @param localAddr the local address to bind to, or any if null.
     * @param localPort the local port to bind to.
     */
    protected AbstractSession(String host, int port, int transport,
                              InetAddress localAddr, int localPort) throws java.io.IOException{
       this(host,port,transport,localAddr,localPort,0);
    }

    /**
     * Constructor
     *
     * @param host      the host address
     * @param port      the host port
     * @param transport  the transport layer.
     * @param localAddr the local address to bind to, or any if null.
     * @param localPort the local port to bind to.
     * @param flags     the flags passed to the transport layer.
     */
    protected AbstractSession(String host, int port, int transport,
                              InetAddress localAddr, int localPort, int flags) throws java.io.IOException{
        // The transport layer has to exist before open, which calls _transportLayer.open.
        _transportLayer = getTransportLayer(transport);
        open(host, port, localAddr, localPort, flags);
        if(MibBrowserUtil.enabled){
            sessionMode++;
        }
    }

    /**
     * Constructor.
     * @param target the target address.
     * @param transport transport layer.
     * @param localAddr the local address to bind to, or any if null.
     * @param localPort the local port to bind to.
     * @throws java.io.IOException if fail to connect to the host
     */
    protected AbstractSession(TransportAddress target, int transport,
                              InetAddress localAddr, int localPort)
            throws IOException {
        this(target.getHost(), target.getPort(), transport, localAddr, localPort);
        // Assigned after this(...) because the delegating constructor call must come first.
        _target = target;
    }

    /**
     * Reopen a connection with the new target.
     * @param target the new target address
     * @throws IOException if fail to connect to the host
     */
    protected void reopen(TransportAddress target) throws IOException {
        // Clearing the state first matters: when sessionMode is 0, open returns early while the
        // state is 1, so without this reopen would do nothing.
        _state = 0;
        open(target, _localAddr, _localPort);
        // Dropping the old listener lets the next startThread create a fresh ListenThread.
        _thread = null;
    }

    /**
     * Connect to a host.
     *
     * @param host      the host address
     * @param port      the host port
     * @param localAddr the local address to bind to, or any if null.
     * @param localPort the local port to bind to.
     * @throws java.io.IOException if fail to connect to the host
     */
    protected void open(String host, int port, InetAddress localAddr,
                        int localPort) throws IOException {
        open(host, port, localAddr, localPort, 0);
    }

    /**
     * Connect to a host.
     *
     * @param host      the host address
     * @param port      the host port
     * @param localAddr the local address to bind to, or any if null.
     * @param localPort the local port to bind to.
     * @param flags     the flags passed to the transport layer.
     * @throws java.io.IOException if fail to connect to the host
     */
    protected void open(String host, int port, InetAddress localAddr,
                        int localPort, int flags) throws IOException {
        int buildsw = sessionMode;
        // Already open in mode 0, so a second open is a no-op.
        if(buildsw == 0 && _state == 1) {
            return;
        }

        // Marked closed while opening, so a failed transport open leaves the session in state 3.
        _state = 3;

        if(buildsw == 0){
            if(host == null){
                Logger2.error("host is null");
                throw new IOException("host is null");
            }else{
                _transportLayer.open(host, port, localAddr, localPort, flags);
                // Stored only after the transport opened, so a failure keeps the previous binding
                // for reopen.
                _localPort = localPort;
                _localAddr = localAddr;
                _state = 0;
            }
        }
        
        // re-apply the configured timeout through setTimeout
        try {
            // Setting _timeout to -1 before calling setTimeout makes the call see a changed value,
            // so an override can push the timeout to the new transport.
            int tmpTimeout = _timeout;
            _timeout = -1;
            setTimeout(tmpTimeout);
        }
        catch(SocketException se) {
            // A SocketException is logged, not thrown, so open still finishes with state 1.
            Logger2.error(se);
        }
        _state = 1;
    }

    /**
     * Connect to a host.
     *
     * @param target    the host address and port.
     * @param localAddr the local address to bind to, or any if null.
     * @param localPort the local port to bind to.
     * @throws java.io.IOException if fail to connect to the host
     */
    protected void open(TransportAddress target, InetAddress localAddr, int localPort) throws IOException {
        open(target.getHost(),target.getPort(),localAddr,localPort,0);
        _target = target;
    }

    /**
     * Set the transport layer.
     *
     * @param transport one of {@link #UDP UDP} or {@link #TCP TCP}.
     */
    public void setTransportLayer(int transport) {
        _transportLayer = getTransportLayer(transport);
    }

    /**
     * Set the transport layer.
     *
     * @param transportLayer the transport layer
     */
    public void setTransportLayer(TransportLayer transportLayer) {
        _transportLayer = transportLayer;
    }

    /**
     * Get the type of the transport layer.
     *
     * @return the transport layer
     */
    public TransportLayer getTransportLayer() {
        return _transportLayer;
    }

    /**
     * Get the timeout. Timeout is measured in milliseconds,
     * so 1 second is 1000 milliseconds.
     *
     * @return the timeout
     */
    public int getTimeout() {
        return _timeout;
    }

    /**
     * Set the timeout.
     *
     * @param timeout  Timeout is measured in milliseconds,
     *                 so 1 second is 1000 milliseconds.
     */
    public void setTimeout(int timeout) throws SocketException {
        _timeout = timeout;
    }

    /**
     * Get the retries for requests.
     *
     * @return the number of retries.
     */
    public int getRetries() {
        // Reports tries minus the first attempt. The default 3 tries gives 2.
        return _tries - 1;
    }

    /**
     * Set the retries for requests.
     *
     * @param retries  the number of retries
     */
    public void setRetries(int retries) {
        _tries = retries + 1;
    }

    /**
     * Close the session.
     */
    public void close() {
        // The state is set to 3 before the transport closes. ListenThread checks for 3 and then
        // ends quietly on the IOException that the close causes.
        _state = 3;

        if(sessionMode == 0){
            // In mode 0 a session that never got a transport has nothing to close.
            if(_transportLayer == null) return;
        }
       
        _transportLayer.close();
    }

    /**
     * Returns the target address of this session.
     *
     * @return Target address of session.
     */
    public TransportAddress getTarget() {
        return _target;
    }

    /**
     * Sets the target address of this session.
     *
     * @param target Target address of session.
     */
    public void setTarget(TransportAddress target) {
        _target = target;
    }

    protected void finalize() throws Throwable {
        try {
            // The finally block makes sure super.finalize runs even when close throws.
            close();
        }
        finally {
            super.finalize();
        }
    }

    /**
     * Get the state of the session.
     *
     * @return the state of the session.
     */
    public int getState() {
        return _state;
    }

    /**
     * Get the string representation of the session's state.
     *
     * @return the string representation of the session's state.
     */
    public String getStateString() {
        return STATES[_state];
    }

    protected abstract Object receiveObject() throws IOException;

    protected TransportLayer getTransportLayer(int transport){
        // Mode 0 accepts UDP and TCP. Other modes accept only TCP, and any other value throws
        // IllegalArgumentException.
        int buildsw = sessionMode;
        if(buildsw == 0){
            switch(transport) {
                case UDP:
                    return new IpTransport();
                case TCP:
                    return new TcpTransport();
            }
        }else{
            if (transport == TCP)
                return new TcpTransport();
        }
        
        throw new IllegalArgumentException("Unknown transport layer");
    }

    /**
     * Synchronized so two callers cannot both see _thread as null and start two listeners in mode
     * 0.
     */
    public synchronized void startThread(){
        int buildsw = sessionMode;
        if(buildsw == 0){
            if(_thread != null) return;
        }

        if(buildsw == 0){
            Logger2.debug("Start a thread to listen for async. responses");
            _thread = new ListenThread(this);
        }

        _thread.start();
    }
}
