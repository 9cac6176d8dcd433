package com.fenbetix.protocol.snmp;

import com.fenbetix.transport.DataPacket;
import com.fenbetix.protocol.snmp.agentx.AgentXOpenPdu;
import com.fenbetix.protocol.snmp.agentx.AgentXPdu;
import com.fenbetix.protocol.snmp.agentx.AgentXResponsePdu;
import com.fenbetix.util.Logger;

import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;

class PduResponseTask implements Runnable
{
	final SubagentConnection owner;

    Object payload;

    DataPacket reply;

    public PduResponseTask(SubagentConnection owner, Object payload, DataPacket reply)
    {
        this.owner = owner;
        this.payload = payload;
        this.reply = reply;
    }

    @Override
    public void run()
    {
        boolean breakAfterFirst = SnmpPdu2.breakAfterFirst;
        byte[] data = reply.getData();
        int len = reply.getLength();
        ArrayList pdus = new ArrayList();

        do
        {
            try
            {
                AgentXPdu pdu = PduParser.parse(data);
                pdus.add(pdu);
                Logger.debug((Object) ("Added new pdu, pktID:" + pdu.getPacketId()));

                // payload length plus the 20-byte header
                long totalLen = pdu.getPayloadLength() + 20L;

                if (totalLen <= 0L || totalLen >= len)
                {
                    break;
                }
                int pduLen = (int) totalLen;

                if (pduLen >= len)
                {
                    break;
                }
                else
                {
                    Logger.debug((Object) ("dataLen:" + len + ", pduLen=" + pduLen));

                    // may have piggy backed
                    int rem = len - pduLen;
                    byte[] newData = new byte[rem];
                    System.arraycopy(data, pduLen, newData, 0, rem);
                    data = newData;
                    len = rem;
                    Logger.debug((Object) "piggybacked buf:");
                    Logger.logBytesRange(data, 0, data.length);
                }
            }
            catch(ParseException e)
            {
                Logger.error(e);
                break;
            }
        }
        while(!breakAfterFirst);

        for (int i = 0; i < pdus.size(); i++)
        {
            AgentXPdu pdu = (AgentXPdu) pdus.get(i);

            Logger.debug((Object) ("process pdu, pktID:" + pdu.getPacketId()));

            AgentXResponsePdu response = new AgentXResponsePdu();

            noResponse:
            {
                sendResponse:
                {
                    try
                    {
                        long requestId = pdu.getPacketId();
                        if (Logger.getLevel() == 0)
                        {
                            Logger.debug((Object) ("Received PDU pktID:" + requestId + ", transID:" +
                                pdu.getTransactionId() + ", type:" + pdu.getType()));
                        }

                        response.setPacketId(requestId);
                        response.setTransactionId(pdu.getTransactionId());

                        int pduType = pdu.getType();

                        // only an open PDU is accepted before the session is open
                        if (!owner.active && pduType != 1)
                        {
                            Logger.debug((Object) "Session is not open yet");

                            response.setResError(257);
                            if (!breakAfterFirst)
                            {
                                break sendResponse;
                            }
                        }

                        // open
                        if (pduType == 1)
                        {
                            AgentXOpenPdu openPdu = (AgentXOpenPdu) pdu;
                            owner.inform = pdu.isNetworkByteOrder();
                            owner.timeout = openPdu.getTimeout() * 1000;
                            if (owner.timeout == 0)
                            {
                                owner.timeout = owner.master.defaultTimeout;
                            }

                            response.setSysUpTime(Clock.getSysUpTime());
                            owner.active = true;
                            if (!breakAfterFirst)
                            {
                                break sendResponse;
                            }
                        }

                        // register
                        if (pduType == 3)
                        {
                            if (!SubagentConnection.processRegister(owner, pdu, true, payload))
                            {
                                response.setResError(263);
                            }
                            if (!breakAfterFirst)
                            {
                                break sendResponse;
                            }
                        }

                        if (pduType == 4)
                        {
                            Logger.debug((Object) "Type is UNREGISTER PDU");
                            if (!SubagentConnection.processRegister(owner, pdu, false, payload))
                            {
                                response.setResError(264);
                            }
                            if (!breakAfterFirst)
                            {
                                break sendResponse;
                            }
                        }

                        // close
                        if (pduType == 2)
                        {
                            SubagentConnection.closeConnection(owner);
                            if (!breakAfterFirst)
                            {
                                break sendResponse;
                            }
                        }

                        // notify
                        if (pduType == 12)
                        {
                            SubagentConnection.processNotify(owner, pdu, payload);
                            if (!breakAfterFirst)
                            {
                                break sendResponse;
                            }
                        }

                        if (pduType == 14)
                        {
                            SubagentConnection.handleGetBulk(owner, pdu, response);
                            if (!breakAfterFirst)
                            {
                                break sendResponse;
                            }
                        }

                        if (pduType == 15)
                        {
                            SubagentConnection.handleGet(owner, pdu, response);
                            if (!breakAfterFirst)
                            {
                                break sendResponse;
                            }
                        }

                        // everything but a response PDU is answered right away
                        if (pduType == 13 || pduType != 18)
                        {
                            break sendResponse;
                        }

                        AgentXResponsePdu respPdu = (AgentXResponsePdu) pdu;
                        if (!respPdu.isNoError())
                        {
                            Logger.debug((Object) "response error");
                        }

                        synchronized(owner.requestMap)
                        {
                            Object val = owner.requestMap.get(requestId);

                            if (val != null)
                            {
                                // hand the response to the waiting request
                                owner.requestMap.put(requestId, pdu);
                                synchronized(val)
                                {
                                    PendingResponse pr = (PendingResponse) val;
                                    pr.received = true;
                                    val.notify();
                                }
                            }

                            if (val == null || breakAfterFirst)
                            {
                                Logger.debug((Object) ("pktID:" + requestId + " does not exist"));
                            }
                        }

                        // set upTime
                        respPdu.setSysUpTime(Clock.getSysUpTime());
                    }
                    catch(Throwable e)
                    {
                        Logger.error(e);
                        response.setResError(268);
                        break sendResponse;
                    }

                    // a received response PDU is not answered
                    if (!breakAfterFirst)
                    {
                        break noResponse;
                    }
                }

                try
                {
                    owner.sendPdu(response);
                }
                catch(IOException e)
                {
                    Logger.error(e);
                }
            }

            if (breakAfterFirst)
            {
                break;
            }
        }
    }
}
