/*
 * Handles one packet read from an AgentX subagent connection by first splitting its bytes into the
 * PDUs they hold and then answering each PDU in turn through the owning SubagentHandler. Open,
 * close, register, unregister, trap and index allocation or deallocation PDUs change handler state
 * or call into the handler, and a ResponsePdu is written back for them. Incoming responses are
 * matched by packet ID to a ResponseWaiter in the handler's _requestMap, which is then woken. The
 * handler's _isOpened flag, set by an open PDU, gates every other type.
 */
package com.fenbetix.snmp.agent;


import com.fenbetix.snmp.PduBase;
import com.fenbetix.snmp.ReaderThread;
import com.fenbetix.transport.DataPacket;
import com.fenbetix.agentx.pdu.SnmpPdu;
import com.fenbetix.agentx.pdu.OpenPdu;
import com.fenbetix.agentx.pdu.ResponsePdu;
import com.fenbetix.util.Logger2;
import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;

class PduDispatchTask implements Runnable {
   /**
    * Connection object handed on to registration and trap handling.
    */
   Object _sockData;
   DataPacket _data;
   final SubagentHandler handler;

   public PduDispatchTask(SubagentHandler handler, Object sockData, DataPacket data) {
      this.handler = handler;
      this._sockData = sockData;
      this._data = data;
   }

