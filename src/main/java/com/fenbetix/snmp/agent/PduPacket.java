package com.fenbetix.snmp.agent;


import com.fenbetix.snmp.SnmpValue;
import java.net.DatagramPacket;

/**
 * A class to hold temporarily the PDU and DatagramPacket.
 */
class PduPacket {

    SnmpValue pdu;
    DatagramPacket packet;

    /**
     * Both values are stored as given, without checks.
     */
    public PduPacket(SnmpValue pdu, DatagramPacket packet) {
        this.pdu = pdu;
        this.packet = packet;
    }
}
