package com.fenbetix.snmp;

import com.fenbetix.agentx.pdu.AddAgentCapsPdu;
import com.fenbetix.agentx.pdu.CleanUpSetPdu;
import com.fenbetix.agentx.pdu.ClosePdu;
import com.fenbetix.agentx.pdu.CommitSetPdu;
import com.fenbetix.agentx.pdu.GetBulkPdu;
import com.fenbetix.agentx.pdu.GetNextPdu;
import com.fenbetix.agentx.pdu.GetPdu;
import com.fenbetix.agentx.pdu.IndexAllocatePdu;
import com.fenbetix.agentx.pdu.IndexDeallocatePdu;
import com.fenbetix.agentx.pdu.NotifyPdu;
import com.fenbetix.agentx.pdu.OpenPdu;
import com.fenbetix.agentx.pdu.PingPdu;
import com.fenbetix.agentx.pdu.RegisterPdu;
import com.fenbetix.agentx.pdu.RemoveAgentCapsPdu;
import com.fenbetix.agentx.pdu.ResponsePdu;
import com.fenbetix.agentx.pdu.SearchRangeList;
import com.fenbetix.agentx.pdu.SnmpPdu;
import com.fenbetix.agentx.pdu.SnmpVariable;
import com.fenbetix.agentx.pdu.TestSetPdu;
import com.fenbetix.agentx.pdu.UndoSetPdu;
import com.fenbetix.agentx.pdu.UnregisterPdu;
import com.fenbetix.agentx.pdu.VarBindListPdu;
import com.fenbetix.protocol.snmp.agentx.Oid;
import com.fenbetix.transport.DataPacket;
import com.fenbetix.transport.TransportLayer;
import com.fenbetix.util.Logger2;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.math.BigInteger;
import java.text.ParseException;

/**
 * Reads the AgentX byte stream of a sub-agent session (RFC 2741), cuts it into PDUs by the
 * payload length of each 20-byte header and hands every PDU to a PduHandlerTask: responses go to
 * the waiting request of the session, requests of the master agent to the request handler.
 */
public class ReaderThread extends Thread {

    final AgentxSession _session;
    final TransportLayer _transportLayer;
    final AgentXHandler _agentxSnmpHandler;

    ReaderThread(AgentxSession session, TransportLayer transportLayer, AgentXHandler handler) {
        super("AgentX-reader");
        setDaemon(true);
        _session = session;
        _transportLayer = transportLayer;
        _agentxSnmpHandler = handler;
    }

    @Override
    public void run() {
        byte[] pending = new byte[0];
        DataPacket packet = new DataPacket(DataPacket.DEFAULT_BUF_SIZE);
        while (!_session._isClosed) {
            int count;
            try {
                count = _transportLayer.receive(packet);
            } catch (InterruptedIOException e) {
                continue; // receive timeout: keep reading
            } catch (IOException e) {
                if (!_session._isClosed) {
                    Logger2.debug("AgentX connection lost: " + e.getMessage());
                    _session.closeSession(false);
                }
                return;
            }
            if (count <= 0) {
                continue;
            }
            byte[] buf = new byte[pending.length + count];
            System.arraycopy(pending, 0, buf, 0, pending.length);
            System.arraycopy(packet.getData(), 0, buf, pending.length, count);
            int offset = 0;
            while (buf.length - offset >= 20) {
                boolean networkOrder = (buf[offset + 2] & 0x10) != 0;
                long payload = readInt(buf, offset + 16, networkOrder) & 0xFFFFFFFFL;
                int pduLength = (int) (20 + payload);
                if (buf.length - offset < pduLength) {
                    break;
                }
                byte[] pdu = new byte[pduLength];
                System.arraycopy(buf, offset, pdu, 0, pduLength);
                offset += pduLength;
                new PduHandlerTask(this, new DataPacket(pdu, pduLength)).run();
            }
            pending = new byte[buf.length - offset];
            System.arraycopy(buf, offset, pending, 0, pending.length);
        }
    }

