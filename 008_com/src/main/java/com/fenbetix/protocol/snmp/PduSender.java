package com.fenbetix.protocol.snmp;

import com.fenbetix.util.Logger;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

class PduSender
{
    public static void sendPdu(SnmpPdu pdu, SnmpV3Message request,
                               DatagramSocket socket, InetAddress address,
                               int port, byte[] userName, int v3SecurityLevel,
                               int engineTime, SnmpTrapSender ts, boolean respond)
            throws IOException
    {
        if (socket == null)
        {
            return;
        }
        byte[] wholeRes = null;
        int length = 0;

        byte[] engineID = request.getContextEngineId();
        pdu.setContextEngineId(engineID);

        String ctxName = request.getContextName();
        if (ctxName == null)
        {
            ctxName = "";
        }
        pdu.setContextName(ctxName);

        SnmpV3Message response = new SnmpV3Message(pdu);

        SnmpV3Context user = request.user;
        if (user == null)
        {
            user = new SnmpV3Context(request.getSecurityName(), null, 0, (byte) 0,
                                     null, null, userName);
        }

        try
        {
            response.securityParams.securityLevel = v3SecurityLevel;
            response.securityParams.engineTime = engineTime;

            length = response.generateMessage(userName, v3SecurityLevel, engineTime, ts, user,
                                              request.getErrorMessage() == null
                                              ? request.getSecurityLevelCode() : 0,
                                              request.getMessageId(), respond);

            wholeRes = response.getWholeMessage();
        }
        catch (EncodingException ex)
        {
            Logger.error(ex);
        }

        if (Logger.getLevel() == 0)
        {
            Logger.debug((Object) ("SEND UDP data length = " + length + ", to " + address));
            Logger.logBytesRange(wholeRes, 0, length);
        }

        if (wholeRes != null)
        {
            DatagramPacket packet = new DatagramPacket(wholeRes, length, address,
                    port);
            if (socket != null)
            {
                socket.send(packet);
            }
        }
    }

    protected static void sendPduWithRetry(SnmpPdu pdu, DatagramSocket socket, InetAddress address,
                             int port, boolean respond) throws IOException
    {
        if (socket == null)
        {
            return;
        }

        byte[] wholeRes;
        int length = 0;

        int rid = pdu.getRequestId();
        String comm = pdu.getCommunity();
        PduEncoder encoder = new PduEncoder();

        try
        {
            encoder.encode(pdu, rid, comm, null, respond);

         }
        catch (PduEncodingException ex)
        {
            // retry without variable bindings and error status 1
            pdu.clearVarBinds();
            pdu.setErrorStatus(1);

            try
            {
                encoder.reset();
                encoder.encode(pdu, rid, comm, null, respond);

            }
            catch (EncodingException ex1)
            {
                Logger.error(ex1);
                return;
            }
        }
        catch (EncodingException ex)
        {
            Logger.error(ex);

            // retry with error status 5
            try
            {
                pdu.setErrorStatus(5);

                encoder.reset();
                encoder.encode(pdu, rid, comm, null, respond);

            }
            catch (Exception ex1)
            {
                Logger.error(ex1);
            }
        }

        wholeRes = encoder.getBytes();
        length = encoder.getLength();

        if (Logger.getLevel() == 0)
        {
            Logger.debug((Object) ("SEND UDP data length = " + length + ", to " + address));
            Logger.logBytesRange(wholeRes, 0, length);
        }

        DatagramPacket packet = new DatagramPacket(wholeRes, length, address, port);
        if (socket != null)
        {
            socket.send(packet);
        }

    }
}
