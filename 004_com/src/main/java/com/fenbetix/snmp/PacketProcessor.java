/*
 * Splits one received packet into one or more PDUs and answers each against the shared subagent
 * session. run copies the packet bytes, then repeatedly parses a PDU from the front of the buffer
 * and cuts it off, using a 20-byte header plus the payload length, until the bytes run out or
 * parsing fails. Each parsed PDU is then dispatched by its type code. An open PDU sets byte order
 * and timeout and marks the session opened, and other PDU types that arrive before that get error
 * 257. A received response is stored in the session's request map and wakes the waiting request
 * instead of being answered, while all other PDUs get a response written back to the session.
 */
package com.fenbetix.snmp;

import com.fenbetix.transport.DataPacket;
import com.fenbetix.agentx.pdu.OpenPdu;
import com.fenbetix.snmp.PduBase;
import com.fenbetix.agentx.pdu.ResponsePdu;
import com.fenbetix.util.Logger2;
import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;

class PacketProcessor implements Runnable {
    
	Object _sockData;
    DataPacket _data;
    final SubagentSession _session;
    
    public PacketProcessor(SubagentSession session, Object sockData, DataPacket data) {
        _session = session;
        _sockData = sockData;
        _data = data;
    }
    
    public void run() {
        byte[] buf = _data.getData();
        int dataLen = _data.getLength();
        
        // Copies exactly dataLen bytes, so newBuf holds only the received data and can later be
        // shortened as each PDU is removed.
        byte[] newBuf = new byte[dataLen];
        System.arraycopy(buf, 0, newBuf, 0, dataLen);
        ArrayList pdus = new ArrayList();
        
        // if the packet contains more than one pdu, parse them
        while (true) {
            try {
                // Parsing always starts at index 0 of newBuf, so each removed PDU must be cut off
                // the front before the next pass.
                PduBase pdu = ReaderThread.parsePDU(newBuf);
                pdus.add(pdu);
                Logger2.debug("Added new pdu, pktID:" + pdu.getPacketID());
                // 20-byte header plus payload
                int pduLen = (int)(pdu.getPayloadLength() + 20);
                // Example: with dataLen 60 and a payload of 24, pduLen is 44, which leaves 16
                // bytes for another PDU; once pduLen reaches or passes dataLen, no PDU data is
                // left.
                if (pduLen >= dataLen)
                    break;
                
                // there is more pdu data
                Logger2.debug("dataLen:" + dataLen + ", pduLen=" + pduLen);
                int len = dataLen - pduLen;
                byte[] temp = new byte[len];
                System.arraycopy(newBuf, pduLen, temp, 0, len);
                newBuf = temp;
                dataLen = len;
                Logger2.debug("piggybacked buf:");
                Logger2.hexDump(newBuf, 0, newBuf.length);
            } catch (ParseException e) {
                // A parse failure ends splitting, but the PDUs parsed before it are still
                // processed below.
                Logger2.error(e);
                break;
            }
        }
        
        ResponsePdu resPdu;
        PduBase pdu;
        for (int i = 0; i < pdus.size(); i++) {
            pdu = (PduBase)pdus.get(i);
            Logger2.debug("process pdu, pktID:" + pdu.getPacketID());
            // Each PDU gets its own response, which is stamped with that PDU's packet and
            // transaction IDs so the peer can match them.
            resPdu = new ResponsePdu();
            
            try {
                long pktID = pdu.getPacketID();
                // Common set up
                if (Logger2.getLevelInt() == 0)
                    Logger2.debug("Received PDU pktID:" + pktID + ", transID:" +
                        pdu.getTransactionID() + ", type:" + pdu.getType());
                resPdu.setPacketID(pktID);
                resPdu.setTransactionID(pdu.getTransactionID());
                int type = pdu.getType();
                
                // Until an open PDU arrives, every other type is refused with error 257 and none
                // of its handling runs.
                if (!_session._isOpened && type != 1) {
                    Logger2.debug("Session is not open yet");
                    resPdu.setError(257);
                } else if (type == 1) {
                    // open
                    OpenPdu openPdu = (OpenPdu)pdu;
                    _session._isNetworkByteOrder = pdu.getNetworkByteOrder();
                    // The open PDU's timeout is in seconds and is stored in milliseconds, so 5
                    // becomes 5000; a value of zero falls back to the owner's default.
                    _session._timeout = openPdu.getTimeout() * 1000;
                    if (_session._timeout == 0)  // use default timeout
                        _session._timeout = _session.owner._defaultTimeout;
                    resPdu.setSysUpTime(AgentConfig.getSysUpTime());
                    _session._isOpened = true;
                } else if (type == 3) {
                    // register
                    boolean succ = _session.processRegister(pdu, true, _sockData);
                    if (!succ)
                        resPdu.setError(263);
                } else if (type == 4) {
                    Logger2.debug("Type is UNREGISTER PDU");
                    boolean succ = _session.processRegister(pdu, false, _sockData);
                    if (!succ)
                        resPdu.setError(264);
                }
                else if (type == 2) {
                    // close
                    _session.closeSubagent();
                } else if (type == 12) {
                    // notify
                    _session.processTrap(pdu, _sockData);
                } else if (type == 14) {
                    // index allocation
                    _session.processIndexAllocation(pdu, resPdu);
                } else if (type == 15) {
                    // index deallocation
                    _session.processIndexDeallocation(pdu, resPdu);
                } else if (type == 18) {
                    // response
                    ResponsePdu pdu1 = (ResponsePdu)pdu;
                    if (!pdu1.isSuccessful()) {
                        Logger2.debug("response error");
                    }
                    // The request map is locked first so that storing the response under pktID and
                    // waking the waiter happen as one step; notify must be called while holding
                    // the request's own monitor.
                    synchronized (_session._requestMap) {
                        Object req = _session._requestMap.get(pktID);
                        if (req != null) {
                            _session._requestMap.put(pktID, pdu);
                            synchronized (req) {
                                ((PendingRequest)req).notified = true;
                                req.notify();
                            }
                        } else {
                            Logger2.debug("pktID:" + pktID + " does not exist");
                        }
                    }
                    pdu1.setSysUpTime(AgentConfig.getSysUpTime());
                    // a received response is not answered
                    continue;
                }
            } catch (Throwable e) {
                // Any failure while handling a PDU changes its response to error 268, and that
                // response is still written below.
                Logger2.error(e);
                resPdu.setError(268);
            }
            
            try {
                // A failed write is only logged, so the remaining PDUs in the packet are still
                // processed.
                _session.write(resPdu);
            } catch (IOException e) {
                Logger2.error(e);
            }
        } // for loop
    }
    
}
