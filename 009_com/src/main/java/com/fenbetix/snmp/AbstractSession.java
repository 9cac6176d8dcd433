/*
 * Base for sessions that reach a remote host over a UDP or TCP transport chosen by a numeric code.
 * The open methods connect the transport, record the local address and port for later reopening,
 * reapply the stored timeout and move the state from 3 through 0 to 1; close sets it back to 3.
 * startThread starts at most one ListenThread, which reads replies through the subclass's
 * receiveObject and hands them to listeners.
 */
package com.fenbetix.snmp;

import com.fenbetix.jmx.StateAware;
import com.fenbetix.net.transport.OthersMouseHandler;
import com.fenbetix.net.transport.TcpTransportLayer;
import com.fenbetix.net.transport.UdpTransportLayer;
import com.fenbetix.util.Logger2;

import java.io.IOException;
import java.io.Serializable;
import java.net.InetAddress;
import java.net.SocketException;

public abstract class AbstractSession extends SessionBase implements Serializable, StateAware {
    /**
     * Codes accepted by getTransportLayer(int); any other value throws IllegalArgumentException.
     */
    public static final int UDP = 0;
    public static final int TCP = 1;
    public static final int DEFAULT_TIME_OUT = 60000;
    protected Target _target = null;
    protected OthersMouseHandler _transportLayer = null;
    protected int _timeout = DEFAULT_TIME_OUT;
    /**
     * Total attempts, one more than the retry count: the default 3 means getRetries returns 2.
     */
    protected int _tries = 3;

    /**
     * 3 means closed or not yet opened, 0 means opening, 1 means open; ListenThread reads this to
     * tell a deliberate close from a receive failure.
     */
    protected int _state = 3;
    protected ListenThread _thread = null;

    protected transient InetAddress _localAddr;
    protected transient int _localPort;

    protected AbstractSession() {
    }

    protected AbstractSession(final int transportType) {
        this._transportLayer = this.getTransportLayer(transportType);
    }

    protected AbstractSession(final OthersMouseHandler transportLayer) {
        this._transportLayer = transportLayer;
    }

    protected AbstractSession(final String host, final int port, final int transportType) throws IOException {
        this(host, port, transportType, null, 0);
    }

    protected AbstractSession(String host, int port, int transportType, InetAddress localAddr, int localPort) throws IOException {
        this(host, port, transportType, localAddr, localPort, 0);
    }

    protected AbstractSession(String host, int port, int transportType, InetAddress localAddr, int localPort, int connectTimeout) throws IOException {
        this._transportLayer = this.getTransportLayer(transportType);
        this.open(host, port, localAddr, localPort, connectTimeout);
    }

    protected AbstractSession(String host, int port, OthersMouseHandler transportLayer, InetAddress localAddr, int localPort, int connectTimeout) throws IOException {
        this._transportLayer = transportLayer;
        this.open(host, port, localAddr, localPort, connectTimeout);
    }

    protected AbstractSession(Target target, int transportType, InetAddress localAddr, int localPort) throws IOException {
        this(target.getHost(), target.getPort(), transportType, localAddr, localPort);
        // Assigned after the chained constructor has already opened the connection to the target's
        // host and port.
        this._target = target;
    }

    protected void reopen(final Target target) throws IOException {
        // Leaving state 1 is required, otherwise open would return at once without reconnecting.
        this._state = 0;
        this.open(target, this._localAddr, this._localPort);
        // Dropping the thread reference lets the next startThread create a fresh listener.
        this._thread = null;
    }

    protected void open(String host, int port, InetAddress localAddr, int localPort) throws IOException {
        this.open(host, port, localAddr, localPort, 0);
    }

    protected void open(String host, int port, InetAddress localAddr, int localPort, int connectTimeout) throws IOException {
        // An already open session is left as it is, so repeated open calls do nothing until close
        // or reopen changes the state.
        if (this._state == 1) {
            return;
        } else {
            this._state = 3;
            if (host == null) {
                Logger2.error("host is null");
                throw new IOException("host is null");
            } else {
                this._transportLayer.open(host, port, localAddr, localPort, connectTimeout);
                this._localPort = localPort;
                this._localAddr = localAddr;
                // If the transport open throws, the state stays 3 and the local address and port
                // keep their old values.
                this._state = 0;

                try {
                    // Force setTimeout to apply the stored value to the new transport
                    int oldTimeout = this._timeout;
                    // With the field cleared, setTimeout is always called with a value different
                    // from the field, such as -1 to 60000 for the default.
                    this._timeout = -1;
                    this.setTimeout(oldTimeout);
                } catch (SocketException e) {
                    // A timeout failure is only logged; the session still becomes open.
                    Logger2.error(e);
                }

                this._state = 1;
            }
        }
    }

    protected void open(final Target target, InetAddress localAddr, int localPort) throws IOException {
        this.open(target.getHost(), target.getPort(), localAddr, localPort, 0);
        // The target is recorded only once open has returned without an exception.
        this._target = target;
    }

    public void setTransportLayer(final int transType) {
        // Only the reference changes; the new layer is used by the next open.
        this._transportLayer = this.getTransportLayer(transType);
    }

    public void setTransportLayer(final OthersMouseHandler transportLayer) {
        this._transportLayer = transportLayer;
    }

    public OthersMouseHandler getTransportLayer() {
        return this._transportLayer;
    }

    public int getTimeout() {
        return this._timeout;
    }

    public void setTimeout(final int millis) throws SocketException {
        this._timeout = millis;
    }

    public int getRetries() {
        // setRetries(0) stores 1 and this returns 0.
        return this._tries - 1;
    }

    public void setRetries(final int retries) {
        this._tries = retries + 1;
    }

    public void close() {
        // The state changes before the transport closes so that ListenThread, whose receive then
        // fails, sees 3 and ends without reporting an error.
        this._state = 3;
        if (this._transportLayer != null) {
            this._transportLayer.close();
        }
    }

    public Target getTarget() {
        return this._target;
    }

    public void setTarget(final Target target) {
        this._target = target;
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            // Releases the transport if the session is collected without an explicit close.
            this.close();
        } finally {
            super.finalize();
        }

    }

    @Override
    public int getState() {
        return this._state;
    }

    @Override
    public String getStateString() {
        // Uses the state number directly as the index into STATES.
        return STATES[this._state];
    }

    protected OthersMouseHandler getTransportLayer(final int transType) {
        if (transType == 0) {
            return new UdpTransportLayer();
        } else if (transType == 1) {
            return new TcpTransportLayer();
        } else {
            throw new IllegalArgumentException("Unknown transport layer");
        }
    }

    /**
     * Synchronized so concurrent callers cannot start two listeners; a thread is created only
     * while the field is null.
     */
    public synchronized void startThread() {
        if (this._thread == null) {
            Logger2.debug("Start a thread to listen for async. responses");
            this._thread = new ListenThread(this);
            this._thread.start();
        }

    }

    /**
     * Called repeatedly by ListenThread; it may return null, one Message, or an array whose
     * elements are Messages, and throwing IOException stops the listener.
     */
    protected abstract Object receiveObject() throws IOException;
}