    /**
     * Decodes one AgentX PDU: the header, the context when the non-default-context flag is set,
     * and the payload of its type.
     */
    public static SnmpPdu parsePDU(byte[] data) throws ParseException {
        if (data == null || data.length < 20) {
            throw new ParseException("AgentX PDU shorter than its header", 0);
        }
        int version = data[0];
        int type = data[1];
        int flags = data[2];
        boolean order = (flags & 0x10) != 0;
        Decoder d = new Decoder(data, order);
        d._pos = 4;
        int sessionID = d.int32();
        long transactionID = d.int32() & 0xFFFFFFFFL;
        long packetID = d.int32() & 0xFFFFFFFFL;
        long payloadLength = d.int32() & 0xFFFFFFFFL;
        if (20 + payloadLength > data.length) {
            throw new ParseException("AgentX payload length " + payloadLength + " exceeds the data", 16);
        }
        d._end = (int) (20 + payloadLength);

        SnmpPdu pdu = newPdu(type);
        if (pdu == null) {
            throw new ParseException("Unknown AgentX PDU type " + type, 1);
        }
        pdu.setType(type);
        pdu.setVersion(version);
        pdu.setNetworkByteOrder(order);
        pdu.setInstanceReg((flags & 0x01) != 0);
        pdu.setNewIndex((flags & 0x02) != 0);
        pdu.setAnyIndex((flags & 0x04) != 0);
        pdu.setSessionID(sessionID);
        pdu.setTransactionID(transactionID);
        pdu.setPacketID(packetID);
        try {
            if ((flags & 0x08) != 0 && type != 1 && type != 2 && type != 18) {
                pdu.setContext(new String(d.octets(), "ISO-8859-1"));
            }
            switch (type) {
                case 2:
                    ((ClosePdu) pdu).setReason(d.byte8());
                    break;
                case 7:
                    pdu.setNonRepeaters(d.int16());
                    pdu.setMaxRepetitions(d.int16());
                    // fall through: the search ranges follow
                case 5:
                case 6:
                    while (d._pos < d._end) {
                        Oid start = d.oid();
                        Oid end = d.oid();
                        ((SearchRangeList) pdu).addOIDs(start, end);
                    }
                    break;
                case 8:
                case 12:
                case 14:
                case 15:
                    while (d._pos < d._end) {
                        ((VarBindListPdu) pdu).addVarBind(d.varBind());
                    }
                    break;
                case 18: {
                    ResponsePdu response = (ResponsePdu) pdu;
                    response.setSysUpTime(d.int32() & 0xFFFFFFFFL);
                    response.setError(d.int16());
                    response.setIndex(d.int16());
                    while (d._pos < d._end) {
                        response.addVarBind(d.varBind());
                    }
                    break;
                }
                case 1: {
                    // timeout, 3 reserved bytes, the sub-agent's id and its description
                    OpenPdu open = (OpenPdu) pdu;
                    open.setTimeout(d.byte8());
                    d._pos += 3;
                    open.setOID(d.oid());
                    open.setDescription(new String(d.octets(), "ISO-8859-1"));
                    break;
                }
                case 3:
                case 4: {
                    // timeout (reserved in an Unregister), priority, range_subid, reserved, the
                    // subtree, and the upper bound when range_subid is set
                    RegisterPdu register = (RegisterPdu) pdu;
                    register.setTimeout(d.byte8());
                    register.setPriority(d.byte8());
                    int rangeSubid = d.byte8();
                    d._pos++;
                    register.setSubtree(d.oid());
                    register.setRangeSubID(rangeSubid);
                    if (rangeSubid != 0) {
                        register.setUpperBound(d.int32() & 0xFFFFFFFFL);
                    }
                    break;
                }
                default:
                    // The Set phases, Ping and the agent
                    // capabilities PDUs are taken by their header.
                    break;
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            throw new ParseException("Truncated AgentX PDU of type " + type, d._pos);
        } catch (IOException e) {
            throw new ParseException(e.getMessage(), d._pos);
        }
        pdu.setPayloadLength(payloadLength);
        return pdu;
    }

    static SnmpPdu newPdu(int type) {
        switch (type) {
            case 1: return new OpenPdu();
            case 2: return new ClosePdu();
            case 3: return new RegisterPdu();
            case 4: return new UnregisterPdu();
            case 5: return new GetPdu();
            case 6: return new GetNextPdu();
            case 7: return new GetBulkPdu();
            case 8: return new TestSetPdu();
            case 9: return new CommitSetPdu();
            case 10: return new UndoSetPdu();
            case 11: return new CleanUpSetPdu();
            case 12: return new NotifyPdu();
            case 13: return new PingPdu();
            case 14: return new IndexAllocatePdu();
            case 15: return new IndexDeallocatePdu();
            case 16: return new AddAgentCapsPdu();
            case 17: return new RemoveAgentCapsPdu();
            case 18: return new ResponsePdu();
            default: return null;
        }
    }

    static int readInt(byte[] b, int off, boolean networkOrder) {
        if (networkOrder) {
            return ((b[off] & 0xFF) << 24) | ((b[off + 1] & 0xFF) << 16) | ((b[off + 2] & 0xFF) << 8) | (b[off + 3] & 0xFF);
        }
        return ((b[off + 3] & 0xFF) << 24) | ((b[off + 2] & 0xFF) << 16) | ((b[off + 1] & 0xFF) << 8) | (b[off] & 0xFF);
    }

    /** Reads the AgentX encodings of a payload in the byte order of its header. */
    static class Decoder {
        final byte[] _b;
        final boolean _order;
        int _pos;
        int _end;

        Decoder(byte[] b, boolean networkOrder) {
            _b = b;
            _order = networkOrder;
            _end = b.length;
        }

        int byte8() {
            return _b[_pos++] & 0xFF;
        }

        int int16() {
            int v = _order ? ((_b[_pos] & 0xFF) << 8) | (_b[_pos + 1] & 0xFF)
                    : ((_b[_pos + 1] & 0xFF) << 8) | (_b[_pos] & 0xFF);
            _pos += 2;
            return v;
        }

        int int32() {
            int v = readInt(_b, _pos, _order);
            _pos += 4;
            return v;
        }

        long int64() {
            long high = int32() & 0xFFFFFFFFL;
            long low = int32() & 0xFFFFFFFFL;
            return (high << 32) | low;
        }

        /** n_subid, prefix, include, reserved, then the sub-identifiers (prefix p: 1.3.6.1.p). */
        Oid oid() {
            int n = byte8();
            int prefix = byte8();
            boolean include = byte8() != 0;
            _pos++;
            int[] value = new int[(prefix != 0 ? 5 : 0) + n];
            int i = 0;
            if (prefix != 0) {
                value[i++] = 1;
                value[i++] = 3;
                value[i++] = 6;
                value[i++] = 1;
                value[i++] = prefix;
            }
            for (int k = 0; k < n; k++) {
                value[i++] = int32();
            }
            Oid oid = new Oid(value);
            oid.setIncluded(include);
            return oid;
        }

        /** Length, the octets, then padding to a multiple of 4. */
        byte[] octets() {
            int len = int32();
            byte[] v = new byte[len];
            System.arraycopy(_b, _pos, v, 0, len);
            _pos += (len + 3) & ~3;
            return v;
        }

        SnmpVariable varBind() {
            int type = int16();
            _pos += 2;
            Oid name = oid();
            switch (type) {
                case 2:
                    return new SnmpVariable(name, 2, (long) int32());
                case 65:
                case 66:
                case 67:
                    return new SnmpVariable(name, type, int32() & 0xFFFFFFFFL);
                case 70: {
                    long v = int64();
                    return new SnmpVariable(name, new BigInteger(Long.toUnsignedString(v)));
                }
                case 6:
                    return new SnmpVariable(name, oid());
                case 4:
                case 64:
                case 68:
                    return new SnmpVariable(name, type, octets());
                default:
                    // Null, noSuchObject, noSuchInstance and endOfMibView carry no data.
                    return new SnmpVariable(name, type);
            }
        }
    }
}
