package com.fenbetix.snmp;

import com.fenbetix.util.Logger2;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;

/**
 * Sends data over a UDP socket.
 *
 */

public class UdpTransport implements SnmpTransport {
  DatagramSocket _socket;

  /**
   * close also closes a socket passed in here.
   */
  public UdpTransport(DatagramSocket socket) {
    _socket = socket;
  }

  public UdpTransport() {
    try {
      _socket = new DatagramSocket();
    }
    catch (SocketException ex) {
      // Only the error is logged and _socket stays null, which close allows for.
      Logger2.error(ex);
    }
  }

  /**
   * Sends data to the specified address.
   * @param addr the destination address
   * @param port the destination port
   * @param buf the data to be sent
   * @param length the length of the data
   */
  @Override
  public void send(InetAddress addr, int port, byte[] buf, int length) throws
      IOException {
    // Sends the first length bytes of buf as a single datagram.
    DatagramPacket packet = new DatagramPacket(buf, length, addr, port);
    _socket.send(packet);
  }

  /**
   * Closes the underlying socket, if any.
   */
  public void close() {
    if (_socket != null) {
      _socket.close();
    }
  }
}
