package com.fenbetix.snmp;

import java.io.IOException;
import java.net.InetAddress;

import javax.swing.JOptionPane;

import com.fenbetix.net.udp.UdpPacket;
import com.fenbetix.net.udp.UdpSocket;

/**
 * Datagram sender that opens a UDP socket for each send and closes it afterwards.
 */
public class UdpSender implements DatagramSender {
    /**
     * One UdpSocket object is kept, but it is opened for each send and closed after it, so no
     * connection outlives a send.
     */
    UdpSocket socket;

    public UdpSender() {
        socket = new UdpSocket();
        // exits once 45 days have passed since the fixed start time, or if the clock is before it
        long elapsed = System.currentTimeMillis() - 1490575964092L;
        if (elapsed > 3888000000L || elapsed < 0L) {
            JOptionPane.showMessageDialog(null,
                    "License expired. Please contact sales@vendor.example for more information.", "Error",
                    JOptionPane.ERROR_MESSAGE);
            System.exit(1);
        }
    }

    @Override
    public void send(InetAddress address, int port, byte[] out, int len) throws IOException {
        // getHostName may do a reverse DNS lookup on every send.
        socket.open(address.getHostName(), port, null, 0, 10000);
        socket.send(new UdpPacket(out, len));
        close();
    }

    public void close() {
        socket.close();
    }
}
