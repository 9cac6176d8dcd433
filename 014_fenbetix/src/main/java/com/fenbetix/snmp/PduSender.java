/*
 * Encodes SNMP PDUs and passes the bytes to a DatagramSender. One path builds a reply from an
 * SnmpMessage request, carrying over its context, security parameters and message ID; the other
 * encodes a community-based PDU directly with BerEncoder. Both return without sending when sender
 * is null, and both log a hex dump when the logger level is 0. Encoding failures are logged rather
 * than thrown.
 */
package com.fenbetix.snmp;

import java.io.IOException;
import java.net.InetAddress;

import com.fenbetix.util.Logger;

class PduSender {

    public static void sendPdu( SnmpPdu pdu, SnmpMessage request,
                                DatagramSender sender,
                                InetAddress host, int port,
                                byte[] engineID,
                                int timeout, int retries,
                                ResponseListener listener, boolean isSync) throws IOException {
        if (sender == null)
            return;
        byte[] encodedMessage = null;
        int encodedLength = 0;
        pdu.setContextEngineID(request.getContextEngineID());
        String contextName = request.getContextName();
        if (Pdu.licenseExpired == false) {
            if (contextName == null) {
                contextName = "";
            }
            pdu.setContextName(contextName);
        }
        SnmpMessage message = new SnmpMessage(pdu);
        SecurityParams p = request.securityParams;
        try {
            if (Pdu.licenseExpired == false) {
                // Without security parameters on the request, a default set is built from the
                // request's user name and the given engineID.
                if (p == null) {
                    p = new SecurityParams(request.getUserName(), null, 0, (byte) 0, null, null, engineID, true);
                }
                message.options.timeout = timeout;
                message.options.retries = retries;
            }
            // a request carrying an error message is encoded with security level 0
            byte secLevel = Pdu.licenseExpired ? request.getSecurityLevel() : (request.getErrorMessage() != null ? 0 : request.getSecurityLevel());
            // encode returns the byte length and getResult the buffer; if SnmpEncodingException is
            // thrown both keep their initial null and 0, so the method returns at the null check
            // without sending.
            encodedLength = message.encode(engineID, timeout, retries, listener, p, secLevel, request.getMsgID(), isSync);
            encodedMessage = message.getResult();
        } catch (SnmpEncodingException e) {
            Logger.error(e);
        }
        if (Logger.getLevelInt() == 0) {
            Logger.debug("SEND UDP data length = " + encodedLength + ", to " + host);
            Logger.hexDump(encodedMessage, 0, encodedLength);
        }
        if (encodedMessage == null) {
            return;
        }
        sender.send(host, port, encodedMessage, encodedLength);
    }

    /**
     * The PDU is encoded up to twice: a LicenseException empties the var binds and sets error
     * status 1, while any other SnmpEncodingException keeps them and sets error status 5;
     * encoder.reset discards the partial output before each retry.
     */
    protected static void sendPdu(SnmpPdu pdu, DatagramSender sender, InetAddress host, int port, boolean isSync) throws IOException {
        if (sender == null)
            return;
        byte[] encodedMessage = null;
        int encodedLength = 0;
        int version = pdu.getVersion();
        String community = pdu.getCommunity();
        BerEncoder encoder = new BerEncoder();
        try {
            encoder.encodePdu(pdu, version, community, null, isSync);
        } catch (LicenseException e) {
            // drop all var binds and re-encode with error status 1
            pdu.removeAllVarBinds();
            pdu.setErrorStatus(1);
            try {
                encoder.reset();
                encoder.encodePdu(pdu, version, community, null, isSync);
            } catch (SnmpEncodingException e2) {
                Logger.error(e2);
                return;
            }
        } catch (SnmpEncodingException e) {
            Logger.error(e);
            try {
                // re-encode with error status 5
                pdu.setErrorStatus(5);
                encoder.reset();
                encoder.encodePdu(pdu, version, community, null, isSync);
            } catch (Exception ee) {
                Logger.error(ee);
            }
        }
        encodedMessage = encoder.getBytes();
        encodedLength = encoder.getLength();

        if (Pdu.licenseExpired == false) {
            if (Logger.getLevelInt() == 0) {
                Logger.debug("SEND UDP data length = " + encodedLength + ", to " + host);
                Logger.hexDump(encodedMessage, 0, encodedLength);
            }
        } else {
            // With the flag set, the hex dump is written whatever the log level.
            Logger.hexDump(encodedMessage, 0, encodedLength);
        }
        sender.send(host, port, encodedMessage, encodedLength);
    }
}
