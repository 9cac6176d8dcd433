/*
 * Sends each packet over its own short-lived TCP connection: it opens to the host name and port,
 * sends the bytes as a DataPacket, then closes.
 */
package com.fenbetix.snmp.agent;

import com.fenbetix.transport.DataPacket;
import com.fenbetix.transport.SocketConnection;

import java.io.IOException;
import java.net.InetAddress;

public class TcpTransport implements PacketSender {
    SocketConnection _tcpLayer = new SocketConnection();

    @Override // com.fenbetix.snmp.agent.PacketSender
    public void send(InetAddress hostAddr, int port, byte[] data, int length) throws IOException {
        this._tcpLayer.open(hostAddr.getHostName(), port, null, 0, 10000);
        this._tcpLayer.send(new DataPacket(data, length));
        // The connection is closed after every send, so the next send opens a new one.
        close();
    }

    public void close() {
        this._tcpLayer.close();
    }
}
