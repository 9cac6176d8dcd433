/*
 * Maps a transport constant to a new connection object: TCP gives a SocketConnection and UDP a
 * UdpConnection.
 */
package com.fenbetix.transport;

/**
 * Create the connection of specific transport protocol.
 * 
 */
public class TransportFactory {
  /**
   * TCP transport protocol indicator 
   * 
   */
  public static final int TCP = 0;
  /**
   * UDP transport protocol indicator 
   * 
   */
  public static final int UDP = 1;
  public static final int TRANSPORT_TYPE_2 = 2;

  private TransportFactory() {
  }

  /**
   * Creates corresponding connection.
   * @param transportType one of constants defined in this class.
   * @return connection oriented to specific protocol.   
   */
  public static Connection2 create(int transportType) {
    if (transportType == TCP) {
      return new SocketConnection();
    } else if (transportType == UDP) {
      return new UdpConnection();
    } else {
      // Every value other than TCP and UDP ends here, TRANSPORT_TYPE_2 included, since no branch
      // tests for it.
      throw new UnsupportedOperationException("No such transport layer!");
    }
  }
}
