package com.fenbetix.session;

import com.fenbetix.protocol.jmx.Stateful;
import com.fenbetix.protocol.transport.TransportLayer;
import com.fenbetix.util.Logger2;

import java.io.IOException;
import java.io.Serializable;
import java.net.InetAddress;
import java.net.SocketException;

/**
 * SnmpSession represents the user endpoint of two-way communication
 * with an SNMP entity (eg a SNMP agent). This is an abstract base class
 * for sessions. SnmpSession has a transport layer and provides
 * the low-level protocol operations.
 */
public abstract class SnmpSession extends AbstractSession implements Serializable, Stateful
{

    /**
     * UDP transport mapping identifier
     */
    public static final int UDP = 0;

    /**
     * TCP transport mapping identifier
     */
    public static final int TCP = 1;
    /**
     * Default timeout, unit in milliseconds
     */
    public static final int DEFAULT_TIME_OUT = 60 * 1000;

    protected SnmpTarget _target = null;

    protected TransportLayer _transportLayer = null;

    // All timeout in ms (milliseconds)
    protected int _timeout = DEFAULT_TIME_OUT;
    protected int _tries = 3;

    protected int _state = 3;

    protected ReceiverThread _thread = null;

    /**
     * Transient, so it is not serialized with the session.
     */
    protected transient InetAddress _localAddr;
    protected transient int _localPort;

    /**
     * Creates a closed session SnmpSession. Default transport
     * layer is not set.
     */
    protected SnmpSession()
    {
    }

    /**
     * Only picks the transport; the session is not opened.
     */
    protected SnmpSession(int transport)
    {
        _transportLayer = getTransportLayer(transport);
    }

    protected SnmpSession(TransportLayer transport)
    {
        _transportLayer = transport;
    }

    protected SnmpSession(String host, int port, int transport)
        throws IOException
    {
        this(host, port, transport, null, 0);
    }

    protected SnmpSession(String host, int port, int transport,
                          InetAddress localAddr, int localPort)
        throws IOException
    {
        this(host, port, transport, localAddr, localPort, 0);
    }

    protected SnmpSession(String host, int port, int transport,
                          InetAddress localAddr, int localPort,
                          int socketTimeout)
        throws IOException
    {
        try
        {
            _transportLayer = getTransportLayer(transport);
            open(host, port, localAddr, localPort, socketTimeout);
        }
        catch (IOException ex)
        {
            throw ex;
        }
    }

    protected SnmpSession(String host, int port, TransportLayer transport,
                          InetAddress localAddr, int localPort,
                          int socketTimeout)
        throws IOException
    {
        _transportLayer = transport;
        open(host, port, localAddr, localPort, socketTimeout);
    }

    protected SnmpSession(SnmpTarget target, int transport, InetAddress localAddr,
                          int localPort)
        throws IOException
    {
        // Host and port come from the target; _target is stored only after open succeeds.
        this(target.getHost(), target.getPort(), transport, localAddr,
             localPort);
        _target = target;
    }

    protected void reopen(SnmpTarget target) throws IOException
    {
        // Lets open run even if the session was left in state 1.
        _state = 0;
        open(target, _localAddr, _localPort);
        // Dropping the reference lets startThread create a new receiver thread for the reopened
        // session.
        _thread = null;
    }

    protected void open(String host, int port, InetAddress localAddr, int localPort)
        throws IOException
    {
        open(host, port, localAddr, localPort, 0);
    }

    protected void open(String host, int port, InetAddress localAddr, int localPort,
                        int socketTimeout)
        throws IOException
    {
        // Calling open while _state is 1 does nothing, so reopen must first set _state to 0.
        if (_state == 1)
        {
            return;
        }

        // If host is null or the transport fails to open, _state stays 3 and the exception reaches
        // the caller.
        _state = 3;
        if (host == null)
        {
            Logger2.error("host is null");
            throw new IOException("host is null");
        }

        // _transportLayer must be set beforehand; the no-argument constructor leaves it null.
        _transportLayer.open(host, port, localAddr, localPort,
                             socketTimeout);
        // Kept so that reopen can bind the same local address and port again.
        _localPort = localPort;
        _localAddr = localAddr;
        _state = 0;

        try
        {
            // Forcing a timeout to be set
            int timeout = _timeout;
            // Clears the stored value so setTimeout always sees a change and can apply the saved
            // timeout to the newly opened transport.
            _timeout = -1;
            setTimeout(timeout);
        }
        catch (SocketException ex)
        {
            // A failure to set the timeout is only logged; the session still reaches state 1.
            Logger2.error(ex);
        }

        _state = 1;
    }

    protected void open(SnmpTarget target, InetAddress localAddr, int localPort)
        throws IOException
    {
        open(target.getHost(), target.getPort(), localAddr, localPort, 0);
        _target = target;
    }

    /**
     * Sets the transport layer.
     *
     * @param transport 0 - UDP, 1 - TCP
     *
     * @see #UDP
     * @see #TCP
     */
    public void setTransportLayer(int transport)
    {
        _transportLayer = getTransportLayer(transport);
    }


    public void setTransportLayer(TransportLayer transport)
    {
        _transportLayer = transport;
    }

    public TransportLayer getTransportLayer()
    {
        return _transportLayer;
    }

    public int getTimeout()
    {
        return _timeout;
    }

    /**
     * Session timeout in milliseconds.
     */
    public void setTimeout(int ms) throws SocketException
    {
        _timeout = ms;
    }

    public int getRetries()
    {
        // _tries counts the first attempt plus retries, so the default of 3 tries means 2 retries.
        return _tries - 1;
    }

    /**
     * Sets retry times.
     */
    public void setRetries(int retries)
    {
        // For example, setRetries(2) gives _tries = 3.
        _tries = 1 + retries;
    }

    /**
     * Closes the session and its transport layer.
     *
     */
    public void close()
    {
        // The state is marked closed even when no transport layer was ever set.
        _state = 3;
        if ( (_transportLayer == null)) {
            return;
        }
        _transportLayer.close();
    }

    /**
     * Returns the SnmpTarget associated with this session.
     */
    public SnmpTarget getTarget()
    {
        return _target;
    }

    /**
     * Sets target to assocate with this session.
     * @see #getTarget
     */
    public void setTarget(SnmpTarget target)
    {
        _target = target;
    }

    @Override
    protected void finalize() throws Throwable
    {
        try
        {
            // Closes the transport if the owner never called close.
            close(); // Force to close if not done yet.
        }
        finally
        {
            super.finalize();
        }
    }

    /**
     * Returns the current state of the session.
     *
     */
    @Override
    public int getState()
    {
        return _state;
    }

    @Override
    public String getStateString()
    {
        // _state is used directly as an index into STATES.
        return STATES[_state];
    }

    protected TransportLayer getTransportLayer(int transport)
    {
        if (transport == UDP)
        {
            return new com.fenbetix.protocol.transport.UdpTransportLayer();
        }
        else if (transport == TCP)
        {
            return new com.fenbetix.protocol.transport.TcpTransportLayer();
        }
        else
        {
            // Only UDP (0) and TCP (1) are accepted.
            throw new IllegalArgumentException("Unknown transport layer");
        }
    }

    /**
     * If you want to sending asynchronous requests, you must call this method,
     * which will start a new thread for receiving PDUs
     */
    public synchronized void startThread()
    {
        // Synchronized so that at most one receiver thread is ever started per session.
        if (_thread != null) // Already started
        {
            return;
        }

        Logger2.debug("Start a thread to listen for async. responses");
        _thread = new ReceiverThread(this);
        _thread.start();
    }

    protected abstract Object receiveObject() throws IOException;
}
