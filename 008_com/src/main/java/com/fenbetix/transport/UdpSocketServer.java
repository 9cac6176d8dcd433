/*
 * Serves a UDP port. open creates and binds the DatagramSocket, then serve receives datagrams one
 * at a time and passes each to the processor on the calling thread, wrapped in a DataPacket plus a
 * UdpSession for replies. open must run before serve, and the size given to open also sizes every
 * receive buffer. close clears running and closes the socket, which makes a blocked receive throw
 * so the loop can end.
 */
package com.fenbetix.transport;

import com.fenbetix.util.Logger;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;

import javax.management.MBeanServer;

public class UdpSocketServer implements Server {
  protected RequestHandler handler;
  protected ConnectionHandler processor;
  protected transient DatagramSocket socket;
  protected int bufferSize;
  protected boolean running = false;
  /**
   * Static, so setReuseAddress affects every later open in this JVM but not sockets that are
   * already open.
   */
  private static boolean reuseAddress = true;

  protected MBeanServer mbeanServer = null;
  
  @Override
  public void setMBeanServer(MBeanServer server){
  	mbeanServer = server;
  }
  
  @Override
  public MBeanServer getMBeanServer(){
  	return mbeanServer;
  }

  @Override
  public void setProcessor(ConnectionHandler processor) {
    this.processor = processor;
  }

  @Override
  public Object getSocket() {
    return socket;
  }

  @Override
  public void setHandler(RequestHandler handler) {
    this.handler = handler;
  }

  @Override
  public void open(int port, int maxLength) throws IOException {
      open(port, maxLength, null);
  }

  @Override
  public void open(int port, int maxLength, InetAddress ip) throws IOException {
  	int flag = DataPacket.flag;
    if (UdpConnection.supportsRemoteAddress) {
      // Created unbound so the reuse option can be set first; the address-reuse option only takes
      // effect when set before bind.
      socket = new DatagramSocket(null);
      socket.setReuseAddress(reuseAddress);
      SocketBinder.bindSocket(ip, port, socket);
      if (flag == 0) {
          socket.setReceiveBufferSize(maxLength);
        this.bufferSize = maxLength; 
        this.running = true;
        return;
      }
    }
    if (ip == null) {
      // Binds the port on all local addresses.
      socket = new DatagramSocket(port);
      if (flag == 0) {
          socket.setReceiveBufferSize(maxLength);
          this.bufferSize = maxLength;
          this.running = true;
          return;
      }
    }
    socket = new DatagramSocket(port, ip);
    socket.setReceiveBufferSize(maxLength);
    this.bufferSize = maxLength;
    this.running = true;
  }

  @Override
  public void setSendBufferSize(int size) {

  }

  @Override
  public void setTimeout(int timeout) throws SocketException {
    // Only valid between open and close, since socket is null outside that span.
    socket.setSoTimeout(timeout);
  }

  @Override
  public void close() {
        running = false;
        if (socket != null) {
                socket.close();
        }
        socket = null;
  }

  @Override
  public int getKind() {
    return 0;
  }
  
  public static void setReuseAddress(boolean value){
  	reuseAddress = value;
  }

  @Override
  public int serve() throws IOException {
    int flag = DataPacket.flag;
    if (this.processor == null) {
      // A processor set through setProcessor takes precedence; otherwise one is made from the
      // handler, which must then have been set.
      this.processor = this.handler.createProcessor();
    }
    this.processor.start();

    while (running) {
      try {
        // A new buffer per datagram keeps the data already handed to the processor from being
        // overwritten by the next receive; a datagram longer than bufferSize is cut to that size.
        byte[] bb = new byte[bufferSize];
        DatagramPacket packet = new DatagramPacket(bb, bb.length);
        packet.setLength(bufferSize);
        socket.receive(packet);
        byte[] temp = packet.getData();
        int length = packet.getLength();
        DataPacket dp = new DataPacket(temp, length);
        UdpSession session = new UdpSession(socket, packet);
        // Processing is synchronous, so the next datagram waits in the socket until this one is
        // handled.
        this.processor.processDatagram(this, session, dp);
        
          if (processor.shouldStop() && flag == 0) {
              break;
          }
      } catch (IOException ioe) {
        // Errors after close, or whose text names a closed socket, are not logged; other errors
        // are logged, and with the flag at zero the loop keeps serving until running is cleared.
        if (running
            && ioe.toString().indexOf("socket closed") < 0) {
          Logger.warn(ioe);
        }
        // keep serving after a receive error
        if(flag != 0) {
            break;
        }
      }
    }
    Logger.info("Return from UdpSocketServer.process");
    return 0;
  }

  @Override
  public int getVersion() {
    return 1;
  }

  @Override
  protected void finalize() throws Throwable {
    try {
      // Releases the port if the server is collected while still open.
      close();
    } finally {
      super.finalize();
    }
  }
}//end UdpSocketServer
