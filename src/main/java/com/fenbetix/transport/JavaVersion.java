package com.fenbetix.transport;

import java.io.Serializable;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * The UDP peer UdpSocketServer hands to its DataHandler2: the server socket to answer on and the
 * received datagram. Address and port are copied from the packet, so they survive serialization;
 * the socket and packet are transient.
 */
public class JavaVersion implements Serializable {
    InetAddress address;

    int port;

    transient DatagramSocket serverSocket;

    transient DatagramPacket packet;

    public JavaVersion(DatagramSocket serverSocket, DatagramPacket packet) {
        this.serverSocket = serverSocket;
        this.address = packet.getAddress();
        this.port = packet.getPort();
        this.packet = packet;
    }

    public InetAddress getAddress() {
        return address;
    }

    public int getPort() {
        return port;
    }

    public DatagramPacket getPacket() {
        return packet;
    }

    public DatagramSocket getServerSocket() {
        return serverSocket;
    }
}
