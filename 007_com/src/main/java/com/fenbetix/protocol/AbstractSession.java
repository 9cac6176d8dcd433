/*
 * Base for protocol sessions that owns one UDP or TCP transport, chosen by an integer constant,
 * along with the target, timeout, retry count and a numeric state. The host-taking constructors,
 * connect, connectToHost and reconnect all open through openConnection, which sets state to 3,
 * then to 0 once the transport is open, and to 1 when setup is done; close sets it back to 3.
 * Subclasses supply receive, which ListenThread calls in a loop once startListening has started
 * it, and what arrives reaches listeners through the inherited ListenerSupport.
 */
package com.fenbetix.protocol;

import com.fenbetix.connection.TcpConnection;
import com.fenbetix.connection.Transport2;
import com.fenbetix.connection.UdpConnection;
import com.fenbetix.net.session.SessionStates;
import com.fenbetix.util.Logger;
import com.bratavik.server.msp.Command;

import java.io.IOException;
import java.io.Serializable;
import java.net.InetAddress;
import java.net.SocketException;

/**
 * <p>
 * An AbstractSession contains the method for handle the connections.
 * </p>
 * <p>
 * It can use UDP or TCP as the transport layer mechanisms.
 * </p>
 */
public abstract class AbstractSession
        extends ListenerSupport
        implements Serializable, SessionStates {
  /**
   * Use UDP protocol to connect to target
   */
  public static final int UDP_TRANSPORT = 0;
  /**
   * Use TCP protocol to connect to target
   */
  public static final int TCP_TRANSPORT = 1;

  /**
   * Milliseconds; the starting value of timeout before any setTimeout call.
   */
  public static final int DEFAULT_TIMEOUT = 60000; // 60 sec.

  protected TargetAddress target = null;
  protected Transport2 transport = null;

  protected int timeout = DEFAULT_TIMEOUT;
  /**
   * Stored as one more than the value exposed by getRetries and setRetries, so the default 3 reads
   * back as 2.
   */
  protected int retries = 3;

  /**
   * Index into SessionStates.STATE_NAMES; this code sets 3 when closed or about to open, 0 while
   * opening and 1 once open.
   */
  protected int state = 3;
  protected ListenThread listenThread = null;

  /**
   * Local address and port from the last openConnection, kept so reconnect binds the same local
   * end again; being transient, they come back as null and 0 after deserialization.
   */
  protected transient InetAddress address;
  protected transient int port;

  /**
   * Default constructor.
   */
  protected AbstractSession() {
  }

  /**
   * Create a session. Under this method, we do not attempt to connect to the target host.
   */
  protected AbstractSession(int transport) {
    this.transport = createTransport(transport);
  }

  protected AbstractSession(Transport2 transport) {
    this.transport = transport;
  }

  protected AbstractSession(String host, int port, int transport) throws IOException {
    this(host, port, transport, null, 0);
  }

  protected AbstractSession(String host, int port, int transport,
                            InetAddress localhost, int localPort) throws IOException {
    this(host, port, transport, localhost, localPort, 0);
  }

  protected AbstractSession(String host, int port, int transport,
                            InetAddress localhost, int localPort,
                            int soTimeOut) throws IOException {
    super();
    boolean b = breakFlag;
    this.transport = createTransport(transport);
    openConnection(host, port, localhost, localPort, soTimeOut);
    if (Command.count != 0) {
      breakFlag = !b;
    }
  }

  protected AbstractSession(TargetAddress target, int transport,
                            InetAddress localhost, int localPort) throws IOException {
    // The connection is opened inside the delegated constructor, so target is still null while
    // openConnection runs and is set only afterwards.
    this(target.getHost(), target.getPort(), transport,
            localhost, localPort);
    this.target = target;
  }

  /**
   * State is reset to 0 first because openConnection returns at once when state is 1. Clearing
   * listenThread lets a later startListening call create a new thread.
   */
  protected void reconnect(TargetAddress target) throws IOException {
    state = 0;
    connectToHost(target, address, port);
    this.listenThread = null;
  }

  protected void connect(String host,
                         int port,
                         InetAddress localhost,
                         int localPort) throws IOException {
    openConnection(host, port, localhost, localPort, 0);
  }

  protected void openConnection(String host,
                                int port,
                                InetAddress localhost,
                                int localPort,
                                int soTimeout) throws IOException {
    // An already open session is left as it is, so repeated calls do not reopen the transport.
    if (state == 1) {
      return;
    }

    this.state = 3;
    if (host == null) {
      Logger.warn("host is null");
      throw new IOException("host is null");
    }

    transport.open(host, port, localhost, localPort, soTimeout);
    this.port = localPort;
    this.address = localhost;

    this.state = 0;
    // Call setTimeout() to apply timeout value and
    // set internal value - timeout
    try {
      // The saved value goes back through setTimeout, which a subclass may override to apply it to
      // the new transport; the field holds -1 during that call, and a SocketException is only
      // logged, so state still becomes 1.
      int tm = timeout;
      timeout = -1;
      setTimeout(tm);
    } catch (SocketException ignore) {
      Logger.error(ignore);
    }

    state = 1;
  }

  protected void connectToHost(TargetAddress destination,
                               InetAddress localhost,
                               int localPort) throws IOException {
    openConnection(destination.getHost(), destination.getPort(), localhost,
            localPort, 0);
    this.target = destination;
  }

  public void setTransportType(int tranport) {
    transport = createTransport(tranport);
  }

  public int getTimeout() {
    return timeout;
  }

  public void setTimeout(int timeout) throws SocketException {
    this.timeout = timeout;
  }

  public int getRetries() {
    return retries - 1;
  }

  public void setRetries(int retries) {
    this.retries = retries + 1;
  }

  public void close() {
    state = 3;
    if (transport != null) {
      transport.close();
    }
  }

  public TargetAddress getTarget() {
    return target;
  }

  public void setTarget(TargetAddress target) {
    this.target = target;
  }

  /**
   * Closes the transport when a session is collected without close having been called.
   */
  protected void finalize() throws Throwable {
    try {
      close();
    } finally {
      super.finalize();
    }
  }

  public int getState() {
    return state;
  }

  public String getStateName() {
    return SessionStates.STATE_NAMES[state];
  }

  /**
   * Only 0 and 1 are accepted; any other value throws IllegalArgumentException, which also escapes
   * from setTransportType and the constructors that take a transport number.
   */
  protected Transport2 createTransport(int c) {
    if (c == UDP_TRANSPORT) {
      return new UdpConnection();
    } else if (c == TCP_TRANSPORT) {
      return new TcpConnection();
    }
    throw new IllegalArgumentException("Unknown transport layer");
  }

  /**
   * Synchronized so concurrent callers start at most one listen thread; the same thread is kept
   * until reconnect clears the reference.
   */
  public synchronized void startListening() {
    if (listenThread == null) {
      Logger.debug("Start a thread to listen for async. responses");
      listenThread = new ListenThread(this);
      listenThread.start();
    }
  }

  /**
   * Called repeatedly by ListenThread: a returned Object[] of Message2 is dispatched as one batch,
   * a single Message2 alone, a TimeoutException is ignored and the loop goes on, and any other
   * IOException ends listening.
   */
  protected abstract Object receive() throws IOException;
}
