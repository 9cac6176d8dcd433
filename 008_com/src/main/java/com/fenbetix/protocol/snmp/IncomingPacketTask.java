/*
 * Decodes one received SNMP datagram and routes its PDU: it replies to informs and hands traps and
 * notifications to the transport's listeners. A task first runs on the receiving thread, which may
 * resubmit it to the transport's pool; the queued flag makes that second run do the work. The
 * version read from the packet picks either the v3 parser or the BerDecoder path, and for v3 the
 * parsed message object is reused when sending replies.
 */
package com.fenbetix.protocol.snmp;

import com.fenbetix.protocol.ProtocolMessage;
import com.fenbetix.util.Logger;

import java.net.InetAddress;

class IncomingPacketTask implements Runnable
{
    /**
     * Set before the task is resubmitted to the pool, so its run there skips the hand-off.
     */
    boolean queued;
    /**
     * Stored as given, not copied; length, not the array size, bounds decoding.
     */
    byte[] data;
    int length;
    InetAddress sourceAddress;
    int sourcePort;
    final UdpSnmpTransport agent;

    public IncomingPacketTask(UdpSnmpTransport transport, byte[] value, int length, InetAddress sourceAddress, int port) {
      this.agent = transport;
      this.queued = false;
      this.data = value;
      this.length = length;
      this.sourceAddress = sourceAddress;
      this.sourcePort = port;
    }

    @Override
    public void run() {
        boolean breakAfterFirst = SnmpPdu2.breakAfterFirst;
        // on the first run, hand the packet over to the thread pool if it has more than one thread
        if ((this.agent.threadPool.getMaximumPoolSize() > 1) && (this.queued == false))
        {
            // Marked before execute so the pooled run goes straight to decoding; when the pool's
            // maximum size is 1, this block is skipped and the current thread decodes.
            this.queued = true;
            try
            {
                this.agent.threadPool.execute(this);
            }
            catch (Exception e)
            {
            }
            // Any failure to submit, rejection included, is ignored, and the packet is dropped.
            return;
        }
        if (Logger.getLevel() == 0)
        {
            // At level 0 the whole backing array is logged, which can include bytes past length.
            Logger.logBytes(this.data);
        }
        SnmpDataType pdu = null;
        try
        {
            // Only the outer header and the first integer are read here, to choose the parser.
            int version = BerDecoder.readVersion(this.data, this.length);
            SnmpV3Message v3Msg = null;
            if (version == 3)
            {
                v3Msg = SnmpV3Message.parseMessageWithAddress(-1, this.data, this.length, this.agent, 2, this.agent.defaultKey,
                    this.sourceAddress);
                pdu = v3Msg.getScopedPdu();
            }
            else
            {
                BerDecoder channel = new BerDecoder(this.data, this.length);
                pdu = channel.readMessage(false);
            }
            if (pdu == null)
            {
                Logger.warn("Received packet couldn't be decoded.");
                // For v3, a reply with command -88 carrying reportOid = 1 and the original request
                // ID is sent back; for other versions the packet is just dropped.
                if (version == 3)
                {
                    SnmpPdu errorPdu = new SnmpPdu();
                    errorPdu.setRequestID(v3Msg.getRequestID());
                    errorPdu.setCommand(-88);

                    SnmpVarBind vb = new SnmpVarBind(SnmpConstants.reportOid, new IntegerValue(1));
                    errorPdu.addVarBind(vb);
                    Logger.debug("PDU is null, set requestID:" + errorPdu.getRequestID());
                    PduSender.sendPdu(errorPdu, v3Msg, this.agent.socket, this.sourceAddress, this.sourcePort, this.agent.defaultKey,
                        UdpSnmpTransport.secondsSinceStart(),
                        UdpSnmpTransport.wrapCount, this.agent, false);
                }
                return;
            }
            int type = pdu.getType();

            // A v3 inform (type -90) is dropped when the transport has no default key, before any
            // reply is attempted.
            if ((version == 3) && (type == -90) && ((this.agent.defaultKey == null) || (this.agent.defaultKey.length == 0)))
            {
                Logger.warn("Can't receive SNMPv3 inform because engineID is not provided.");
                return;
            }

            if ((type == 320) || (type == -90))
            {
                if (version == 3)
                {
                    int status = SnmpV3Security.processIncoming(v3Msg, this.agent.defaultKey, UdpSnmpTransport.secondsSinceStart(),
                        UdpSnmpTransport.wrapCount,
                        this.agent.socket, this.sourceAddress, this.sourcePort, this.agent, UdpSnmpTransport.requestIds,
                        UdpSnmpTransport.packetIds, UdpSnmpTransport.transactionIds);
                    // A positive status from security processing ends handling of this packet.
                    if (status > 0)
                    {
                        return;
                    }
                }

                SnmpPdu p = (SnmpPdu)pdu;
                if (p.getCommand() == -90)
                {
                    Logger.debug("handle snmpv2 inform request");
                    // The received PDU is reused as the reply: only its command changes to -94, so
                    // its bindings go back as received.
                    p.setCommand(-94);
                    if (version == 3)
                    {
                        // v3 replies go through PduSender.sendPdu with v3Msg and the default key;
                        // other versions are sent with sendPduWithRetry.
                        PduSender.sendPdu(p, v3Msg, this.agent.socket, this.sourceAddress, this.sourcePort, this.agent.defaultKey,
                            UdpSnmpTransport.secondsSinceStart(),
                            UdpSnmpTransport.wrapCount, this.agent, false);
                        if (breakAfterFirst)
                        {
                            PduSender.sendPduWithRetry(p, this.agent.socket, this.sourceAddress, this.sourcePort, false);
                        }
                    }
                    else
                    {
                        PduSender.sendPduWithRetry(p, this.agent.socket, this.sourceAddress, this.sourcePort, false);
                    }
                }

            }

            // -92 is the trap layout from readTrapPdu; it is dispatched with its sender address,
            // and handling ends here.
            if (type == -92)
            {
                ((TrapPdu)pdu).setSourceAddress(this.sourceAddress);

                this.agent.dispatchMessages(new ProtocolMessage[] {
                    pdu }
                );
                if (breakAfterFirst == false) {
                    return;
                }
            }

            // type was read before the command change above, so an answered inform still matches
            // -90 here and is dispatched as a notification with its version and both endpoints.
            if ((type == -89) || (type == -90))
            {
                NotificationPdu event = (NotificationPdu)pdu;
                event.setVersion(version);
                event.setSourceAddress(this.sourceAddress);
                event.setSourcePort(this.sourcePort);
                event.setLocalAddress(this.agent.socket.getLocalAddress().getHostAddress());
                event.setLocalPort(this.agent.socket.getLocalPort());
                this.agent.dispatchMessages(new ProtocolMessage[] {
                    event }
                );
            }
        }
        catch (Exception ex)
        {
            // Failures anywhere above are logged, not rethrown, so the running thread carries on.
            Logger.error(ex);
        }
    }
}
