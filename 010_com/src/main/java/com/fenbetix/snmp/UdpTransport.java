/*
 * Sends datagrams through one DatagramSocket, either supplied by the caller or opened on any free
 * local port; send addresses the first length bytes of data to ip and port.
 */
package com.fenbetix.snmp;

import com.fenbetix.util.Logger2;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;

public class UdpTransport implements DatagramSender {

    DatagramSocket _socket;
    public UdpTransport(DatagramSocket socket) {
        _socket = socket;
    }

    /**
     * If the socket cannot be opened, the error is only logged and _socket stays null, which close
     * checks for.
     */
    public UdpTransport() {
        try {
			_socket = new DatagramSocket();
		} catch (SocketException e) {
			Logger2.error(e);
		}
    }

    @Override
    public void send(InetAddress ip, int port, byte data[], int length) throws IOException {
        DatagramPacket datagrampacket = new DatagramPacket(data, length, ip, port);
        _socket.send(datagrampacket);
    }

    public void close() {
		Logger2 logger[] = AgentConfig.getLoggers();
        if (_socket == null)
            return;
        _socket.close();
    }
}
