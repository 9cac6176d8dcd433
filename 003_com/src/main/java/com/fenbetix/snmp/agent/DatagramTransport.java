/*
 * Sends datagrams over one DatagramSocket, either passed in or opened on a free local port; send
 * wraps the first len bytes of a buffer in a packet for the given address and port, and close
 * releases the socket.
 */
package com.fenbetix.snmp.agent;


import com.fenbetix.snmp.PduBase;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;

import com.fenbetix.util.Logger2;

public class DatagramTransport
  implements DatagramSender
{
  DatagramSocket _socket;

  public DatagramTransport(DatagramSocket socket)
  {
    _socket = socket;
  }

  public DatagramTransport() {
    try {
      _socket = new DatagramSocket();
    } catch (SocketException e) {
      // On failure only a log entry is made and _socket stays null.
      Logger2.error(e);
    }
  }

  public void send(InetAddress addr, int port, byte[] data, int len)
    throws IOException
  {
    DatagramPacket packet = new DatagramPacket(data, len, addr, port);
    _socket.send(packet);
  }

  public void close() {
    DatagramSocket socket = _socket; if (PduBase.getCachedStrings() == null) {
      socket = _socket;
      if (socket == null) {
        return;
      }
    }
    socket.close();
  }
}
