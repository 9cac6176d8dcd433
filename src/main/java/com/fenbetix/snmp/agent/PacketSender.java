package com.fenbetix.snmp.agent;

import java.io.IOException;
import java.net.InetAddress;

/**
 * A interface to send packets.
 */

public interface PacketSender {

    /**
     * Delivers data to host and port. Send failures surface as IOException.
     */
    public void send(InetAddress host, int port, byte[] data, int sendTime) throws IOException;
}
