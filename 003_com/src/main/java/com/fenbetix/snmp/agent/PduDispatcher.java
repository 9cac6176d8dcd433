/*
 * Handles one received packet for a SessionHandler as a Runnable task. The bytes are copied and
 * split into back-to-back PDUs, each a 20-byte header plus payload, and each PDU is then
 * dispatched in order by its type. Open, close, register, unregister, trap and index PDUs act on
 * the session and are answered with a ResponsePdu carrying the same IDs plus any error code.
 * Incoming response PDUs are instead matched by packet ID against waiters in the session's
 * _requestMap. The session's _isOpened flag gates every type but Open.
 */
package com.fenbetix.snmp.agent;

import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;

import com.fenbetix.net.session.ReceivedPacket;
import com.fenbetix.agentx.pdu.OpenPdu;
import com.fenbetix.agentx.pdu.Pdu;
import com.fenbetix.agentx.pdu.ResponsePdu;
import com.fenbetix.util.Logger2;

class PduDispatcher implements Runnable
{
    Object _sockData;
    ReceivedPacket _data;
    final SessionHandler session;

    public PduDispatcher(SessionHandler session, Object sockData, ReceivedPacket data)
    {
        this.session = session; _sockData = sockData; _data = data;
    }

    public void run()
    {
        String[] cachedStrings = PduBase.getCachedStrings();
        byte[] data = _data.getData();
        int length = _data.getLength();
        // Copies only the first length bytes, so the split loop can replace its buffer without
        // touching the received packet.
        byte[] buf = new byte[length];
        System.arraycopy(data, 0, buf, 0, length);

        ArrayList pdus = new ArrayList();
        Pdu pdu;
        int pduSize;
        byte[] newBuf;
        try {
            while (true) {
                // Parses one PDU from the start of buf. A ParseException ends the splitting, but
                // PDUs already in the list are still handled below.
                pdu = PacketReader.parsePDU(buf);
                pdus.add(pdu);
                Logger2.debug("Added new pdu, pktID:" + pdu.getPacketID());

                // 20 bytes of header precede the payload
                long payloadLength = pdu.getPayloadLength();
                // Splitting stops when the payload length is negative or when this PDU reaches the
                // end of the data. Example: 60 bytes with a 16-byte payload gives 36 < 60, so the
                // remaining 24 bytes are parsed as another PDU. A 40-byte payload gives 60, which
                // ends the loop.
                if (payloadLength < 0 || 20L + payloadLength >= length)
                    break;
                pduSize = 20 + (int)payloadLength;
                Logger2.debug("dataLen:" + length + ", pduLen=" + pduSize);

                newBuf = new byte[length - pduSize];
                System.arraycopy(buf, pduSize, newBuf, 0, newBuf.length);
                buf = newBuf;
                length = buf.length;
                Logger2.debug("piggybacked buf:");
                Logger2.hexDump(buf, 0, buf.length); if (cachedStrings != null)
                    break;
            }
        } catch (ParseException e) {
            Logger2.error(e);
        }
        for (int i = 0; i < pdus.size(); i++)
        {
            pdu = (Pdu)pdus.get(i);
            Logger2.debug("process pdu, pktID:" + pdu.getPacketID());

            ResponsePdu response = new ResponsePdu();

            // Stays true for each non-response PDU, including ones that fail, so each of them gets
            // a reply.
            boolean setPkt4RespPdu = true;
            try
            {
                long pktID = pdu.getPacketID();
                // type first holds the log level, so the debug text is only built at level 0. It
                // is then overwritten with the PDU type.
                int type = Logger2.getLevelInt();
                if (cachedStrings == null)
                {
                    if (type == 0) {
                        Logger2.debug("Received PDU pktID:" + pktID + ", transID:" + pdu.getTransactionID() + ", type:" + pdu.getType());
                    }
                    response.setPacketID(pktID);
                    response.setTransactionID(pdu.getTransactionID());
                    type = pdu.getType();
                }

                boolean isResponse = false;
                if (cachedStrings != null)
                {
                    isResponse = session._isOpened;
                }
                else if ((type != 1) && (!session._isOpened))
                {
                    // Until an Open PDU arrives, any other type is refused with error 257 and is
                    // not dispatched.
                    Logger2.debug("Session is not open yet");
                    response.setError(257);
                }
                else if (type == 1)
                {
                    OpenPdu openPdu = (OpenPdu)pdu;
                    session._isNetworkByteOrder = pdu.getNetworkByteOrder();
                    // The Open timeout is multiplied by 1000, so 5 becomes 5000. Zero falls back
                    // to the agent's default.
                    session._timeout = (openPdu.getTimeout() * 1000);
                    if (session._timeout == 0) {
                        session._timeout = session.outer._defaultTimeout;
                    }
                    response.setSysUpTime(AgentConfig.getSysUpTime());
                    session._isOpened = true;
                }
                else if (type == 3)
                {
                    // The boolean picks register (true) or unregister (false). A refusal sets 263
                    // here and 264 below.
                    boolean success = session.processRegister(pdu, true, _sockData);
                    if (!success)
                    {
                        response.setError(263);
                    }
                }
                else if (type == 4)
                {
                    Logger2.debug("Type is UNREGISTER PDU");
                    boolean success = session.processRegister(pdu, false, _sockData);
                    if (!success)
                    {
                        response.setError(264);
                    }
                }
                else if (type == 2)
                {
                    session.closeSubagent();
                }
                else if (type == 12)
                {
                    session.processTrap(pdu, _sockData);
                }
                else if (type == 14)
                {
                    session.processIndexAllocation(pdu, response);
                }
                else if (type == 15)
                {
                    session.processIndexDeallocation(pdu, response);
                }
                else
                {
                    // Only type 18 is treated as a response. Any other type gets a plain reply
                    // with no error set.
                    isResponse = (type == 18);
                }

                if (isResponse)
                {
                    // The cast relies on a type 18 PDU having been parsed as a ResponsePdu. If it
                    // was not, the catch below reports error 268.
                    ResponsePdu respPdu = (ResponsePdu)pdu;

                    if (!respPdu.isSuccessful())
                    {
                        Logger2.debug("response error");
                    }
                    synchronized (session._requestMap)
                    {
                        Object waiter = session._requestMap.get(pktID);
                        if ((cachedStrings == null) && (waiter != null))
                        {
                            // hand the response over to the waiting requester
                            session._requestMap.put(pktID, pdu);
                        }
                        if ((cachedStrings != null) || (waiter != null))
                        {
                            // The flag is set under the waiter's own monitor before notify, so a
                            // requester that checks it does not miss a wake-up that came before it
                            // started waiting.
                            synchronized (waiter)
                            {
                                ((RequestWaiter)waiter).notified = true;
                                waiter.notify();
                            }
                        }
                        if ((cachedStrings != null) || (waiter == null))
                        {
                            Logger2.debug("pktID:" + pktID + " does not exist");
                        }
                    }

                    long sysUpTime = AgentConfig.getSysUpTime();
                    respPdu.setSysUpTime(sysUpTime);

                    setPkt4RespPdu = (cachedStrings != null);
                }
            }
            catch (Throwable e)
            {
                // Any dispatch failure, a bad cast included, is logged and reported as error 268.
                // The reply is still written, because setPkt4RespPdu is only cleared as the last
                // step of the response branch.
                Logger2.error(e);
                response.setError(268);
            }
            if (setPkt4RespPdu)
            {
                try
                {
                    // A write failure is logged, and the remaining PDUs are still processed.
                    session.write(response);
                } catch (IOException e) {
                    Logger2.error(e);
                }
            }
            if (cachedStrings != null) break;
        }
    }
}