   @Override
   public void run() {
      boolean enabled = PduBase.isEnabled();
      byte[] data = this._data.getData();
      int length = this._data.getLength();
      // Parsing works on a private copy of exactly getLength bytes, not on the packet's whole
      // backing array.
      byte[] copy = new byte[length];
      System.arraycopy(data, 0, copy, 0, length);
      byte[] buffer = copy;
      int bufferLength = length;
      ArrayList pdus = new ArrayList();

      try {
         while(true) {
            // Each pass parses the PDU at the front of the buffer, since one packet can carry
            // several PDUs back to back.
            SnmpPdu pdu = ReaderThread.parsePDU(buffer);
            pdus.add(pdu);
            Logger2.debug("Added new pdu, pktID:" + pdu.getPacketID());
            // a PDU occupies its payload plus 20 more bytes
            int pduLength = (int)(pdu.getPayloadLength() + 20L);
            // When this PDU reaches the end of the data, nothing is left. Example: 100 bytes with
            // a 40-byte payload give pduLength 60, so the remaining 40 bytes become the buffer for
            // the next pass.
            if(pduLength >= bufferLength) {
               break;
            }

            Logger2.debug("dataLen:" + bufferLength + ", pduLen=" + pduLength);
            int remaining = bufferLength - pduLength;
            byte[] rest = new byte[remaining];
            System.arraycopy(buffer, pduLength, rest, 0, remaining);
            buffer = rest;
            bufferLength = remaining;
            Logger2.debug("piggybacked buf:");
            Logger2.hexDump(buffer, 0, buffer.length);

            // With PduBase disabled, only the first PDU is kept.
            if(!enabled) {
               break;
            }
         }
      } catch (ParseException e) {
         Logger2.error(e);
      }

      int index = 0;

      while(index < pdus.size()) {
         SnmpPdu pdu = (SnmpPdu)pdus.get(index);
         Logger2.debug("process pdu, pktID:" + pdu.getPacketID());
         ResponsePdu response = new ResponsePdu();

         // A break out of reply writes the response built so far, and a break out of handled skips
         // writing. A received response (type 18) leaves through handled, so no reply goes out for
         // it.
         handled: {
            reply: {
               try {
                  long packetID = pdu.getPacketID();
                  int logLevel = Logger2.getLevelInt();
                  int type = logLevel;

                  if(enabled) {
                     if(logLevel == 0) {
                        Logger2.debug("Received PDU pktID:" + packetID + ", transID:" + pdu.getTransactionID() + ", type:" + pdu.getType());
                     }

                     response.setPacketID(packetID);
                     response.setTransactionID(pdu.getTransactionID());
                     type = pdu.getType();
                  }

                  if(!enabled) {
                     // only responses on an open session are handled here
                     if(!this.handler._isOpened) {
                        break reply;
                     }
                  } else {
                     // Before an open, every type other than 1 gets a NOT_OPEN error reply.
                     if(!this.handler._isOpened && type != 1) {
                        Logger2.debug("Session is not open yet");
                        response.setError(AgentXConstants.NOT_OPEN);
                        break reply;
                     }

                     if(type == 1) {
                        OpenPdu openPdu = (OpenPdu)pdu;
                        this.handler._isNetworkByteOrder = pdu.getNetworkByteOrder();
                        // The open timeout arrives in seconds and is stored in milliseconds, so 5
                        // becomes 5000, and 0 falls back to the agent's default.
                        this.handler._timeout = openPdu.getTimeout() * 1000;
                        if(this.handler._timeout == 0) {
                           this.handler._timeout = this.handler.agent._defaultTimeout;
                        }

                        response.setSysUpTime(SnmpAgent.getSysUpTime());
                        this.handler._isOpened = true;
                        break reply;
                     }

                     if(type == 3) {
                        // The same handler method registers when passed true and unregisters when
                        // passed false.
                        boolean registered = this.handler.processRegister(pdu, true, this._sockData);
                        if(!registered) {
                           response.setError(AgentXConstants.DUPLICATE_REGISTRATION);
                        }

                        break reply;
                     }

                     if(type == 4) {
                        Logger2.debug("Type is UNREGISTER PDU");
                        if(!this.handler.processRegister(pdu, false, this._sockData)) {
                           response.setError(AgentXConstants.UNKNOWN_REGISTRATION);
                        }

                        break reply;
                     }

                     if(type == 2) {
                        this.handler.closeSubagent();
                        break reply;
                     }

                     if(type == 12) {
                        this.handler.processTrap(pdu, this._sockData);
                        break reply;
                     }

                     if(type == 14) {
                        this.handler.processIndexAllocation(pdu, response);
                        break reply;
                     }

                     if(type == 15) {
                        this.handler.processIndexDeallocation(pdu, response);
                        break reply;
                     }

                     // Any other type is answered with a response carrying only the packet and
                     // transaction IDs, while type 18 falls through to response matching.
                     if(type != 18) {
                        break reply;
                     }
                  }

                  ResponsePdu received = (ResponsePdu)pdu;
                  if(!received.isSuccessful()) {
                     Logger2.debug("response error");
                  }

                  // Under the map's lock, the waiter stored for this packet ID is replaced by the
                  // received PDU before being woken, so the waiting side finds the reply in the
                  // map.
                  synchronized(this.handler._requestMap) {
                     Object waiter = this.handler._requestMap.get(packetID);

                     if(enabled && waiter == null) {
                        Logger2.debug("pktID:" + packetID + " does not exist");
                     } else {
                        if(enabled) {
                           this.handler._requestMap.put(packetID, pdu);
                        }

                        // The flag records that notify has happened, so the waiter can tell a real
                        // wake-up from a spurious one.
                        synchronized(waiter) {
                           ((ResponseWaiter)waiter).notified = true;
                           waiter.notify();
                        }

                        if(!enabled) {
                           Logger2.debug("pktID:" + packetID + " does not exist");
                        }
                     }
                  }

                  received.setSysUpTime(SnmpAgent.getSysUpTime());
               } catch (Throwable e) {
                  Logger2.error(e);
                  response.setError(AgentXConstants.PROCESSING_ERROR);
                  break reply;
               }

               if(enabled) {
                  break handled;
               }
            }

            try {
               // A failed write is logged, and processing goes on with the next PDU.
               this.handler.write(response);
            } catch (IOException e) {
               Logger2.error(e);
            }
         }

         ++index;
         if(!enabled) {
            break;
         }
      }
   }
}
